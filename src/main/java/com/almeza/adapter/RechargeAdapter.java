/*
 * Lists queued recharges under sticky headers and lets the caller narrow them by search text. The
 * constructor copies the list it is given into allItems; filter rebuilds the shown list from that
 * copy and notifies the view, and getView binds each shown TransferFields to four text fields,
 * putting the rupee symbol before the amount. Headers group rows in blocks of a hundred.
 */
package com.almeza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.config.Constants;
import com.almeza.model2.TransferFields;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Sticky-header adapter for the queued recharges (QueueListRequest): id, amount, remark and time
 * of each, with a text filter over those four.
 */
public class RechargeAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter {
    public static final String TAG = RechargeAdapter.class.getSimpleName();
    private final Context context;
    private LayoutInflater inflater;
    private List<TransferFields> items;
    private List<TransferFields> allItems;

    /**
     * items is held by reference, so filter clears and refills the caller's list. allItems is the
     * copy taken at construction that filter searches.
     */
    public RechargeAdapter(Context context, List<TransferFields> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList<>();
        // The copy is taken once, so rows the caller adds to its list after construction are never
        // searched and are dropped by the first filter call.
        allItems.addAll(this.items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_qrecharge, parent, false);
            holder = new ItemHolder();
            holder.idView = (TextView) convertView.findViewById(R.id.qrecharge_id);
            holder.amountView = (TextView) convertView.findViewById(R.id.qrecharge_amount);
            holder.remarkView = (TextView) convertView.findViewById(R.id.qrecharge_remark);
            holder.timeView = (TextView) convertView.findViewById(R.id.qrecharge_time);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        try {
            TransferFields item = items.get(position);
            holder.idView.setText(item.getSourceId());
            // The amount text is getTargetId with Constants.rupeeSymbol in front; the other three
            // fields are shown unchanged.
            holder.amountView.setText(Constants.rupeeSymbol + item.getTargetId());
            holder.remarkView.setText(item.getPayerNote());
            holder.timeView.setText(item.getPayeeNote());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup viewGroup) {
        // Every header uses the same inflated layout with nothing bound into it, so a recycled
        // header view is returned as is.
        if (view == null) {
            view = inflater.inflate(R.layout.list_qrecharge_header, viewGroup, false);
        }
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // Every 100 rows share one header id: rows 0–99 get 0, rows 100–199 get 1.
        return position / 100;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Case-insensitive match on id, amount, remark and time. Empty text restores every row.
     */
    public void filter(String text) {
        try {
            // Lowercasing first means a null text throws before items is cleared, so the shown
            // rows stay as they were and only the exception is recorded.
            text = text.toLowerCase(Locale.getDefault());
            items.clear();
            if (text.length() == 0) {
                items.addAll(allItems);
            } else {
                // Each row of the copy is kept when any of its four fields contains the text, with
                // both sides lowercased in the default locale; for example "50" matches an amount
                // of "150" and a remark of "Rs 500".
                for (TransferFields item : allItems) {
                    if (item.getSourceId().toLowerCase(Locale.getDefault()).contains(text)
                            || item.getTargetId().toLowerCase(Locale.getDefault()).contains(text)
                            || item.getPayerNote().toLowerCase(Locale.getDefault()).contains(text)
                            || item.getPayeeNote().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(item);
                    }
                }
            }
            // Without this the list view would keep drawing the old count and rows.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private static class ItemHolder {
        public TextView idView;
        public TextView amountView;
        public TextView remarkView;
        public TextView timeView;
    }
}
