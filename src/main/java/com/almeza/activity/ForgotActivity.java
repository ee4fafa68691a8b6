/*
 * Shows a password-reset screen that takes a user ID, checks its length and posts it to the
 * server, reporting the result in a popup. onCreate binds the views, attaches an
 * ErrorClearingWatcher to the input, registers the forgot and back buttons and starts the logo and
 * logo-text slide animations. onClick sends the forgot button through validateUsername and, when
 * it passes, requestPasswordReset, which shows a blocking progress dialog and passes the request
 * to SimpleStatusHandler with this activity as the ValueCallback. onValue then hides the progress
 * dialog and picks a popup by status. Validation errors appear in errorText, which the watcher
 * hides again as soon as the user edits the field.
 */
package com.almeza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.SimpleStatusHandler;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

public class ForgotActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    /**
     * Label attached to every exception this class records to Crashlytics.
     */
    private static final String TAG = ForgotActivity.class.getSimpleName();
    /**
     * This activity, used to build popups and load drawables.
     */
    Context context;
    /**
     * Also this activity; passed to the request handler so that the server reply is delivered to
     * onValue.
     */
    ValueCallback listener;

    private ImageView logo;
    private TextView logoText;

    private EditText usernameInput;
    /**
     * Inline error line under the input: validateUsername fills and shows it, ErrorClearingWatcher
     * hides it.
     */
    private TextView errorText;
    private CoordinatorLayout coordinatorLayout;

    private ProgressDialog progressDialog;
    /**
     * Supplies the parameter names, the format value and the URL pieces for the reset request.
     */
    private UserSession apiKeys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_forgot);
        context = this;
        listener = this;

        apiKeys = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(ForgotActivity.this);
        // Not cancelable, so it stays up until onValue or onDestroy dismisses it.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        usernameInput = (EditText) findViewById(R.id.input_username);
        errorText = (TextView) findViewById(R.id.error_userid);
        logo = (ImageView) findViewById(R.id.logo);
        logoText = (TextView) findViewById(R.id.logo_text);

        // The watcher is given the input view itself so that it can check which field changed.
        usernameInput.addTextChangedListener(new ErrorClearingWatcher(usernameInput));
        findViewById(R.id.btn_forgot).setOnClickListener(this);
        // The back view is routed through onBackPressed in onClick, so it behaves like the system
        // back button.
        findViewById(R.id.back).setOnClickListener(this);

        // Both animations start only after every view has been looked up, since they act on logo
        // and logoText.
        animateLogo();
        animateLogoText();

    }

    /**
     * Starts the logo animation
     */
    private void animateLogo() {
        try {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_lefttime);
            logo.startAnimation(animation);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Starts the logo text animation
     */
    private void animateLogoText() {
        try {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_righttime);
            logoText.startAnimation(animation);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Dispatches by view id; ids other than the two buttons fall through and do nothing.
            switch (v.getId()) {
                case R.id.btn_forgot:
                    // The request is sent only when validation passes; on failure the inline error
                    // is already visible.
                    if (validateUsername()) {
                        requestPasswordReset();
                    }
                    break;

                case R.id.back:
                    onBackPressed();
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Method to validate username
     */
    private boolean validateUsername() {
        try {

            if (usernameInput.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.err_msg_userid));
                errorText.setVisibility(View.VISIBLE);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                errorText.setText(getString(R.string.err_v_msg_userid));
                errorText.setVisibility(View.VISIBLE);
                return false;
            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * Method to reset Password
     */
    private void requestPasswordReset() {
        try {

            if (Holders.networkClient.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                Map<String, String> params = new HashMap<>();
                // The trimmed user ID is sent under the parameter name supplied by UserSession,
                // together with the response format.
                params.put(apiKeys.getUserId(), usernameInput.getText().toString().trim());
                params.put(apiKeys.getFormat(), apiKeys.getJsonFile());

                // The URL is the domain, version segment and forgot-password path concatenated as
                // they are. The reply comes to onValue through listener.
                SimpleStatusHandler.getInstance(getApplicationContext()).sendRequest(listener, apiKeys.getDomain() + apiKeys.getV5() + apiKeys.getUserForgotPass(), params);

            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(com.almeza.dialog.DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), com.almeza.dialog.IconVisibility.Visible)
                        .setPositiveListener(new com.almeza.dialog.DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new com.almeza.dialog.DialogCallback() {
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
     * Responses based on Status
     */
    @Override
    public void onValue(String status, String message) {
        try {
            // Runs first, so the progress dialog is removed before any result popup appears,
            // whichever branch is taken.
            hideProgress();

            // Statuses are matched as exact, case-sensitive strings; a null status throws and is
            // only logged, leaving no popup on screen.
            if (status.equals("SUCCESS")) {

                // Success popup: green background, success title and the server message, with a
                // grey OK button.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorLightGreen))
                        .setStyle(com.almeza.dialog.DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), com.almeza.dialog.IconVisibility.Visible)
                        .setPositiveListener(new com.almeza.dialog.DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new com.almeza.dialog.DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            } else if (status.equals("FAILED")) {

                // FAILED uses the raw status string as the popup title and a red background,
                // unlike the other branches, which take the title from a string resource.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(status)
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorRed))
                        .setStyle(com.almeza.dialog.DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), com.almeza.dialog.IconVisibility.Visible)
                        .setPositiveListener(new com.almeza.dialog.DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new com.almeza.dialog.DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            } else if (status.equals("ERROR")) {

                // ERROR and the final fallback build the same amber warning popup, with the server
                // message as body.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(com.almeza.dialog.DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), com.almeza.dialog.IconVisibility.Visible)
                        .setPositiveListener(new com.almeza.dialog.DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new com.almeza.dialog.DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();


            } else {

                // Handles every other status, such as a lower-case "success", which does not match
                // the exact strings above.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(com.almeza.dialog.DialogStyle.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), com.almeza.dialog.IconVisibility.Visible)
                        .setPositiveListener(new com.almeza.dialog.DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new com.almeza.dialog.DialogCallback() {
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
     * Method to display the progress
     */
    private void showProgress() {
        // Guarded by isShowing, so repeated calls while the dialog is up do nothing.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Method to dismiss the progress
     */
    private void hideProgress() {
        // Guarded the same way, so calling it from both onValue and onDestroy is harmless.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog before teardown, so a reply still pending at exit does not
        // leave it attached to a window that is going away.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The superclass call runs the default back handling, and finish() then ends this activity
        // in any case.
        super.onBackPressed();
        finish();
    }

    /**
     * Inner class so that it can reach the enclosing activity's errorText; it hides the error line
     * after each edit to the watched field.
     */
    private class ErrorClearingWatcher implements TextWatcher {
        /**
         * The field this watcher was attached to, checked by id in afterTextChanged.
         */
        private View view;

        private ErrorClearingWatcher(View view) {
            this.view = view;
        }

        /**
         * Left empty because only the completed edit matters here; TextWatcher requires all three
         * callbacks.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {

                // Only the username field clears errorText; for any other view the watcher does
                // nothing.
                if (view.getId() == R.id.input_username) {
                    errorText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

}
