/*
 * Runs the sign-up screen. The mobile number, email and name fields are checked as the user types
 * and again when the register button is pressed. A network request is sent only when all three
 * pass. register() builds a parameter map, shows a progress dialog the user cannot cancel, and
 * passes this activity as the callback to StatusRequest2. The reply arrives in onValue(), which
 * closes the progress dialog and picks a popup by status. Only a SUCCESS reply leaves the screen,
 * moving on to LoginActivity.
 */
package com.almeza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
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
import com.almeza.api.StatusRequest2;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements ValueCallback so the activity itself can receive the result of the registration
 * request, and OnClickListener so one onClick() serves both the register and back buttons.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    private static final String TAG = RegisterActivity.class.getSimpleName();

    Context context;
    /**
     * Set to this in onCreate and passed to StatusRequest2, so the reply is routed back to
     * onValue() on this instance.
     */
    ValueCallback listener;
    private UserSession config;
    private ProgressDialog progressDialog;

    private CoordinatorLayout coordinatorLayout;
    private TextView emailError, numberError, nameError;
    private ImageView logo;
    private TextView logoText;
    private EditText emailInput, numberInput, nameInput;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the first view holds
        // editable fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_register);
        context = this;
        listener = this;
        config = new UserSession(getApplicationContext());
        // Built once and reused for every attempt. Because it is not cancelable, the user cannot
        // close it while a request is in flight. Only hideProgress(), called from onValue() or
        // onDestroy(), closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        numberError = (TextView) findViewById(R.id.error_usernumber);
        emailError = (TextView) findViewById(R.id.error_useremail);
        nameError = (TextView) findViewById(R.id.error_username);

        numberInput = (EditText) findViewById(R.id.input_number);
        emailInput = (EditText) findViewById(R.id.input_email);
        nameInput = (EditText) findViewById(R.id.input_name);

        // Each field gets its own FieldWatcher, which keeps the field it was built with and uses
        // that field's id to decide which validator to run.
        numberInput.addTextChangedListener(new FieldWatcher(numberInput));
        emailInput.addTextChangedListener(new FieldWatcher(emailInput));
        nameInput.addTextChangedListener(new FieldWatcher(nameInput));

        logo = (ImageView) findViewById(R.id.logo);
        logoText = (TextView) findViewById(R.id.logo_text);

        findViewById(R.id.btn_reg).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        // Both animations start once, when the screen is created. They are not replayed on later
        // resumes.
        animateLogo();
        animateLogoText();

    }

    private void animateLogo() {
        try {
            Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_lefttime);
            logo.startAnimation(slide);
        } catch (Exception e) {
            // A failed animation is only reported to Crashlytics. The screen stays usable without
            // it.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void animateLogoText() {
        try {
            Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_righttime);
            logoText.startAnimation(slide);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {

        try {

            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.btn_reg:
                    // The && chain stops at the first field that fails. For example, an empty
                    // number shows only the number error, and the email and name checks do not run
                    // on that press. They are checked again on the next press or on their next
                    // edit.
                    if (validateNumber() && validateEmail() && validateName()) {
                        register();
                    }
                    break;
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks the trimmed number by length alone. "" fails with err_msg_number, and any value of 1
     * to 9 characters, such as "98765", fails with err_v_msg_number. Ten or more characters, such
     * as "  9876543210 " trimmed to 10, passes and hides the error.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_number));
                numberError.setVisibility(View.VISIBLE);
                return false;
            } else if (numberInput.getText().toString().trim().length() <= 9) {
                numberError.setText(getString(R.string.err_v_msg_number));
                numberError.setVisibility(View.VISIBLE);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    private boolean validateEmail() {
        try {
            String email = emailInput.getText().toString().trim();

            // Empty and malformed addresses share one message. For example, "user@" fails the
            // pattern and shows the same err_v_msg_email text as a blank field.
            if (email.isEmpty() || !isValidEmail(email)) {
                emailError.setText(getString(R.string.err_v_msg_email));
                emailError.setVisibility(View.VISIBLE);
                return false;
            } else {
                emailError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Static and free of view state. It relies on Android's built-in Patterns.EMAIL_ADDRESS
     * matcher, and an empty or null string is rejected before the matcher runs.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The only rule is that the name is not blank after trimming. A name of "  " fails, and a
     * single letter passes.
     */
    private boolean validateName() {
        try {
            if (nameInput.getText().toString().trim().length() < 1) {
                nameError.setText(getString(R.string.err_msg_name));
                nameError.setVisibility(View.VISIBLE);
                return false;
            } else {
                nameError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Called only after all three validators pass. It checks connectivity through
     * Holders.networkClient first, so no progress dialog or request happens while offline.
     */
    private void register() {
        try {
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                // The message is set before the dialog is shown, so the dialog never appears with
                // empty text.
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                // The parameter names come from UserSession getters, not literals, and the values
                // are the trimmed field texts the validators just accepted. The last entry pairs
                // getFormat() with getJsonFile(), both taken from UserSession.
                Map<String, String> params = new HashMap<String, String>();
                params.put(config.getMobile(), numberInput.getText().toString().trim());
                params.put(config.getEmailId(), emailInput.getText().toString().trim());
                params.put(config.getName(), nameInput.getText().toString().trim());
                params.put(config.getFormat(), config.getJsonFile());

                // The result comes back through onValue()
                StatusRequest2.getInstance(getApplicationContext()).request(listener,
                        config.getDomain() + config.getV5() + config.getUserRegister(), params);
            } else {
                // Offline case. The popup's two buttons do nothing, so the user stays on the form
                // with their input kept and can press register again.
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
     * Receives the request's result. Each branch builds a non-cancelable popup. The popup's color,
     * icon and title depend on the status, and the message body is always the text passed in.
     */
    @Override
    public void onValue(String status, final String message) {
        try {

            // Runs before status is read, so the progress dialog closes even if a null status
            // makes the equals() call below throw.
            hideProgress();

            // The status is matched exactly and is case-sensitive. A reply of "success" falls
            // through to the final else and is shown as a warning.
            if (status.equals("SUCCESS")) {

                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(status)
                        .setMessage(message)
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
                                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                                // LoginActivity in the task. The activity is then finished, so
                                // going back does not return to the filled-in form.
                                Intent i = new Intent(context, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ((Activity) context).startActivity(i);
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // This button behaves the same as the positive one. After a
                                // SUCCESS reply, either button leaves this screen for login.
                                Intent i = new Intent(context, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ((Activity) context).startActivity(i);
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            }
                        })
                        .build();

            } else if (status.equals("FAILED")) {

                // FAILED, like SUCCESS, uses the raw status string as the dialog title. The server's message
                // is shown as the body.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(status)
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

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            } else if (status.equals("ERROR")) {

                // Unlike SUCCESS and FAILED, ERROR uses the generic oops title instead of the raw
                // status string, together with the amber warning style.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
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

                // Catches every other status, including unexpected strings, and shows it the same
                // way as ERROR.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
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
            // A failure while building a popup is reported to Crashlytics, but no dialog appears.
            // The progress dialog has already been closed above.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Gives live feedback as the user edits a field. Only afterTextChanged does any work, and the
     * other two callbacks are left empty.
     */
    private class FieldWatcher implements TextWatcher {

        private View view;

        private FieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {

                // The switch uses the id of the view passed to the constructor, not the Editable,
                // so one class can serve all three fields.
                switch (view.getId()) {

                    case R.id.input_number:

                        // A field cleared to blank hides its error instead of showing the
                        // "required" message. The messages for empty fields appear only when the
                        // register button is pressed.
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_email:

                        if (!emailInput.getText().toString().trim().isEmpty()) {
                            validateEmail();
                        } else {
                            emailError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.input_name:

                        if (!nameInput.getText().toString().trim().isEmpty()) {
                            validateName();
                        } else {
                            nameError.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike the other handlers, this one records the exception without logging TAG
                // first.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * The isShowing() guard makes repeated calls harmless, so a second register() while the dialog
     * is open does not show it again.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Also safe to call when nothing is showing, which onDestroy() relies on.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closes the progress dialog before the activity's window goes away, so it is not left
     * attached to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    /**
     * Finishes directly without calling super. The back view's click goes through here too.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
