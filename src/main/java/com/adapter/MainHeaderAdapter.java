package com.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.fragment.MainHeaderFragment1;
import com.fragment.MainHeaderFragment2;
import com.fragment.MainHeaderFragment3;

/**
 * Supplies the pages of the header ViewPager2. The page count is fixed when the adapter is built.
 */
public class MainHeaderAdapter extends FragmentStateAdapter {

    private Fragment fragment1;
    private Fragment fragment2;
    private Fragment fragment3;

    private int itemCount;

    public MainHeaderAdapter(@NonNull FragmentActivity fragmentActivity, int itemCount) {
        super(fragmentActivity);
        this.itemCount = itemCount;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // 페이지 포지션에 따른 프래그먼트를 반환합니다.
        switch (position) {
            case 0:
                // Each page's fragment is created once and reused, so repeated calls for the same
                // position return the same instance.
                if (fragment1 == null) {
                    fragment1 = new MainHeaderFragment1();
                }
                return fragment1;
            case 1:
                if (fragment2 == null) {
                    fragment2 = new MainHeaderFragment2();
                }
                return fragment2;
            // Every position from 2 upward returns the same third fragment, so a count above 3
            // would reuse one instance.
            default:
                if (fragment3 == null) {
                    fragment3 = new MainHeaderFragment3();
                }
                return fragment3;
        }
    }

    @Override
    public int getItemCount() {
        // 뷰 페이저에서 동작하는 Fragment의 개수를 반환합니다.
        return itemCount;
    }
}
