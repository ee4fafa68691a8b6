/*
 * Shows a list of saved money-transfer beneficiaries and lets the user validate, transfer to or
 * delete each one. getView binds each Beneficiary into a recycled row and stores the row's
 * position in the tags of its three buttons. onClick reads that position back to choose the
 * action. A delete sends a remove request with this adapter as the ValueCallback, and onValue then
 * opens the OTP screen. filter rebuilds the displayed list in place from a snapshot copied in the
 * constructor, so the list the caller passed in is changed directly.
 */
package com.almeza.ipaydmr.adapter;

import com.almeza.config.Holders;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.ipaydmr.activity.IPayOTPActivity;
import com.almeza.ipaydmr.activity.IPayTransferActivity;
import com.almeza.ipaydmr.model.Beneficiary;
import com.almeza.ipaydmr.request.SendMoneyRequest;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Also acts as its own ValueCallback, so the reply to a delete request comes back to onValue on
 * this instance.
 */
public class BeneficiaryAdapter extends ArrayAdapter<String> implements View.OnClickListener, ValueCallback, StickyListHeadersAdapter {
    public static final String TAG = BeneficiaryAdapter.class.getSimpleName();
    ValueCallback callback;
    ActionCallback primaryListener;
    ActionCallback secondaryListener;
    private final Context context;
    private LayoutInflater inflater;
    /**
     * beneficiaries is the caller's own list object and is what the rows show; fullList is a copy
     * taken at construction and is the source that filter matches against.
     */
    private List<Beneficiary> beneficiaries, fullList, backupList;
    private ProgressDialog progressDialog;
    private String emptyText = "";
    private UserSession session;
    private Intent intent;
    /**
     * Holds the id chosen for deletion so that onValue, which gets only the server reply, can
     * forward it to the OTP screen.
     */
    private String selectedId = "";

    /**
     * The context is later cast to Activity to start screens and finish, so it must be an
     * Activity. Changes made to the caller's list after this point are not seen by filter, because
     * fullList is copied only here.
     */
    public BeneficiaryAdapter(Context context, List<Beneficiary> beneficiaries, ActionCallback pListener, ActionCallback sListener) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        this.callback = this;
        session = new UserSession(context);
        this.primaryListener = pListener;
        this.secondaryListener = sListener;

        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);

        // The inflater is fetched once here and reused by getView for every new row.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        fullList = new ArrayList<>();
        fullList.addAll(this.beneficiaries);
        backupList = new ArrayList<>();
        backupList.addAll(this.beneficiaries);
    }

    @Override
    public int getCount() {
        // Counts the displayed list, which after filter may be shorter than fullList.
        return beneficiaries.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BeneficiaryViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_ipaybenef, parent, false);

            viewHolder = new BeneficiaryViewHolder();
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            viewHolder.activeIcon = (ImageView) convertView.findViewById(R.id.active);
            viewHolder.bank = (TextView) convertView.findViewById(R.id.bank);
            viewHolder.ifsc = (TextView) convertView.findViewById(R.id.ifsc);
            viewHolder.accountNumber = (TextView) convertView.findViewById(R.id.accountnumber);
            viewHolder.lastSuccessDate = (TextView) convertView.findViewById(R.id.last_success_date);
            viewHolder.lastSuccessName = (TextView) convertView.findViewById(R.id.last_success_name);
            viewHolder.lastSuccessImps = (TextView) convertView.findViewById(R.id.last_success_imps);
            viewHolder.validateButton = (TextView) convertView.findViewById(R.id.validates);
            viewHolder.transferButton = (TextView) convertView.findViewById(R.id.trans);
            viewHolder.deleteButton = (TextView) convertView.findViewById(R.id.del);

            // A single listener, this adapter, serves all three buttons; onClick tells them apart
            // by view id and by the position tag set below.
            viewHolder.validateButton.setOnClickListener(this);
            viewHolder.transferButton.setOnClickListener(this);
            viewHolder.deleteButton.setOnClickListener(this);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BeneficiaryViewHolder) convertView.getTag();
        }

        // If binding throws, the catch logs it and the row keeps whatever the recycled view last
        // showed.
        try {
            if (beneficiaries.size() > 0 && beneficiaries != null) {
                viewHolder.nickname.setText(beneficiaries.get(position).getName());

                // Status "1" shows the active icon and the transfer button and hides validate; any
                // other status, null included, shows validate only.
                if ("1".equals(beneficiaries.get(position).getStatus())) {
                    viewHolder.activeIcon.setVisibility(View.VISIBLE);
                    viewHolder.transferButton.setVisibility(View.VISIBLE);
                    viewHolder.validateButton.setVisibility(View.GONE);
                } else {
                    viewHolder.activeIcon.setVisibility(View.GONE);
                    viewHolder.transferButton.setVisibility(View.GONE);
                    viewHolder.validateButton.setVisibility(View.VISIBLE);
                }

                viewHolder.bank.setText(beneficiaries.get(position).getBank());
                viewHolder.ifsc.setText(beneficiaries.get(position).getIfsc());
                viewHolder.accountNumber.setText(beneficiaries.get(position).getAccount());
                viewHolder.lastSuccessDate.setText(beneficiaries.get(position).getLastSuccessDate());
                viewHolder.lastSuccessName.setText(beneficiaries.get(position).getLastSuccessName());

                // Maps the last-success transfer mode: "1" is shown as IMPS, "0" as NEFT, and
                // anything else, null included, as N/A.
                if ("1".equals(beneficiaries.get(position).getLastSuccessImps())) {
                    viewHolder.lastSuccessImps.setText("IMPS");
                } else if ("0".equals(beneficiaries.get(position).getLastSuccessImps())) {
                    viewHolder.lastSuccessImps.setText("NEFT");
                } else {
                    viewHolder.lastSuccessImps.setText("N/A");
                }

                // The tags are set again on every bind because recycled rows move between
                // positions; onClick relies on them to find the right beneficiary.
                viewHolder.validateButton.setTag(position);
                viewHolder.transferButton.setTag(position);
                viewHolder.deleteButton.setTag(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Groups rows into blocks of 100 for sticky headers: positions 0 to 99 get id 0, positions
        // 100 to 199 get id 1, and so on.
        return position / 100;
    }

    private static class HeaderHolder {
    }

    private static class BeneficiaryViewHolder {
        public TextView nickname;
        public ImageView activeIcon;
        public TextView bank;
        public TextView ifsc;
        public TextView accountNumber;
        public TextView lastSuccessDate;
        public TextView lastSuccessName;
        public TextView lastSuccessImps;
        public TextView validateButton;
        public TextView transferButton;
        public TextView deleteButton;
    }

    @Override
    public void onClick(View v) {
        try {
            final int position = (int) v.getTag();
            switch (v.getId()) {
                // Delete asks for confirmation first; only the positive button records the id and
                // sends the remove request.
                case R.id.del:
                    new PopupDialog
                            .Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(context.getResources().getString(R.string.are))
                            .setMessage(context.getResources().getString(R.string.del))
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
                                    // Read when the dialog is confirmed, not when it opens, so the
                                    // position refers to whatever the displayed list holds at that
                                    // moment.
                                    selectedId = beneficiaries.get(position).getId();
                                    deleteBeneficiary(selectedId);
                                }
                            })
                            .setNegativeListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .build();
                    break;
                // Validate, shown only for rows whose status is not "1", opens the OTP screen
                // after confirmation with the stringFalse extra set to "false".
                case R.id.validates:
                    new PopupDialog
                            .Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(context.getResources().getString(R.string.title))
                            .setMessage(context.getResources().getString(R.string.ACTIVE))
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
                                    Intent otpIntent = new Intent(context, IPayOTPActivity.class);
                                    // The beneficiary id goes to the OTP screen under the same key
                                    // that onValue uses after a delete; only the stringFalse extra
                                    // differs between the two paths.
                                    otpIntent.putExtra(Constants.keyBeneficiaryIdSnake, beneficiaries.get(position).getId());
                                    otpIntent.putExtra(Constants.stringFalse, "false");
                                    ((android.app.Activity) context).startActivity(otpIntent);
                                    ((android.app.Activity) context).finish();
                                    ((android.app.Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                }
                            })
                            .setNegativeListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .build();
                    break;
                // Transfer needs no confirmation and passes the id, name, account, bank and IFSC
                // to the transfer screen. The current activity then finishes, so going back does
                // not return to this list.
                case R.id.trans:
                    Intent transferIntent = new Intent(context, IPayTransferActivity.class);
                    transferIntent.putExtra(Constants.keyBeneficiaryCodeRaw, beneficiaries.get(position).getId());
                    transferIntent.putExtra(Constants.keyAccountHolderRaw, beneficiaries.get(position).getName());
                    transferIntent.putExtra(Constants.keyAccountNoRaw, beneficiaries.get(position).getAccount());
                    transferIntent.putExtra(Constants.keyBankRaw, beneficiaries.get(position).getBank());
                    transferIntent.putExtra(Constants.keyIfscRaw, beneficiaries.get(position).getIfsc());
                    ((android.app.Activity) context).startActivity(transferIntent);
                    ((android.app.Activity) context).finish();
                    ((android.app.Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends a beneficiary removal request when online; otherwise it shows a no-connection dialog
     * whose buttons only dismiss it.
     */
    private void deleteBeneficiary(String beneficiaryId) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                // The progress dialog is shown before the request and is hidden only in onValue,
                // so the screen stays blocked until the reply arrives.
                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                showProgress();

                Map<String, String> params = new HashMap<>();
                // Both the parameter names and their values come from UserSession getters; the
                // remitter id and the format value are sent along with the beneficiary id.
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getIpayRemitterId(), session.getIpayId());
                params.put(session.getIpayBeneficiaryId(), beneficiaryId);
                params.put(session.getFormat(), session.getJsonFile());

                SendMoneyRequest sendMoneyRequest = SendMoneyRequest.getInstance(context);
                // The endpoint is built by joining the domain, the web service path and the remove
                // path in that order. The reply is delivered to callback, which is this adapter.
                sendMoneyRequest.execute(callback, session.getDomain() + session.getIpayWs() + session.getIpayBeneficiaryRemove(), params);
            } else {
                new PopupDialog
                        .Builder(context)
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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onValue(String response, String message) {
        try {
            hideProgress();
            if (response.equals("SEND")) {
                intent = new Intent(context, IPayOTPActivity.class);
                intent.putExtra(Constants.keyBeneficiaryIdSnake, selectedId);
                intent.putExtra(Constants.stringFalse, "true");
                ((android.app.Activity) context).startActivity(intent);
                ((android.app.Activity) context).finish();
                ((android.app.Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else {
                new PopupDialog
                        .Builder(context)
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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Checks isShowing first so that a second call does not show the dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Checks isShowing first so that calling this when no request is pending does nothing.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Matching is case-insensitive and uses the default locale: the query and each field are
     * lowercased before contains is called. An empty query restores every item of fullList.
     * Because the fields are tried in an else-if chain, an item is added at most once. For
     * example, the query "SBI" becomes "sbi" and matches a bank "SBI Main" even if the name also
     * matches.
     */
    public void filter(String searchQuery) {
        try {
            searchQuery = searchQuery.toLowerCase(Locale.getDefault());
            // Cleared before matching. A null field does not match.
            beneficiaries.clear();
            if (searchQuery.length() == 0) {
                beneficiaries.addAll(fullList);
            } else {
                for (Beneficiary item : fullList) {
                    if (fieldMatches(item.getName(), searchQuery)) {
                        beneficiaries.add(item);
                    } else if (fieldMatches(item.getBank(), searchQuery)) {
                        beneficiaries.add(item);
                    } else if (fieldMatches(item.getIfsc(), searchQuery)) {
                        beneficiaries.add(item);
                    } else if (fieldMatches(item.getAccount(), searchQuery)) {
                        beneficiaries.add(item);
                    }
                }
            }
            // Without this call the list view would keep drawing the old rows and the old count.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " FILTER");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Expects searchQuery to be lowercased already; only the field is lowercased here.
     */
    private static boolean fieldMatches(String field, String searchQuery) {
        return field != null && field.toLowerCase(Locale.getDefault()).contains(searchQuery);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
