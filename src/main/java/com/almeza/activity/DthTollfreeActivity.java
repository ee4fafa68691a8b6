/*
 * Lists customer-care phone numbers and places a call when one of the numbered views is tapped.
 * onCreate registers twelve views with the activity as their click listener. onClick checks
 * permission through hasCallPermission before each call, and starts a direct ACTION_CALL to the
 * matching fixed number only when that check returns true.
 */
package com.almeza.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.prefs.UserSession;

/**
 * The activity is its own click listener, so one switch in onClick maps every registered view to
 * its number.
 */
public class DthTollfreeActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = DthTollfreeActivity.class.getSimpleName();

    Context context;

    private UserSession session;
    private Toolbar toolbar;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The layout must contain all twelve ids registered below, or findViewById returns null
        // and setOnClickListener throws during onCreate.
        setContentView(R.layout.activity_dthtollfree);

        context = this;
        session = new UserSession(getApplicationContext());

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_tollfree));
        setSupportActionBar(toolbar);
        // Shows the up arrow in the toolbar; the back key is handled separately in onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Views are registered in pairs, two numbers per provider row, and each id has its own
        // case in onClick.
        findViewById(R.id.airteldth_one).setOnClickListener(this);
        findViewById(R.id.airteldth_two).setOnClickListener(this);
        findViewById(R.id.bigtv_one).setOnClickListener(this);
        findViewById(R.id.bigtv_two).setOnClickListener(this);
        findViewById(R.id.dishtv_one).setOnClickListener(this);
        findViewById(R.id.dishtv_two).setOnClickListener(this);
        findViewById(R.id.videocon_one).setOnClickListener(this);
        findViewById(R.id.videocon_two).setOnClickListener(this);
        findViewById(R.id.sundirect_one).setOnClickListener(this);
        findViewById(R.id.sundirect_two).setOnClickListener(this);
        findViewById(R.id.tatasky_one).setOnClickListener(this);
        findViewById(R.id.tatasky_two).setOnClickListener(this);
    }

    /**
     * Returns true when a direct call may be placed. From API 23 on, a missing CALL_PHONE grant
     * shows a toast and returns false without asking for the permission. Below API 23 the
     * permission comes with install, so the method returns true.
     */
    private boolean hasCallPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, context.getString(R.string.call), Toast.LENGTH_LONG).show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Reached only when the check itself throws; failing closed means no call is attempted.
        return false;
    }

    @Override
    public void onClick(View v) {
        try {
            // Every case has the same shape: check permission, build the intent, start it. Adding
            // a number means adding a view id above and a matching case here.
            switch (v.getId()) {
                case R.id.airteldth_one:
                    if (hasCallPermission()) {
                        // ACTION_CALL places the call without the dialer confirmation step, which
                        // is why the CALL_PHONE check must come first; without the grant,
                        // startActivity would throw a SecurityException.
                        Intent i = new Intent(Intent.ACTION_CALL);
                        i.setData(Uri.parse("tel:" + "12150"));
                        // Needed because the call is started through the stored context field
                        // rather than directly from the activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    break;
                case R.id.airteldth_two:
                    if (hasCallPermission()) {
                        Intent i = new Intent(Intent.ACTION_CALL);
                        i.setData(Uri.parse("tel:" + "18605006500"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    break;
                case R.id.bigtv_one:
                    if (hasCallPermission()) {
                        Intent i = new Intent(Intent.ACTION_CALL);
                        i.setData(Uri.parse("tel:" + "18002009001"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    break;
                case R.id.bigtv_two:
                    if (hasCallPermission()) {
                        Intent i = new Intent(Intent.ACTION_CALL);
                        i.setData(Uri.parse("tel:" + "08030332249"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    break;
                case R.id.dishtv_one:
                    if (hasCallPermission()) {
                        Intent i = new Intent(Intent.ACTION_CALL);
                        i.setData(Uri.parse("tel:" + "18602583474"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    break;
                case R.id.dishtv_two:
                    if (hasCallPermission()) {
                        Intent i = new Intent(Intent.ACTION_CALL);
                        i.setData(Uri.parse("tel:" + "18002583474"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    break;
                case R.id.videocon_one:
                    if (hasCallPermission()) {
                        Intent i = new Intent(Intent.ACTION_CALL);
                        i.setData(Uri.parse("tel:" + "18001370444"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    break;
                case R.id.videocon_two:
                    if (hasCallPermission()) {
                        Intent i = new Intent(Intent.ACTION_CALL);
                        i.setData(Uri.parse("tel:" + "09115691156"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    break;
                case R.id.sundirect_one:
                    if (hasCallPermission()) {
                        Intent i = new Intent(Intent.ACTION_CALL);
                        i.setData(Uri.parse("tel:" + "18001037575"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    break;
                case R.id.sundirect_two:
                    if (hasCallPermission()) {
                        Intent i = new Intent(Intent.ACTION_CALL);
                        i.setData(Uri.parse("tel:" + "08213940757"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    break;
                case R.id.tatasky_one:
                    if (hasCallPermission()) {
                        Intent i = new Intent(Intent.ACTION_CALL);
                        i.setData(Uri.parse("tel:" + "18002086633"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    break;
                case R.id.tatasky_two:
                    if (hasCallPermission()) {
                        Intent i = new Intent(Intent.ACTION_CALL);
                        i.setData(Uri.parse("tel:" + "18601206633"));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    // An id with no case here falls out of the switch and does nothing.
                    break;
            }
        } catch (Exception e) {
            // Failures while starting a call, such as no app able to handle the intent, are logged
            // and recorded, and the screen stays open.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes this screen outright instead of running the default back handling.
        finish();
    }
}
