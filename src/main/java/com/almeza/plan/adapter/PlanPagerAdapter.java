package com.almeza.plan.adapter;

import android.content.Context;

import androidx.fragment.app.e_2;
import androidx.fragment.app.o;
import androidx.fragment.app.t;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages come from the fragment list and titles from the parallel title list; titles must have at
 * least as many entries as fragments.
 */
public class PlanPagerAdapter extends t {
    private List<e_2> fragments;
    private ArrayList<String> titles;
    private Context context;
    /**
     * Static, so shared by all instances. It holds the last position passed to c, not necessarily
     * the page on screen.
     */
    public static int currentPosition;


    public PlanPagerAdapter(Context context, o fragmentManager, List<e_2> fragments, ArrayList<String> list) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = list;
        this.context = context;
    }

    @Override
    public e_2 a(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int b() {
        return this.fragments.size();
    }

    // Page title lookup; also records the position last asked for
    @Override
    public CharSequence c(int position) {
        setCurrentPosition(position);
        return titles.get(position);
    }

    public static void setCurrentPosition(int currentPosition) {
        PlanPagerAdapter.currentPosition = currentPosition;
    }
}
