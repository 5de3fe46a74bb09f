/*
 * Supplies the home screen's tab fragments by position to a state-saving pager, building a new
 * fragment whenever the pager asks for one. getCount fixes the number of tabs to match the switch.
 */
package com.dalvilor.dalvilor.adapter.pager_adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalvilor.dalvilor.chat.MessageTabFragment;
import com.dalvilor.dalvilor.fragment.tab_fragments.FragmentTab1;
import com.dalvilor.dalvilor.fragment.tab_fragments.FragmentTab2;
import com.dalvilor.dalvilor.fragment.tab_fragments.FragmentTab4;
import com.dalvilor.dalvilor.fragment.tab_fragments.ProjectTabFragment;

/**
 * The five home tabs, in the order HomeActivity's tab positions and icons expect: home, schedule,
 * chat, projects, notes.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FragmentTab1();
            case 1:
                return new FragmentTab2();
            case 2:
                return new MessageTabFragment();
            case 3:
                return new ProjectTabFragment();
            // Position 4, and any position not listed above, gives the notes tab.
            default:
                return new FragmentTab4();
        }
    }

    @Override
    public int getCount() {
        return 5;
    }
}
