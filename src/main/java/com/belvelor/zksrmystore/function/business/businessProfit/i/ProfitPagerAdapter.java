/*
 * Supplies the date-range fragments and their titles to a view pager. Both start null, so getCount
 * reports zero pages until setFragments is called.
 */
package com.belvelor.zksrmystore.function.business.businessProfit.i;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ProfitPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;

    private List<DateRangeFragment> fragments;

    public ProfitPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return (fragments != null) ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes titles by the same position as fragments, so titles needs at least as many
        // entries as the fragment list.
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Titles and fragments are replaced together, before notifyDataSetChanged() is called, so the pager sees a
     * consistent pair.
     */
    public void setFragments(List<DateRangeFragment> fragments, String[] titles) {
        this.titles = titles;
        this.fragments = fragments;
        notifyDataSetChanged();
    }

}
