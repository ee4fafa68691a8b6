/*
 * Collects a one-time code, sends it with the stored login details to the server, and routes the
 * user by the answer. onCreate builds the views and starts a one-second Timer that copies a code
 * from AppData into the input; a fill, the submit button, back or destroy cancels that same Timer.
 * The submit button runs validateOtp and then submitOtp, which shows a non-cancelable progress
 * dialog and hands this activity to LoginRequester as the callback. onValue hides the progress and
 * then opens ProfileActivity or CustomMain, depending on session flags and the stored name fields,
 * or shows a popup with the server's message.
 */
package com.almeza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.almeza.api.LoginRequester;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <h1>OTPActivity</h1>
 * The login OTP screen
 */

public class OTPActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    /**
     * Used as the log message for every exception recorded to Crashlytics here and in the autofill
     * task.
     */
    private static final String TAG = OTPActivity.class.getSimpleName();
    /**
     * Always this activity. It is the callback passed to LoginRequester, so the login result comes
     * back through onValue.
     */
    ValueCallback responseListener;
    private CoordinatorLayout coordinatorLayout;
    private EditText otpInput;
    private TextView errorText;
    private ImageView logoImage;
    private TextView logoText;
    private UserSession preferenceStore;
    private LookupHelper appHelper;
    private ProgressDialog progressDialog;

    Context context;


    /**
     * One Timer per activity instance, shared by autoFillOtp, onClick, onBackPressed and
     * onDestroy. A cancelled java.util.Timer cannot schedule again, so once any of them cancels
     * it, autofill stays off for the rest of this instance.
     */
    private Timer otpTimer = new Timer();

    /**
     * Returns this the name of this activity
     *
     * @return String
     */
    static String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate and setContentView, so the keyboard stays closed when the
        // screen opens. focusInput later switches it to visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);


        this.context = this;
        responseListener = this;


        // Every login field name and value sent in submitOtp, and the branching flags read in
        // onValue, come from this session store.
        preferenceStore = new UserSession(getApplicationContext());
        appHelper = new LookupHelper(getApplicationContext());


        progressDialog = new ProgressDialog(this);
        // The user cannot dismiss the progress dialog. Only hideProgress, called from onValue or
        // onDestroy, closes it.
        progressDialog.setCancelable(false);


        // The polling task is posted to the main thread, and onCreate is still running on that
        // thread, so the first check runs only after otpInput is assigned below.
        autoFillOtp();

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        errorText = (TextView) findViewById(R.id.errorinputotp);
        otpInput = (EditText) findViewById(R.id.input_otp);

        logoImage = (ImageView) findViewById(R.id.logo);
        logoText = (TextView) findViewById(R.id.logo_text);
        // Both buttons route to onClick, which tells them apart by view id.
        findViewById(R.id.btn_otp).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);

        // Each animation method catches and logs its own failure, so a missing animation resource
        // does not stop the screen from opening.
        startLogoAnimation();
        startLogoTextAnimation();


    }


    private void startLogoAnimation() {
        try {
            Animation slideUp = AnimationUtils.loadAnimation(this,
                    R.anim.slide_lefttime);
            logoImage.startAnimation(slideUp);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    private void startLogoTextAnimation() {
        try {
            Animation slideUp = AnimationUtils.loadAnimation(this,
                    R.anim.slide_righttime);
            logoText.startAnimation(slideUp);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Listener for all click events  on this activity
     * {@link View.OnClickListener#onClick(View)} for btn_otp click
     */

    @Override
    public void onClick(View v) {

        try {

            // Ids other than close and btn_otp are ignored.
            switch (v.getId()) {

                case R.id.close:
                    // Goes through the overridden onBackPressed, so the Timer is cancelled before
                    // the activity finishes.
                    onBackPressed();
                    break;

                case R.id.btn_otp:
                    if (validateOtp()) {
                        // Stops autofill before the request so a late code cannot overwrite the
                        // input while the request is running. The Timer is not restarted if the
                        // login fails, so the user then has to type the code.
                        otpTimer.cancel();
                        submitOtp();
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
     * This method is used to validate the user input otp
     *
     * @return boolean
     */

    private boolean validateOtp() {
        try {

            // The input is trimmed, so a value of only spaces counts as empty and fails
            // validation.
            String otp = otpInput.getText().toString().trim();
            if (otp.trim().length() < 1) {


                // Empty input shows the error text, moves focus to the field and returns false, so
                // no request is made.
                errorText.setText(getString(R.string.err_msg_otp));
                errorText.setVisibility(View.VISIBLE);
                focusInput(otpInput);
                return false;

            } else {
                // A non-empty value of any length or content passes. The error text is hidden
                // again after an earlier failure.
                errorText.setVisibility(View.GONE);
            }

            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        // Reached only when an exception was caught above, so any failure while validating blocks
        // the submit.
        return false;
    }

    /**
     * Requests focus on the given view and shows the soft keyboard
     * when the focus was taken
     */

    private void focusInput(View v) {
        // The keyboard mode changes only when the view actually took focus.
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * This method is used to request server for OTP
     * verification
     */

    private void submitOtp() {

        try {

            // When offline, no progress dialog is shown and no request is sent. Only the warning
            // popup appears, and both of its buttons do nothing but close it.
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Otp verification...");
                showProgress();

                final Map<String, String> params = new HashMap<String, String>();

                // Each map key is a field name read from the session store, and each value is the
                // matching stored credential. Because a HashMap is used, two getters that return
                // the same key would leave only the later value.
                params.put(preferenceStore.getUserId(), preferenceStore.getUserName());
                params.put(preferenceStore.getPassword(), preferenceStore.getUserPass());
                params.put(preferenceStore.getIpAddress(), preferenceStore.getDeviceId());
                // The code is read again from the input and trimmed, the same way validateOtp
                // checked it.
                params.put(preferenceStore.getOtp(), otpInput.getText().toString().trim());
                params.put(preferenceStore.getFormat(), preferenceStore.getJsonFile());

                // The endpoint is built by joining three session values: the domain, the version
                // segment and the OTP path. The result comes back later through onValue on this
                // activity.
                LoginRequester.getInstance(getApplicationContext()).requestLogin(responseListener, preferenceStore.getDomain() + preferenceStore.getV5() + preferenceStore.getUserOtp(), params);


            } else {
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
                        }).setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).build();
            }


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * This method is a response handler for api type
     * and value. The api request response will be sent to this method.
     *
     * @param apiType  String result type of the request
     * @param apiValue String message of the request
     */

    @Override
    public void onValue(String apiType, String apiValue) {


        try {

            // Runs first for every result type, so the non-cancelable progress dialog always
            // closes before any navigation or popup.
            hideProgress();


            if (apiType.equals("SUCCESS")) {

                // Profile checks run only when both GST flags are the string "true". Otherwise a
                // success goes straight to CustomMain.
                if (preferenceStore.getCheckGst().equals("true") && preferenceStore.getForceGst().equals("true")) {

                    if (preferenceStore.getAadhaarAndPanValidation().equals("true")) {

                        // With Aadhaar and PAN validation on, ProfileActivity opens if either the
                        // first or the last name is empty. The length checks give the same result
                        // as the equals("") checks.
                        if (preferenceStore.getFirst().equals("") || preferenceStore.getFirst().length() < 1 || preferenceStore.getLast().length() < 1 || preferenceStore.getLast().equals("")) {

                            Intent intent = new Intent(context, ProfileActivity.class);
                            // The extra's key is the value returned by getPanCardNo, and its value
                            // is true.
                            intent.putExtra(preferenceStore.getPanCardNo(), true);
                            ((Activity) context).startActivity(intent);
                            // finish right after starting the next screen removes the OTP screen
                            // from the back stack.
                            finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else {
                            startActivity(new Intent(this, CustomMain.class));
                            finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }


                    } else {

                        // With Aadhaar and PAN validation off, this condition needs both the first
                        // and the last name to be empty before ProfileActivity opens. If either
                        // name is set, the user goes to CustomMain.
                        if (preferenceStore.getFirst().equals("") && preferenceStore.getFirst().length() < 1 && preferenceStore.getLast().length() < 1 && preferenceStore.getLast().equals("")) {
                            Intent intent = new Intent(context, ProfileActivity.class);
                            intent.putExtra(preferenceStore.getPanCardNo(), true);
                            ((Activity) context).startActivity(intent);
                            finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else {
                            startActivity(new Intent(this, CustomMain.class));
                            finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }


                    }


                } else {
                    startActivity(new Intent(this, CustomMain.class));
                    finish();
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }

            } else if (apiType.equals("FAILED")) {

                // A "FAILED" result shows the result type as the title and the server message as
                // the body, on red. No navigation happens, so the user stays on this screen.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(apiType)
                        .setMessage(apiValue)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(Constants.colorRed))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).build();


            } else if (apiType.equals("ERROR")) {


                // "ERROR" results and any other result type both get the same amber popup, with
                // the oops title and the server message.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(apiValue)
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
                        }).setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).build();


            } else {


                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(apiValue)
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
                        }).setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).build();


            }


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * This method is show progress dialog
     */

    private void showProgress() {
        // The guard stops a second show call when the dialog is already visible.
        if (!progressDialog.isShowing()) {
            progressDialog.show();


        }
    }

    /**
     * This method is hide progress dialog
     */

    private void hideProgress() {
        // Safe to call when nothing is showing, which is why both onValue and onDestroy call it
        // without checking.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Checks every second for a received otp and fills it
     * into the otp input once it is available.
     */
    public void autoFillOtp() {


        try {
            // A Handler made with no arguments is bound to the calling thread's looper. Because
            // this runs in onCreate, the posted work runs on the main thread and can touch
            // otpInput.
            final Handler handler = new Handler();
            TimerTask doAsynchronousTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            try {

                                // A null code and the value "1" are both skipped, and polling goes
                                // on each second. The first other value fills the input once and
                                // stops the Timer.
                                if (AppData.otpData.getOtp() != null) {
                                    if (!AppData.otpData.getOtp().equals("1")) {
                                        otpInput.setText(AppData.otpData.getOtp());
                                        // Moves the cursor to the end of the filled code.
                                        otpInput.setSelection(otpInput.getText().length());
                                        otpTimer.cancel();
                                    }
                                }

                            } catch (Exception e) {
                                // Any exception during a check also stops polling, so a failure is
                                // recorded only once.
                                otpTimer.cancel();
                                FirebaseCrashlytics.getInstance().log(getTag());
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }
                    });
                }
            };
            // The first check runs with no delay, then once every 1000 ms until the Timer is
            // cancelled.
            otpTimer.schedule(doAsynchronousTask, 0, 1000);
        } catch (Exception e) {
            otpTimer.cancel();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so super is never called. Cancelling first stops the
        // polling before the activity finishes.
        otpTimer.cancel();
        finish();

    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops further posts to a destroyed activity. Dismissing the dialog keeps
        // a showing dialog from outliving its window.
        otpTimer.cancel();
        hideProgress();
        super.onDestroy();
    }


}
