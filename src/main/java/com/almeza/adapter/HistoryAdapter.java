/*
 * Shows transaction history rows built from ComplaintDetail items in a sticky-header list, lets
 * the user search them, loads further pages as the list is scrolled to its end, and files a
 * complaint against a row. getView binds each row by its status and, when the last row is bound,
 * calls requestHistory for the next page. The adapter hands itself to both request helpers as the
 * ValueCallback, so onValue handles page replies, complaint replies and errors. Page replies are
 * appended to displayedItems and allItems, and filter rebuilds displayedItems in place from
 * allItems. One ProgressDialog is shown before each request and hidden at the start of onValue,
 * and whether it is showing is what stops a second page request from starting while one is
 * pending.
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

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.CompletionRequest;
import com.almeza.api.FilteredRechargeHistoryReport;
import com.almeza.callback.DataCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ComplaintDetail;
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
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The row count and row views come from displayedItems rather than from the adapter's own String
 * items, because getCount and getView are overridden to read that list. The adapter implements
 * ValueCallback itself, so it is both the sender of the paging and complaint requests and the
 * receiver of their replies.
 */
public class HistoryAdapter extends ArrayAdapter<String> implements View.OnClickListener, StickyListHeadersAdapter, com.almeza.callback.ValueCallback {
    /**
     * Written to the Crashlytics log just before each recorded exception, so every report from
     * this adapter carries the class name.
     */
    public static final String TAG = HistoryAdapter.class.getSimpleName();
    /**
     * Receives an empty ComplainInfo through onData after a "COMP" reply, so the caller can react
     * to a filed complaint. It may be null, and onValue checks for that before calling it.
     */
    DataCallback listener;
    /**
     * Always this adapter, set in the constructor. Both requestHistory and requestRefund pass it
     * to the network helpers, which is why their replies arrive in onValue.
     */
    ValueCallback callback;
    private final Context context;
    /**
     * The rows the list shows right now. filter clears and refills it, and onValue appends new
     * pages to it. getCount and every lookup in getView and onClick index into this list, so a row
     * position always refers to this list and never to allItems.
     */
    private List<ComplaintDetail> displayedItems;
    private UserSession session;
    /**
     * Every row loaded so far, unfiltered. It starts as a copy of the first page and grows by each
     * page that onValue appends. Paging compares its size with getCount, so the two sizes are
     * equal only while no filter narrows the shown list.
     */
    private List<ComplaintDetail> allItems;
    private List<ComplaintDetail> backupItems;
    /**
     * A single non-cancelable dialog shared by page loading and complaint submission. Its showing
     * state doubles as the "request pending" flag that getView checks before asking for another
     * page.
     */
    private ProgressDialog progressDialog;
    private int offset = 0;
    private LayoutInflater inflater;
    /**
     * Together with toDate, txnType and reportType, this is filled from the constructor and sent
     * unchanged with every page request, so later pages match the filters of the first page.
     */
    private String fromDate = "";
    private String toDate = "";
    private String txnType = "";
    private String reportType = "";

    /**
     * displayedItems is the caller's list, held by reference and changed in place by filter() and
     * by paging in onValue. allItems is a copy taken now, to which paging appends each later page,
     * and is the only source filter() rebuilds from. The dates, transaction
     * type and report type are kept so every later page request uses the same filters.
     */
    public HistoryAdapter(Context context, List<ComplaintDetail> displayedItems, DataCallback callback,
                          String fromDate, String toDate, String txnType, String reportType) {
        // The context is used for inflating views, reading resources, building popups and checking
        // the network, so it must stay valid for as long as the adapter is in use.
        this.context = context;
        this.displayedItems = displayedItems;
        this.listener = callback;
        // The adapter becomes its own reply handler, so the objects passed to
        // FilteredRechargeHistoryReport and CompletionRequest call back into onValue.
        this.callback = this;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.txnType = txnType;
        this.reportType = reportType;
        this.session = new UserSession(context);
        // The dialog is created once here and reused for every request. Because it is not
        // cancelable, back presses and outside taps cannot close it, and it closes only through
        // hideProgress in onValue.
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        // The inflater is fetched once and then used only in getView to create row views. Header
        // views use LayoutInflater.from instead.
        this.inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // allItems is a separate list, so when filter clears displayedItems, which is the caller's
        // own list, the loaded rows are still held here and can be restored.
        this.allItems = new ArrayList<>();
        allItems.addAll(this.displayedItems);
        this.backupItems = new ArrayList<>();
        backupItems.addAll(this.displayedItems);
    }

    @Override
    public int getCount() {
        // Counts the shown list, not allItems. After a filter that matches 3 of 120 loaded rows,
        // the list reports 3 rows, and that gap is what turns paging off in getView.
        return displayedItems.size();
    }

    /**
     * Reuses a recycled row view through RowHolder, then picks one branch by comparing the item's
     * status with Constants.statusSuccess, statusPending, statusFailed, statusRefund,
     * statusAddRefund, statusBalTransfer and statusAddCashback in that order, with a final branch
     * for any other status. Each branch sets the visibility of every panel it touches, because a
     * recycled view still carries the previous row's visibility and colours. Only the success and
     * pending branches show the refund card, and only the pending branch shows the spinner.
     */
    @Override
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        final RowHolder holder;

        // A new view is inflated only when the list has none to recycle. Its child views are
        // looked up once and cached in a RowHolder stored as the view's tag.
        if (contentView == null) {
            contentView = this.inflater.inflate(R.layout.list_history, viewGroup, false);
            holder = new RowHolder();
            holder.rupeeLabel = (TextView)contentView.findViewById(R.id.rs);
            holder.amountText = (TextView) contentView.findViewById(R.id.amt);
            holder.loader = (ProgressBar) contentView.findViewById(R.id.loading);
            holder.statusText = (TextView) contentView.findViewById(R.id.status_first);
            holder.providerIcon = (ImageView) contentView.findViewById(R.id.provider_icon);
            holder.deductionLayout = (LinearLayout)contentView.findViewById(R.id.deductionview);
            holder.deductionText = (TextView)contentView.findViewById(R.id.deduction);
            holder.balanceLayout = (LinearLayout)contentView.findViewById(R.id.balanceview);
            holder.balanceText = (TextView)contentView.findViewById(R.id.balance);
            holder.txnIdText = (TextView) contentView.findViewById(R.id.txnid);
            holder.providerText = (TextView) contentView.findViewById(R.id.provider);
            holder.mnText = (TextView) contentView.findViewById(R.id.mn);
            holder.timeText = (TextView) contentView.findViewById(R.id.time);
            holder.summaryText = (TextView) contentView.findViewById(R.id.summary);
            holder.refundCard = (CardView) contentView.findViewById(R.id.request_refund_card);
            holder.refundButton = (TextView) contentView.findViewById(R.id.request_refund);
            // The click listener is attached once per inflated view. It reads the row position
            // from the button's tag, which is set again on every bind, so a recycled view still
            // reports the row it currently shows.
            holder.refundButton.setOnClickListener(this);
            contentView.setTag(holder);
        } else {
            // For a recycled view, the holder cached at inflation time is reused, so no child
            // lookups are repeated.
            holder = (RowHolder) contentView.getTag();
        }

        // All binding sits in one try block. If any getter returns null or an amount cannot be
        // parsed, the exception is recorded, the rest of this row's binding and the paging check
        // are skipped, and the partly bound view is still returned.
        try {
            if (displayedItems.size() > 0 && displayedItems != null) {
                // Success rows show the amount, the deduction panel with its text, the balance
                // panel, the transaction id when present, and the refund card.
                if (displayedItems.get(position).getStatus().equals(Constants.statusSuccess)) {
                    holder.loader.setVisibility(View.GONE);
                    // The amount is shown only when it is non-empty and not exactly "0".
                    // Double.valueOf reformats it: "100" displays as "100.0" and "10.50" as
                    // "10.5", while "0.00" passes the test and displays as "0.0". A non-numeric
                    // amount throws NumberFormatException, which the outer catch records.
                    if ((displayedItems.get(position).getAmount().length() > 0) &&
                            (!displayedItems.get(position).getAmount().equals("")) &&
                            !displayedItems.get(position).getAmount().equals("0")) {
                        holder.rupeeLabel.setVisibility(View.VISIBLE);
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountText.setTextColor(Color.BLACK);
                        holder.amountText.setText(Double.valueOf(displayedItems.get(position).getAmount()).toString());
                    } else {
                        holder.rupeeLabel.setVisibility(View.INVISIBLE);
                        holder.amountText.setVisibility(View.INVISIBLE);
                    }
                    holder.mnText.setText(displayedItems.get(position).getMobileNumber());
                    holder.statusText.setText(displayedItems.get(position).getStatus());
                    // The status colour marks the branch: light green here, sky blue for pending,
                    // red for failed, purple for refund, light green for add-refund, black for
                    // balance transfer, orange-red for cashback and black otherwise.
                    holder.statusText.setTextColor(Color.parseColor(Constants.colorLightGreen));
                    holder.providerText.setText(displayedItems.get(position).getProvider());
                    holder.deductionLayout.setVisibility(View.VISIBLE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    // This is the only branch that writes deduction text. Every other branch hides
                    // the deduction panel, so a recycled view never shows another row's deduction.
                    holder.deductionText.setText(context.getResources().getString(R.string.ruppe_sign)+" "+displayedItems.get(position).getDeduction());
                    // The "Txn. ID" line is hidden when the id is empty, so rows without an id
                    // take up no space for it.
                    if (displayedItems.get(position).getTxnId().length() > 0) {
                        holder.txnIdText.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText("Txn. ID : "+displayedItems.get(position).getTxnId());
                    } else {
                        holder.txnIdText.setVisibility(View.GONE);
                    }
                    // The icon address joins the session domain, the session icon path, the
                    // provider name and the png extension. For a provider named "X", that is
                    // domain + icon path + "X" + Constants.pngExtension. ImageLoader.load is
                    // called with null as its third argument.
                    String icon = session.getDomain() + session.getIcon() + displayedItems.get(position).getProvider() + Constants.pngExtension;
                    ImageLoader.load(holder.providerIcon, icon,null);
                    try {
                        // A date equal to Constants.stringNull is shown as is. Any other date is
                        // parsed as ISO, then formatted with formatDateTime for the roles
                        // "SDealer", "MDealer" and "Dealer", or with formatDayMonth for every
                        // other role. This inner try lets a parse failure fall back to the raw
                        // text without stopping the rest of the row from being bound.
                        if (!displayedItems.get(position).getDateTime().equals(Constants.stringNull)) {
                            if (session.getRole2().equals("SDealer") || session.getRole2().equals("MDealer") || session.getRole2().equals("Dealer")) {
                                Date seldate = DateUtils.parseIsoDateTime(displayedItems.get(position).getDateTime());
                                String dataTime = DateUtils.formatDateTime(seldate);
                                holder.timeText.setText(dataTime);
                            } else {
                                Date seldate = DateUtils.parseIsoDateTime(displayedItems.get(position).getDateTime());
                                String dataTime = DateUtils.formatDayMonth(seldate);
                                holder.timeText.setText(dataTime);
                            }
                        } else {
                            holder.timeText.setText(displayedItems.get(position).getDateTime());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        holder.timeText.setText(displayedItems.get(position).getDateTime());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    holder.summaryText.setText(displayedItems.get(position).getSummary());
                    // The button text is the item's refund status. onClick compares the same value
                    // with "Complain" to decide whether a complaint may be filed.
                    holder.refundButton.setText(displayedItems.get(position).getRefundStatus());
                    holder.refundCard.setVisibility(View.VISIBLE);
                    holder.refundButton.setVisibility(View.VISIBLE);
                } else if (displayedItems.get(position).getStatus().equals(Constants.statusPending)) {
                    holder.loader.setVisibility(View.VISIBLE);
                    if ((displayedItems.get(position).getAmount().length() > 0) &&
                            (!displayedItems.get(position).getAmount().equals("")) &&
                            !displayedItems.get(position).getAmount().equals("0")) {
                        holder.rupeeLabel.setVisibility(View.VISIBLE);
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountText.setTextColor(Color.BLACK);
                        holder.amountText.setText(Double.valueOf(displayedItems.get(position).getAmount()).toString());
                    } else {
                        holder.rupeeLabel.setVisibility(View.INVISIBLE);
                        holder.amountText.setVisibility(View.INVISIBLE);
                    }
                    holder.mnText.setText(displayedItems.get(position).getMobileNumber());
                    holder.statusText.setText(displayedItems.get(position).getStatus());
                    holder.statusText.setTextColor(Color.parseColor(Constants.colorSkyBlue));
                    holder.providerText.setText(displayedItems.get(position).getProvider());
                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.GONE);
                    if (displayedItems.get(position).getTxnId().length() > 0) {
                        holder.txnIdText.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText("Txn. ID : "+displayedItems.get(position).getTxnId());
                    } else {
                        holder.txnIdText.setVisibility(View.GONE);
                    }
                    String icon = session.getDomain() + session.getIcon() + displayedItems.get(position).getProvider() + Constants.pngExtension;
                    ImageLoader.load(holder.providerIcon, icon,null);
                    try {
                        if (!displayedItems.get(position).getDateTime().equals(Constants.stringNull)) {
                            if (session.getRole2().equals("SDealer") || session.getRole2().equals("MDealer") || session.getRole2().equals("Dealer")) {
                                Date seldate = DateUtils.parseIsoDateTime(displayedItems.get(position).getDateTime());
                                String dataTime = DateUtils.formatDateTime(seldate);
                                holder.timeText.setText(dataTime);
                            } else {
                                Date seldate = DateUtils.parseIsoDateTime(displayedItems.get(position).getDateTime());
                                String dataTime = DateUtils.formatDayMonth(seldate);
                                holder.timeText.setText(dataTime);
                            }
                        } else {
                            holder.timeText.setText(displayedItems.get(position).getDateTime());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        holder.timeText.setText(displayedItems.get(position).getDateTime());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    holder.summaryText.setText(displayedItems.get(position).getSummary());
                    holder.refundButton.setText(displayedItems.get(position).getRefundStatus());
                    holder.refundCard.setVisibility(View.VISIBLE);
                    holder.refundButton.setVisibility(View.VISIBLE);
                } else if (displayedItems.get(position).getStatus().equals(Constants.statusFailed)) {
                    holder.loader.setVisibility(View.GONE);
                    holder.mnText.setText(displayedItems.get(position).getMobileNumber());
                    if ((displayedItems.get(position).getAmount().length() > 0) &&
                            (!displayedItems.get(position).getAmount().equals("")) &&
                            !displayedItems.get(position).getAmount().equals("0")) {
                        holder.rupeeLabel.setVisibility(View.VISIBLE);
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountText.setTextColor(Color.BLACK);
                        holder.amountText.setText(Double.valueOf(displayedItems.get(position).getAmount()).toString());
                    } else {
                        holder.rupeeLabel.setVisibility(View.INVISIBLE);
                        holder.amountText.setVisibility(View.INVISIBLE);
                    }
                    holder.statusText.setText(displayedItems.get(position).getStatus());
                    holder.statusText.setTextColor(Color.parseColor(Constants.colorRed));
                    holder.providerText.setText(displayedItems.get(position).getProvider());
                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    if (displayedItems.get(position).getTxnId().length() > 0) {
                        holder.txnIdText.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText("Txn. ID : "+displayedItems.get(position).getTxnId());
                    } else {
                        holder.txnIdText.setVisibility(View.GONE);
                    }
                    String icon = session.getDomain() + session.getIcon() + displayedItems.get(position).getProvider() + Constants.pngExtension;
                    ImageLoader.load(holder.providerIcon, icon,null);
                    try {
                        if (!displayedItems.get(position).getDateTime().equals(Constants.stringNull)) {
                            if (session.getRole2().equals("SDealer") || session.getRole2().equals("MDealer") || session.getRole2().equals("Dealer")) {
                                Date seldate = DateUtils.parseIsoDateTime(displayedItems.get(position).getDateTime());
                                String dataTime = DateUtils.formatDateTime(seldate);
                                holder.timeText.setText(dataTime);
                            } else {
                                Date seldate = DateUtils.parseIsoDateTime(displayedItems.get(position).getDateTime());
                                String dataTime = DateUtils.formatDayMonth(seldate);
                                holder.timeText.setText(dataTime);
                            }
                        } else {
                            holder.timeText.setText(displayedItems.get(position).getDateTime());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        holder.timeText.setText(displayedItems.get(position).getDateTime());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    holder.summaryText.setText(displayedItems.get(position).getSummary());
                    holder.refundButton.setText(displayedItems.get(position).getRefundStatus());
                    holder.refundCard.setVisibility(View.GONE);
                    holder.refundButton.setVisibility(View.GONE);
                } else if (displayedItems.get(position).getStatus().equals(Constants.statusRefund)) {
                    holder.loader.setVisibility(View.GONE);
                    holder.mnText.setText(displayedItems.get(position).getMobileNumber());
                    if ((displayedItems.get(position).getAmount().length() > 0) &&
                            (!displayedItems.get(position).getAmount().equals("")) &&
                            !displayedItems.get(position).getAmount().equals("0")) {
                        holder.rupeeLabel.setVisibility(View.VISIBLE);
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountText.setTextColor(Color.BLACK);
                        holder.amountText.setText(Double.valueOf(displayedItems.get(position).getAmount()).toString());
                    } else {
                        holder.rupeeLabel.setVisibility(View.INVISIBLE);
                        holder.amountText.setVisibility(View.INVISIBLE);
                    }
                    holder.statusText.setText(displayedItems.get(position).getStatus());
                    holder.statusText.setTextColor(Color.parseColor(Constants.colorMaterialPurple));
                    holder.providerText.setText(displayedItems.get(position).getProvider());
                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    if (displayedItems.get(position).getTxnId().length() > 0) {
                        holder.txnIdText.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText("Txn. ID : "+displayedItems.get(position).getTxnId());
                    } else {
                        holder.txnIdText.setVisibility(View.GONE);
                    }
                    String icon = session.getDomain() + session.getIcon() + displayedItems.get(position).getProvider() + Constants.pngExtension;
                    ImageLoader.load(holder.providerIcon, icon,null);
                    try {
                        if (!displayedItems.get(position).getDateTime().equals(Constants.stringNull)) {
                            if (session.getRole2().equals("SDealer") || session.getRole2().equals("MDealer") || session.getRole2().equals("Dealer")) {
                                Date seldate = DateUtils.parseIsoDateTime(displayedItems.get(position).getDateTime());
                                String dataTime = DateUtils.formatDateTime(seldate);
                                holder.timeText.setText(dataTime);
                            } else {
                                Date seldate = DateUtils.parseIsoDateTime(displayedItems.get(position).getDateTime());
                                String dataTime = DateUtils.formatDayMonth(seldate);
                                holder.timeText.setText(dataTime);
                            }
                        } else {
                            holder.timeText.setText(displayedItems.get(position).getDateTime());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        holder.timeText.setText(displayedItems.get(position).getDateTime());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    holder.summaryText.setText(displayedItems.get(position).getSummary());
                    holder.refundButton.setText(displayedItems.get(position).getRefundStatus());
                    holder.refundCard.setVisibility(View.GONE);
                    holder.refundButton.setVisibility(View.GONE);
                } else if (displayedItems.get(position).getStatus().equals(Constants.statusAddRefund)) {
                    holder.loader.setVisibility(View.GONE);
                    if ((displayedItems.get(position).getAmount().length() > 0) &&
                            (!displayedItems.get(position).getAmount().equals("")) &&
                            !displayedItems.get(position).getAmount().equals("0")) {
                        holder.rupeeLabel.setVisibility(View.VISIBLE);
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountText.setTextColor(Color.BLACK);
                        holder.amountText.setText(Double.valueOf(displayedItems.get(position).getAmount()).toString());
                    } else {
                        holder.rupeeLabel.setVisibility(View.INVISIBLE);
                        holder.amountText.setVisibility(View.INVISIBLE);
                    }
                    holder.mnText.setText(displayedItems.get(position).getMobileNumber());
                    holder.statusText.setText(displayedItems.get(position).getStatus());
                    holder.statusText.setTextColor(Color.parseColor(Constants.colorLightGreen));
                    holder.providerText.setText(displayedItems.get(position).getProvider());
                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    if (displayedItems.get(position).getTxnId().length() > 0) {
                        holder.txnIdText.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText("Txn. ID : "+displayedItems.get(position).getTxnId());
                    } else {
                        holder.txnIdText.setVisibility(View.GONE);
                    }
                    String icon = session.getDomain() + session.getIcon() + displayedItems.get(position).getProvider() + Constants.pngExtension;
                    ImageLoader.load(holder.providerIcon, icon,null);
                    try {
                        if (!displayedItems.get(position).getDateTime().equals(Constants.stringNull)) {
                            if (session.getRole2().equals("SDealer") || session.getRole2().equals("MDealer") || session.getRole2().equals("Dealer")) {
                                Date seldate = DateUtils.parseIsoDateTime(displayedItems.get(position).getDateTime());
                                String dataTime = DateUtils.formatDateTime(seldate);
                                holder.timeText.setText(dataTime);
                            } else {
                                Date seldate = DateUtils.parseIsoDateTime(displayedItems.get(position).getDateTime());
                                String dataTime = DateUtils.formatDayMonth(seldate);
                                holder.timeText.setText(dataTime);
                            }
                        } else {
                            holder.timeText.setText(displayedItems.get(position).getDateTime());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        holder.timeText.setText(displayedItems.get(position).getDateTime());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    holder.summaryText.setText(displayedItems.get(position).getSummary());
                    holder.refundButton.setText(displayedItems.get(position).getRefundStatus());
                    holder.refundCard.setVisibility(View.GONE);
                    holder.refundButton.setVisibility(View.GONE);
                } else if (displayedItems.get(position).getStatus().equals(Constants.statusBalTransfer)) {
                    holder.loader.setVisibility(View.GONE);
                    // This is the same non-empty, not-"0" test as the amount check, applied to the
                    // deduction. For example, a deduction of "25" displays as "25.0" in red.
                    if ((displayedItems.get(position).getDeduction().length() > 0) &&
                            (!displayedItems.get(position).getDeduction().equals("")) &&
                            !displayedItems.get(position).getDeduction().equals("0")) {
                        holder.rupeeLabel.setVisibility(View.VISIBLE);
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountText.setTextColor(Color.parseColor(Constants.colorRed));
                        holder.amountText.setText(Double.valueOf(displayedItems.get(position).getDeduction()).toString());
                    } else {
                        holder.rupeeLabel.setVisibility(View.INVISIBLE);
                        holder.amountText.setVisibility(View.INVISIBLE);
                    }
                    holder.mnText.setText(displayedItems.get(position).getMobileNumber());
                    holder.statusText.setText(displayedItems.get(position).getStatus());
                    holder.statusText.setTextColor(Color.BLACK);
                    holder.providerText.setText(displayedItems.get(position).getProvider());
                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    holder.txnIdText.setVisibility(View.GONE);
                    String icon = session.getDomain() + session.getIcon() + displayedItems.get(position).getProvider() + Constants.pngExtension;
                    ImageLoader.load(holder.providerIcon, icon,null);
                    try {
                        if (!displayedItems.get(position).getDateTime().equals(Constants.stringNull)) {
                            if (session.getRole2().equals("SDealer") || session.getRole2().equals("MDealer") || session.getRole2().equals("Dealer")) {
                                Date seldate = DateUtils.parseIsoDateTime(displayedItems.get(position).getDateTime());
                                String dataTime = DateUtils.formatDateTime(seldate);
                                holder.timeText.setText(dataTime);
                            } else {
                                Date seldate = DateUtils.parseIsoDateTime(displayedItems.get(position).getDateTime());
                                String dataTime = DateUtils.formatDayMonth(seldate);
                                holder.timeText.setText(dataTime);
                            }
                        } else {
                            holder.timeText.setText(displayedItems.get(position).getDateTime());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        holder.timeText.setText(displayedItems.get(position).getDateTime());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    holder.summaryText.setText(displayedItems.get(position).getSummary());
                    holder.refundButton.setText(displayedItems.get(position).getRefundStatus());
                    holder.refundCard.setVisibility(View.GONE);
                    holder.refundButton.setVisibility(View.GONE);
                } else if (displayedItems.get(position).getStatus().equals(Constants.statusAddCashback)) {
                    holder.loader.setVisibility(View.GONE);
                    // The amount is shown under the same non-empty, not-"0" rule as the other
                    // branches.
                    if (((displayedItems.get(position).getAmount().length() > 0) &&
                            (!displayedItems.get(position).getAmount().equals(""))) && !displayedItems.get(position).getAmount().equals("0")
                            && (!displayedItems.get(position).getAmount().equals(""))  && !displayedItems.get(position).getAmount().equals("0")) {
                        holder.rupeeLabel.setVisibility(View.VISIBLE);
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountText.setTextColor(Color.BLACK);
                        holder.amountText.setText(Double.valueOf(displayedItems.get(position).getAmount()).toString());
                    } else {
                        holder.rupeeLabel.setVisibility(View.INVISIBLE);
                        holder.amountText.setVisibility(View.INVISIBLE);
                    }
                    holder.mnText.setText(displayedItems.get(position).getMobileNumber());
                    holder.statusText.setText(displayedItems.get(position).getStatus());
                    holder.statusText.setTextColor(Color.parseColor(Constants.colorOrangeRed));
                    holder.providerText.setText(displayedItems.get(position).getProvider());
                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.GONE);
                    if (displayedItems.get(position).getTxnId().length() > 0) {
                        holder.txnIdText.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText("Txn. ID : "+displayedItems.get(position).getTxnId());
                    } else {
                        holder.txnIdText.setVisibility(View.GONE);
                    }
                    String icon = session.getDomain() + session.getIcon() + displayedItems.get(position).getProvider() + Constants.pngExtension;
                    ImageLoader.load(holder.providerIcon, icon,null);
                    try {
                        if (!displayedItems.get(position).getDateTime().equals(Constants.stringNull)) {
                            if (session.getRole2().equals("SDealer") || session.getRole2().equals("MDealer") || session.getRole2().equals("Dealer")) {
                                Date seldate = DateUtils.parseIsoDateTime(displayedItems.get(position).getDateTime());
                                String dataTime = DateUtils.formatDateTime(seldate);
                                holder.timeText.setText(dataTime);
                            } else {
                                Date seldate = DateUtils.parseIsoDateTime(displayedItems.get(position).getDateTime());
                                String dataTime = DateUtils.formatDayMonth(seldate);
                                holder.timeText.setText(dataTime);
                            }
                        } else {
                            holder.timeText.setText(displayedItems.get(position).getDateTime());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        holder.timeText.setText(displayedItems.get(position).getDateTime());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    holder.summaryText.setText(displayedItems.get(position).getSummary());
                    holder.refundButton.setText(displayedItems.get(position).getRefundStatus());
                    holder.refundCard.setVisibility(View.GONE);
                    holder.refundButton.setVisibility(View.GONE);
                } else {
                    holder.loader.setVisibility(View.GONE);
                    if (((displayedItems.get(position).getAmount().length() > 0) &&
                            (!displayedItems.get(position).getAmount().equals(""))) && !displayedItems.get(position).getAmount().equals("0")
                            && (!displayedItems.get(position).getAmount().equals(""))  && !displayedItems.get(position).getAmount().equals("0")) {
                        holder.rupeeLabel.setVisibility(View.VISIBLE);
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountText.setTextColor(Color.BLACK);
                        holder.amountText.setText(Double.valueOf(displayedItems.get(position).getAmount()).toString());
                    } else {
                        holder.rupeeLabel.setVisibility(View.INVISIBLE);
                        holder.amountText.setVisibility(View.INVISIBLE);
                    }
                    holder.mnText.setText(displayedItems.get(position).getMobileNumber());
                    holder.statusText.setText(displayedItems.get(position).getStatus());
                    holder.statusText.setTextColor(Color.BLACK);
                    holder.providerText.setText(displayedItems.get(position).getProvider());
                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.GONE);
                    if (displayedItems.get(position).getTxnId().length() > 0) {
                        holder.txnIdText.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText("Txn. ID : "+displayedItems.get(position).getTxnId());
                    } else {
                        holder.txnIdText.setVisibility(View.GONE);
                    }
                    String icon = session.getDomain() + session.getIcon() + displayedItems.get(position).getProvider() + Constants.pngExtension;
                    ImageLoader.load(holder.providerIcon, icon,null);
                    try {
                        if (!displayedItems.get(position).getDateTime().equals(Constants.stringNull)) {
                            if (session.getRole2().equals("SDealer") || session.getRole2().equals("MDealer") || session.getRole2().equals("Dealer")) {
                                Date seldate = DateUtils.parseIsoDateTime(displayedItems.get(position).getDateTime());
                                String dataTime = DateUtils.formatDateTime(seldate);
                                holder.timeText.setText(dataTime);
                            } else {
                                Date seldate = DateUtils.parseIsoDateTime(displayedItems.get(position).getDateTime());
                                String dataTime = DateUtils.formatDayMonth(seldate);
                                holder.timeText.setText(dataTime);
                            }
                        } else {
                            holder.timeText.setText(displayedItems.get(position).getDateTime());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        holder.timeText.setText(displayedItems.get(position).getDateTime());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    holder.summaryText.setText(displayedItems.get(position).getSummary());
                    holder.refundButton.setText(displayedItems.get(position).getRefundStatus());
                    holder.refundCard.setVisibility(View.GONE);
                    holder.refundButton.setVisibility(View.GONE);
                }
                // onClick reads this tag to find the row. It is rewritten on every bind, so the
                // tag always matches the row the view currently shows.
                holder.refundButton.setTag(position);
                // The item itself is stored as the tag. The balance timer compares against it to
                // tell whether this view has since been rebound to another row.
                holder.balanceText.setTag(displayedItems.get(position));
                // An effectively final copy, so the anonymous listener and timer below can refer
                // to the holder.
                RowHolder finalHolder = holder;
                // Tapping the balance row shows the balance for ten seconds
                holder.balanceLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try {
                            if (context!=null) {
                                // The timer runs for 10000 ms and ticks every 1000 ms. onTick
                                // fires about ten times and rewrites the same balance text each
                                // time, then onFinish clears it. Each tap starts another timer, so
                                // after two taps the first timer's onFinish clears the text before
                                // the second timer ends. The text is written only while the view
                                // still shows the tapped row.
                                final ComplaintDetail balanceItem = displayedItems.get(position);
                                new CountDownTimer(10000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                        // The check is a reference comparison against the tapped
                                        // item, so a view recycled to a different row, even one
                                        // with equal fields, fails it and its text is left alone.
                                        if (finalHolder.balanceText.getTag() == balanceItem) {
                                            finalHolder.balanceText.setText(context.getResources().getString(R.string.ruppe_sign)+" "+balanceItem.getBalance());
                                        }
                                    }
                                    public void onFinish() {
                                        finalHolder.balanceText.setText("");
                                    }
                                }.start();
                            }
                        }catch (Exception e){e.printStackTrace();}
                    }
                });
            }
            // Load the next page once the last row is shown
            if (position == getCount()-1){
                // The current row count becomes the offset of the next page. For example, with 50
                // rows loaded, the request asks for rows starting at offset "50".
                String size = Integer.toString(getCount());
                // Constants.isAutoRefresh is global state. onValue sets it to true when a
                // "HISTORY" page arrives and to false on "ELSE", which stops further requests
                // until a later page arrives. No page is requested while one is pending or while
                // the list is filtered.
                if (Constants.isAutoRefresh && !progressDialog.isShowing() && getCount() == allItems.size()) {
                    // With fewer than 50 rows loaded, no further page is requested. For example, a
                    // first page of 30 rows never triggers paging. Constants.defaultBatchSize is
                    // sent as the number of rows to fetch.
                    if (getCount() >= 50) {
                        requestHistory(size, Constants.defaultBatchSize, fromDate, toDate, txnType, reportType);
                    }
                }
            }
        }catch (Exception e){
            // A failure anywhere in binding or paging is recorded under TAG, and the view is still
            // returned so the list can keep drawing.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return contentView;
    }

    @Override
    public long getHeaderId(int i) {
        // Rows are grouped into runs of 100 under one header each. Positions 0 to 99 get id 0,
        // positions 100 to 199 get id 1, and position 250 gets id 2.
        return i / 100;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder1;
        if (convertView == null) {
            holder1 = new HeaderHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            convertView.setTag(holder1);
        } else {
            holder1 = (HeaderHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        try {
            // The position comes from the tag set during the last bind. It indexes displayedItems,
            // so it refers to the shown, possibly filtered, list.
            int position = (int) v.getTag();
            switch (v.getId()) {
                case R.id.request_refund:
                    String txnId = displayedItems.get(position).getTxnId();
                    String status = displayedItems.get(position).getRefundStatus();
                    // The row's summary is shown read-only at the top of the complaint dialog,
                    // above the reason field.
                    final String msg = displayedItems.get(position).getSummary();
                    // The comparison is exact and case-sensitive, so a refund status of "complain"
                    // or "Complain " takes the "sorry" path.
                    if (status.equals("Complain")) {
                        // Without the row's transaction id, no complaint can
                        // be filed and the "req_not" notice is shown instead.
                        if (txnId != null && txnId.length() > 0) {
                            // The positive action of the confirmation popup opens
                            // showComplainDialog with this row's summary and transaction id. The
                            // negative action is empty.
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
                                    .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp),
                                            IconVisibility.Visible)
                                    .setPositiveListener(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            showComplainDialog(msg, txnId);
                                        }
                                    })
                                    .setNegativeListener(new DialogCallback() {
                                        @Override
                                        public void onClick() {

                                        }
                                    })
                                    .build();
                        } else {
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
                                    .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp),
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
                    } else {
                        // The status does not allow a complaint, so the user gets a notice whose
                        // two actions do nothing.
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
                                .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp),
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
                    break;
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Filters the list by balance, status or transaction id
    public void filter(String charText) {
        // Rebuilds displayedItems from allItems. Matching is case-insensitive on balance, status
        // and transaction id, in that order. The else-if chain adds each item at most once, even
        // when several fields match. For example, "ab" keeps an item whose transaction id is
        // "XAB12", because "xab12" contains "ab". An empty text restores every loaded row. A null
        // field throws, and the catch leaves the list holding only the items added before the
        // failure.
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            // The caller's own list is cleared in place because displayedItems is that same list.
            // Replacing the field with a new list would leave the caller holding stale rows.
            displayedItems.clear();
            if (charText.length() == 0) {
                displayedItems.addAll(allItems);
            } else {
                for (ComplaintDetail item : allItems) {
                    if (item.getBalance().toLowerCase(Locale.getDefault()).contains(charText)) {
                        displayedItems.add(item);
                    } else if (item.getStatus().toLowerCase(Locale.getDefault()).contains(charText)) {
                        displayedItems.add(item);
                    } else if (item.getTxnId().toLowerCase(Locale.getDefault()).contains(charText)) {
                        displayedItems.add(item);
                    }
                }
            }
            // Redraws the list. getCount now reports the match count, so paging stays off until it
            // equals allItems.size() again.
            notifyDataSetChanged();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends one page request when the device is online. The request carries the user token, the
     * offset, the row count, both dates, the transaction type (under the session's mobile-number
     * key) and the report type (under the status key), sent to the domain, v5 and history paths
     * joined together. The reply goes to onValue. When offline, only a popup is shown and the
     * dialog stays hidden, so each later bind of the last row tries again and shows the popup
     * again.
     */
    private void requestHistory(String size, String pagingInfo,String fromDate,String toDate,String tranType,String reportType) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                // The message and gravity are set before showing, so the page-loading dialog
                // appears at the bottom of the screen.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                // The dialog is shown before the request is sent, so a last-row bind during the
                // wait sees it showing and does not start a duplicate page request.
                showProgress();
                String finalReportType = "";
                // "ALL" is sent as an empty status value, while any other report type is sent as
                // given.
                if (reportType.equals("ALL")) {
                    finalReportType = "";
                } else {
                    finalReportType = reportType;
                }
                // Every parameter name comes from a UserSession getter rather than a literal, so
                // the names sent are whatever the session holds.
                Map<String, String> params = new HashMap<>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getOffset(), size);
                params.put(session.getRow(), pagingInfo);
                params.put(session.getDateOne(), fromDate);
                params.put(session.getDateTwo(), toDate);
                params.put(session.getMobileNumber(), tranType);
                params.put(session.getStatus(), finalReportType);
                params.put(session.getFormat(), session.getJsonFile());
                // The adapter itself is passed as the callback, so the page reply arrives in
                // onValue under "HISTORY" or another key.
                FilteredRechargeHistoryReport.getInstance(context).fetch(
                        callback,
                        session.getDomain() + session.getV5() + session.getUserDmrHistory(), params);
            } else {
                // Offline, no request is made. The progress dialog is never shown, so paging is
                // not blocked afterwards.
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
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp),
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
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Files a complaint for one transaction. The request carries the user token, the transaction
     * id under the request-id key, the user's reason and the format value, sent to the domain, v5
     * and complaints paths joined together. The dialog shown here is dismissed in onValue when the
     * reply arrives. When offline, only a popup is shown.
     */
    private void requestRefund(String txnid, String message) {
        try {
        if (Holders.networkClient.isConnected(context)) {
            progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
            showProgress();
            Map<String, String> params = new HashMap<>();
            params.put(session.getApi(), session.getUserApiToken());
            params.put(session.getRequestId(), txnid);
            params.put(session.getReason(), message);
            params.put(session.getFormat(),session.getJsonFile());
            // The adapter is passed as the callback, so the reply arrives in onValue, where "COMP"
            // shows a success popup and notifies listener.
            CompletionRequest.getInstance(context).request(callback,
                    session.getDomain() + session.getV5()+session.getUserComplaints(), params);
        } else {
            new PopupDialog.Builder(context)
                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                    .setTitle(context.getResources().getString(R.string.oops))
                    .setMessage(context.getString(R.string.no_internet_connection))
                    .setNegativeText(context.getResources().getString(R.string.cancel))
                    .setNegativeColor(Color.parseColor(Constants.colorGrey))
                    .setPositiveText(context.getResources().getString(R.string.ok))
                    .setPositiveColor(Color.parseColor(Constants.colorAmber))
                    .setStyle(DialogStyle.POP)
                    .setCancelable(false)
                    .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp),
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
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Guarded so a second call while the dialog is up does nothing, instead of calling show on a
     * dialog that is already showing.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }


    /**
     * Guarded so onValue can call it for every reply, including replies that arrive when no dialog
     * was shown.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Builds a non-cancelable custom dialog with a transparent background. It shows the row's
     * summary and asks for a reason. Cancel only closes the dialog. Submit needs a reason that is
     * non-empty after trimming. For example, "   " shows the err_msg_reason toast and keeps the
     * dialog open, while "  late  " closes it and sends "late" with the transaction id to
     * requestRefund.
     */
    private void showComplainDialog(String smry, String txnid) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog cannot be dismissed by back or an outside tap, so it closes only through
            // Cancel or a valid Submit.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.complain);
            TextView summary = (TextView) dialog.findViewById(R.id.summary);
            summary.setText(smry);
            final EditText input_reason = (EditText) dialog.findViewById(R.id.input_reason);
            Button cancel = (Button) dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button submit = (Button) dialog.findViewById(R.id.btn_submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whitespace alone does not count as a reason, because the text is trimmed
                    // before its length is checked.
                    if (input_reason.getText().toString().trim().length() < 1) {
                        Toast.makeText(context, context.getString(R.string.err_msg_reason), Toast.LENGTH_LONG).show();
                    } else {
                        dialog.dismiss();
                        requestRefund(txnid, input_reason.getText().toString().trim());

                    }
                }
            });
            dialog.show();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onValue(String key, String value) {
        try {
            // Every reply ends the pending request, so the dialog is hidden first, whatever the
            // key. This also lets the next last-row bind request another page.
            hideProgress();
            if (key.equals("HISTORY")) {
                // Items from AppData.rechargeHistory are appended to the displayed rows, not swapped
                // in, and only when that list's size is at least Constants.selectedTabIndex.
                // Paging is then switched back on.
                if (AppData.rechargeHistory.size() >= Constants.selectedTabIndex) {
                    // The page goes into both lists, so getCount still equals allItems.size() and
                    // a later bind of the new last row can request the next page. Filtering also
                    // sees the new rows.
                    displayedItems.addAll(AppData.rechargeHistory);
                    allItems.addAll(AppData.rechargeHistory);
                    Constants.isAutoRefresh = true;
                    notifyDataSetChanged();
                }
            } else if (key.equals("ELSE")){
                // Only this flag changes, so later last-row binds make no request until a
                // "HISTORY" reply sets it back to true.
                Constants.isAutoRefresh = false;
            }
            else if (key.equals("COMP")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(context.getResources().getString(R.string.success))
                        .setMessage(value)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_success),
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
                // An empty ComplainInfo is sent to tell the caller that a complaint went through.
                // The adapter itself does not refresh any row here.
                if (listener != null) {
                    listener.onData(new ComplainInfo());
                }
            } else if (key.equals("ERROR")) {
                // The server's text in value is the popup message, and both of the popup's actions
                // do nothing.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(value)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp),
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
            } else {
                // Any key not handled above shows the same warning popup as "ERROR", with value as
                // its message.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(value)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_warning_black_24dp),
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
        }catch (Exception e){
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
     * Has no fields. It exists only as the tag that getHeaderView stores on and reads back from a
     * header view.
     */
    private static class HeaderHolder {

    }

    /**
     * Caches one inflated row's child views, so each bind skips findViewById. Exactly one holder
     * is created per inflated view and stored as that view's tag.
     */
    private static class RowHolder {
        public TextView rupeeLabel;
        public TextView amountText;
        public ProgressBar loader;
        public TextView statusText;
        public ImageView providerIcon;
        public TextView providerText;
        public LinearLayout deductionLayout;
        public LinearLayout balanceLayout;
        public TextView deductionText;
        /**
         * Empty until the balance panel is tapped. The timer then fills it and clears it again
         * when it finishes. Its tag holds the bound item.
         */
        public TextView balanceText;
        public TextView txnIdText;
        public TextView mnText;
        public TextView timeText;
        public TextView summaryText;
        /**
         * Declared as a TextView but used as the refund control. Its text is the item's refund
         * status and its tag is the row position that onClick reads.
         */
        public TextView refundButton;
        public CardView refundCard;
    }
}
