/*
 * Lists settlement bank accounts in a RecyclerView, and each row offers transfer and delete
 * actions. Transfer opens an amount dialog and then requestTransfer posts to the server through
 * StatusRequestClient. Delete asks for confirmation in a PopupDialog and then deleteSettlement
 * posts through StatusRequestDispatcher. The adapter passes itself as the ValueCallback, so both
 * responses return to onValue. onValue hides the shared progress dialog, shows a result popup and
 * notifies Constants.secondaryHandler. Both requests first check connectivity and only show a
 * no-internet popup when offline.
 */
package com.almeza.settlement.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.settlement.model.SettlementAccount;
import com.almeza.settlement.request.StatusRequestDispatcher;
import com.almeza.settlement.request.StatusRequestClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ValueCallback itself, so responses to both row actions are delivered to onValue on
 * this adapter.
 */
public class SettlementAdapter extends RecyclerView.Adapter<SettlementAdapter.SettlementViewHolder> implements ValueCallback {
    public static final String TAG =SettlementAdapter.class.getSimpleName();
    private final Context context;
    /**
     * Holds the caller's list itself, not a copy. Rows are read from it by position at bind time
     * and again at click time.
     */
    private List<SettlementAccount> settlements;
    /**
     * Points at this adapter and is passed to the request clients as the response callback.
     */
    ValueCallback listener;
    private UserSession session;
    /**
     * One progress dialog per adapter, shared by transfer and delete. It is not cancelable, so it
     * stays up until onValue hides it.
     */
    private ProgressDialog progressDialog;
    private LayoutInflater inflater;
    /**
     * Separate copies of the starting list. Later changes to settlements do not reach them.
     */
    private List<SettlementAccount> visibleSettlements;
    private List<SettlementAccount> allSettlements;

    /**
     * The context passed here builds the progress dialog, the inflater and every popup and toast
     * this adapter shows.
     */
    public SettlementAdapter(Context context, List<SettlementAccount> settlementList) {
        this.context = context;
        this.settlements = settlementList;
        this.listener=this;
        session =new UserSession(context);
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.visibleSettlements = new ArrayList<>();
        this.visibleSettlements.addAll(this.settlements);
        this.allSettlements = new ArrayList<>();
        this.allSettlements.addAll(this.settlements);
    }

    @Override
    public SettlementViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // Inflates the row without attaching it, because RecyclerView attaches the row itself. The
        // int argument is the view type, not a position.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.settlement_list, parent, false);
        return new SettlementViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SettlementViewHolder holder, int position) {
            try {
                // Each row shows the bank, account number and IFSC of the item at this position,
                // and both action views are tagged with the position at bind time.
                if (settlements.size() > 0 && settlements != null) {

                    holder.accountName.setText(settlements.get(position).getBank());
                    holder.accountNumber.setText(settlements.get(position).getAccountNo());
                    holder.ifsc.setText(settlements.get(position).getIfsc());
                    holder.transferButton.setTag(position);
                    holder.deleteButton.setTag(position);

                }
            } catch (Exception e) {
                // A bind failure is recorded in Crashlytics and leaves a recycled row showing the
                // text it held before.
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
    }

    @Override
    public int getItemCount() {
        int arr;
            arr = settlements.size();
        return arr;
    }


    /**
     * Row holder that listens for clicks on its own transfer and delete views and maps the tapped
     * view to the row's current item through getAdapterPosition.
     */
    public class SettlementViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView accountName,accountNumber,ifsc,transferButton,deleteButton;
        public SettlementViewHolder(View view) {
            super(view);
            accountName = (TextView) view.findViewById(R.id.accountname);
            accountNumber = (TextView) view.findViewById(R.id.accountnumber);
            ifsc = (TextView) view.findViewById(R.id.ifsc);
            transferButton = (TextView) view.findViewById(R.id.transfer);
            deleteButton = (TextView) view.findViewById(R.id.del);
            // Listeners are attached to the views found by these ids, the same ones stored in
            // transferButton and deleteButton.
            view.findViewById(R.id.transfer).setOnClickListener(SettlementViewHolder.this);
            view.findViewById(R.id.del).setOnClickListener(SettlementViewHolder.this);
        }
        @Override
        public void onClick(View view) {
            try {
                // Dispatches on the tapped view's id. Transfer opens the amount dialog for this
                // row's account id, and delete asks for confirmation first.
                switch (view.getId()) {

                    case R.id.transfer:
                        // getAdapterPosition is read at click time, so a moved row still maps to
                        // its current item. A position of -1, for a row no longer bound, makes get
                        // throw, and the outer catch handles it.
                        showTransferDialog(settlements.get(getAdapterPosition()).getId());
                        break;

                    case R.id.del:
                        try {
                            // In the confirmation popup the positive button deletes the account
                            // and the negative button closes without any action.
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                    .setTitle(context.getResources().getString(R.string.are))
                                    .setMessage(context.getResources().getString(R.string.del_settlement))
                                    .setNegativeText(context.getResources().getString(R.string.no))
                                    .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                    .setPositiveText(context.getResources().getString(R.string.yes))
                                    .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                    .setStyle(DialogStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                    .setPositiveListener(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // The position is read again when the user confirms,
                                            // not when the popup was opened.
                                            deleteSettlement(settlements.get(SettlementViewHolder.this.getAdapterPosition()).getId());
                                        }
                                    })
                                    .setNegativeListener(new DialogCallback() {
                                        @Override
                                        public void onClick() {

                                        }
                                    }).build();
                        } catch (Exception e) {
                            // If building the popup fails, the user sees a short toast centered on
                            // screen instead.
                            e.printStackTrace();
                            Toast toast = Toast.makeText(context,
                                    context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        break;
                }
            }catch(Exception e){
                // Any other click failure is recorded in Crashlytics and otherwise ignored.
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a dialog with no title and a transparent background that asks for the transfer amount
     * for account bid. It is not cancelable, so only cancel or a valid submit closes it.
     */
    private void showTransferDialog(String bid) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.settlement_transfer);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            EditText amt = (EditText) dialog.findViewById(R.id.amt);
            TextView erroramt = (TextView) dialog.findViewById(R.id.erroramt);
            Button btn_cancel = (Button) dialog.findViewById(R.id.cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            Button btn_submit = (Button) dialog.findViewById(R.id.btn_submit);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The only check is that the trimmed text is not empty. Blank input shows
                    // erroramt and keeps the dialog open. Any other text is passed on trimmed, so
                    // an input of " 500 " is sent as "500".
                    if (amt.getText().toString().trim().length() < 1) {
                        erroramt.setVisibility(View.VISIBLE);
                    } else {
                        // The dialog closes before the request starts, so the progress dialog
                        // shown by requestTransfer takes its place.
                        dialog.dismiss();
                        erroramt.setVisibility(View.GONE);
                        requestTransfer(bid,amt.getText().toString().trim());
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

    /**
     * When the network is available, sends a transfer of amt for account bid and shows the
     * progress dialog until onValue. Parameters pair key names supplied by the session with
     * session values, plus the bene id and the amount under constant keys. The URL is the domain,
     * then the v5 segment, then the settlement path. Offline, it only shows a no-internet popup
     * whose buttons do nothing. Exceptions are recorded in Crashlytics.
     */
    public void requestTransfer(final String bid, final String amt) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(session.getApi(),session.getUserApiToken());
                params.put(Constants.keyBeneIdField,bid);
                params.put(Constants.keyAmountShortAlt,amt);
                params.put(session.getLocation(),session.getDeviceLocation());
                params.put(session.getFormat(),session.getJsonFile());
                // The response returns through listener, which is this adapter's onValue.
                StatusRequestClient.getInstance(context).sendRequest(listener,session.getDomain() + session.getV5() + Constants.pathDoSettlement,params);
            }
            else {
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
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same flow as requestTransfer for deleting account id. It sends only the token, id and format
     * parameters, goes through StatusRequestDispatcher instead of StatusRequestClient, and targets
     * the delete-account path. Exceptions are recorded in Crashlytics.
     */
    public void deleteSettlement(final String id) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(session.getApi(),session.getUserApiToken());
                params.put(Constants.keyIdField,id);
                params.put(session.getFormat(),session.getJsonFile());
                StatusRequestDispatcher.getInstance(context).sendRequest(listener,session.getDomain() + session.getV5() + Constants.pathDeleteSettlementAccount,params);
            }
            else {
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
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Receives the keyword and message of each transfer or delete response, hides the progress
     * dialog, and shows a popup titled with the keyword itself and showing the message as its
     * text.
     */
    @Override
    public void onValue(String keyword,String message) {
        try {
            hideProgress();
            // SUCCESS gets a light-green popup with the success icon. FAILED and every other
            // keyword get the same amber warning popup. A null keyword throws here and is
            // recorded, which skips both the popup and the handler call.
            if(keyword.equals("SUCCESS")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(keyword)
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();
            } else if(keyword.equals("FAILED")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(keyword)
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();

            }else{
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(keyword)
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();
            }
            // After the popup is shown, a registered Constants.secondaryHandler is called with
            // three empty strings, whatever the keyword was.
            if (Constants.secondaryHandler!=null){
                Constants.secondaryHandler.onResult("","","");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Checking isShowing keeps a second request made while one is pending from showing the dialog
     * again.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Dismisses only when the dialog is showing, so a response that arrives with no dialog up
     * changes nothing here.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

}
