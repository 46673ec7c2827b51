/*
 * Serves a fixed list of fragments to a ViewPager, each page position being the same index in the
 * list.
 */
package com.cyvidor.app.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over the given fragments, one page each, in list order.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list itself is kept, so adding to it later changes the page count.
     */
    private final ArrayList<Fragment> fragments;

    public MainPagerAdapter(FragmentManager manager, ArrayList<Fragment> fragments) {
        super(manager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
