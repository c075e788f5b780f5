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
                // A new fragment on each call: the pager asks again for a position only after it
                // has removed that page's fragment, and restores the page's state into a fresh one.
                fragment1 = new MainHeaderFragment1();
                return fragment1;
            case 1:
                fragment2 = new MainHeaderFragment2();
                return fragment2;
            // Every position from 2 upward gets a third-page fragment.
            default:
                fragment3 = new MainHeaderFragment3();
                return fragment3;
        }
    }

    @Override
    public int getItemCount() {
        // 뷰 페이저에서 동작하는 Fragment의 개수를 반환합니다.
        return itemCount;
    }
}
