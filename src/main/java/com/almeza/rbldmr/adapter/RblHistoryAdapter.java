/*
 * Shows a list of money-transfer records under sticky headers, one row per record with bank,
 * account, IFSC code, amount, status, transaction id, transfer type and time. Rows are read from
 * visibleItems, which filter rebuilds from the allItems copy taken at construction. A row's refund
 * control either sends a refund-validation request or opens RBLRefundActivity with the record's
 * details, and its share control sends a plain-text summary. The adapter passes itself as listener
 * for its requests. onValue closes the progress dialog opened by claimRefund, shows a result popup
 * and then sends a session keep-alive request.
 */
package com.almeza.rbldmr.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ValueCallback;
import com.almeza.callback.ActionCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.activity.RBLRefundActivity;
import com.almeza.rbldmr.model.TransferStatus;
import com.almeza.rbldmr.response.SessionRequest;
import com.almeza.rbldmr.response.RemitterVerifyRequester;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * One instance is the click listener for every row's refund and share views and the value callback
 * for its own requests, so row identity must travel in view tags rather than in listener state.
 */
public class RblHistoryAdapter extends ArrayAdapter<String> implements View.OnClickListener, ValueCallback, StickyListHeadersAdapter {
    /**
     * Used as the Crashlytics log line for every caught exception here, with FILTER appended when
     * filter fails.
     */
    public static final String TAG = RblHistoryAdapter.class.getSimpleName();
    /**
     * Used as a plain Context and also cast to Activity in the refund branch of onClick, so the
     * adapter must be built with an Activity.
     */
    private final Context context;
    /**
     * Set to this in the constructor and handed to each request, so replies reach onValue.
     */
    ValueCallback resultListener;
    private LayoutInflater inflater;
    /**
     * Separate copy taken once in the constructor; filter always searches this list, so records
     * added to the caller's list afterwards are never found by a search.
     */
    private List<TransferStatus> allItems;
    /**
     * Holds the very list passed to the constructor, not a copy; filter clears and refills it, so
     * the caller's list changes too, and getCount and getView read from it.
     */
    private List<TransferStatus> visibleItems;
    private UserSession session;
    /**
     * Single dialog shown by claimRefund and dismissed in onValue through hideProgress.
     */
    private ProgressDialog progressDialog;
    ActionCallback clickListener;
    ActionCallback actionListener;
    private String lastQuery = "";
    private String pendingQuery = "";
    private List<TransferStatus> backupItems;

    /**
     * Copies the incoming items into allItems before any filtering so an empty query can restore
     * them; items must not be null, since addAll on it would throw.
     */
    public RblHistoryAdapter(Context context, List<TransferStatus> items, ActionCallback clickListener, ActionCallback actionListener) {
        this.context = context;
        visibleItems = items;
        resultListener = this;

        // Supplies the token, session ids, endpoint paths and request keys read by claimRefund and
        // keepSessionAlive.
        session = new UserSession(context);
        this.clickListener = clickListener;
        this.actionListener = actionListener;

        // Not cancelable, so the user can't close it while a refund check is in flight; only
        // hideProgress removes it.
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList<>();
        allItems.addAll(visibleItems);

        backupItems = new ArrayList<>();
        backupItems.addAll(visibleItems);
    }

    @Override
    public int getCount() {
        // Row count follows the filtered list, so it drops after a narrowing filter call and
        // returns to the full size after an empty query.
        return visibleItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        // Inflates and wires a row only when no recycled view is given; the holder kept as the
        // view's tag lets recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_rblhistory, parent, false);
            holder = new ItemViewHolder();
            holder.bankName = (TextView) convertView.findViewById(R.id.bank);
            holder.accountNumber = (TextView) convertView.findViewById(R.id.accountnumber);
            holder.ifsc = (TextView) convertView.findViewById(R.id.ifsc);
            holder.amount = (TextView) convertView.findViewById(R.id.amt);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.transactionId = (TextView) convertView.findViewById(R.id.tranid);
            holder.transferType = (TextView) convertView.findViewById(R.id.transfertype);
            holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            holder.refundButton = (TextView) convertView.findViewById(R.id.refund);
            holder.shareButton = (ImageView) convertView.findViewById(R.id.share);

            // The adapter handles both taps for all rows, so the row position is carried in each
            // view's tag, set further down on every bind.
            holder.refundButton.setOnClickListener(this);
            holder.shareButton.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        try {
            if (visibleItems.size() > 0 && visibleItems != null) {
                holder.bankName.setText(visibleItems.get(position).getBankName());
                holder.accountNumber.setText(visibleItems.get(position).getBankAccountNumber());
                holder.ifsc.setText(visibleItems.get(position).getBankIfscode());
                holder.transferType.setText(visibleItems.get(position).getTransferType());
                holder.amount.setText(Constants.rupeeSymbol + visibleItems.get(position).getAmount());
                holder.transactionId.setText(visibleItems.get(position).getTranid());
                try {
                    // Each of the three known statuses gets its own text color; any other value,
                    // CLAIMREFUND among them, is shown in black.
                    if (visibleItems.get(position).getStatus().equals("SUCCESS")) {
                        holder.status.setTextColor(Color.parseColor("#8BC34A"));
                        holder.status.setText(visibleItems.get(position).getStatus());
                    } else if (visibleItems.get(position).getStatus().equals("PENDING")) {
                        holder.status.setTextColor(Color.parseColor("#03A9F4"));
                        holder.status.setText(visibleItems.get(position).getStatus());
                    } else if (visibleItems.get(position).getStatus().equals("FAILED")) {
                        holder.status.setTextColor(Color.parseColor("#F44336"));
                        holder.status.setText(visibleItems.get(position).getStatus());
                    } else {
                        holder.status.setTextColor(Color.BLACK);
                        holder.status.setText(visibleItems.get(position).getStatus());
                    }
                    // The literal text "null" is shown as is; otherwise a year-month-day 'T'
                    // 24-hour-time value is reshown as day-month-year with a 12-hour clock and an
                    // AM/PM marker.
                    if (!visibleItems.get(position).getTimestamp().equals("null")) {
                        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = null;
                        date = input.parse(visibleItems.get(position).getTimestamp());
                        SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                        holder.timestamp.setText(output.format(date));
                    } else {
                        holder.timestamp.setText(visibleItems.get(position).getTimestamp());
                    }
                    // Only CLAIMREFUND records offer the refund control; INVISIBLE keeps its space
                    // in the layout so rows line up either way.
                    if (visibleItems.get(position).getStatus().equals("CLAIMREFUND")) {
                        holder.refundButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.refundButton.setVisibility(View.INVISIBLE);
                    }
                    // Tags are set on every bind because a recycled view may still carry the
                    // position of an earlier row.
                    holder.refundButton.setTag(position);
                    holder.shareButton.setTag(position);
                } catch (Exception e) {
                    holder.timestamp.setText(visibleItems.get(position).getTimestamp());
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            holder = new HeaderHolder();
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Integer division puts each block of 100 rows under one header, e.g. positions 0 to 99
        // give id 0 and 100 to 199 give id 1.
        return (position / 100);
    }

    @Override
    public void onClick(View v) {
        try {
            // The tag is the position set in getView and indexes visibleItems, so it refers to the
            // list as filtered when the row was last bound.
            final int position = (int) v.getTag();
            switch (v.getId()) {
                case R.id.refund:
                    // A refund is claimed straight through the server when the record is
                    // CLAIMREFUND and its beneficiary code is empty or the text "null"; since the
                    // button is visible only on CLAIMREFUND rows and invisible views take no taps,
                    // the other branch covers records that have a beneficiary code.
                    if (visibleItems.get(position).getStatus().equals("CLAIMREFUND") && (visibleItems.get(position).getBeneficiaryCode().equals("") || visibleItems.get(position).getBeneficiaryCode().equals("null") || visibleItems.get(position).getBeneficiaryCode().equals(null))) {
                        claimRefund(visibleItems.get(position).getTranid());
                    } else {
                        // Hands the record's ids and bank details to RBLRefundActivity, then
                        // finishes the current activity so the history list closes behind it.
                        Intent intent = new Intent(context, RBLRefundActivity.class);
                        intent.putExtra(Constants.keyTransactionId, visibleItems.get(position).getTranid());
                        intent.putExtra(Constants.keyOrgAckNo, visibleItems.get(position).getAckNo());
                        intent.putExtra(Constants.keyBeneficiaryCode, visibleItems.get(position).getBeneficiaryCode());
                        intent.putExtra(Constants.keyAmount, visibleItems.get(position).getAmount());
                        intent.putExtra(Constants.keyTransferType, visibleItems.get(position).getTransferType());
                        intent.putExtra(Constants.keyAccountNumber, visibleItems.get(position).getBankAccountNumber());
                        intent.putExtra(Constants.keyBankName, visibleItems.get(position).getBankName());
                        intent.putExtra(Constants.keyIfscCode, visibleItems.get(position).getBankIfscode());
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                    break;
                case R.id.share:
                    try {
                        // The summary uses formatDate so the shared time matches the reformatted
                        // display, falling back to the raw text when the date can't be parsed.
                        String info = Constants.bankNameLabel + visibleItems.get(position).getBankName() + "\n" +
                                Constants.bankAccountNumberLabel + visibleItems.get(position).getBankAccountNumber() + "\n" +
                                Constants.bankIfscLabel + visibleItems.get(position).getBankIfscode() + "\n" +
                                Constants.transferTypeLabel + visibleItems.get(position).getTransferType() + "\n" +
                                Constants.statusLabel + visibleItems.get(position).getStatus() + "\n" +
                                Constants.amountLabel + Constants.rupeeSymbol + visibleItems.get(position).getAmount() + "\n" +
                                Constants.transactionIdLabel + visibleItems.get(position).getTranid() + "\n" +
                                Constants.timestampLabel + formatDate(visibleItems.get(position).getTimestamp()) + "\n";
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_TEXT, info);
                        context.startActivity(Intent.createChooser(share, "Share via"));
                    } catch (Exception e) {
                        // Any failure while building or launching the share is shown as a short
                        // centered message and logged to Crashlytics.
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the API token, session id and format to the keep-alive endpoint with this adapter as
     * listener; map keys and values both come from session getters. Offline, it shows a warning
     * popup and sends nothing.
     */
    private void keepSessionAlive() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put(session.getApi(), session.getUserApiToken());
                hashMap.put(session.getRblSessionId(), session.getRblSession());
                hashMap.put(session.getFormat(), session.getJsonFile());
                // The URL is the plain concatenation of the domain, web-service path and
                // keep-alive path held in the session.
                SessionRequest.getInstance(context)
                        .sendRequest(resultListener,
                                session.getDomain() + session.getRblWs() + session.getRblKeep(),
                                hashMap);
            } else {
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            // Both buttons have empty listeners; the popup only informs the user.
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to validate a refund, sending the API token, session id, the stored customer
     * under the remitter-code key, transactionId as the original transaction reference, and the
     * format.
     */
    private void claimRefund(String transactionId) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                // The dialog is shown only when a request is actually sent, so the offline path
                // leaves nothing to dismiss.
                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> hashMap = new HashMap<>();

                hashMap.put(session.getApi(), session.getUserApiToken());
                hashMap.put(session.getRblSessionId(), session.getRblSession());
                hashMap.put(session.getRblRemitCode(), session.getRblCustomer());
                hashMap.put(session.getRblOriginalTransRefno(), transactionId);
                hashMap.put(session.getFormat(), session.getJsonFile());

                // The reply is expected in onValue, which dismisses the dialog shown above.
                RemitterVerifyRequester.getInstance(context)
                        .sendRequest(resultListener,
                                session.getDomain() + session.getRblWs() + session.getRblValidateRefundTrans(),
                                hashMap);
            } else {
                // With no connection no request is made and the user only sees this warning.
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,
                                R.drawable.ic_warning_black_24dp),
                                IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onValue(String status, String result) {
        try {
            hideProgress();
            // Only the status code VRTAV0 counts as success; every other code gets the warning
            // popup, and both popups show the server's result text as their message.
            if (status.equals("VRTAV0")) {
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(context.getString(R.string.success))
                        .setMessage(result)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,
                                R.drawable.ic_success),
                                IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
                // The shared handler, when one is registered, is told of the success with code 1
                // and two empty strings.
                if (Constants.rblDmrHandler != null) {
                    Constants.rblDmrHandler.onResult(1, "", "");
                }
            } else {
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(result)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,
                                R.drawable.ic_warning_black_24dp),
                                IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            }
            // A keep-alive request follows every reply, success or failure, after the popup is
            // built.
            keepSessionAlive();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showProgress() {
        // The checks make repeated show or hide calls harmless, so the dialog is never shown twice
        // or dismissed when absent.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Matching is a case-insensitive substring test on status, bank name, IFSC code, account
     * number, transaction id and amount, tried in that order; the else-if chain adds a record at
     * most once even when several fields match. For example, "fail" keeps a FAILED record through
     * its status, and "500" keeps a record whose amount or any other listed field contains 500.
     */
    public void filter(String query) {
        try {
            query = query.toLowerCase(Locale.getDefault());
            // Clearing first means an empty query restores all of allItems; if a searched field is
            // null the loop throws, the list keeps only the records added so far and
            // notifyDataSetChanged is not called.
            visibleItems.clear();
            if (query.length() == 0) {
                visibleItems.addAll(allItems);
            } else {
                for (TransferStatus report : allItems) {
                    if (report.getStatus().toLowerCase(Locale.getDefault()).contains(query)) {
                        visibleItems.add(report);
                    } else if (report.getBankName().toLowerCase(Locale.getDefault()).contains(query)) {
                        visibleItems.add(report);
                    } else if (report.getBankIfscode().toLowerCase(Locale.getDefault()).contains(query)) {
                        visibleItems.add(report);
                    } else if (report.getBankAccountNumber().toLowerCase(Locale.getDefault()).contains(query)) {
                        visibleItems.add(report);
                    } else if (report.getTranid().toLowerCase(Locale.getDefault()).contains(query)) {
                        visibleItems.add(report);
                    } else if (report.getAmount().toLowerCase(Locale.getDefault()).contains(query)) {
                        visibleItems.add(report);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " FILTER");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Caches a row's child views so rebinding a recycled row needs no lookups.
     */
    private static class ItemViewHolder {
        public TextView bankName;
        public TextView accountNumber;
        public TextView ifsc;
        public TextView amount;
        public TextView status;
        public TextView transactionId;
        public TextView transferType;
        public TextView timestamp;
        public TextView refundButton;
        public ImageView shareButton;
    }

    /**
     * Has no fields; it only marks a header view as already inflated when it is recycled.
     */
    private static class HeaderHolder {
    }

    /**
     * Uses the same two patterns as getView; any failure, including the text "null" or a null
     * input, returns the input unchanged, so the share text never lacks a time line.
     */
    private String formatDate(String originalDate) {
        try {
            // Formatters are created per call, so no formatter instance is shared between calls.
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = input.parse(originalDate);
            SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            return output.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return originalDate;
        }
    }
}
