/*
 * Shows a web page in a WebView under a toolbar titled with the page name. onCreate reads the
 * title from Constants.keyTitle and the address from Constants.keyTypeUpper in the intent extras,
 * then loads the address with PolicyWebViewClient attached. That client keeps followed links
 * inside the same view and drives a shared progress dialog, showing it on each page start and
 * hiding it on each page finish. onDestroy also hides the dialog.
 */
package com.almeza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.config.Constants;
import com.almeza.prefs.UserSession;

public class PolicyActivity extends AppCompatActivity {
    public static final String TAG = PolicyActivity.class.getSimpleName();
    Context context;
    private Toolbar toolbar;
    private String pageTitle;
    private String pageUrl;
    private WebView webView;
    private ProgressDialog progressDialog;
    private UserSession session;

    static {
        // Runs once at class load and enables AppCompat vector drawables from resources before the
        // layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_policy);
        context = this;
        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        // Without extras both values stay null, so the toolbar gets a null title and loadUrl
        // receives null.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                pageTitle = (String) bundle.get(Constants.keyTitle);
                pageUrl = (String) bundle.get(Constants.keyTypeUpper);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(pageTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        webView = (WebView) findViewById(R.id.content);
        webView.setWebViewClient(new PolicyWebViewClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(pageUrl);
    }

    /**
     * Guarded, so repeated page starts such as redirects do not stack dialogs.
     * A page start reported after the screen is destroyed shows no dialog on its dead window.
     */
    private void showProgress() {
        if (isDestroyed()) {
            return;
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Dismisses a dialog still open from an unfinished load before the window goes away.
     */
    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    /**
     * Closes the screen at once, so the back button never steps back through pages visited inside
     * the WebView.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    private class PolicyWebViewClient extends WebViewClient {
        /**
         * Loads each followed link in this WebView and returns true to report the link as handled,
         * so no other app is asked to open it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The message is set before showProgress so the first dialog shown already carries it.
            progressDialog.setMessage(Constants.waitMessage);
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgress();
        }
    }
}
