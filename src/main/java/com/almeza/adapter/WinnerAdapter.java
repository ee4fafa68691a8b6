/*
 * Shows a read-only sticky-header list of awarded winners. getView fills the scheme name, user,
 * awarded amount, description and time of each PaymentRequest in items, and headers group rows in
 * blocks of 100 positions. There is no filtering or paging; the allItems and backupItems copies
 * are taken once in the constructor.
 */
package com.almeza.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.model2.PaymentRequest;
import com.almeza.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class WinnerAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter {
    public static final String TAG = WinnerAdapter.class.getSimpleName();
    private ProgressDialog progressDialog;
    private final Context context;
    private LayoutInflater inflater;
    private List<PaymentRequest> items;
    private List<PaymentRequest> allItems;
    private List<PaymentRequest> backupItems;

    public WinnerAdapter(Context context, List<PaymentRequest> items) {
        this.context = context;
        this.items = items;
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList<>();
        allItems.addAll(this.items);
        backupItems = new ArrayList<>();
        backupItems.addAll(this.items);
    }


    @Override
    public int getCount() {
        // The row count is read from the caller's list on each call, so rows the caller adds
        // appear after the next notifyDataSetChanged.
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemHolder holder;
        // The six lookups run once per inflated row; recycled rows reuse the ItemHolder stored in
        // their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_winner, parent, false);
            holder = new ItemHolder();
            holder.schemeView = (TextView) convertView.findViewById(R.id.schemename);
            holder.userView = (TextView) convertView.findViewById(R.id.user);
            holder.awardedView = (TextView) convertView.findViewById(R.id.awardedamount);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.description);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.parentView = (TextView) convertView.findViewById(R.id.parent);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        try {
            if (items.size() > 0 && items != null) {
                holder.schemeView.setText(items.get(position).getSchemeName());
                holder.userView.setText(items.get(position).getUser());
                holder.awardedView.setText(items.get(position).getAwardedAmount());
                holder.descriptionView.setText(items.get(position).getDescription());
                // The timestamp is an ISO date-time shown as day and month. The literal text
                // "null", or a value that fails to parse, is shown as it stands, and a parse
                // failure is also logged with TAG and reported to Crashlytics.
                try {
                    if (!items.get(position).getTimestamp().equals("null")) {
                        Date date = DateUtils.parseIsoDateTime(items.get(position).getTimestamp());
                        holder.timeView.setText(DateUtils.formatDayMonth(date));
                    } else {
                        holder.timeView.setText(items.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    holder.timeView.setText(items.get(position).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        HeaderHolder headerHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_header, viewGroup, false);
            headerHolder = new HeaderHolder();
            view.setTag(headerHolder);
        } else {

            headerHolder = (HeaderHolder) view.getTag();
        }
        return view;
    }

    @Override
    public long getHeaderId(int i) {
        // Rows 0 to 99 share header id 0 and rows 100 to 199 get id 1, so a header starts every
        // 100 rows. getHeaderView binds no data, so all headers look alike.
        return i / 100;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class HeaderHolder {
    }

    private static class ItemHolder {
        public TextView schemeView;
        public TextView userView;
        public TextView awardedView;
        public TextView descriptionView;
        public TextView timeView;
        public TextView parentView;

    }

}
