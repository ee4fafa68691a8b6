/*
 * Binds a list of Beneficiary rows into a sticky-header list, where each row has validate,
 * transfer and delete buttons. getView writes the row position into each button's tag, and onClick
 * reads it back to pick the row. Transfer opens SPTransferActivity at once, while validate and
 * delete first ask for confirmation and then post a request whose keys come from UserSession.
 * Replies to validate, delete and the re-login in updateUserDetails all come back through onValue,
 * because the adapter passes itself as the listener. onValue hides the shared progress dialog,
 * then branches on the status string and notifies the two ActionCallbacks on the SUCCESS, ERROR
 * and fallback branches.
 */
package com.almeza.spdmr.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.LoginManager;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.spdmr.api.DeleteRequest;
import com.almeza.spdmr.api.RemittanceRequest;
import com.almeza.spdmr.data.BeneficiaryStore;
import com.almeza.spdmr.model.Beneficiary;
import com.almeza.spdmr.sptransfer.SPOTCActivity;
import com.almeza.spdmr.sptransfer.SPTransferActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Row count and row content come from the beneficiaries list, not from the String items held by
 * the superclass. As its own ValueCallback, the adapter receives the network replies it triggers.
 */
public class BeneficiaryAdapter extends ArrayAdapter<String> implements View.OnClickListener, ValueCallback, StickyListHeadersAdapter {

    /**
     * Used as the Crashlytics log message in every catch block, so logged failures can be traced
     * to this adapter.
     */
    public static final String TAG = BeneficiaryAdapter.class.getSimpleName();

    private int lastPosition = 0;
    /**
     * Must be an Activity: onClick and onValue cast it to Activity to start screens, finish the
     * host and play transitions.
     */
    private final Context context;

    /**
     * Held by reference, not copied. The row count, the row text and the bene code and IFSC sent
     * on validate and delete all read this list, so caller changes show after the next redraw.
     */
    private List<Beneficiary> beneficiaries;

    /**
     * Set to this adapter in the constructor and handed to RemittanceRequest, DeleteRequest and
     * LoginManager, so each reply reaches onValue.
     */
    ValueCallback listener;

    private UserSession session;
    /**
     * One non-cancelable dialog shared by validate and delete; it stays up until onValue runs.
     */
    private ProgressDialog progressDialog;
    private LayoutInflater inflater;
    private List<Beneficiary> itemsBackup;
    private List<Beneficiary> itemsSnapshot;
    /**
     * Either callback may be null; each is checked before onAction is called.
     */
    ActionCallback primaryCallback;
    ActionCallback secondaryCallback;

    /**
     * Creates the session, the progress dialog and the inflater once from the given context, and
     * every row and request reuses them.
     */
    public BeneficiaryAdapter(Context context, List<Beneficiary> beneficiaries, ActionCallback primaryCallback, ActionCallback secondaryCallback) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        this.listener = this;
        this.session = new UserSession(context);
        this.primaryCallback = primaryCallback;
        this.secondaryCallback = secondaryCallback;
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(false);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Shallow copies of the list as it stood at construction; later adds or removes on
        // beneficiaries do not reach them.
        this.itemsBackup = new ArrayList<>();
        this.itemsBackup.addAll(this.beneficiaries);
        this.itemsSnapshot = new ArrayList<>();
        this.itemsSnapshot.addAll(this.beneficiaries);
    }

    @Override
    public int getCount() {
        // The list view asks for exactly this many rows, so getView positions run from 0 to size -
        // 1.
        return beneficiaries.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BeneficiaryViewHolder viewHolder;

        // A row is inflated and its child views looked up only when there is no recycled view. The
        // holder is stored as the view's tag, so later binds skip findViewById.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_spbenef, parent, false);
            viewHolder = new BeneficiaryViewHolder();
            viewHolder.bankView = convertView.findViewById(R.id.bank);
            viewHolder.nicknameView = convertView.findViewById(R.id.nickname);
            viewHolder.accountNumberView = convertView.findViewById(R.id.accountnumber);
            viewHolder.ifscView = convertView.findViewById(R.id.ifsc);
            viewHolder.accountTypeView = convertView.findViewById(R.id.type);
            viewHolder.validateButton = convertView.findViewById(R.id.validates);
            viewHolder.transferButton = convertView.findViewById(R.id.trans);
            viewHolder.deleteButton = convertView.findViewById(R.id.del);

            // Listeners are attached once per inflated view. A single handler serves all three
            // buttons and tells them apart by view id in onClick.
            viewHolder.validateButton.setOnClickListener(this);
            viewHolder.transferButton.setOnClickListener(this);
            viewHolder.deleteButton.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BeneficiaryViewHolder) convertView.getTag();
        }

        // A failure while binding is logged to Crashlytics and printed, and the view is still
        // returned to the list.
        try {
            if (beneficiaries.size() > 0 && beneficiaries != null) {
                viewHolder.bankView.setText("Bank : " + beneficiaries.get(position).getBankName());
                viewHolder.nicknameView.setText("Nick Name : " + beneficiaries.get(position).getName());
                viewHolder.accountNumberView.setText("A/C Number : " + beneficiaries.get(position).getAccountNumber());
                viewHolder.ifscView.setText("IFSC Code : " + beneficiaries.get(position).getIfscCode());
                viewHolder.accountTypeView.setText("A/C Type : " + beneficiaries.get(position).getAccountType());
                // The tag is the only link from a button back to its row. It is rewritten on every
                // bind because recycled views move between positions.
                viewHolder.validateButton.setTag(position);
                viewHolder.transferButton.setTag(position);
                viewHolder.deleteButton.setTag(position);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // All headers use the list_header layout as inflated. The holder is empty and nothing is
        // bound to it, so every header looks the same.
        BeneficiaryHeaderHolder holder;
        if (convertView == null) {
            holder = new BeneficiaryHeaderHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_header, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (BeneficiaryHeaderHolder) convertView.getTag();
        }
        return convertView;
    }

    // Rows are grouped under one header per block of 100 positions
    @Override
    public long getHeaderId(int position) {
        // Integer division: positions 0 to 99 give id 0, and position 250 gives 2.
        return (position / 100);
    }

    /**
     * Caches a row's child views. The three buttons are TextViews used as clickable labels.
     */
    private static class BeneficiaryViewHolder {
        public TextView bankView;
        public TextView nicknameView;
        public TextView accountNumberView;
        public TextView accountTypeView;
        public TextView ifscView;
        public TextView transferButton;
        public TextView validateButton;
        public TextView deleteButton;
    }

    private static class BeneficiaryHeaderHolder {
    }

    /**
     * Reads the row position from the tag set in getView, then branches on the clicked view's id.
     */
    @Override
    public void onClick(View view) {
        try {
            int position = (int) view.getTag();
            switch (view.getId()) {
                // Validation needs confirmation first. Only the positive button calls
                // validateBeneficiary, and the row is read from beneficiaries by the captured
                // position at the moment the user confirms.
                case R.id.validates:
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(context.getResources().getString(R.string.title))
                            .setMessage(context.getResources().getString(R.string.IPAY_VALID_TEXT))
                            .setNegativeText(context.getResources().getString(R.string.no))
                            .setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(context.getResources().getString(R.string.yes)).setPositiveColor(Color.parseColor(Constants.colorAmber))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                            validateBeneficiary(session.getCustomer(), beneficiaries.get(position).getBeneCode(), beneficiaries.get(position).getIfscCode());
                        }
                    }).setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();
                    break;
                // Opens the transfer screen at once, with no confirmation and no request.
                case R.id.trans:
                    Intent intent = new Intent(context, SPTransferActivity.class);
                    // The extras come from BeneficiaryStore.beneficiaries rather than this
                    // adapter's list. Both lists must hold rows in the same order for the position
                    // to match.
                    intent.putExtra(Constants.keyBeneCode, BeneficiaryStore.beneficiaries.get(position).getBeneCode());
                    intent.putExtra(Constants.keyAccountHolder, BeneficiaryStore.beneficiaries.get(position).getName());
                    intent.putExtra(Constants.keyAccountNo, BeneficiaryStore.beneficiaries.get(position).getAccountNumber());
                    intent.putExtra(Constants.keyIfscPayload, BeneficiaryStore.beneficiaries.get(position).getIfscCode());
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                // Deletion also needs confirmation. The positive button sends the session customer
                // with the row's bene code and IFSC to requestDeletion.
                case R.id.del:
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(context.getResources().getString(R.string.are))
                            .setMessage(context.getResources().getString(R.string.del))
                            .setNegativeText(context.getResources().getString(R.string.no))
                            .setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(context.getResources().getString(R.string.yes)).setPositiveColor(Color.parseColor(Constants.colorAmber))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                            requestDeletion(session.getCustomer(), beneficiaries.get(position).getBeneCode(), beneficiaries.get(position).getIfscCode());
                        }
                    }).setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();
                    break;
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * When the network client reports a connection, shows the progress dialog and posts the
     * validate request through RemittanceRequest. Otherwise it shows a no-internet dialog whose
     * buttons do nothing further. The map keys are names supplied by UserSession getters, not
     * fixed strings.
     */
    private void validateBeneficiary(String number, String beneCode, String ifsc) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> parms = new HashMap<>();
                parms.put(session.getApi(), session.getUserApiToken());
                // A new value on each call: the letter d followed by the current epoch
                // milliseconds.
                parms.put(session.getParamSession(), "d" + System.currentTimeMillis());
                parms.put(session.getParamNumber(), number);
                parms.put(session.getParamBeneIfsc(), ifsc);
                parms.put(session.getParamBeneCode(), beneCode);
                parms.put(session.getFormat(), session.getJsonFile());
                // The URL is the domain, then getSpaisaWs(), then getSpaisaValidateBene(). The
                // reply arrives in onValue, which dismisses the dialog shown above.
                RemittanceRequest.getInstance(context).send(listener, session.getDomain() + session.getSpaisaWs() + session.getSpaisaValidateBene(), parms);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).setNegativeListener(new DialogCallback() {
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
     * Sends the same parameter set as validateBeneficiary to the delete-beneficiary path. The reply
     * also lands in onValue.
     */
    private void requestDeletion(String number, String beneCode, String ifsc) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> parms = new HashMap<>();
                parms.put(session.getApi(), session.getUserApiToken());
                parms.put(session.getParamSession(), "d" + System.currentTimeMillis());
                parms.put(session.getParamNumber(), number);
                parms.put(session.getParamBeneIfsc(), ifsc);
                parms.put(session.getParamBeneCode(), beneCode);
                parms.put(session.getFormat(), session.getJsonFile());
                // Same URL pattern as validation, ending in getSpaisaDeleteBeneficiary(), but sent
                // through DeleteRequest.sendRequest.
                DeleteRequest.getInstance(context).sendRequest(listener, session.getDomain() + session.getSpaisaWs() + session.getSpaisaDeleteBeneficiary(), parms);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).setNegativeListener(new DialogCallback() {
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
     * Logs in again with the stored user name, password and device id, passing true to
     * LoginManager.login. The reply also reaches onValue through listener. Unlike validate and
     * delete, it shows no progress dialog, so the hideProgress call at the start of onValue does
     * nothing for this reply.
     */
    private void updateUserDetails() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> parms = new HashMap<>();
                parms.put(session.getUserId(), session.getUserName());
                parms.put(session.getPassword(), session.getUserPass());
                parms.put(session.getIpAddress(), session.getDeviceId());
                parms.put(session.getFormat(), session.getJsonFile());
                LoginManager.getInstance(context).login(listener, session.getUserName(), session.getUserPass(), true, session.getDomain() + session.getV5() + session.getUserLogins(), parms);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).setNegativeListener(new DialogCallback() {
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
     * Compares the status with equals, so matching is exact and case-sensitive. Because
     * hideProgress runs first, a null status still clears the dialog before the resulting
     * exception is logged.
     */
    @Override
    public void onValue(String status, String value) {
        try {
            hideProgress();
            // SUCCESS shows no dialog and only notifies both callbacks.
            if (status.equals("SUCCESS")) {
                if (primaryCallback != null) {
                    primaryCallback.onAction(session, null, "1", "2");
                }
                if (secondaryCallback != null) {
                    secondaryCallback.onAction(session, null, "1", "2");
                }
            } else if (status.equals("DEL")) {
                Intent intent = new Intent(context, SPOTCActivity.class);
                intent.putExtra(Constants.bankTypeOtc, value);
                intent.putExtra(Constants.keyIfsc, "");
                intent.putExtra(Constants.customerCodePrefix, session.getCustomer());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (status.equals("101")) {
                // "101" shows the account details held in BeneficiaryStore.currentTransfer, joined
                // with HTML line breaks, and then logs in again.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(context.getString(R.string.success))
                        .setMessage("Account Name : " + BeneficiaryStore.currentTransfer.getBeneficiaryName() + Constants.htmlLineBreak +
                                "Account No : " + BeneficiaryStore.currentTransfer.getBeneficiaryAccount() + Constants.htmlLineBreak +
                                "IFSC : " + BeneficiaryStore.currentTransfer.getIfscCode() + Constants.htmlLineBreak +
                                "Bank : " + BeneficiaryStore.currentTransfer.getBankName() + Constants.htmlLineBreak +
                                "Branch : " + BeneficiaryStore.currentTransfer.getBranchName() + Constants.htmlLineBreak +
                                "Address : " + BeneficiaryStore.currentTransfer.getAddress() + Constants.htmlLineBreak +
                                "State : " + BeneficiaryStore.currentTransfer.getState() + Constants.htmlLineBreak +
                                "City : " + BeneficiaryStore.currentTransfer.getCity() + Constants.htmlLineBreak +
                                "Message : " + BeneficiaryStore.currentTransfer.getMessage())
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
                // The re-login starts as soon as the dialog is built, without waiting for the user
                // to press OK.
                updateUserDetails();
            } else if (status.equals("ERROR")) {
                updateUserDetails();
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(value)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
                if (primaryCallback != null) {
                    primaryCallback.onAction(session, null, "1", "2");
                }
                if (secondaryCallback != null) {
                    secondaryCallback.onAction(session, null, "1", "2");
                }
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(value)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
                if (primaryCallback != null) {
                    primaryCallback.onAction(session, null, "1", "2");
                }
                if (secondaryCallback != null) {
                    secondaryCallback.onAction(session, null, "1", "2");
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * The isShowing check turns a second show into a no-op while a request is still pending.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The isShowing check makes this safe to call when no dialog was shown, for example on a login
     * reply.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

}
