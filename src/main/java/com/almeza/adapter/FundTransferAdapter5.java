/*
 * Shows a sticky-header list of fund transfer statement rows and fetches more pages from the
 * server as the user scrolls to the end. getView binds each StatementRow into a recycled row
 * layout. When the last row is reached it calls requestStatement, which shows a blocking progress
 * dialog and sends the request through FundStatementHandler with this adapter as the callback.
 * onValue then hides the dialog and does one of three things: it appends the page held in the
 * shared AppData.fundStatementList to both items and allItems, it clears the shared
 * Constants.isAutoRefresh flag, or it shows the returned message in a popup. filter rebuilds items
 * from allItems, and each row's share button sends a plain-text summary of that row through
 * Intent.ACTION_SEND.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.DataCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.StatementRow;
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

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FundTransferAdapter5 extends com.nhaarman.listviewanimations.ArrayAdapter<String> implements View.OnClickListener, ValueCallback, StickyListHeadersAdapter {

    public static final String TAG = FundTransferAdapter5.class.getSimpleName();
    DataCallback callback;
    private final Context context;
    /**
     * The list the view displays. It is the same list object the caller passed in, so filter and
     * onValue also change the caller's list.
     */
    private List<StatementRow> items;
    private List<StatementRow> backupItems;
    /**
     * Holds every row fetched so far, unfiltered. filter reads from it and onValue appends each
     * new page to it, so its size matches items.size() only when no search is narrowing the view.
     */
    private List<StatementRow> allItems;
    private LayoutInflater inflater;
    /**
     * Non-cancelable dialog shown while a page request is in flight. getView checks isShowing, so
     * no second request is sent until onValue hides it.
     */
    private ProgressDialog progressDialog;
    /**
     * Always this adapter, set in the constructor, so server responses arrive in onValue.
     */
    ValueCallback responseHandler;
    private UserSession prefs;
    private int offset = 0;
    /**
     * dateFrom, dateTo and status are kept from the constructor and sent with every page request.
     */
    private String dateFrom = "";
    private String dateTo = "";
    private String status = "";
    /**
     * Chooses the endpoint in requestStatement: "Main" versus any other value.
     */
    private String source = "";

    /**
     * Keeps the caller's list as items without copying it, but fills allItems and backupItems with
     * their own copies, so clearing items in filter does not lose rows. The list must be non-null,
     * since addAll reads it.
     */
    public FundTransferAdapter5(Context context, List<StatementRow> items, DataCallback callback, String dateOne, String dateTwo, String st, String source) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        responseHandler = this;
        this.dateFrom = dateOne;
        this.dateTo = dateTwo;
        this.status = st;
        this.source = source;
        prefs = new UserSession(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList<StatementRow>();
        allItems.addAll(items);
        backupItems = new ArrayList<StatementRow>();
        backupItems.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder = null;
        // The row views are inflated and looked up only when no recycled view is given; otherwise
        // the holder stored in the view's tag is reused. The share listener is attached once per
        // inflated view, and the row it acts on comes from the tag set further down.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_fundtransfer_down, parent, false);
            itemHolder = new ItemHolder();
            itemHolder.paymentBy = (TextView) convertView.findViewById(R.id.list_paymentby);
            itemHolder.userName = (TextView) convertView.findViewById(R.id.list_username);
            itemHolder.mobileNumber = (TextView) convertView.findViewById(R.id.list_mn);
            itemHolder.charged = (TextView) convertView.findViewById(R.id.list_charged);
            itemHolder.transactionId = (TextView) convertView.findViewById(R.id.list_transid);
            itemHolder.requestId = (TextView) convertView.findViewById(R.id.list_reqid);
            itemHolder.time = (TextView) convertView.findViewById(R.id.list_time);
            itemHolder.status = (TextView) convertView.findViewById(R.id.list_status);
            itemHolder.amount = (TextView) convertView.findViewById(R.id.list_amt);
            itemHolder.shareButton = (TextView) convertView.findViewById(R.id.share);
            itemHolder.shareButton.setOnClickListener(this);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        try {
            if (items.size() > 0 && items != null) {
                // The getCreatedOn value is parsed as a number. If it is positive it is shown in
                // red with the debit suffix; otherwise a positive getUpdatedOn value is shown in
                // green with the credit suffix; otherwise the field is blanked. A value that does
                // not parse throws to the outer catch, which ends binding for this row.
                if (Double.parseDouble(items.get(position).getCreatedOn()) > 0) {
                    itemHolder.charged.setText(Constants.rupeeSymbol + items.get(position).getCreatedOn() + Constants.debitSuffix);
                    itemHolder.charged.setTextColor(Color.parseColor("#FFFF0000"));
                } else if (Double.parseDouble(items.get(position).getUpdatedOn()) > 0) {
                    itemHolder.charged.setText(Constants.rupeeSymbol + items.get(position).getUpdatedOn() + Constants.creditSuffix);
                    itemHolder.charged.setTextColor(Color.parseColor("#32C24D"));
                } else {
                    itemHolder.charged.setText("");
                }
                itemHolder.status.setText(items.get(position).getAddress());
                // Going through BigDecimal keeps the amount out of exponent form: 10000000 parses
                // to a double that prints as 1.0E7, toPlainString turns it back into 10000000, and
                // 150.5 stays 150.5.
                itemHolder.amount.setText(Constants.rupeeSymbol + BigDecimal.valueOf(Double.valueOf(items.get(position).getPincode())).toPlainString());
                itemHolder.paymentBy.setText("Payment By : " + items.get(position).getName());
                itemHolder.userName.setText(items.get(position).getEmail());
                itemHolder.mobileNumber.setText(items.get(position).getMobile());
                // An empty transaction id hides the line with GONE so it takes no space. A
                // recycled row is made visible again when a value exists.
                if (items.get(position).getCity().length() > 0) {
                    itemHolder.transactionId.setVisibility(View.VISIBLE);
                    itemHolder.transactionId.setText("Txn. ID : " + items.get(position).getCity());
                } else {
                    itemHolder.transactionId.setVisibility(View.GONE);
                }
                itemHolder.requestId.setText(items.get(position).getState());
                try {
                    // The literal text "null" and the empty string skip parsing and are shown as
                    // they are.
                    if (!items.get(position).getCode().equals("null") && !items.get(position).getCode().equals("")) {
                        // The pattern has no zone, so the text is read in the device's default
                        // time zone and printed in that same zone, which leaves the clock time
                        // unchanged.
                        Date mDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(items.get(position).getCode());
                        // The input is 24-hour time. The output puts day-month-year above 12-hour
                        // time, with an AM/PM marker.
                        SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy\nhh:mm:ss aa");
                        itemHolder.time.setText(displayFormat.format(mDate));
                    } else {
                        itemHolder.time.setText(items.get(position).getCode());
                    }
                } catch (Exception ex) {
                    // Text that does not match the pattern is shown raw instead of being left
                    // blank.
                    itemHolder.time.setText(items.get(position).getCode());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    ex.printStackTrace();
                }
                // onClick reads this tag to find the row whose share button was pressed. It is set
                // on every bind because recycled views move between positions.
                itemHolder.shareButton.setTag(position);
            }
            // Load the next page once the last row is shown
            if (position == getCount() - 1) {
                // The current row count is the offset of the next page: with 100 rows shown, the
                // request starts at row 100.
                String newOffset = Integer.toString(getCount());
                // Paging runs only while the shared auto-refresh flag is on and at least 100 rows
                // are present, no page request is pending and the list is not filtered. onValue
                // turns the flag off when the server has no more rows.
                if (Constants.isAutoRefresh && getCount() >= 100 && !progressDialog.isShowing() && getCount() == allItems.size())
                    requestStatement(newOffset, Constants.defaultBatchSize, dateFrom, dateTo, status);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
        return convertView;
    }

    /**
     * Each header is an inflated list_header view with nothing bound to it. The holder only gives
     * recycled header views the same tag path.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_header, parent, false);
            holder = new HeaderHolder();
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        return convertView;
    }

    /**
     * Groups rows into blocks of 100 under one header: positions 0 to 99 give id 0, and 100 to 199
     * give id 1.
     */
    @Override
    public long getHeaderId(int position) {
        return position / 100;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onClick(final View view) {
        try {
            // The tag is the position set in getView. A view without an integer tag makes the cast
            // throw, and the outer catch records it.
            int position = (int) view.getTag();
            switch (view.getId()) {
                case R.id.share:
                    try {
                        // The summary labels each field and formats the time with formatTimestamp,
                        // so the shared time has no seconds and no line break, unlike the row
                        // display.
                        String strShareSuccess = "Payment By : " + items.get(position).getName() + "\nMobile : " + items.get(position).getMobile()
                                + "\nUser Name : " + items.get(position).getEmail() + "\nPaymentMode : " + items.get(position).getAddress() +
                                "\nBalance : " + Constants.rupeeSymbol + items.get(position).getPincode()
                                + "\nCREDIT : " + Constants.rupeeSymbol + items.get(position).getUpdatedOn() + "\nDEBIT : " + Constants.rupeeSymbol + items.get(position).getCreatedOn()
                                + "\nTxn ID : " + items.get(position).getCity() + "\nPayment Info : " + items.get(position).getState() + "\nTimestamp : " + formatTimestamp(items.get(position).getCode()) + "\n";
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, strShareSuccess);
                        // createChooser lets the user pick the receiving app each time. Any
                        // failure while building or starting it shows a short centered toast
                        // instead.
                        context.startActivity(Intent.createChooser(sendIntent, "Share via"));
                    } catch (Exception ex) {
                        ex.printStackTrace();

                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    break;
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    // Keeps the rows where any field contains the given text
    public void filter(String charText) {
        // Matching is case-insensitive in the default locale and checks eight fields in order. A
        // row is added at most once, at its first matching field, and rows keep their order from
        // allItems. An empty search restores every row.
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            items.clear();
            if (charText.length() == 0) {
                items.addAll(allItems);
            } else {
                for (StatementRow wp : allItems) {
                    if (wp.getEmail().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getMobile().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getState().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getCity().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getPincode().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getUpdatedOn().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getCreatedOn().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Sends one page request if the device is online; otherwise it shows a no-connection popup
     * whose button listeners are empty. The parameter names in the request are whatever the
     * UserSession getters return.
     */
    private void requestStatement(String offset, String limit, String dateFrom, String dateTo, String uid) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage("Please wait loading...");
                // Placing the dialog at the bottom keeps the rows already loaded visible while the
                // next page loads.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                // Shown before sending, so getView's isShowing check blocks repeat requests until
                // onValue hides the dialog.
                showProgress();
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put(prefs.getApi(), prefs.getUserApiToken());
                dataMap.put(prefs.getOffset(), offset);
                dataMap.put(prefs.getRow(), limit);
                dataMap.put(prefs.getDateOne(), dateFrom);
                dataMap.put(prefs.getDateTwo(), dateTo);
                dataMap.put(prefs.getUsername(), uid);
                dataMap.put(prefs.getFormat(), prefs.getJsonFile());
                // With source "Main" the URL is the stored domain and version path plus the
                // statement action. Any other source sends to the Dmr action constant as it is.
                if (this.source.equals("Main"))
                    com.almeza.api.FundStatementHandler.getInstance(context).sendRequest(responseHandler, prefs.getDomain() + prefs.getV5() + Constants.actionFundTransferStatementDownline, dataMap);
                else
                    com.almeza.api.FundStatementHandler.getInstance(context).sendRequest(responseHandler, Constants.actionFundTransferStatementDownlineDmr, dataMap);

            } else {
                PopupDialog.Builder builder = new PopupDialog.Builder(context);
                builder.setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }

    }

    /**
     * Guarded, so a call while the dialog is already visible does nothing.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Converts a 24-hour timestamp into day-month-year with 12-hour time and minutes only, for the
     * share text; hour 14, minute 5 becomes 02:05 PM. Text that fails to parse, such as "null", is
     * returned unchanged.
     */
    private String formatTimestamp(String strDateTime) {
        try {
            Date mDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(strDateTime);

            SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            return displayFormat.format(mDate);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
        return strDateTime;
    }

    /**
     * Dismisses only when the dialog is shown, so onValue can call it for every response.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Receives the response to each request this adapter sends. The dialog is hidden first, so the
     * paging guard in getView opens again whatever the outcome.
     */
    @Override
    public void onValue(String key, String value) {
        try {
            hideProgress();
            // "FUND" appends the fetched page to items and re-enables paging.
            if (key.equals("FUND")) {
                // The page is appended only when the shared list holds at least
                // Constants.selectedTabIndex entries. Otherwise the lists and the paging flag stay
                // as they were.
                if (AppData.fundStatementList.size() >= Constants.selectedTabIndex) {
                    // The page goes into both lists, so items and allItems keep the same size and
                    // getView can keep paging.
                    items.addAll(AppData.fundStatementList);
                    allItems.addAll(AppData.fundStatementList);
                    Constants.isAutoRefresh = true;
                    notifyDataSetChanged();
                }
            } else if (key.equals("ELSE")) {
                Constants.isAutoRefresh = false;
            } else {
                // Any other key shows value as the message of a warning popup whose button
                // listeners are empty.
                PopupDialog.Builder builder = new PopupDialog.Builder(context);
                builder.setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(value)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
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
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Kept in the row's tag, so findViewById runs once per inflated row.
     */
    private static class ItemHolder {
        public TextView amount;
        public TextView status;
        public TextView paymentBy, userName, mobileNumber;
        public TextView charged;
        public TextView time;
        public TextView transactionId;
        public TextView requestId;
        public TextView shareButton;
    }

    private static class HeaderHolder {
    }
}
