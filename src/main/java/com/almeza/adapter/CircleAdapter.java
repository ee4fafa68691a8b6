/*
 * Shows a RecyclerView list of ContactInfo entries, one row per entry with its operator text, and
 * narrows that list by a search query. The adapter keeps the caller's list as the displayed rows
 * and a copy taken at construction as the source for filtering. filter clears and refills the
 * displayed list from that copy, then asks RecyclerView to redraw. Errors during binding or
 * filtering are logged to Crashlytics and swallowed.
 */
package com.almeza.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.model2.ContactInfo;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CircleAdapter extends RecyclerView.Adapter<CircleAdapter.CircleViewHolder> {

    public static final String TAG = CircleAdapter.class.getSimpleName();

    /**
     * Same list object the caller passed in; filter clears and refills it in place, so the
     * caller's list changes too.
     */
    private List<ContactInfo> items;
    /**
     * Snapshot of the rows at construction time; every filter pass reads from it, so rows added to
     * items later are not searched.
     */
    private List<ContactInfo> allItems;
    private List<ContactInfo> copyItems;

    private final Context context;

    private UserSession prefs;

    private ProgressDialog progressDialog;
    private LayoutInflater inflater;
    private int selectedIndex = 0;
    private String query = "";

    public CircleAdapter(Context context, List<ContactInfo> items) {
        this.context = context;
        this.items = items;

        prefs = new UserSession(this.context);

        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        allItems = new ArrayList<>();
        allItems.addAll(this.items);

        copyItems = new ArrayList<>();
        copyItems.addAll(this.items);
    }

    @NonNull
    @Override
    public CircleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Inflates list_circle against the parent without attaching it, because RecyclerView attaches
     * the row itself.
     */
    public CircleViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_circle, parent, false);
        return new CircleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CircleViewHolder holder, int position) {
        bindTitle(holder, position);
    }

    /**
     * Writes the operator of the row at pos into the title; if anything throws, such as a position
     * past the end, it is logged and the recycled row keeps its previous text.
     */
    public void bindTitle(CircleViewHolder holder, int pos) {
        try {
            if (items.size() > 0 && items != null) {
                holder.titleView.setText(items.get(pos).getOperator());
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

    //searching
    public void filter(String query) {
        try {
            // Lower-cases the query with the default locale, matching how each operator is
            // lower-cased below, so case is ignored: query "PLUS" finds operator "Prepaid Plus".
            query = query.toLowerCase(Locale.getDefault());
            this.items.clear();
            // An empty query restores every row from the snapshot.
            if (query.length() == 0) {
                this.items.addAll(allItems);
            } else {
                for (ContactInfo work : allItems) {
                    if (work.getOperator().toLowerCase(Locale.getDefault()).contains(query)) {
                        this.items.add(work);
                    }
                }
            }
            // Redraws the whole list, since rows may have been removed or added at any position.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    //View holder
    public class CircleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;

        public CircleViewHolder(View pView) {
            super(pView);
            titleView = (TextView) pView.findViewById(R.id.list_title);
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
}
