/*
 * Feeds a ViewPager from a list of fragments with optional titles and lets callers replace that
 * list while the pager is showing. Because FragmentPagerAdapter looks up existing fragments by
 * item id, getItemId mixes a generation counter into the id so a replaced list is built fresh.
 * getItemPosition reports fragments no longer in the list as gone, so the pager drops them on
 * notifyDataSetChanged.
 */
package com.torlanex.android.zuoyejun.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.ArrayUtils;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter
{

    private List<BaseFragment> fragments;
    private String[] titles;
    // Counts the lists handed over by setFragments/setFragmentsAndTitles: it is part of each
    // page's id, so pages of a new list are built anew instead of reusing the old fragments.
    private int generation;

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments)
    {
        super(fm);
        this.fragments = fragments;
    }

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titles)
    {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    public void setFragments(List<BaseFragment> fragments)
    {
        this.fragments = fragments;
        this.generation++;
        notifyDataSetChanged();
    }

    public void setFragmentsAndTitles(List<BaseFragment> fragments, String[] titles)
    {
        this.fragments = fragments;
        this.titles = titles;
        this.generation++;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int i)
    {
        return this.fragments.get(i);
    }

    @Override
    public long getItemId(int position)
    {
        // The generation fills the upper 32 bits and the position the lower: generation 1,
        // position 2 gives 4294967298, which differs from generation 0's id of 2.
        return ((long) this.generation << 32) + position;
    }

    @Override
    public int getItemPosition(Object object)
    {
        return this.fragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public int getCount()
    {
        return this.fragments.size();
    }


    @Override
    public CharSequence getPageTitle(int position)
    {
        // With no titles it falls back to the superclass, which returns null; with titles, the
        // array needs an entry for every page position.
        if (!ArrayUtils.isEmpty(this.titles))
        {
            return this.titles[position];
        }
        else
        {
            return super.getPageTitle(position);
        }

    }
}
