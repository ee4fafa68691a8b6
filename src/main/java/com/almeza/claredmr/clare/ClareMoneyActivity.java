/*
 * Screen where the user types a customer mobile number, checks it, and asks the server for that
 * customer's beneficiary list before opening the money-transfer tabs. onCreate fills the views
 * from the static SessionData.transferRequest and from UserSession, starts the coin animations,
 * and fires a bank-list request. The beneficiary request goes out from the validate click. Replies
 * to both requests come back into onValue as a tag plus a string, and that one method picks what
 * to do. The activity also puts itself into the static Constants.offerHandler, which onDestroy
 * clears, and takes wallet-balance refreshes through onAction.
 */
package com.almeza.claredmr.clare;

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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.claredmr.request.BeneficiaryListRequest;
import com.almeza.claredmr.session.SessionData;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ConfigFields;
import com.almeza.prefs.UserSession;
import com.almeza.spdmr.api.BankListRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own click handler, its own ActionCallback for balance refreshes, and its own
 * ValueCallback for request replies, so a network reply always lands on this instance.
 */
public class ClareMoneyActivity extends AppCompatActivity implements View.OnClickListener, ActionCallback, ValueCallback {

    /**
     * Crashlytics log tag used by each catch block in this class and, through getTag, by the text
     * watcher.
     */
    private static final String TAG = ClareMoneyActivity.class.getSimpleName();
    /**
     * Points back to this activity as an ActionCallback; nothing in this class reads it after
     * onCreate sets it.
     */
    ActionCallback walletListener;
    private TextInputLayout customerNumberLayout;
    private EditText customerNumberField;
    private TextView validateText;
    private TextView marqueeText;
    private TextView walletTypeText;
    private TextView balanceText;
    private TextView clareMessageText;
    Context context;
    private CoordinatorLayout coordinatorLayout;
    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    private UserSession userSession;
    private LookupHelper appDataHelper;
    /**
     * Set to this activity in onCreate and passed to both request classes, which makes every reply
     * arrive in onValue.
     */
    private ValueCallback responseListener;
    /**
     * Thirteen image views, each with its own frame animation started in animateCoins.
     */
    private ImageView coinImage0, coinImage1, coinImage2, coinImage3,
            coinImage4, coinImage5, coinImage6, coinImage7, coinImage8, coinImage9, coinImage10, coinImage11, coinImage12;


    static {
        // Allow vector drawables to be loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Static accessor for the log tag.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * The order below matters. SessionData.transferRequest is read for the title and the note, so
     * it must be set before launch. The views must be found before animateCoins and before the
     * balance text is set, or those calls reach null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; focusView later switches this to always
        // visible when input needs fixing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_clare);

        context = this;
        responseListener = this;
        walletListener = this;
        // Registers this instance in a static slot so other code can reach it; onDestroy clears
        // the slot only if it still holds this instance.
        Constants.offerHandler = this;
        userSession = new UserSession(context);
        appDataHelper = new LookupHelper(context);

        // Resets the shared pending-transfer counter each time this screen is created.
        Constants.pendingTransferCount = 0;
        // Replaces the session built just above from the activity context; every later call on
        // userSession uses this one.
        userSession = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(ClareMoneyActivity.this);
        // Not cancelable, so the user can't dismiss the wait dialog; only hideProgress, called
        // from onValue and onDestroy, closes it.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // SessionData.transferRequest must be populated before this activity starts, or
        // this line throws.
        toolbar.setTitle(SessionData.transferRequest.getTransferType());

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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

        clareMessageText = (TextView) findViewById(R.id.claremsg);

        customerNumberLayout = (TextInputLayout) findViewById(R.id.input_layout_customernumber);
        customerNumberField = (EditText) findViewById(R.id.customer_no);
        validateText = (TextView) findViewById(R.id.validate);
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        // The notice is parsed as HTML. Selecting the TextView is what lets an Android marquee
        // scroll without focus.
        marqueeText.setText(Html.fromHtml(userSession.buildAppNotice()));
        marqueeText.setSelected(true);
        walletTypeText = (TextView) findViewById(R.id.dmrtype);
        balanceText = (TextView) findViewById(R.id.dmr);

        // Case-sensitive string match: only the exact value "true" shows the separate DMR wallet;
        // any other value, "TRUE" included, shows the main wallet.
        if (userSession.getSeparatedMrBalance().equals("true")) {
            walletTypeText.setText(context.getResources().getString(R.string.dmr_wallet));
            // Double.valueOf normalises the stored text, so "150" is shown as "150.0" after the
            // rupee symbol. Non-numeric text throws NumberFormatException, and nothing in onCreate
            // catches it.
            balanceText.setText(Constants.rupeeSymbol + Double.valueOf(userSession.getDmrUserBalance()).toString());
        } else {
            walletTypeText.setText(context.getResources().getString(R.string.main_wallet));
            balanceText.setText(Constants.rupeeSymbol + Double.valueOf(userSession.getUserBalance()).toString());
        }

        clareMessageText.setText(SessionData.transferRequest.getNote());
        findViewById(R.id.validate).setOnClickListener(this);

        // Animations start first, then the bank-list request goes out. That request has no
        // progress dialog, and its reply arrives later in onValue.
        animateCoins();
        loadWalletBalance();

        // The watcher is attached last, so the setup above fires no text-change events.
        customerNumberField.addTextChangedListener(new CustomerNumberWatcher(customerNumberField));
    }

    /**
     * Dismisses the wait dialog before the window goes away, and releases the static handler slot
     * only if no newer instance has claimed it.
     */
    @Override
    protected void onDestroy() {
        hideProgress();
        if (Constants.offerHandler == this) {
            Constants.offerHandler = null;
        }
        super.onDestroy();
    }


    /**
     * Only the validate view is wired to this listener. Any exception is logged to Crashlytics
     * instead of crashing the screen.
     */
    @Override
    public void onClick(View view) {
        try {
            int viewId = view.getId();

            if (viewId == R.id.validate) {

                try {
                    if (!isCustomerNumberValid()) {
                        return;
                    }

                    if (!isCustomerNumberValid()) {
                        return;
                    }

                    // The trimmed number is saved into the session before the request is sent, so
                    // it is stored even if the request later fails.
                    userSession.setCustomer(customerNumberField.getText().toString().trim());
                    checkCustomerNumber(customerNumberField.getText().toString().trim());

                } catch (Exception ex) {

                    ex.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Returns true only when the trimmed input has at least 10 characters. An empty input gets one
     * error message, and 1 to 9 characters get another. For example, " 98765 " trims to 5
     * characters and fails the second check, while "9876543210" passes and clears the error. An
     * exception also yields false.
     */
    private boolean isCustomerNumberValid() {

        try {
            if (customerNumberField.getText().toString().trim().length() < 1) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_number));
                focusView(customerNumberField);
                return false;
            } else if (!(customerNumberField.getText().toString().trim().length() > 9)) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_numberp));
                focusView(customerNumberField);
                return false;
            } else {
                // Turns off the error area entirely rather than only clearing its text.
                customerNumberLayout.setErrorEnabled(false);
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return false;
    }

    /**
     * The keyboard is made visible only when focus is actually granted, overriding the
     * always-hidden mode set in onCreate.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends the beneficiary-list request for the given number when the device is online; otherwise
     * it only shows a no-internet popup. The wait dialog opened here stays up until onValue or
     * onDestroy hides it.
     */
    private void checkCustomerNumber(final String customerMobileNumber) {
        try {

            if (Holders.networkClient.isConnected(context)) {

                progressDialog.setMessage(Constants.waitMessage);
                showProgress();

                // Both the parameter names and their values come from the session, so the
                // request's key names are set by stored configuration, not by this class.
                Map<String, String> params = new HashMap<>();
                params.put(userSession.getApi(), userSession.getUserApiToken());
                params.put(userSession.getParamClareTransferer(), customerMobileNumber);
                params.put(userSession.getFormat(), userSession.getJsonFile());

                BeneficiaryListRequest req = BeneficiaryListRequest.getInstance(context);
                // The endpoint is plain concatenation of domain, service path and method path, so
                // each stored part must carry its own separators.
                String url = userSession.getDomain() + userSession.getClareWs() + userSession.getClareGetBenUrl();
                req.sendRequest(responseListener, url, params);

            } else {
                // The popup's OK and cancel listeners are empty, so pressing either does nothing
                // beyond what PopupDialog itself does.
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
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }


    /**
     * Requests the bank list with only the API token and format parameters. It uses the
     * application context for both the connectivity check and the request singleton. Unlike
     * checkCustomerNumber it shows no progress dialog, but its reply still goes through onValue,
     * which calls hideProgress.
     */
    public void loadWalletBalance() {
        try {

            if (Holders.networkClient.isConnected(getApplicationContext())) {

                Map<String, String> apiParams = new HashMap<>();

                apiParams.put(userSession.getApi(), userSession.getUserApiToken());
                apiParams.put(userSession.getFormat(), userSession.getJsonFile());
                BankListRequest req = BankListRequest.getInstance(getApplicationContext());
                String url = userSession.getDomain() + userSession.getSpaisaWs() + userSession.getSpaisaGetBankIfsc();
                req.sendRequest(responseListener, url, apiParams);

            } else {
                // Same no-internet popup as in checkCustomerNumber, shown from onCreate when the
                // device is offline at launch.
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
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }


    /**
     * Dispatches request replies by tag. "DMR" turns off the R-offer flag and redraws the DMR
     * balance from the session. "BENE" opens MoneyIconTextTabsActivity with a slide transition.
     * Any other tag shows value as the popup message. A null tag throws inside the try and is only
     * logged.
     */
    @Override
    public void onValue(String tag, String value) {

        try {
            // Hidden first so the wait dialog closes whatever the tag, including error and unknown
            // tags.
            hideProgress();
            // RECEIVE SUCCESS RESPONSE
            if (tag.equals("DMR")) {
                // FOR DMR RELOAD BALANCE INFO CALL
                Constants.isRofferEnabled = false;
                // Always shows the DMR balance on this tag, even when the wallet label says main
                // wallet.
                balanceText.setText(Constants.rupeeSymbol + Double.valueOf(userSession.getDmrUserBalance()).toString());
            }
            // RECEIVE SUCCESS RESPONSE
            else if (tag.equals("BENE")) {
                // GO TO TRANSACTION HOME VIEW
                startActivity(new Intent(context, MoneyIconTextTabsActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

            }
            // RECEIVE AN ERROR RESPONSE
            else if (tag.equals("ERROR")) {

                // An "ERROR" reply shows the server's message text as given.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(value)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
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
            } else {

                // Any tag not matched above gets the same popup as "ERROR", so unknown replies are
                // still shown to the user.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(value)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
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
        } catch (Exception ex) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * The isShowing guard makes repeated calls harmless while a request is already in flight.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The guard lets onValue and onDestroy call this whether or not a dialog was opened, as after
     * loadWalletBalance.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Redraws the wallet label and balance. It uses the passed session only when both session and
     * fields are non-null, and falls back to this activity's own session otherwise. type and
     * message are not read.
     */
    @Override
    public void onAction(UserSession session, ConfigFields fields, String type, String message) {

        try {
            if (session != null && fields != null) {
                if (session.getSeparatedMrBalance().equals("true")) {
                    walletTypeText.setText(context.getResources().getString(R.string.dmr_wallet));
                    balanceText.setText(Constants.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()).toString());
                } else {
                    walletTypeText.setText(context.getResources().getString(R.string.main_wallet));
                    balanceText.setText(Constants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                }
            } else {

                // Fallback path: same label and balance rules as in onCreate, read from the
                // activity's own session.
                if (userSession.getSeparatedMrBalance().equals("true")) {
                    walletTypeText.setText(context.getResources().getString(R.string.dmr_wallet));
                    balanceText.setText(Constants.rupeeSymbol + Double.valueOf(userSession.getDmrUserBalance()).toString());
                } else {
                    walletTypeText.setText(context.getResources().getString(R.string.main_wallet));
                    balanceText.setText(Constants.rupeeSymbol + Double.valueOf(userSession.getUserBalance()).toString());
                }
            }

            // ImageLoader is a process-wide singleton, so the default configuration is applied
            // only by the first caller that finds it uninitialised.
            ImageLoader imageLoader = ImageLoader.getInstance();

            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Each coin view has its foreground image removed so the background frame animation is
     * visible, then the animation is started. If any coin's drawable is not an animation list, the
     * cast throws, that coin and the ones after it stay still, and the exception is only logged.
     */
    private void animateCoins() {
        try {
            coinImage0.setImageDrawable(null);
            coinImage0.setBackgroundResource(R.drawable.coin0);
            // getBackground returns the drawable just set, so the cast holds only while each coin
            // resource is an animation-list drawable.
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
        } catch (Exception ex) {
            ex.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Watches the customer-number field: at exactly 10 characters it shows the validate view and
     * closes the keyboard, and at any other length it hides the validate view.
     */
    private class CustomerNumberWatcher implements TextWatcher {
        /**
         * The watched view, kept so onTextChanged can confirm it is the customer-number field
         * before acting.
         */
        private View view;

        private CustomerNumberWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * The length is read from the field rather than from charSequence, but both hold the same
         * text at this point.
         */
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (view.getId() == R.id.customer_no) {
                try {
                    // Exactly 10 untrimmed characters: "9876543210" shows the validate view, while
                    // an eleventh character hides it again even though isCustomerNumberValid would
                    // accept 11.
                    if (customerNumberField.getText().toString().toLowerCase(Locale.getDefault()).length() == 10) {
                        validateText.setVisibility(View.VISIBLE);
                        // This local shadows the watcher's view field; the keyboard is hidden
                        // using the field's window token.
                        View view = customerNumberField;
                        if (view != null) {
                            ((InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    } else {
                        // INVISIBLE keeps the validate view's space in the layout, so the form
                        // does not shift as the user types.
                        validateText.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                    FirebaseCrashlytics.getInstance().log(ClareMoneyActivity.getTag());
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }
        }

        /**
         * No work after the change; all handling happens in onTextChanged.
         */
        public void afterTextChanged(Editable editable) {
        }
    }
}
