/*
 * Shows a settings screen with two actions: opening ForgotMpinActivity, and a confirmed reset that
 * clears the app cache and then ends the process. The toolbar arrow and the system back key both
 * start CustomMain and finish this screen instead of simply popping it. The reset path runs a
 * timer that ticks once a second and counts its ticks in tickCount on the UI thread. When the
 * count reaches 15, the activity finishes and the process exits.
 */
package com.almeza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.config.Constants;
import com.almeza.network.AppController;
import com.almeza.secure.ForgotMpinActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = SettingsActivity.class.getSimpleName();
    Context context;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    /**
     * Counts timer ticks after a confirmed reset. It is read and incremented only inside
     * runOnUiThread, so the timer thread never touches it directly.
     */
    int tickCount = 0;

    // Allows vector drawables to be loaded from resources
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_settings);
        context = this;
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the back key cannot dismiss the wait dialog during the countdown.
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_settings));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the same path as onBackPressed, so either way of going back lands on
                // CustomMain with this screen finished.
                Intent i = new Intent(context, CustomMain.class);
                startActivity(i);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            }
        });
        findViewById(R.id.reset).setOnClickListener(this);
        findViewById(R.id.forgot_pin).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.forgot_pin:
                    Intent intent = new Intent(context, ForgotMpinActivity.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                case R.id.reset:
                    // Nothing is cleared until the user confirms. The negative callback is empty,
                    // so cancelling does nothing beyond what the dialog itself does.
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(getString(R.string.are))
                            .setMessage(getString(R.string.are_yo_sure_you_want_to_delete))
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(Constants.colorAmber))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                    progressDialog.setMessage(getString(R.string.please_wait_loading));
                                    showProgress();
                                    // The cache is cleared first, while the wait dialog is up. The
                                    // countdown that follows keeps the dialog showing until the
                                    // exit.
                                    AppController.getInstance().clearAppCache();

                                    // Closes the app after about 15 seconds
                                    final Timer timer = new Timer();
                                    // Ticks start at once and repeat every 1000 ms. The tick at 0
                                    // s sees 0 and raises it to 1. The tick at about 15 s sees 15,
                                    // then cancels the timer, hides the dialog, finishes and
                                    // exits, so 16 ticks run in all.
                                    timer.scheduleAtFixedRate(new TimerTask() {
                                        @Override
                                        public void run() {
                                            // TimerTask runs on the Timer's own background thread,
                                            // but the dialog and finish must be handled on the
                                            // main thread, hence the post.
                                            SettingsActivity.this.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (tickCount == 15) {
                                                        timer.cancel();
                                                        hideProgress();
                                                        ((Activity) context).finish();
                                                        // Ends the whole process with status 0, not just
                                                        // this activity.
                                                        System.exit(0);
                                                    }
                                                    tickCount++;
                                                }
                                            });
                                        }
                                    }, 0, 1000);
                                }
                            })
                            .setNegativeListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .build();
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The guard stops a second show call while the dialog is already up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Instead of returning to whichever screen opened settings, back starts CustomMain and
     * finishes this one.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(context, CustomMain.class);
        startActivity(i);
        ((Activity) context).finish();
        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
    }
}
