/*
 * Fills a grid with cells, each showing an image and a label from one AmountInfo entry in the list
 * passed to the constructor. The integer from getCount is used as the drawable resource id and
 * getLabel as the text.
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
import com.almeza.model2.AmountInfo;

import java.util.List;

public class HomeGridAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<String> {

    public static final String TAG = HomeGridAdapter.class.getSimpleName();
    private final Context context;
    private List<AmountInfo> items;
    private LayoutInflater inflater;
    private String title = "";

    public HomeGridAdapter(Context context, List<AmountInfo> items, String title) {
        this.context = context;
        this.items = items;
        this.title = title;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A cell layout is inflated only when no recycled view is given. The holder kept in its
        // tag saves the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_layout_home, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.android_gridview_image);
            viewHolder.label = (TextView) convertView.findViewById(R.id.android_gridview_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            if (items.size() > 0 && items != null) {
                // The value from getCount must be a valid drawable resource id. An invalid one
                // throws, and the catch below records it to Crashlytics, so the cell can keep the
                // recycled image and label.
                viewHolder.icon.setImageResource(items.get(position).getCount());
                viewHolder.label.setText(items.get(position).getLabel());
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class ViewHolder {
        public ImageView icon;
        public TextView label;
    }
}
