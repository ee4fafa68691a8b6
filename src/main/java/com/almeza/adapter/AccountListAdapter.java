/*
 * Binds ReportParams records to rows of a sticky-header list, showing two numeric fields as rupee
 * amounts, a status text and a formatted timestamp, and supports text filtering and paging. When
 * getView binds the last row, fetchAccounts sends a request through TransactionListRequest with
 * this adapter as the callback. onValue then receives a tag: "PAYMENT" appends the rows in
 * AppData.statementList, while other tags stop paging or show a popup. The global
 * Constants.isAutoRefresh flag and the progress dialog's visibility together decide whether
 * another page may be requested. The filter and paging both rewrite the accounts list in place.
 */
package com.almeza.adapter;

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
import com.almeza.api.TransactionListRequest;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ReportParams;
import com.almeza.prefs.UserSession;
import com.almeza.util.DateUtils;
import com.almeza.utils.AppData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AccountListAdapter extends ArrayAdapter<String>
        implements View.OnClickListener,ValueCallback, StickyListHeadersAdapter {
    /**
     * Used as the Crashlytics log message in every catch block of this class.
     */
    public static final String TAG = AccountListAdapter.class.getSimpleName();
    private final Context context;
    private List<ReportParams> accounts;
    private List<ReportParams> originalAccounts;
    private List<ReportParams> snapshotAccounts;

    /**
     * Non-cancelable and shown only while a page request is pending; getView reads isShowing as
     * the in-flight guard, so onValue must hide it for paging to continue.
     */
    private ProgressDialog progressDialog;
    /**
     * Set to this adapter in the constructor and passed to each request, so every response comes
     * back to onValue.
     */
    ValueCallback callback;
    private LayoutInflater inflater;
    private UserSession session;

    /**
     * The date range given at construction, reused unchanged for every page request.
     */
    private String fromParam,toParam;

    public AccountListAdapter(Context context, List<ReportParams> accounts, String fromDate, String toDate) {
        this.context = context;
        this.accounts = accounts;
        this.callback=this;
        this.fromParam=fromDate;
        this.toParam=toDate;
        // Supplies the request parameter names, API token and URL parts, and the user role that
        // picks the date format.
        this.session=new UserSession(this.context);

        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The filter searches only this copy, taken at construction; onValue also appends each
        // later page to it. The accounts list itself is the caller's list, and the filter and
        // paging change it in place.
        originalAccounts = new ArrayList<ReportParams>();
        originalAccounts.addAll(this.accounts);

        snapshotAccounts = new ArrayList<ReportParams>();
        snapshotAccounts.addAll(this.accounts);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Inflates list_header only when no view is recycled; the holder carries no fields, so the
     * header shows the layout's own content.
     */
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
        // Integer division groups rows in blocks of 100: rows 0 to 99 share header 0 and row 100
        // starts header 1, so a new sticky header appears every 100 rows.
        return position / 100;
    }



    @Override
    public int getCount() {
        // Counts the current, possibly filtered, list rather than originalAccounts, so a filter
        // changes both the rows shown and the paging offset.
        return accounts.size();
    }


    /**
     * Uses the view-holder pattern: findViewById runs only when a row is inflated, and recycled
     * rows reuse the cached TextViews.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_account, viewGroup, false);
            holder = new ViewHolder();
            holder.creditView = (TextView) view.findViewById(R.id.cr);
            holder.debitView = (TextView) view.findViewById(R.id.dr);
            holder.infoView = (TextView) view.findViewById(R.id.info);
            holder.timeView = (TextView) view.findViewById(R.id.time);
            view.setTag(holder);
        }
       else
        {
            holder = (ViewHolder) view.getTag();
        }

        try {

            if (accounts.size() > 0 && accounts != null) {

                // Both fields must be non-empty, and each is parsed as a double. toPlainString
                // avoids exponent form, so "10000000" is shown as "10000000" rather than "1.0E7".
                // Text that is not a number throws, and the outer catch then skips the rest of
                // this row, including the paging check.
                if (accounts.get(i).getFromDate().length()>0 && accounts.get(i).getToDate().length()>0){
                    holder.creditView
                            .setText(Constants.rupeeSymbol + BigDecimal.valueOf(Double.valueOf(accounts.get(i).getFromDate())).toPlainString());
                    holder.debitView
                            .setText(Constants.rupeeSymbol + BigDecimal.valueOf(Double.valueOf(accounts.get(i).getToDate())).toPlainString());
                }
                else {
                    // If either field is empty, both amounts show as "0.0", since
                    // Double.valueOf("0").toString() yields that text.
                    holder.creditView
                            .setText(Constants.rupeeSymbol + Double.valueOf("0").toString());
                    holder.debitView
                            .setText(Constants.rupeeSymbol + Double.valueOf("0").toString());
                }

                holder.infoView.setText(accounts.get(i).getStatus());

                try {
                    // A mode equal to Constants.stringNull is shown as raw text instead of being
                    // parsed as a date.
                    if (!accounts.get(i).getMode().equals(Constants.stringNull)) {
                        // Dealer roles get a different date format than other users
                        if (session.getRole2().equals("SDealer")||session.getRole2().equals("MDealer")||session.getRole2().equals("Dealer"))
                        {
                            // The text is parsed as an ISO date-time; a parse failure falls
                            // through to the catch below, which shows the raw mode text instead.
                            Date actualDate = DateUtils.parseIsoDateTime(accounts.get(i).getMode());

                            holder.timeView.setText(DateUtils.formatDateTime(actualDate));
                        }
                        else {
                            Date actualDate = DateUtils.parseIsoDateTime(accounts.get(i).getMode());

                            holder.timeView.setText(DateUtils.formatDayMonth(actualDate));
                        }
                    } else {
                        holder.timeView.setText(accounts.get(i).getMode());
                    }
                } catch (Exception e) {
                    holder.timeView.setText(accounts.get(i).getMode());
                    FirebaseCrashlytics.getInstance().log(TAG);

                    //Sending Exceptions to Crashlytics
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            // Reaching the last row loads the next page
            if (i == getCount() - 1) {
                // The offset is the current row count, so with 50 rows loaded the next request
                // asks from "50". Paging needs auto refresh on, no page pending, an unfiltered list
                // and at least 50 rows.
                String offset = Integer.toString(getCount());
                if (Constants.isAutoRefresh && !progressDialog.isShowing() && getCount() == originalAccounts.size()) {
                    if (getCount() >= 50) {
                        fetchAccounts(offset, Constants.defaultBatchSize,fromParam,toParam);
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);

            //Sending Exceptions to Crashlytics
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onClick(View view) {

        try {
            // The switch has no cases, so only the Integer cast runs; a view without an Integer
            // tag throws, and the catch logs it.
            int position = (Integer) view.getTag();
            switch (view.getId()) {
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);

            //Sending Exceptions to Crashlytics
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

        /**
         * Lowercases the query with the default locale and rebuilds accounts from
         * originalAccounts. An empty query restores every row; otherwise a row is kept when its
         * from date, to date or status contains the text, so "pen" matches the status "Pending".
         * The else-if chain adds each row at most once. While the result is shorter than
         * originalAccounts, getView requests no further pages. A null query throws, and the catch
         * logs it.
         */
        public void filter(String charText) {
            try {
                charText = charText.toLowerCase(Locale.getDefault());
                accounts.clear();
                if (charText.length() == 0) {
                    accounts.addAll(originalAccounts);
                } else {
                    for (ReportParams wp : originalAccounts) {
                        if (wp.getFromDate().toLowerCase(Locale.getDefault()).contains(charText)) {
                            accounts.add(wp);
                        } else if (wp.getToDate().toLowerCase(Locale.getDefault()).contains(charText)) {
                            accounts.add(wp);
                        } else if (wp.getStatus().toLowerCase(Locale.getDefault()).contains(charText)) {
                            accounts.add(wp);
                        }


                    }
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);

                //Sending Exceptions to Crashlytics
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

    /**
     * When connected, it shows the progress dialog and sends one page request; onValue later hides
     * the dialog. When offline, it builds a no-internet popup with empty button callbacks and
     * sends nothing, so the dialog stays hidden and the next bind of the last row tries again.
     */
    private void fetchAccounts(final String offset, final String batchSize, final String fromDate, final String toDate) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage("Please wait loading...");
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();
                // Parameter names come from the session rather than literals. The values are the
                // token, the two dates, the offset, the batch size and the response format.
                Map<String, String> params = new HashMap<>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getDateOne(), fromDate);
                params.put(session.getDateTwo(), toDate);
                params.put(session.getOffset(), offset);
                params.put(session.getRow(), batchSize);
                params.put(session.getFormat(), session.getJsonFile());
                // The endpoint URL is built by joining the session's domain, version path and
                // statement path with no separator.
                TransactionListRequest.getInstance(context).send(callback, session.getDomain() + session.getV5() + session.getUserStatementNew(), params);
            } else {
                PopupDialog.Builder builder = new PopupDialog.Builder(context);
                builder.setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(context.getString(R.string.oops)).setMessage(context.getString(R.string.no_internet_connection)).setNegativeText(context.getResources().getString(R.string.cancel)).
                        setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(context.getResources().getString(R.string.ok)).
                        setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).
                        setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).
                        setPositiveListener(new DialogCallback() {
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

            //Sending Exceptions to Crashlytics
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onValue(String tag, String value) {
        try {
            // The dialog is hidden before the tag is checked, so every outcome clears the
            // pending-request guard that getView tests.
            hideProgress();

            if (tag.equals("PAYMENT")) {

                // New rows are appended only when AppData.statementList holds at least
                // Constants.selectedTabIndex entries. They go to both lists, so the
                // unfiltered-count test in getView still holds, and auto refresh is turned back
                // on.
                if (AppData.statementList.size() >= Constants.selectedTabIndex) {
                    accounts.addAll(AppData.statementList);
                    originalAccounts.addAll(AppData.statementList);
                    Constants.isAutoRefresh = true;
                    AccountListAdapter.this.notifyDataSetChanged();
                }
            } else {
                if (tag.equals("ELSE")) {

                    // Turning auto refresh off makes later binds of the last row skip
                    // fetchAccounts, until a "PAYMENT" response turns it back on.
                    Constants.isAutoRefresh = false;
                } else if(tag.equals("ERROR")) {
                    // "ERROR" and any other unknown tag both build the same amber popup, with the
                    // response value as its message and empty button callbacks.
                    PopupDialog.Builder builder = new PopupDialog.Builder(context);
                    builder.setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(context.getString(R.string.oops)).setMessage(value).setNegativeText(context.getResources().getString(R.string.cancel)).
                            setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(context.getResources().getString(R.string.ok)).
                            setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).
                            setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).
                            setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            }).setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();
                } else {
                    PopupDialog.Builder builder = new PopupDialog.Builder(context);
                    builder.setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(context.getString(R.string.oops)).setMessage(value).setNegativeText(context.getResources().getString(R.string.cancel)).
                            setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(context.getResources().getString(R.string.ok)).
                            setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).
                            setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).
                            setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            }).setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    }).build();
                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);

            //Sending Exceptions to Crashlytics
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Both helpers check isShowing first, so a repeated show or hide call does nothing.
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

    private static class HeaderHolder {

    }
    /**
     * Caches the four row TextViews: two amounts, the status and the time.
     */
    private static class ViewHolder {
        public TextView creditView;
        public TextView debitView;
        public TextView infoView;
        public TextView timeView;
    }
}
