/*
 * Shows the user's own requests in a RecyclerView and lets each row be deleted after a yes/no
 * confirmation. Rows are bound from the ContactDetail objects in the list passed to the
 * constructor. Confirming a delete calls deleteRequest with that row's getName value, which posts
 * to a URL built from session values and passes this adapter as the ValueCallback. The reply is
 * handled in onValue: it hides the progress dialog, signals the owner through the ResultCallback
 * on SUCCESS, and shows a result popup whose colour and icon depend on the status.
 */
package com.almeza.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.StatusReport;
import com.almeza.callback.ResultCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ContactDetail;
import com.almeza.prefs.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ValueCallback itself so that replies to the delete request come back to this same
 * adapter instance.
 */
public class MyRequestAdapter extends RecyclerView.Adapter<MyRequestAdapter.MyRequestViewHolder> implements ValueCallback {

    public static final String TAG = MyRequestAdapter.class.getSimpleName();

    private final Context context;
    @SuppressWarnings("unused")
    private int selectedIndex = 0;
    /**
     * Supplies the request parameter keys, the user token and the URL parts used by deleteRequest.
     */
    UserSession prefManager;


    /**
     * Signalled only after a SUCCESS reply; all three arguments are null, so it carries no data
     * about which row was removed.
     */
    ResultCallback refreshListener;
    /**
     * Set to this adapter in the constructor and handed to StatusReport as the reply target.
     */
    ValueCallback callback;
    /**
     * One non-cancelable dialog is reused for every delete; showProgress and hideProgress check
     * isShowing so repeated calls neither stack nor dismiss a dialog that is not shown.
     */
    private ProgressDialog progressDialog;
    private LayoutInflater inflater;
    /**
     * Only requests is read for the item count and binding; originalList and filteredList are
     * copies taken in the constructor.
     */
    private List<ContactDetail> requests, originalList, filteredList;

    /**
     * Constructor
     *
     * @param context activity context
     */
    public MyRequestAdapter(Context context, List<ContactDetail> tests, ResultCallback refreshListener) {

        this.context = context;
        // The caller's list is kept by reference, so changes the caller makes to it appear here
        // once the adapter is notified.
        this.requests = tests;
        this.callback = this;
        this.refreshListener = refreshListener;

        prefManager = new UserSession(context);
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //create a copy
        filteredList = new ArrayList<>();
        // These are snapshot copies: later changes to the caller's list are not reflected in them.
        filteredList.addAll(this.requests);
        originalList = new ArrayList<>();
        originalList.addAll(this.requests);
    }

    @Override
    public MyRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MyRequestViewHolder holder, int position) {
        bindRequest(holder, position);
    }

    public MyRequestViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row's layout params resolve against
        // the RecyclerView, which attaches the row itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_myreq, parent, false);
        return new MyRequestViewHolder(view);
    }

    public void bindRequest(MyRequestViewHolder holder, int position) {

        // Any exception while binding is recorded in Crashlytics and swallowed, so one malformed
        // row does not crash the list.
        try {

            if (requests.size() > 0 && requests != null) {

                // The model's getters map onto the display columns: getMobile feeds the amount
                // (prefixed with the rupee symbol), getEmail the mode, getPincode the type and
                // getCategory the status.
                holder.amountText.setText(Constants.rupeeSymbol + requests.get(position).getMobile());
                holder.modeText.setText(requests.get(position).getEmail());
                holder.typeText.setText(requests.get(position).getPincode());
                holder.statusText.setText(requests.get(position).getCategory());

                try {
                    // The literal text "null" is shown unchanged rather than parsed; a real null
                    // from getState throws here and falls through to the catch below.
                    if(!requests.get(position).getState().equals("null")) {
                        // Expects year-month-day, a literal T, then hours:minutes:seconds, with no
                        // zone or fraction. Text in any other shape throws a ParseException, which
                        // the catch turns into the raw value.
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(requests.get(position).getState());
                        // Reformats to the day, the full month name in the default locale and a
                        // two-digit year, then a line break and the time, so the time cell shows
                        // two lines.
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yy\nHH:mm:ss");
                        holder.timeText.setText(sdf.format(date));
                    }else{
                        holder.timeText.setText(requests.get(position).getState());
                    }
                }catch (Exception ex){
                    // On a parse failure the unformatted state text is shown, and the failure is
                    // still reported to Crashlytics.
                    holder.timeText.setText(requests.get(position).getState());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(ex);

                    ex.printStackTrace();
                }


                holder.infoText.setText(requests.get(position).getCity());

                holder.declineReasonText.setText(requests.get(position).getRemark());

                // This tag stores the bound position, but the confirmation handler finds its row
                // through getAdapterPosition when the user taps yes.
                holder.deleteButton.setTag(position);

            }//if ends

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }


    /**
     * Checks connectivity first. With a connection it shows the progress dialog and sends the
     * delete with three parameters: token, id and format. Without one it shows a no-internet popup
     * and sends nothing.
     */
    private void deleteRequest(String id){

        try {

            if (Holders.networkClient.isConnected(context)) {

                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                showProgress();

                //prepare params
                Map<String, String> params = new HashMap<>();
                // The parameter keys come from UserSession getters, not literals, so the request's
                // field names are whatever the session returns.
                params.put(prefManager.getApi(), prefManager.getUserApiToken());
                params.put(prefManager.getPrId(), id);
                params.put(prefManager.getFormat(), prefManager.getJsonFile());

                //hit api
                StatusReport.getInstance(context).fetch(callback,
                        prefManager.getDomain() + prefManager.getV5() + prefManager.getUserPayReqDel(),
                        params);

            } else {

                // Neither button runs any code of its own; the popup only informs the user.
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber))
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
                        }).build();
            }

        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * hideProgress runs first, so the spinner closes for every status, even if building a popup
     * later throws.
     */
    @Override
    public void onValue(String status, String value) {

        try {

            hideProgress();

            // Statuses are compared exactly and case-sensitively. A null status throws here, and
            // the outer catch records it after the progress dialog is already hidden.
            if (status.equals("SUCCESS")) {

                //reload listener
                refreshListener.onResult(null,null,null);
                // The reload signal is sent before the popup is built, so the list can refresh
                // behind the dialog. The server's value text becomes the popup message.
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(context.getString(R.string.success))
                        .setMessage(value)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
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
                        }).build();

            } else if (status.equals("FAILED")) {

                // FAILED gets the red style and failure icon; its message is again the reply
                // value.
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(value)
                        .setNegativeText(context.getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorRed))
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
                        }).build();


            } else if (status.equals("ERROR")) {

                // ERROR uses the amber warning style.
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber))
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
                        }).build();

            } else {

                // Any other status, including an unrecognised one, gets the same amber warning
                // popup as ERROR.
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber))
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
                        }).build();
            }

        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Caches the row's TextViews once per inflated view and handles taps on the row's delete
     * control.
     */
    public class MyRequestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView modeText, amountText, typeText, statusText, timeText, infoText, declineReasonText;
        public TextView deleteButton;

        public MyRequestViewHolder(View view) {
            super(view);

            amountText = (TextView) view.findViewById(R.id.amt);
            modeText = (TextView) view.findViewById(R.id.mode);
            typeText = (TextView) view.findViewById(R.id.type);
            statusText = (TextView) view.findViewById(R.id.status);
            timeText = (TextView) view.findViewById(R.id.time);
            infoText = (TextView) view.findViewById(R.id.info);
            declineReasonText = (TextView) view.findViewById(R.id.declinereason);
            deleteButton = (TextView) view.findViewById(R.id.delete);

            // Only the delete view gets a listener; tapping the rest of the row does nothing.
            view.findViewById(R.id.delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            try {

                // Guards against the listener being attached to another view.
                if (v.getId() == R.id.delete ) {

                    //ask for confirmation before deleting the request

                        new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(context.getString(R.string.are))
                                .setMessage(context.getString(R.string.delete_my))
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

                                        // The position is resolved when yes is tapped, not when
                                        // the dialog opened. The row's getName value is what gets
                                        // sent as the request id.
                                        deleteRequest(requests.get(MyRequestViewHolder.this.getAdapterPosition()).getName());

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
                e.printStackTrace();
            }


        }
    }

}
