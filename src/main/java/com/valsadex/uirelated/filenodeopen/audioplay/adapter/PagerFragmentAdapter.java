/*
 * Holds the player's page fragments in a list and hands them to a ViewPager by position; addTab
 * appends one and tells the pager that the count changed.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the music player: one fragment per tab, in the order they are added.
 */
public class PagerFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments = new ArrayList<Fragment>();

    public PagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addTab(Fragment fragment) {
        mFragments.add(fragment);
        notifyDataSetChanged();
    }

    /**
     * The pager asks for a position only when the FragmentManager has no fragment for it yet.
     */
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
