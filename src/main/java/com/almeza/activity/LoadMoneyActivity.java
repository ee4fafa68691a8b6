/*
 * Lets the signed-in user top up a wallet through the UPI payment SDK, checking the typed amount
 * against the session's minimum and maximum before starting payment. onCreate reads the session
 * flags to decide which wallet radio buttons show and sets the starting wallet type; onClick
 * validates the amount, shows a progress dialog and hands an OrderUpiRequest to
 * UpiSdk.startPayment. The SDK then calls back on this activity: onOrderResponse or onOrderFailed
 * clear the progress dialog, and onTransactionResult shows a status popup whose buttons close the
 * activity. A SUCCESS result also fires submitLoadRequest, which issues a login call through
 * LoginManager with this activity as the callback.
 */
package com.almeza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.bhimapp.upisdk.UpiSdk;
import com.bhimapp.upisdk.listener.UpiPaymentListener;
import com.bhimapp.upisdk.model.OrderUpiRequest;
import com.bhimapp.upisdk.model.OrderUpiResponse;
import com.bhimapp.upisdk.model.TransactionRes;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.api.LoginManager;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

public class LoadMoneyActivity extends AppCompatActivity implements View.OnClickListener, UpiPaymentListener, ValueCallback {

    private static final String TAG = LoadMoneyActivity.class.getSimpleName();

    /**
     * Both context and listener hold this activity, so the anonymous dialog callbacks can cast
     * context to Activity to finish it, and LoginManager gets this activity as its ValueCallback.
     */
    Context context;
    ValueCallback listener;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private TextView amountView, userView, validView;
    private RadioButton mainRadio,dmrRadio;
    private RadioGroup radioGroup;
    private UserSession session;
    /**
     * Wallet type sent as the order type; only "main" or "dmr" are ever assigned, by onCreate's
     * flag checks or by the radio listener.
     */
    private String type = "main";
    private String lastAmount = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden while the layout is built; requestAmountFocus later switches
        // it to always visible once the amount field has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_loadmoney);
        context = this;
        listener = this;
        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_nav_money));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        amountView = (TextView) findViewById(R.id.load_amount);
        amountView.addTextChangedListener(new AmountWatcher(amountView));

        validView = (TextView) findViewById(R.id.valid);
        userView = (TextView) findViewById(R.id.load_user);
        // Shows the recipient as first and last name with the user name in parentheses, all read
        // from the stored session.
        userView.setText("to " + session.getFirst() + " " + session.getLast() +"( " + 
                session.getUserName() + " )");

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.check(R.id.main);

        mainRadio = (RadioButton) findViewById(R.id.main);
        dmrRadio = (RadioButton) findViewById(R.id.dmr);
        // The flags are compared as the string "true", so any other value, including "True", hides
        // the button. The dmr check runs second and overrides this one: with both flags off, type
        // becomes "dmr" here and then "main" below, leaving main checked while both buttons are
        // invisible.
        if(session.getEnablePgMain().equals("true")){
            mainRadio.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the other
            // option does not shift.
            mainRadio.setVisibility(View.INVISIBLE);
            radioGroup.check(R.id.dmr);
            type = "dmr";
        }

        if(session.getEnablePgDmr().equals("true")){
            dmrRadio.setVisibility(View.VISIBLE);
        }else{
            // Rechecks main so that a hidden dmr option can never stay selected, even if the main
            // flag was also off.
            dmrRadio.setVisibility(View.INVISIBLE);
            radioGroup.check(R.id.main);
            type = "main";
        }

        // The listener is attached after the initial check() calls, so those calls never reach it
        // and type is set alongside each of those calls instead.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                if (checkId == R.id.main) {
                    type = "main";
                } else if (checkId == R.id.dmr) {
                    type = "dmr";
                }
            }
        });
        // Called last so the keyboard request comes after all views are wired up.
        requestAmountFocus(amountView);
        findViewById(R.id.btn_load).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The inner catch only prints the stack trace, so a failure while validating or starting
        // payment is not sent to Crashlytics; the outer catch reports anything thrown outside that
        // block.
        try{
            if(view.getId() == R.id.btn_load){
                try{
                    // isAmountValid returns false on out-of-range or unparsable text, in which
                    // case nothing is sent and no progress dialog appears.
                    if(isAmountValid()){
                        String amount = amountView.getText().toString().trim();

                        progressDialog.setMessage(Constants.waitMessage);
                        // The progress dialog is not cancelable; onOrderResponse and onOrderFailed
                        // are the callbacks here that dismiss it.
                        showProgress();

                        // The request carries the amount exactly as typed (trimmed), the user's
                        // API token, the selected wallet type, the domain and the format value,
                        // all from the session except amount and type.
                        OrderUpiRequest orderUpiRequest = new OrderUpiRequest();
                        orderUpiRequest.setFormat(session.getJsonFile());
                        orderUpiRequest.setAmt(amount);
                        orderUpiRequest.setApiToken(session.getUserApiToken());
                        orderUpiRequest.setType(type);
                        orderUpiRequest.setDomainName(session.getDomain());
                        // This activity is passed both as the Activity and as the
                        // UpiPaymentListener, so all SDK results come back to the callbacks below.
                        UpiSdk.startPayment(this, this, orderUpiRequest, getSupportFragmentManager());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the trimmed text parses as a double within the inclusive range [min,
     * max] from the session. Example: min "10", max "5000": "5" shows the minimum message and
     * returns false, "100" returns true, "6000" shows the maximum message and returns false. Empty
     * or non-numeric text makes parseDouble throw, so the catch leaves flag false and no message
     * is shown.
     */
    private boolean isAmountValid(){
        boolean flag=false;
        try{
            if(Double.parseDouble(amountView.getText().toString().trim()) < Double.parseDouble(session.getPgMinAmount())){
                validView.setVisibility(View.VISIBLE);
                validView.setText("Paying Default Amount ₹ "+session.getPgMinAmount());
                flag=false;
            } else if (Double.parseDouble(amountView.getText().toString().trim()) > Double.parseDouble(session.getPgMaxAmount())) {
                validView.setVisibility(View.VISIBLE);
                validView.setText("Paying Max Amount ₹ "+session.getPgMaxAmount());
                flag=false;
            }else{
                flag = true;
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * The keyboard is forced visible only if the view actually took focus; otherwise the hidden
     * mode from onCreate stays in effect.
     */
    private void requestAmountFocus(View view) {
        if(view.requestFocus()){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Gives live feedback on the amount field while the user types, using the same bounds as
     * isAmountValid but only toggling the message rather than returning a verdict.
     */
    private class AmountWatcher implements TextWatcher {

        private View view;

        /**
         * The view is stored so onTextChanged can confirm it is watching the amount field; the
         * watcher is only attached to amountView.
         */
        private AmountWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Reads amountView directly rather than the charSequence argument, so it sees the
            // field's current text.
            if(view.getId() == R.id.load_amount){
                try{
                    // A lone "0" is cleared, which stops the amount starting with zero. Calling
                    // setText inside onTextChanged triggers this watcher again for the empty text
                    // before the rest of this call runs.
                    if(amountView.getText().toString().trim().equals("0")){
                        amountView.setText("");
                    }
                    // Empty or non-numeric text makes parseDouble throw; the catch records it to
                    // Crashlytics and validView keeps whatever state it had. Example with min
                    // "10": typing "1" shows the minimum message, and typing "12" then hides it.
                    if(Double.parseDouble(amountView.getText().toString().trim()) < Double.parseDouble(session.getPgMinAmount())){
                        validView.setVisibility(View.VISIBLE);
                        validView.setText("Paying Default Amount ₹ "+session.getPgMinAmount());
                    } else if (Double.parseDouble(amountView.getText().toString().trim()) > Double.parseDouble(session.getPgMaxAmount())) {
                        validView.setVisibility(View.VISIBLE);
                        validView.setText("Paying Max Amount ₹ "+session.getPgMaxAmount());
                    }else{
                        // GONE removes the message's space once the amount is within bounds.
                        validView.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Reached only from a SUCCESS transaction result. When online, it builds a map whose keys and
     * values both come from session getters and calls LoginManager.login with the stored user name
     * and password, the remember flag set to true, and a URL made by joining domain, the v5 path
     * and the login path.
     */
    private void submitLoadRequest() {
        try{
            if(Holders.networkClient.isConnected(context)){
                Map<String, String> urlData = new HashMap<>();
                urlData.put(session.getUserId(), session.getUserName());
                urlData.put(session.getPassword(), session.getUserPass());
                urlData.put(session.getIpAddress(), session.getDeviceId());
                urlData.put(session.getReg(), session.getRegistration());
                urlData.put(session.getFormat(), session.getJsonFile());
                LoginManager.getInstance(context).login(listener, session.getUserName(), session.getUserPass(), true,
                        session.getDomain() + session.getV5() + session.getUserLogins(), urlData);
            }else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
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
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onValue(String key, String value) {

    }

    /**
     * The isShowing check keeps repeated clicks from calling show again on a dialog that is
     * already open.
     */
    private void showProgress() {
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Dismissing before super.onDestroy keeps the non-cancelable progress dialog from outliving
     * its window when the activity closes mid-payment.
     */
    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onTransactionResult(final TransactionRes transactionRes) {
        // Raw transaction details are logged only while Constants.isFirstLaunch is true.
        if (Constants.isFirstLaunch){
            Log.e("TransactionDetails", transactionRes.toString());
        }

        try{
            // The status code is matched exactly, case-sensitively, against SUCCESS, PENDING and
            // FAILED; any other value falls to the last branch, titled with the oops string. A
            // null status code throws here, the catch records the transaction text, and no popup
            // is shown, so the activity stays open.
            if(transactionRes.getStatuscode().equals("SUCCESS")){
                // The login request starts first, and the success popup is built straight after
                // without waiting for the login reply.
                submitLoadRequest();
                // In every branch both popup buttons finish the activity, and setCancelable(false)
                // leaves those buttons as the way out of the dialog.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(transactionRes.getStatuscode())
                        .setMessage(transactionRes.getStatus())
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                ((Activity) context).finish();
                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                        ((Activity) context).finish();
                    }
                }).build();
            }else if(transactionRes.getStatuscode().equals("PENDING")){
                // PENDING uses the same green styling and success icon as SUCCESS but makes no
                // login request.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(transactionRes.getStatuscode())
                        .setMessage(transactionRes.getStatus())
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                ((Activity) context).finish();
                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                        ((Activity) context).finish();
                    }
                }).build();
            }else if(transactionRes.getStatuscode().equals("FAILED")){
                // FAILED and unknown codes share the red styling and failure icon; they differ
                // only in the title, which is the code here and the oops string in the last
                // branch.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(transactionRes.getStatuscode())
                        .setMessage(transactionRes.getStatus())
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorRed))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                ((Activity) context).finish();
                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                        ((Activity) context).finish();
                    }
                }).build();
            }else{
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(getString(R.string.oops))
                        .setMessage(transactionRes.getStatus())
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorRed))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                ((Activity) context).finish();
                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                        ((Activity) context).finish();
                    }
                }).build();
            }
        }catch (Exception e){
            if(Constants.isFirstLaunch){
                Log.e(TAG, e.toString());
            }
            // The transaction's text is wrapped in a new Exception so the Crashlytics report
            // carries the SDK result rather than the original stack trace.
            FirebaseCrashlytics.getInstance().recordException(new Exception(transactionRes.toString()+""));
        }
    }

    @Override
    public void onOrderFailed(String message) {
        try{
            hideProgress();
            if(Constants.isFirstLaunch){
                Log.e("onOrderFailed", message);
            }
            new PopupDialog.Builder(context)
                    .setBackgroundColor(Color.parseColor(Constants.colorRed))
                    .setTitle("Order Failed")
                    .setMessage(message)
                    .setNegativeText(getResources().getString(R.string.cancel))
                    .setNegativeColor(Color.parseColor(Constants.colorGrey))
                    .setPositiveText(getResources().getString(R.string.ok))
                    .setPositiveColor(Color.parseColor(Constants.colorRed))
                    .setStyle(DialogStyle.POP)
                    .setCancelable(false)
                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), IconVisibility.Visible)
                    .setPositiveListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                            ((Activity) context).finish();
                        }
                    }).setNegativeListener(new DialogCallback() {
                @Override
                public void onClick() {
                    ((Activity) context).finish();
                }
            }).build();
        }catch (Exception e){
            if(Constants.isFirstLaunch){
                Log.e(TAG, e.toString());
            }
            // The SDK message, with "" appended so a null message becomes the text "null", is
            // recorded as the exception text.
            FirebaseCrashlytics.getInstance().recordException(new Exception(message+""));
        }
    }

    @Override
    public void onOrderResponse(OrderUpiResponse orderUpiResponse) {
        try{
            hideProgress();
        }catch (Exception e){
            if(Constants.isFirstLaunch){
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
}
