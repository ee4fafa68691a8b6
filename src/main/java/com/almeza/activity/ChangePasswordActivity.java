/*
 * Screen that lets a signed-in user change their password. onCreate wires three password fields,
 * two show/hide toggles and a submit button. Each field's ValidationWatcher re-runs that field's
 * check as the user types. The submit click runs the old, new and confirm checks in that order and
 * stops at the first failure. When all pass, submitChangePassword posts the values with the
 * session token, and the reply arrives in onValue, which closes the progress dialog and then
 * either sends the user to LoginActivity or shows a popup with the server's message.
 */
package com.almeza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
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
import com.almeza.callback.ValueCallback;
import com.almeza.api.StatusRequest3;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {
    public static final String TAG = ChangePasswordActivity.class.getSimpleName();
    Context context;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
    private TextView oldPasswordError, newPasswordError, confirmPasswordError;
    private ProgressDialog progressDialog;

    private UserSession appConfig;
    /**
     * Points at this activity. It is passed to StatusRequest3, so the server reply comes back
     * through onValue.
     */
    private ValueCallback responseListener;
    private TextView oldToggleText, oldEyeIcon;
    /**
     * True means the old-password field is currently masked, so the next tap on its toggle reveals
     * the text and sets this to false.
     */
    private boolean oldPasswordVisible = true;
    private TextView newToggleText, newEyeIcon;
    /**
     * Same rule as oldPasswordVisible, for the new-password field. The confirm field has no
     * toggle.
     */
    private boolean newPasswordVisible = true;
    private TextView marqueeText;

    static {
        // Runs once when the class loads, before any instance inflates its layout, so that vector
        // drawables referenced from resources can be used through AppCompat on older platform
        // versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard hidden on entry. requestFieldFocus, called a few steps later on the
        // old-password field, switches the mode to always visible if that field accepts focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_changepassword);

        context = this;
        responseListener = this;
        appConfig = new UserSession(context);

        progressDialog = new ProgressDialog(context);
        // The user cannot dismiss it. Only hideProgress in onValue or onDestroy closes it, so the
        // form stays blocked while a request is in flight.
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_change_password));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorchange);
        oldPasswordError = (TextView) findViewById(R.id.errorinputOld);
        oldPasswordInput = (EditText) findViewById(R.id.input_old);

        newPasswordError = (TextView) findViewById(R.id.errorinputNew);
        newPasswordInput = (EditText) findViewById(R.id.input_new);

        confirmPasswordError = (TextView) findViewById(R.id.errorinputConf);
        confirmPasswordInput = (EditText) findViewById(R.id.input_conf);

        requestFieldFocus(oldPasswordInput);

        oldToggleText = (TextView) findViewById(R.id.show_hide);
        oldEyeIcon = (TextView) findViewById(R.id.eye);

        newToggleText = (TextView) findViewById(R.id.show_hide_new);
        newEyeIcon = (TextView) findViewById(R.id.eye_new);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        // The notice from the session is parsed as HTML. A marquee TextView only scrolls when it
        // is single-line and selected, which is why both calls follow.
        marqueeText.setText(Html.fromHtml(appConfig.buildAppNotice()));
        marqueeText.setSingleLine(true);
        marqueeText.setSelected(true);

        // The view with id recharge is this form's submit button. onClick sends its taps to
        // validation and submission.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.show_hide_pw).setOnClickListener(this);
        findViewById(R.id.show_hide_pw_new).setOnClickListener(this);

        // Each field gets its own watcher that holds that field, so afterTextChanged knows which
        // check to run.
        oldPasswordInput.addTextChangedListener(new ValidationWatcher(oldPasswordInput));
        newPasswordInput.addTextChangedListener(new ValidationWatcher(newPasswordInput));
        confirmPasswordInput.addTextChangedListener(new ValidationWatcher(confirmPasswordInput));
    }

    @Override
    public void onClick(View v) {
        try {

            switch (v.getId()) {
                case R.id.recharge:
                    try {
                        // The && short-circuits, so later checks are skipped once one fails. With
                        // an empty old password, only that field shows an error and takes focus.
                        if (validateOldPassword() && validateNewPassword() && validateConfirmPassword()) {

                            // The confirm value is sent as the new password.
                            // validateConfirmPassword has just shown that it equals the trimmed
                            // new value. Both values are trimmed, so leading or trailing spaces
                            // are never sent.
                            submitChangePassword(oldPasswordInput.getText().toString().trim(), confirmPasswordInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.show_hide_pw:
                    /** Reassigns visibility status after toggling */
                    if (oldPasswordVisible) {
                        /** Show Password */
                        oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        oldPasswordInput.setTypeface(null, Typeface.BOLD);
                        oldPasswordInput.setSelection(oldPasswordInput.getText().length()); /** Change Moving Point To Last*/
                        oldPasswordVisible = false;
                        oldToggleText.setText(getResources().getString(R.string.HIDE));
                        oldToggleText.setTextColor(Color.BLACK);
                        oldEyeIcon.setTextColor(Color.BLACK);
                    } else {
                        /** Hide Password */
                        oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        oldPasswordInput.setTypeface(null, Typeface.BOLD);
                        oldPasswordInput.setSelection(oldPasswordInput.getText().length());
                        oldPasswordVisible = true;
                        oldToggleText.setText(getResources().getString(R.string.SHOW));
                        // #40000000 is black at about 25% alpha (0x40 of 0xFF), so the label and
                        // eye icon look dimmed while the text is masked.
                        oldToggleText.setTextColor(Color.parseColor("#40000000"));
                        oldEyeIcon.setTextColor(Color.parseColor("#40000000"));
                    }
                    break;
                case R.id.show_hide_pw_new:
                    /** Reassigns visibility status after toggling */
                    if (newPasswordVisible) {
                        /** Show Password */
                        newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        newPasswordInput.setTypeface(null, Typeface.BOLD);
                        newPasswordInput.setSelection(newPasswordInput.getText().length()); /** Change Moving Point To Last*/
                        newPasswordVisible = false;
                        newToggleText.setText(getResources().getString(R.string.HIDE));
                        newToggleText.setTextColor(Color.BLACK);
                        newEyeIcon.setTextColor(Color.BLACK);
                    } else {
                        /** Hide Password */
                        newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        newPasswordInput.setTypeface(null, Typeface.BOLD);
                        newPasswordInput.setSelection(newPasswordInput.getText().length());
                        newPasswordVisible = true;
                        newToggleText.setText(getResources().getString(R.string.SHOW));
                        newToggleText.setTextColor(Color.parseColor("#40000000"));
                        newEyeIcon.setTextColor(Color.parseColor("#40000000"));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Validating method for User Old Password
     */

    private boolean validateOldPassword() {
        try {
            if (oldPasswordInput.getText().toString().trim().length() < 1) {
                oldPasswordError.setText(getString(R.string.err_msg_old));
                oldPasswordError.setVisibility(View.VISIBLE);
                requestFieldFocus(oldPasswordInput);
                return false;
            } else {
                oldPasswordError.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Validating method for User New Password
     */

    private boolean validateNewPassword() {
        try {
            if (newPasswordInput.getText().toString().trim().length() < 1) {
                newPasswordError.setText(getString(R.string.err_msg_new));
                newPasswordError.setVisibility(View.VISIBLE);
                requestFieldFocus(newPasswordInput);
                return false;

            } else if (newPasswordInput.getText().toString().trim().length() < 7) {
                newPasswordError.setText(getString(R.string.err_msg_new_v));
                newPasswordError.setVisibility(View.VISIBLE);
                requestFieldFocus(newPasswordInput);
                return false;
            } else {
                newPasswordError.setVisibility(View.GONE);
                confirmPasswordInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Validating method for User Confirm Password
     */

    private boolean validateConfirmPassword() {
        try {
            if (!newPasswordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())) {
                confirmPasswordInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                confirmPasswordError.setText(getString(R.string.err_msg_conf));
                confirmPasswordError.setVisibility(View.VISIBLE);
                requestFieldFocus(confirmPasswordInput);
                return false;
            } else {
                confirmPasswordInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checked, 0);
                confirmPasswordError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Call EditText to focus on Error Fields
     */

    private void requestFieldFocus(View view) {
        // requestFocus returns false when the view cannot take focus, and in that case the
        // keyboard mode is left unchanged.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void submitChangePassword(final String oldPassword, final String confirmPassword) {
        /** Sends the password change request, or warns when there is no connection */
        try {
            // Without a connection nothing is sent and the progress dialog is never shown, so the
            // form stays usable. The popup's listeners do nothing further.
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                // Keys come from UserSession getters, so the parameter names sent are whatever the
                // session returns. The values are the user token, the two passwords and the
                // session's getJsonFile value.
                Map request = new HashMap<>();
                request.put(appConfig.getApi(), appConfig.getUserApiToken());
                request.put(appConfig.getOldPassword(), oldPassword);
                request.put(appConfig.getNewPassword(), confirmPassword);
                request.put(appConfig.getFormat(), appConfig.getJsonFile());
                // The URL is the domain, the v5 part and the user-changes part joined with no
                // separator added, so each piece must carry its own slashes.
                StatusRequest3.getInstance(context).request(responseListener, appConfig.getDomain() + appConfig.getV5() + appConfig.getUserChanges(), request);

            } else {
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel)).setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onValue(String jsonValue, String itemDetails) {
        try {
            hideProgress();

            if (jsonValue.equals("SUCCESS")) {
                appConfig.saveLoginSession(Constants.logoutAction, Constants.zeroCode, Constants.zeroCode);
                // On success the login session is rewritten with zero codes and LoginActivity is
                // started. Then the activity held in Constants.appContext (cast to Activity), when
                // set, and this screen are finished.
                startActivity(new Intent(context, LoginActivity.class));
                if (Constants.appContext != null) {
                    ((Activity) Constants.appContext).finish();
                }
                finish();

            } else if (jsonValue.equals("FAILED")) {
                // Server rejection: a red popup with the failure icon and the server's message.
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorRed)).setTitle(getString(R.string.oops)).setMessage(itemDetails).setNegativeText(getResources().getString(R.string.cancel)).setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorRed)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();

            } else if (jsonValue.equals("ERROR")) {
                // ERROR and the fallback branch below build identical amber warning popups. Only
                // the status that reaches them differs.
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(itemDetails).setNegativeText(getResources().getString(R.string.cancel)).setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();

            } else {
                new PopupDialog.Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(itemDetails).setNegativeText(getResources().getString(R.string.cancel)).setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so that a dialog still showing when the screen closes,
        // for example while a request is in flight, does not outlive its window.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of using the default back handling. The toolbar arrow also
        // routes here.
        finish();
    }

    /**
     * One watcher per field, and afterTextChanged revalidates only the field it was built for.
     * Clearing a field just hides its error rather than showing the empty-field message, so that
     * message only appears on submit.
     */
    private class ValidationWatcher implements TextWatcher {
        private View view;

        private ValidationWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_old:
                        if (!oldPasswordInput.getText().toString().trim().isEmpty()) {
                            validateOldPassword();
                        } else {
                            oldPasswordError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_new:
                        if (!newPasswordInput.getText().toString().trim().isEmpty()) {
                            validateNewPassword();
                        } else {
                            newPasswordError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_conf:
                        // Editing the new password does not re-run this check, so the confirm
                        // field's error state only updates when the confirm text changes or the
                        // form is submitted. validateNewPassword does clear the confirm check
                        // mark.
                        if (!confirmPasswordInput.getText().toString().trim().isEmpty()) {
                            validateConfirmPassword();
                        } else {
                            confirmPasswordError.setVisibility(View.GONE);
                        }
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
