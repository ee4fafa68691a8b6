/*
 * Runs the screen where the user enters a customer mobile number before a transfer. It shows the
 * wallet balance, a scrolling notice, a remark and thirteen animated coins. onCreate wires every
 * view and a text watcher, which shows the validate control at ten characters. onClick checks the
 * trimmed number, and sendValidationRequest posts it behind a progress dialog. The reply arrives
 * in onValue, which hides the progress and opens one of three screens or an error popup. onAction
 * redraws the balance from whatever session it is given, and the activity stays registered in
 * Constants.recentHandler until it is destroyed.
 */
package com.almeza.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.ipaydmr.data.AppRegistry;
import com.almeza.ipaydmr.request.RemitterDetails;
import com.almeza.model2.ConfigFields;
import com.almeza.prefs.UserSession;
import com.almeza.config.LookupHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements both callbacks itself: ValueCallback receives the remitter-details reply in onValue,
 * and ActionCallback receives wallet data in onAction, which redraws the balance line.
 */
public class MoneyIPayActivity extends AppCompatActivity implements View.OnClickListener
        , ActionCallback, ValueCallback {
    /**
     * Used as the Crashlytics log line in every catch block, so recorded exceptions can be traced
     * to this screen.
     */
    private static final String TAG = MoneyIPayActivity.class.getSimpleName();
    Context context;

    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;

    // Progress dialog
    private ProgressDialog progressDialog;

    // User Session Manager Class
    private UserSession appPreferences;
    private LookupHelper dmrHelper;

    private EditText customerNumberEdit;

    private TextInputLayout inputLayout;

    private TextView marqueeText;
    private TextView walletTypeText;
    private TextView walletBalanceText;
    private TextView messageText;

    /**
     * Thirteen coin views, coin0 to coin12, each given its own frame animation by
     * startCoinAnimations.
     */
    private ImageView coinImage0;
    private ImageView coinImage1;
    private ImageView coinImage2;
    private ImageView coinImage3;
    private ImageView coinImage4;
    private ImageView coinImage5;
    private ImageView coinImage6;
    private ImageView coinImage7;
    private ImageView coinImage8;
    private ImageView coinImage9;
    private ImageView coinImage10;
    private ImageView coinImage11;
    private ImageView coinImage12;
    /**
     * Bound to R.id.validate, the same view that receives the click listener, so the watcher's
     * visibility changes decide when the validate control is on screen.
     */
    private TextView validateText;

    /**
     * Holds this activity; it is the listener handed to RemitterDetails, so the reply comes back
     * through onValue.
     */
    private ValueCallback responseListener;
    ActionCallback walletListener;

    static {
        // Runs once when the class loads, before any onCreate, so vector drawables referenced from
        // resources can be inflated through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; requestFocusAndShowKeyboard switches this mode to always
        // visible only when validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Inflate the layout
        setContentView(R.layout.activity_ipay_money);
        context = this;
        responseListener = this;
        walletListener = this;
        // Registers this instance in a shared static field so other code can reach the current
        // screen; onDestroy clears it only if it still points here.
        Constants.recentHandler = this;
        this.appPreferences = new UserSession(context);

        dmrHelper = new LookupHelper(context);

        // Resets the shared pending-transfer counter each time this screen is created.
        Constants.pendingTransferCount = 0;

        // Replaces the session created above with one bound to the application context; every
        // later read in this class goes through this instance.
        appPreferences = new UserSession(getApplicationContext());

        // Progress Dialog
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user; only hideProgress closes it, when onValue
        // or onDestroy runs.
        progressDialog.setCancelable(false);

        //CoordinatorLayout
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        // Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title comes from the shared settings' transfer mode; the navigation arrow set below
        // just calls onBackPressed.
        toolbar.setTitle(AppRegistry.settings.getTransferMode());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        coinImage0 = (ImageView) findViewById(R.id.coin0);
        coinImage1 = (ImageView) findViewById(R.id.coin1);
        coinImage2 = (ImageView) findViewById(R.id.coin2);
        coinImage3 = (ImageView) findViewById(R.id.coin3);
        coinImage4 = (ImageView) findViewById(R.id.coin4);
        coinImage5 = (ImageView) findViewById(R.id.coin5);
        coinImage6 = (ImageView) findViewById(R.id.coin6);
        coinImage7 = (ImageView) findViewById(R.id.coin7);
        coinImage8 = (ImageView) findViewById(R.id.coin8);
        coinImage9 = (ImageView) findViewById(R.id.coin9);
        coinImage10 = (ImageView) findViewById(R.id.coin10);
        coinImage11 = (ImageView) findViewById(R.id.coin11);
        coinImage12 = (ImageView) findViewById(R.id.coin12);

        messageText = (TextView) findViewById(R.id.ipaymsg);
        inputLayout = (TextInputLayout) findViewById(R.id.input_layout_customernumber);
        customerNumberEdit = (EditText) findViewById(R.id.customer_no);
        validateText = (TextView) findViewById(R.id.validate);
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        // The notice string is parsed as HTML; selecting the view lets a marquee TextView scroll
        // without holding focus.
        marqueeText.setText(Html.fromHtml(appPreferences.buildAppNotice()));
        marqueeText.setSelected(true);

        walletTypeText = (TextView) findViewById(R.id.dmrtype);
        walletBalanceText = (TextView) findViewById(R.id.dmr);
        // The flag is compared to the string "true"; any other value shows the main wallet.
        // Double.valueOf followed by toString normalises the amount, so a stored 150 appears as
        // the rupee symbol followed by 150.0.
        if (appPreferences.getSeparatedMrBalance().equals("true")) {
            walletTypeText.setText(context.getResources().getString(R.string.dmr_wallet));
            walletBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(appPreferences.getDmrUserBalance()).toString());
        } else {
            walletTypeText.setText(context.getResources().getString(R.string.main_wallet));
            walletBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(appPreferences.getUserBalance()).toString());
        }

        messageText.setText(AppRegistry.settings.getRemark());
        // Clicks on the validate view go to onClick; the watcher added last only toggles its
        // visibility as the number is typed.
        findViewById(R.id.validate).setOnClickListener(this);
        startCoinAnimations();
        customerNumberEdit.addTextChangedListener(new CustomerNumberWatcher(customerNumberEdit));
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog if a request is still waiting for onValue when the screen
        // closes.
        hideProgress();
        // Only clear the shared field when it still holds this instance.
        if (Constants.recentHandler == this) {
            Constants.recentHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        try {
            // Only R.id.validate is handled; any other id falls through the switch with no effect.
            switch (v.getId()) {
                case R.id.validate:
                    try {
                        // validating sender number
                        if (isCustomerNumberValid()) {
                            // The trimmed number is saved into the session before the request is
                            // sent, so it stays stored whatever the reply turns out to be.
                            appPreferences.setIpayCustomer(customerNumberEdit.getText().toString().trim());

                            sendValidationRequest(customerNumberEdit.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                        crashlytics.log(TAG);
                        crashlytics.recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }
    }

    /**
     * Validating sender mobile number
     * return false if it is empty or has fewer than ten characters
     */
    private boolean isCustomerNumberValid() {
        try {
            // Both checks use the trimmed text. For example, "   " trims to length 0 and gets the
            // empty-number error, and " 98765 " trims to 5 and gets the too-short error. Any
            // trimmed length of 10 or more clears the error and passes.
            if (this.customerNumberEdit.getText().toString().trim().length() < 1) {
                inputLayout.setError(getString(R.string.err_msg_cust_number));
                requestFocusAndShowKeyboard(this.customerNumberEdit);
                return false;
            } else {
                if (this.customerNumberEdit.getText().toString().trim().length() <= 9) {
                    inputLayout.setError(getString(R.string.err_msg_cust_numberp));
                    requestFocusAndShowKeyboard(this.customerNumberEdit);
                    return false;
                } else {
                    inputLayout.setErrorEnabled(false);
                }
            }
            return true;
        } catch (Exception e) {
            // An exception here is recorded and counted as invalid, so no request is sent.
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }

        return false;
    }

    /**
     * Requests focus on the view and shows the keypad
     */
    private void requestFocusAndShowKeyboard(View view) {
        // The keyboard mode changes only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Requests the remitter details for the given customer number
     */
    private void sendValidationRequest(String customerNumber) {
        try {
            // Without a connection, no progress dialog is shown and nothing is sent; the
            // no-internet popup appears instead.
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // The dialog stays up until onValue or onDestroy calls hideProgress.
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                // Parameter names come from session getters rather than literals, so the keys sent
                // depend on stored configuration. The three values are the API token, the customer
                // number and the response format.
                params.put(appPreferences.getApi(), appPreferences.getUserApiToken());
                params.put(appPreferences.getIpayMobile(), customerNumber);
                params.put(appPreferences.getFormat(), appPreferences.getJsonFile());
                // The endpoint is the domain, web-service path and remitter-details path joined in
                // that order with nothing between them. The reply goes to responseListener, that
                // is, to onValue.
                RemitterDetails
                        .getInstance(context)
                        .send(responseListener, appPreferences.getDomain() + appPreferences.getIpayWs() + appPreferences.getIpayRemitterDetails(), params);
            } else {
                PopupDialog.Builder builder = new PopupDialog.Builder(context);
                builder.setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setNegativeListener(new DialogCallback() {
                            // Both listeners are empty, so the popup triggers no further action
                            // here.
                            @Override
                            public void onClick() {

                            }
                        })
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }
    }

    /**
     * Callback method for service
     */
    @Override
    public void onValue(String ret_code, String ret_msg) {
        try {
            // Progress is hidden first, so every reply code, including unrecognised ones, ends the
            // wait.
            hideProgress();
            // Codes are matched exactly and case-sensitively. "TXN" opens one of two follow-up
            // screens, "RNF" opens sender creation, and any other code shows ret_msg in a popup.
            if (ret_code.equals("TXN")) {
                // The field is cleared and the validate control hidden before navigating away, so
                // the screen is empty when the user returns.
                customerNumberEdit.setText("");
                validateText.setVisibility(View.INVISIBLE);
                // The verification flag in the session is compared as a string: "0" opens the
                // verification screen, and any other value opens the tabs screen.
                if (appPreferences.getIpayIsVerified().equals("0")) {
                    startActivity(new Intent(context, IPayCreateSenderIsVerifiedActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                } else {
                    startActivity(new Intent(context, IPayTabsActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                }
            } else if (ret_code.equals("RNF")) {
                customerNumberEdit.setText("");
                validateText.setVisibility(View.INVISIBLE);
                startActivity(new Intent(context, IPayCreateSenderActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (ret_code.equals("ERROR")) {
                // This ERROR branch and the fallback branch below build the same popup, with
                // ret_msg as its text.
                PopupDialog.Builder builder = new PopupDialog.Builder(context);
                builder.setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(ret_msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
            } else {
                PopupDialog.Builder builder = new PopupDialog.Builder(context);
                builder.setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(ret_msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }
    }

    /**
     * Displays progress bar
     */
    private void showProgress() {
        // The isShowing check lets showProgress be called again while the dialog is up without
        // showing it twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Hides progress bar
     */
    private void hideProgress() {
        // Checking isShowing first lets onDestroy call this even when no request is pending.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onAction(UserSession p, ConfigFields c, String ret_code, String ret_msg) {
        try {
            // When both the session and the config objects are passed, the balance is read from
            // the passed session. If either is null, the activity's own session is used instead.
            // Both paths use the same "true" flag test as onCreate to pick the DMR or main wallet.
            if (p != null && c != null) {
                if (p.getSeparatedMrBalance().equals("true")) {
                    walletTypeText.setText(context.getResources().getString(R.string.dmr_wallet));
                    walletBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(p.getDmrUserBalance()).toString());
                } else {
                    walletTypeText.setText(context.getResources().getString(R.string.main_wallet));
                    walletBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(p.getUserBalance()).toString());
                }
            } else {
                if (appPreferences.getSeparatedMrBalance().equals("true")) {
                    walletTypeText.setText(context.getResources().getString(R.string.dmr_wallet));
                    walletBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(appPreferences.getDmrUserBalance()).toString());
                } else {
                    walletTypeText.setText(context.getResources().getString(R.string.main_wallet));
                    walletBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(appPreferences.getUserBalance()).toString());
                }
            }

            // The image loader singleton is initialised with its default configuration only on the
            // first call; later calls keep the configuration already in place.
            com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

            if (!imageLoader.isInited()) {
                imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(context));
            }
        } catch (Exception e) {
            // A balance string that Double.valueOf cannot parse lands here. The balance text keeps
            // its previous value, and the image loader step is skipped for this call.
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }
    }

    /**
     * Custom textwatcher for edit text
     */
    private class CustomerNumberWatcher implements TextWatcher {

        /**
         * Always the customer-number field, since that is the only view this watcher is
         * constructed with.
         */
        private View view;

        private CustomerNumberWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (view.getId() == R.id.customer_no) {
                try {
                    // This tests the raw, untrimmed length, unlike isCustomerNumberValid.
                    // "987654321 " (nine digits and a space) has length 10 and shows the validate
                    // control, yet trims to 9 and is rejected on click. Eleven or more characters
                    // hide the control again.
                    if (customerNumberEdit.getText().toString().toLowerCase(Locale.getDefault()).length() == 10) {
                        validateText.setVisibility(View.VISIBLE);
                        View view = customerNumberEdit;
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            // The field's window token tells the input method which window's
                            // keyboard to close once ten characters are entered.
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } else {
                        validateText.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(TAG);
                    crashlytics.recordException(e);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Each coin repeats the same four steps: clear the foreground image so it cannot cover the
     * background, set the coin drawable as the background, cast it to AnimationDrawable and start
     * it. The cast needs every coin resource to be an animation-list. If one is not, the
     * ClassCastException is caught and the coins after it stay still.
     */
    private void startCoinAnimations() {
        try {
            coinImage0.setImageDrawable(null);
            coinImage0.setBackgroundResource(R.drawable.coin0);
            AnimationDrawable frameAnimation0 = (AnimationDrawable) coinImage0.getBackground();
            frameAnimation0.start();

            coinImage1.setImageDrawable(null);
            coinImage1.setBackgroundResource(R.drawable.coin1);
            AnimationDrawable frameAnimation1 = (AnimationDrawable) coinImage1.getBackground();
            frameAnimation1.start();

            coinImage2.setImageDrawable(null);
            coinImage2.setBackgroundResource(R.drawable.coin2);
            AnimationDrawable frameAnimation2 = (AnimationDrawable) coinImage2.getBackground();
            frameAnimation2.start();

            coinImage3.setImageDrawable(null);
            coinImage3.setBackgroundResource(R.drawable.coin3);
            AnimationDrawable frameAnimation3 = (AnimationDrawable) coinImage3.getBackground();
            frameAnimation3.start();

            coinImage4.setImageDrawable(null);
            coinImage4.setBackgroundResource(R.drawable.coin4);
            AnimationDrawable frameAnimation4 = (AnimationDrawable) coinImage4.getBackground();
            frameAnimation4.start();

            coinImage5.setImageDrawable(null);
            coinImage5.setBackgroundResource(R.drawable.coin5);
            AnimationDrawable frameAnimation5 = (AnimationDrawable) coinImage5.getBackground();
            frameAnimation5.start();

            coinImage6.setImageDrawable(null);
            coinImage6.setBackgroundResource(R.drawable.coin6);
            AnimationDrawable frameAnimation6 = (AnimationDrawable) coinImage6.getBackground();
            frameAnimation6.start();

            coinImage7.setImageDrawable(null);
            coinImage7.setBackgroundResource(R.drawable.coin7);
            AnimationDrawable frameAnimation7 = (AnimationDrawable) coinImage7.getBackground();
            frameAnimation7.start();

            coinImage8.setImageDrawable(null);
            coinImage8.setBackgroundResource(R.drawable.coin8);
            AnimationDrawable frameAnimation8 = (AnimationDrawable) coinImage8.getBackground();
            frameAnimation8.start();

            coinImage9.setImageDrawable(null);
            coinImage9.setBackgroundResource(R.drawable.coin9);
            AnimationDrawable frameAnimation9 = (AnimationDrawable) coinImage9.getBackground();
            frameAnimation9.start();

            coinImage10.setImageDrawable(null);
            coinImage10.setBackgroundResource(R.drawable.coin10);
            AnimationDrawable frameAnimation10 = (AnimationDrawable) coinImage10.getBackground();
            frameAnimation10.start();

            coinImage11.setImageDrawable(null);
            coinImage11.setBackgroundResource(R.drawable.coin11);
            AnimationDrawable frameAnimation11 = (AnimationDrawable) coinImage11.getBackground();
            frameAnimation11.start();

            coinImage12.setImageDrawable(null);
            coinImage12.setBackgroundResource(R.drawable.coin12);
            AnimationDrawable frameAnimation12 = (AnimationDrawable) coinImage12.getBackground();
            frameAnimation12.start();
        } catch (Exception e) {
            // A failed coin is recorded like any other failure, and the rest of the screen keeps
            // working without the remaining animations.
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }

    }
}
