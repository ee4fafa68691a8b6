/*
 * Feeds a grid of FormField entries, each shown as an icon and a label, and narrows it with a
 * case-insensitive label search. The list passed in is both displayed and rewritten in place by
 * filter. allItems keeps the construction-time copy that filter rebuilds from. getView recycles
 * cells through a small holder stored in each view's tag.
 */
package com.almeza.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.model2.FormField;
import com.almeza.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OperatorGridAdapter extends ArrayAdapter<String> {

    public final static String TAG = OperatorGridAdapter.class.getSimpleName();
    private final Context context;
    /**
     * items is the caller's list by reference, so filter's clear and add calls change the caller's
     * list too; allItems is an independent copy.
     */
    private List<FormField> items, allItems;
    private LayoutInflater inflater;
    private ProgressDialog progressDialog;
    @SuppressWarnings("FieldCanBeLocal")
    private String filterText = "";

    public OperatorGridAdapter(Context context, List<FormField> items, String filterWith) {
        this.context = context;
        this.items = items;

        //create a copy of product list
        allItems = new ArrayList<>();
        allItems.addAll(this.items);

        this.filterText = filterWith;

        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }


    private static class GridViewHolder {
        public TextView label;
        public ImageView icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        final GridViewHolder holder;

        // A new cell is inflated only when no recycled view is offered; otherwise the holder saved
        // in the tag avoids repeated findViewById calls.
        if (convertView == null) {

            view = inflater.inflate(R.layout.gridview_layout_op, parent, false);

            holder = new GridViewHolder();

            holder.icon = (ImageView) view.findViewById(R.id.android_gridview_image);
            holder.label = (TextView) view.findViewById(R.id.android_gridview_text);

            view.setTag(holder);

        } else {

            holder = (GridViewHolder) view.getTag();

        }

        try {

            if (items.size() > 0 && items != null) {
                // The entry's getFieldName value is what ImageLoader receives for the icon view.
                ImageLoader.load(holder.icon, items.get(position).getFieldName(), null);
                holder.label.setText(items.get(position).getLabel());
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return view;
    }

    /**
     * Rebuilds items from allItems by substring match on lowercased labels. For example, "AIR"
     * becomes "air" and keeps a label "Prepaid Air". An empty string restores every entry.
     */
    public void filter(String text) {

        try {

            // A null text throws before items is cleared, so the displayed list stays as it was
            // and the exception is only recorded.
            text = text.toLowerCase(Locale.getDefault());
            items.clear();

            if (text.length() == 0) {

                items.addAll(allItems);

            } else {

                for (FormField sub : allItems) {

                    if (sub.getLabel().toLowerCase(Locale.getDefault()).contains(text)) {

                        items.add(sub);
                    }
                }
            }
            // Required so the grid redraws after the in-place change to items.
            notifyDataSetChanged();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
