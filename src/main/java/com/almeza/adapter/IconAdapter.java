/*
 * Shows a RecyclerView of images, one per TransactionRecord, using each record's getIconId as the
 * drawable resource id. onCreateViewHolder inflates an icon_adapter layout into an IconHolder
 * through createHolder, and onBindViewHolder passes that holder to bindIcon.
 */
package com.almeza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.model2.TransactionRecord;

import java.util.List;

public class IconAdapter extends RecyclerView.Adapter {

    public static final String TAG = IconAdapter.class.getSimpleName();
    private final Context context;
    private List<TransactionRecord> items;
    private LayoutInflater inflater;
    private String title = "";

    public IconAdapter(Context context, List<TransactionRecord> items, String title) {
        this.context = context;
        this.items = items;
        this.title = title;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The view type is ignored, so every item gets the same layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The cast holds because createHolder is the only place holders are made here, and it always
     * returns an IconHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindIcon((IconHolder) holder, position);
    }

    public IconHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.icon_adapter, parent, false);
        return new IconHolder(view);
    }

    /**
     * Sets only the image. A position past the end of the list or an invalid resource id throws,
     * and the error is recorded to Crashlytics, leaving the recycled image in place.
     */
    public void bindIcon(IconHolder icon, int position) {
        try {
            if (items.size() > 0) {
                icon.icon.setImageResource(items.get(position).getIconId());
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }


    /**
     * Non-static, so each holder keeps a reference to its adapter. It looks up the image view
     * once, when created.
     */
    public class IconHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public IconHolder(View convertView) {
            super(convertView);
            icon = (ImageView) convertView.findViewById(R.id.icon);
        }
    }
}
