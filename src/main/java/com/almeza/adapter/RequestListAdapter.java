/*
 * Lists pending customer requests in a sticky-header list and lets the user accept or reject each
 * one after a confirmation popup. getView fills a row from items and tags its accept and reject
 * buttons with the row position, which onClick reads back. Accepting sends a credit request
 * through submitAccept, and rejecting sends a status update with status "2". The adapter passes
 * itself as the ValueCallback, so results come back to onValue. onValue hides the shared progress
 * dialog, chains a status "1" update after a CRDR result, notifies the owner's ResultCallback on
 * ACCEPT or REJECT, and shows a popup for the other codes.
 */
package com.almeza.adapter;

import com.almeza.config.Holders;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.AcceptRequest;
import com.almeza.api.CreditRequest;
import com.almeza.api.RejectRequest;
import com.almeza.callback.ResultCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.CustomerProfile;
import com.almeza.prefs.UserSession;
import com.almeza.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class RequestListAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<String> implements View.OnClickListener, ValueCallback, StickyListHeadersAdapter {

    public final static String TAG = RequestListAdapter.class.getSimpleName();
    private final Context context;
    private LayoutInflater inflater;
    /**
     * These are the rows currently shown. It is the same list object passed to the constructor, so
     * the clear and refill in filter change the caller's list as well.
     */
    private List<CustomerProfile> items;
    private UserSession session;
    /**
     * Snapshot taken in the constructor; filter always searches this list, and it does not follow
     * later changes to items.
     */
    private List<CustomerProfile> originalItems;
    private List<CustomerProfile> backupItems;
    private int selectedPosition = 0;
    /**
     * Set when an accept is confirmed and read in onValue after a CRDR result, to mark that
     * request with status "1". While it is still null, "0" is sent as the id instead.
     */
    private String requestId = null;
    /**
     * Points at this adapter, so every request made here hands its result to onValue.
     */
    ValueCallback callback;
    /**
     * The owner's callback, called with three nulls on ACCEPT and REJECT results. It may be null,
     * and it is checked before each call.
     */
    ResultCallback actionCallback;
    /**
     * One dialog shared by every request. showProgress and hideProgress check isShowing, so show
     * and dismiss are never called twice in a row.
     */
    private ProgressDialog progressDialog;


    public RequestListAdapter(Context context, List<CustomerProfile> items, ResultCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = this;
        this.actionCallback = callback;
        this.session = new UserSession(context);
        this.progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot back out of the spinner. It stays up until
        // hideProgress dismisses it.
        this.progressDialog.setCancelable(false);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.originalItems = new ArrayList<>();
        this.originalItems.addAll(this.items);
        this.backupItems = new ArrayList<>();
        this.backupItems.addAll(this.items);

    }


    @Override
    public int getCount() {
        // The count follows items, so the changes that filter makes show up once
        // notifyDataSetChanged runs.
        return items.size();
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        RowHolder holder;
        // View-holder reuse: a new row is inflated and its views are looked up once. The holder is
        // then kept in the row's tag, so recycled rows skip findViewById.
        if (v == null) {
            v = inflater.inflate(R.layout.list_request, parent, false);
            holder = new RowHolder();
            holder.username = (TextView) v.findViewById(R.id.username);
            holder.name = (TextView) v.findViewById(R.id.name);
            holder.amount = (TextView) v.findViewById(R.id.amt);
            holder.mode = (TextView) v.findViewById(R.id.mode);
            holder.type = (TextView) v.findViewById(R.id.type);
            holder.time = (TextView) v.findViewById(R.id.time);
            holder.bank = (TextView) v.findViewById(R.id.bank);
            holder.accountNumber = (TextView) v.findViewById(R.id.accountnumber);
            holder.accept = (TextView) v.findViewById(R.id.accept);
            holder.reject = (TextView) v.findViewById(R.id.reject);
            // Both buttons share one listener, this adapter, which tells them apart by view id in
            // onClick.
            holder.accept.setOnClickListener(this);
            holder.reject.setOnClickListener(this);
            v.setTag(holder);
        } else {
            holder = (RowHolder) v.getTag();
        }
        Date date = null;
        try {
            if (items.size() > 0 && items != null) {
                holder.username.setText(items.get(position).getUsername());
                holder.name.setText(items.get(position).getName());
                holder.mode.setText(items.get(position).getPaymentMode());
                // getAmount() is shown in the amount view with the rupee symbol. submitAccept also
                // sends it as the amount.
                holder.amount.setText(Constants.rupeeSymbol + items.get(position).getAmount());
                holder.type.setText(items.get(position).getType());
                holder.bank.setText(items.get(position).getBank());
                holder.accountNumber.setText(items.get(position).getAccountNumber());
                try {
                    // The literal text "null" is shown as-is rather than parsed. A null state
                    // throws here and lands in the catch, which tries getTimestamp() again for the
                    // text.
                    if (!items.get(position).getTimestamp().equals("null")) {
                        // Parsed as an ISO date-time and shown as day and month only. A parse
                        // failure falls to the catch below, which shows the raw text.
                        date = DateUtils.parseIsoDateTime(items.get(position).getTimestamp());
                        holder.time.setText(DateUtils.formatDayMonth(date));
                    } else {
                        holder.time.setText(items.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    holder.time.setText(items.get(position).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                // The position is stored on the buttons on every bind, not only on inflation,
                // because a recycled row may now show a different item.
                holder.accept.setTag(position);
                holder.reject.setTag(position);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return v;
    }


    /**
     * Caches the row's views, so getView looks each one up only when a row is first inflated.
     */
    private static class RowHolder {
        public TextView name;
        public TextView amount;
        public TextView mode;
        public TextView username;
        public TextView type;
        public TextView time;
        public TextView bank;
        public TextView accountNumber;
        public TextView accept;
        public TextView reject;
    }


    @Override
    public View getHeaderView(int i, View v, ViewGroup viewGroup) {
        HeaderHolder holder;
        if (v == null) {
            // The header layout carries no data. HeaderHolder is empty and only marks the view as
            // already inflated, so every header id gets the same blank header.
            v = LayoutInflater.from(context).inflate(R.layout.list_header, viewGroup, false);
            holder = new HeaderHolder();
            v.setTag(holder);
        } else {
            holder = (HeaderHolder) v.getTag();
        }
        return v;
    }

    @Override
    public long getHeaderId(int i) {
        // Integer division groups rows in blocks of 100. Positions 0 to 99 get header id 0 and
        // positions 100 to 199 get 1, so a new header appears every 100 rows.
        return i / 100;

    }

    @Override
    public boolean hasStableIds() {
        // Tells the list that row ids stay tied to their items across data changes.
        return true;
    }

    private static class HeaderHolder {

    }


    @Override
    public void onClick(View v) {
        try {
            // The tag is the row position set in getView. A view with no integer tag throws here
            // and lands in the catch, and no popup opens.
            final int position = (int) v.getTag();
            switch (v.getId()) {
                case R.id.accept:
                    // The popup only asks for confirmation. Nothing is sent until the positive
                    // button runs its listener, and the negative button just closes it.
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(context.getResources().getString(R.string.are))
                            .setMessage(context.getResources().getString(R.string.accept_my))
                            .setNegativeText(context.getResources().getString(R.string.no))
                            .setPositiveColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(context.getResources().getString(R.string.yes))
                            .setNegativeColor(Color.parseColor(Constants.colorAmber))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                    // Stored before the request, so onValue can mark this same
                                    // request once the credit call reports CRDR.
                                    requestId = items.get(position).getPrid();
                                    // The payment mode id is lowercased before the comparison, so
                                    // its case does not matter. Only this mode sends "0" as the
                                    // amount received; any other mode sends an empty string.
                                    if (Constants.clientGuidGamma.equals(items.get(position).getPaymentModeId().toLowerCase())) {
                                        submitAccept(items.get(position).getUsername(), items.get(position).getAmount(), "0", "Accept", items.get(position).getPaymentModeId(), items.get(position).getType());
                                    } else {
                                        submitAccept(items.get(position).getUsername(), items.get(position).getAmount(), "", "Accept", items.get(position).getPaymentModeId(), items.get(position).getType());
                                    }
                                }
                            })
                            .setNegativeListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .build();
                    break;
                case R.id.reject:
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(context.getResources().getString(R.string.are))
                            .setMessage(context.getResources().getString(R.string.reject_my))
                            .setNegativeText(context.getResources().getString(R.string.no))
                            .setPositiveColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(context.getResources().getString(R.string.yes))
                            .setNegativeColor(Color.parseColor(Constants.colorAmber))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                    // Reject skips the credit step and goes straight to a status
                                    // update with "2". Its result reaches onValue like the others.
                                    sendStatusUpdateBackup(items.get(position).getPrid(), "2");
                                }
                            })
                            .setNegativeListener(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                            .build();
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive substring search over amount, account number, type, bank, username and name, using the
     * default locale. An empty query restores every row from originalItems.
     */
    public void filter(String charText) {
        try {
            // A null query throws here, before items is cleared, so the rows are left as they
            // were.
            int textLength = charText.length();
            charText = charText.toLowerCase(Locale.getDefault());
            items.clear();
            if (textLength == 0) {
                items.addAll(originalItems);
            } else {
                // The else-if chain adds a row at most once even when several fields match. For
                // example, the query "12" matches both the amount "1200" and the account number
                // "4412", and that row is added once.
                for (CustomerProfile wp : originalItems) {
                    // A null field throws partway through the loop. The catch then logs it,
                    // notifyDataSetChanged is skipped, and items keeps only the rows added before
                    // the failure.
                    if (wp.getAmount().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getAccountNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getType().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getBank().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getUsername().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                    } else if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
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
     * Builds the credit request from the accepted row, using parameter names from the session and
     * values from the row, plus the session's API token. The denomination argument goes under the
     * payment-info key, while the denomination key is sent as an empty string.
     */
    private void submitAccept(String customerId, String amount, String amountReceived, String denomination, String paymentModeId, String type) {
        try {
            // With no connection, nothing is sent and a popup says so. The progress dialog is not
            // shown in that case, so no hide is needed.
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                // Shown before the call and hidden at the start of onValue, which handles each
                // result.
                showProgress();
                Map<String, String> loginParams = new HashMap<>();
                loginParams.put(session.getApi(), session.getUserApiToken());
                loginParams.put(session.getUserId(), customerId);
                loginParams.put(session.getAmount(), amount);
                loginParams.put(session.getAmountReceived(), amountReceived);
                loginParams.put(session.getDenomination(), "");
                loginParams.put(session.getPaymentModeId(), paymentModeId);
                loginParams.put(session.getType(), type);
                loginParams.put(session.getPaymentInfo(), denomination);
                loginParams.put(session.getFormat(), session.getJsonFile());
                // The URL is the session's domain, version path and endpoint joined with no
                // separator added here.
                CreditRequest.getInstance(context).request(callback, session.getDomain() + session.getV5() + session.getUserAdd(), loginParams);
            } else {
                // Offline popup. Both buttons only close it, and the chosen action is not retried.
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

    /**
     * Sends a status for one request through AcceptRequest. onValue calls it with "1" after a CRDR
     * result, so the credit and the status change happen as two separate requests.
     */
    private void sendStatusUpdate(String reqId, String status) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> loginParams = new HashMap<>();
                loginParams.put(session.getApi(), session.getUserApiToken());
                loginParams.put(session.getPrId(), reqId);
                loginParams.put(session.getStatus(), status);
                loginParams.put(session.getFormat(), session.getJsonFile());
                AcceptRequest.getInstance(context).sendRequest(callback, session.getDomain() + session.getV5() + session.getUserUpdateReqStatus(), loginParams);
            } else {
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

    /**
     * Same parameters and endpoint as sendStatusUpdate, but sent through RejectRequest. onClick
     * calls it with "2" when a rejection is confirmed.
     */
    private void sendStatusUpdateBackup(String reqId, String status) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> loginParams = new HashMap<>();
                loginParams.put(session.getApi(), session.getUserApiToken());
                loginParams.put(session.getPrId(), reqId);
                loginParams.put(session.getStatus(), status);
                loginParams.put(session.getFormat(), session.getJsonFile());
                RejectRequest.getInstance(context).sendRequest(callback, session.getDomain() + session.getV5() + session.getUserUpdateReqStatus(), loginParams);
            } else {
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
    public void onValue(String resultCode, String message) {
        try {
            // Hidden first, so every outcome, including unknown codes, clears the spinner before
            // any popup appears. A null resultCode throws on the equals call below and is only
            // logged.
            hideProgress();
            if (resultCode.equals("CRDR")) {
                if (requestId != null) {
                    // Second step of an accept: the credit succeeded, so the request is now marked
                    // with status "1". That call shows the progress dialog again and reports back
                    // through this same method.
                    sendStatusUpdate(requestId, "1");
                } else {
                    sendStatusUpdate("0", "1");
                }
                // This popup is built right after the status request starts, so it can appear
                // while that request's progress dialog is still up.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(context.getString(R.string.success))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorLightGreen))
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
            } else if (resultCode.equals("ACCEPT")) {
                // ACCEPT notifies the owner and shows no popup of its own.
                if (actionCallback != null) {
                    actionCallback.onResult(null,null,null);
                }
            } else if (resultCode.equals("REJECT")) {
                // REJECT notifies the owner, then shows a success popup with the message it
                // received.
                if (actionCallback != null) {
                    actionCallback.onResult(null,null,null);
                }
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(context.getString(R.string.success))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorLightGreen))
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
            } else if (resultCode.equals("FAILED")) {
                // FAILED uses the code itself as the title, in a red popup. ERROR and any other
                // code get the amber "oops" popup with the message.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(resultCode)
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorRed))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), IconVisibility.Visible)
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
            } else if (resultCode.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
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
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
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

    // show/hide progress dialog
    private void showProgress() {
        // The isShowing checks stop a second request from calling show on a dialog that is already
        // up, and stop hide from dismissing one that is not showing.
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
