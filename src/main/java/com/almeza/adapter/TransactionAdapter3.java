/*
 * Shows ComplaintRecord entries in a RecyclerView. Each row has an icon loaded from a URL built
 * from the customer name, several text fields with fixed labels, and a reformatted timestamp. The
 * caller's list is the displayed set, and a copy taken in the constructor is the search source.
 * filter rebuilds the displayed list from that copy with a case-insensitive substring match across
 * six fields. Binding and filtering catch exceptions and report them to Crashlytics instead of
 * failing.
 */
package com.almeza.adapter;

import static com.almeza.config.Constants.pngExtension;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.model2.ComplaintRecord;
import com.almeza.prefs.UserSession;
import com.almeza.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransactionAdapter3 extends RecyclerView.Adapter<TransactionAdapter3.TransactionViewHolder> {

    private static final String TAG = TransactionAdapter3.class.getSimpleName();

    /**
     * Caller's list, cleared and refilled in place by filter.
     */
    private List<ComplaintRecord> items;
    /**
     * Copy made at construction and the only list filter reads, so it fixes which records can ever
     * appear.
     */
    private List<ComplaintRecord> allItems;

    private final Context context;

    private UserSession prefs;

    private ProgressDialog progressDialog;
    private LayoutInflater inflater;

    public TransactionAdapter3(Context context, List<ComplaintRecord> items) {
        this.context = context;
        this.items = items;

        prefs = new UserSession(this.context);

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        allItems = new ArrayList<>();
        allItems.addAll(this.items);

        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
    }

    @NonNull
    @Override
    public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public TransactionViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_transaction, parent, false);
        return new TransactionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionViewHolder holder, int position) {
        bindTransaction(holder, position);
    }

    public void bindTransaction(TransactionViewHolder holder, int pos) {
        try {
            if (items.size() > 0 && items != null) {
                // Icon URL is the session's domain, then its icon path, then the customer name,
                // then the PNG extension; the same customer name is also the row's title.
                String pUrl = prefs.getDomain() + prefs.getIcon() + items.get(pos).getCustomerName() + pngExtension;
                ImageLoader.load(holder.providerIcon, pUrl, null);
                holder.providerName.setText(items.get(pos).getCustomerName());
                holder.mobileNo.setText(items.get(pos).getMobile());
                // The category is parsed as a double, so "10" shows as "10.0". Non-numeric text
                // is shown as it is.
                try {
                    holder.amount.setText(Double.valueOf(items.get(pos).getCategory()).toString());
                } catch (NumberFormatException | NullPointerException e) {
                    holder.amount.setText(items.get(pos).getCategory());
                }
                // Labels pair with fields by position: description goes under "Trans.ID",
                // created-at under "Req. ID" and updated-at under "Trans. ID".
                holder.opTransId.setText("Trans.ID : " + items.get(pos).getDescription());
                holder.transStatus.setText(items.get(pos).getStatus());
                holder.reqId.setText("Req. ID : " + items.get(pos).getCreatedAt());
                holder.transId.setText("Trans. ID : " + items.get(pos).getUpdatedAt());

                try {
                    // The session time setting is compared with the literal text "null"; only when
                    // it differs is the complaint id parsed as a timestamp, otherwise it is shown
                    // raw.
                    if (!prefs.getTime().equals("null")) {
                        String pattern = "yyyy-MM-dd'T'HH:mm:ss";
                        // Both formats use the default locale, so the weekday and month names in
                        // the output follow the device language.
                        SimpleDateFormat iso8601Format = new SimpleDateFormat(pattern);
                        Date date = iso8601Format.parse(items.get(pos).getComplaintId());
                        SimpleDateFormat sdf = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                        holder.time.setText(sdf.format(date));
                    } else {
                        holder.time.setText(items.get(pos).getComplaintId());
                    }
                } catch (Exception e) {
                    holder.time.setText(items.get(pos).getComplaintId());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the displayed, possibly filtered, list rather than the snapshot.
        return items.size();
    }

    //searching
    public void filter(String query) {
        try {
            // Query is lower-cased with the same default locale that fieldMatches uses on each
            // field, so matching ignores case.
            query = query.toLowerCase(Locale.getDefault());
            this.items.clear();
            if (query.length() == 0) {
                this.items.addAll(allItems);
            } else {
                // The else-if chain adds a record once even when several fields match. A null
                // field does not match.
                for (ComplaintRecord record : allItems) {
                    // Description and complaint id are not among the searched fields, so text
                    // found only there never matches.
                    if (fieldMatches(record.getCategory(), query)) {
                        this.items.add(record);
                    } else if (fieldMatches(record.getMobile(), query)) {
                        this.items.add(record);
                    } else if (fieldMatches(record.getCustomerName(), query)) {
                        this.items.add(record);
                    } else if (fieldMatches(record.getStatus(), query)) {
                        this.items.add(record);
                    } else if (fieldMatches(record.getCreatedAt(), query)) {
                        this.items.add(record);
                    } else if (fieldMatches(record.getUpdatedAt(), query)) {
                        this.items.add(record);
                    }
                }
            }
            // Full redraw, because the visible set can change at any position.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Null-safe substring test; the query must already be lower-cased, since only the field is
     * converted here. An empty query would match any non-null field, but filter handles that case
     * before calling.
     */
    private static boolean fieldMatches(String field, String query) {
        return field != null && field.toLowerCase(Locale.getDefault()).contains(query);
    }

    //View holder
    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView providerIcon;
        public TextView providerName;
        public TextView mobileNo;
        public TextView amount;
        public TextView opTransId;
        public TextView transStatus;
        public TextView reqId;
        public TextView transId;
        public TextView time;

        /**
         * Looks up each child view once, so binding can reuse them on recycled rows.
         */
        public TransactionViewHolder(View pView) {
            super(pView);
            providerIcon = (ImageView) pView.findViewById(R.id.provider_icon);
            providerName = (TextView) pView.findViewById(R.id.provider_name);
            mobileNo = (TextView) pView.findViewById(R.id.mobile_no);
            amount = (TextView) pView.findViewById(R.id.amount);
            opTransId = (TextView) pView.findViewById(R.id.op_transid);
            transStatus = (TextView) pView.findViewById(R.id.trans_status);
            reqId = (TextView) pView.findViewById(R.id.reqid);
            transId = (TextView) pView.findViewById(R.id.tranid);
            time = (TextView) pView.findViewById(R.id.time);

            // The time view is hidden as soon as the row is built; bindTransaction still fills its
            // text.
            pView.findViewById(R.id.time).setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
