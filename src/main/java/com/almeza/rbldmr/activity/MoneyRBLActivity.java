/*
 * Runs a screen where the user types a customer number, sees their balance and a running coin
 * animation, and is sent on to one of two follow-up screens depending on the server's reply. Once
 * the field holds exactly ten characters, a first request goes out through TransferRequest.
 * Pressing the validate view checks the number again, stores it in the session and sends a query
 * through RemitterQueryRequest behind a blocking progress dialog. Both requests get this activity
 * as their ValueCallback, and onValue branches on the returned key to colour a status line, toggle
 * the validate view, show a popup or open the next activity. onCreate puts fresh lists into
 * DataStore and registers this instance in Constants.beneficiaryHandler, which onDestroy undoes;
 * onAction redraws the balance.
 */
package com.almeza.rbldmr.activity;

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
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ConfigFields;
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.model.BeneficiaryDetails;
import com.almeza.rbldmr.model.TransferStatus;
import com.almeza.rbldmr.response.RemitterQueryRequest;
import com.almeza.rbldmr.response.TransferRequest;
import com.almeza.rbldmr.store.DataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MoneyRBLActivity extends AppCompatActivity implements View.OnClickListener, ActionCallback, ValueCallback {

    /**
     * Used as the log message in every Crashlytics report this activity records from its catch
     * blocks.
     */
    private static final String TAG = MoneyRBLActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate and used for dialogs, intents and system services; onValue
     * casts it back to Activity, which holds because it is this instance.
     */
    Context context;
    private UserSession session;
    /**
     * Created fresh in each onCreate and handed to DataStore, so screens reading DataStore share
     * these same list objects.
     */
    private List<TransferStatus> transactionList;
    private List<BeneficiaryDetails> beneficiaryList;
    /**
     * Thirteen views, each given its own frame animation by animateCoins.
     */
    private ImageView coinImage0, coinImage1, coinImage2, coinImage3, coinImage4, coinImage5, coinImage6, coinImage7, coinImage8, coinImage9, coinImage10,coinImage11,coinImage12;
    private TextView rblMessageText, responseText, dmrBalanceText, validateView, marqueeText;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private EditText customerNumberField;
    private TextInputLayout customerNumberLayout;
    /**
     * Points at this activity and is the callback passed to both network requests, so their
     * results come back through onValue.
     */
    ValueCallback responseHandler;
    ActionCallback resultListener;
    private LookupHelper dbHelper;
    private ProgressDialog progressDialog;

    static {
        // Runs once when the class loads and turns on vector drawables from resources for
        // AppCompat across the whole process, not just this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; requestFocusAndShowKeyboard switches this window to
        // always-visible once validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.fragment_threemoney);
        context = MoneyRBLActivity.this;
        responseHandler = this;
        resultListener = this;
        // Publishes this instance through a shared static field so code elsewhere can call back
        // into it. onDestroy clears it while it still points here.
        Constants.beneficiaryHandler = this;
        session = new UserSession(context);
        dbHelper = new LookupHelper(context);
        transactionList = new ArrayList<>();
        beneficiaryList = new ArrayList<>();
        // Replacing the shared lists drops whatever entries an earlier instance of this screen had
        // published.
        DataStore.transactions = transactionList;
        DataStore.beneficiaries = beneficiaryList;
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot leave a pending query. Only hideProgress, called from
        // onValue or onDestroy, closes it.
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        // DataStore.settings must already be set before this screen starts; onCreate has no try
        // block, so a null value there stops the activity from being created.
        toolbar.setTitle(DataStore.settings.getTransferMode());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coinImage0 = findViewById(R.id.coin0);
        coinImage1 = findViewById(R.id.coin1);
        coinImage2 = findViewById(R.id.coin2);
        coinImage3 = findViewById(R.id.coin3);
        coinImage4 = findViewById(R.id.coin4);
        coinImage5 = findViewById(R.id.coin5);
        coinImage6 = findViewById(R.id.coin6);
        coinImage7 = findViewById(R.id.coin7);
        coinImage8 = findViewById(R.id.coin8);
        coinImage9 = findViewById(R.id.coin9);
        coinImage10 = findViewById(R.id.coin10);
        coinImage11 = findViewById(R.id.coin11);
        coinImage12 = findViewById(R.id.coin12);
        rblMessageText = findViewById(R.id.rblmsg);
        responseText = findViewById(R.id.responsemsg);
        customerNumberLayout = findViewById(R.id.input_layout_customernumber);
        customerNumberField = findViewById(R.id.customer_no);
        validateView = findViewById(R.id.validate);
        dmrBalanceText = findViewById(R.id.dmr);
        marqueeText = findViewById(R.id.marqueetext);
        // A single line plus the selected state are what let the notice scroll as a marquee;
        // without setSelected(true) the text stays still.
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(session.buildAppNotice()));
        marqueeText.setSelected(true);
        // The flag is stored as a string and compared to "true", so any other value, for example
        // "TRUE", falls back to the general balance. Double.valueOf re-prints the stored number,
        // so "100" shows as "100.0" and "150.5" stays "150.5"; a non-numeric value throws here
        // with no catch.
        if (session.getSeparatedMrBalance().equals("true")) {
            dmrBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()).toString());
        } else {
            dmrBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
        }

        rblMessageText.setText(DataStore.settings.getReference());
        // The validate view is only made visible by onValue on key "0", and the text watcher hides
        // it again whenever the length leaves ten.
        findViewById(R.id.validate).setOnClickListener(this);
        // starting the animation
        animateCoins();
        // The watcher is attached after the field has been set up, so only user edits and later
        // setText calls (such as the clear in onValue) reach it.
        customerNumberField.addTextChangedListener(new CustomerNumberWatcher(customerNumberField));
    }


    /**
     * Both the inner and the outer catch log to Crashlytics; the switch has only the validate
     * case, so clicks on any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.validate:
                    try {
                        // The trimmed number is saved to the session before the query goes out, so
                        // whatever reads the session after a QR0 or QR1 reply sees the number that
                        // was sent.
                        if (isCustomerNumberValid()) {
                            session.setRblCustomer(customerNumberField.getText().toString().trim());
                            submitCustomerNumber(customerNumberField.getText().toString().trim());
                        }
                    } catch (Exception e) {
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
     * Works on the trimmed text: length 0 shows the empty-number error, lengths 1 to 9 show the
     * short-number error, and any length of 10 or more clears the error and passes. For example "
     * 98765 " trims to length 5 and fails with the second message. No upper limit or digit check
     * is applied here.
     */
    private boolean isCustomerNumberValid() {
        try {
            if (customerNumberField.getText().toString().trim().length() < 1) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_number));
                requestFocusAndShowKeyboard(customerNumberField);
                return false;
            } else if (customerNumberField.getText().toString().trim().length() <= 9) {
                customerNumberLayout.setError(getString(R.string.err_msg_cust_numberp));
                requestFocusAndShowKeyboard(customerNumberField);
                return false;
            } else {
                customerNumberLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only when an exception was caught above, so a failure inside the check counts as
        // invalid input.
        return false;
    }


    /**
     * The soft input mode changes only when focus was actually gained, and it then stays
     * always-visible for this window, overriding the hidden mode set in onCreate.
     */
    private void requestFocusAndShowKeyboard(View requestViewFocus) {
        if (requestViewFocus

                .requestFocus()) {
            getWindow().setSoftInputMode

                    (WindowManager.LayoutParams

                            .SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Keeps the view it was built for so onTextChanged can confirm by ID that the edit came from
     * the customer number field.
     */
    private class CustomerNumberWatcher implements TextWatcher {

        private View inputView;

        private CustomerNumberWatcher(View inputView) {
            this.inputView = inputView;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (this.inputView.getId() == R.id.customer_no) {

                try {

                    // Uses the raw, untrimmed text, so spaces count toward the ten; e.g. "
                    // 987654321" has length 10 and fires the request. The request is sent each
                    // time an edit brings the length to exactly ten, so deleting and retyping a
                    // digit sends it again.
                    if (customerNumberField.getText().toString().toLowerCase(Locale.getDefault()).length() == 10) {
                        checkAndFetchCustomerDetails();
                        // After the request is started, the keyboard is closed through the field's
                        // window token.
                        if (customerNumberField != null)
                            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(customerNumberField.getWindowToken(), 0);
                    } else {
                        // Any length other than ten, including the 11th character or a clear,
                        // wipes the previous reply and hides the validate view so an old result is
                        // never shown for a different number.
                        responseText.setText("");
                        validateView.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }


        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Sends the first request without a progress dialog, unlike submitCustomerNumber. The
     * parameter names and values all come from the session: the API token and the response format.
     * The URL is the session's domain, web-service path and login path joined as plain strings,
     * and the reply arrives in onValue through responseHandler.
     */
    private void checkAndFetchCustomerDetails() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getFormat(), session.getJsonFile());
                TransferRequest.getInstance(context).sendRequest(responseHandler, session.getDomain() + session.getRblWs() + session.getRblLogin(), params);
            } else {
                // Used when there is no connection; both button callbacks are empty, and nothing
                // is sent.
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
     * Shows the progress dialog before sending; it stays up until onValue or onDestroy hides it,
     * and with no connection it is never shown. Alongside the token and format, this request
     * carries the stored session id and the given customer number, each under a parameter name
     * taken from the session.
     */
    private void submitCustomerNumber(String customerNumber) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getRblSessionId(), session.getRblSession());
                params.put(session.getRblMobile(), customerNumber);
                params.put(session.getFormat(), session.getJsonFile());
                // The URL is built the same way as in checkAndFetchCustomerDetails, but ends with
                // the session's query path instead of the login path.
                RemitterQueryRequest.getInstance(context).sendRequest(responseHandler, session.getDomain() + session.getRblWs() + session.getRblQueryReg(), params);
            } else {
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
     * Hides the progress dialog first, so it closes whatever key arrives. Keys are matched
     * exactly: "0" shows the message and reveals validate, "RM" and "RM1" show it in the error
     * colour and hide validate, "QR0" and "QR1" clear the field and open a screen, and "ERROR" or
     * any other key shows valueString in a popup. A null key throws on equals and ends in the
     * catch.
     */
    @Override
    public void onValue(String keyString, String valueString) {
        try {
            hideProgress();
            if (keyString.equals("0")) {
                responseText.setText(valueString);
                // Key "0" uses one fixed colour, and the RM branches below use a second one, so
                // the two outcomes look different.
                responseText.setTextColor(Color.parseColor("#4CAF50"));
                validateView.setVisibility(View.VISIBLE);
            } else if (keyString.equals("RM")) {
                responseText.setText(valueString);
                responseText.setTextColor(Color.parseColor("#F44336"));
                validateView.setVisibility(View.INVISIBLE);
            } else if (keyString.equals("RM1")) {
                responseText.setText(valueString);
                responseText.setTextColor(Color.parseColor("#F44336"));
                validateView.setVisibility(View.INVISIBLE);
            } else if (keyString.equals("QR0")) {
                // Clearing the field triggers the text watcher with length 0, which also empties
                // responseText and hides validate, so returning to this screen starts from a blank
                // state.
                customerNumberField.setText("");
                validateView.setVisibility(View.INVISIBLE);
                // This screen stays on the back stack under the new one; the same slide transition
                // is used for both follow-up screens.
                Intent intent = new Intent(context, RBLTabsActivity.class);
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl,
                        R.anim.abc_anim);
            } else if (keyString.equals("QR1")) {
                // Same reset as the QR0 branch, but opens the sender-creation screen instead of
                // the tabs screen.
                customerNumberField.setText("");
                validateView.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(context, RBLCreateSenderActivity.class);
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl,
                        R.anim.abc_anim);
            } else if (keyString.equals("ERROR")) {
                // The popup title is fixed and its message is the server's text; neither button
                // callback does anything.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(valueString)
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
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
            } else {
                // Any key not matched above lands here and gets the same popup as "ERROR", showing
                // valueString.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(valueString)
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
     * The isShowing guard keeps a second call from showing the same dialog again.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /*hide progress dialog in case it is showing*/
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only if the static still refers to this instance, so a newer instance that
        // registered itself first is not wiped.
        if (Constants.beneficiaryHandler == this) {
            Constants.beneficiaryHandler = null;
        }
        // Dismissing before super.onDestroy keeps the dialog's window from outliving the activity
        // that owns it.
        hideProgress();
        super.onDestroy();
    }

    /**
     * When both a session and the config fields are passed, the balance comes from the given
     * session; otherwise it falls back to this screen's own session. The same "true" string check
     * and Double.valueOf formatting as in onCreate apply. The success and failure strings are not
     * read here.
     */
    @Override
    public void onAction(UserSession userSession, ConfigFields configFields, String
            successString, String
                                 failureString) {
        try {
            if (userSession != null && configFields != null) {
                if (userSession.getSeparatedMrBalance().equals("true")) {
                    dmrBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(userSession.getDmrUserBalance()).toString());
                } else {
                    dmrBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(userSession.getUserBalance()).toString());
                }

            } else {
                if (session.getSeparatedMrBalance().equals("true")) {
                    dmrBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()).toString());
                } else {
                    dmrBalanceText.setText(Constants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                }
            }
            // Sets up the Universal Image Loader's shared instance with the default configuration
            // only if nothing has set it up yet, so an existing configuration is left alone.
            com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(context));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * For each of the thirteen coin views, clears the src image so the background shows, sets the
     * coin's drawable as the background, casts it to AnimationDrawable and starts it. If a
     * resource is not an animation list, the cast throws and the single catch skips every coin
     * after that one.
     */
    private void animateCoins() {
        try {
            // removing the image
            coinImage0.setImageDrawable(null);
            // setting the background using the drawable animation
            coinImage0.setBackgroundResource(R.drawable.coin0);
            // storing the drawable object
            AnimationDrawable coins0 = (AnimationDrawable) coinImage0.getBackground();
            // starting the animation of the coins
            coins0.start();

            // Each following block repeats the same four steps for the next coin view and its own
            // drawable.
            coinImage1.setImageDrawable(null);
            coinImage1.setBackgroundResource(R.drawable.coin1);
            AnimationDrawable coins1 = (AnimationDrawable) coinImage1.getBackground();
            coins1.start();

            coinImage2.setImageDrawable(null);
            coinImage2.setBackgroundResource(R.drawable.coin2);
            AnimationDrawable coins2 = (AnimationDrawable) coinImage2.getBackground();
            coins2.start();

            coinImage3.setImageDrawable(null);
            coinImage3.setBackgroundResource(R.drawable.coin3);
            AnimationDrawable coins3 = (AnimationDrawable) coinImage3.getBackground();
            coins3.start();

            coinImage4.setImageDrawable(null);
            coinImage4.setBackgroundResource(R.drawable.coin4);
            AnimationDrawable coins4 = (AnimationDrawable) coinImage4.getBackground();
            coins4.start();

            coinImage5.setImageDrawable(null);
            coinImage5.setBackgroundResource(R.drawable.coin5);
            AnimationDrawable coins5 = (AnimationDrawable) coinImage5.getBackground();
            coins5.start();

            coinImage6.setImageDrawable(null);
            coinImage6.setBackgroundResource(R.drawable.coin6);
            AnimationDrawable coins6 = (AnimationDrawable) coinImage6.getBackground();
            coins6.start();

            coinImage7.setImageDrawable(null);
            coinImage7.setBackgroundResource(R.drawable.coin7);
            AnimationDrawable coins7 = (AnimationDrawable) coinImage7.getBackground();
            coins7.start();

            coinImage8.setImageDrawable(null);
            coinImage8.setBackgroundResource(R.drawable.coin8);
            AnimationDrawable coins8 = (AnimationDrawable) coinImage8.getBackground();
            coins8.start();

            coinImage9.setImageDrawable(null);
            coinImage9.setBackgroundResource(R.drawable.coin9);
            AnimationDrawable coins9 = (AnimationDrawable) coinImage9.getBackground();
            coins9.start();

            coinImage10.setImageDrawable(null);
            coinImage10.setBackgroundResource(R.drawable.coin10);
            AnimationDrawable coins10= (AnimationDrawable) coinImage10.getBackground();
            coins10.start();

            coinImage11.setImageDrawable(null);
            coinImage11.setBackgroundResource(R.drawable.coin11);
            AnimationDrawable coins11= (AnimationDrawable) coinImage11.getBackground();
            coins11.start();

            // Last of the thirteen coins; an exception anywhere above would have skipped this one
            // too.
            coinImage12.setImageDrawable(null);
            coinImage12.setBackgroundResource(R.drawable.coin12);
            AnimationDrawable coins12= (AnimationDrawable) coinImage12.getBackground();
            coins12.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }


}
