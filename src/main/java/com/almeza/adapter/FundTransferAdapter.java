/*
 * Shows a fund statement as a RecyclerView list, one row per ReportRow, and pages in more rows
 * from the server as the user scrolls. onBindViewHolder copies row fields into the row's text
 * views. When it binds the last row it may call loadTransfers, which posts the statement request
 * through FundListHandler with this adapter as the ValueCallback. The reply arrives in onValue,
 * which either appends the shared AppData.fundList to both the visible list and the full list or
 * switches paging off. filter rebuilds the visible list from the full list by text match, and each
 * row's share button sends that row's fields as plain text.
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

@SuppressWarnings("NullableProblems")
public class FundTransferAdapter extends RecyclerView.Adapter<FundTransferAdapter.TransferViewHolder> implements ValueCallback
{
    public static final String TAG = FundTransferAdapter.class.getSimpleName();
    private final Context context;

    private LayoutInflater inflater;
    /**
     * transfers is the list the RecyclerView shows, and it is the same list object the caller
     * passed in, so filter and onValue change the caller's list in place. allTransfers holds every
     * loaded row and is the source that filter rebuilds from.
     */
    private List<ReportRow> transfers, allTransfers, backupTransfers;
    private int position=0;
    private UserSession session;
    private ProgressDialog progressDialog;
    /**
     * fromDate and toDate are fixed at construction and sent with every page request; status stays
     * empty.
     */
    private String fromDate="", toDate="",status="";
    DataCallback listener;
    /**
     * Set to this adapter in the constructor, so FundListHandler replies for page requests arrive
     * in onValue on the same instance.
     */
    ValueCallback callback;

    public FundTransferAdapter(Context context, List<ReportRow> transfers, DataCallback listener, String fromDate, String toDate)
    {
        this.context= context;
        this.transfers =transfers;
        this.listener = listener;
        this.callback = this;
        this.fromDate = fromDate;
        this.toDate = toDate;
        session = new UserSession(context);
        // Non-cancelable. While it is showing, onBindViewHolder starts no further page request, so
        // it also marks a request as in flight and keeps requests to one at a time.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The rows present at construction; onValue appends each later page too, so filter()
        // searches every loaded row.
        allTransfers = new ArrayList<>();
        allTransfers.addAll(this.transfers);
        backupTransfers = new ArrayList<>();
        backupTransfers.addAll(this.transfers);
    }

    @Override
    //which layout to be inflated for each row
    public TransferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fundtransfer, parent, false);
        return new TransferViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TransferViewHolder holder, int position) {
        try {
            // The whole bind sits in one try. Any exception, such as a non-numeric amount, leaves
            // the remaining views of this recycled holder showing the previous row's values and
            // skips the paging check below.
            if (transfers.size() > 0 && transfers != null) {
                // Amounts arrive as text, and an empty value or the literal "null" leaves the cell
                // blank. Going through Double and then BigDecimal.toPlainString keeps large values
                // out of exponent form: "1.5E7" shows as 15000000, while "1500" shows as 1500.0.
                if (transfers.get(position).getAmount() != null && transfers.get(position).getAmount().length() > 0 && !transfers.get(position).getAmount().equals("null"))
                    holder.debitText.setText(Constants.rupeeSymbol + BigDecimal.valueOf(Double.valueOf(transfers.get(position).getAmount())).toPlainString());
                else
                    holder.debitText.setText("");
                holder.modeText.setText(transfers.get(position).getReference());

                // The credit cell is read from the code field, with the same empty, "null" and
                // formatting rules as the debit cell.
                if (transfers.get(position).getCode() != null && transfers.get(position).getCode().length() > 0 && !transfers.get(position).getCode().equals("null"))
                    holder.creditText.setText(Constants.rupeeSymbol + BigDecimal.valueOf(Double.valueOf(transfers.get(position).getCode())).toPlainString());
                else
                    holder.creditText.setText("");

                holder.firstNameText.setText("Payment By");
                holder.usernameText.setText(transfers.get(position).getRemark());
                // Vendors get INVISIBLE rather than GONE, so the balance cell keeps its space in
                // the row layout. The text is still set either way.
                if (session.getRole2().equals("Vendor"))
                    holder.balanceText.setVisibility(View.INVISIBLE);
                else
                    holder.balanceText.setVisibility(View.VISIBLE);
                holder.balanceText.setText(Constants.rupeeSymbol + transfers.get(position).getStatus());
                // Both branches set visibility because holders are recycled and would otherwise
                // keep the previous row's state. A null operator throws here and is caught by the
                // outer handler.
                if (transfers.get(position).getOperator().length() > 0) {
                    holder.transIdText.setVisibility(View.VISIBLE);
                    holder.transIdText.setText(transfers.get(position).getOperator() + " ( Txn. ID )");
                } else
                    holder.transIdText.setVisibility(View.GONE);

                holder.infoText.setText(transfers.get(position).getMode());

                try {
                    // An empty or "null" timestamp is shown as it is. formatDate already returns
                    // its input when parsing fails, so this catch mainly covers a null number,
                    // where the equals call throws.
                    if (!transfers.get(position).getNumber().equals("null") && !transfers.get(position).getNumber().equals("")) {
                        holder.timeText.setText(formatDate(transfers.get(position).getNumber()));
                    } else
                        holder.timeText.setText(transfers.get(position).getNumber());
                } catch (Exception e) {
                    holder.timeText.setText(transfers.get(position).getNumber());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

            }
            // Reaching the last row loads the next page
            if (position == getItemCount() - 1) {
                // The offset for the next page equals the number of rows already shown. With 50
                // rows, binding position 49 requests Constants.defaultBatchSize rows starting at
                // offset 50.
                String count = Integer.toString(getItemCount());
                // Constants.isAutoRefresh is static and shared; onValue turns it off on "ELSE" and
                // back on on "FUND", so it gates paging for every list that reads it. No page is
                // requested while one is pending or while the list is filtered.
                if (Constants.isAutoRefresh && !progressDialog.isShowing() && getItemCount() == allTransfers.size()) {
                    // Lists with fewer than 50 loaded rows never trigger a page request.
                    if (getItemCount() >= 50) {
                        loadTransfers(count, Constants.defaultBatchSize, fromDate, toDate, status);
                    }
                }
            }
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        // This counts the visible list, so while filtered it is the number of matches; the paging
        // check compares it with allTransfers.size().
        return transfers.size();
    }

    /**
     * Looks up each row view once; the share view is kept as shareText and also wired to this
     * holder's onClick.
     */
    public class TransferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView debitText, modeText, creditText, firstNameText, usernameText, balanceText, transIdText, infoText, timeText,shareText;
        public ImageView icon;
        public TransferViewHolder(View v) {
            super(v);
            debitText= (TextView) v.findViewById(R.id.list_debit);
            modeText= (TextView) v.findViewById(R.id.list_mode);
            creditText= (TextView) v.findViewById(R.id.list_credit);
            icon=(ImageView) v.findViewById(R.id.icon);
            firstNameText= (TextView) v.findViewById(R.id.list_firstname);
            usernameText= (TextView) v.findViewById(R.id.list_username);
            balanceText= (TextView) v.findViewById(R.id.list_balance);
            transIdText= (TextView) v.findViewById(R.id.list_transid);
            infoText= (TextView) v.findViewById(R.id.list_info);
            timeText= (TextView) v.findViewById(R.id.list_time);
            shareText=(TextView) v.findViewById(R.id.share);
            v.findViewById(R.id.share).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                // getAdapterPosition gives the row's current index. For a holder that is no longer
                // bound it returns RecyclerView.NO_POSITION (-1), the list lookup throws, and the
                // inner catch shows the generic toast.
                if (view.getId() == R.id.share) {
                    String sharecontent = "";
                    try {
                        // Unlike the bound row, the credit and debit go out as their raw strings
                        // with no number formatting, while the timestamp still passes through
                        // formatDate.
                        sharecontent = "Payment By : " + transfers.get(getAdapterPosition()).getRemark() +
                                "\nPayment Mode : " + transfers.get(getAdapterPosition()).getReference() +
                                "\nCREDIT : " + Constants.rupeeSymbol + transfers.get(getAdapterPosition()).getCode()
                                + "\nDEBIT : " + Constants.rupeeSymbol + transfers.get(getAdapterPosition()).getAmount()
                                + "\nBalance : " + Constants.rupeeSymbol + transfers.get(getAdapterPosition()).getStatus()
                                + "\nTxn ID : " + transfers.get(getAdapterPosition()).getOperator()
                                + "\nPayment Info : " + transfers.get(getAdapterPosition()).getMode()
                                + "\nTimestamp : " + formatDate(transfers.get(getAdapterPosition()).getNumber()) + "\n";

                        // A plain-text ACTION_SEND wrapped in a chooser, so the user picks the
                        // receiving app each time.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_TEXT, sharecontent);
                        context.startActivity(Intent.createChooser(share, "Share via"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast tost = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                        tost.setGravity(Gravity.CENTER, 0, 0);
                        tost.show();
                    }
                }
            }
            catch (Exception e)
            {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
    /**
     * Case-insensitive substring search using the default locale. Each row is tested against
     * remark, status, operator, mode, reference and amount in that order. The else-if chain adds a
     * row at most once even when several fields match, and the code (credit) field is not
     * searched.
     */
    public void filter(String text)
    {
        try
        {
            text = text.toLowerCase(Locale.getDefault());
            // Clearing first means an empty query restores exactly allTransfers. If any searched
            // field of a row is null, the exception skips notifyDataSetChanged, and the list keeps
            // only the rows added before that row.
            transfers.clear();

            if (text.length() == 0)
            {
                transfers.addAll(allTransfers);
            }
            else
            {
                for (ReportRow row : allTransfers)
                {
                    if (row.getRemark().toLowerCase(Locale.getDefault()).contains(text))
                    {
                        transfers.add(row);
                    }
                    else if (row.getStatus().toLowerCase(Locale.getDefault()).contains(text))
                    {
                        transfers.add(row);
                    }
                    else if (row.getOperator().toLowerCase(Locale.getDefault()).contains(text))
                    {
                        transfers.add(row);
                    }
                    else if (row.getMode().toLowerCase(Locale.getDefault()).contains(text))
                    {
                        transfers.add(row);
                    }
                    else if (row.getReference().toLowerCase(Locale.getDefault()).contains(text))
                    {
                        transfers.add(row);
                    }
                    else if (row.getAmount().toLowerCase(Locale.getDefault()).contains(text))
                    {
                        transfers.add(row);
                    }
                }
            }
            notifyDataSetChanged();
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends one page request when a network is available. It shows the progress dialog, builds the
     * parameters, and posts them. The parameter keys come from UserSession getters rather than
     * literals, and the API token, offset, row count, both dates and the response format are sent.
     */
    private void loadTransfers(String offset, String count, String fromDate, String toDate,
                                      String status)
    {
        try
        {
            if (Holders.networkClient.isConnected(context))
            {
                progressDialog.setMessage("Please wait loading...");
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                // Shown before sending so that onBindViewHolder sees isShowing() and does not
                // start a second request; onValue hides it again.
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getOffset(), offset);
                params.put(session.getRow(), count);
                params.put(session.getDateOne(), fromDate);
                params.put(session.getDateTwo(), toDate);
                params.put(session.getFormat(), session.getJsonFile());
                // The URL is the session's domain and version path followed by the fund-received
                // statement action constant.
                FundListHandler.getInstance(context).sendRequest(callback,session.getDomain() + session.getV5()+Constants.actionFundReceivedStatementDmr, params);
            }
            else {
                // When offline, no request is made and the progress dialog is not shown, so the
                // next bind of the last row can try again. Both dialog listeners are empty.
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
    @Override
    public void onValue(String result, String token) {
        try {
            // Hiding comes first for every outcome, so the next bind of the last row is free to
            // request another page.
            hideProgress();
            if (result.equals("FUND"))
            {
                // The shared AppData.fundList is appended to the visible list only when
                // this holds.
                if (AppData.fundList.size()>=Constants.selectedTabIndex)
                {
                    // The same items go into both lists so that filter can find them.
                    // notifyDataSetChanged redraws the whole list rather than just the appended
                    // range.
                    transfers.addAll(AppData.fundList);
                    allTransfers.addAll(AppData.fundList);
                    Constants.isAutoRefresh = true;
                    notifyDataSetChanged();
                }
            }
            else if (result.equals("ELSE")) {
                // "ELSE" stops further page loads until a later "FUND" result turns paging back
                // on.
                Constants.isAutoRefresh = false;
            }
            else
            {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(token)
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
                        })
                        .build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * The isShowing guards make repeated show or hide calls do nothing extra.
     */
    private void showProgress() {
        if(!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }
    /**
     * Parses a timestamp in the form yyyy-MM-dd'T'HH:mm:ss and reformats it by role. Vendor, API
     * Member and Member get only the day as dd-MM-yyyy. Every other role gets the day plus a
     * 12-hour time with an AM/PM marker on a second line. parse(String) need not consume the whole
     * string, so trailing text such as fractional seconds is ignored.
     */
    private String formatDate(String date) {
        try {
            if (session.getRole2().equals("Vendor") || session.getRole2().equals("API Member") || session.getRole2().equals("Member")) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date value = formatter.parse(date);
                SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");//this format changeable
                return dateFormatter.format(value);
            } else
            {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date value = formatter.parse(date);
                SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy\nhh:mm aa");//this format changeable
                return dateFormatter.format(value);
            }
        }
        catch (Exception e) {
            // Unparseable or null input is logged and returned unchanged, so callers show the raw
            // text instead of failing.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return date;
        }
    }
}
