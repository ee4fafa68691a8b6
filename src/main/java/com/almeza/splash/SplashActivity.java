/*
 * Shows a full-screen splash screen and then picks where the user goes next. On Marshmallow and
 * later it asks for phone-state, contacts and call permissions one at a time. If the stored
 * session passes a long chain of completeness checks, it logs in again with the saved credentials.
 * Otherwise it waits a fixed delay and opens the login screen. The silent login reports back
 * through onValue, which opens the main, profile, OTP or login screen. The timer and its task are
 * created in onCreate and cancelled on back press or destroy, and most steps catch every exception
 * and report it to Crashlytics instead of crashing.
 */
package com.almeza.splash;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.nineoldandroids.animation.ObjectAnimator;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.activity.CustomMain;
import com.almeza.activity.LoginActivity;
import com.almeza.activity.OTPActivity;
import com.almeza.activity.ProfileActivity;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.font.RobotoTextView;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.callback.ValueCallback;
import com.almeza.api.LoginManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.ImageLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Splash activity
 */
public class SplashActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, ValueCallback {
    /**
     * Used as the Crashlytics log message in every catch block of this class, so recorded
     * exceptions can be traced to the splash screen.
     */
    private static final String logTag = SplashActivity.class.getSimpleName();
    /**
     * Only pendingTimer is created with the object; timer stays null until onCreate assigns it,
     * which is why onBackPressed null-checks it.
     */
    private Timer timer, pendingTimer = new Timer();
    /**
     * A TimerTask can be scheduled only once, so onCreate builds a fresh one each time the
     * activity is created.
     */
    private SplashTimerTask timerTask;
    private ImageView logo, backgroundImage;
    private TextView loadingText;
    private RobotoTextView versionText;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Holds this activity; it is cast back to Activity for finish and overridePendingTransition
     * calls.
     */
    private Context context;
    private UserSession prefs;
    /**
     * Set to this activity and passed to LoginManager, so the login result arrives in onValue.
     */
    ValueCallback listener;
    /**
     * Holds the most recent alpha animator; each fade call replaces it.
     */
    ObjectAnimator fadeAnimator;
    private LookupHelper localDatabase;

    /**
     * Called when the activity is starting. Sets up the splash screen layout here
     *
     * @param state contains the activity state from its previous instance
     */
    @Override
    protected void onCreate(Bundle state) {
        // Window features must be requested before setContentView, otherwise Android throws, so
        // these two calls come first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(state);
        setContentView(R.layout.abc_android_loading);
        context = this;
        listener = this;
        prefs = new UserSession(getApplicationContext());
        localDatabase = new LookupHelper(getApplicationContext());
        prefs.setOp("true");
        coordinatorLayout = findViewById(R.id.coordinator1);
        backgroundImage = findViewById(R.id.ken_burns_images);
        try {
            // The background is loaded only when getImage is "true" and getImg is non-null,
            // non-empty and not "NO"; a null from getImage throws here, the catch records it, and
            // the layout's own image stays.
            if (prefs.getImage().equals("true")
                    && prefs.getImg() != null
                    && !prefs.getImg().equals("")
                    && !prefs.getImg().equals("NO")
                    && prefs.getImg() != null) {
                // The identifier is the stored domain with the image name appended directly, with
                // no separator added.
                final String imageNameIdentifier = prefs.getDomain() + prefs.getImg();
                ImageLoader.load(backgroundImage, imageNameIdentifier, null);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // If the view lookup or package lookup fails, the version label keeps whatever text the
        // layout gives it and startup continues.
        try {
            logo = findViewById(R.id.logo);
            loadingText = findViewById(R.id.loading);
            versionText = findViewById(R.id.splash_version);
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionText.setText(Constants.versionTagPrefix + pinfo.versionName);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // The task runs on the timer's own background thread once Constants.splashDelayMillis has
        // passed, and only if one of the branches below schedules it.
        timer = new Timer();
        timerTask = new SplashTimerTask();
        try {
            // Marshmallow permissions
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Permissions are checked in the order phone state, contacts, call phone, and only
                // the first missing one is requested, always with request code 1, which
                // onRequestPermissionsResult matches; the indefinite Snackbar stays up behind the
                // system dialog.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(coordinatorLayout, getString(R.string.permission), Snackbar.LENGTH_INDEFINITE).show();
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_PHONE_STATE
                    }, 1);
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(coordinatorLayout, getString(R.string.permission), Snackbar.LENGTH_INDEFINITE).show();
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_CONTACTS
                    }, 1);
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(coordinatorLayout, getString(R.string.permission), Snackbar.LENGTH_INDEFINITE).show();
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.CALL_PHONE
                    }, 1);
                } else if (prefs.getDeviceId() != null && !prefs.getDeviceId().equals("0") && prefs.getUserLogin() != null && prefs.getUserLogin().length() > 0 && prefs.getUserLogin().equals("login") && prefs.hasAllUserData() && prefs.hasAllParams() && prefs.hasSpaisaConfig() && prefs.hasEkoConfig() && prefs.isRblConfigComplete() && prefs.isIpayRegistrationComplete() && prefs.isMplanComplete() && prefs.isClareRegistrationComplete()) {
                    prefs.setDeviceId(prefs.getUserName() + prefs.getId());
                    sendLoginRequest();
                    playTransitionAnimations();
                } else {
                    // When the session is incomplete, SplashTimerTask opens login after the delay
                    // while the intro animations play.
                    timer.schedule(timerTask, Constants.splashDelayMillis);
                    startIntroAnimations();
                }
            } else {
                // Below Marshmallow, permissions are granted at install time, so only the session
                // check runs, with the same two outcomes as above.
                if (prefs.getDeviceId() != null && !prefs.getDeviceId().equals("0") && prefs.getUserLogin() != null && prefs.getUserLogin().length() > 0 && prefs.getUserLogin().equals("login") && prefs.hasAllUserData() && prefs.hasAllParams() && prefs.hasSpaisaConfig() && prefs.hasEkoConfig() && prefs.isRblConfigComplete() && prefs.isIpayRegistrationComplete() && prefs.isMplanComplete() && prefs.isClareRegistrationComplete()) {
                    prefs.setDeviceId(prefs.getUserName() + prefs.getId());
                    sendLoginRequest();
                    playTransitionAnimations();
                } else {
                    timer.schedule(timerTask, Constants.splashDelayMillis);
                    startIntroAnimations();
                }
            }
        } catch (Exception e) {
            // Any exception in the permission or session checks falls back to the delayed login
            // path.
            timer.schedule(timerTask, Constants.splashDelayMillis);
            startIntroAnimations();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Starts the logo animation and fades in the loading text
     */
    private void startIntroAnimations() {
        // Each inner method catches its own exceptions, so a failure in the logo animation does
        // not stop the text fade.
        try {
            animateLogoIn();
            fadeInLoadingText();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Logo dance function
     */
    private void animateLogoIn() {
        try {
            // If the logo view was not found, startAnimation throws on null and the catch below
            // records it.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.error_x_in);
            logo.startAnimation(animation);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fades in the loading text on the splash screen
     */
    private void fadeInLoadingText() {
        try {
            // Animates alpha from 0 to 1 over 800 ms after a 100 ms delay, so the text is fully
            // visible about 900 ms after this call.
            fadeAnimator = ObjectAnimator.ofFloat(loadingText, "alpha", new float[]{0F, 1F});
            fadeAnimator.setDuration(800);
            fadeAnimator.setStartDelay(100);
            fadeAnimator.start();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Plays the logo and loading text animations while the login request runs
     */
    private void playTransitionAnimations() {
        // Runs while the login request from sendLoginRequest is in flight, so the screen animates
        // until onValue navigates away.
        try {
            animateLogoOut();
            fadeOutLoadingText();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Logo dance function
     */
    private void animateLogoOut() {
        try {
            // Loads the same animation resource that animateLogoIn uses.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.error_x_in);
            logo.startAnimation(animation);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fades in the loading text on the splash screen
     */
    private void fadeOutLoadingText() {
        try {
            // Runs the same 0-to-1 alpha animation as fadeInLoadingText, 800 ms long after a 100
            // ms delay.
            fadeAnimator = ObjectAnimator.ofFloat(loadingText, "alpha", new float[]{0F, 1F});
            fadeAnimator.setDuration(800);
            fadeAnimator.setStartDelay(100);
            fadeAnimator.start();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Destroys splash screen
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a still-pending SplashTimerTask from opening login after this
        // activity is gone; pendingTimer is cancelled alongside it.
        timer.cancel();
        pendingTimer.cancel();
    }

    /**
     * Navigates user to login activity
     */
    public void navigateToLogin() {
        try {
            // Called from the timer task, after a permission grant, and on failed or error login
            // results. The transition is set right after finish so the slide animations apply to
            // this exit.
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            ((Activity) context).finish();
            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * On back button click call back
     */
    @Override
    public void onBackPressed() {
        // Cancelling the timer before finishing stops the delayed navigation from opening login
        // after the user has backed out.
        if (timer != null) {
            timer.cancel();
        }
        finish();
    }

    /**
     * Sends a login request with the saved credentials, or shows a no-internet dialog
     */
    private void sendLoginRequest() {
        try {
            // The login request is sent only when the network client reports a connection;
            // otherwise a non-cancelable warning dialog is shown and nothing here navigates away.
            if (Holders.networkClient.isConnected(getApplicationContext())) {
                // Both the keys and the values come from stored preferences. If two getters return
                // the same key, the later put replaces the earlier value.
                Map<String, String> requestMap = new HashMap<>();
                requestMap.put(prefs.getUserId(), prefs.getUserName());
                requestMap.put(prefs.getPassword(), prefs.getUserPass());
                requestMap.put(prefs.getIpAddress(), prefs.getDeviceId());
                requestMap.put(prefs.getReg(), prefs.getRegistration());
                requestMap.put(prefs.getFormat(), prefs.getJsonFile());
                // The endpoint is the domain, getV5 and getUserLogins joined directly; the result
                // comes back to onValue through listener.
                LoginManager.getInstance(getApplicationContext()).login(listener, prefs.getUserName(), prefs.getUserPass(), true, prefs.getDomain() + prefs.getV5() + prefs.getUserLogins(), requestMap);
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
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }



    /**
     * Routes on the result type. A null type throws and is caught below. Any type other than the
     * four handled leaves the splash on screen. When both getCheckGst and getForceGst are "true",
     * the Aadhaar and PAN values decide between the main and profile screens; otherwise the main
     * screen opens.
     */
    @Override
    public void onValue(String type, String message) {
        try {
            if (type.equals("SUCCESS")) {
                if (prefs.getCheckGst().equals("true") && prefs
                        .getForceGst().equals("true")) {
                    // With validation set to "true", both Aadhaar and PAN must be non-empty to
                    // reach CustomMain. For example, an empty Aadhaar opens ProfileActivity with a
                    // true flag keyed by getPanCardNo.
                    if (prefs.getAadhaarAndPanValidation().equals("true")) {
                        if ((!prefs.getAadhaarNumber().equals("") && prefs.getAadhaarNumber().length() >= 1) && prefs.getPanCard().length() >= 1 && !prefs.getPanCard().equals("")) {
                            startActivity(new Intent(this, CustomMain.class));
                            finish();
                        } else {
                            Intent intent = new Intent(context, ProfileActivity.class);
                            intent.putExtra(prefs.getPanCardNo(), true);
                            ((Activity) context).startActivity(intent);
                            finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    } else {
                        // With validation not "true", the profile screen opens only when both
                        // Aadhaar and PAN are empty. For example, Aadhaar set and PAN empty goes
                        // to CustomMain.
                        if ((prefs.getAadhaarNumber().equals("") && prefs.getAadhaarNumber().length() < 1) && prefs.getPanCard().length() < 1 && prefs.getPanCard().equals("")) {
                            Intent intent = new Intent(context, ProfileActivity.class);
                            intent.putExtra(prefs.getPanCardNo(), true);
                            ((Activity) context).startActivity(intent);
                            finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else {
                            startActivity(new Intent(this, CustomMain.class));
                            finish();
                        }
                    }
                } else {
                    startActivity(new Intent(this, CustomMain.class));
                    finish();
                }
            } else if (type.equals("LOGINOTP")) {
                // An OTP result opens the OTP screen and closes the splash with the same slide
                // transition used for login.
                startActivity(new Intent(this, OTPActivity.class));
                finish();
                overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (type.equals("FAILED")) {
                // FAILED and ERROR are handled the same way, both sending the user to the login
                // screen.
                navigateToLogin();
            } else if (type.equals("ERROR")) {
                navigateToLogin();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // Any exception while routing, including a null preference value, sends the user to
            // login so the splash does not stay stuck.
            navigateToLogin();
        }
    }

    /**
     * Callback received when a permissions request has been completed
     *
     * @param requestCode  the code passed to requestPermissions
     * @param permissions  The requested permissions. Never null.
     * @param grantResults the grant results for the requested permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 1 is handled, matching all three requests made in onCreate.
        if (requestCode == 1) {
            try {
                // The map starts with all three permissions marked granted, and the callback's
                // results overwrite their entries. A permission absent from this result counts as
                // granted, so granting the one permission just requested leads straight to login.
                // For example, if only READ_CONTACTS is requested and denied, contacts reads
                // denied and the Snackbar shows; the others are checked again on the next launch.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for all three permissions
                if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    navigateToLogin();
                } else {
                    // Permission Denied
                    Snackbar.make(coordinatorLayout, getString(R.string.deny), Snackbar.LENGTH_INDEFINITE).setAction("Show", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens this app's system settings page so the user can grant the
                            // denied permission by hand; the Snackbar stays until then.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    }).show();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(logTag);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * After the splash delay, cancels the timer and navigates to the login screen
     */
    class SplashTimerTask extends TimerTask {
        /**
         * Timer runs tasks on a background thread, so the work is posted to the UI thread before
         * touching the activity. The timer is cancelled inside so it runs no further tasks.
         */
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timer.cancel();
                    // Opens login whether or not the intro animations have finished.
                    navigateToLogin();
                }
            });
        }
    }
}
