/*
 * Shows transaction history records in a RecyclerView, coloring each status and reformatting each
 * timestamp. The share button in a row builds a plain-text summary of that record and opens the
 * system share chooser. filter narrows the displayed list in place, matching against a snapshot
 * copied in the constructor. onValue only hides the progress dialog.
 */
package com.almeza.ipaydmr.adapter;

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

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.ipaydmr.model.TransactionRecord;
import com.almeza.prefs.UserSession;
import com.almeza.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.TransactionViewHolder> implements ValueCallback {
    public static final String TAG = TransactionHistoryAdapter.class.getSimpleName();
    ValueCallback callback;
    ActionCallback primaryListener;
    ActionCallback secondaryListener;
    private final Context context;
    private LayoutInflater inflater;
    /**
     * transactions is the caller's list object and drives getItemCount; fullList is the copy that
     * filter matches against.
     */
    private List<TransactionRecord> transactions, fullList, backupList;
    private ProgressDialog progressDialog;
    private String successText = "";
    private String tranid = "";
    private UserSession session;

    /**
     * Copies the incoming records into fullList once; records added to the caller's list later are
     * not seen by filter.
     */
    public TransactionHistoryAdapter(Context context, List<TransactionRecord> transactions, ActionCallback pListener, ActionCallback sListener) {
        this.context = context;
        this.transactions = transactions;
        this.callback = this;
        session = new UserSession(context);
        this.primaryListener = pListener;
        this.secondaryListener = sListener;

        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        fullList = new ArrayList<>();
        fullList.addAll(this.transactions);
        backupList = new ArrayList<>();
        backupList.addAll(this.transactions);
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder transactionViewHolder, int i) {
        try {
            if (transactions.size() > 0 && transactions != null) {
                transactionViewHolder.bank.setText(transactions.get(i).getBank());
                transactionViewHolder.accountNumber.setText(transactions.get(i).getAccountNumber());
                transactionViewHolder.ifsc.setText(transactions.get(i).getIfsc());
                transactionViewHolder.transferType.setText(transactions.get(i).getBank());
                // The rupee symbol is put in front of the amount string as it stands; the amount
                // is not formatted as a number.
                transactionViewHolder.amount.setText(Constants.rupeeSymbol + transactions.get(i).getAmount());
                transactionViewHolder.transactionId.setText(transactions.get(i).getTransactionId());
                transactionViewHolder.type.setText(transactions.get(i).getType());

                try {
                    // Each known status, SUCCESS, PENDING or FAILED, gets a fixed text color; any
                    // other status is shown in black. The text always shows the status as it
                    // stands.
                    if (transactions.get(i).getStatus().equals("SUCCESS")) {
                        transactionViewHolder.status.setTextColor(Color.parseColor("#8BC34A"));
                        transactionViewHolder.status.setText(transactions.get(i).getStatus());
                    } else if (transactions.get(i).getStatus().equals("PENDING")) {
                        transactionViewHolder.status.setTextColor(Color.parseColor("#03A9F4"));
                        transactionViewHolder.status.setText(transactions.get(i).getStatus());
                    } else if (transactions.get(i).getStatus().equals("FAILED")) {
                        transactionViewHolder.status.setTextColor(Color.parseColor("#F44336"));
                        transactionViewHolder.status.setText(transactions.get(i).getStatus());
                    } else {
                        transactionViewHolder.status.setTextColor(Color.BLACK);
                        transactionViewHolder.status.setText(transactions.get(i).getStatus());
                    }
                    // The timestamp is compared with the literal text "null", not with a Java
                    // null. That text is shown as it stands; anything else is parsed by DateUtils
                    // and shown as day and month.
                    if (transactions.get(i).getTimestamp().equals("null")) {
                        transactionViewHolder.timestamp.setText(transactions.get(i).getTimestamp());
                    } else {
                        Date date = DateUtils.parseIsoDateTime(transactions.get(i).getTimestamp());
                        transactionViewHolder.timestamp.setText(DateUtils.formatDayMonth(date));
                    }

                    transactionViewHolder.shareIcon.setTag(i);
                } catch (Exception e) {
                    // If the status or the timestamp throws, the raw timestamp text is shown
                    // instead.
                    transactionViewHolder.timestamp.setText(transactions.get(i).getTimestamp());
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
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_ipayhistory, viewGroup, false);
        return new TransactionViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * The only ValueCallback reply handling here is to dismiss the progress dialog, whatever the
     * response is.
     */
    @Override
    public void onValue(String response, String message) {
        try {
            hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * An inner class, not static, so that its click handler can reach the adapter's transactions
     * list and context.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView bank;
        public TextView accountNumber;
        public TextView ifsc;
        public TextView type;
        public TextView amount;
        public TextView status;
        public TextView transactionId;
        public TextView transferType;
        public TextView timestamp;
        public ImageView shareIcon;

        public TransactionViewHolder(View view) {
            super(view);
            bank = (TextView) view.findViewById(R.id.bank);
            accountNumber = (TextView) view.findViewById(R.id.accountnumber);
            ifsc = (TextView) view.findViewById(R.id.ifsc);
            type = (TextView) view.findViewById(R.id.type);
            amount = (TextView) view.findViewById(R.id.amt);
            status = (TextView) view.findViewById(R.id.status);
            transactionId = (TextView) view.findViewById(R.id.tranid);
            transferType = (TextView) view.findViewById(R.id.transfertype);
            timestamp = (TextView) view.findViewById(R.id.timestamp);
            shareIcon = (ImageView) view.findViewById(R.id.share);
            // The holder itself handles the share click and finds its record through
            // getAdapterPosition, not through the tag set in onBindViewHolder.
            view.findViewById(R.id.share).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.share:
                        try {
                            // getAdapterPosition is read again for each field, so every label
                            // refers to the record currently at this holder's position.
                            String bankName = Constants.bankNameLabel + transactions.get(getAdapterPosition()).getBank();
                            String bankAcNo = Constants.bankAccountNumberLabel + transactions.get(getAdapterPosition()).getAccountNumber();
                            String bankIfsc = Constants.bankIfscLabel + transactions.get(getAdapterPosition()).getIfsc();
                            String status = Constants.statusLabel + transactions.get(getAdapterPosition()).getStatus();
                            String amount = Constants.amountLabel + Constants.rupeeSymbol + transactions.get(getAdapterPosition()).getAmount();
                            String tranId = Constants.transactionIdLabel + transactions.get(getAdapterPosition()).getTransactionId();
                            String type = Constants.keyTypeUpper + transactions.get(getAdapterPosition()).getType();
                            // The timestamp is shown as day-month-year through formatDate, unlike
                            // the day-and-month form shown in the row.
                            String timestamp = Constants.timestampLabel + formatDate(transactions.get(getAdapterPosition()).getTimestamp());

                            // Builds one labeled line per field, in a fixed order, each ending
                            // with a newline.
                            String shareBody = bankName + "\n" + bankAcNo + "\n" + bankIfsc + "\n" + status + "\n" + amount + "\n" + tranId + "\n" + type + "\n" + timestamp + "\n";

                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        } catch (Exception e) {
                            // Any failure while building or launching the share shows a short
                            // centered toast instead of a chooser.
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
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Matching is case-insensitive and uses the default locale. The fields are tried in the order
     * status, bank, IFSC, account number, transaction id and amount, and the first match adds the
     * record, so a record is never added twice. An empty query restores all of fullList.
     */
    public void filter(String searchQuery) {
        try {
            searchQuery = searchQuery.toLowerCase(Locale.getDefault());
            transactions.clear();
            if (searchQuery.length() == 0) {
                transactions.addAll(fullList);
            } else {
                for (TransactionRecord data : fullList) {
                    if (data.getStatus().toLowerCase(Locale.getDefault()).contains(searchQuery)) {
                        transactions.add(data);
                    } else if (data.getBank().toLowerCase(Locale.getDefault()).contains(searchQuery)) {
                        transactions.add(data);
                    } else if (data.getIfsc().toLowerCase(Locale.getDefault()).contains(searchQuery)) {
                        transactions.add(data);
                    } else if (data.getAccountNumber().toLowerCase(Locale.getDefault()).contains(searchQuery)) {
                        transactions.add(data);
                    } else if (data.getTransactionId().toLowerCase(Locale.getDefault()).contains(searchQuery)) {
                        transactions.add(data);
                    } else if (data.getAmount().toLowerCase(Locale.getDefault()).contains(searchQuery)) {
                        transactions.add(data);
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
     * Parses text in the form year-month-day 'T' hour:minute:second and returns it as
     * day-month-year joined by hyphens. If parsing fails, the input is returned unchanged.
     */
    private String formatDate(String date) {
        String result = "";

        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date parsedDate = sdf1.parse(date);
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");

            result = sdf2.format(parsedDate);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            result = date;
        }
        return result;
    }
}
