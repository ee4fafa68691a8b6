/*
 * Shows fund-transfer ledger rows in a RecyclerView, one card per row with debit, credit, balance,
 * transaction ID, date and a share button, and loads further pages as the user scrolls. Binding
 * the last row can call sendTransactionRequest, which shows a blocking progress dialog and posts a
 * paged request through FundLedgerHandler. The adapter registers itself as the ValueCallback, so
 * the reply reaches onValue, which appends the rows cached in AppData.fundLedgerList to both the
 * shown list and originalItems. filter rebuilds the shown list from originalItems. Paging depends
 * on the progress dialog's showing state, on the two lists having equal sizes and on the static
 * Constants.isAutoRefresh flag, which every adapter reading it shares.
 */
package com.almeza.adapter;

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
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.FundLedgerHandler;
import com.almeza.callback.DataCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.LedgerRow;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own ValueCallback, so page replies are delivered to onValue on the same instance
 * that asked for them.
 */
public class FundTransferAdapter4 extends RecyclerView.Adapter<FundTransferAdapter4.TransactionViewHolder>
        implements ValueCallback {
    public static final String TAG = FundTransferAdapter4.class.getSimpleName();
    private final Context context;
    DataCallback listener;
    ValueCallback callback;
    /**
     * The caller's list object is kept by reference, so filter and onValue change that list in
     * place rather than a copy.
     */
    private List<LedgerRow> items;
    private List<LedgerRow> originalItems;
    private UserSession session;
    private ProgressDialog progressDialog;
    private LayoutInflater inflater;
    private int pageIndex = 0;
    private List<LedgerRow> backupItems;
    /**
     * The date range is fixed at construction and resent unchanged with every page request made
     * from bindItem.
     */
    private String startDate = "";
    private String endDate = "";
    private String status = "";

    public FundTransferAdapter4(Context context, List<LedgerRow> items, DataCallback listener
            , String startDate, String endDate) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // Routes replies from FundLedgerHandler back to this adapter's onValue.
        this.callback = this;
        this.startDate = startDate;
        this.endDate = endDate;
        this.session = new UserSession(context);
        this.progressDialog = new ProgressDialog(context);
        // The dialog cannot be dismissed by the user, and bindItem treats its showing state as a
        // request in flight. Only hideProgress in onValue clears that state and so allows the next
        // page.
        progressDialog.setCancelable(false);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // originalItems starts with the rows given at construction and also receives each loaded
        // page. Filtering, and clearing the filter, work from it.
        this.originalItems = new ArrayList<>();
        this.originalItems.addAll(this.items);
        this.backupItems = new ArrayList<>();
        this.backupItems.addAll(this.items);
    }

    @Override
    public FundTransferAdapter4.TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FundTransferAdapter4.TransactionViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Inflates list_fundtransfer with attachToRoot false, because RecyclerView adds the returned
     * view to the parent itself.
     */
    public TransactionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fundtransfer, parent, false);
        TransactionViewHolder viewHolder = new TransactionViewHolder(v1);
        return viewHolder;

    }

    /**
     * Fills one card from items at position and, when that is the last position, may ask for the
     * next page. Any exception thrown while binding is caught below and recorded, and the fields
     * after the failing one keep whatever the recycled view last held.
     */
    public void bindItem(TransactionViewHolder holder, final int position) {
        try {
            if (items.size() > 0 && items != null) {
                // The amount field feeds the debit column, and the code field feeds the credit
                // column below. An empty value, a null or the literal text "null" leaves the cell
                // blank. A numeric string goes through Double and BigDecimal.toPlainString, so
                // "10000000" becomes 1.0E7 and is printed as "10000000", not in scientific form.
                if (items.get(position).getAmount() != null && items.get(position).getAmount().length() > 0
                        && !items.get(position).getAmount().equals("null")) {
                    holder.debitText.setText(Constants.rupeeSymbol + BigDecimal.valueOf(Double.valueOf(items.get(position).getAmount())).toPlainString());
                } else {
                    holder.debitText.setText("");
                }
                holder.modeText.setText(items.get(position).getReference());
                if (items.get(position).getCode() != null && items.get(position).getCode().length() > 0
                        && !items.get(position).getCode().equals("null")) {
                    holder.creditText.setText(Constants.rupeeSymbol + BigDecimal.valueOf(Double.valueOf(items.get(position).getCode())).toPlainString());
                } else {
                    holder.creditText.setText("");
                }
                holder.nameText.setText(items.get(position).getNote());
                holder.userNameText.setText(items.get(position).getRemark());
                // The balance is printed as received, with only the currency symbol in front. It
                // is not parsed, unlike the debit and credit columns.
                holder.balanceText.setText(Constants.rupeeSymbol + items.get(position).getStatus());
                // The transaction ID line is hidden when the operator field is empty, so rows
                // without an ID take up less height.
                if (items.get(position).getOperator().length() > 0) {
                    holder.txnIdText.setVisibility(View.VISIBLE);
                    holder.txnIdText.setText(items.get(position).getOperator() + " ( Txn. ID )");
                } else {
                    holder.txnIdText.setVisibility(View.GONE);
                }
                holder.infoText.setText(items.get(position).getMode());

                try {
                    // The number field carries the timestamp. The text "null" and an empty value
                    // are shown as they are, and any other value is read as yyyy-MM-dd'T'HH:mm:ss
                    // and shown as dd-MM-yyyy, which drops the time of day.
                    if (items.get(position).getNumber().equals("null") || items.get(position).getNumber().equals("")) {
                        holder.timeText.setText(items.get(position).getNumber());
                    } else {
                        Date f1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(items.get(position).getNumber());
                        SimpleDateFormat d1 = new SimpleDateFormat("dd-MM-yyyy");
                        holder.timeText.setText(d1.format(f1));
                    }

                } catch (Exception e) {
                    // A timestamp that does not match the pattern falls back to its raw text, so
                    // the row still shows something.
                    holder.timeText.setText(items.get(position).getNumber());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            // Reaching the last row loads the next page when more data may be available
            if (position == getItemCount() - 1) {
                // The offset equals the number of rows already held, so the next page starts right
                // after the last one. With 50 rows loaded, the request asks from offset "50".
                String offset = Integer.toString(getItemCount());
                // Paging runs only when at least 50 rows are present, no page is pending, the list
                // is not filtered and the shared static flag is set. onValue clears that flag on
                // "ELSE", which stops any adapter from requesting more.
                if (Constants.isAutoRefresh && !progressDialog.isShowing() && getItemCount() == originalItems.size() && getItemCount() >= 50) {
                    sendTransactionRequest(offset, Constants.defaultBatchSize, startDate, endDate, status);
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
        // Counts the possibly filtered list, not originalItems, which is why a filtered list never
        // meets the paging condition in bindItem.
        return items.size();
    }

    /**
     * Rebuilds items from originalItems using a case-insensitive substring match in the default
     * locale. Remark, status, note, operator, mode, reference and amount are checked in that
     * order. The else-if chain adds a row at most once even when several fields match. An empty
     * query restores every row, and the credit and timestamp fields are not searched.
     */
    public void filter(String text) {
        try {
            text = text.toLowerCase(Locale.getDefault());
            items.clear();
            if (text.length() == 0) {
                items.addAll(originalItems);
            } else {
                for (LedgerRow listModel : originalItems) {
                    if (listModel.getRemark().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(listModel);
                    } else if (listModel.getStatus().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(listModel);
                    } else if (listModel.getNote().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(listModel);
                    } else if (listModel.getOperator().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(listModel);
                    } else if (listModel.getMode().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(listModel);
                    } else if (listModel.getReference().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(listModel);
                    } else if (listModel.getAmount().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(listModel);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts one page request, showing the progress dialog first so bindItem cannot start a second
     * request while this one is pending. Without a connection it builds a warning popup whose OK
     * and Cancel listeners do nothing, and it sends no request.
     */
    private void sendTransactionRequest(String offset, String row, String dateone, String datetwo, String status) {
        try {

            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage("Please wait loading...");
                // Places the loading dialog at the bottom of the window, so the list stays visible
                // above it while the next page loads.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                // Every parameter name is read from UserSession rather than written here, so the
                // keys sent depend on what the session returns. The values are the token, offset,
                // page size, date range and format.
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getOffset(), offset);
                params.put(session.getRow(), row);
                params.put(session.getDateOne(), dateone);
                params.put(session.getDateTwo(), datetwo);
                params.put(session.getFormat(), session.getJsonFile());

                // The endpoint is the session domain plus the V5 path plus the fund-transfer
                // statement action. The reply comes back through callback to onValue.
                FundLedgerHandler.getInstance(context).sendRequest(callback, session.getDomain() + session.getV5()
                        + Constants.actionFundTransferStatement, params);
            } else {
                PopupDialog.Builder builder = new PopupDialog.Builder(context);
                builder.setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel)).setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp),
                        IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles a page response. "FUND" appends the cached rows and keeps paging on. "ELSE" means
     * there are no more pages. Any other status shows the message in a dialog.
     */
    @Override
    public void onValue(String status, String message) {
        try {
            // The dialog is hidden before the status is checked, so any reply, even an error,
            // frees bindItem to request again.
            hideProgress();
            if (status.equals("FUND")) {
                // Rows are appended only when the cached list holds at least
                // Constants.selectedTabIndex entries.
                if (AppData.fundLedgerList.size() >= Constants.selectedTabIndex) {
                    items.addAll(AppData.fundLedgerList);
                    // The same rows go to both lists, so their sizes stay equal after an
                    // unfiltered load and the size check in bindItem keeps passing.
                    originalItems.addAll(AppData.fundLedgerList);
                    // Setting the shared flag to true allows paging to resume, including for any
                    // other adapter that reads it.
                    Constants.isAutoRefresh = true;
                    notifyDataSetChanged();
                }
            } else if (status.equals("ELSE")) {
                // No more pages to load
                Constants.isAutoRefresh = false;
            } else {
                // Any status other than "FUND" or "ELSE" builds a warning popup with the server
                // message. Its buttons have empty listeners.
                PopupDialog.Builder builder = new PopupDialog.Builder(context);
                builder.setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(context
                        .getString(R.string.oops))
                        .setMessage(message).setNegativeText(context.getResources()
                        .getString(R.string.cancel)).setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources()
                                .getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat
                        .getDrawable(context, R.drawable.ic_warning_black_24dp),
                        IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing checks here and in hideProgress make repeated show or dismiss calls harmless.
     */
    private void showProgress() {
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
     * Converts an ISO-style timestamp to dd-MM-yyyy for the share text. If parsing fails it
     * returns the input unchanged, so "null" stays "null".
     */
    private String formatDate(String date) {
        String output = date;
        try {
            Date f1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(output);
            SimpleDateFormat d1 = new SimpleDateFormat("dd-MM-yyyy");
            output = d1.format(f1);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Holds the card's views, which are looked up once per inflated card. It listens for clicks
     * only on the share view.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView debitText, modeText, creditText, txnIdText, infoText, nameText, userNameText, balanceText, timeText,
                shareButton;
        public ImageView icon;

        public TransactionViewHolder(View itemView) {
            super(itemView);

            debitText = (TextView) itemView.findViewById(R.id.list_debit);
            modeText = (TextView) itemView.findViewById(R.id.list_mode);
            creditText = (TextView) itemView.findViewById(R.id.list_credit);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            nameText = (TextView) itemView.findViewById(R.id.list_firstname);
            userNameText = (TextView) itemView.findViewById(R.id.list_username);
            balanceText = (TextView) itemView.findViewById(R.id.list_balance);
            txnIdText = (TextView) itemView.findViewById(R.id.list_transid);
            infoText = (TextView) itemView.findViewById(R.id.list_info);
            timeText = (TextView) itemView.findViewById(R.id.list_time);
            shareButton = (TextView) itemView.findViewById(R.id.share);
            itemView.findViewById(R.id.share).setOnClickListener(this);
        }

        /**
         * Builds a plain-text summary of the clicked row and offers it through the system share
         * sheet. Credit and debit are sent as their raw strings, not in the BigDecimal form shown
         * on the card. When getAdapterPosition returns -1 because the card has no position,
         * items.get throws and the inner catch shows a short error toast.
         */
        @Override
        public void onClick(View view) {
            try {
                if (view.getId() == R.id.share) {
                    try {
                        String shareBody = "Name ( ID ) : " + items.get(getAdapterPosition()).getNote() + "\n" +
                                "UserName : " + items.get(getAdapterPosition()).getRemark() + "\n" + "Payment Mode : " + items.get(getAdapterPosition()).getReference() + "\n" +
                                "CREDIT : " + Constants.rupeeSymbol + items.get(getAdapterPosition()).getCode() + "\n" +
                                "DEBIT : " + Constants.rupeeSymbol + items.get(getAdapterPosition()).getAmount()
                                + "\n" +
                                "Balance : " + Constants.rupeeSymbol + items.get(getAdapterPosition()).getStatus() + "\n" +
                                "Txn ID : " + items.get(getAdapterPosition()).getOperator() + "\n" +
                                "Payment Info : " + items.get(getAdapterPosition()).getMode() + "\n" +
                                "Timestamp : " + formatDate(items.get(getAdapterPosition()).getNumber()) + "\n";
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        // The chooser lets the user pick a target app for each share, and it lists
                        // every app that can receive plain text.
                        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast toast = Toast.makeText(context,
                                context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

}
