/*
 * RecyclerView adapter that shows a paged fund-transfer ledger: each LedgerRow becomes one card
 * with credit, debit, balance, transaction ID, payment info and date, plus a share button that
 * sends the row as plain text. Binding the last row triggers fetchTransactions, which posts
 * offset, batch size and date range through FundLedgerHandler and passes the adapter itself as the
 * ValueCallback. onValue then appends the delivered page from AppData.fundLedgerList, or stops
 * paging, or shows an error popup. filter narrows the visible list against fullList. The progress
 * dialog's visibility doubles as the request-in-flight flag, and the static
 * Constants.isAutoRefresh gates whether paging runs at all.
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
 * Binds LedgerRow getters to views by position, so which getter fills which view is defined in
 * bindItem, not by the getter names: getAmount is the debit, getCode the credit, getStatus the
 * balance and getNumber the timestamp.
 */
public class FundTransferAdapter2 extends RecyclerView.Adapter<FundTransferAdapter2.ViewHolder> implements ValueCallback        {
    public  static  final String TAG = FundTransferAdapter2.class.getSimpleName();
    private final Context context;
    /**
     * The list the caller passed in, not a copy; filter clears and refills this same object, so
     * the caller's list changes too.
     */
    private List<LedgerRow> items;
    private List<LedgerRow> fullList;
    private List<LedgerRow> backupList;
    private UserSession session;
    private LayoutInflater inflater;
    private ProgressDialog progressDialog;
    private int pageCount = 0;
    /**
     * Stored so each later page request repeats the date range the adapter was built with.
     */
    private String startDate = "";
    private String endDate = "";
    private String status = "";

    DataCallback listener;
    ValueCallback callback;

    public FundTransferAdapter2(Context ctx, List<LedgerRow> arrayList, DataCallback listener, String startDate, String endDate) {
        this.context = ctx;
        this.items = arrayList;
        this.listener = listener;
        this.callback = this;
        this.startDate = startDate;
        this.endDate = endDate;
        this.session = new UserSession(ctx);
        // Not cancelable, so while a page request is pending the user cannot dismiss it, and
        // isShowing stays true until onValue hides it.
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setCancelable(false);
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The rows present at construction. Rows appended later by onValue go into it as well,
        // so an empty filter query restores every loaded row.
        this.fullList =  new ArrayList<LedgerRow>();
        this.fullList.addAll(items);
        this.backupList =  new ArrayList<LedgerRow>();
        this.backupList.addAll(items);
    }

    @Override
    public FundTransferAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder( FundTransferAdapter2.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public FundTransferAdapter2.ViewHolder inflateViewHolder(ViewGroup parent,
                                                             int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fundtransfer, parent, false);
        return new FundTransferAdapter2.ViewHolder(view);
    }

    /**
     * Formats one row and, when position is the last index, may start loading the next page; any
     * exception is logged to Crashlytics and the rest of that call is skipped, including the
     * paging check.
     */
    public void bindItem(final FundTransferAdapter2.ViewHolder holder,
                               int position) {
        try {
            if (items.size() > 0) {
                if (items != null) {
                    // The amount string goes through Double and BigDecimal.toPlainString so large
                    // values are not shown in exponent form: "10000000" parses to 1.0E7 and prints
                    // as "10000000", while "1500" prints as "1500.0".
                    if (items.get(position).getAmount() != null && items.get(position).getAmount().length() > 0 && !items.get(position).getAmount().equals("null"))
                        holder.debitView.setText(Constants.rupeeSymbol + BigDecimal.valueOf(Double.valueOf(items.get(position).getAmount())).toPlainString());
                    else
                        holder.debitView.setText("");
                    holder.modeView.setText(items.get(position).getReference());
                    // Credit uses the same empty and literal "null" checks as the debit; either
                    // failing leaves the view blank rather than showing a symbol alone.
                    if (items.get(position).getCode() != null && items.get(position).getCode().length() > 0 && !items.get(position).getCode().equals("null"))
                        holder.creditView.setText(Constants.rupeeSymbol + BigDecimal.valueOf(Double.valueOf(items.get(position).getCode())).toPlainString());
                    else
                        holder.creditView.setText("");
                    holder.nameView.setText(items.get(position).getNote());
                    holder.userNameView.setText(items.get(position).getRemark());
                    // The balance is shown raw with the currency symbol and is not passed through
                    // the number formatting used for credit and debit.
                    holder.balanceView.setText(Constants.rupeeSymbol + items.get(position).getStatus());
                    // An empty transaction ID hides the view with GONE so the card collapses
                    // instead of leaving a blank line.
                    if (items.get(position).getOperator().length() > 0) {
                        holder.transIdView.setVisibility(View.VISIBLE);
                        holder.transIdView.setText(items.get(position).getOperator() + " ( Txn. ID )");
                    } else
                        holder.transIdView.setVisibility(View.GONE);
                    holder.infoView.setText(items.get(position).getMode());
                    try {
                        // The timestamp is expected as yyyy-MM-dd'T'HH:mm:ss and shown as
                        // dd-MM-yyyy, dropping the time; the literal "null" or an empty string is
                        // shown unchanged.
                        if(!items.get(position).getNumber().equals("null") && !items.get(position).getNumber().equals("")) {
                            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(items.get(position).getNumber());
                            SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
                            holder.timeView.setText(output.format(date));
                        } else {
                            holder.timeView.setText(items.get(position).getNumber());
                        }
                    } catch (Exception e) {
                        holder.timeView.setText(items.get(position).getNumber());
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
            // Load the next page once the last row is bound
            if (position == getItemCount() - 1) {
                // The item count doubles as the offset for the next page: with 50 rows loaded,
                // binding position 49 requests rows starting at "50".
                String lastId = Integer.toString(getItemCount());
                // Paging only runs while the shared auto-refresh flag is on, no page is pending, the
                // list is not filtered and at least 50 rows are loaded.
                if (Constants.isAutoRefresh && !progressDialog.isShowing() && getItemCount() == fullList.size() && getItemCount() >= 50)
                    fetchTransactions(lastId, Constants.defaultBatchSize, startDate, endDate, status);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Counts the visible list, which after filtering can be smaller than fullList; bindItem relies
     * on that difference to skip paging while filtered.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds one card's views; only the share view gets a click listener, and onClick reads the row
     * at its current adapter position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView debitView;
        public TextView modeView;
        public TextView creditView;
        public ImageView iconView;
        public TextView nameView;
        public TextView userNameView;
        public TextView balanceView;
        public TextView transIdView;
        public TextView infoView;
        public TextView timeView;
        public TextView shareView;

        public ViewHolder(View view) {
            super(view);
            debitView = (TextView) view.findViewById(R.id.list_debit);
            modeView = (TextView) view.findViewById(R.id.list_mode);
            creditView = (TextView) view.findViewById(R.id.list_credit);
            iconView = (ImageView) view.findViewById(R.id.icon);
            nameView = (TextView) view.findViewById(R.id.list_firstname);
            userNameView = (TextView) view.findViewById(R.id.list_username);
            balanceView = (TextView) view.findViewById(R.id.list_balance);
            transIdView = (TextView) view.findViewById(R.id.list_transid);
            infoView = (TextView) view.findViewById(R.id.list_info);
            timeView = (TextView) view.findViewById(R.id.list_time);
            shareView = (TextView) view.findViewById(R.id.share);
            // The holder itself is the listener, so onClick can resolve the row through
            // getAdapterPosition.
            view.findViewById(R.id.share).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.share:
                        try {
                            // The shared text uses the raw strings for credit, debit and balance,
                            // not the formatted values on screen; only the timestamp goes through
                            // formatDate.
                            String shareData = "Name ( ID ) : " + items.get(getAdapterPosition()).getNote() + "\n" +
                                    "UserName : " + items.get(getAdapterPosition()).getRemark() + "\n" +
                                    "Payment Mode : " + items.get(getAdapterPosition()).getReference() + "\n" +
                                    "CREDIT : " + Constants.rupeeSymbol + items.get(getAdapterPosition()).getCode() + "\n" +
                                    "DEBIT : " + Constants.rupeeSymbol + items.get(getAdapterPosition()).getAmount() + "\n" +
                                    "Balance : " + Constants.rupeeSymbol + items.get(getAdapterPosition()).getStatus() + "\n" +
                                    "Txn ID : " + items.get(getAdapterPosition()).getOperator() + "\n" +
                                    "Payment Info : " + items.get(getAdapterPosition()).getMode() + "\n" +
                                    "Timestamp : " + formatDate(items.get(getAdapterPosition()).getNumber()) + "\n";
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, shareData);
                            sendIntent.setType("text/plain");
                            // Wrapping the send intent in a chooser lets the user pick the target
                            // app; any exception here, including a holder whose adapter position
                            // is -1, ends in a short centered toast instead.
                            context.startActivity(Intent.createChooser(sendIntent, "Share via"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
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
     * Matching is case-insensitive using the default locale; the query "upi", for example, keeps
     * any row whose mode, remark or another checked field contains "UPI".
     */
    public void filter(String query) {
        try {
            query = query.toLowerCase(Locale.getDefault());
            // Clearing first means each call rebuilds the visible list from fullList, so narrowing
            // or widening a query never compounds the earlier result.
            items.clear();
            if (query.length() == 0) {
                items.addAll(fullList);
            } else {
                // The else-if chain adds a row at most once even if several fields match; the
                // credit field and the timestamp are not searched.
                for (LedgerRow wp : fullList)  {
                    if (wp.getRemark().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(wp);
                    } else if (wp.getStatus().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(wp);
                    } else if (wp.getNote().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(wp);
                    } else if (wp.getOperator().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(wp);
                    } else if (wp.getMode().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(wp);
                    } else if (wp.getReference().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(wp);
                    } else if (wp.getAmount().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(wp);
                    }
                }
            }
            // A full refresh is used because the visible list may have shrunk or grown
            // arbitrarily.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends one page request; the response arrives later through onValue, which is where the
     * progress dialog is hidden and the page appended.
     */
    private void fetchTransactions(String lastId, String batchSize, String startDate, String endDate, String status) {
        try {
            // With no connection only a warning popup appears and no request is made; the
            // auto-refresh flag is left as it was, so binding the last row again tries another
            // fetch.
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage("Please wait loading...");
                // Placing the dialog at the bottom keeps the bound rows above it visible while the
                // next page loads.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                // Showing the dialog before sending marks the request as in flight, so bindItem's
                // isShowing check blocks a duplicate request while the last row is rebound.
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                // Parameter keys come from the session, not from literals here; the values are the
                // user's token, offset, batch size, both dates and the response format.
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getOffset(), lastId);
                params.put(session.getRow(), batchSize);
                params.put(session.getDateOne(), startDate);
                params.put(session.getDateTwo(), endDate);
                params.put(session.getFormat(), session.getJsonFile());
                FundLedgerHandler requestHandler = FundLedgerHandler.getInstance(context);
                // The endpoint is built from the session's domain and version path plus the
                // fund-transfer statement action.
                requestHandler.sendRequest(callback, session.getDomain() + session.getV5() + Constants.actionFundTransferStatementDmr, params);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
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
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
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

    @Override
    public void onValue(String result, String message) {
        try {
            hideProgress();
            // Result "FUND" means a page was delivered into AppData.fundLedgerList, "ELSE" means
            // paging should stop, and any other result is shown to the user with the message text.
            if (result.equals("FUND")) {
                // Append the page the response delivered
                if (AppData.fundLedgerList.size() >= Constants.selectedTabIndex) {
                    // The new page is appended to items and to fullList.
                    items.addAll(AppData.fundLedgerList);
                    // Adding to fullList as well keeps the unfiltered count equal to the visible
                    // count, which bindItem needs for the next paging check to pass.
                    fullList.addAll(AppData.fundLedgerList);
                    // Re-enables paging so the new last row can request the page after it.
                    Constants.isAutoRefresh = true;
                    notifyDataSetChanged();
                }
            } else if (result.equals("ELSE")) {
                // Clearing the shared flag stops every later paging attempt until something sets
                // it back to true.
                Constants.isAutoRefresh = false;
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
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
     * The guard makes repeated calls harmless, so a second request cannot stack another show on an
     * already visible dialog.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Called first in onValue so the in-flight flag clears for every result, including errors.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Used only for the share text; it turns the yyyy-MM-dd'T'HH:mm:ss form into dd-MM-yyyy.
     */
    private String formatDate(String date) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(date);
            SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
            return output.format(d);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // On any parse failure the input is returned as is, so a null or "null" timestamp
            // still appears in the shared text.
            return date;
        }
    }

}
