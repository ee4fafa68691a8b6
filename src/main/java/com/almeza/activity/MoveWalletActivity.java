/*
 * Lets the user move an amount into the main wallet by sending it to the server and showing the
 * server's reply. onCreate wires the views and resets the shared static
 * Constants.pendingTransferCount to 0. A tap on the validate button runs validateAmount and then
 * submitTransfer. submitTransfer shows a progress dialog and sends the request through
 * StatusRequest, with this activity as the listener. The reply comes back to onValue, which hides
 * the progress dialog, shows a green or amber popup and clears the input. AmountTextWatcher checks
 * the field again on every keystroke.
 */
package com.almeza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ActionCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.callback.ValueCallback;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ConfigFields;
import com.almeza.api.StatusRequest;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

public class MoveWalletActivity extends AppCompatActivity implements View.OnClickListener, ActionCallback, ValueCallback {

    /**
     * Used as the log message sent to Crashlytics before each recorded exception in this screen.
     */
    private static final String TAG = MoveWalletActivity.class.getSimpleName();
    Context context;
    private CoordinatorLayout coordinatorLayout;
    private UserSession session;
    // UI
    private Toolbar toolbar;
    private TextView validateButton;
    private TextView amountError;
    private EditText amountInput;
    private TextView noteText, marqueeText;
    private ProgressDialog progressDialog;
    /**
     * Holds this activity, so StatusRequest delivers the transfer reply to onValue.
     */
    private ValueCallback responseListener;
    private LookupHelper storage;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. focusInput switches the mode to always visible only when
        // validation fails and the field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_wallet_move);
        context = MoveWalletActivity.this;
        responseListener = this;
        session = new UserSession(this);
        storage = new LookupHelper(context);
        // Static shared state: each time this screen is created the counter goes back to 0,
        // whatever another screen left in it.
        Constants.pendingTransferCount = 0;
        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(MoveWalletActivity.this);
        // The user cannot dismiss the dialog. It closes only through hideProgress, which onValue
        // calls when the reply arrives and onDestroy calls when the screen goes.
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);

        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.labelMoveToMainWallet);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Note
        noteText = findViewById(R.id.note);
        // Amount Input
        amountInput = findViewById(R.id.input_amount);
        amountError = findViewById(R.id.errorinputAmount);
        // Validate
        validateButton = findViewById(R.id.validate);

        // Notice
        marqueeText = findViewById(R.id.marqueetext);
        // The session builds the notice as HTML and Html.fromHtml turns it into styled text for
        // the TextView.
        marqueeText.setText(Html.fromHtml(session.buildAppNotice()));
        // A marquee TextView scrolls only while it is selected, so without this the notice would
        // stay still.
        marqueeText.setSelected(true);

        // Validate now
        findViewById(R.id.validate).setOnClickListener(this);
        // Amount text watcher
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));
    }

    /**
     * Only the validate button reaches the request. Any exception is logged to Crashlytics and not
     * rethrown, so a failed tap leaves the screen as it was.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.validate) {
                try {
                    if (validateAmount()) {
                        // The amount is trimmed before sending, so " 25 " goes out as "25".
                        // Nothing here parses it as a number.
                        submitTransfer(amountInput.getText().toString().trim());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Validating form
     */
    private boolean validateAmount() {
        // The only check is that the trimmed text is not empty. "" or "   " shows the error,
        // focuses the field and returns false; any other text, even "abc", hides the error and
        // returns true. If an exception is thrown, it is recorded and the method still returns
        // true.
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    private void focusInput(View v) {
        // The soft input mode changes only when the view actually takes focus, so the keyboard is
        // forced open only on a field that can receive input.
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void submitTransfer(final String amount) {
        try {
            // The connection is checked before any request is built. When offline, only an amber
            // popup appears: no request is sent and the progress dialog is never shown.
            if (Holders.networkClient.isConnected(context)) {
                // The message is set before showProgress so that it is already in the dialog when
                // it appears.
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                // The map holds three entries, each keyed by a name the session supplies: the
                // user's API token, the trimmed amount and the response format.
                Map<String, String> params = new HashMap<>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getParamAmt(), amount);
                params.put(session.getFormat(), session.getJsonFile());
                // The URL is the session domain, then the session's version path, then the
                // move-wallet action. The reply is delivered to onValue through responseListener.
                StatusRequest.getInstance(context).send(responseListener, session.getDomain() + session.getV5() + Constants.actionMoveWallet, params);
            } else {
                // if not Internet connection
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
                            // Neither button of this popup has an action attached; the popup only
                            // tells the user there is no connection.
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
    public void onValue(String keyStr, String valueStr) {
        // Receives the server reply as a status key and a message. The progress dialog is hidden
        // first so it does not stay over the result popup, even when a later step throws.
        try {
            hideProgress();
            // The match is exact and case sensitive: only "SUCCESS" gets the green popup with the
            // success icon. Any other key, such as "success" or "FAILED", takes the amber warning
            // branch. In both branches the key is the title and the value is the message. A null
            // key throws here and is caught, which skips both the popup and the clearing.
            if (keyStr.equals("SUCCESS")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(keyStr)
                        .setMessage(valueStr)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorLightGreen))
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
                        })
                        .build();
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(keyStr)
                        .setMessage(valueStr)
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
            // The field is cleared after either outcome. This fires AmountTextWatcher with empty
            // text, which only hides the error label.
            amountInput.setText("");
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * show a progress dialog
     */
    private void showProgress() {
        // The isShowing guard stops a second show call on a dialog that is already up.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        // Does nothing when the dialog is not showing, so onValue and onDestroy can both call it
        // in any order.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down, so it is not left attached to
        // a window that is going away.
        hideProgress();
        super.onDestroy();
    }

    /**
     * The body is empty; this screen takes its server replies through onValue only.
     */
    @Override
    public void onAction(UserSession session, ConfigFields configFields, String keyValue, String responseStr) {
    }

    /**
     * Checks the amount field again on each edit, so the error label tracks the text as it is
     * typed.
     */
    private class AmountTextWatcher implements TextWatcher {

        private View view;

        private AmountTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher is only ever attached to amountInput; this check makes sure it acts only
            // for that view.
            if (view.getId() == R.id.input_amount) {
                // Non-empty text goes through validateAmount, which hides any error shown earlier.
                // Emptying the field by hand only hides the label and does not move focus.
                if (!amountInput.getText().toString().trim().isEmpty()) {
                    validateAmount();
                    // A lone "0" after trimming is wiped at once, so typing "0" leaves the field
                    // empty. "05" or "0.5" are kept. The setText call runs this watcher again with
                    // empty text, which takes the else branch.
                    if (amountInput.getText().toString().trim().equals("0")) {
                        amountInput.setText("");
                    }
                } else {
                    amountError.setVisibility(View.GONE);
                }
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }

}
