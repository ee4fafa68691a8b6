/*
 * Screen where the user enters a customer number to start a transfer. Tapping validate checks the
 * length, saves the number in the user session and sends it through BalanceRequest. The reply
 * comes back to onValue, which refreshes the balance, opens customer registration, opens the
 * beneficiary tabs screen or shows the server's message. While open, the screen is also the
 * process-wide walletRequestHandler, so balance results arrive in onAction until onDestroy unhooks
 * it. A single non-cancelable progress dialog spans each request: it is shown in
 * submitCustomerNumber and closed in onValue or onDestroy.
 */
package com.almeza.spdmr.sptransfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ConfigFields;
import com.almeza.prefs.UserSession;
import com.almeza.spdmr.api.BalanceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Both callback interfaces land here: onValue takes the reply to the customer-number request, and
 * onAction takes balance results delivered through Constants.walletRequestHandler.
 */
public class MoneySPaisaActivity extends AppCompatActivity implements View.OnClickListener,ActionCallback,ValueCallback{

    Context context;
    ActionCallback listener;
    private UserSession userSession;
    private static final String TAG = MoneySPaisaActivity.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private android.app.ProgressDialog progressDialog;

    private EditText customerNumberInput;
    private TextInputLayout customerNumberLayout;

    private TextView balanceText;

    private TextView marqueeText;
    private TextView messageText;

    private LookupHelper transferHelper;
    private Toolbar toolbar;
    /**
     * Set to this in onCreate and passed to BalanceRequest, so the reply to the customer-number
     * request is delivered to onValue.
     */
    private ValueCallback callbackHost;

    static {
        // allow vector drawables from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts closed. requestFocusOn switches the window to always-visible after a
        // failed validation, and nothing switches it back.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.fragment_onemoney);

        context = this;
        callbackHost = this;
        listener = this;

        // Registers this screen as the global receiver of wallet results, so later balance updates
        // come through onAction. The reference stays until another screen replaces it or this
        // screen is destroyed.
        com.almeza.config.Constants.walletRequestHandler = this;

        userSession = new UserSession(getApplicationContext());

        transferHelper = new LookupHelper(context);

        progressDialog = new android.app.ProgressDialog(context);
        // Set non-cancelable so the user cannot dismiss it mid-request. In this class only onValue
        // and onDestroy close it, through hideProgress.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is read once from the shared settings in BeneficiaryStore, and a fresh
        // SpDmrConfig gives IMPS. Later changes to the setting do not retitle a screen that is
        // already open.
        toolbar.setTitle(com.almeza.spdmr.data.BeneficiaryStore.currentSettings.getTransferMode());
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        customerNumberLayout = (TextInputLayout) findViewById(R.id.input_layout_customernumber);
        customerNumberInput = (EditText) findViewById(R.id.customer_no);

        balanceText = (TextView) findViewById(R.id.dmr);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notice is HTML text. A single line and the selected state are what a TextView needs
        // before it will scroll as a marquee.
        marqueeText.setText(Html.fromHtml(userSession.buildAppNotice()));
        marqueeText.setSelected(true);
        // The session stores the flag and the balances as text: "true" picks the separate transfer
        // balance, and anything else picks the general one. Double.valueOf needs numeric text;
        // "1500" is shown as the rupee symbol followed by 1500.0.
        if(userSession.getSeparatedMrBalance().equals("true")){
            balanceText.setText(Constants.rupeeSymbol + Double.valueOf(userSession.getDmrUserBalance()).toString());
        } else {
            balanceText.setText(Constants.rupeeSymbol + Double.valueOf(userSession.getUserBalance()).toString());
        }

        messageText = (TextView) findViewById(R.id.spmsg);
        messageText.setText( com.almeza.spdmr.data.BeneficiaryStore.currentSettings.getRemarks());

        findViewById(R.id.validate).setOnClickListener(this);

    }



    @Override
    public void onClick(View view) {
        try {

            // Only the validate button is registered with this listener, and only its id has a
            // case.
            switch (view.getId()){

                case R.id.validate:
                    try {
                        if (isInputValid()){
                            // The trimmed number goes into the session before the request is sent,
                            // because SPAddBeneAndBeneDataTabsActivity later reads it back through
                            // getCustomer rather than from an intent extra.
                            userSession.setCustomer(customerNumberInput.getText().toString().trim());
                            submitCustomerNumber(customerNumberInput.getText().toString().trim());
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Checks only the trimmed length: an empty field gets one message and 1 to 9 characters get
     * another, so "98765" fails and a 10-character entry passes. On failure the field takes focus;
     * an exception also returns false.
     */
    private boolean isInputValid(){
        try {

            if (customerNumberInput.getText().toString().trim().length() < 1) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_number));
                requestFocusOn(customerNumberInput);
                return false;
            }
            else if (customerNumberInput.getText().toString().trim().length() <= 9) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_numberp));
                requestFocusOn(customerNumberInput);
                return false;
            }
            else{
                customerNumberLayout.setErrorEnabled(false);
            }

            return true;
        }

        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * The keyboard is forced open only when the view actually took focus, and that mode stays on
     * the window for the rest of this screen's life.
     */
    private void requestFocusOn(View view){
        if (view.requestFocus()){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Offline, only a warning popup appears and no request or progress dialog starts. Online, the
     * progress dialog opens here and stays until onValue runs, because the user cannot cancel it.
     */
    private void submitCustomerNumber(String customerNumber) {

        try {

            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));

                showProgress();

                Map<String, String> params = new HashMap<>();
                // Each parameter key comes from the session rather than a constant, so the names
                // sent follow whatever the session holds. The token goes under the key from
                // getApi.
                params.put(userSession.getApi(), userSession.getUserApiToken());
                // session value derived from the current time
                params.put(userSession.getParamSession(), "d" + System.currentTimeMillis());
                params.put(userSession.getParamNumber(), customerNumber);
                params.put(userSession.getFormat(), userSession.getJsonFile());

                // The URL is the three session strings joined with nothing between them, so each
                // one must carry its own separators.
                BalanceRequest.getInstance(context).send(callbackHost, userSession.getDomain() + userSession.getSpaisaWs() + userSession.getSpaisaValidate(), params);

            } else {
                // Both button listeners are empty: the popup only informs, and the user has to tap
                // validate again once connected.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp),
                                IconVisibility.Visible)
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

        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Acts on the result code: "DMR" refreshes the balance, "23" opens registration, "0" opens the
     * beneficiary tabs, and any other value shows label as the popup text. The progress dialog is
     * closed before any branch runs, so it is not left over a new screen or popup.
     */
    @Override
    public void onValue(String value, String label) {

        try {

            hideProgress();
            if (value.equals("DMR")) {
                // Clears the shared verification flag in Constants; in this class only this branch
                // touches it.
                Constants.isVerificationRequired = false;

                // This branch shows the separate transfer balance without checking the
                // separated-balance flag used in onCreate and onAction.
                balanceText.setText(Constants.rupeeSymbol + Double.valueOf(userSession.getDmrUserBalance()).toString());
            }
            else if (value.equals("23")) {

                startActivity(new Intent(context, SPCustomerRegisterActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                // Clearing the field means that coming back to this screen shows an empty input,
                // not the number just used.
                customerNumberInput.setText("");
            }
            else if (value.equals("0")) {

                // The tabs screen fetches beneficiaries for the number saved to the session in
                // onClick.
                startActivity(new Intent(context, SPAddBeneAndBeneDataTabsActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                customerNumberInput.setText("");
            }
            else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(label)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp),
                                IconVisibility.Visible)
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

        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing checks here and in hideProgress make both calls harmless to repeat, so
     * onDestroy can call hideProgress whether or not a request is still running.
     */
    private void showProgress() {
        if(!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Clears the global handler only if it still points here. A newer screen that registered
        // itself keeps receiving results, while this destroyed one stops.
        if (com.almeza.config.Constants.walletRequestHandler == this) {
            com.almeza.config.Constants.walletRequestHandler = null;
        }
        // Dismissed before super.onDestroy so the dialog window does not outlive the activity that
        // owns it.
        hideProgress();
        super.onDestroy();
    }

    /**
     * Redraws the balance line. It reads from the session passed in when both that session and
     * configFields are non-null, and otherwise from this screen's own session, using the same
     * separated-balance choice as onCreate.
     */
    @Override
    public void onAction(UserSession userSession, ConfigFields configFields, String value, String label) {
        try {

            if (userSession != null && configFields != null) {
                if(userSession.getSeparatedMrBalance().equals("true")){
                    balanceText.setText(Constants.rupeeSymbol + Double.valueOf(userSession.getDmrUserBalance()).toString());
                } else {
                    balanceText.setText(Constants.rupeeSymbol + Double.valueOf(userSession.getUserBalance()).toString());
                }
            }
            else {
                if(this.userSession.getSeparatedMrBalance().equals("true")){
                    balanceText.setText(Constants.rupeeSymbol + Double.valueOf(this.userSession.getDmrUserBalance()).toString());
                } else {
                    balanceText.setText(Constants.rupeeSymbol + Double.valueOf(this.userSession.getUserBalance()).toString());
                }
            }

            // ImageLoader is a process-wide singleton that must be initialised once before use.
            // isInited keeps this code from replacing an earlier configuration with default
            // settings.
            com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(context);
                imageLoader.init(config);
            }

        }
        catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
