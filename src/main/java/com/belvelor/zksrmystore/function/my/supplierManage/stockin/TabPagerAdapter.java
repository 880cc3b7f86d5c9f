/*
 * Feeds a fixed list of fragments and their titles to a ViewPager. Until setData is called it
 * reports no pages, and titles must have an entry for every fragment index.
 */
package com.belvelor.zksrmystore.function.my.supplierManage.stockin;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;
    
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setData(List<Fragment> fragments, String[] titles) {
        this.titles = titles;
        this.fragments = fragments;
        // Tells the pager that its data changed, so it rebuilds after the lists are swapped.
        notifyDataSetChanged();
    }

}
