/*
 * Runs the sign-in screen: it waits for a complete stored remote configuration, checks the
 * username and password fields, asks for runtime permissions and sends the login request. On
 * creation it resets the stored session. If the stored values are incomplete, it fetches Firebase
 * Remote Config into UserSession and keeps the buttons unclickable until every required value is
 * present; otherwise it sends the app config request at once. Both the app config and login
 * requests receive this activity as their ValueCallback, and onValue dismisses the progress dialog
 * and then opens the main screen, the OTP screen or an error dialog. UserSession holds the shared
 * state: remote values, the Firebase instance id and token, and the device id built at login are
 * written there and read back when requests are assembled.
 */
package com.almeza.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.almeza.R;
import com.almeza.callback.ValueCallback;
import com.almeza.api.AppConfigLoader;
import com.almeza.api.LoginManager;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.VersionInfo;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click listener for four views, its own handler for permission results
 * with request code 1, and the ValueCallback whose onValue receives server results.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback, ValueCallback {

    private EditText usernameInput;
    private EditText passwordInput;
    /**
     * These error labels sit under the matching inputs. Validation fills and shows them, and the
     * text watcher hides them when a field becomes blank.
     */
    private TextView passwordError;
    private TextView usernameError;
    private ImageView logo;
    private TextView logoText;
    private CoordinatorLayout coordinatorLayout;
    /**
     * This field is static, so the timestamp outlives a single activity instance. It starts at 0,
     * which makes the first back press only show the exit hint.
     */
    private static long lastBackPressTime;
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Key-value store for session state, remote configuration values and the device identifiers
     * that are read back when requests are built.
     */
    private UserSession preferenceStore;
    /**
     * Nothing in this class changes this flag, so every login call passes true.
     */
    private boolean loginFlag =true;
    private LookupHelper localDatabase;
    Context context;

    /**
     * Set to this activity in onCreate and handed to both loaders, so their results arrive at
     * onValue.
     */
    ValueCallback callback;
    /**
     * One dialog is reused for the login wait. attemptLogin shows it, and onValue or onDestroy
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    private Button loginButton;
    private String addressKey="address";
    /**
     * A fresh instance is published through AppData.versionInfo in onCreate, so other code reads
     * this same object.
     */
    private VersionInfo versionInfo;

    /**
     * Assigned only in fetchRemoteConfig. applyRemoteConfig reads it, so it must run after that
     * assignment.
     */
    private FirebaseRemoteConfig remoteConfig;

    /**
     * True while the password is masked. The show/hide click flips this flag together with the
     * field's input type.
     */
    private boolean passwordHidden =true;
    private TextView showHideText;
    private TextView eyeIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard closed on entry. focusAndShowKeyboard switches this to always-visible
        // when validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_login);
        context = this;
        callback = this;
        // Resets process-wide values held in Constants each time this screen is created.
        Constants.singleOption = null;
        Constants.isVerificationRequired = true;

        preferenceStore = new UserSession(getApplicationContext());
        localDatabase = new LookupHelper(getApplicationContext());
        // On every creation of this screen, overwrites the stored session with
        // Constants.logoutAction and two zero codes, clears the QR value and turns the first-time
        // flag off.
        preferenceStore.saveLoginSession(Constants.logoutAction,Constants.zeroCode,Constants.zeroCode);
        preferenceStore.setQr("");
        preferenceStore.setFirstTime(false);
        versionInfo = new VersionInfo();
        // Published globally so other screens read the same object created here.
        AppData.versionInfo=versionInfo;

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so it stays up until onValue or onDestroy hides it.
        progressDialog.setCancelable(false);
        coordinatorLayout =  findViewById(R.id.coordinator2);
        usernameInput = findViewById(R.id.input_username);
        usernameError = findViewById(R.id.errorinputUserName);
        passwordInput = findViewById(R.id.input_password);
        passwordError = findViewById(R.id.errorinputPassword);
        logo = findViewById(R.id.logo);
        logoText = findViewById(R.id.logo_text);
        loginButton= findViewById(R.id.btn_login);
        showHideText=findViewById(R.id.show_hide);
        eyeIcon=findViewById(R.id.eye);

        // All four clickable views send clicks to onClick, which switches on the view id.
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.show_hide_pw).setOnClickListener(this);
        findViewById(R.id.btn_forgot).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);

        try {
            // The return value is not used here. The call only prompts early for any missing
            // permission, and onClick checks again before login.
            checkPermissions();
            // Login stays disabled until the stored remote configuration is complete
            if(preferenceStore.getVersion().equals("4.5")||!preferenceStore.hasAllUserData()||!preferenceStore.hasAllParams()||!preferenceStore.hasSpaisaConfig()||!preferenceStore.hasEkoConfig()||!preferenceStore.isRblConfigComplete()||!preferenceStore.isIpayRegistrationComplete()||!preferenceStore.isMplanComplete() ||!preferenceStore.isClareRegistrationComplete() ){
                // While the fetch runs, the login, forgot and register buttons are unclickable.
                // applyRemoteConfig makes them clickable again only if the fetched values complete
                // the configuration.
                loginButton.setText(getResources().getString(R.string.fetching));
                loginButton.setClickable(false);
                findViewById(R.id.btn_forgot).setClickable(false);
                findViewById(R.id.btn_reg).setClickable(false);

                // The result arrives asynchronously in the listener set up by applyRemoteConfig,
                // not on return from this call.
                fetchRemoteConfig();
            }else {
                // The configuration is already complete, so the app config request is sent
                // straight away without waiting on a fetch.
                checkConnectionAndRequestStatus();
            }
            // Runs independently of the config fetch. Whenever it completes, the instance id and
            // token are stored for use in the login request.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    // On failure nothing is stored, so any id and token saved earlier stay in
                    // place.
                    if (!task.isSuccessful()) {
                        String msg = task.getException().getMessage();
                        if (Constants.isFirstLaunch) {
                            Log.w("TOKEN Failed", task.getException());
                        }
                        return;
                    }

                    // Get new Instance ID token
                    String token = task.getResult().getToken();
                    String id = task.getResult().getId();
                    // Logging of the token and id happens only while Constants.isFirstLaunch is
                    // true.
                    if (Constants.isFirstLaunch) {
                        Log.e("TOKEN", token);

                    }
                    if (Constants.isFirstLaunch) {
                        Log.e("id", id);

                    }
                    // The id later becomes the tail of the device id built in onClick, and the
                    // token is sent under the registration key in attemptLogin.
                    preferenceStore.setId(id);
                    preferenceStore.setRegistration(token);

                }
            });
            // The animations start only if nothing above threw, because an exception jumps
            // straight to the catch.
            startLogoAnimation();
            startLabelAnimation();
        }catch (Exception e){
            // Any failure during setup is printed and reported to Crashlytics. The activity stays
            // open with whatever was set up before the failure.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        // The watchers are attached outside the try, so live validation is set up even if setup
        // above failed.
        usernameInput.addTextChangedListener(new UserInputWatcher(usernameInput));
        passwordInput.addTextChangedListener(new UserInputWatcher(passwordInput));

    }

    /**
     * Animation for logo entry
     */

    private void startLogoAnimation() {
        try {
            // Loads the slide-in animation for the logo. A failure is only reported, and the logo
            // is left without animation.
            Animation a = AnimationUtils.loadAnimation(this, R.anim.slide_lefttime);
            logo.startAnimation(a);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Start animation of application text
     */

    private void startLabelAnimation() {
        try {
            // Same as the logo animation but for the label, with a separate slide-in resource.
            Animation a = AnimationUtils.loadAnimation(this, R.anim.slide_righttime);
            logoText.startAnimation(a);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onClick(View v) {

        try{
            Intent i;
            // Switches on the id of the clicked view; ids without a case do nothing.
            switch (v.getId()) {
                case R.id.btn_reg:
                    i = new Intent(context, RegisterActivity.class);
                    startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.btn_forgot:
                    i = new Intent(context, ForgotActivity.class);
                    startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.btn_login:
                    // The short-circuit order matters. A username error stops before the password
                    // check, and permissions are checked only once both fields pass. If a
                    // permission is missing, the system prompt appears and this click goes no
                    // further, so the user must tap login again.
                    if (validateUsername()&&validatePassword()&&checkPermissions()){
                        // The device id is the trimmed username followed by the stored instance
                        // id; for example, user userabcdef1 and id id42 give userabcdef1id42. It
                        // is saved before attemptLogin reads it back.
                        preferenceStore.setDeviceId(usernameInput.getText().toString().trim()+preferenceStore.getId());
                        attemptLogin();
                        // Hides the keyboard after the request is sent and restores the
                        // always-hidden mode that focusAndShowKeyboard may have switched.
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(passwordInput.getWindowToken(),0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                    break;

                case R.id.show_hide_pw:
                    // The password is currently masked, so this branch switches to the
                    // visible-password variation and darkens the label and eye icon.
                    if (passwordHidden) {
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        // The typeface is set again after each input type change, and the cursor
                        // moves to the end of the existing text.
                        passwordInput.setTypeface(null,Typeface.BOLD);
                        passwordInput.setSelection(passwordInput.getText().length());
                        passwordHidden =false;
                        showHideText.setText(getResources().getString(R.string.SHOW));
                        showHideText.setTextColor(Color.BLACK);
                        eyeIcon.setTextColor(Color.BLACK);
                    } else {
                        // The password is currently visible, so this branch masks it again and
                        // greys the label and eye icon.
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        passwordInput.setTypeface(null,Typeface.BOLD);
                        passwordInput.setSelection(passwordInput.getText().length());
                        passwordHidden =true;
                        showHideText.setText(getResources().getString(R.string.HIDE));
                        // #40000000 is black at about 25% alpha, which greys out the label and
                        // icon while the password is masked.
                        showHideText.setTextColor(Color.parseColor("#40000000"));
                        eyeIcon.setTextColor(Color.parseColor("#40000000"));

                    }

                    break;
            }
        }catch (Exception e){
            // Any failure in click handling is reported and the click is dropped.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * To validate username field is empty or too short
     * @return boolean true/false
     */

    private boolean validateUsername() {
        try {
            // The trimmed length decides the result. Length 0 gives the empty-field message, 1 to
            // 9 gives the too-short message, and 10 or more passes and hides the label; for
            // example, a 9-character id fails and a 10-character id passes.
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_userid));
                usernameError.setVisibility(View.VISIBLE);
                // Moves focus to the failing field and sets the keyboard to show.
                focusAndShowKeyboard(usernameInput);
                return false;
            }else if (usernameInput.getText().toString().trim().length()<=9) {
                usernameError.setText(getString(R.string.err_v_msg_userid));
                usernameError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(usernameInput);
                return false;
            }
            else {
                usernameError.setVisibility(View.GONE);
                return true;
            }
        }catch (Exception e){
            // An exception counts as invalid, so login is not attempted.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;

        }

    }

    /**
     * To validate password field is empty or not
     * @return boolean true/false
     */

    private boolean validatePassword() {
        try {
            // Only blankness after trimming is checked, so any password with a visible character
            // passes.
            if (passwordInput.getText().toString().trim().length() < 1) {
                passwordError.setText(getString(R.string.err_msg_password));
                passwordError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(passwordInput);
                return false;
            } else {
                return true;
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Request focus on view in validation error case and open keyboard
     * @param view View
     */

    private void focusAndShowKeyboard(View view) {
        // The soft input mode changes only when the view actually took focus; requestFocus returns
        // false for views that cannot take it.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }


    @Override
    public void onBackPressed() {
        try {
            // Two presses within 2000 ms exit. For example, a first press at t=10000 with a stored
            // time of 0 tests 2000 > 10000, which is false, so it shows the hint and stores 10000.
            // A press at 11500 tests 12000 > 11500, which is true, so the default back handling
            // runs.
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
            } else {
                Snackbar.make(coordinatorLayout, getString(R.string.exit), Snackbar.LENGTH_LONG).show();
            }
            // Updated on every press, exiting or not, so each hint starts a fresh two-second
            // window.
            lastBackPressTime = System.currentTimeMillis();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Sending request for login
     */

    private void attemptLogin() {
        try {
            // Without a connection nothing is sent and the progress dialog is not shown; the
            // no-connection dialog appears instead.
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // Shown before the request is handed off; onValue dismisses it.
                showProgress();
                Map<String, String> params = new HashMap<>();
                // Parameter names come from the session store rather than literals, so the request
                // uses whatever names are stored there. The values are the trimmed field text and
                // device data saved earlier.
                params.put(preferenceStore.getUserId(), usernameInput.getText().toString().trim());
                params.put(preferenceStore.getPassword(), passwordInput.getText().toString().trim());
                // The device id saved in onClick is sent under the key returned by getIpAddress.
                params.put(preferenceStore.getIpAddress(),preferenceStore.getDeviceId());
                params.put(preferenceStore.getLocation(),preferenceStore.getDeviceLocation());
                // Sends whatever token the instance-id listener has stored by this point.
                params.put(preferenceStore.getReg(),preferenceStore.getRegistration());

                params.put(preferenceStore.getFormat(),preferenceStore.getJsonFile());
                // The endpoint joins the stored domain, version segment and login path with no
                // separator added, so any slashes must already be part of the stored pieces.
                String url = preferenceStore.getDomain()+preferenceStore.getV5()+preferenceStore.getUserLogins();
                // Username and password are passed both directly and inside params, and the
                // callback routes the reply to onValue.
                LoginManager.getInstance(getApplicationContext()).login(callback,usernameInput.getText().toString().trim(), passwordInput.getText().toString().trim(),loginFlag, url,params);

            }else {
                // Both button listeners are empty, so choosing either takes no further action; the
                // user taps login again once connected.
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
                                /*Do-Nothing*/
                            }

                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                /*Do-Nothing*/
                            }

                        })
                        .build();
            }
        }catch (Exception e){
            // Errors are reported to Crashlytics and not rethrown.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
    /**
     * Sends the app config request to the server
     */

    private void checkConnectionAndRequestStatus() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                // Only the format parameter is sent. The endpoint joins the stored domain, version
                // segment and settings path.
                Map<String, String> params = new HashMap<>();
                params.put(preferenceStore.getFormat(),preferenceStore.getJsonFile());

                String url =preferenceStore.getDomain()+preferenceStore.getV5()+preferenceStore.getUserChangeSetting();
                // Passes the same callback as login, so whatever code this request reports is
                // handled by onValue's branches too.
                AppConfigLoader.getInstance(context).sendRequest(callback,url,params);
            }  else {
                // Offline path that shows the same no-connection dialog as attemptLogin, with
                // empty button listeners.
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
                                /*Do-Nothing*/
                            }

                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                /*Do-Nothing*/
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
    /**
     * Handles every result delivered to callback from either request. resultCode is compared
     * case-sensitively against four fixed strings.
     */
    @Override
    public void onValue(String resultCode, String result) {
        try {
            // Dismissed first, so the wait dialog never stays over the next screen or an error
            // dialog; the isShowing guard makes this a no-op after the app config request.
            hideProgress();

            // A null resultCode throws here and is caught below, so nothing is shown.
            if (resultCode.equals("SUCCESS")){
                Intent k = new Intent(this, CustomMain.class);
                startActivity(k);
                // finish removes this screen from the back stack, so pressing back on the main
                // screen does not return to login.
                finish();
                ((android.app.Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }else if (resultCode.equals("LOGINOTP")){
                // LOGINOTP opens the OTP screen and also finishes this one.
                Intent k = new Intent(this, OTPActivity.class);
                startActivity(k);
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (resultCode.equals("FAILED")) {
                // FAILED shows a red dialog whose title is the code itself and whose body is the
                // result text.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(resultCode)
                        .setMessage(result)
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
                                /*Do-Nothing*/
                            }

                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                /*Do-Nothing*/
                            }

                        })
                        .build();
            } else if (resultCode.equals("ERROR")) {
                // ERROR shows the amber oops dialog with the result text, which looks the same as
                // the fallback branch below.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(result)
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
                                /*Do-Nothing*/
                            }

                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                /*Do-Nothing*/
                            }

                        })
                        .build();

            }  else {
                // Any other code lands here, including an empty string.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(result)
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
                                /*Do-Nothing*/
                            }

                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                /*Do-Nothing*/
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

    /**
     * Shows a progress dialog
     */

    private void showProgress() {
        // Guarded by isShowing, so a second call while the dialog is up does nothing; hideProgress
        // mirrors this.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Hides a progress dialog
     */

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before super.onDestroy so it is not left attached to a destroyed
        // window.
        hideProgress();
        super.onDestroy();
    }
    /**
     * One instance per input field; the stored view's id selects which field to validate after
     * each edit.
     */
    private class UserInputWatcher implements TextWatcher {
        private View view;
        private UserInputWatcher(View view) {
            this.view = view;
        }

        /**
         * Validate entry on fly
         * @param editable Editable
         */

        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_password:
                        // Validation runs live only on non-blank text. Clearing the field hides
                        // the error instead of showing the empty-field message.
                        if (!passwordInput.getText().toString().trim().isEmpty()) {
                            validatePassword();
                        } else
                            passwordError.setVisibility(View.GONE);
                        break;
                    case R.id.input_username:
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            // Every edit repeats the length check, so the too-short message shows
                            // until the tenth trimmed character and then disappears. A failure
                            // also requests focus and the keyboard.
                            validateUsername();
                        } else
                            usernameError.setVisibility(View.GONE);
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        /**
         * These two TextWatcher callbacks are empty; only afterTextChanged does work.
         */
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        public void onTextChanged(CharSequence s, int start, int before, int count) { }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 1, the code checkPermissions uses, is handled.
        if (requestCode == 1) {
            try{
                // Every permission starts as granted and is overwritten by the reported result, so
                // one absent from the arrays counts as granted. For example, the empty arrays
                // delivered after a cancelled prompt lead to no snackbar.
                Map<String,Integer> values = new HashMap<>();
                values.put(Manifest.permission.READ_PHONE_STATE,PackageManager.PERMISSION_GRANTED);
                values.put(Manifest.permission.READ_CONTACTS,PackageManager.PERMISSION_GRANTED);
                values.put(Manifest.permission.CALL_PHONE,PackageManager.PERMISSION_GRANTED);
                values.put(Manifest.permission.ACCESS_FINE_LOCATION,PackageManager.PERMISSION_GRANTED);
                values.put(Manifest.permission.ACCESS_COARSE_LOCATION,PackageManager.PERMISSION_GRANTED);
                // Indexes both arrays in step; the platform supplies them with equal length.
                for (int z =0;z<permissions.length;z++){
                    values.put(permissions[z],grantResults[z]);
                }
                // If any one of the five is still not granted, an indefinite snackbar with a
                // settings action appears.
                if (values.get(Manifest.permission.READ_PHONE_STATE)!=PackageManager.PERMISSION_GRANTED||
                        values.get(Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED||
                        values.get(Manifest.permission.READ_CONTACTS)!=PackageManager.PERMISSION_GRANTED||
                        values.get(Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED||
                        values.get(Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED){
                    Snackbar.make(coordinatorLayout, getString(R.string.deny), Snackbar.LENGTH_INDEFINITE).setAction("Show", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens this app's system settings page, where the user can grant
                            // permissions by hand.
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
                        }
                    }).show();
                }


            }catch (Exception e){
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }

        }


    }

    /**
     * Checks for runtime permission
     * @return boolean
     */

    private boolean checkPermissions() {
        try {
            // Below API 23 permissions are granted at install time, so this returns true without
            // any check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Tests each permission in turn. The first missing one triggers a request for all
                // five with code 1 and returns false, so the result is true only when all five are
                // granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(LoginActivity.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS  , Manifest.permission.CALL_PHONE,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            1);
                    // The request is asynchronous. False here means the caller must stop for now,
                    // not that the user refused.
                    return false;
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(LoginActivity.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS  , Manifest.permission.CALL_PHONE,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            1);
                    return false;
                }
                else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(LoginActivity.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS  , Manifest.permission.CALL_PHONE,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            1);
                    return false;
                }
                else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(LoginActivity.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS  , Manifest.permission.CALL_PHONE,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            1);
                    return false;
                }
                else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(LoginActivity.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS  , Manifest.permission.CALL_PHONE,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            1);
                    return false;
                }else {
                    return true;

                }


            } else {
                return true;
            }

        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // A failure counts as not granted, which blocks login.
            return false;
        }
    }


    /**
     * Fetch remote parameters from firebase
     */

    private void fetchRemoteConfig() {
        try {
            // Stored in the field so applyRemoteConfig can fetch from the same instance.
            remoteConfig = FirebaseRemoteConfig.getInstance();
            // Developer mode follows Constants.isFirstLaunch, and applyRemoteConfig then uses a
            // zero cache expiration.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(Constants.isFirstLaunch).build();
            remoteConfig.setConfigSettings(configSettings);
            // Defaults are seeded from the values already stored, so a key missing remotely or a
            // failed fetch writes the current value back unchanged.
            HashMap<String, Object> defaultConfigMap = new HashMap<>();
            defaultConfigMap.put(Constants.keyAuthToken, preferenceStore.getAuth());
            defaultConfigMap.put(Constants.keyApiKey, preferenceStore.getKey());
            defaultConfigMap.put(Constants.keyVersion, preferenceStore.getVersion());
            defaultConfigMap.put(Constants.domainConfigKey, preferenceStore.getDomain());
            defaultConfigMap.put(Constants.apiVersionV5,preferenceStore.getV5());
            defaultConfigMap.put(Constants.billType, preferenceStore.getBill());
            defaultConfigMap.put(Constants.dthConnType,preferenceStore.getDthConn());
            // These keys have no stored fallback here and default to empty strings.
            defaultConfigMap.put(Constants.devHitType,"");
            defaultConfigMap.put(Constants.devParamKey,"");
            defaultConfigMap.put(Constants.providerSpaisa,"");
            defaultConfigMap.put(Constants.providerEko,"");
            defaultConfigMap.put(Constants.providerRbl,"");
            defaultConfigMap.put(Constants.providerClare,"");
            defaultConfigMap.put(Constants.providerIpay,"");
            defaultConfigMap.put(Constants.mplanUrlKey,preferenceStore.getMplanUrl());
            defaultConfigMap.put(Constants.mplanCircleKey,preferenceStore.getMplanCircle());
            defaultConfigMap.put(Constants.mplanOperatorKey,preferenceStore.getMplanOp());
            defaultConfigMap.put(Constants.mplanDthOperatorKey,preferenceStore.getMplanDthOp());

            // Defaults are set before fetching because applyRemoteConfig falls back to them for
            // any key without a fetched value.
            remoteConfig.setDefaults(defaultConfigMap);
            if (Holders.networkClient.isConnected(context)) {
                applyRemoteConfig();

            } else {
                // Offline path that shows only a toast. The buttons stay unclickable under the
                // fetching label set in onCreate.
                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();

            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Fetch remote parameters and store them in preferences
     */

    private void applyRemoteConfig() {
        try {
            // The cache lifetime comes from Constants, and developer mode forces 0 so each fetch
            // skips the cache.
            long expiration = Constants.cacheTimeoutSeconds;
            if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                expiration = 0;
            }
            // The listener is bound to this activity, so the Tasks API removes it if the activity
            // stops before the fetch completes.
            remoteConfig.fetch(expiration).addOnCompleteListener(this, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        // Fetched values reach getString only after activation. A failed fetch
                        // skips this, and the lines below read the previously activated values or
                        // the defaults.
                        remoteConfig.activateFetched();
                    } else {
                        FirebaseCrashlytics.getInstance().recordException(new Exception(Constants.keyVersion));

                    }
                    // Runs after success and failure alike, copying every key into UserSession.
                    preferenceStore.setAuth(remoteConfig.getString(Constants.keyAuthToken));
                    preferenceStore.setKey2(remoteConfig.getString(Constants.keyApiKey));
                    preferenceStore.setVersion(remoteConfig.getString(Constants.keyVersion));
                    preferenceStore.setDomain(remoteConfig.getString(Constants.domainConfigKey));
                    preferenceStore.setV5(remoteConfig.getString(Constants.apiVersionV5));
                    preferenceStore.setBill(remoteConfig.getString(Constants.billType));
                    preferenceStore.setDthConn(remoteConfig.getString(Constants.dthConnType));
                    preferenceStore.saveUserData(remoteConfig.getString(Constants.devHitType));
                    preferenceStore.storeParams(remoteConfig.getString(Constants.devParamKey));
                    preferenceStore.saveSpaisaConfig(remoteConfig.getString(Constants.providerSpaisa));
                    preferenceStore.saveEkoConfig(remoteConfig.getString(Constants.providerEko));
                    preferenceStore.saveRblConfig(remoteConfig.getString(Constants.providerRbl));
                    preferenceStore.saveClareDetails(remoteConfig.getString(Constants.providerClare));
                    preferenceStore.saveIpayConfig(remoteConfig.getString(Constants.providerIpay));
                    preferenceStore.saveMplanUrls(remoteConfig.getString(Constants.mplanUrlKey));
                    preferenceStore.setMplanCircle(remoteConfig.getString(Constants.mplanCircleKey));
                    preferenceStore.setMplanOp(remoteConfig.getString(Constants.mplanOperatorKey));
                    preferenceStore.setMplanDthOp(remoteConfig.getString(Constants.mplanDthOperatorKey));

                    // Mirrors the condition in onCreate, inverted. The stored version must differ
                    // from 4.5 and every completeness test must pass before login is enabled.
                    if(!preferenceStore.getVersion().equals("4.5")&&preferenceStore.hasAllUserData()&&preferenceStore.hasAllParams()&&preferenceStore.hasSpaisaConfig()&&preferenceStore.hasEkoConfig()&&preferenceStore.isRblConfigComplete()&&preferenceStore.isIpayRegistrationComplete()&&preferenceStore.isClareRegistrationComplete()&&preferenceStore.isMplanComplete() ) {
                        loginButton.setText(getResources().getString(R.string.btn_login));
                        loginButton.setClickable(true);
                        findViewById(R.id.btn_forgot).setClickable(true);
                        findViewById(R.id.btn_reg).setClickable(true);
                        // Once login is enabled, the app config request follows immediately, as on
                        // the already-complete path in onCreate.
                        checkConnectionAndRequestStatus();
                    } else {
                        // The configuration is still incomplete after the fetch, so the login
                        // button shows the retry message and all three buttons stay unclickable.
                        loginButton.setText(getResources().getString(R.string.something_try));
                        loginButton.setClickable(false);
                        findViewById(R.id.btn_forgot).setClickable(false);
                        findViewById(R.id.btn_reg).setClickable(false);

                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Request code 100 with RESULT_OK re-runs the permission check, prompting again for
            // anything still missing. Other codes and results are ignored.
            if (requestCode == 100) {
                if (resultCode == Activity.RESULT_OK) {
                    checkPermissions();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
