/*
 * Shows the user's wallet transfer history as a paged sticky-header list. getView binds each
 * PaymentRecord as a sent or received row. When the last row is drawn, getView may call
 * sendRequest for the next page, and the network reply returns through onValue, which appends rows
 * and redraws. The loading flag keeps one page request outstanding at a time, and the shared
 * Constants.isAutoRefresh flag decides whether paging goes on. filterItems narrows items to
 * matching rows, which pauses paging until the filter is cleared.
 */
package com.almeza.adapter;

import com.almeza.config.Holders;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.WalletTransferListRequest;
import com.almeza.callback.DataCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.PaymentRecord;
import com.almeza.prefs.UserSession;
import com.almeza.util.DateUtils;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class WalletAdapter extends ArrayAdapter<String> implements View.OnClickListener, ValueCallback ,StickyListHeadersAdapter {
    public static final String TAG = WalletAdapter.class.getSimpleName();
    DataCallback listener;
    /**
     * callback is this adapter itself; it is passed with each page request so that the reply
     * arrives in onValue.
     */
    ValueCallback callback;
    private ProgressDialog progressDialog;
    private final Context context;
    private LayoutInflater inflater;
    private UserSession requestHelper;
    private List<PaymentRecord> items;
    /**
     * Only filterItems reads this copy. Rows appended later by paging are added to it as well, so
     * clearing a filter brings back every loaded row.
     */
    private List<PaymentRecord> allItems;
    private int offset = 0;
    /**
     * loading is set once a page request has been handed off, and it is cleared at the start of
     * onValue whatever the reply.
     */
    private boolean loading = false;
    private List<PaymentRecord> backupItems;
    /**
     * These four values come from the constructor, where value becomes searchType and status
     * becomes searchValue. They are passed unchanged to sendRequest for every page.
     */
    private String fromDate = "";
    private String searchType = "";
    private String searchValue = "";
    private String toDate = "";

    public WalletAdapter(Context context, List<PaymentRecord> items, DataCallback holdersListener, String fromDate, String toDate, String value, String status) {
        this.context = context;
        this.items = items;
        this.listener = holdersListener;
        this.callback = this;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.searchType = value;
        this.searchValue = status;
        requestHelper = new UserSession(this.context);
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList<>();
        // These are copies made at construction; onValue also appends each later page to allItems.
        allItems.addAll(this.items);
        backupItems = new ArrayList<>();
        backupItems.addAll(this.items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_wallet, parent, false);
            holder = new ItemHolder();
            holder.typeView = (TextView) convertView.findViewById(R.id.recv_send);
            holder.amountView = (TextView) convertView.findViewById(R.id.amt);
            holder.partyView = (TextView) convertView.findViewById(R.id.from_to);
            holder.summaryView = (TextView) convertView.findViewById(R.id.summary);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        try {
            if (items.size() > 0 && items != null) {
                // The sign of getCustomerId decides the row kind. For example "-250" is below
                // zero, so the minus is stripped and the row reads "- " + rupee symbol + "250" in
                // red, as money sent to getDate. "250" reads "+ " + rupee symbol + "250" in green,
                // as money received from getMode. A value that does not parse as a number throws,
                // which skips the rest of this try, including the paging check below.
                if (Double.parseDouble(items.get(position).getCustomerId()) < 0) {
                    String amount = items.get(position).getCustomerId();
                    amount = amount.replace("-", "");
                    holder.amountView.setText("- " + Constants.rupeeSymbol + amount);
                    holder.amountView.setTextColor(Color.parseColor(Constants.colorRed));
                    holder.typeView.setText(context.getResources().getString(R.string.money_send));
                    holder.partyView.setText(context.getResources().getString(R.string.To) + " : " + items.get(position).getDate());
                } else {
                    holder.amountView.setText("+ " + Constants.rupeeSymbol + items.get(position).getCustomerId());
                    holder.amountView.setTextColor(Color.parseColor(Constants.colorLightGreen));
                    holder.typeView.setText(context.getResources().getString(R.string.money_rec));
                    holder.partyView.setText(context.getResources().getString(R.string.From) + " : " + items.get(position).getMode());
                }
                holder.summaryView.setText(items.get(position).getPaymentId());
                try {
                    // Remarks holds an ISO date-time shown as day and month. When it equals
                    // Constants.stringNull, or parsing fails, the raw text is shown instead, so a
                    // bad date affects only this field.
                    if (!items.get(position).getRemarks().equals(Constants.stringNull)) {
                        Date d = DateUtils.parseIsoDateTime(items.get(position).getRemarks());
                        holder.timeView.setText(DateUtils.formatDayMonth(d));
                    } else {
                        holder.timeView.setText(items.get(position).getRemarks());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.timeView.setText(items.get(position).getRemarks());
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // Load the next page once the last row is shown
            if (position == getCount() - 1) {
                // The next page's offset is the current row count. With 50 rows shown, the request
                // asks for Constants.defaultBatchSize rows starting at offset "50".
                String from = Integer.toString(getCount());
                // isAutoRefresh is a shared static. onValue clears it on "ELSE" and sets it again
                // on "W2W", so it gates paging for every reader. A list with fewer than 50 rows
                // never asks for more, nor does a filtered list or one whose page is pending.
                if (Constants.isAutoRefresh && getCount() >= 50 && !loading && getCount() == allItems.size()) {
                    sendRequest(from, Constants.defaultBatchSize, fromDate, toDate, searchType, searchValue);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int i, View convertView, ViewGroup parent) {
        HeaderHolder headerHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            headerHolder=new HeaderHolder();
            convertView.setTag(headerHolder);
        }else{

            headerHolder= (HeaderHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int i) {
        // Rows 0 to 99 share header id 0 and rows 100 to 199 get id 1, so pages appended by
        // onValue continue the same grouping. Headers carry no bound data.
        return i/100;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onClick(View v) {

    }


    private static class HeaderHolder{
    }

    private static class ItemHolder {
        public TextView typeView;
        public TextView amountView;
        public TextView partyView;
        public TextView summaryView;
        public TextView timeView;
    }

    /**
     * Matching ignores case in the default locale, and each record is added at most once. Only
     * getCustomerId, getAmount, getMode and getDate are searched, not the summary or time. For
     * example the query "-" keeps every sent row, because a value below zero always contains a
     * minus. An empty query restores all of allItems, including the pages loaded so far.
     */
    public void filterItems(String text) {
        try {
            text = text.toLowerCase(Locale.getDefault());
            // items is the caller's list and is cleared here. A null query throws on the line
            // above and leaves the list as it was.
            items.clear();
            if (text.length() == 0) {
                items.addAll(allItems);

            } else {
                for (PaymentRecord paymentRecord : allItems) {

                    if (paymentRecord.getCustomerId().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(paymentRecord);
                    } else if (paymentRecord.getAmount().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(paymentRecord);
                    } else if (paymentRecord.getMode().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(paymentRecord);
                    } else if (paymentRecord.getDate().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(paymentRecord);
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
     * Page requests go out only while the device is connected. from is the offset and to is the
     * row count, while the two dates bound the period; each key name comes from UserSession, along
     * with the API token and response format. The bottom-anchored progress dialog stays up until
     * onValue hides it. The URL joins the domain, version and wallet history path from
     * UserSession.
     */
    private void sendRequest(String from, String to, String fromDate, String toDate, String searchType, String searchValue) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put(requestHelper.getApi(), requestHelper.getUserApiToken());
                params.put(requestHelper.getOffset(), from);
                params.put(requestHelper.getRow(), to);
                params.put(requestHelper.getDateOne(), fromDate);
                params.put(requestHelper.getDateTwo(), toDate);
                params.put(requestHelper.getFormat(), requestHelper.getJsonFile());
                WalletTransferListRequest.getInstance(context).send(callback, requestHelper.getDomain() + requestHelper.getV5() + requestHelper.getUserWalletMainHistory(), params);
                // loading is set only after the request is handed to WalletTransferListRequest. An
                // exception before this point leaves it false, so the next draw of the last row
                // can try again.
                loading = true;
            } else {
                // When offline, a warning popup is built whose buttons do nothing. loading stays
                // false, so reaching the end of the list again retries the request.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon((ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp)), IconVisibility.Visible)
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
    public void onValue(String from, String status) {
        try {
            hideProgress();
            loading = false;
            if (from.equals("W2W")) {
                // Rows are appended only when AppData.walletTransferList holds at least
                // Constants.selectedTabIndex entries; otherwise nothing changes and paging stays
                // as it was.
                if (AppData.walletTransferList.size() >= Constants.selectedTabIndex) {
                    // The appended rows go into both items and allItems, so filterItems sees them.
                    items.addAll(AppData.walletTransferList);
                    allItems.addAll(AppData.walletTransferList);
                    Constants.isAutoRefresh = true;
                    notifyDataSetChanged();
                }
            } else if (from.equals("ELSE")) {
                Constants.isAutoRefresh = false;
            } else if (from.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(status)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon((ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp)), IconVisibility.Visible)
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

            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(status)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon((ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp)), IconVisibility.Visible)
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
     * Both helpers check isShowing first, so a repeated show or hide does nothing.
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


}
