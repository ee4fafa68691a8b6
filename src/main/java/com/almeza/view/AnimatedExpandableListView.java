/*
 * Opens groups of a list with their child rows fading in, using a set of group positions that the
 * view and its adapter share. expandGroupWithAnimation marks a position before it expands the
 * group. The adapter's final getChildView fades each row it builds for a marked group and drops
 * the mark once it builds the last row. collapseGroupWithAnimation drops the mark and collapses at
 * once. Subclasses supply rows and counts through the abstract real methods.
 */
package com.almeza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.HashSet;
import java.util.Set;

/**
 * An ExpandableListView whose groups open with their rows fading in. Its adapter supplies the rows
 * through getRealChildView / getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int FADE_MILLIS = 300;

    /**
     * Set only when setAdapter gets an AnimatedExpandableListAdapter; while it is null, the
     * animated methods just expand or collapse.
     */
    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(android.widget.ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof AnimatedExpandableListAdapter) {
            this.adapter = (AnimatedExpandableListAdapter) adapter;
        }
    }

    /** Opens a group; its rows fade in as they are first shown. */
    public boolean expandGroupWithAnimation(int groupPosition) {
        if (adapter != null) {
            // The mark is added before expandGroup, so the rows that the expansion builds already
            // see it.
            adapter.fading.add(groupPosition);
        }
        return expandGroup(groupPosition);
    }

    public boolean collapseGroupWithAnimation(int groupPosition) {
        if (adapter != null) {
            // Dropping the mark stops a group that was closed before its last row was built from
            // fading again the next time it opens.
            adapter.fading.remove(groupPosition);
        }
        return collapseGroup(groupPosition);
    }

    public abstract static class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        private final Set<Integer> fading = new HashSet<>();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            // Each row of a marked group fades from transparent to opaque over FADE_MILLIS. Once
            // the last row is built the mark ends, so rows rebuilt later, as by scrolling, appear
            // without a fade.
            if (fading.contains(groupPosition)) {
                AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                fade.setDuration(FADE_MILLIS);
                view.startAnimation(fade);
                if (isLastChild) {
                    fading.remove(groupPosition);
                }
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
