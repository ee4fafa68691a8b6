/*
 * Lets the user top up a balance through UPI. The user enters an amount and picks the "main" or
 * "dmr" balance; the choice is offered only when the session flag reads "true". submitTransaction
 * posts the order, and its reply reaches onValue. For source "ORDERID", onValue stores orderId,
 * deeplink and callbackUrl and opens an app chooser for the deeplink. When any started activity
 * returns, onActivityResult posts the stored orderId to callbackUrl off the main thread, shows the
 * returned status, then calls updateUserDetails. That re-login also replies through onValue, so
 * onValue serves both flows.
 */
package com.almeza.usingupi.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.callback.ValueCallback;
import com.almeza.api.LoginManager;
import com.almeza.api.OrderStatusRequest2;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.utils.ApiClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UsingUPIActivity extends AppCompatActivity implements OnClickListener, ValueCallback {
    /**
     * Also used as the Crashlytics log message in the catch blocks below.
     */
    public static final String TAG = UsingUPIActivity.class.getSimpleName();
    static {
        // A static initializer runs once, when the class loads and before any onCreate. It turns
        // on AppCompat's support for vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Both fields point at this activity. responseListener is handed to the request classes so
     * that their replies arrive in onValue.
     */
    Context activityContext;
    ValueCallback responseListener;
    /**
     * Not cancelable. It is shown by submitTransaction and hidden at the start of onValue and in
     * onDestroy.
     */
    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    /**
     * The session supplies both the parameter names (getApi, getType, getFormat and so on) and
     * their values, plus the URL parts getDomain and getV5.
     */
    private UserSession prefs;
    private LookupHelper localStore;
    private TextView errorText;
    private EditText amountInput;
    private Button mainButton, dmrButton;
    private LinearLayout dmrLayout;
    /**
     * Holds "main" or "dmr" and is sent as the order type. The default "main" matches the initial
     * button styling in onCreate.
     */
    private String selectedTab = "main";
    /**
     * All three hold "0" until the first order reply. onValue overwrites them, and
     * onActivityResult reads orderId and callbackUrl, so the callback always uses the most recent
     * order reply.
     */
    private String orderId = "0";
    private String deeplink = "0";
    private String callbackUrl = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens. focusInput later switches the mode to
        // always visible when the amount is missing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_paddbal);

        activityContext = UsingUPIActivity.this;
        responseListener = this;

        prefs = new UserSession(getApplicationContext());
        localStore = new LookupHelper(getApplicationContext());
        progressDialog = new ProgressDialog(activityContext);
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.using_upi));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));

        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        amountInput = findViewById(R.id.input_amount);
        errorText = findViewById(R.id.errorinputAmount);
        dmrLayout = findViewById(R.id.dmr_view);
        mainButton = findViewById(R.id.main);
        dmrButton = findViewById(R.id.dmr);

        // Marks "main" as selected: white text on the selector background, with "dmr" in black on
        // the edit-text background. onClick swaps these same two styles.
        mainButton.setTextColor(Color.WHITE);
        mainButton.setBackground(ContextCompat.getDrawable(activityContext, R.drawable.abc_android_selector_iconcolor));
        dmrButton.setTextColor(Color.BLACK);
        dmrButton.setBackground(ContextCompat.getDrawable(activityContext, R.drawable.abc_android_edittext_icon));

        // Needs an exact "true". Any other value hides the switcher, so selectedTab stays "main"
        // and every order is sent with that type.
        if (prefs.getSeparatedMrBalance().equals("true")) {
            dmrLayout.setVisibility(View.VISIBLE);
        } else {
            dmrLayout.setVisibility(View.GONE);
        }

        // These views are the same ones as mainButton and dmrButton. All three clicks route to
        // onClick.
        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);

        findViewById(R.id.btn_add).setOnClickListener(this);

    }
    /**
     * Checks only that the trimmed text is not empty. Any non-blank text, such as "0", passes. On
     * failure it shows the error text, focuses the field and returns false. An exception is
     * recorded and also returns false, so nothing is submitted.
     */
    private boolean validateAmount() {
        try {
            /* For amount */
            if (amountInput.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.err_msg_rbl_amt));
                errorText.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            }
            errorText.setVisibility(View.GONE);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * The keyboard is forced visible only when the focus request succeeds.
     */
    private void focusInput(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_add:
                    // The amount is trimmed the same way as in validation, so " 100 " is sent as
                    // "100".
                    if (validateAmount()) {
                        submitTransaction(selectedTab, amountInput.getText().toString().trim());
                    }
                    break;
                case R.id.main:
                    try {
                        // Choosing a tab changes only state and styling. Nothing is sent until
                        // btn_add is pressed.
                        selectedTab = "main";

                        mainButton.setTextColor(Color.WHITE);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(activityContext, R.drawable.abc_android_selector_iconcolor));
                        dmrButton.setTextColor(Color.BLACK);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(activityContext, R.drawable.abc_android_edittext_icon));

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.dmr:
                    try {
                        selectedTab = "dmr";

                        mainButton.setTextColor(Color.BLACK);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(activityContext, R.drawable.abc_android_edittext_icon));
                        dmrButton.setTextColor(Color.WHITE);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(activityContext, R.drawable.abc_android_selector_iconcolor));

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Logs in again with the credentials saved in the session, using the session-held names as map
     * keys. The URL is domain, then V5, then the user-logins path. The reply arrives in onValue
     * through responseListener. When offline, a warning dialog is built instead, and both of its
     * button callbacks are empty.
     */
    private void updateUserDetails() {
        try {
            if (Holders.networkClient.isConnected(activityContext)) {
                Map<String, String> params = new HashMap<>();
                params.put(prefs.getUserId(), prefs.getUserName());
                params.put(prefs.getPassword(), prefs.getUserPass());
                params.put(prefs.getIpAddress(), prefs.getDeviceId());
                params.put(prefs.getFormat(), prefs.getJsonFile());
                // FETCH THE USER DATA
                LoginManager.getInstance(activityContext).login(responseListener, prefs.getUserName(),
                        prefs.getUserPass(), true, prefs.getDomain() + prefs.getV5() + prefs.getUserLogins(), params);
            } else {
                new PopupDialog.Builder(activityContext)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(activityContext, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void submitTransaction(String type, String amount) {
        try {
            if (Holders.networkClient.isConnected(activityContext)) {
                progressDialog.setMessage(getString(R.string.please_wait));
                // The progress dialog goes up before the request is sent, and it comes down only
                // when onValue is called or the activity is destroyed.
                showProgress();

                Map<String, String> params = new HashMap<>();
                // Four entries: API token, type ("main" or "dmr"), amount and format. The keys are
                // parameter names taken from the session.
                params.put(prefs.getApi(), prefs.getUserApiToken());
                params.put(prefs.getType(), type);
                params.put(prefs.getAmount(), amount);
                params.put(prefs.getFormat(), prefs.getJsonFile());
                // POST THE DATA
                OrderStatusRequest2.getInstance(activityContext).sendRequest(responseListener, prefs.getDomain() +
                        prefs.getV5() + Constants.pathOrderUpiNativeV3, params);
            } else {
                new PopupDialog.Builder(activityContext)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(activityContext, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
     * Receives both the order reply (source "ORDERID") and the re-login reply from
     * updateUserDetails. The progress dialog is hidden first, whichever reply arrives.
     */
    @Override
    public void onValue(String source, String response) {
        try {
            hideProgress();
            if (source.equals("ORDERID")) {
                // "null", an empty string and "[]" all count as no data and give a generic toast.
                // No fields are changed.
                if (response.equals("null") || response.equals("") || response.equals("[]")) {
                    Toast.makeText(activityContext, R.string.something_try, Toast.LENGTH_LONG).show();
                } else {
                    JSONObject respObj = new JSONObject(response);
                    orderId = (respObj.has("orderid") ? respObj.getString("orderid") : "");
                    deeplink = (respObj.has("deeplink") ? respObj.getString("deeplink") : "upi://pay");
                    callbackUrl = (respObj.has("callback") ? respObj.getString("callback") : "");

                    if (deeplink.length() > 0) {
                        // Let the user pick a UPI app for the payment link
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(deeplink));

                        String title = "Pay with...";
                        // The chooser lists the apps that can view the URI. Request code 4400
                        // comes back in onActivityResult, which does not inspect it.
                        startActivityForResult(Intent.createChooser(intent, title), 4400, null);
                    } else {
                        Toast.makeText(activityContext, R.string.something_try, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (!source.equals("SUCCESS")) {
                new PopupDialog.Builder(activityContext)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(source)
                        .setMessage(response)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(activityContext, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            // Clears the amount after every reply that gets this far, errors included. An
            // exception thrown earlier skips the clearing.
            amountInput.setText("");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing guards make showProgress and hideProgress safe to call repeatedly.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity is torn down, so its window is not left
        // attached to a finished activity.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen at once. The toolbar's back arrow also ends up here.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // Debug logging happens only while Constants.isFirstLaunch is set.
            if (Constants.isFirstLaunch) {
                Log.e("Payment", requestCode + " resultCode = " + resultCode + " data = " + data.getDataString());
            }
            if (Holders.networkClient.isConnected(activityContext)) {
                // The callback post starts off the main thread. Its dialogs are created on
                // the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // The body is {"orderId": <stored orderId>}, which is "0" if no order
                        // reply has arrived yet.
                        JSONObject map = new JSONObject();
                        try {
                            map.put("orderId", orderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (Constants.isFirstLaunch) {
                            Log.e("map : ", map.toString());
                        }
                        // postJson returns an OkHttp Call. enqueue runs it asynchronously, and the
                        // result arrives in onFailure or onResponse.
                        ApiClient.getInstance().postJson(callbackUrl, map.toString()).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // OkHttp runs this callback on its own worker thread.
                                // The toast is shown from the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(UsingUPIActivity.this, "Login failed......", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body is read on this OkHttp thread; the dialogs and the login refresh
                                // that follow run on the UI thread, so this thread returns at once.
                                // The response body can be read as a string only once, so every
                                // check below works on this copy.
                                String success = response.body().string();
                                Log.e("success........", "success" + success);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The same three empty forms as in onValue are skipped
                                        // silently, with no dialog and no refresh.
                                        if (!success.equals("null") && !success.equals("") && !success.equals("[]")) {

                                            try {
                                                JSONObject respObj = new JSONObject(success);
                                                // A missing statuscode becomes "", which falls into
                                                // the amber warning branch. The message comes from
                                                // the "status" key.
                                                String statusCode = (respObj.has("statuscode") ? respObj.getString("statuscode") : "");
                                                String message = (respObj.has("status") ? respObj.getString("status") : "");

                                                // "SUCCESS" and "PENDING" both get the green success
                                                // dialog. Every other status code gets the amber
                                                // warning dialog.
                                                if (statusCode.equals("SUCCESS") || statusCode.equals("PENDING")) {
                                                    new PopupDialog.Builder(activityContext)
                                                            .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                                                            .setTitle(statusCode)
                                                            .setMessage(message)
                                                            .setNegativeText(getResources().getString(R.string.cancel))
                                                            .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                                            .setPositiveText(getResources().getString(R.string.ok))
                                                            .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                                                            .setStyle(DialogStyle.POP)
                                                            .setCancelable(false)
                                                            .setIcon(ContextCompat.getDrawable(activityContext, R.drawable.ic_success), IconVisibility.Visible)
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
                                                    new PopupDialog.Builder(activityContext)
                                                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                                            .setTitle(statusCode)
                                                            .setMessage(message)
                                                            .setNegativeText(getResources().getString(R.string.cancel))
                                                            .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                                            .setPositiveText(getResources().getString(R.string.ok))
                                                            .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                                            .setStyle(DialogStyle.POP)
                                                            .setCancelable(false)
                                                            .setIcon(ContextCompat.getDrawable(activityContext, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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

                                                // Runs after either dialog, so the user data is
                                                // refreshed whatever the payment status. A JSON
                                                // parse error skips both the dialog and the refresh.
                                                updateUserDetails();

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                }).start();

            } else {
                // When offline, the callback is not posted. The stored order fields remain for the
                // next activity result.
                new PopupDialog.Builder(activityContext)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(activityContext, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            // Any exception in this method is sent to Crashlytics and printed. No dialog is shown.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
