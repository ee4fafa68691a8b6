/*
 * Lets the user add money through a UPI payment app: the screen takes an amount and a wallet
 * choice, posts them to the server, and opens the payment link from the reply in an app chooser.
 * Button clicks land in onClick, which validates the amount and calls submitTransfer. The server
 * reply comes back through onValue, which stores orderId, deeplink and callbackUrl in fields. When
 * the payment app returns, onActivityResult posts the stored orderId to callbackUrl, shows the
 * status, then calls updateUserDetails, whose login reply also arrives in onValue.
 */
package com.almeza.usingupi.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.almeza.dialog.PopupDialog.Builder;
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
 * Acts as its own ValueCallback, so replies from both the order request and the login call arrive
 * in the same onValue and are told apart only by their statusCode.
 */
public class UsingUPIClareActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    public static final String   TAG  = UsingUPIClareActivity.class.getSimpleName();
    static {
        // Runs once when the class loads, before any layout is inflated, so AppCompat can load
        // vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    Context                        context;
    /**
     * Holds this activity and is the callback handed to OrderStatusRequest2 and LoginManager.
     */
    ValueCallback valueCallback;
    private Toolbar toolbar;
    private UserSession session;
    private LookupHelper lookupHelper;
    private TextView               errorInputAmount;
    private EditText               inputAmount;
    /**
     * Wallet sent as the request type. It is either "main" or "dmr" and is set only by the two
     * wallet buttons. Its default matches the button styling set in onCreate.
     */
    private String                 walletType = "main";
    private ProgressDialog         progressDialog;
    /**
     * These three are filled from the order reply in onValue and read by onActivityResult. Until
     * an order reply arrives they hold "0".
     */
    private String orderId = "0";
    private String deeplink = "0";
    private String callbackUrl = "0";
    private Button                 mainButton, dmrButton;
    private LinearLayout           dmrView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden when the screen opens. requestFocus switches it to visible
        // after a failed validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_clareupi);
        this.context = this;
        this.valueCallback = this;
        this.session = new UserSession(getApplicationContext());
        this.lookupHelper = new LookupHelper(getApplicationContext());
        this.progressDialog = new ProgressDialog(this.context);
        // The spinner cannot be cancelled by the user. Only hideDialog in onValue or onDestroy
        // dismisses it.
        this.progressDialog.setCancelable(false);
        this.toolbar = findViewById(R.id.toolbar);
        this.toolbar.setTitle(getResources().getString(R.string.using_upi));
        setSupportActionBar(this.toolbar);
        Drawable navicon = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        this.toolbar.setNavigationIcon(navicon);
        // The toolbar back arrow goes through onBackPressed, so it also just finishes the
        // activity.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UsingUPIClareActivity.this.onBackPressed();
            }
        });
        this.inputAmount = (EditText) findViewById(R.id.input_amount);
        this.errorInputAmount = (TextView) findViewById(R.id.errorinputAmount);
        this.dmrView = findViewById(R.id.dmr_view);
        this.mainButton = findViewById(R.id.main);
        this.dmrButton = findViewById(R.id.dmr);
        // The selected wallet gets
        // white text on the selector background, and the other gets black text on the edittext
        // background.
        this.mainButton.setTextColor(Color.WHITE);
        this.mainButton.setBackground(ContextCompat.getDrawable(this.context, R.drawable.abc_android_selector_iconcolor));
        this.dmrButton.setTextColor(Color.BLACK);
        this.dmrButton.setBackground(ContextCompat.getDrawable(this.context, R.drawable.abc_android_edittext_icon));
        // The extra wallet row appears only when the session value is exactly the string "true".
        // Any other value, including a different letter case, hides it.
        if (this.session.getSeparatedMrBalance().equals("true")) {
            this.dmrView.setVisibility(View.VISIBLE);
        } else {
            this.dmrView.setVisibility(View.GONE);
        }
        // Clicks on both wallet buttons and on the add button all go to onClick below.
        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    /**
     * Checks only that the trimmed amount is not empty. Any other text, such as "0" or "12.5",
     * passes and is sent as it is. On failure the error text is shown and focus moves to the
     * amount field.
     */
    private boolean validateAmount() {
        try {
            if (this.inputAmount.getText().toString().trim().length() < 1) {
                this.errorInputAmount.setText(getString(R.string.err_msg_rbl_amt));
                this.errorInputAmount.setVisibility(View.VISIBLE);
                requestFocus(this.inputAmount);
                return false;
            }
            this.errorInputAmount.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are reported to Crashlytics with the class name as the log line.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }
    private void requestFocus(View view) {
        // requestFocus returns false when the view cannot take focus, and then the keyboard stays
        // hidden.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // The amount is trimmed again here, so for the input " 50 " the server gets "50".
                case R.id.btn_add:
                    if (validateAmount()) {
                        submitTransfer(walletType, inputAmount.getText().toString().trim());
                        return;
                    }
                    return;
                // Marks "dmr" as the wallet and swaps the text colours and backgrounds of the two
                // buttons. The "main" case below does the mirror image.
                case R.id.dmr:
                    try {
                        this.walletType = "dmr";

                        this.mainButton.setTextColor(Color.BLACK);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(this.context, R.drawable.abc_android_edittext_icon));
                        this.dmrButton.setTextColor(Color.WHITE);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(this.context, R.drawable.abc_android_selector_iconcolor));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    // Only the wallet choice changes here. Nothing is sent and the amount is left
                    // as it is, because only btn_add sends a request.
                    return;
                case R.id.main:
                    try {
                        this.walletType = "main";
                        this.mainButton.setTextColor(Color.WHITE);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(this.context, R.drawable.abc_android_selector_iconcolor));
                        this.dmrButton.setTextColor(Color.BLACK);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(this.context, R.drawable.abc_android_edittext_icon));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored credentials to the login URL again, and LoginManager reports back through
     * onValue. This is called only after a status reply that parsed as JSON in onActivityResult.
     */
    private void updateUserDetails() {
        try {
            if (Holders.networkClient.isConnected(this.context)) {
                Map<String, String> map = new HashMap<>();
                // Each key is read from the session rather than written here, and each value is
                // the matching stored credential or device detail.
                map.put(this.session.getUserId(), this.session.getUserName());
                map.put(this.session.getPassword(), this.session.getUserPass());
                map.put(this.session.getIpAddress(), this.session.getDeviceId());
                map.put(this.session.getFormat(), this.session.getJsonFile());
                // The URL joins the session domain, the version segment and the login path. The
                // true flag is passed through to LoginManager as it is.
                LoginManager.getInstance(this.context).login(this.valueCallback, this.session.getUserName(), this.session.getUserPass(),  true, this.session.getDomain() + this.session.getV5() + this.session.getUserLogins(), map);
                return;
            }
            // When offline, a warning dialog is built and nothing is sent. Both button listeners
            // are empty, so the dialog only informs the user.
            new Builder(this.context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(this.context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                @Override
                public void onClick() {
                }
            }).setNegativeListener(new DialogCallback() {
                @Override
                public void onClick() {
                }
            }).build();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Starts a payment order: it shows the spinner, then sends the API token, wallet type, amount
     * and format. The reply arrives in onValue, which hides the spinner first.
     */
    private void submitTransfer(String type, String amount) {
        try {
            // When offline no spinner is shown, so onValue never has to hide one for this path.
            if (Holders.networkClient.isConnected(this.context)) {
                this.progressDialog.setMessage(getString(R.string.please_wait));
                showDialog();
                Map<String, String> map = new HashMap<>();
                map.put(this.session.getApi(), this.session.getUserApiToken());
                map.put(this.session.getType(), type);
                map.put(this.session.getAmount(), amount);
                map.put(this.session.getFormat(), this.session.getJsonFile());
                // The URL is the session domain plus the version segment plus
                // Constants.pathDeeplinkDynamic. onValue treats a reply with statusCode "ORDERID"
                // as the order.
                OrderStatusRequest2.getInstance(this.context).sendRequest(this.valueCallback,this.session.getDomain() + this.session.getV5() + Constants.pathDeeplinkDynamic, map);
                return;
            }
            new Builder(this.context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(this.context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                @Override
                public void onClick() {
                }
            }).setNegativeListener(new DialogCallback() {
                @Override
                public void onClick() {
                }
            }).build();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles replies for both requests. "ORDERID" carries the order JSON and opens the payment
     * chooser, and "SUCCESS" shows nothing. Any other code is shown in a warning dialog.
     */
    @Override
    public void onValue(String statusCode, String response) {
        try {
            // The spinner is hidden first on every reply. This includes login replies, which never
            // showed it; hideDialog then does nothing.
            hideDialog();
            if (statusCode.equals("ORDERID")) {
                // These three bodies mean no order data came back, so no fields change and the
                // previous orderId and callbackUrl stay.
                if (response.equals("null") || response.equals("") || response.equals("[]")) {
                    Toast.makeText(this.context, R.string.something_try, Toast.LENGTH_LONG).show();
                } else {
                    JSONObject json = new JSONObject(response);
                    this.orderId = json.has("orderid") ? json.getString("orderid") : "";
                    this.deeplink = json.has("deeplink") ? json.getString("deeplink") : "upi://pay";
                    this.callbackUrl = json.has("callback") ? json.getString("callback") : "";
                    // Only an empty deeplink sent by the server fails this test, since the
                    // fallback value is not empty.
                    if (deeplink.length() > 0) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(deeplink));
                        // The chooser lets the user pick any app that handles the link, and its
                        // result returns to onActivityResult. That method does not check the
                        // request code 4400.
                        startActivityForResult(Intent.createChooser(intent, "Pay with..."), 4400, null);
                    } else {
                        Toast.makeText(this.context, R.string.something_try, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (!statusCode.equals("SUCCESS")) {
                // The raw status code becomes the title and the raw response text becomes the
                // message.
                Builder bottomSheetEvent = new Builder(this.context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(statusCode).setMessage(response).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(this.context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                });
                bottomSheetEvent.build();
            }
            // The amount field is cleared after every reply that gets this far, whatever its
            // status, including login replies.
            this.inputAmount.setText("");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The guard keeps show from being called on a spinner that is already visible.
     */
    private void showDialog() {
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    /**
     * The guard makes this call do nothing when the spinner is not showing, so onValue and
     * onDestroy can call it freely.
     */
    private void hideDialog() {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the spinner before the window goes away avoids a leaked-window error if the
        // activity closes while a request is pending.
        hideDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of using the default back handling.
        finish();
    }


    // Returning from the UPI app: ask the callback URL for the status of the order.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The status check runs for every result, whether the user paid, cancelled or came
            // back with any result code. It uses the orderId and callbackUrl last set in onValue.
            super.onActivityResult(requestCode, resultCode, data);
            // The result is logged only when Constants.isFirstLaunch is true.
            if (Constants.isFirstLaunch)
            {
                Log.e("Payment",requestCode + " resultCode = " + resultCode + " data = " + (data != null ? data.getDataString() : null));
            }
            if (Holders.networkClient.isConnected(context))
            {

                // The JSON body is built on a new thread. enqueue then runs the HTTP call
                // asynchronously on OkHttp's own threads.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The body is {"orderId": stored id}. put throws only for a null key
                            // or a non-finite number, so this catch just prints.
                            jsonObject.put("orderId", orderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (Constants.isFirstLaunch)
                        {
                            Log.e("map : ",jsonObject.toString());
                        }
                        // Posts to the callbackUrl that the order reply supplied, or "" if that
                        // reply had no callback key.
                        ApiClient
                                .getInstance()
                                .postJson(callbackUrl, jsonObject.toString())
                                .enqueue(
                                        new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                // OkHttp calls back on a background thread, so a
                                                // Toast is shown from the UI thread.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(UsingUPIClareActivity.this, "failed......", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                // The body is read on this OkHttp thread; the dialogs and the login refresh
                                                // that follow run on the UI thread, so this thread returns at once.
                                                String str = response.body().string();
                                                if (Constants.isFirstLaunch)
                                                {
                                                    Log.e("success........",  "success" + str);
                                                }
                                                // A body of "null", "" or "[]" is ignored: no dialog
                                                // is shown.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!str.equals("null") && !str.equals("") && !str.equals("[]")) {
                                                            try
                                                            {
                                                                JSONObject json = new JSONObject(str);
                                                                // Missing keys become "", and that status falls to
                                                                // the amber warning branch.
                                                                String statusCode = json.has("statuscode") ? json.getString("statuscode") : "";
                                                                String message = json.has("status") ? json.getString("status") : "";
                                                                // SUCCESS and PENDING both get the green dialog with
                                                                // the success icon. Every other code, including "",
                                                                // gets the amber warning dialog.
                                                                if (statusCode.equals("SUCCESS") || statusCode.equals("PENDING")) {
                                                                    new Builder(UsingUPIClareActivity.this.context).setBackgroundColor(Color.parseColor(Constants.colorLightGreen)).setTitle(statusCode).setMessage(message).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorLightGreen)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(UsingUPIClareActivity.this.context, R.drawable.ic_success), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                                                                        @Override
                                                                        public void onClick() {
                                                                        }
                                                                    }).setNegativeListener(new DialogCallback() {
                                                                        @Override
                                                                        public void onClick() {
                                                                        }
                                                                    }).build();
                                                                } else {
                                                                    new Builder(UsingUPIClareActivity.this.context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(statusCode).setMessage(message).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(UsingUPIClareActivity.this.context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                                                                        @Override
                                                                        public void onClick() {
                                                                        }
                                                                    }).setNegativeListener(new DialogCallback() {
                                                                        @Override
                                                                        public void onClick() {
                                                                        }
                                                                    }).build();
                                                                }
                                                                // Runs after either dialog, but only when the body
                                                                // parsed as JSON. A parse error skips both the
                                                                // dialog and the login call.
                                                                updateUserDetails();
                                                            }
                                                            catch (JSONException e)
                                                            {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        });

                    }
                }).start();
            }
            else
            {
                // When offline on return, the status is not checked and only the no-connection
                // warning is shown. The stored orderId stays for the next result.
                new Builder(context).setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
