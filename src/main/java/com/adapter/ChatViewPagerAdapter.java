/*
 * Supplies ViewPager2 with two chat pages, building a new ChatFragmentMain for position 0 and a
 * ChatFragmentList for any other position.
 */
package com.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.fragment.ChatFragmentList;
import com.fragment.ChatFragmentMain;

public class ChatViewPagerAdapter extends FragmentStateAdapter {


    public ChatViewPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        switch (position) {
            case 0:
                return new ChatFragmentMain();
            // Because getItemCount returns 2, position 1 is the only other value reaching this
            // branch.
            default:
                return new ChatFragmentList();
        }

    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
