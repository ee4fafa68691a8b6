/*
 * Shows fund-transfer statement rows in a RecyclerView, filters them by search text, and loads
 * further rows page by page when the list is scrolled to its end. Binding the last row calls
 * fetchTransactions, which sends a request through FundListHandler with this adapter as the
 * ValueCallback. onValue then appends the rows from the shared AppData.fundList to both the shown
 * list and the full list, or turns paging off. Paging is gated together by the static
 * Constants.isAutoRefresh flag, the progress dialog's showing state and the search query set by
 * filterTransactions. Each row's share link sends that row's fields as plain text.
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
import com.almeza.api.FundListHandler;
import com.almeza.callback.DataCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ReportRow;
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

public class FundTransferAdapter3 extends RecyclerView.Adapter<FundTransferAdapter3.FundTransferViewHolder> implements ValueCallback {
    public static final String TAG = FundTransferAdapter3.class.getSimpleName();
    DataCallback listener;
    private final Context context;
    /**
     * Set to this adapter in the constructor and handed to FundListHandler, so page responses come
     * back to onValue.
     */
    ValueCallback responseListener;
    private List<ReportRow> transactions;
    /**
     * This also marks a page request as in flight. bindTransaction asks for a page only while the
     * dialog is hidden, fetchTransactions shows it, and onValue hides it.
     */
    private ProgressDialog progressDialog;
    private List<ReportRow> allTransactions;
    private List<ReportRow> filteredTransactions;
    private int page_no = 0;
    private UserSession prefs;
    private LayoutInflater inflater;
    private String userFilter = "";
    /**
     * userFilter and typeFilter are set only by the constructor; both are sent with every page
     * request as the two search parameters.
     */
    private String typeFilter = "";
    private String dateFilter = "";
    /**
     * Holds the lowercased text of the last filterTransactions call; while it is non-empty,
     * reaching the last row fetches nothing.
     */
    private String searchQuery = "";

    /**
     * transactions is the live list that is shown and changed: filtering clears and refills it,
     * and paging appends to it. allTransactions holds the initial rows and every page added by
     * paging, and is the filter source.
     */
    public FundTransferAdapter3(Context context, List<ReportRow> transactions, DataCallback listener, String userFilter, String typeFilter) {
        this.context = context;
        this.transactions = transactions;
        this.listener=listener;
        this.responseListener = this;
        this.userFilter = userFilter;
        this.typeFilter = typeFilter;
        this.prefs = new UserSession(this.context);
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(false);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allTransactions = new ArrayList<>();
        // The filter source starts as a copy of the rows given, so when filterTransactions clears
        // transactions these rows are not lost.
        this.allTransactions.addAll(this.transactions);
        filteredTransactions = new ArrayList<>();
        this.filteredTransactions.addAll(this.transactions);
    }

    @Override
    public FundTransferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(FundTransferViewHolder holder, int position) {
        bindTransaction(holder, position);
    }

    /**
     * Inflates list_fundtransfer for each new holder; the holder's constructor finds the widgets
     * and wires up the share link.
     */
    public FundTransferViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fundtransfer, parent, false);
        return new FundTransferViewHolder(view);
    }

    public void bindTransaction (FundTransferViewHolder holder, int position) {
        try {
            if (transactions.size() > 0 && transactions != null) {
                //Setting the Data
                if (transactions.get(position).getAmount() != null && transactions.get(position).getAmount().length() > 0 && !transactions.get(position).getAmount().equals("null")) {
                    // The amount goes through Double and then BigDecimal.toPlainString so it never
                    // shows in exponent form: "10000000" becomes 1.0E7 and prints as "10000000",
                    // while "1500" prints as "1500.0". Text that is not a number throws
                    // NumberFormatException, which the outer catch records, and the rest of this
                    // row is not bound.
                    holder.debitText.setText(Constants.rupeeSymbol + BigDecimal.valueOf(Double.valueOf(transactions.get(position).getAmount())).toPlainString());
                } else {
                    // A null, empty or literal "null" amount leaves the debit field blank instead
                    // of showing the rupee symbol alone.
                    holder.debitText.setText("");
                }
                holder.modeText.setText(transactions.get(position).getReference());
                // The credit field follows the same rules and formatting as debit, but reads the
                // row's code value.
                if (transactions.get(position).getCode() != null && transactions.get(position).getCode().length() > 0 && !transactions.get(position).getCode().equals("null")) {
                    holder.creditText.setText(Constants.rupeeSymbol + BigDecimal.valueOf(Double.valueOf(transactions.get(position).getCode())).toPlainString());
                } else {
                    holder.creditText.setText("");
                }
                holder.nameText.setText("Payment By");
                holder.usernameText.setText(transactions.get(position).getRemark());
                // INVISIBLE rather than GONE keeps the balance's space in the layout for the
                // Vendor role; its text is still set below.
                if (prefs.getRole2().equals("Vendor")) {
                    holder.balanceText.setVisibility(View.INVISIBLE);
                } else {
                    holder.balanceText.setVisibility(View.VISIBLE);
                }
                holder.balanceText.setText(Constants.rupeeSymbol + transactions.get(position).getStatus());

                // A non-empty operator value is shown labelled as the transaction ID; an empty one
                // removes the field from the layout.
                if (transactions.get(position).getOperator().length() > 0) {
                    holder.txnIdText.setVisibility(View.VISIBLE);
                    holder.txnIdText.setText(transactions.get(position).getOperator() + " ( Txn. ID )");
                } else {
                    holder.txnIdText.setVisibility(View.GONE);
                }

              holder.infoText.setText(transactions.get(position).getMode());
                try {
                    // An empty or literal "null" timestamp is shown as it is, and anything else
                    // goes through formatTimestamp; if this check itself throws, the raw value is
                    // shown and the error recorded.
                    if (transactions.get(position).getNumber().equals("null") || transactions.get(position).getNumber().equals("")) {
                        holder.timeText.setText(transactions.get(position).getNumber());
                    } else {
                        holder.timeText.setText(formatTimestamp(transactions.get(position).getNumber()));
                    }
                } catch (Exception e) {
                    holder.timeText.setText(transactions.get(position).getNumber());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

            }

            // Binding the last row requests the next page, using the current row count as the
            // offset: 50 rows loaded sends "50". It only fires while auto-refresh is on, no page is
            // pending, no search query is active and at least 50 rows exist, so shorter lists never
            // page.
            if (position == getItemCount() - 1) {
                String datetime = Integer.toString(getItemCount());
                if (Constants.isAutoRefresh && !progressDialog.isShowing() && searchQuery.length() == 0 && getItemCount() >= 50) {
                    fetchTransactions(datetime, Constants.defaultBatchSize, userFilter, typeFilter, dateFilter);
                }
            }
        }catch (Exception e){
            // An error anywhere in binding is recorded, and the holder keeps whatever it displayed
            // before the failing step.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the live list, so the paging offset in bindTransaction equals the number of rows
        // currently shown.
        return transactions.size();
    }
    /**
     * As an inner class it reads the adapter's transactions, so the share text always matches the
     * current list at this holder's position.
     */
    public class FundTransferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView debitText;
        public TextView modeText;
        public TextView creditText;
        public ImageView iconImage;
        public TextView nameText;
        public TextView usernameText;
        public TextView balanceText;
        public TextView txnIdText;
        public TextView infoText;
        public TextView timeText;
        public TextView shareButton;

        public FundTransferViewHolder(View view) {
            super(view);
            debitText = (TextView) view.findViewById(R.id.list_debit);
            modeText = (TextView) view.findViewById(R.id.list_mode);
            creditText = (TextView) view.findViewById(R.id.list_credit);
            iconImage = (ImageView) view.findViewById(R.id.icon);
            nameText = (TextView) view.findViewById(R.id.list_firstname);
            usernameText = (TextView) view.findViewById(R.id.list_username);
            balanceText = (TextView) view.findViewById(R.id.list_balance);
            txnIdText = (TextView) view.findViewById(R.id.list_transid);
            infoText = (TextView) view.findViewById(R.id.list_info);
            timeText = (TextView) view.findViewById(R.id.list_time);
            shareButton = (TextView) view.findViewById(R.id.share);
            // The share link is the only widget given a click listener here.
            view.findViewById(R.id.share).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                if (view.getId() == R.id.share) {
                    try {
                        // The share text uses the raw credit, debit and balance strings rather
                        // than the BigDecimal form shown on the card, plus the formatted
                        // timestamp. getAdapterPosition returns -1 for a holder that is no longer
                        // bound, and get(-1) throws, so the user sees the R.string.something_try
                        // toast instead.
                        String shareBody = "Payment By : " + transactions.get(getAdapterPosition()).getRemark() + "\nPayment Mode : " + transactions.get(getAdapterPosition()).getReference() + "\nCREDIT : " + Constants.rupeeSymbol + transactions.get(getAdapterPosition()).getCode() + "\nDEBIT : " + Constants.rupeeSymbol + transactions.get(getAdapterPosition()).getAmount() + "\nBalance : " + Constants.rupeeSymbol + transactions.get(getAdapterPosition()).getStatus() + "\nTxn ID : " + transactions.get(getAdapterPosition()).getOperator() + "\nPayment Info : " + transactions.get(getAdapterPosition()).getMode() + "\nTimestamp : " + formatTimestamp(transactions.get(getAdapterPosition()).getNumber()) + "\n";
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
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
    // filters the list by the given text
    public void filterTransactions(String characterText) {
        try {
            // Lowercasing both the query and the fields with the default locale makes matching
            // case-insensitive: "Ab" becomes "ab" and matches a remark of "CAB".
            characterText = characterText.toLowerCase(Locale.getDefault());
            // Stored so that bindTransaction stops paging while a search is active.
            searchQuery = characterText;
            // The list is cleared and refilled in place rather than replaced, so the list the
            // caller passed in changes too.
            transactions.clear();
            // An empty query restores every row held, the paged ones included.
            if (characterText.length() == 0) {
                transactions.addAll(allTransactions);
            } else {
                // A row is kept if its remark, status, operator, mode, reference or amount
                // contains the query, and the else-if chain adds it at most once. The code and
                // timestamp fields are not searched. A null field throws here, and the catch
                // leaves only the rows matched so far, with no refresh.
                for (ReportRow ludo : allTransactions) {
                    if (ludo.getRemark().toLowerCase(Locale.getDefault()).contains(characterText)) {
                        transactions.add(ludo);
                    } else if (ludo.getStatus().toLowerCase(Locale.getDefault()).contains(characterText)) {
                        transactions.add(ludo);
                    }  else if (ludo.getOperator().toLowerCase(Locale.getDefault()).contains(characterText)) {
                        transactions.add(ludo);
                    }  else if (ludo.getMode().toLowerCase(Locale.getDefault()).contains(characterText)) {
                        transactions.add(ludo);
                    }  else if (ludo.getReference().toLowerCase(Locale.getDefault()).contains(characterText)) {
                        transactions.add(ludo);
                    }  else if (ludo.getAmount().toLowerCase(Locale.getDefault()).contains(characterText)) {
                        transactions.add(ludo);
                    }
                }
            }
            // A full refresh is used because rows may have been removed or added anywhere in the
            // list.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * page_no is the row offset and recordPerpage the page size. The request is sent only when the
     * network client reports a connection, and the dialog is shown first so that further binds of
     * the last row send nothing until onValue.
     */
    private void fetchTransactions(String page_no, String recordPerpage, String searchByUser, String searchByOperator, String searchByDate) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage("Please wait loading...");
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();

                Map<String, String> LoginPram = new HashMap<String, String>();
                // Parameter names come from UserSession getters, so the keys the server receives
                // are whatever those getters return.
                LoginPram.put(prefs.getApi(), prefs.getUserApiToken());
                LoginPram.put(prefs.getOffset(), page_no);
                LoginPram.put(prefs.getRow(), recordPerpage);
                LoginPram.put(prefs.getDateOne(), searchByUser);
                LoginPram.put(prefs.getDateTwo(), searchByOperator);
                LoginPram.put(prefs.getFormat(), prefs.getJsonFile());
                // The URL is built from the domain, a version path and the fund-received statement
                // action, and the reply is delivered to onValue through responseListener.
                FundListHandler.getInstance(context).sendRequest(responseListener, prefs.getDomain() + prefs.getV5() + Constants.actionFundReceivedStatement, LoginPram);

            } else {
                // When offline, a warning popup with no-op buttons is built and the progress
                // dialog stays hidden, so binding the last row again retries the request.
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
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onValue(String status, String error_msg) {
        try {
            // The dialog is hidden first, whatever the status, so a later bind of the last row can
            // request another page.
            hideProgress();
            // On "FUND", rows from AppData.fundList are appended and auto-refresh is turned
            // back on. This happens only while AppData.fundList holds at least
            // Constants.selectedTabIndex entries.
            if(status.equals("FUND")){
                if(AppData.fundList.size()>=Constants.selectedTabIndex) {
                    // The same rows go into both lists, so clearing a later search restores the
                    // paged rows as well.
                    transactions.addAll(AppData.fundList);
                    allTransactions.addAll(AppData.fundList);
                    Constants.isAutoRefresh = true;
                    notifyDataSetChanged();
                }
            }else if(status.equals("ELSE")){
                // ELSE turns auto-refresh off, so reaching the end fetches no more; in this class
                // only the FUND branch turns it back on.
                Constants.isAutoRefresh = false;
            }else{
                // Any other status shows error_msg in a warning popup and leaves the paging state
                // unchanged, so a request can be made again.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(error_msg)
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
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    private void showProgress() {
        // These guards keep show and dismiss from running twice on the same dialog.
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
     * Parses text matching yyyy-MM-dd'T'HH:mm:ss. Vendor, API Member and Member roles get the date
     * alone as day-month-year; other roles also get a second line with 12-hour time and the AM/PM
     * marker. parse reads only the leading match, so trailing text such as fractional seconds is
     * ignored; text that does not fit throws, and the error is recorded.
     */
    private String formatTimestamp(String inputLine){

        try {
            if (prefs.getRole2().equals("Vendor") || prefs.getRole2().equals("API Member") || prefs.getRole2().equals("Member")) {
                // New formatters are built on each call with the default locale and time zone, so
                // the AM/PM marker follows the device locale.
                Date date =new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(inputLine);
                inputLine = new SimpleDateFormat("dd-MM-yyyy").format(date);
            } else {
                Date date =new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(inputLine);
                inputLine = new SimpleDateFormat("dd-MM-yyyy\nhh:mm aa").format(date);
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // After a parse failure this is still the original text, so callers show the raw value.
        return inputLine;
    }
}
