/*
 * Shows one page full-screen in an AdvancedWebView, taking the address and the request mode from
 * the launching intent. If the mode extra is the string "true" and the address has the same scheme
 * and host as the session's API domain, the user's API token is posted as a form body. Otherwise
 * the page is loaded with a plain GET. The activity's lifecycle and result callbacks are forwarded
 * to the web view, and its page events are left empty.
 */
package com.almeza.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.config.Constants;
import com.almeza.prefs.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import im.delight.android.webview.AdvancedWebView;

public class WebViewActivity extends AppCompatActivity implements AdvancedWebView.Listener {

    public final static String TAG = WebViewActivity.class.getSimpleName();
    private AdvancedWebView webView;
    /**
     * These defaults apply only when the intent has no extras. When extras are present, both
     * fields are replaced by whatever the extras hold.
     */
    private String url = "https://www.google.com/";
    private String method = "post";
    private UserSession sessionPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionPrefs = new UserSession(WebViewActivity.this);
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The address comes from the extra named by Constants.keyBeneficiaryId, and the
                // mode from Constants.keyAccountHolder.
                url = (String) extras.get(Constants.keyBeneficiaryId);
                method = (String) extras.get(Constants.keyAccountHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        webView = new AdvancedWebView(this);
        webView.setListener(this, this);
        // disallow mixed HTTP/HTTPS content
        webView.setMixedContentAllowed(false);
        // Turns off cache use above JELLY_BEAN_MR2, so pages load from the network.
        if (Build.VERSION_CODES.JELLY_BEAN_MR2 < Build.VERSION.SDK_INT) webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The literal comes first in equals, so a null method compares false instead of throwing.
        // The token is sent only when isApiHost matches.
        if ("true".equals(method) && isApiHost(url)) {
            // post the user's API token as form data
            try {
                // URLEncoder escapes characters such as &, = and + in the token, so the body stays
                // a single api_token field.
                String postData = "api_token=" + URLEncoder.encode(sessionPrefs.getUserApiToken(), "UTF-8");
                webView.postUrl(url, postData.getBytes());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            webView.loadUrl(url);
        }
        setContentView(webView);
    }

    /**
     * Compares scheme and host with the session domain, ignoring case; port and path are not
     * compared. Returns false for a null target or domain, or when the target has no host or
     * scheme, as with a relative path.
     */
    private boolean isApiHost(String target) {
        if (target == null || sessionPrefs.getDomain() == null) return false;
        Uri targetUri = Uri.parse(target);
        Uri apiUri = Uri.parse(sessionPrefs.getDomain());
        return targetUri.getHost() != null && targetUri.getScheme() != null
                && targetUri.getHost().equalsIgnoreCase(apiUri.getHost())
                && targetUri.getScheme().equalsIgnoreCase(apiUri.getScheme());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The web view receives the same lifecycle calls as the activity: resume, pause, destroy
        // and activity results.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String downloadUrl, String userAgent, long contentLength, String fileName, String mimetype) {

    }
}
