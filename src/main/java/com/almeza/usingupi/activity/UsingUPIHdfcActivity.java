/*
 * Lets the user top up a wallet over UPI: it takes an amount, lets them pick the "main" or "dmr"
 * balance, asks the server to create an order, then opens a chooser for the returned UPI deeplink.
 * onValue receives the order reply and stores orderId, deeplink and callbackUrl. onActivityResult
 * later reads orderId and callbackUrl to post the order id back to the server. It shows the
 * reported status in a green or amber popup and then calls updateUserDetails to log in again. So
 * the order fields must be filled by onValue before the payment app returns, or the "0" defaults
 * are used.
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
import com.almeza.api.LoginManager;
import com.almeza.api.OrderStatusRequest2;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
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

public class UsingUPIHdfcActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {
    private EditText amountInput;  // Edit text for amount to be transferred. (Input field)
    private TextView errorText;    // Error message for amount to be transferred.
    private ProgressDialog progressDialog;     // Progress dialog.
    /**
     * Set to this activity in onCreate and used for dialogs, drawables and network checks, so it
     * is only valid after onCreate has run.
     */
    Context context;
    private LookupHelper localStore;
    private UserSession session;
    /**
     * Holds this activity as the ValueCallback handed to the login and order requests.
     */
    ValueCallback listener;
    private Button mainButton;
    private Button dmrButton;
    /**
     * Either "main" or "dmr", switched by the two toggle buttons and sent as the order type when
     * the add button is pressed; starts as "main" to match the initial button styling.
     */
    private String paymentMode = "main";
    private LinearLayout dmrView;
    /**
     * The "0" defaults stay until an ORDERID reply arrives in onValue; onActivityResult reads
     * orderId and callbackUrl whatever their state.
     */
    private String orderId = "0";
    private String deeplink = "0";
    private String callbackUrl = "0";
    private Toolbar toolbar;
    public static final String TAG = UsingUPIHdfcActivity.class.getSimpleName();

    static {
        // Lets AppCompat load vector drawables referenced through resources on older platform
        // versions; it runs once when the class is loaded, before any instance is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens; focusView switches this to always
        // visible when the amount needs fixing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_upihdfc);
        context = UsingUPIHdfcActivity.this;
        listener = this;
        session = new UserSession(getApplicationContext());
        localStore = new LookupHelper(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.using_upi));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(context.getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.amountInput = findViewById(R.id.input_amount);
        this.errorText = findViewById(R.id.errorinputAmount);
        dmrView = findViewById(R.id.dmr_view);
        mainButton = findViewById(R.id.main);
        dmrButton = findViewById(R.id.dmr);
        // White-on-selector for main and black-on-edittext for dmr mirrors the "main" case in
        // onClick, matching the default paymentMode.
        mainButton.setTextColor(Color.WHITE);
        mainButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
        dmrButton.setTextColor(Color.BLACK);
        dmrButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
        // A plain string compare, so only the exact value "true" shows the balance toggle; any
        // other value, including "TRUE", hides it and leaves paymentMode at "main".
        if (session.getSeparatedMrBalance().equals("true"))
            dmrView.setVisibility(View.VISIBLE);
        else
            dmrView.setVisibility(View.GONE);
        // All three buttons share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    /**
     * Accepts any amount that is non-empty after trimming; it does not check that the text is
     * numeric or positive, so "0" passes while "   " trims to "" and shows the error. Any
     * exception counts as invalid input.
     */
    private boolean validateAmount() {
        try {
            String amount = amountInput.getText().toString().trim();

            if (amount.length() < 1) {
                this.errorText.setText(getString(R.string.err_msg_rbl_amt));
                this.errorText.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            }
            this.errorText.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /* Request focus on input field e.g. text field. Also initiate virtual keyboard.
     */
    private void focusView(View view) {
        // requestFocus returns true only when the view actually took focus, so the keyboard is
        // forced open only in that case.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Handles the two balance toggles and the add button; the toggles only change paymentMode and
     * colors, while add validates and starts the order.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                // Selecting main swaps the highlight colors back to the defaults set in onCreate.
                case R.id.main:
                    try {
                        paymentMode = "main";
                        mainButton.setTextColor(Color.WHITE);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                        dmrButton.setTextColor(Color.BLACK);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                // Selecting dmr inverts the colors so the chosen button shows white text on the
                // selector background.
                case R.id.dmr:
                    try {
                        paymentMode = "dmr";
                        mainButton.setTextColor(Color.BLACK);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                        dmrButton.setTextColor(Color.WHITE);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.btn_add:
                    // The amount is read again after validation, so the trimmed text sent is the
                    // same string that was checked.
                    if (validateAmount()) {

                        String amount = amountInput.getText().toString().trim();

                        // Sends the current paymentMode, so the last toggle pressed before add
                        // decides the order type.
                        createOrder(paymentMode, amount);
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
     * Repeats the login with the stored username and password so the session's user details are
     * refreshed after a payment. The map's keys come from session getters and its values from
     * stored session data; this activity is passed as listener. Offline, it only shows a warning
     * popup whose buttons do nothing.
     */
    private void updateUserDetails() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> map = new HashMap<>();
                map.put(session.getUserId(), session.getUserName());
                map.put(session.getPassword(), session.getUserPass());
                map.put(session.getIpAddress(), session.getDeviceId());
                map.put(session.getFormat(), session.getJsonFile());
                // The endpoint is built by concatenating the session's domain, getV5() and
                // getUserLogins() strings.
                LoginManager.getInstance(context).login(listener, session.getUserName(), session.getUserPass(), true, session.getDomain() + session.getV5() + session.getUserLogins(), map);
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
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Starts an order for the given type and amount. The progress dialog is shown before the
     * request and dismissed at the start of onValue. The map carries the API token, type, amount
     * and format under keys taken from session getters. When offline, no progress is shown and
     * only a warning popup appears.
     */
    private void createOrder(String type, String amount) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getString(R.string.please_wait));
                showProgress();
                Map<String, String> map = new HashMap<>();
                map.put(session.getApi(), session.getUserApiToken());
                map.put(session.getType(), type);
                map.put(session.getAmount(), amount);
                map.put(session.getFormat(), session.getJsonFile());
                // The path combines the session domain and getV5() with
                // Constants.pathOrderUpiNativeV7; this activity is passed as listener.
                OrderStatusRequest2.getInstance(context).sendRequest(listener, session.getDomain() + session.getV5() + Constants.pathOrderUpiNativeV7, map);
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Receives replies tagged by type. The progress dialog is dismissed first for every type.
     * "ORDERID" opens the payment chooser, "SUCCESS" shows nothing, and any other type shows an
     * amber popup with the type as title and the data as message.
     */
    @Override
    public void onValue(String type, String data) {
        try {
            hideProgress();
            if (type.equals("ORDERID")) {
                // "null", "" and "[]" all count as no order, and only a toast is shown.
                if (!data.equals("null") && !data.equals("") && !data.equals("[]")) {
                    JSONObject root = new JSONObject(data);
                    orderId = root.has("orderid") ? root.getString("orderid") : "";
                    deeplink = root.has("deeplink") ? root.getString("deeplink") : "upi://pay";
                    callbackUrl = root.has("callback") ? root.getString("callback") : "";
                    if (deeplink.length() > 0) {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(deeplink);
                        i.setData(uri);
                        // The chooser lets the user pick any app that can view the deeplink URI
                        // instead of binding to one payment app.
                        Intent chooser = Intent.createChooser(i, "Pay with...");
                        // The chosen app's return lands in onActivityResult; request code 4400 is
                        // not checked there.
                        startActivityForResult(chooser, 4400, null);
                    } else
                        Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
            } else if (!type.equals("SUCCESS"))
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(type)
                        .setMessage(data)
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
            // Runs after every branch that did not throw, so the amount is cleared even when the
            // order failed or no deeplink was opened.
            this.amountInput.setText("");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showProgress() {
        // Guarding on isShowing keeps repeated calls from stacking or re-showing the dialog.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }


    private void hideProgress() {
        // Dismissing only when showing makes this safe to call from both onValue and onDestroy.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-visible progress dialog before the activity goes away so it is not
        // left attached to a destroyed window.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Just finishes the screen; the toolbar's navigation icon reaches the same path through
        // onBackPressed.
        finish();
    }

    /**
     * Runs for every returning activity without checking requestCode or resultCode. It posts
     * {"orderId": orderId} as JSON to callbackUrl. If no order arrived yet, that means
     * {"orderId":"0"} posted to "0". The reply is shown as a status popup on the UI thread.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // The log line only runs while Constants.isFirstLaunch is true.
            if (Constants.isFirstLaunch)
                Log.e("Payment", requestCode + " resultCode = " + resultCode + " data = " + data.getDataString());
            // Ask the callback URL for the order's status off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject args = new JSONObject();
                    try {
                        // orderId is read when this thread runs, so it holds whatever the last
                        // ORDERID reply stored.
                        args.put("orderId", orderId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (Constants.isFirstLaunch)
                        Log.e("map : ", args.toString());

                    // enqueue returns immediately and OkHttp delivers onFailure or onResponse on
                    // its own worker thread, after which this thread ends.
                    ApiClient.getInstance().postJson(callbackUrl, args.toString()).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // OkHttp calls back on a worker thread, so this moves to the UI thread
                            // before the toast is shown.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(UsingUPIHdfcActivity.this, "failed......", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read on this worker thread; the dialogs and the login refresh
                            // below run on the UI thread, so this thread returns at once.
                            final String data;
                            // The body string can be read only once, so it is captured into a
                            // final local that the UI-thread runnable can use.
                            data = response.body().string();
                            if (Constants.isFirstLaunch)
                                Log.e("success........", "success" + data);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // As in onValue, "null", "" and "[]" mean no status, and
                                    // nothing is shown and no login refresh happens.
                                    if (!data.equals("null") && (!data.equals("") && !data.equals("[]"))) {
                                        JSONObject root;
                                        try {
                                            // Both default to "", so a reply without statuscode
                                            // falls to the amber branch with an empty title.
                                            String statusCode = "", status = "";
                                            root = new JSONObject(data);
                                            if (root.has("statuscode"))
                                                statusCode = root.getString("statuscode");
                                            if (root.has("status"))
                                                status = root.getString("status");
                                            // Only "SUCCESS" and "PENDING" get the green popup
                                            // with the success icon. Any other code, such as
                                            // "FAILED" or "", gets the amber warning popup.
                                            if (statusCode.equals("SUCCESS") || statusCode.equals("PENDING"))
                                                new PopupDialog.Builder(context)
                                                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                                                        .setTitle(statusCode)
                                                        .setMessage(status)
                                                        .setNegativeText(getResources().getString(R.string.cancel))
                                                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                                        .setPositiveText(getResources().getString(R.string.ok))
                                                        .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                                                        .setStyle(DialogStyle.POP)
                                                        .setCancelable(false)
                                                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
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
                                            else
                                                new PopupDialog.Builder(context)
                                                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                                        .setTitle(statusCode)
                                                        .setMessage(status)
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
                                            // The login refresh runs after either popup, but only
                                            // when the body parsed as JSON; a JSONException skips
                                            // it.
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
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
