/*
 * Fragment pager adapter over a caller-supplied list of fragments and a parallel list of tab
 * titles. It records in a static field the last position whose title was requested.
 */
package com.almeza.plan.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlanPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private ArrayList<String> titles;
    private Context context;
    /**
     * Static, so one value is shared by all instances of this class.
     */
    public static int currentPosition;


    public PlanPagerAdapter(Context context, FragmentManager fragmentManager, List<Fragment> fragments, ArrayList<String> list) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = list;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    // Page title lookup; also records the position last asked for
    @Override
    public CharSequence getPageTitle(int position) {
        setCurrentPosition(position);
        // titles must have an entry at every fragment index, or this throws
        // IndexOutOfBoundsException.
        return titles.get(position);
    }

    public static void setCurrentPosition(int currentPosition) {
        PlanPagerAdapter.currentPosition = currentPosition;
    }
}
