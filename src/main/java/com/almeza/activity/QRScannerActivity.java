/*
 * Shows a payment screen for a payee read from a JSON payload in the launching intent, collects an
 * amount and a note, and sends a transfer request once the user confirms. onCreate fills the payee
 * views and the balance. The pay button runs three validators, then a confirmation popup whose
 * positive action calls submitPayment. The activity is its own ValueCallback, so results from the
 * transfer request and from the follow-up login in refreshWallet both come back through onValue,
 * which hides the progress dialog and branches on the tag. Request key names, the server address
 * and stored credentials all come from one UserSession instance.
 */
package com.almeza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.LoginManager;
import com.almeza.api.TransferResponseHandler;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.utils.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QRScannerActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback {

    /**
     * Holds the stored user data (balance, token, credentials) and also the parameter key names
     * and URL parts used to build every request and to read the payload JSON.
     */
    private UserSession walletManager;
    Context context;
    /**
     * qrPayload is the raw JSON text from the intent extras and is parsed once in onCreate.
     */
    String qrPayload, qrUserId;
    /**
     * Always this activity, set in onCreate. Network helpers deliver their results through it to
     * onValue.
     */
    private ValueCallback paymentCallback;
    /**
     * Taken from Constants.primaryHandler when the activity is created and may be null. onValue
     * checks for null before notifying it after a balance update.
     */
    ActionCallback balanceListener;
    public static final String TAG = QRScannerActivity.class.getSimpleName();
    private EditText amountInput, infoInput;
    private TextView balanceView, payeeName, userIdView, outletView, amountError, infoError;
    private ProgressDialog progressDialog;
    private Button payButton;
    private ImageView imageView;
    private Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscanner);
        context = this;
        paymentCallback = this;
        balanceListener = Constants.primaryHandler;
        walletManager = new UserSession(context);
        progressDialog = new ProgressDialog(this);
        // Back cannot dismiss the dialog; only hideProgress, called from onValue or onDestroy,
        // closes it.
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.pay));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        balanceView = (TextView) findViewById(R.id.balance);
        // Shows the balance stored at the time the screen opens. onValue rewrites this text after
        // a "SUCCESS" result.
        balanceView.setText(Constants.rupeeSymbol + Double.valueOf(walletManager.getUserBalance()).toString());

        imageView = (ImageView) findViewById(R.id.image);
        outletView = (TextView) findViewById(R.id.outlet);
        payeeName = (TextView) findViewById(R.id.name);
        userIdView = (TextView) findViewById(R.id.userid);
        payButton = (Button) findViewById(R.id.btn_pay);
        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);
        infoInput = (EditText) findViewById(R.id.input_info);
        infoError = (TextView) findViewById(R.id.errorinputInfo);
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The payload is read from the extras with a cast to String. A missing key yields
                // null, and the payee views then keep their layout defaults.
                qrPayload = (String) bundle.get(Constants.keyOpCode);
                qrUserId = (String) bundle.get(Constants.keyTypeUpper);
                if (qrPayload != null) {
                    // Each field name is looked up through a walletManager getter rather than a
                    // literal key. A key that is absent yields an empty string, so a payload with
                    // neither name produces the payee name " ".
                    JSONObject json = new JSONObject(qrPayload);
                    String firstName = (json.has(walletManager.getParamFirstName()) ? json.getString(walletManager.getParamFirstName()) : "");
                    String lastName = (json.has(walletManager.getParamLastName()) ? json.getString(walletManager.getParamLastName()) : "");
                    String uname = (json.has(walletManager.getUsername()) ? json.getString(walletManager.getUsername()) : "");
                    String retname = (json.has(walletManager.getOutletName()) ? json.getString(walletManager.getOutletName()) : "");

                    String payname = firstName + " " + lastName;
                    // The avatar URL is built as domain + images folder + username + jpg
                    // extension. An empty username still produces a URL, just without a name part.
                    ImageLoader.load(imageView,walletManager.getDomain()+Constants.imagesFolderPath+uname+Constants.jpgExtension,null);
                    outletView.setText(retname);
                    payeeName.setText(payname);
                    userIdView.setText(uname);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException( e );
        }
        findViewById(R.id.btn_pay).setOnClickListener(this);
        // The watcher keeps the pay button label in sync with the amount and rejects a lone "0".
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));
    }

    /**
     * Passes only when the displayed payee id, trimmed, has at least 10 characters. For example, a
     * 9-character id shows the toast and returns false. The id comes only from the payload, so a
     * screen opened without one always fails here.
     */
    private boolean validateUserId() {
        try {
            if (userIdView.getText().toString().trim().length() > 9) {
                return true;
            } else {
                Toast.makeText(context, getString(R.string.err_v_msg_userid), Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException( e );
        }
        return false;
    }

    /**
     * Checks only that the trimmed amount is non-empty. On failure it shows the inline error and
     * moves focus and the keyboard to the field.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException( e );
        }
        return true;
    }

    /**
     * Same pattern as validateAmount, but for the note field and its own error view.
     */
    private boolean validateInfo() {
        try {
            if (infoInput.getText().toString().trim().length() < 1) {
                infoError.setText(getString(R.string.err_v_msg_info));
                infoError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(infoInput);
                return false;
            } else {
                infoError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException( e );
        }
        return true;
    }

    /**
     * The soft input mode is changed only when the view actually takes focus.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus())
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_pay) {
                try {
                    // && short-circuits, so the first failing check is the only one whose message
                    // appears. If both the amount and the note are empty, only the amount error is
                    // shown and focused.
                    if (validateUserId() && validateAmount() && validateInfo())
                        new PopupDialog.Builder(QRScannerActivity.this)
                                .setBackgroundColor((Color.parseColor(Constants.colorWhite)))
                                .setTitle(payeeName.getText().toString().trim() + "\n" + userIdView.getText().toString().trim() + "\n" + Constants.rupeeSymbol + amountInput.getText().toString().trim())
                                .setMessage(getResources().getString(R.string.pay_confirm))
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.Continue))
                                .setPositiveColor(Color.parseColor(Constants.colorGreen))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.invoice), IconVisibility.Visible)
                                .setPositiveListener(new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                        // Values are reread from the views when Continue is
                                        // pressed, so they match what the title showed.
                                        submitPayment(userIdView.getText().toString().trim(), amountInput.getText().toString().trim(), infoInput.getText().toString().trim());
                                    }
                                })
                                .setNegativeListener(new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                        // Cancel clears both inputs. Clearing the amount also
                                        // makes the watcher reset the button label.
                                        amountInput.setText("");
                                        infoInput.setText("");
                                    }
                                })
                                .build();
                    // Runs whether or not validation passed, so the keyboard is dismissed after
                    // every tap on pay. A failing validator will already have requested focus
                    // before this point.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException( e );
        }
    }

    /**
     * Shows the progress dialog before the request is sent; only onValue hides it again. The
     * payeeId is the id read from userIdView, and every parameter
     * key name comes from walletManager.
     */
    private void submitPayment(String payeeId, String amount, String info) {

        try {
            // When offline, no progress dialog is shown and nothing is sent. Only the warning
            // popup appears, and its buttons do nothing beyond closing it.
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // Shown before sending so the non-cancelable dialog covers the screen until
                // onValue calls hideProgress.
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(walletManager.getApi(), walletManager.getUserApiToken());
                params.put(walletManager.getUserId(), payeeId);
                params.put(walletManager.getAmount(), amount);
                params.put(walletManager.getPaymentInfo(), info);
                params.put(walletManager.getFormat(), walletManager.getJsonFile());
                // The endpoint is domain + version segment + path, each read from walletManager.
                // The response goes to paymentCallback, which is this activity's onValue.
                TransferResponseHandler.getInstance(context).sendRequest(paymentCallback, walletManager.getDomain() + walletManager.getV5() + walletManager.getUserAddBalQrCode(), params);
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
            FirebaseCrashlytics.getInstance().recordException( e );
        }
    }

    // Logs in again with the stored credentials to refresh the wallet data
    private void refreshWallet() {

        try {
            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> successParams = new HashMap<>();
                // The user-id key is paired here with the stored user name, and the device id is
                // sent under the IP address key. The key names come from walletManager as in
                // submitPayment.
                successParams.put(walletManager.getUserId(), walletManager.getUserName());
                successParams.put(walletManager.getPassword(), walletManager.getUserPass());
                successParams.put(walletManager.getIpAddress(), walletManager.getDeviceId());
                successParams.put(walletManager.getFormat(), walletManager.getJsonFile());
                // The login result is delivered to paymentCallback, so it is handled by the same
                // onValue as the transfer response.
                LoginManager.getInstance(context).login(paymentCallback, walletManager.getUserName(), walletManager.getUserPass(), true, walletManager.getDomain() + walletManager.getV5() + walletManager.getUserLogins(), successParams);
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
            FirebaseCrashlytics.getInstance().recordException( e );
        }

    }

    @Override
    public void onValue(String tag, final String value) {
        try {
            // Called first so the progress dialog closes whichever tag arrives. refreshWallet
            // never opens it, so a call after a login result just finds it already hidden.
            hideProgress();
            // Rereads the balance from walletManager rather than from value. The views show
            // whatever the callback source stored before calling here.
            if (tag.equals("SUCCESS")) {
                balanceView.setText(Constants.rupeeSymbol + Double.valueOf(walletManager.getUserBalance()).toString());
                if (balanceListener != null) {
                    balanceListener.onAction(walletManager, null, "1", "2");
                }
            } else if (tag.equals("W2W")) {
                refreshWallet();
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(value)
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
                amountInput.setText("");
                infoInput.setText("");
            } else if (tag.equals("FAILED")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorRed))
                        .setTitle(getString(R.string.oops))
                        .setMessage(value)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorRed))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failed), IconVisibility.Visible)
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
            } else if (tag.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(value)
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
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(value)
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
            FirebaseCrashlytics.getInstance().recordException( e );
        }
    }

    /**
     * The isShowing guard makes repeated calls harmless. submitPayment is the only caller.
     */
    private void showProgress() {

        if (!progressDialog.isShowing())
            progressDialog.show();
    }


    /**
     * Safe to call when nothing is showing. Both onValue and onDestroy rely on that.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity goes away, so it is not left attached to a
        // destroyed window.
        hideProgress();
        super.onDestroy();
    }

    /**
     * Attached only to amountInput. The view field lets the switch check which input fired.
     */
    private class AmountTextWatcher implements TextWatcher {

        private View view;

        private AmountTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable s) {
            try {
                switch (view.getId()) {
                    case R.id.input_amount:
                        // For non-empty text it revalidates to hide any earlier error, then
                        // updates the button. For example, "250" makes the label the pay text, two
                        // spaces, the rupee constant and 250.
                        if ((!amountInput.getText().toString().trim().isEmpty())) {
                            validateAmount();
                            String value = amountInput.getText().toString().trim();
                            // Only an exact "0" is cleared. "00" or "05" pass and appear on the
                            // button. Clearing the text fires this watcher again, and that call
                            // takes the empty branch below.
                            if (value.equals("0")) {
                                amountInput.setText("");
                            } else {
                                payButton.setText(getString(R.string.pay) + "  " + Constants.rupeeSymbol + amountInput.getText().toString().trim());
                            }
                        } else {
                            // Empty text hides the amount error and restores the plain pay label,
                            // so an error shown by validateAmount disappears once the field is
                            // cleared.
                            amountError.setVisibility(View.GONE);
                            payButton.setText(getString(R.string.pay));
                        }

                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException( e );
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
