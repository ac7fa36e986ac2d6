/*
 * Supplies a ViewPager with pages taken by position from a list of fragments; the page count is
 * the list size. Every entry must be a Fragment, since getItem casts it.
 */
package com.velvotix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter { 
   
    /**
     * The empty default list is replaced by the constructor argument, which is stored without
     * copying.
     */
    private List fragments = new ArrayList();

    public ViewPagerAdapter(FragmentManager fm, List fragments) {
        super(fm);
        this.fragments = fragments;
    }
    
    @Override
    public int getCount() {
        return fragments.size();
    }
    
    @Override
    public Fragment getItem(int position) {
        return (Fragment)fragments.get(position);
    }
}
