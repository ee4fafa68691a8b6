/*
 * Binds a list of transaction rows into a sticky-header list view and loads more rows from the
 * server when the user scrolls to the end. The constructor keeps the caller's list as the
 * displayed list and copies it into fullList. getView binds each row according to its status text,
 * and when the last row is bound it may call fetchTransactions, which sends a request with headers
 * built from UserSession. The reply comes back to onValue, because the adapter is its own
 * ValueCallback, and onValue appends the rows from AppData.userTransactions. filter rebuilds the
 * displayed list from fullList, and paging stays off while a filter is active. The static
 * Constants.isAutoRefresh flag and AppData.userTransactions are shared with the rest of the app.
 */
package com.almeza.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.UserTransactionReport;
import com.almeza.callback.DataCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.Contact;
import com.almeza.prefs.UserSession;
import com.almeza.util.DateUtils;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * getCount and getView read the Contact list held in this class rather than the String items of
 * the ArrayAdapter superclass. The class implements ValueCallback so it can receive replies to its
 * own page requests, and StickyListHeadersAdapter to supply a header for every block of rows.
 */
public class TransactionAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<String> implements View.OnClickListener, ValueCallback, StickyListHeadersAdapter {

    /**
     * Written to the Crashlytics log before each recorded exception, so a report can be tied to
     * this adapter.
     */
    public static final String TAG = TransactionAdapter.class.getSimpleName();
    DataCallback listener;
    /**
     * Always this adapter itself. It is passed to UserTransactionReport.fetch, so each page reply
     * arrives in onValue.
     */
    ValueCallback callback;
    /**
     * The list that is displayed. It is the same object the caller passed in, not a copy, so
     * filter and onValue also change the caller's list.
     */
    private List<Contact> transactions = null;
    /**
     * Paging treats getCount() == fullList.size() as meaning that no filter is active.
     */
    private List<Contact> fullList = null;
    private List<Contact> initialList = null;
    /**
     * Supplies both the header key names and their values for page requests, as well as the domain
     * and path pieces used in request and icon URLs.
     */
    private UserSession prefs;
    /**
     * A single non-cancelable dialog per adapter, reused for every page request. showProgress and
     * hideProgress guard it against double show and double dismiss.
     */
    private ProgressDialog progressDialog;
    private LayoutInflater inflater;
    private final Context context;
    private int sortOrder = 0;
    /**
     * True from the moment a page request is sent until onValue runs or fetchTransactions throws.
     * It stops a second request when the last row is bound again while one is in flight.
     */
    private boolean isLoading = false;
    /**
     * fromDate, toDate and userId are set only in the constructor and sent unchanged with every
     * page request, so a different range or user needs a new adapter.
     */
    private String fromDate = "";
    private String toDate = "";
    private String userId = "";

    /**
     * The same context is used for the progress dialog, the inflater, string resources and the
     * popup dialogs. It therefore has to be one that can host dialogs.
     */
    public TransactionAdapter(Context c, List<Contact> list, DataCallback listener, String dateOne, String dateTwo, String userId) {
        this.context = c;
        this.transactions = list;
        this.listener = listener;
        this.callback = this;
        this.fromDate = dateOne;
        this.toDate = dateTwo;
        this.userId = userId;
        prefs = new UserSession(this.context);
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // fullList holds every loaded row, starting with the rows passed in here, and is the only
        // source filter searches. onValue appends each later page to it as well.
        fullList = new ArrayList<Contact>();
        fullList.addAll(this.transactions);
        initialList = new ArrayList<Contact>();
        initialList.addAll(this.transactions);
    }

    @Override
    public int getCount() {
        // This counts the list currently shown, which may be filtered, and getView uses it to
        // detect the last row.
        return transactions.size();
    }

    /**
     * Caches the row's child views in the view tag, so findViewById runs only when a row view is
     * first inflated and not on every scroll.
     */
    private static class HolderItem {
        public TextView username;
        public ImageView icon;
        public TextView provider;
        public TextView mobileNumber;
        public TextView operatorTxnId;
        public TextView txnId;
        public TextView requestId;
        public TextView time;
        public TextView status;
        public ProgressBar progressBar;
        public TextView rupeeSymbol;
        public TextView amount;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        HolderItem item;
        if (view == null) {
            // The row is inflated without being attached (false), because the ListView attaches
            // the returned view itself.
            view = inflater.inflate(R.layout.list_down, parent, false);
            item = new HolderItem();
            item.username = view.findViewById(R.id.list_username);
            item.provider = view.findViewById(R.id.list_provider);
            item.icon = view.findViewById(R.id.icon);
            item.mobileNumber = view.findViewById(R.id.list_mn);
            item.operatorTxnId = view.findViewById(R.id.list_optrans);
            item.txnId = view.findViewById(R.id.list_transid);
            item.requestId = view.findViewById(R.id.list_reqid);
            item.time = view.findViewById(R.id.list_time);
            item.status = view.findViewById(R.id.list_status);
            item.progressBar = view.findViewById(R.id.loading);
            item.rupeeSymbol = view.findViewById(R.id.rs);
            item.amount = view.findViewById(R.id.list_amt);
            view.setTag(item);
        } else {
            item = (HolderItem) view.getTag();
        }
        // Any exception while binding is recorded and the view is still returned. Widgets not yet
        // set in that pass keep whatever a recycled view last showed, and the paging check below
        // is skipped for that call.
        try {
            if (transactions.size() > 0) {
                if (transactions != null) {
                    // The status text comes from getCity and selects one of five branches. Success
                    // shows light green, pending shows sky blue with the spinner, failed shows
                    // red, refund shows purple, and any other status shows black. The branches
                    // differ only in that color and in spinner visibility. Each one sets every
                    // widget, so a recycled view never keeps values from the row it showed before.
                    if (transactions.get(position).getCity().equals(Constants.statusSuccess)) {
                        // The spinner is hidden here explicitly, because a recycled view may come
                        // from a pending row where it was visible.
                        item.progressBar.setVisibility(View.GONE);
                        // The amount and rupee sign are shown only when the amount is non-empty
                        // and not exactly "0". The value passes through Double, so "150" displays
                        // as "150.0" and "0.00" still shows as "0.0". A non-numeric amount throws
                        // NumberFormatException, which the outer catch records.
                        if (transactions.get(position).getAmount().length() > 0 && !transactions.get(position).getAmount().equals("") && !transactions.get(position).getAmount().equals("0")) {
                            item.rupeeSymbol.setVisibility(View.VISIBLE);
                            item.amount.setVisibility(View.VISIBLE);
                            item.amount.setTextColor(Color.BLACK);
                            item.amount.setText(Double.valueOf(transactions.get(position).getAmount()).toString());
                        } else {
                            // INVISIBLE rather than GONE keeps the space, so the other widgets in
                            // the row don't shift when there is no amount.
                            item.rupeeSymbol.setVisibility(View.INVISIBLE);
                            item.amount.setVisibility(View.INVISIBLE);
                        }
                        item.username.setText(transactions.get(position).getLastName()); //username
                        item.mobileNumber.setText(transactions.get(position).getPhone()); //mobile
                        item.status.setText(transactions.get(position).getCity()); //status
                        item.status.setTextColor(Color.parseColor(Constants.colorLightGreen));
                        // The icon URL is domain + icon path + the operator name from getState +
                        // Constants.pngExtension, so each operator needs its own image under that
                        // path.
                        com.almeza.utils.ImageLoader.load(item.icon, prefs.getDomain() + prefs.getIcon() + transactions.get(position).getState() + Constants.pngExtension, null); //operator
                        // For example, a state of "AB" and a zip code of "12" give the text "AB (
                        // 12 ) ".
                        item.provider.setText(transactions.get(position).getState() + " ( " + transactions.get(position).getZipCode() + " ) "); //operator
                        // Each optional ID line (operator transaction ID from getGender,
                        // transaction ID from getCountry, request ID from getDob) is set to GONE
                        // when its string is empty, so the row collapses instead of showing a bare
                        // label.
                        if (transactions.get(position).getGender().length() > 0) {
                            item.operatorTxnId.setVisibility(View.VISIBLE);
                            item.operatorTxnId.setText(transactions.get(position).getGender() + " ( OP Txn. ID )"); //opId
                        } else
                            item.operatorTxnId.setVisibility(View.GONE);

                        if (transactions.get(position).getCountry().length() > 0) {
                            item.txnId.setVisibility(View.VISIBLE);
                            item.txnId.setText(transactions.get(position).getCountry() + " ( Txn. ID )"); //txnId
                        } else
                            item.txnId.setVisibility(View.GONE);
                        if (transactions.get(position).getDob().length() > 0) {
                            item.requestId.setVisibility(View.VISIBLE);
                            item.requestId.setText(transactions.get(position).getDob() + " ( Req. ID )"); //reqId
                        } else
                            item.requestId.setVisibility(View.GONE);

                        try {
                            // getNotes holds the timestamp. The literal text "null" and the empty
                            // string are shown as they are without parsing. Other values go
                            // through DateUtils.parseDate and formatDate.
                            if (!transactions.get(position).getNotes().equals("null") && !transactions.get(position).getNotes().equals("")) {
                                Date date = DateUtils.parseDate(transactions.get(position).getNotes());
                                item.time.setText(DateUtils.formatDate(date));
                            } else
                                item.time.setText(transactions.get(position).getNotes());
                        } catch (Exception e) {
                            e.printStackTrace();
                            item.time.setText(transactions.get(position).getNotes());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } //time

                    } else if (transactions.get(position).getCity().equals(Constants.statusPending)) {
                        // Pending is the only status that shows the spinner.
                        item.progressBar.setVisibility(View.VISIBLE);
                        if (transactions.get(position).getAmount().length() > 0 && !transactions.get(position).getAmount().equals("") && !transactions.get(position).getAmount().equals("0")) {
                            item.rupeeSymbol.setVisibility(View.VISIBLE);
                            item.amount.setVisibility(View.VISIBLE);
                            item.amount.setTextColor(Color.BLACK);
                            item.amount.setText(Double.valueOf(transactions.get(position).getAmount()).toString());
                        } else {
                            item.rupeeSymbol.setVisibility(View.INVISIBLE);
                            item.amount.setVisibility(View.INVISIBLE);
                        }
                        item.username.setText(transactions.get(position).getLastName()); //username
                        item.mobileNumber.setText(transactions.get(position).getPhone()); //mobile
                        item.status.setText(transactions.get(position).getCity()); //status
                        item.status.setTextColor(Color.parseColor(Constants.colorSkyBlue));
                        com.almeza.utils.ImageLoader.load(item.icon, prefs.getDomain() + prefs.getIcon() + transactions.get(position).getState() + Constants.pngExtension, null); //operator
                        item.provider.setText(transactions.get(position).getState() + " ( " + transactions.get(position).getZipCode() + " ) "); //operator
                        if (transactions.get(position).getGender().length() > 0) {
                            item.operatorTxnId.setVisibility(View.VISIBLE);
                            item.operatorTxnId.setText(transactions.get(position).getGender() + " ( OP Txn. ID )"); //opId
                        } else
                            item.operatorTxnId.setVisibility(View.GONE);
                        if (transactions.get(position).getCountry().length() > 0) {
                            item.txnId.setVisibility(View.VISIBLE);
                            item.txnId.setText(transactions.get(position).getCountry() + " ( Txn. ID )"); //txnId
                        } else
                            item.txnId.setVisibility(View.GONE);
                        if (transactions.get(position).getDob().length() > 0) {
                            item.requestId.setVisibility(View.VISIBLE);
                            item.requestId.setText(transactions.get(position).getDob() + " ( Req. ID )"); //reqId
                        } else
                            item.requestId.setVisibility(View.GONE);

                        try {
                            if (!transactions.get(position).getNotes().equals("null") && !transactions.get(position).getNotes().equals("")) {
                                Date date = DateUtils.parseDate(transactions.get(position).getNotes());
                                item.time.setText(DateUtils.formatDate(date));
                            } else
                                item.time.setText(transactions.get(position).getNotes());
                        } catch (Exception e) {
                            e.printStackTrace();
                            item.time.setText(transactions.get(position).getNotes());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } //time

                    } else if (transactions.get(position).getCity().equals(Constants.statusFailed)) {
                        item.progressBar.setVisibility(View.GONE);
                        if (transactions.get(position).getAmount().length() > 0 && !transactions.get(position).getAmount().equals("") && !transactions.get(position).getAmount().equals("0")) {
                            item.rupeeSymbol.setVisibility(View.VISIBLE);
                            item.amount.setVisibility(View.VISIBLE);
                            item.amount.setTextColor(Color.BLACK);
                            item.amount.setText(Double.valueOf(transactions.get(position).getAmount()).toString());
                        } else {
                            item.rupeeSymbol.setVisibility(View.INVISIBLE);
                            item.amount.setVisibility(View.INVISIBLE);
                        }
                        item.username.setText(transactions.get(position).getLastName()); //username
                        item.mobileNumber.setText(transactions.get(position).getPhone()); //mobile
                        item.status.setText(transactions.get(position).getCity()); //status
                        item.status.setTextColor(Color.parseColor(Constants.colorRed));
                        com.almeza.utils.ImageLoader.load(item.icon, prefs.getDomain() + prefs.getIcon() + transactions.get(position).getState() + Constants.pngExtension, null); //operator
                        item.provider.setText(transactions.get(position).getState() + " ( " + transactions.get(position).getZipCode() + " ) "); //operator
                        if (transactions.get(position).getGender().length() > 0) {
                            item.operatorTxnId.setVisibility(View.VISIBLE);
                            item.operatorTxnId.setText(transactions.get(position).getGender() + " ( OP Txn. ID )"); //opId
                        } else
                            item.operatorTxnId.setVisibility(View.GONE);
                        if (transactions.get(position).getCountry().length() > 0) {
                            item.txnId.setVisibility(View.VISIBLE);
                            item.txnId.setText(transactions.get(position).getCountry() + " ( Txn. ID )"); //txnId
                        } else
                            item.txnId.setVisibility(View.GONE);
                        if (transactions.get(position).getDob().length() > 0) {
                            item.requestId.setVisibility(View.VISIBLE);
                            item.requestId.setText(transactions.get(position).getDob() + " ( Req. ID )"); //reqId
                        } else
                            item.requestId.setVisibility(View.GONE);

                        try {
                            if (!transactions.get(position).getNotes().equals("null") && !transactions.get(position).getNotes().equals("")) {
                                Date date = DateUtils.parseDate(transactions.get(position).getNotes());
                                item.time.setText(DateUtils.formatDate(date));
                            } else
                                item.time.setText(transactions.get(position).getNotes());
                        } catch (Exception e) {
                            e.printStackTrace();
                            item.time.setText(transactions.get(position).getNotes());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } //time

                    } else if (transactions.get(position).getCity().equals(Constants.statusRefund)) {
                        item.progressBar.setVisibility(View.GONE);
                        if (transactions.get(position).getAmount().length() > 0 && !transactions.get(position).getAmount().equals("") && !transactions.get(position).getAmount().equals("0")) {
                            item.rupeeSymbol.setVisibility(View.VISIBLE);
                            item.amount.setVisibility(View.VISIBLE);
                            item.amount.setTextColor(Color.BLACK);
                            item.amount.setText(Double.valueOf(transactions.get(position).getAmount()).toString());
                        } else {
                            item.rupeeSymbol.setVisibility(View.INVISIBLE);
                            item.amount.setVisibility(View.INVISIBLE);
                        }
                        item.username.setText(transactions.get(position).getLastName()); //username
                        item.mobileNumber.setText(transactions.get(position).getPhone()); //mobile
                        item.status.setText(transactions.get(position).getCity()); //status
                        item.status.setTextColor(Color.parseColor(Constants.colorMaterialPurple));
                        com.almeza.utils.ImageLoader.load(item.icon, prefs.getDomain() + prefs.getIcon() + transactions.get(position).getState() + Constants.pngExtension, null); //operator
                        item.provider.setText(transactions.get(position).getState() + " ( " + transactions.get(position).getZipCode() + " ) "); //operator
                        if (transactions.get(position).getGender().length() > 0) {
                            item.operatorTxnId.setVisibility(View.VISIBLE);
                            item.operatorTxnId.setText(transactions.get(position).getGender() + " ( OP Txn. ID )"); //opId
                        } else
                            item.operatorTxnId.setVisibility(View.GONE);
                        if (transactions.get(position).getCountry().length() > 0) {
                            item.txnId.setVisibility(View.VISIBLE);
                            item.txnId.setText(transactions.get(position).getCountry() + " ( Txn. ID )"); //txnId
                        } else
                            item.txnId.setVisibility(View.GONE);
                        if (transactions.get(position).getDob().length() > 0) {
                            item.requestId.setVisibility(View.VISIBLE);
                            item.requestId.setText(transactions.get(position).getDob() + " ( Req. ID )"); //reqId
                        } else
                            item.requestId.setVisibility(View.GONE);

                        try {
                            if (!transactions.get(position).getNotes().equals("null") && !transactions.get(position).getNotes().equals("")) {
                                Date date = DateUtils.parseDate(transactions.get(position).getNotes());
                                item.time.setText(DateUtils.formatDate(date));
                            } else
                                item.time.setText(transactions.get(position).getNotes());
                        } catch (Exception e) {
                            e.printStackTrace();
                            item.time.setText(transactions.get(position).getNotes());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } //time

                    } else {
                        // Any status not equal to one of the four constants lands here. equals is
                        // case-sensitive, so a value differing only in letter case also falls
                        // through and shows in black with no spinner.
                        item.progressBar.setVisibility(View.GONE);
                        if (transactions.get(position).getAmount().length() > 0 && !transactions.get(position).getAmount().equals("") && !transactions.get(position).getAmount().equals("0")) {
                            item.rupeeSymbol.setVisibility(View.VISIBLE);
                            item.amount.setVisibility(View.VISIBLE);
                            item.amount.setTextColor(Color.BLACK);
                            item.amount.setText(Double.valueOf(transactions.get(position).getAmount()).toString());
                        } else {
                            item.rupeeSymbol.setVisibility(View.INVISIBLE);
                            item.amount.setVisibility(View.INVISIBLE);
                        }
                        item.username.setText(transactions.get(position).getLastName()); //username
                        item.mobileNumber.setText(transactions.get(position).getPhone()); //mobile
                        item.status.setText(transactions.get(position).getCity()); //status
                        item.status.setTextColor(Color.BLACK);
                        com.almeza.utils.ImageLoader.load(item.icon, prefs.getDomain() + prefs.getIcon() + transactions.get(position).getState() + Constants.pngExtension, null); //operator
                        item.provider.setText(transactions.get(position).getState() + " ( " + transactions.get(position).getZipCode() + " ) "); //operator
                        if (transactions.get(position).getGender().length() > 0) {
                            item.operatorTxnId.setVisibility(View.VISIBLE);
                            item.operatorTxnId.setText(transactions.get(position).getGender() + " ( OP Txn. ID )"); //opId
                        } else
                            item.operatorTxnId.setVisibility(View.GONE);
                        if (transactions.get(position).getCountry().length() > 0) {
                            item.txnId.setVisibility(View.VISIBLE);
                            item.txnId.setText(transactions.get(position).getCountry() + " ( Txn. ID )"); //txnId
                        } else
                            item.txnId.setVisibility(View.GONE);
                        if (transactions.get(position).getDob().length() > 0) {
                            item.requestId.setVisibility(View.VISIBLE);
                            item.requestId.setText(transactions.get(position).getDob() + " ( Req. ID )"); //reqId
                        } else
                            item.requestId.setVisibility(View.GONE);

                        try {
                            if (!transactions.get(position).getNotes().equals("null") && !transactions.get(position).getNotes().equals("")) {
                                Date date = DateUtils.parseDate(transactions.get(position).getNotes());
                                item.time.setText(DateUtils.formatDate(date));
                            } else
                                item.time.setText(transactions.get(position).getNotes());
                        } catch (Exception e) {
                            e.printStackTrace();
                            item.time.setText(transactions.get(position).getNotes());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } //time
                    }
                }
            }
            // Load the next page once the last row is shown
            if (position == getCount() - 1) {
                // The offset is the number of all loaded rows, not of displayed rows. With 50 rows
                // loaded, "50" is sent as the offset header.
                String offset = Integer.toString(fullList.size());
                // Paging runs only while Constants.isAutoRefresh is set, no page is loading, the
                // list is not filtered and at least 50 rows are present. An "ELSE" reply in
                // onValue clears the flag, which stops further requests from the last row. A
                // "DOWN" reply sets it again.
                if (Constants.isAutoRefresh && !isLoading && getCount() == fullList.size())
                    if (getCount() >= 50)
                        fetchTransactions(offset, Constants.defaultBatchSize, fromDate, toDate, userId);
            }
        } catch (Exception e) {
            // Only the tag is logged with the exception, not the position or row data.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Holds no views. It only fills the header view's tag.
     */
    private static class HeaderHolder {

    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.list_header, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        return convertView;
    }

    // Every 100 rows share one header
    @Override
    public long getHeaderId(int position) {
        // For example, position 250 gives header ID 2, and positions 99 and 100 fall under
        // different headers.
        return position / 100;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Rebuilds the displayed list from fullList, keeping fullList's order. The match is a
     * case-insensitive substring test in the default locale across seven fields, including
     * getEmail, which the row never displays. The else-if chain adds each contact at most once,
     * even when several fields match.
     */
    public void filter(String text) {
        try {
            // A null text throws here before the clear, so the displayed list is left unchanged
            // and the exception is only recorded.
            String result = text.toLowerCase(Locale.getDefault());
            // The displayed list is emptied and refilled in place, so the caller's list passed to
            // the constructor changes with it.
            transactions.clear();
            // An empty query restores every loaded row, which also makes getCount equal
            // fullList.size() again and re-enables paging.
            if (result.length() == 0) {
                transactions.addAll(fullList);
            } else {
                for (Contact contact : fullList) {
                    if (contact.getLastName().toLowerCase(Locale.getDefault()).contains(result)) {
                        transactions.add(contact);
                    } else if (contact.getCity().toLowerCase(Locale.getDefault()).contains(result)) {
                        transactions.add(contact);
                    } else if (contact.getEmail().toLowerCase(Locale.getDefault()).contains(result)) {
                        transactions.add(contact);
                    } else if (contact.getCountry().toLowerCase(Locale.getDefault()).contains(result)) {
                        transactions.add(contact);
                    } else if (contact.getGender().toLowerCase(Locale.getDefault()).contains(result)) {
                        transactions.add(contact);
                    } else if (contact.getDob().toLowerCase(Locale.getDefault()).contains(result)) {
                        transactions.add(contact);
                    } else if (contact.getPhone().toLowerCase(Locale.getDefault()).contains(result)) {
                        transactions.add(contact);
                    }

                }
            }
            // Makes the ListView re-read getCount and rebind, so the visible rows match the new
            // list.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * row carries the batch size and username carries the user ID. Both end up as header values,
     * not as a query string.
     */
    private void fetchTransactions(String offset, String row, String dateOne, String dateTwo, String username) {
        try {
            // When offline, only a warning popup is built and isLoading stays false, so the next
            // time the last row is bound a new request is tried.
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(context.getResources().getString(R.string.please_wait_loading));
                // The loading dialog is placed at the bottom of the window, near the row that
                // triggered the request.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();
                // Request parameters travel as headers. Their names come from UserSession getters,
                // and their values are the API token, offset, batch size, both dates, the user ID
                // and the response format.
                Map<String, String> authHeader = new HashMap<String, String>();
                authHeader.put(prefs.getApi(), prefs.getUserApiToken());
                authHeader.put(prefs.getOffset(), offset);
                authHeader.put(prefs.getRow(), row);
                authHeader.put(prefs.getDateOne(), dateOne);
                authHeader.put(prefs.getDateTwo(), dateTwo);
                authHeader.put(prefs.getUsername(), username);
                authHeader.put(prefs.getFormat(), prefs.getJsonFile());
                // isLoading is set just before the request is sent. onValue clears it on any
                // reply, and the catch below clears it if sending throws.
                isLoading = true;
                // The URL is domain + version path + report path. Passing callback routes the
                // reply to onValue in this adapter.
                UserTransactionReport.getInstance(context).fetch(callback, prefs.getDomain() + prefs.getV5() + prefs.getUserDownlineTran(), authHeader);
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
                        })
                        .build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // Clearing the flag lets the next bind of the last row try again. Without this, paging
            // would stay blocked after one failed send.
            isLoading = false;
        }
    }

    @Override
    public void onValue(String request, String message) {
        try {
            // The dialog is hidden and isLoading reset before the reply kind is checked, so every
            // reply kind ends the loading state.
            hideProgress();
            isLoading = false;
            if (request.equals("DOWN")) {
                // The new rows are read from the shared AppData.userTransactions, not from
                // message. They are appended only when AppData.userTransactions has at least
                // Constants.selectedTabIndex entries.
                if (AppData.userTransactions.size() >= Constants.selectedTabIndex) {
                    // The same rows go into both lists. For a request made while unfiltered, this
                    // keeps getCount() equal to fullList.size(), so the next offset and the paging
                    // check stay correct.
                    fullList.addAll(AppData.userTransactions);
                    transactions.addAll(AppData.userTransactions);
                    Constants.isAutoRefresh = true;
                    // Growing the list moves the last position down. When that new last row is
                    // bound, getView may request the following page.
                    notifyDataSetChanged();
                }
            } else if (request.equals("ELSE")) {
                // No rows are added. Because the flag is a static in Constants, it stays off for
                // anything else that reads it until a later "DOWN" reply sets it again.
                Constants.isAutoRefresh = false;
            } else if (request.equals("ERROR")) {
                // The popup shows the server's message text. Both of its buttons do nothing beyond
                // closing.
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
                        })
                        .build();
            } else {
                // Any reply kind other than the three named ones gets the same popup as "ERROR",
                // built with message as its text.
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
                        })
                        .build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showProgress() {
        // Checked so that a dialog that is already showing is not shown again.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        // Checked so that a dialog that is not showing is not dismissed. This matters because
        // onValue calls this for every reply.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
