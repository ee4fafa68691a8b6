/*
 * Binds a list of RemitterDetail entries into list_clbene rows for a sticky-header list, and
 * handles each row's transfer and delete buttons. The adapter is the click listener for both
 * buttons and reads the row position from the view tag that getView writes on every bind. Transfer
 * starts ClareTransferActivity with the row's fields as extras. Delete first asks for
 * confirmation, then posts a request through StatusLogRequest with this adapter as the
 * ValueCallback. onValue then hides the progress dialog, shows a dialog matching the returned
 * status, and on SUCCESS calls the ResultCallback given to the constructor.
 */
package com.almeza.claredmr.adapter;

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

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.claredmr.clare.ClareTransferActivity;
import com.almeza.claredmr.model.RemitterDetail;
import com.almeza.claredmr.request.StatusLogRequest;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.callback.ResultCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * getCount and getItem are overridden to read from the RemitterDetail list, so rows come from that
 * list rather than from the ArrayAdapter's own storage.
 */
public class BeneficiaryAdapter extends ArrayAdapter<String> implements View.OnClickListener,ValueCallback,StickyListHeadersAdapter {

    public static final String TAG = BeneficiaryAdapter.class.getSimpleName();

    /**
     * Used for resources and dialogs, and cast to Activity in onClick to start the transfer
     * screen, so the adapter must be built with an Activity context.
     */
    private final Context context;
    private int selectedPosition = 0;

    /**
     * The caller's list itself is kept, not a copy, so changes the caller makes to it show on the
     * next getView.
     */
    private List<RemitterDetail> beneficiaries;

    /**
     * A single dialog serves every delete request: showProgress opens it before the request and
     * onValue closes it when the reply arrives.
     */
    private ProgressDialog progressDialog;

    /**
     * Supplies the form keys, the API token and the URL parts for the delete request.
     */
    UserSession prefs;

    private LayoutInflater inflater;

    /**
     * listener is set to this adapter in the constructor and is passed to StatusLogRequest;
     * transferListener is the caller's callback and is notified only after a SUCCESS reply.
     */
    ValueCallback listener;
    ResultCallback transferListener;

    /**
     * The progress dialog is made non-cancelable, so the back button cannot close it while a
     * delete is pending; benList is also copied into two further lists.
     */
    public BeneficiaryAdapter(Context context, List<RemitterDetail> benList, ResultCallback transferListener) {
        this.context = context;
        this.beneficiaries = benList;
        this.listener=this;
        this.transferListener=transferListener;
        prefs=new UserSession(this.context);

        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);

        inflater = (LayoutInflater) this.context.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);

        listSnapshot = new ArrayList<>();
        listSnapshot.addAll(benList);

        listBackup = new ArrayList<>();
        listBackup.addAll(benList);

    }



    /**
     * The row count comes straight from the beneficiary list, so that list must not be null.
     */
    @Override
    public int getCount() {
        return beneficiaries.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BeneficiaryViewHolder holder;
        // Child views are looked up and click listeners attached only when a row is first
        // inflated; the holder stored in the tag lets recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_clbene, parent, false);
            holder = new BeneficiaryViewHolder();
            holder.accountName = (TextView) convertView.findViewById(R.id.acname);
            holder.accountNumber = (TextView) convertView.findViewById(R.id.acno);
            holder.ifscCode = (TextView) convertView.findViewById(R.id.ifsc);
            holder.mobile = (TextView) convertView.findViewById(R.id.mob);
            holder.bankName = (TextView) convertView.findViewById(R.id.bankname);
            holder.deleteButton  = (ImageView) convertView.findViewById(R.id.ben_del);
            holder.transferButton  = (TextView)  convertView.findViewById(R.id.transfer);

            holder.deleteButton.setOnClickListener(this);
            holder.transferButton.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (BeneficiaryViewHolder) convertView.getTag();

        }

        try {
            // Each label joins a string resource with one RemitterDetail getter: bank name shows
            // getDate(), account name getStatus(), account number getMessage(), IFSC
            // getTransactionId() and mobile getAmount(); onClick sends the same getters as
            // transfer extras.
            if (beneficiaries.size()>0 && beneficiaries !=null) {
                holder.bankName.setText(context.getResources().getString(R.string.bank_name) + " " + beneficiaries.get(position).getDate());
                holder.accountName.setText(context.getResources().getString(R.string.account_name) + " " + beneficiaries.get(position).getStatus());
                holder.accountNumber.setText(context.getResources().getString(R.string.account_number) + " " + beneficiaries.get(position).getMessage());
                holder.ifscCode.setText(context.getResources().getString(R.string.ifsccode) + " " + beneficiaries.get(position).getTransactionId());
                holder.mobile.setText(context.getResources().getString(R.string.mob_number) + " " + beneficiaries.get(position).getAmount());

                // Positions are written on every bind, not only at inflation, because a recycled
                // row must report its new position when one of its buttons is clicked.
                holder.deleteButton.setTag(position);
                holder.transferButton.setTag(position);



            }
        }catch (Exception e){
            // A failure while binding is recorded to Crashlytics, and the row is returned holding
            // whatever text it had before.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return convertView;
    }

    /**
     * Headers carry no data: the holder is empty and list_header is inflated unchanged, so every
     * section header looks the same.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        BeneficiaryHeaderViewHolder holder;
        if (convertView == null) {
            holder = new BeneficiaryHeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (BeneficiaryHeaderViewHolder) convertView.getTag();

        }


        return convertView;
    }

    /**
     * Integer division groups the rows: positions 0 to 99 give id 0 and 100 to 199 give id 1, so
     * position 250 falls under header 2.
     */
    @Override
    public long getHeaderId(int position) {
        // One header for every 100 rows
        return position/100;
    }

    @Override
    public void onClick(View v) {

        try {
            // The tag is the Integer written in getView; a view without that tag makes the cast
            // fail, and the exception is recorded below.
            int position = (int) v.getTag();
            int id = v.getId();
            switch (id) {
                case R.id.transfer:

                    // The transfer screen receives the beneficiary code as its id, plus the same
                    // values the row displays.
                    Intent transfer = new Intent(context, ClareTransferActivity.class);
                    transfer.putExtra(Constants.keyBeneficiaryId, beneficiaries.get(position).getCode());
                    transfer.putExtra(Constants.keyAccountHolder, beneficiaries.get(position).getStatus());
                    transfer.putExtra(Constants.keyAccountNo, beneficiaries.get(position).getMessage());
                    transfer.putExtra(Constants.keyIfscPayload, beneficiaries.get(position).getTransactionId());
                    transfer.putExtra(Constants.keyMobile, beneficiaries.get(position).getAmount());
                    // keyBankCode is filled from getDate() (the bank name), so the transfer screen receives
                    // the name shown in the row.
                    transfer.putExtra(Constants.keyBankCode, beneficiaries.get(position).getDate());
                    ((Activity) context).startActivity(transfer);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;

                // Deletion runs only from the positive button of the confirmation dialog, and the
                // negative listener does nothing; the captured position is read from the list
                // again when the user confirms.
                case R.id.ben_del:
                    new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(context.getResources().getString(R.string.are))
                            .setMessage(context.getResources().getString(R.string.del))
                            .setNegativeText(context.getResources().getString(R.string.no)).setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(context.getResources().getString(R.string.yes)).setPositiveColor(Color.parseColor(Constants.colorAmber))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                    deleteBeneficiary(beneficiaries.get(position).getCode());
                                }
                            }).setNegativeListener(new DialogCallback() {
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
     * The request is sent only when the network client reports a connection; otherwise a
     * no-internet dialog is shown and nothing is sent. All form keys come from UserSession, and
     * the URL is built as domain, then Clare web service path, then delete path. The reply arrives
     * in onValue through listener.
     */
    private void deleteBeneficiary(String id){
        try {
            if (Holders.networkClient.isConnected(context)) {
                // The non-cancelable progress dialog covers the screen from here until onValue
                // hides it.
                progressDialog.setMessage("Please wait...");
                showProgress();

                Map<String, String> postParam = new HashMap<>();
                postParam.put(prefs.getApi(),prefs.getUserApiToken());
                postParam.put(prefs.getParamClareBid(), id);
                postParam.put(prefs.getFormat(),prefs.getJsonFile());

                StatusLogRequest.getInstance(context).sendRequest(listener, prefs.getDomain()+prefs.getClareWs()+prefs.getClareDeleteBenUrl(), postParam);
            }else {
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).setNegativeListener(new DialogCallback() {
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
     * The progress dialog is hidden first, so it closes whatever the status is. Status is matched
     * exactly and case-sensitively: SUCCESS gives a green dialog with the server message, FAILED a
     * red dialog titled with the status, and ERROR or any other value the same amber dialog titled
     * from R.string.oops. A null status throws on equals, and the catch records it without showing
     * a dialog.
     */
    @Override
    public void onValue(String status, String message) {
        try {
            hideProgress();
            if (status.equals("SUCCESS")) {
                // The caller is notified before the success dialog is built, so it still hears of
                // the delete even if building the dialog fails.
                transferListener.onResult(null,null,null);
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorLightGreen)).setTitle(context.getString(R.string.success))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorLightGreen)).setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            } else if (status.equals("FAILED")) {
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorRed)).setTitle(status)
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorRed)).setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            } else if (status.equals("ERROR")) {
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();

            } else {

                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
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
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Caches a row's child views so that a recycled row can be rebound without looking them up
     * again.
     */
    private static class BeneficiaryViewHolder {
        public TextView accountName,accountNumber,ifscCode,mobile,bankName,transferButton ;
        public ImageView deleteButton;

    }



    /**
     * Holds nothing because the header layout has nothing to bind; it only marks a header view as
     * already inflated.
     */
    private static class BeneficiaryHeaderViewHolder {

    }


    /**
     * The isShowing checks keep a repeated call from showing the dialog twice or dismissing one
     * that is not visible.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Copies of the constructor list, taken when the adapter is built, so later changes to
     * beneficiaries do not reach them.
     */
    private List<RemitterDetail> listSnapshot,listBackup;

    /**
     * Items are beneficiary codes, matching the String type parameter of the ArrayAdapter.
     */
    @Override
    public String getItem(int position) {
        return beneficiaries.get(position).getCode();
    }

    /**
     * Ids are plain positions, which change when rows move, so hasStableIds reports false.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
