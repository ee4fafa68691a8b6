/*
 * Shows a list of bank beneficiaries in sticky-header rows and turns row button taps into screen
 * launches or server requests. getView fills each row from the beneficiaries list and tags its
 * buttons with the row position. onClick reads that position. For validate or delete it asks for
 * confirmation, stores the chosen reference and code in two fields, and posts a form to the
 * server. The reply comes back to onValue, which hides the progress dialog, opens the OTP screen
 * or shows the returned message, and then sends a session keep-alive. filter rebuilds the
 * displayed list in place from a copy taken at construction.
 */
package com.almeza.rbldmr.adapter;

import android.app.Activity;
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

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.activity.RBLOTPActivity;
import com.almeza.rbldmr.activity.RBLTransferActivity;
import com.almeza.rbldmr.model.BeneficiaryDetails;
import com.almeza.rbldmr.response.BeneficiaryRegisterRequest;
import com.almeza.rbldmr.response.DebitResponseHandler;
import com.almeza.rbldmr.response.SessionRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Extends the animation library's ArrayAdapter typed on String but keeps its own
 * BeneficiaryDetails list; getCount and getView read only that list.
 */
public class BeneficiaryAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<String> implements View.OnClickListener, ValueCallback, StickyListHeadersAdapter {

    /**
     * Used as the message logged to Crashlytics before each recorded exception; filter appends "
     * FILTER" to it.
     */
    public static final String TAG = BeneficiaryAdapter.class.getSimpleName();

    private final Context context;
    /**
     * Holds this adapter itself and is handed to every request, so the replies that requests
     * report to a listener arrive in onValue.
     */
    ValueCallback responseListener;
    ActionCallback primaryListener, secondaryListener;
    private ProgressDialog progressDialog;
    /**
     * beneficiaries is the caller's own list, not a copy, so filter's clear and add also change
     * the caller's list. originalBeneficiaries is the unfiltered snapshot that filter reads from.
     */
    private List<BeneficiaryDetails> beneficiaries, originalBeneficiaries, backupBeneficiaries;
    /**
     * Carry the row chosen in a confirm dialog across the network round trip, because onValue
     * receives only a code and a message and reads these to build the OTP screen's extras.
     */
    private String selectedTransRefNo = "",selectedBeneCode = "";
    private LayoutInflater layoutInflater;
    /**
     * Supplies the form field names as well as their values, plus the parts of each request URL.
     */
    private UserSession requestParams;
    private Intent launchIntent;

    /**
     * Copies the initial rows into two new lists, so rows the caller adds to its list later are
     * not in originalBeneficiaries and disappear on the next filter call. The progress dialog is
     * made non-cancelable, so only hideProgress closes it.
     */
    public BeneficiaryAdapter(Context context, List<BeneficiaryDetails> beneficiaries, ActionCallback primaryListener, ActionCallback secondaryListener) {

        this.context = context;
        this.beneficiaries = beneficiaries;

        responseListener = this;
        requestParams = new UserSession(context);
        this.primaryListener = primaryListener;
        this.secondaryListener = secondaryListener;

        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);

        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        originalBeneficiaries = new ArrayList<>();
        originalBeneficiaries.addAll(this.beneficiaries);
        backupBeneficiaries = new ArrayList<>();
        backupBeneficiaries.addAll(this.beneficiaries);

    }

    @Override
    public int getCount() {
        return beneficiaries.size();
    }

    /**
     * Inflates and wires a row only when no recycled view is given. Click listeners are set once
     * at inflation because the same adapter handles every row and tells rows apart by the position
     * tag set below. If binding throws, for example when getStatus returns null, the error is
     * logged and the view is returned as is, so a recycled row keeps the text of the row it last
     * showed.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_rblbenef, parent, false);

            holder = new ViewHolder();
            holder.nicknameView = convertView.findViewById(R.id.nickname);

            holder.activeIcon = convertView.findViewById(R.id.active);
            holder.bankName = convertView.findViewById(R.id.bank);
            holder.ifscView = convertView.findViewById(R.id.ifsc);
            holder.accountNumberView = convertView.findViewById(R.id.accountnumber);
            holder.validateButton = convertView.findViewById(R.id.validates);
            holder.transferButton = convertView.findViewById(R.id.trans);
            holder.deleteButton = convertView.findViewById(R.id.del);

            holder.validateButton.setOnClickListener(this);
            holder.transferButton.setOnClickListener(this);
            holder.deleteButton.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            if (beneficiaries.size() > 0 && beneficiaries != null) {

                holder.nicknameView.setText(beneficiaries.get(position).getName());
                // Only the exact, case-sensitive status ACTIVE shows the active icon and the
                // transfer button. Any other value, including active in lower case, shows validate
                // instead, so a row offers exactly one of transfer or validate.
                if (beneficiaries.get(position).getStatus().equals("ACTIVE")) {
                    holder.activeIcon.setVisibility(View.VISIBLE);
                    holder.transferButton.setVisibility(View.VISIBLE);
                    holder.validateButton.setVisibility(View.GONE);
                } else {
                    holder.activeIcon.setVisibility(View.GONE);
                    holder.transferButton.setVisibility(View.GONE);
                    holder.validateButton.setVisibility(View.VISIBLE);
                }
                holder.bankName.setText(beneficiaries.get(position).getBankName());
                holder.ifscView.setText(beneficiaries.get(position).getBankIfscode());
                holder.accountNumberView.setText(beneficiaries.get(position).getBankAccountNumber());

                // The row position is read back in onClick
                holder.validateButton.setTag(position);
                holder.transferButton.setTag(position);
                holder.deleteButton.setTag(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return convertView;
    }

    /**
     * Groups rows in blocks of a hundred by integer division. Positions 0 to 99 share header 0,
     * 100 to 199 share header 1, and position 250 gets header 2, so a list under a hundred rows
     * shows a single header.
     */
    @Override
    public long getHeaderId(int position) {
        return position / 100;
    }

    /**
     * Inflates the header layout only when no recycled view is given and binds no data to it, so
     * every header looks the same. HeaderHolder has no fields and serves only as the view's tag.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder headerHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            headerHolder = new HeaderHolder();
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (HeaderHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * The position comes from the tag set in getView; a view without an Integer tag makes the
     * unboxing throw, which the catch logs. For validate and delete, the index is looked up in
     * beneficiaries only when Yes is pressed. It therefore refers to whatever the list holds at
     * that moment, which filter may have changed after the dialog opened.
     */
    @Override
    public void onClick(View v) {
        try {
            final int position = (Integer) v.getTag();
            switch (v.getId()) {
                case R.id.validates:
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(context.getString(R.string.are))
                            .setMessage(context.getString(R.string.ACTIVE))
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
                                    // Stored before the request so that onValue can pass them on
                                    // to the OTP screen once the reply arrives.
                                    selectedTransRefNo = beneficiaries.get(position).getOrgTransRefNum();
                                    selectedBeneCode = beneficiaries.get(position).getBeneficiaryCode();
                                    requestBeneficiaryAction(selectedTransRefNo, selectedBeneCode);
                                }
                            })
                            .setNegativeListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .build();
                    break;
                // The transfer screen receives the row's details as extras, and the current screen
                // is finished. The casts require the context to be an Activity; otherwise the
                // ClassCastException is logged and nothing further happens.
                case R.id.trans:
                    launchIntent = new Intent(context, RBLTransferActivity.class);
                    launchIntent.putExtra(Constants.keyBeneficiaryCode, beneficiaries.get(position).getBeneficiaryCode());
                    launchIntent.putExtra(Constants.keyOrgAckNo, beneficiaries.get(position).getOrgAckNo());
                    launchIntent.putExtra(Constants.keyAccountName, beneficiaries.get(position).getName());
                    launchIntent.putExtra(Constants.keyAccountNumber, beneficiaries.get(position).getBankAccountNumber());
                    launchIntent.putExtra(Constants.keyBankName, beneficiaries.get(position).getBankName());
                    launchIntent.putExtra(Constants.keyIfscCode, beneficiaries.get(position).getBankIfscode());
                    ((Activity) context).startActivity(launchIntent);
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.del:
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(context.getString(R.string.are))
                            .setMessage(context.getString(R.string.del))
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
                                    // The reference is stored here too, but onValue's DB0 branch
                                    // passes 0 to the OTP screen in place of any stored reference.
                                    selectedTransRefNo = beneficiaries.get(position).getOrgTransRefNum();
                                    selectedBeneCode = beneficiaries.get(position).getBeneficiaryCode();
                                    requestRemoval(selectedBeneCode);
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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Posts the transaction reference and beneficiary code, together with the API token, session
     * and customer code. The endpoint is made by joining the domain, the web-service path and the
     * resend-OTP path with no separator, so any slashes must be inside the stored parts. The map
     * keys also come from UserSession, and since it is a HashMap, two getters returning the same
     * key would keep only the later value.
     */
    private void requestBeneficiaryAction(String transRefNo, String beneCode) {
        try {
            if (Holders.networkClient.isConnected(context)) {

                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                // The dialog stays up until onValue hides it, and because it cannot be cancelled,
                // it stays shown if no reply reaches onValue.
                showProgress();

                Map<String, String> requestMap = new HashMap<>();
                requestMap.put(requestParams.getApi(), requestParams.getUserApiToken());
                requestMap.put(requestParams.getRblSessionId(), requestParams.getRblSession());
                requestMap.put(requestParams.getRblTransRefno(), transRefNo);
                requestMap.put(requestParams.getRblBeneCode(), beneCode);
                requestMap.put(requestParams.getRblRemitCode(), requestParams.getRblCustomer());
                requestMap.put(requestParams.getFormat(), requestParams.getJsonFile());

                BeneficiaryRegisterRequest beneficiaryRegisterRequest = BeneficiaryRegisterRequest.getInstance(context);
                beneficiaryRegisterRequest.sendRequest(responseListener, requestParams.getDomain() + requestParams.getRblWs() + requestParams.getRblResendBenRegOtp(), requestMap);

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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the same form as requestBeneficiaryAction without the transaction reference and sends
     * it through DebitResponseHandler to the deactivate-beneficiary path, again with this adapter
     * as the listener.
     */
    private void requestRemoval(String beneCode) {
        try {
            if (Holders.networkClient.isConnected(context)) {

                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                showProgress();

                Map<String, String> requestMap = new HashMap<>();
                requestMap.put(requestParams.getApi(), requestParams.getUserApiToken());
                requestMap.put(requestParams.getRblSessionId(), requestParams.getRblSession());
                requestMap.put(requestParams.getRblBeneCode(), beneCode);
                requestMap.put(requestParams.getRblRemitCode(), requestParams.getRblCustomer());
                requestMap.put(requestParams.getFormat(), requestParams.getJsonFile());

                DebitResponseHandler debitResponseHandler = DebitResponseHandler.getInstance(context);
                debitResponseHandler.sendRequest(responseListener, requestParams.getDomain() + requestParams.getRblWs() + requestParams.getRblDeactivateBen(), requestMap);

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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends only the token and session id to the keep-alive path and shows no progress dialog. It
     * also passes this adapter as the listener, so anything that request reports goes through
     * onValue, which calls keepSessionAlive again after handling each reply.
     */
    private void keepSessionAlive() {
        try {
            if (Holders.networkClient.isConnected(context)) {

                Map<String, String> requestMap = new HashMap<>();
                requestMap.put(requestParams.getApi(), requestParams.getUserApiToken());
                requestMap.put(requestParams.getRblSessionId(), requestParams.getRblSession());
                requestMap.put(requestParams.getFormat(), requestParams.getJsonFile());

                SessionRequest sessionRequest = SessionRequest.getInstance(context);
                sessionRequest.sendRequest(responseListener, requestParams.getDomain() + requestParams.getRblWs() + requestParams.getRblKeep(), requestMap);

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
        }
    }

    /**
     * Handles every reply routed through responseListener, and hides progress first so the dialog
     * is closed whichever branch runs. RSBR0 forwards the stored reference and code, while DB0
     * forwards the code with 0 as the reference. Both use the UserSession field names as extra
     * keys. Any other code shows value as the message. A null keyCode throws in equals and is
     * logged, and then neither the popup nor the keep-alive runs.
     */
    @Override
    public void onValue(String keyCode, String value) {
        try {
            hideProgress();
            // Both codes continue to OTP verification; any other code shows the returned message
            if (keyCode.equals("RSBR0")) {
                launchIntent = new Intent(context, RBLOTPActivity.class);
                launchIntent.putExtra(requestParams.getRblTransRefno(), selectedTransRefNo);
                launchIntent.putExtra(requestParams.getRblBeneCode(), selectedBeneCode);
                ((Activity) context).startActivity(launchIntent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (keyCode.equals("DB0")) {
                launchIntent = new Intent(context, RBLOTPActivity.class);
                launchIntent.putExtra(requestParams.getRblTransRefno(), "0");
                launchIntent.putExtra(requestParams.getRblBeneCode(), selectedBeneCode);
                ((Activity) context).startActivity(launchIntent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(value)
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
            // Runs after every handled reply, including right after either OTP branch has finished
            // the current screen.
            keepSessionAlive();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Both helpers check isShowing first, so a second show or hide call in a row does nothing.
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

    /**
     * Empties beneficiaries and refills it from originalBeneficiaries. An empty query restores
     * every row. Otherwise a row is kept when its name, bank name, IFSC code or account number
     * contains the query, all compared in lower case under the default locale. The else-if chain
     * adds a row at most once even when several fields match; for example, the query abc with name
     * ABC Traders and bank name ABC Bank adds the row once, through the name test.
     */
    public void filter(String searchText) {
        try {
            searchText = searchText.toLowerCase(Locale.getDefault());
            // Cleared before the loop, so if a getter returns null partway through, the exception
            // is logged and the list keeps only the rows added so far. A null searchText fails
            // earlier, at toLowerCase, and leaves the list untouched.
            beneficiaries.clear();
            if (searchText.length() == 0) {
                beneficiaries.addAll(originalBeneficiaries);
            } else {
                for (BeneficiaryDetails item : originalBeneficiaries) {
                    if (item.getName().toLowerCase(Locale.getDefault()).contains(searchText)) {
                        beneficiaries.add(item);
                    } else if (item.getBankName().toLowerCase(Locale.getDefault()).contains(searchText)) {
                        beneficiaries.add(item);
                    } else if (item.getBankIfscode().toLowerCase(Locale.getDefault()).contains(searchText)) {
                        beneficiaries.add(item);
                    } else if (item.getBankAccountNumber().toLowerCase(Locale.getDefault()).contains(searchText)) {
                        beneficiaries.add(item);
                    }
                }
            }
            // Needed because beneficiaries was changed directly rather than through adapter
            // methods, so the list view would otherwise not redraw.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " FILTER");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Holds each row's views so that findViewById runs only when a row is inflated, not on every
     * bind.
     */
    private static class ViewHolder {
        public TextView nicknameView;
        public ImageView  activeIcon;
        public TextView transferButton;
        public TextView validateButton;
        public TextView ifscView;
        public TextView accountNumberView;
        public TextView deleteButton;
        public TextView bankName;
    }

    private static class HeaderHolder {
    }

}
