/*
 * Takes an amount from the user, asks the server for a payment order, opens a chooser for the
 * returned deeplink, and when the payment app returns, posts the order id to the callback URL the
 * server gave. Control runs from the add button through validateAmount and submitPayment. The
 * reply arrives in onValue with requestId "ORDERID", which stores orderId, deeplink and
 * callbackUrl and starts the chooser with request code 4400. onActivityResult then posts in the
 * background and shows the outcome on the UI thread before calling updateUserDetails.
 * onActivityResult reads the fields onValue wrote, so an order reply must come first. The progress
 * dialog is opened by submitPayment and closed by the next onValue or by onDestroy.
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

/**
 * Implements ValueCallback so the activity can hand itself to both request helpers as the
 * listener, and OnClickListener so one onClick serves the two tab buttons and the add button.
 */
public class UsingUPIRazorPayActivity extends AppCompatActivity implements OnClickListener, ValueCallback {

    /**
     * Written to the Crashlytics log just before an exception is recorded, so each report carries
     * this activity's simple class name.
     */
    public static final String TAG = UsingUPIRazorPayActivity.class.getSimpleName();
    Context context;
    /**
     * Holds the same object as this; it is the listener given to LoginManager and
     * OrderStatusRequest2, so whatever they report comes back through onValue.
     */
    ValueCallback listener;
    private Toolbar toolbar;
    private EditText amountInput;
    private TextView errorText;
    private UserSession prefs;
    private LookupHelper localStore;
    private ProgressDialog progressDialog;
    private LinearLayout dmrView;
    private Button mainTabButton, dmrTabButton;
    /**
     * Either "main" or "dmr"; it is read only when the add button is pressed and is sent as the
     * order type.
     */
    private String selectedTab = "main";
    /**
     * All three stay "0" until an "ORDERID" reply is parsed; onActivityResult posts whatever
     * orderId and callbackUrl hold at that moment.
     */
    private String orderId = "0", deeplink = "0", callbackUrl = "0";

    static {
        // Lets AppCompat load vector drawables from resources when they are nested inside other
        // drawables, such as selectors, on platforms without native vector support; it is static
        // so it takes effect before any layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView switches this to ALWAYS_VISIBLE only after a
        // failed validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_paddbalrazorpay);
        context = this;
        listener = this;
        prefs = new UserSession(getApplicationContext());
        localStore = new LookupHelper(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot dismiss it by hand while an order request is in
        // flight; only hideProgress closes it.
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.using_upi));
        setSupportActionBar(toolbar);
        // The back arrow calls onBackPressed, which here simply finishes the activity.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        amountInput = (EditText) findViewById(R.id.input_amount);
        errorText = (TextView) findViewById(R.id.errorinputAmount);
        dmrView = (LinearLayout) findViewById(R.id.dmr_view);
        mainTabButton = (Button) findViewById(R.id.main);
        dmrTabButton = (Button) findViewById(R.id.dmr);
        // This starting look matches the default selectedTab of "main": the selected tab gets
        // white text and the selector background, and the other gets black text and the plain
        // background.
        mainTabButton.setTextColor(Color.WHITE);
        mainTabButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
        dmrTabButton.setTextColor(Color.BLACK);
        dmrTabButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
        // The preference is a string compared with "true"; any other value hides the tab row, the
        // dmr button cannot be reached, and every order goes out with type "main".
        if (prefs.getSeparatedMrBalance().equals("true")) {
            dmrView.setVisibility(View.VISIBLE);
        } else {
            dmrView.setVisibility(View.GONE);
        }
        // One listener serves all three buttons; onClick tells them apart by view id.
        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    /**
     * Checks only that the trimmed text is non-empty. On failure it shows the error line and moves
     * focus to the field; on success it hides any earlier error. For example, "  " fails and " 50
     * " passes.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.err_msg_rbl_amt));
                errorText.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            }
            errorText.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only when the try block throws, so an unexpected error counts as a failed
        // validation and nothing is submitted.
        return false;
    }

    private void focusView(View view) {
        // The keyboard is forced visible only if the view actually accepted focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.main:
                    try {
                        // Only the choice and the button colours change here; no request is sent
                        // until btn_add is pressed.
                        selectedTab = "main";
                        mainTabButton.setTextColor(Color.WHITE);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                        dmrTabButton.setTextColor(Color.BLACK);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.dmr:
                    try {
                        // Mirror of the main case: the two buttons swap text colour and
                        // background, so exactly one looks selected.
                        selectedTab = "dmr";
                        mainTabButton.setTextColor(Color.BLACK);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                        dmrTabButton.setTextColor(Color.WHITE);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.btn_add:
                    if (validateAmount()) {
                        // The amount is trimmed again here, so surrounding spaces never reach the
                        // server.
                        submitPayment(selectedTab, amountInput.getText().toString().trim());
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
     * Logs in again with the stored user name and password, apparently to refresh the session
     * after a payment. The call is made only when Holders.networkClient reports a connection;
     * otherwise a notice dialog is shown.
     */
    private void updateUserDetails() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                // The map keys are the strings returned by the prefs getters, not literal names;
                // each entry pairs one such key with a stored value.
                Map dataMap = new HashMap();
                dataMap.put(prefs.getUserId(), prefs.getUserName());
                dataMap.put(prefs.getPassword(), prefs.getUserPass());
                dataMap.put(prefs.getIpAddress(), prefs.getDeviceId());
                dataMap.put(prefs.getFormat(), prefs.getJsonFile());
                LoginManager.getInstance(context).login(
                        listener, prefs.getUserName(), prefs.getUserPass(), true,
                        prefs.getDomain() + prefs.getV5() + prefs.getUserLogins(), dataMap);
            } else {
                // Offline notice: both buttons have empty handlers, so either one only closes the
                // dialog and nothing is retried.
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
     * Sends the order request with the API token, the chosen tab as type, the amount and the
     * format value. The reply is expected in onValue with requestId "ORDERID".
     */
    private void submitPayment(String type, String amount) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getString(R.string.please_wait));
                // Shown before the request goes out and dismissed at the start of onValue. When
                // offline it is never shown, so the offline path has nothing to hide.
                showProgress();
                Map dataMap = new HashMap();
                dataMap.put(prefs.getApi(), prefs.getUserApiToken());
                dataMap.put(prefs.getType(), type);
                dataMap.put(prefs.getAmount(), amount);
                dataMap.put(prefs.getFormat(), prefs.getJsonFile());
                OrderStatusRequest2.getInstance(context).sendRequest(
                        listener, prefs.getDomain() + prefs.getV5() + Constants.pathOrderUpiNativeV5, dataMap);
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
     * Receives results from both request helpers. It hides the progress dialog first, then handles
     * an "ORDERID" reply by launching the payment chooser. Any other requestId except "SUCCESS" is
     * shown as a warning dialog using the id as title and the response as message. A "SUCCESS"
     * result shows nothing.
     */
    @Override
    public void onValue(String requestId, String response) {
        try {
            hideProgress();
            if (requestId.equals("ORDERID")) {
                // The literal strings "null", "" and "[]" all count as an empty reply and lead to
                // the retry toast instead of JSON parsing.
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    JSONObject jsonObject = new JSONObject(response);
                    orderId = jsonObject.has("orderid") ? jsonObject.getString("orderid") : "";
                    deeplink = jsonObject.has("deeplink") ? jsonObject.getString("deeplink") : "upi://pay";
                    callbackUrl = jsonObject.has("callback") ? jsonObject.getString("callback") : "";
                    // Only an explicitly empty deeplink reaches the toast. For example,
                    // {"orderid":"7","deeplink":""} stores orderId "7" but launches nothing.
                    if (deeplink.length() > 0) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(deeplink));
                        // The chooser lets the user pick among installed apps that handle the URI,
                        // and its result comes back to onActivityResult.
                        startActivityForResult(Intent.createChooser(intent, "Pay with..."), 4400, null);
                    } else {
                        Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                }
            } else {
                // "SUCCESS" is skipped on purpose, so a successful result from a helper passes
                // silently while any other id is treated as a message to show.
                if (!requestId.equals("SUCCESS")) {
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(requestId)
                            .setMessage(response)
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
            }
            // Clears the field after every callback, whether it was an order, an error or a silent
            // success, so a new payment starts from an empty amount.
            amountInput.setText("");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showProgress() {
        // The isShowing guards make both helpers safe to call twice in a row; repeated calls do
        // nothing.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog before the activity goes away keeps it from outliving its window.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of using the default back behaviour; the toolbar arrow leads
        // here too.
        finish();
    }

    /**
     * Runs when the chooser returns. It posts the stored orderId as JSON to the stored callbackUrl
     * and shows the server's verdict. The result code and returned data only appear in the debug
     * log; they do not change what is sent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Logging here and below is gated on Constants.isFirstLaunch, so these lines are
            // written only while that flag is true.
            if (Constants.isFirstLaunch)
                Log.e("Payment", requestCode + " resultCode = " + resultCode + " data = " + data.getDataString());
            // When offline, the callback is never posted, and the user sees the same notice dialog
            // as in the other methods.
            if (Holders.networkClient.isConnected(context)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject postDataParams = new JSONObject();
                        try {
                            // The body holds a single field; for example, orderId "7" becomes
                            // {"orderId":"7"}.
                            postDataParams.put("orderId", orderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (Constants.isFirstLaunch)
                            Log.e("map : ", postDataParams.toString());
                        // enqueue is asynchronous, so the callbacks below run on an OkHttp thread
                        // and must not touch views directly.
                        ApiClient.getInstance().postJson(callbackUrl, postDataParams.toString()).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // Handle failure
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(UsingUPIRazorPayActivity.this, "failed......", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // Handle success
                                // The body can be read only once, so the text is kept in result
                                // for both logging and parsing.
                                String result = response.body().string();
                                if (Constants.isFirstLaunch)
                                    Log.e("success........", "success" + result);

                                // The body is read on this OkHttp thread; the dialogs and the login refresh
                                // that follow run on the UI thread, so this thread returns at once.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // As in onValue, the literal strings "null", "" and "[]"
                                        // count as no result; for these nothing is shown and the
                                        // login refresh is skipped.
                                        if (!result.equals("null")) {
                                            if (!result.equals("") && !result.equals("[]")) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(result);
                                                    String status = "",
                                                            resultText = jsonObject.has("statuscode") ? jsonObject.getString("statuscode") : "";
                                                    if (jsonObject.has("status")) {
                                                        status = jsonObject.getString("status");
                                                    }
                                                    // Only "SUCCESS" and "PENDING" get the green success
                                                    // dialog. Any other code, including a missing one,
                                                    // gets the amber warning dialog with that code as
                                                    // its title.
                                                    if (resultText.equals("SUCCESS") || resultText.equals("PENDING")) {
                                                        new PopupDialog.Builder(context)
                                                                .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                                                                .setTitle(resultText)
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
                                                    } else {
                                                        new PopupDialog.Builder(context)
                                                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                                                .setTitle(resultText)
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
                                                    }
                                                    // Runs after either dialog, but only when the body
                                                    // parsed as JSON; a JSONException skips both the
                                                    // dialog and the refresh.
                                                    updateUserDetails();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                }).start();

            } else {
                // Same offline notice as in submitPayment; dismissing it does not retry the
                // callback post.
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
}
