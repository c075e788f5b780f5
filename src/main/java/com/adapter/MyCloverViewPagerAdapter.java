/*
 * Supplies the two pages of a ViewPager2: position 0 builds a MyCloverPurchaseFragment and every
 * other position a MyCloverHistoryFragment, with getItemCount fixed at two. FragmentStateAdapter
 * creates each fragment on demand and keeps page state through the given FragmentManager and
 * Lifecycle.
 */
package com.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.fragment.MyCloverHistoryFragment;
import com.fragment.MyCloverPurchaseFragment;

public class MyCloverViewPagerAdapter extends FragmentStateAdapter {

    public MyCloverViewPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        switch (position) {
            case 0:
                return new MyCloverPurchaseFragment();
            default:
                return new MyCloverHistoryFragment();
        }
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
