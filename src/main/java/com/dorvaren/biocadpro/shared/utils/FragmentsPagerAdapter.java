/*
 * Serves a fixed array of fragments to a pager, one page per element, in array order.
 */
package com.dorvaren.biocadpro.shared.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Adapter que fornece um array fixo de fragments.
 */

public class FragmentsPagerAdapter extends FragmentPagerAdapter {
    private Fragment[] fragments;

    public FragmentsPagerAdapter(Fragment[] fragments, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to length - 1 throws ArrayIndexOutOfBoundsException.
        return fragments[position];
    }
}
