/*
 * Supplies ViewPager2 with two alarm pages, building a new PostAlarmFragment for position 0 and a
 * NoteAlarmFragment otherwise.
 */
package com.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.fragment.NoteAlarmFragment;
import com.fragment.PostAlarmFragment;

public class AlarmViewPagerAdapter extends FragmentStateAdapter {

    public AlarmViewPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public Fragment createFragment(int position) {

        switch (position){
            case 0:
                return new PostAlarmFragment();
            // With getItemCount fixed at 2, the only other position requested is 1.
            default:
                return new NoteAlarmFragment();
        }

    }

    @Override
    public int getItemCount() {
        return 2;
    }

}
