/*
 * Shows Recipient entries one per row, with bank, name, account, IFSC and mobile, grouped under
 * sticky headers. Each row's buttons carry the row position as a view tag, and onClick reads it
 * back to either confirm and send a delete request or open TransferActivity with that recipient's
 * details. filter rebuilds the shown list in place from a snapshot taken at construction. Delete
 * and login replies both return to onValue, which closes the progress dialog, shows the outcome
 * and calls the two ActionCallbacks supplied by the caller.
 */
package com.almeza.eko.adapter;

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
import com.almeza.eko.activity.AddBeneMain;
import com.almeza.eko.activity.TransferActivity;
import com.almeza.eko.model.Recipient;
import com.almeza.eko.request.DeleteRecipientRequest;
import com.almeza.eko.data.BeneficiaryStore;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * List adapter for recipients, with sticky headers. It is also its own ValueCallback, so answers
 * to the delete and reload requests it sends come back to onValue.
 */
public class BeneficiaryAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<String> implements View.OnClickListener, ValueCallback, StickyListHeadersAdapter {
    /**
     * Label written to the Crashlytics log before each exception this class records.
     */
    public static final String TAG = BeneficiaryAdapter.class.getSimpleName();
    /**
     * Either callback may be null; onValue checks each one before calling onAction with the
     * session, null, "1" and "2".
     */
    ActionCallback primaryCallback;
    ActionCallback secondaryCallback;
    /**
     * Set to this adapter in the constructor and handed to DeleteRecipientRequest and
     * LoginManager, so their replies reach onValue.
     */
    ValueCallback listener;
    private LayoutInflater inflater;
    private final Context context;
    /**
     * The caller's own list object, not a copy: getCount and getView read it, and filter clears
     * and refills it, so the caller sees the filtered content too.
     */
    private List<Recipient> beneficiaries;
    /**
     * Snapshot of the entries taken at construction, which filter rebuilds from; entries the
     * caller adds to its list later are not in it and cannot be found by search.
     */
    private List<Recipient> originalList;
    private List<Recipient> copyList;
    private int pendingCount = 0;
    private ProgressDialog progressDialog;
    /**
     * Supplies the stored credentials, parameter names and URL parts used to build both requests.
     */
    private UserSession session;


    /**
     * The context must be an Activity, because onClick and the DEL reply cast it to one to start
     * activities.
     */
    public BeneficiaryAdapter(Context context, List<Recipient> responses,ActionCallback primaryCallback,ActionCallback secondaryCallback){
        this.context = context;
        this.beneficiaries = responses;
        listener = this;
        session  = new UserSession(context);
        this.primaryCallback = primaryCallback;
        this.secondaryCallback = secondaryCallback;
        progressDialog  = new ProgressDialog(this.context);
        // Not cancelable, so it stays up from a delete request until onValue hides it.
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalList = new ArrayList<>();
        originalList.addAll(beneficiaries);
        copyList = new ArrayList<>();
        copyList.addAll(beneficiaries);
    }

    @Override
    public int getCount() {
        // Counts the current, possibly filtered, list; an empty result gives zero rows.
        return beneficiaries.size();
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_benef_eko, viewGroup, false);
            holder = new ViewHolder();
            holder.bankView = (TextView) convertView.findViewById(R.id.bank);
            holder.nameView = (TextView) convertView.findViewById(R.id.nickname);
            holder.accountView = (TextView) convertView.findViewById(R.id.accountnumber);
            holder.ifscView = (TextView) convertView.findViewById(R.id.ifsc);
            holder.mobileView = (TextView) convertView.findViewById(R.id.mobile_number);
            holder.transferButton = (TextView) convertView.findViewById(R.id.trans);
            holder.validateButton = (TextView) convertView.findViewById(R.id.validates);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.del);
            holder.transferButton.setOnClickListener(this);
            holder.validateButton.setOnClickListener(this);
            holder.deleteButton.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // Texts are set only when the list has entries. If reading position i throws, the
            // exception is logged and recorded, and the row view is returned showing whatever it
            // held before.
            if(beneficiaries.size()>0 && beneficiaries!=null) {

                holder.bankView.setText("Bank : " + beneficiaries.get(i).getBank());
                holder.nameView.setText("Name : " + beneficiaries.get(i).getRecipientName());
                holder.accountView.setText("A/C Number : " + beneficiaries.get(i).getAccount());
                holder.ifscView.setText("IFSC Code : " + beneficiaries.get(i).getIfsc());
                holder.mobileView.setText("Mobile No. : " + beneficiaries.get(i).getRecipientMobile());

                // One listener, this adapter, serves every row, so the position stored here is how
                // onClick knows which entry was tapped. A recycled view has its tags overwritten
                // here, so they follow the row it now shows.
                holder.transferButton.setTag(i);
                holder.validateButton.setTag(i);
                holder.deleteButton.setTag(i);
            }
        }catch (Exception e){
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

    // Rows are grouped under one header per block of 100 positions.
    @Override
    public long getHeaderId(int position) {
        // Integer division: positions 0 to 99 give 0 and position 100 gives 1, so a second header
        // appears only once the list passes 100 entries.
        return position/100;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
    private static class HeaderHolder {

    }

    private static class ViewHolder {
        public TextView bankView,nameView,accountView,ifscView,mobileView;
        public TextView transferButton,validateButton,deleteButton;

    }

    @Override
    public void onClick(View v) {
        try {
            final int position = (int) v.getTag();
            switch (v.getId()) {
                // Delete asks for confirmation first. Only the positive button sends the request,
                // and the negative button does nothing.
                case R.id.del: {
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(context.getString(R.string.are))
                            .setMessage(context.getString(R.string.del))
                            .setNegativeText(context.getResources().getString(R.string.no))
                            .setPositiveColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(context.getResources().getString(R.string.yes))
                            .setNegativeColor(Color.parseColor(Constants.colorAmber))
                            .setStyle(DialogStyle.POP).setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                    // The position comes from the click, but the list is read when
                                    // yes is pressed, and the request is sent with that entry's
                                    // id.
                                    deleteBeneficiary(beneficiaries.get(position).getRecipientId());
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
                // Passes the recipient's fields as extras under Constants keys. They are read from
                // BeneficiaryStore.recipients at the tapped position, not from this adapter's
                // list.
                case R.id.trans:{
                    Intent intent = new Intent(context, TransferActivity.class);
                    intent.putExtra(Constants.keyId, BeneficiaryStore.recipients.get(position).getRecipientId());
                    intent.putExtra(Constants.keyBankCode, BeneficiaryStore.recipients.get(position).getBank());
                    intent.putExtra(Constants.keyAccountHolder, BeneficiaryStore.recipients.get(position).getRecipientName());
                    intent.putExtra(Constants.keyAccountNo, BeneficiaryStore.recipients.get(position).getAccount());
                    intent.putExtra(Constants.keyIfscPayload, BeneficiaryStore.recipients.get(position).getIfsc());
                    intent.putExtra(Constants.keyIsImpsScheduled, BeneficiaryStore.recipients.get(position).getImpsScheduled());
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
                break;

            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Lowercases only the field, using the default locale, so the caller must pass charText
     * already lowercased. Example: field "ABC Bank" with text "bank" becomes "abc bank", which
     * contains "bank", so it matches.
     */
    private static boolean fieldContains(String field, String charText) {
        return field != null && field.toLowerCase(Locale.getDefault()).contains(charText);
    }

    // Keeps only the entries whose bank, account, name, mobile or IFSC contains the text.
    public void filter(String charText) {

        try {
            // Lowercasing comes before the clear, so a null charText throws before the shown list
            // is touched; the catch logs it and the list stays as it was.
            charText = charText.toLowerCase(Locale.getDefault());
            // Empties the caller's list in place and refills it from originalList below.
            beneficiaries.clear();
            if (charText.length() == 0) {
                // Empty text restores every entry from the snapshot.
                beneficiaries.addAll(originalList);

            } else {
                for (Recipient beneficiary : originalList) {
                    // An entry is added once, at the first field that matches. A null field
                    // never matches.
                    if (fieldContains(beneficiary.getBank(), charText)) {
                        beneficiaries.add(beneficiary);
                    } else if (fieldContains(beneficiary.getAccount(), charText)) {
                        beneficiaries.add(beneficiary);
                    } else if (fieldContains(beneficiary.getRecipientName(), charText)) {
                        beneficiaries.add(beneficiary);
                    } else if (fieldContains(beneficiary.getRecipientMobile(), charText)) {
                        beneficiaries.add(beneficiary);
                    } else if (fieldContains(beneficiary.getIfsc(), charText)) {
                        beneficiaries.add(beneficiary);
                    }
                }
            }
            // Redraws the list with the new contents; without it the view keeps showing the old
            // rows.
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Sends the delete request for one recipient. The answer arrives in onValue, which hides the
     * progress dialog. When offline, only a notice is shown and nothing is sent.
     */
    private void deleteBeneficiary( String recipientId){
        try {
            if (Holders.networkClient.isConnected(this.context)) {
                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                showProgress();

                // Both the parameter names and their values are read from UserSession, so each key
                // is whatever name the session stores.
                Map<String, String> parms = new HashMap<>();
                parms.put(session.getApi(), session.getUserApiToken());
                parms.put(session.getParamCustId(), session.getCustomerId());
                parms.put(session.getParamRecipientId(), recipientId);
                parms.put(session.getFormat(), session.getJsonFile());


                // The URL is three session strings joined as they are, with nothing inserted
                // between them.
                DeleteRecipientRequest.getInstance(context).send(listener, session.getDomain()+session.getEkoWs()+session.getEkoDeleteRecipient(), parms);

            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false)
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
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Sends a login request with the stored credentials. Its result also lands in onValue through
     * listener.
     */
    private void updateUserDetails(){
        try {
            // When offline, only the no-connection notice appears; no login is sent and onValue is
            // not reached again.
            if (Holders.networkClient.isConnected(context)) {

                Map<String, String> parms = new HashMap<>();

                // Keys are again names read from the session; the user name and password go both
                // in this map and as separate arguments to login.
                parms.put(session.getUserId(), session.getUserName());
                parms.put(session.getPassword(), session.getUserPass());
                parms.put(session.getIpAddress(), session.getPrepaid());
                parms.put(session.getFormat(), session.getJsonFile());

                LoginManager.getInstance(context).login(listener, session.getUserName(), session.getUserPass(), true, session.getDomain()+session.getV5()+session.getUserLogins(), parms);

            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false)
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
    public void onValue(String status, String message) {

        try{
            // Runs first so the dialog closes on every reply, including login replies for which it
            // was never shown; hideProgress checks isShowing, so it does nothing in that case.
            hideProgress();
            if(status.equals("SUCCESS")){
                // SUCCESS shows no dialog and only notifies both callbacks.
                if(primaryCallback!=null) primaryCallback.onAction(session,null,"1","2");
                if(secondaryCallback!=null) secondaryCallback.onAction(session,null,"1","2");
            }else if(status.equals("DEL")) {
                // DEL shows the server message as a success notice and does not run the callbacks.
                // Pressing OK starts AddBeneMain with CLEAR_TOP and finishes the current activity,
                // while cancel leaves the screen as it is.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(context.getString(R.string.success))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(context, AddBeneMain.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ((Activity) context).startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                                ((Activity) context).finish();
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
            }else if(status.equals("ERROR")){
                // Starts a login request before showing the dialog. Its answer re-enters onValue,
                // so a SUCCESS reply runs both callbacks a second time.
                updateUserDetails();
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false)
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
                // The callbacks run right after the dialog is built, without waiting for the user
                // to close it.
                if(primaryCallback!=null) primaryCallback.onAction(session,null,"1","2");
                if(secondaryCallback!=null)  secondaryCallback.onAction(session,null,"1","2");

            }else{
                // Any other status lands here, for example "success" in lower case, and is shown
                // as an error that still runs both callbacks.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP).setCancelable(false)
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

                if(primaryCallback!=null) primaryCallback.onAction(session,null,"1","2");
                if(secondaryCallback!=null) secondaryCallback.onAction(session,null,"1","2");
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    private void showProgress() {
        // Checks isShowing so that a second delete sent before the first reply does not show the
        // dialog twice.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
