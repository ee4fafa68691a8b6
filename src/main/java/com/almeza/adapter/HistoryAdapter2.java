/*
 * Shows a list of ComplainInfo rows as history cards under sticky headers, loads more rows page by
 * page through LedgerHistoryLoader, narrows the rows by search text, and sends a complaint reason
 * for a row through CompletionRequest. getView styles each card by the status string from
 * getCreatedOn and, when it draws the last row, may call fetchHistory, whose reply comes back to
 * onValue because the adapter passes itself as the ValueCallback. A tap on a row's refund button
 * runs onClick, then a confirmation popup, showComplainDialog and requestRefund, whose reply also
 * lands in onValue. items is the displayed list and is the caller's own list object, while
 * allItems keeps every row loaded so far for filter. The one progressDialog shows that a request
 * is running and, while it shows, also stops getView from asking for another page.
 */
package com.almeza.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.CompletionRequest;
import com.almeza.api.LedgerHistoryLoader;
import com.almeza.callback.DataCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ComplainInfo;
import com.almeza.prefs.UserSession;
import com.almeza.util.DateUtils;
import com.almeza.utils.AppData;
import com.almeza.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Rows come from items, not from the String list kept by the base ArrayAdapter, because getCount
 * and getView both read items directly.
 */
public class HistoryAdapter2 extends com.nhaarman.listviewanimations.ArrayAdapter<String> implements View.OnClickListener, ValueCallback, StickyListHeadersAdapter {

    /**
     * Written to the Crashlytics log just before each exception that the outer catch blocks
     * record, so the report shows which adapter failed.
     */
    public static final String TAG = HistoryAdapter2.class.getSimpleName();
    /**
     * Told about a completed complaint: onValue hands it a new, empty ComplainInfo after a COMP
     * reply, and only if it is not null.
     */
    DataCallback listener;
    private final Context context;
    /**
     * Holds the very list object passed to the constructor, not a copy, so filter's clear and
     * addAll and onValue's addAll change the caller's list as well.
     */
    private List<ComplainInfo> items;
    /**
     * Only ever grows: onValue appends each fetched page and nothing removes rows. Its size is
     * compared with getCount before paging.
     */
    private List<ComplainInfo> allItems;
    private List<ComplainInfo> snapshotItems;
    private LayoutInflater inflater;
    private UserSession userSession;
    /**
     * Built non-cancelable in the constructor and closed only by hideProgress in onValue. While it
     * shows, getView asks for no new page, so it also marks a request as running, whether that
     * request is a page fetch or a refund.
     */
    private ProgressDialog progressDialog;
    private int offset = 0;
    /**
     * These three values, set once in the constructor, are sent again with every page request that
     * fetchHistory makes.
     */
    private String reportType = "";
    private String fromDate = "";
    private String toDate = "";
    /**
     * Filled from the constructor's status argument; fetchHistory sends it as an empty string when
     * it equals "ALL".
     */
    private String providerFilter = "";
    /**
     * Points at this adapter and is handed to both loaders, so page and complaint replies both
     * arrive in onValue.
     */
    ValueCallback callback;

    /**
     * Keeps the given list rather than copying it, then copies its current rows into allItems. The
     * same context is used for the ProgressDialog, popups and the complaint Dialog, so it must be
     * one that can show dialogs.
     */
    public HistoryAdapter2(Context context, List<ComplainInfo> items, DataCallback dataCallback, String reportType, String fromDate, String toDate, String status) {

        this.context = context;
        this.items = items;
        this.listener = dataCallback;
        this.callback = this;
        this.reportType = reportType;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.providerFilter = status;
        // Gives every request its parameter key names, the API token, the domain and endpoint
        // paths, and the icon path used for row images.
        userSession = new UserSession(context);
        progressDialog = new ProgressDialog(context);
        // Because it cannot be cancelled, the user cannot close it with Back. It stays up until a
        // reply reaches onValue.
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // allItems is the search base for filter: the initial rows and each page loaded later.
        allItems = new ArrayList<ComplainInfo>();
        allItems.addAll(items);
        snapshotItems = new ArrayList<ComplainInfo>();
        snapshotItems.addAll(items);
    }

    @Override
    public int getCount() {
        // Counts only the rows now displayed. After a filter this can be smaller than allItems,
        // which is how getView knows the list is narrowed.
        return items.size();
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {

        final ViewHolder currentHolder;

        // A null convertView means no recycled row is free. The views are looked up once and
        // cached in a ViewHolder, so later binds skip findViewById.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.list_history, parent, false);

            currentHolder = new ViewHolder();

            currentHolder.rsText = (TextView) convertView.findViewById(R.id.rs);
            currentHolder.amountText = (TextView) convertView.findViewById(R.id.amt);
            currentHolder.loadingBar = (ProgressBar) convertView.findViewById(R.id.loading);

            currentHolder.statusText = (TextView) convertView.findViewById(R.id.status_first);
            currentHolder.iconImage = (ImageView) convertView.findViewById(R.id.provider_icon);

            currentHolder.deductionLayout = (LinearLayout) convertView.findViewById(R.id.deductionview);
            currentHolder.deductionText = (TextView) convertView.findViewById(R.id.deduction);

            currentHolder.balanceLayout = (LinearLayout) convertView.findViewById(R.id.balanceview);
            currentHolder.balanceText = (TextView) convertView.findViewById(R.id.balance);

            currentHolder.txnIdText = (TextView) convertView.findViewById(R.id.txnid);

            currentHolder.providerText = (TextView) convertView.findViewById(R.id.provider);

            currentHolder.mnText = (TextView) convertView.findViewById(R.id.mn);

            currentHolder.timeText = (TextView) convertView.findViewById(R.id.time);

            currentHolder.summaryText = (TextView) convertView.findViewById(R.id.summary);

            currentHolder.refundCard = (CardView) convertView.findViewById(R.id.request_refund_card);
            currentHolder.refundButton = (TextView) convertView.findViewById(R.id.request_refund);
            // The listener is attached once per inflated view. The row it acts on is read later
            // from the button's tag, which is rewritten on every bind.
            currentHolder.refundButton.setOnClickListener(this);

            convertView.setTag(currentHolder);

        } else {

            // A recycled view still shows the last row it held. That is why each status branch
            // below sets visibility and text on every view it uses instead of relying on the
            // defaults in the layout.
            currentHolder = (ViewHolder) convertView.getTag();
        }
        // Any exception while binding, for example a non-numeric amount or a null field, jumps to
        // the catch at the end. The rest of the card keeps its old content, and the paging check
        // for that call is skipped.
        try {

            if (items.size() > 0 && items != null) {

                // Status strings are compared exactly and case-sensitively against the Constants
                // values. A string that matches none of them falls through to the final else
                // branch.
                if (items.get(i).getCreatedOn().equals(Constants.statusSuccess)) {

                    // The spinning loader is shown only in the pending branch; every other branch
                    // hides it.
                    currentHolder.loadingBar.setVisibility(View.GONE);

                    // The amount shows only when the getDescription value is non-empty and not
                    // exactly "0". A value such as "0.00" passes this check and is shown as 0.0.
                    if (items.get(i).getDescription().length() > 0 && !items.get(i).getDescription().equals("") && !items.get(i).getDescription().equals("0")) {

                        currentHolder.rsText.setVisibility(View.VISIBLE);
                        currentHolder.amountText.setVisibility(View.VISIBLE);
                        currentHolder.amountText.setTextColor(Color.BLACK);
                        // Double.valueOf reformats the number, so "150" is shown as "150.0". Text
                        // that is not a number throws NumberFormatException, which the outer catch
                        // handles.
                        currentHolder.amountText.setText(Double.valueOf(items.get(i).getDescription()).toString());

                    } else {

                        // INVISIBLE rather than GONE keeps the empty amount area taking up its
                        // space, so cards without an amount stay aligned with the others.
                        currentHolder.rsText.setVisibility(View.INVISIBLE);
                        currentHolder.amountText.setVisibility(View.INVISIBLE);
                    }

                    currentHolder.mnText.setText(items.get(i).getRemark());

                    currentHolder.statusText.setText(items.get(i).getCreatedOn());
                    currentHolder.statusText.setTextColor(Color.parseColor(Constants.colorLightGreen));
                    currentHolder.providerText.setText(items.get(i).getReply());

                    // Only the success branch shows the deduction row. The other branches hide it,
                    // so a recycled view never shows stale deduction text.
                    currentHolder.deductionLayout.setVisibility(View.VISIBLE);
                    currentHolder.balanceLayout.setVisibility(View.VISIBLE);

                    // The deduction line is the rupee-sign string, a space, and the getUserId
                    // value, with no number formatting.
                    currentHolder.deductionText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(i).getUserId());

                    // The Txn. ID line appears only for a non-empty getResolvedOn value. onClick
                    // reads that same value as the ticket number for a complaint.
                    if (items.get(i).getResolvedOn().length() > 0) {
                        currentHolder.txnIdText.setVisibility(View.VISIBLE);
                        currentHolder.txnIdText.setText("Txn. ID : " + items.get(i).getResolvedOn());
                    } else {
                        currentHolder.txnIdText.setVisibility(View.GONE);
                    }
                    // The icon URL joins the session domain, the session icon path, the getReply
                    // value and the png extension. A row whose getReply is "ABC" loads the image
                    // named ABC plus that extension from that path.
                    String icon_url = userSession.getDomain() + userSession.getIcon() + items.get(i).getReply() + Constants.pngExtension;
                    ImageLoader.load(currentHolder.iconImage, icon_url, null);

                    try {
                        // Constants.stringNull marks a missing date. Such rows show the raw value
                        // instead of being parsed.
                        if (!items.get(i).getComplainId().equals(Constants.stringNull)) {

                            Date date = DateUtils.parseDate(items.get(i).getComplainId());
                            currentHolder.timeText.setText(DateUtils.formatDate(date));

                        } else {
                            currentHolder.timeText.setText(items.get(i).getComplainId());
                        }

                    } catch (Exception parseException) {
                        // If parsing fails, the raw date string is shown and the error is only
                        // recorded. The exception stays inside this inner try, so the rest of the
                        // card is still bound.
                        parseException.printStackTrace();
                        currentHolder.timeText.setText(items.get(i).getComplainId());
                        FirebaseCrashlytics.getInstance().recordException(parseException);
                    }
                    currentHolder.summaryText.setText(items.get(i).getComplainType());


                    // The button label comes from getStatusText. onClick checks this same value
                    // against "Complain" to decide what a tap does.
                    currentHolder.refundButton.setText(items.get(i).getStatusText());

                    // Only the success and pending branches show the refund card, so only those
                    // rows can start a complaint.
                    currentHolder.refundCard.setVisibility(View.VISIBLE);
                    currentHolder.refundButton.setVisibility(View.VISIBLE);

                } else if (items.get(i).getCreatedOn().equals(Constants.statusPending)) {

                    // Pending rows show the loader and the sky-blue status colour. Everything else
                    // about the card is bound the same way as in the success branch.
                    currentHolder.loadingBar.setVisibility(View.VISIBLE);

                    if (items.get(i).getDescription().length() > 0 && !items.get(i).getDescription().equals("") && !items.get(i).getDescription().equals("0")) {

                        currentHolder.rsText.setVisibility(View.VISIBLE);
                        currentHolder.amountText.setVisibility(View.VISIBLE);
                        currentHolder.amountText.setTextColor(Color.BLACK);
                        currentHolder.amountText.setText(Double.valueOf(items.get(i).getDescription()).toString());

                    } else {

                        currentHolder.rsText.setVisibility(View.INVISIBLE);
                        currentHolder.amountText.setVisibility(View.INVISIBLE);
                    }

                    currentHolder.mnText.setText(items.get(i).getRemark());

                    currentHolder.statusText.setText(items.get(i).getCreatedOn());
                    currentHolder.statusText.setTextColor(Color.parseColor(Constants.colorSkyBlue));
                    currentHolder.providerText.setText(items.get(i).getReply());

                    // Pending rows hide both the deduction row and the balance row, so the balance
                    // tap handler set below cannot be reached for them.
                    currentHolder.deductionLayout.setVisibility(View.GONE);
                    currentHolder.balanceLayout.setVisibility(View.GONE);

                    if (items.get(i).getResolvedOn().length() > 0) {
                        currentHolder.txnIdText.setVisibility(View.VISIBLE);
                        currentHolder.txnIdText.setText("Txn. ID : " + items.get(i).getResolvedOn());
                    } else {
                        currentHolder.txnIdText.setVisibility(View.GONE);
                    }
                    String icon_url = userSession.getDomain() + userSession.getIcon() + items.get(i).getReply() + Constants.pngExtension;
                    ImageLoader.load(currentHolder.iconImage, icon_url, null);

                    try {
                        if (!items.get(i).getComplainId().equals(Constants.stringNull)) {

                            Date date = DateUtils.parseDate(items.get(i).getComplainId());
                            currentHolder.timeText.setText(DateUtils.formatDate(date));

                        } else {
                            currentHolder.timeText.setText(items.get(i).getComplainId());
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                        currentHolder.timeText.setText(items.get(i).getComplainId());
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                    currentHolder.summaryText.setText(items.get(i).getComplainType());


                    currentHolder.refundButton.setText(items.get(i).getStatusText());

                    currentHolder.refundCard.setVisibility(View.VISIBLE);
                    currentHolder.refundButton.setVisibility(View.VISIBLE);

                } else if (items.get(i).getCreatedOn().equals(Constants.statusFailed)) {

                    // Failed rows bind the same fields as the other branches, in red, but leave
                    // the balance row visible and hide the deduction row.
                    currentHolder.loadingBar.setVisibility(View.GONE);

                    currentHolder.mnText.setText(items.get(i).getRemark());

                    if (items.get(i).getDescription().length() > 0 && !items.get(i).getDescription().equals("") && !items.get(i).getDescription().equals("0")) {

                        currentHolder.rsText.setVisibility(View.VISIBLE);
                        currentHolder.amountText.setVisibility(View.VISIBLE);
                        currentHolder.amountText.setTextColor(Color.BLACK);
                        currentHolder.amountText.setText(Double.valueOf(items.get(i).getDescription()).toString());

                    } else {

                        currentHolder.rsText.setVisibility(View.INVISIBLE);
                        currentHolder.amountText.setVisibility(View.INVISIBLE);
                    }

                    currentHolder.statusText.setText(items.get(i).getCreatedOn());
                    currentHolder.statusText.setTextColor(Color.parseColor(Constants.colorRed));
                    currentHolder.providerText.setText(items.get(i).getReply());

                    currentHolder.deductionLayout.setVisibility(View.GONE);
                    // The balance row stays tappable here even though no deduction is shown.
                    currentHolder.balanceLayout.setVisibility(View.VISIBLE);

                    if (items.get(i).getResolvedOn().length() > 0) {
                        currentHolder.txnIdText.setVisibility(View.VISIBLE);
                        currentHolder.txnIdText.setText("Txn. ID : " + items.get(i).getResolvedOn());
                    } else {
                        currentHolder.txnIdText.setVisibility(View.GONE);
                    }
                    String icon_url = userSession.getDomain() + userSession.getIcon() + items.get(i).getReply() + Constants.pngExtension;
                    ImageLoader.load(currentHolder.iconImage, icon_url, null);

                    try {
                        if (!items.get(i).getComplainId().equals(Constants.stringNull)) {

                            Date date = DateUtils.parseDate(items.get(i).getComplainId());
                            currentHolder.timeText.setText(DateUtils.formatDate(date));

                        } else {
                            currentHolder.timeText.setText(items.get(i).getComplainId());
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                        currentHolder.timeText.setText(items.get(i).getComplainId());
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                    currentHolder.summaryText.setText(items.get(i).getComplainType());


                    currentHolder.refundButton.setText(items.get(i).getStatusText());

                    // Failed rows get no refund card. The button text is still set, so a recycled
                    // view holds the current label.
                    currentHolder.refundCard.setVisibility(View.GONE);
                    currentHolder.refundButton.setVisibility(View.GONE);

                } else if (items.get(i).getCreatedOn().equals(Constants.statusRefund)) {

                    // Rows whose status equals Constants.statusRefund use purple and the same
                    // layout choices as failed rows: balance shown, deduction and refund card
                    // hidden.
                    currentHolder.loadingBar.setVisibility(View.GONE);

                    currentHolder.mnText.setText(items.get(i).getRemark());

                    if (items.get(i).getDescription().length() > 0 && !items.get(i).getDescription().equals("") && !items.get(i).getDescription().equals("0")) {

                        currentHolder.rsText.setVisibility(View.VISIBLE);
                        currentHolder.amountText.setVisibility(View.VISIBLE);
                        currentHolder.amountText.setTextColor(Color.BLACK);
                        currentHolder.amountText.setText(Double.valueOf(items.get(i).getDescription()).toString());

                    } else {

                        currentHolder.rsText.setVisibility(View.INVISIBLE);
                        currentHolder.amountText.setVisibility(View.INVISIBLE);
                    }

                    currentHolder.statusText.setText(items.get(i).getCreatedOn());
                    currentHolder.statusText.setTextColor(Color.parseColor(Constants.colorMaterialPurple));
                    currentHolder.providerText.setText(items.get(i).getReply());

                    currentHolder.deductionLayout.setVisibility(View.GONE);
                    currentHolder.balanceLayout.setVisibility(View.VISIBLE);

                    if (items.get(i).getResolvedOn().length() > 0) {
                        currentHolder.txnIdText.setVisibility(View.VISIBLE);
                        currentHolder.txnIdText.setText("Txn. ID : " + items.get(i).getResolvedOn());
                    } else {
                        currentHolder.txnIdText.setVisibility(View.GONE);
                    }
                    String icon_url = userSession.getDomain() + userSession.getIcon() + items.get(i).getReply() + Constants.pngExtension;
                    ImageLoader.load(currentHolder.iconImage, icon_url, null);

                    try {
                        if (!items.get(i).getComplainId().equals(Constants.stringNull)) {

                            Date date = DateUtils.parseDate(items.get(i).getComplainId());
                            currentHolder.timeText.setText(DateUtils.formatDate(date));

                        } else {
                            currentHolder.timeText.setText(items.get(i).getComplainId());
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                        currentHolder.timeText.setText(items.get(i).getComplainId());
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                    currentHolder.summaryText.setText(items.get(i).getComplainType());


                    currentHolder.refundButton.setText(items.get(i).getStatusText());

                    currentHolder.refundCard.setVisibility(View.GONE);
                    currentHolder.refundButton.setVisibility(View.GONE);

                } else if (items.get(i).getCreatedOn().equals(Constants.statusAddRefund)) {

                    // Rows whose status equals Constants.statusAddRefund are coloured like success
                    // rows but keep only the balance row and get no refund card.
                    currentHolder.loadingBar.setVisibility(View.GONE);

                    if (items.get(i).getDescription().length() > 0 && !items.get(i).getDescription().equals("") && !items.get(i).getDescription().equals("0")) {

                        currentHolder.rsText.setVisibility(View.VISIBLE);
                        currentHolder.amountText.setVisibility(View.VISIBLE);
                        currentHolder.amountText.setTextColor(Color.BLACK);
                        currentHolder.amountText.setText(Double.valueOf(items.get(i).getDescription()).toString());

                    } else {

                        currentHolder.rsText.setVisibility(View.INVISIBLE);
                        currentHolder.amountText.setVisibility(View.INVISIBLE);
                    }

                    currentHolder.mnText.setText(items.get(i).getRemark());

                    currentHolder.statusText.setText(items.get(i).getCreatedOn());
                    currentHolder.statusText.setTextColor(Color.parseColor(Constants.colorLightGreen));
                    currentHolder.providerText.setText(items.get(i).getReply());

                    currentHolder.deductionLayout.setVisibility(View.GONE);
                    currentHolder.balanceLayout.setVisibility(View.VISIBLE);

                    if (items.get(i).getResolvedOn().length() > 0) {
                        currentHolder.txnIdText.setVisibility(View.VISIBLE);
                        currentHolder.txnIdText.setText("Txn. ID : " + items.get(i).getResolvedOn());
                    } else {
                        currentHolder.txnIdText.setVisibility(View.GONE);
                    }
                    String icon_url = userSession.getDomain() + userSession.getIcon() + items.get(i).getReply() + Constants.pngExtension;
                    ImageLoader.load(currentHolder.iconImage, icon_url, null);

                    try {
                        if (!items.get(i).getComplainId().equals(Constants.stringNull)) {

                            Date date = DateUtils.parseDate(items.get(i).getComplainId());
                            currentHolder.timeText.setText(DateUtils.formatDate(date));

                        } else {
                            currentHolder.timeText.setText(items.get(i).getComplainId());
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                        currentHolder.timeText.setText(items.get(i).getComplainId());
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                    // This is the only branch that blanks the summary instead of showing
                    // getComplainType, so a recycled view does not keep an older row's summary.
                    currentHolder.summaryText.setText("");


                    currentHolder.refundButton.setText(items.get(i).getStatusText());

                    currentHolder.refundCard.setVisibility(View.GONE);
                    currentHolder.refundButton.setVisibility(View.GONE);

                } else if (items.get(i).getCreatedOn().equals(Constants.statusBalTransfer)) {

                    // Balance-transfer rows take their amount from getUserId instead of
                    // getDescription and show it in red.
                    currentHolder.loadingBar.setVisibility(View.GONE);

                    // The same non-empty and not "0" check applies, here to the getUserId value.
                    // For example "25" is shown as "25.0", while "0" hides the amount.
                    if (items.get(i).getUserId().length() > 0 && !items.get(i).getUserId().equals("") && !items.get(i).getUserId().equals("0")) {

                        currentHolder.rsText.setVisibility(View.VISIBLE);
                        currentHolder.amountText.setVisibility(View.VISIBLE);
                        currentHolder.amountText.setTextColor(Color.parseColor(Constants.colorRed));
                        currentHolder.amountText.setText(Double.valueOf(items.get(i).getUserId()).toString());

                    } else {

                        currentHolder.rsText.setVisibility(View.INVISIBLE);
                        currentHolder.amountText.setVisibility(View.INVISIBLE);
                    }

                    currentHolder.mnText.setText(items.get(i).getRemark());

                    currentHolder.statusText.setText(items.get(i).getCreatedOn());
                    currentHolder.statusText.setTextColor(Color.BLACK);
                    currentHolder.providerText.setText(items.get(i).getReply());

                    currentHolder.deductionLayout.setVisibility(View.GONE);
                    currentHolder.balanceLayout.setVisibility(View.VISIBLE);

                    // This branch always hides the Txn. ID line, whatever getResolvedOn holds.
                    currentHolder.txnIdText.setVisibility(View.GONE);

                    String icon_url = userSession.getDomain() + userSession.getIcon() + items.get(i).getReply() + Constants.pngExtension;
                    ImageLoader.load(currentHolder.iconImage, icon_url, null);

                    try {
                        if (!items.get(i).getComplainId().equals(Constants.stringNull)) {

                            Date date = DateUtils.parseDate(items.get(i).getComplainId());
                            currentHolder.timeText.setText(DateUtils.formatDate(date));

                        } else {
                            currentHolder.timeText.setText(items.get(i).getComplainId());
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                        currentHolder.timeText.setText(items.get(i).getComplainId());
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                    currentHolder.summaryText.setText(items.get(i).getComplainType());


                    currentHolder.refundButton.setText(items.get(i).getStatusText());

                    currentHolder.refundCard.setVisibility(View.GONE);
                    currentHolder.refundButton.setVisibility(View.GONE);

                } else if (items.get(i).getCreatedOn().equals(Constants.statusAddCashback)) {

                    // Cashback rows are coloured orange-red and hide both the deduction and
                    // balance rows.
                    currentHolder.loadingBar.setVisibility(View.GONE);

                    if (items.get(i).getDescription().length() > 0 && !items.get(i).getDescription().equals("") && !items.get(i).getDescription().equals("0")
                            && !items.get(i).getDescription().equals("") && !items.get(i).getDescription().equals("0")) {

                        currentHolder.rsText.setVisibility(View.VISIBLE);
                        currentHolder.amountText.setVisibility(View.VISIBLE);
                        currentHolder.amountText.setTextColor(Color.BLACK);
                        currentHolder.amountText.setText(Double.valueOf(items.get(i).getDescription()).toString());

                    } else {

                        currentHolder.rsText.setVisibility(View.INVISIBLE);
                        currentHolder.amountText.setVisibility(View.INVISIBLE);
                    }

                    currentHolder.mnText.setText(items.get(i).getRemark());

                    currentHolder.statusText.setText(items.get(i).getCreatedOn());
                    // Each status branch sets its own text colour, so a recycled view never keeps
                    // the previous row's colour.
                    currentHolder.statusText.setTextColor(Color.parseColor(Constants.colorOrangeRed));
                    currentHolder.providerText.setText(items.get(i).getReply());

                    currentHolder.deductionLayout.setVisibility(View.GONE);
                    currentHolder.balanceLayout.setVisibility(View.GONE);

                    if (items.get(i).getResolvedOn().length() > 0) {
                        currentHolder.txnIdText.setVisibility(View.VISIBLE);
                        currentHolder.txnIdText.setText("Txn. ID : " + items.get(i).getResolvedOn());
                    } else {
                        currentHolder.txnIdText.setVisibility(View.GONE);
                    }
                    String icon_url = userSession.getDomain() + userSession.getIcon() + items.get(i).getReply() + Constants.pngExtension;
                    ImageLoader.load(currentHolder.iconImage, icon_url, null);

                    try {
                        if (!items.get(i).getComplainId().equals(Constants.stringNull)) {

                            Date date = DateUtils.parseDate(items.get(i).getComplainId());
                            currentHolder.timeText.setText(DateUtils.formatDate(date));

                        } else {
                            currentHolder.timeText.setText(items.get(i).getComplainId());
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                        currentHolder.timeText.setText(items.get(i).getComplainId());
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                    currentHolder.summaryText.setText(items.get(i).getComplainType());


                    currentHolder.refundButton.setText(items.get(i).getStatusText());

                    currentHolder.refundCard.setVisibility(View.GONE);
                    currentHolder.refundButton.setVisibility(View.GONE);

                } else {

                    // Any status string not matched above ends here. The card is drawn in black,
                    // with no deduction, balance or refund card.
                    currentHolder.loadingBar.setVisibility(View.GONE);

                    if (items.get(i).getDescription().length() > 0 && !items.get(i).getDescription().equals("") && !items.get(i).getDescription().equals("0")
                            && !items.get(i).getDescription().equals("") && !items.get(i).getDescription().equals("0")) {

                        currentHolder.rsText.setVisibility(View.VISIBLE);
                        currentHolder.amountText.setVisibility(View.VISIBLE);
                        currentHolder.amountText.setTextColor(Color.BLACK);
                        currentHolder.amountText.setText(Double.valueOf(items.get(i).getDescription()).toString());

                    } else {

                        currentHolder.rsText.setVisibility(View.INVISIBLE);
                        currentHolder.amountText.setVisibility(View.INVISIBLE);
                    }

                    currentHolder.mnText.setText(items.get(i).getRemark());

                    currentHolder.statusText.setText(items.get(i).getCreatedOn());
                    currentHolder.statusText.setTextColor(Color.BLACK);
                    currentHolder.providerText.setText(items.get(i).getReply());

                    currentHolder.deductionLayout.setVisibility(View.GONE);
                    currentHolder.balanceLayout.setVisibility(View.GONE);

                    if (items.get(i).getResolvedOn().length() > 0) {
                        currentHolder.txnIdText.setVisibility(View.VISIBLE);
                        currentHolder.txnIdText.setText("Txn. ID : " + items.get(i).getResolvedOn());
                    } else {
                        currentHolder.txnIdText.setVisibility(View.GONE);
                    }
                    String icon_url = userSession.getDomain() + userSession.getIcon() + items.get(i).getReply() + Constants.pngExtension;
                    ImageLoader.load(currentHolder.iconImage, icon_url, null);

                    try {
                        if (!items.get(i).getComplainId().equals(Constants.stringNull)) {

                            Date date = DateUtils.parseDate(items.get(i).getComplainId());
                            currentHolder.timeText.setText(DateUtils.formatDate(date));

                        } else {
                            currentHolder.timeText.setText(items.get(i).getComplainId());
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                        currentHolder.timeText.setText(items.get(i).getComplainId());
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                    currentHolder.summaryText.setText(items.get(i).getComplainType());


                    currentHolder.refundButton.setText(items.get(i).getStatusText());

                    currentHolder.refundCard.setVisibility(View.GONE);
                    currentHolder.refundButton.setVisibility(View.GONE);


                }

                // Stores the position as an Integer. onClick casts it back to int to find the row
                // whose button was tapped.
                currentHolder.refundButton.setTag(i);
                // Stores the row object itself on balanceText. The countdown below compares it by
                // identity, so a timer started for a view that has since been rebound to another
                // row stops overwriting its text.
                currentHolder.balanceText.setTag(items.get(i));

                // Tapping the balance row shows the balance for ten seconds
                currentHolder.balanceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new listener is attached on every bind, replacing the one from the
                        // last row this view showed.
                        try {
                            if (context != null) {
                                // The row is read from items at the moment of the tap, not when
                                // the card was bound, using the position i captured at bind time.
                                final ComplainInfo balanceItem = items.get(i);
                                // 10000 ms total with 1000 ms ticks: onTick runs about once a
                                // second, rewriting the balance text from getTicketNo while the
                                // tag still matches. onFinish then blanks it after about ten
                                // seconds.
                                new CountDownTimer(10000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                        // == is used on purpose: it checks that the tagged object
                                        // is this same ComplainInfo instance, not an equal one.
                                        if (currentHolder.balanceText.getTag() == balanceItem) {
                                            currentHolder.balanceText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + balanceItem.getTicketNo());
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        // The balance text is blanked when the timer ends.
                                        currentHolder.balanceText.setText("");
                                    }
                                }.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Load the next page once the last row is shown
            if (i == getCount() - 1) {

                // The offset equals the number of rows loaded so far. With 50 rows, drawing
                // position 49 requests a page starting at offset "50".
                String offset = Integer.toString(getCount());

                // Paging needs both the static flag and at least 50 loaded rows. onValue sets the
                // flag true after "HISTORY" and false after "ELSE". Because the flag is static,
                // the change is seen by every reader of Constants.isAutoRefresh until the next
                // "HISTORY". No page is requested while one is pending or while the list is
                // filtered.
                if (Constants.isAutoRefresh && !progressDialog.isShowing() && getCount() == allItems.size() && getCount() >= 50) {
                    // Constants.defaultBatchSize sets how many rows the page asks for. The reply
                    // arrives asynchronously in onValue, which appends the rows and refreshes the
                    // list.
                    fetchHistory(offset, Constants.defaultBatchSize, reportType, fromDate, toDate, providerFilter);
                }
            }
        } catch (Exception ex) {
            // The tag is logged first so the recorded exception can be traced back to this
            // adapter.
            FirebaseCrashlytics.getInstance().log(HistoryAdapter2.TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int i, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            convertView.setTag(new HeaderHolder());
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int i) {
        // Integer division groups every 100 positions under one header: positions 0 to 99 get id
        // 0, and position 150 gets id 1.
        return i / 100;
    }

    @Override
    public void onClick(View view) {

        try {

            // A view without an Integer tag makes this cast throw. The catch below records the
            // error, and no dialog opens.
            int position = (int) view.getTag();

            switch (view.getId()) {

                case R.id.request_refund:

                    // The ticket number is the getResolvedOn value, the same one getView shows as
                    // Txn. ID. The summary text goes to the complaint dialog.
                    String ticketNo = items.get(position).getResolvedOn();
                    String statusText = items.get(position).getStatusText();
                    String complainType = items.get(position).getComplainType();

                    // Only a button whose text is exactly "Complain" can lead to a complaint. Any
                    // other label gets the "sorry" popup in the else branch.
                    if (statusText.equals("Complain")) {
                        if (ticketNo != null && ticketNo.length() > 0) {

                            // The user must confirm before the reason dialog opens. The negative
                            // button does nothing beyond what the popup does itself.
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(context.getResources().getString(R.string.are))
                                    .setMessage(context.getResources().getString(R.string.refund))
                                    .setNegativeText(context.getResources().getString(R.string.no))
                                    .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveText(context.getResources().getString(R.string.yes))
                                    .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                    .setStyle(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                    .setPositiveListener(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Runs only after the user confirms. ticketNo and
                                            // complainType are captured from the tap, not read
                                            // again from items.
                                            showComplainDialog(complainType, ticketNo);
                                        }
                                    })

                                    .setNegativeListener(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                        }
                                    })
                                    .build();
                        } else {

                            // Without a ticket number there is nothing to send, so the user gets
                            // the req_not message and no request is made.
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(context.getResources().getString(R.string.oops))
                                    .setMessage(context.getResources().getString(R.string.req_not))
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

                    } else {

                        // This warning popup has empty listeners on both buttons, so it only
                        // informs the user.
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getResources().getString(R.string.oops))
                                .setMessage(context.getResources().getString(R.string.sorry))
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
                    break;
            }

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(HistoryAdapter2.TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds items from allItems by a case-insensitive substring match, then refreshes the list.
     * Because items is the caller's list, the caller sees the narrowed rows too.
     */
    public void filter(String charText) {

        try {
            // A null charText throws here, before items.clear, so the displayed rows stay as they
            // were.
            charText = charText.toLowerCase(Locale.getDefault());

            // Clearing first means a search starts from allItems each time instead of narrowing
            // the rows left by the previous search.
            items.clear();

            if (charText.length() == 0) {

                // Empty text restores every row loaded so far, including pages fetched after
                // construction.
                items.addAll(allItems);

            } else {

                for (ComplainInfo wp : allItems) {

                    // A row is matched on its getTicketNo, getCreatedOn or getResolvedOn text. The
                    // else-if chain adds each row at most once even when several fields match; for
                    // example "ab" matches a row whose ticket number is "XAB12".
                    if (wp.getTicketNo().toLowerCase(Locale.getDefault()).contains(charText)) {

                        items.add(wp);

                    } else if (wp.getCreatedOn().toLowerCase(Locale.getDefault()).contains(charText)) {

                        items.add(wp);

                    } else if (wp.getResolvedOn().toLowerCase(Locale.getDefault()).contains(charText)) {

                        items.add(wp);
                    }
                }
            }
            // getCount now returns the filtered size, so paging stays off until the filter is
            // cleared back to the full allItems.
            notifyDataSetChanged();
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Asks for one page of history, starting at offset and holding row entries. It shows the
     * progress dialog first, and onValue receives the reply and hides it.
     */
    private void fetchHistory(String offset, String row, String format, String fromdate, String todate, String status) {

        try {

            // When offline, no request is made and no progress dialog is shown. isAutoRefresh is
            // left as it was, so the next time the last row is drawn another fetch is attempted.
            if (Holders.networkClient.isConnected(context)) {

                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                // Moves the non-cancelable dialog to the bottom of the screen so the list above it
                // stays visible.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();

                // "ALL" is turned into an empty status parameter; any other value is sent as it
                // is.
                String tempstatus = "";
                if (status.equals("ALL")) {
                    tempstatus = "";
                } else {
                    tempstatus = status;
                }

                HashMap<String, String> params = new HashMap<>();
                // Parameter key names come from UserSession, not from string literals, so the
                // request depends on the session having those keys set.
                params.put(userSession.getApi(), userSession.getUserApiToken());
                params.put(userSession.getOffset(), offset);
                params.put(userSession.getRow(), row);
                // The keys are used as they stand: the report type goes under the getDateOne key,
                // fromdate under getDateTwo, and todate under getMobileNumber.
                params.put(userSession.getDateOne(), format);
                params.put(userSession.getDateTwo(), fromdate);
                params.put(userSession.getMobileNumber(), todate);
                params.put(userSession.getStatus(), tempstatus);
                params.put(userSession.getFormat(), userSession.getJsonFile());
                // The endpoint URL is the session domain, the v5 path and the history path joined
                // together. This adapter is passed as the callback.
                LedgerHistoryLoader.getInstance(context).fetchLedgerHistory(callback, userSession.getDomain() + userSession.getV5() + userSession.getUserRechargeHistory(), params);

            } else {

                // The offline popup has empty listeners on both buttons, so it only informs the
                // user.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.no_internet_connection))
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
        } catch (Exception ex) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * An empty holder used only as the header view's tag; getHeaderView reads it back but uses
     * nothing from it.
     */
    private static class HeaderHolder {
    }

    /**
     * Caches the views of one inflated list_history row so getView can rebind them without
     * lookups. One holder lives as the tag of each row view.
     */
    private static class ViewHolder {

        public TextView rsText;
        public TextView amountText;
        public ProgressBar loadingBar;
        public TextView statusText;
        public ImageView iconImage;
        public TextView providerText;
        public LinearLayout deductionLayout;
        public LinearLayout balanceLayout;
        public TextView deductionText;
        public TextView balanceText;
        public TextView txnIdText;
        public TextView mnText;
        public TextView timeText;
        public TextView summaryText;
        public TextView refundButton;
        public CardView refundCard;
    }

    /**
     * Sends the ticket number and the user's reason to the complaints endpoint. A COMP reply shows
     * a success popup and notifies listener, and an ERROR or any other reply shows a warning.
     */
    private void requestRefund(String ticketNo, String description) {


        try {

            // When offline, nothing is sent and no progress dialog appears. The typed reason is
            // not kept, so the user must start from the refund button again.
            if (Holders.networkClient.isConnected(context)) {

                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                // Showing the dialog here also stops getView from fetching a page until the
                // complaint reply arrives.
                showProgress();

                HashMap<String, String> params = new HashMap<>();
                params.put(userSession.getApi(), userSession.getUserApiToken());
                // The ticket number goes under the request-id key and the trimmed reason under the
                // reason key, both named by UserSession.
                params.put(userSession.getRequestId(), ticketNo);
                params.put(userSession.getReason(), description);
                params.put(userSession.getFormat(), userSession.getJsonFile());
                // The URL is built like the history URL but ends in the complaints path. The reply
                // comes back to onValue through callback.
                CompletionRequest.getInstance(context).request(callback, userSession.getDomain() + userSession.getV5() + userSession.getUserComplaints(), params);

            } else {

                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.no_internet_connection))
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
        } catch (Exception ex) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onValue(String status, String message) {

        try {

            // The dialog is hidden before anything else, so every reply clears it, even if the
            // status check below throws on a null status.
            hideProgress();

            // "HISTORY" replies put the rows in the shared AppData.ledgerEntries list instead of
            // passing them in message.
            if (status.equals("HISTORY")) {

                // Rows are appended only when the shared list holds at least
                // Constants.selectedTabIndex entries. When it holds fewer, the page is dropped and
                // the flag is left unchanged.
                if (AppData.ledgerEntries.size() >= Constants.selectedTabIndex) {

                    // Fetched rows are appended to items and to allItems, so filter searches
                    // these rows and an empty filter text refills items with them.
                    items.addAll(AppData.ledgerEntries);
                    allItems.addAll(AppData.ledgerEntries);
                    // This re-enables paging for every reader of the static flag, not only this
                    // adapter.
                    Constants.isAutoRefresh = true;
                    notifyDataSetChanged();
                }
            } else if (status.equals("ELSE")) {

                // Turns paging off, so drawing the last row no longer starts a fetch until a later
                // "HISTORY" reply sets the flag again.
                Constants.isAutoRefresh = false;
            } else if (status.equals("COMP")) {

                // The message text from the reply is shown as it is in a green success popup.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(context.getResources().getString(R.string.success))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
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

                // Passes a new, empty ComplainInfo. It only tells the listener that a complaint
                // went through and carries no row data.
                if (listener != null) {
                    listener.onData(new ComplainInfo());
                }
            } else if (status.equals("ERROR")) {

                // The server's message is shown in an amber warning popup whose buttons do nothing
                // more.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getResources().getString(R.string.oops))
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

                // Statuses other than HISTORY, ELSE, COMP and ERROR get the same warning popup as
                // ERROR, showing whatever message came with them.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getResources().getString(R.string.oops))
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

        } catch (Exception ex) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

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
     * Asks for a free-text reason and shows the row's summary above the input. Only a non-blank
     * reason calls requestRefund; Cancel just closes the dialog.
     */
    private void showComplainDialog(String complainType, final String ticketNo) {

        try {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog is not cancelable, so only the Cancel and Submit buttons close it.
            dialog.setCancelable(false);
            // The transparent window background lets the complain layout draw its own shape
            // without the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.complain);
            TextView summary = (TextView) dialog.findViewById(R.id.summary);
            summary.setText(complainType);
            final EditText reason = (EditText) dialog.findViewById(R.id.input_reason);
            Button btnCancel = (Button) dialog.findViewById(R.id.cancel);
            Button btnSubmit = (Button) dialog.findViewById(R.id.btn_submit);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The reason is trimmed before checking, so "   " is rejected with a toast and
                    // the dialog stays open, while "  late  " passes.
                    if (reason.getText().toString().trim().length() < 1) {
                        Toast.makeText(context, context.getString(R.string.err_msg_reason), Toast.LENGTH_LONG).show();
                    } else {
                        dialog.dismiss();
                        // The dialog is closed first, and then the trimmed text is sent, so "
                        // late  " goes out as "late". requestRefund shows the progress dialog
                        // while the request runs.
                        requestRefund(ticketNo, reason.getText().toString().trim());
                    }
                }
            });
            dialog.show();
        } catch (Exception ex) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

}
