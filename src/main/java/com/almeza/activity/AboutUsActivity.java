/*
 * Shows a static about screen: a bold about text, the installed version name read from the package
 * manager, and two tappable items handled in onClick. The update button opens this app's market
 * listing and falls back to a web store link if that fails. The log item, shown only when
 * Constants.isFirstLaunch is true, opens MainActivity. The toolbar back arrow and the back key
 * both just finish the activity.
 */
package com.almeza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.MainActivity;
import com.almeza.R;
import com.almeza.config.Constants;

public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    static {
        // Runs once when the class loads, before onCreate inflates any layout, so that AppCompat
        // can load vector drawables from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    Context context;
    private TextView versionView;
    private TextView logView;
    public static final String TAG = AboutUsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed while this screen is open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_aboutus);
        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_about_us));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        String about = context.getResources().getString(R.string.about_us);
        // Wrapping the whole string in bold tags and passing it through Html.fromHtml renders all
        // of it bold; any HTML tags already in the resource string are also interpreted.
        about = "<b>"+about+"</b>";
        TextView aboutView= (TextView) findViewById(R.id.para);
        aboutView.setText(Html.fromHtml(about));


        versionView = (TextView) findViewById(R.id.ver);
        logView = (TextView) findViewById(R.id.log);
        try {
            // Flags 0 because only versionName is needed; if the lookup throws, the catch below
            // leaves the version view with whatever text the layout gives it.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            versionView.setText(context.getResources().getString(R.string.version)+" "+version);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.btn_update).setOnClickListener(this);
        findViewById(R.id.log).setOnClickListener(this);
        // Visibility is decided once, at creation, from the static flag; a later change to the
        // flag does not affect an already open screen.
        if(Constants.isFirstLaunch){
            logView.setVisibility(View.VISIBLE);
        }else{
            logView.setVisibility(View.GONE);
        }

    }
    @Override
    public void onClick(View v) {
        try {
            switch(v.getId()) {
                case R.id.btn_update:
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The market prefix joined with this app's own package name points at this
                    // app's listing.
                    i.setData(Uri.parse(Constants.marketUrlPrefix + context.getPackageName()));
                    startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                case R.id.log:
                    Intent intent = new Intent(AboutUsActivity.this, MainActivity.class);
                    startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;

            }
        }
        catch (Exception e){
            // Fall back to the store web link when the first attempt fails
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(Constants.playStoreUrlPrefix + context.getPackageName()));
            startActivity(i);
            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            // The tag is logged before the exception so the crash report shows which screen
            // recorded it.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
