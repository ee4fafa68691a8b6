/*
 * Shows the splash layout, waits until the device reports a connected network, then opens one of
 * three screens and closes itself. onCreate configures the image loader and logging, then starts a
 * one-shot timer whose task moves to the UI thread to test connectivity. When connected,
 * checkNetworkAndProceed cancels polling and calls navigateNext. When not connected, the
 * no-network panel is shown and a second timer repeats the check every two seconds. The settings
 * text and refresh image let the user open device settings or retry at once, and Back cancels both
 * timers before finishing.
 */
package com.almeza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.VolleyLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.config.Constants;
import com.almeza.language.LanguageSwitch;
import com.almeza.prefs.UserSession;
import com.almeza.secure.PinActivity;
import com.almeza.splash.SplashActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Splash check.
 */
public class SplashScreenActivity extends Activity {

    /**
     * Fires SplashCheckTask a single time; the task cancels this timer itself when it runs.
     */
    private Timer splashTimer;
    private SplashCheckTask splashTask;
    private UserSession sessionStore;
    private Context context;
    private TextView settingText;
    private ImageView refreshImage;
    /**
     * Created up front so checkNetworkAndProceed and onBackPressed can cancel it even when polling
     * never started. A cancelled java.util.Timer accepts no new tasks, so it serves for one
     * polling run per activity instance.
     */
    private Timer pollTimer = new Timer();
    private RelativeLayout noNetLayout;

    private static final String TAG = SplashScreenActivity.class.getSimpleName();

    static {
        // Runs once when the class loads and lets AppCompat inflate vector drawables from
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // ImageLoader is a process-wide singleton, so it is configured only on first use; later
        // visits to this screen keep the existing configuration.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
        // Debug logging for both Volley and the image loader follows the Constants.isFirstLaunch
        // flag.
        VolleyLog.DEBUG = Constants.isFirstLaunch;
        L.writeDebugLogs(Constants.isFirstLaunch);
        setContentView(R.layout.activity_splash);
        context = this;
        sessionStore = new UserSession(this);

        noNetLayout = (RelativeLayout) findViewById(R.id.no_net_connection_view);
        // Scheduled with no delay, but the check itself is posted from the timer thread to the UI
        // thread, so it cannot run until onCreate has returned and the listeners below are set.
        startSplashTimer();

        settingText = (TextView) findViewById(R.id.setting_internet);
        settingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingsDialog();
            }
        });

        refreshImage = (ImageView) findViewById(R.id.refersh);
        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryConnection();
            }
        });

    }


    private void startSplashTimer() {
        try {
            splashTimer = new Timer();
            splashTask = new SplashCheckTask();
            splashTimer.schedule(splashTask, 0);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Chooses the next screen from the stored session. A first launch goes to LanguageSwitch.
     * Otherwise a getKey3 value shorter than 3 characters opens PinActivity with keyTypeUpper set
     * to "0", and anything longer opens SplashActivity; for example "12" has length 2 and leads to
     * the PIN screen. Each branch calls finish, so Back does not return to the splash.
     */
    private void navigateNext() {
        try {
            if (sessionStore.isFirstTime()) {
                startActivity(new Intent(context, LanguageSwitch.class));
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                finish();
            } else {
                if (sessionStore.getKey3().length() < 3) {
                    Intent pinIntent = new Intent(context, PinActivity.class);
                    pinIntent.putExtra(Constants.keyTypeUpper, "0");
                    startActivity(pinIntent);
                    finish();
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                } else {

                    startActivity(new Intent(context, SplashActivity.class));
                    finish();
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    public void onClick(View view) {


    }


    /**
     * Reads the active network from ConnectivityManager. It returns false when there is no active
     * network, when that network is not connected, or when an exception is caught and reported.
     */
    private boolean isNetworkAvailable(SplashScreenActivity splashScreenActivity) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shared end point for the first check, every poll tick and the refresh button. pollTimer is
     * cancelled before navigateNext so no later tick starts the next screen a second time.
     */
    private void checkNetworkAndProceed() {
        try {
            if (isNetworkAvailable(this)) {
                pollTimer.cancel();
                navigateNext();
            } else {
                noNetLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    public void startPolling() {
        try {
            // startPolling is reached from the runOnUiThread block in SplashCheckTask, so this
            // handler is bound to the main thread and each tick's check runs where views may be
            // changed.
            final Handler handler = new Handler();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                checkNetworkAndProceed();
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().log(TAG);
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }
                    });
                }
            };
            // Checks at once and then every 2000 ms, until checkNetworkAndProceed or onBackPressed
            // cancels the timer.
            pollTimer.schedule(timerTask, 0, 2000);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * The only button opens the general system Settings screen, not a network page, and dismisses
     * the dialog first.
     */
    private void showSettingsDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
            builder.setTitle(getApplicationContext().getResources().getString(R.string.setting));
            builder.setMessage(getApplicationContext().getResources().getString(R.string.setting_enable));
            builder.setPositiveButton(getApplicationContext().getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
            builder.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Runs when the refresh image is tapped. When connected it hands over to
     * checkNetworkAndProceed, which tests again and navigates. Otherwise it shows a short toast
     * centred on screen and leaves any polling running.
     */
    public void retryConnection() {
        try {
            if (isNetworkAvailable(this)) {
                checkNetworkAndProceed();
            } else {
                Toast t = Toast.makeText(context, getApplicationContext().getResources().getString(R.string.no_network), Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * One-shot task for splashTimer. run() executes on the timer's own thread, so the network test
     * and all view changes are posted to the UI thread.
     */
    class SplashCheckTask extends TimerTask {

        public void run() {
            try {
                // Cancelling from inside the task ends the timer once this run returns.
                splashTimer.cancel();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (isNetworkAvailable(SplashScreenActivity.this
                        )) {
                            checkNetworkAndProceed();
                        } else {
                            noNetLayout.setVisibility(View.VISIBLE);
                            // Polling starts only from this branch, so a device that is online at
                            // the first check never creates the polling task.
                            startPolling();
                        }
                    }
                });
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops further ticks of both timers before closing, so no scheduled check runs after the user
     * leaves. super.onBackPressed is not called; finish closes the activity directly.
     */
    @Override
    public void onBackPressed() {
        if (splashTimer != null) {
            splashTimer.cancel();
        }
        pollTimer.cancel();
        finish();
    }


}
