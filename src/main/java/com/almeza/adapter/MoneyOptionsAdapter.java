/*
 * Fills a grid with one tile per TransactionRecord, each showing the record's icon resource and
 * title. The tile count comes from the list passed in, and getView recycles tile views through a
 * ViewHolder kept in each view's tag.
 */
package com.almeza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.model2.TransactionRecord;

import java.util.List;

/**
 * Grid adapter for option tiles (panel, AEPS and money-transfer menus), each an icon with a
 * label taken from a TransactionRecord.
 */
public class MoneyOptionsAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<String> {

    public static final String TAG = MoneyOptionsAdapter.class.getSimpleName();
    private List<TransactionRecord> items;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference, so changes the caller makes to it show up on the next getView
     * or notifyDataSetChanged.
     */
    public MoneyOptionsAdapter(Context context, List<TransactionRecord> items, String title) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means the grid has no recycled tile to offer, so one is inflated, its
        // two views are looked up once and stored in the tag; recycled tiles reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_layout_home, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.android_gridview_image);
            viewHolder.label = (TextView) convertView.findViewById(R.id.android_gridview_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An exception while binding, such as a position past the end of the list, is recorded
        // with Crashlytics and the tile is returned as it was, which on a recycled view means the
        // old tile's content.
        try {
            // getUserId holds the tile's drawable resource id.
            viewHolder.icon.setImageResource(items.get(position).getIconId());
            viewHolder.label.setText(items.get(position).getTitle());
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return convertView;
    }

    private static class ViewHolder {
        public ImageView icon;
        public TextView label;
    }
}
