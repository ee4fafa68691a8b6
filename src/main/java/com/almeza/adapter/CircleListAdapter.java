/*
 * Shows LineItem descriptions in a RecyclerView, one text row per item, and narrows the rows by a
 * text query. The constructor snapshots the given list into originalItems. filter then rebuilds
 * items from that snapshot and notifies the view, and onBindViewHolder reads each row's text from
 * items by position. Because items is the caller's own list object, filtering changes that list
 * too.
 */
package com.almeza.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.model2.LineItem;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CircleListAdapter extends RecyclerView.Adapter<CircleListAdapter.CircleViewHolder> {

    public final static String TAG = CircleListAdapter.class.getSimpleName();
    private final Context context;
    private LayoutInflater inflater;
    private List<LineItem> items;
    private UserSession session;
    private List<LineItem> originalItems;
    private List<LineItem> backupItems;
    private int selectedPosition = 0;
    private String searchQuery = "";
    private ProgressDialog progressDialog;


    /**
     * The snapshots are taken only here, so items added to the caller's list later are never
     * searched by filter unless a new adapter is built.
     */
    public CircleListAdapter(Context context, List<LineItem> items) {
        this.context = context;
        this.items = items;
        this.session = new UserSession(this.context);
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(false);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.originalItems = new ArrayList<>();
        this.originalItems.addAll(this.items);
        this.backupItems = new ArrayList<>();
        this.backupItems.addAll(this.items);
    }


    @Override
    public CircleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_circle, parent, false);
        CircleViewHolder viewHolder = new CircleViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CircleViewHolder holder, int position) {
        // Any failure is logged to Crashlytics, and the row keeps whatever text its recycled view
        // held before.
        try {
            if (items.size() > 0 && items != null) {
                holder.titleView.setText(items.get(position).getDescription());
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CircleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;

        public CircleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.list_title);
        }

        @Override
        public void onClick(View v) {
            try {
                v.getId();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    public void filter(String charText) {
        try {
            // A null query throws here, before items is cleared, so the list stays as it was and
            // only the log entry is written.
            int textLength = charText.length();
            charText = charText.toLowerCase(Locale.getDefault());
            items.clear();
            if (textLength == 0) {
                items.addAll(originalItems);
            } else {
                for (LineItem wp : originalItems) {
                    // Matching is by substring after both sides are lowered in the default locale.
                    // For example, the query "Ab" becomes "ab" and matches the description "Cab
                    // Rank".
                    if (wp.getDescription().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    }
                }
            }
            // Called once after the whole rebuild, so the RecyclerView redraws every row against
            // the new contents of items.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
