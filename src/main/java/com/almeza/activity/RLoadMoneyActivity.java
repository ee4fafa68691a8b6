/*
 * Runs a wallet top-up through Razorpay Checkout. The user enters an amount and picks the main or
 * dmr wallet, the server creates an order, Checkout collects the payment, and the server is then
 * asked to confirm it. Every server reply arrives in onValue, which branches on the status string,
 * so that one method drives the whole sequence: RAZOR opens Checkout, ORDERID refreshes the login
 * and shows success, SUCCESS shows nothing, and every other status shows a dialog that closes the
 * screen. The fields paymentType and lastOrderId carry state between steps, and the calls run in
 * the order submitLoad, startRazorpay, then verifyPayment from a Checkout callback.
 */
package com.almeza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.LoginManager;
import com.almeza.api.OrderStatusRequest;
import com.almeza.api.RazorOrderRequest;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own ValueCallback and Razorpay result listener, so network replies and Checkout
 * results all come back to this same instance.
 */
public class RLoadMoneyActivity extends AppCompatActivity implements View.OnClickListener, ValueCallback, PaymentResultWithDataListener {

    /**
     * Used as the Crashlytics log message written just before each recorded exception.
     */
    private static final String TAG = RLoadMoneyActivity.class.getSimpleName();
    /**
     * Both context and responseListener hold this activity. responseListener is handed to every
     * request, so each reply lands in onValue.
     */
    Context context;
    ValueCallback responseListener;
    private CoordinatorLayout coordinatorLayout;
    private UserSession session;
    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    private TextView userLabel;
    private TextView userIdView;
    private TextView amountView;
    private TextView errorView;
    private RadioGroup paymentGroup;
    private RadioButton mainRadio,dmrRadio;
    /**
     * Holds "main" or "dmr". startRazorpay reads it to pick the Checkout key, and submitLoad and
     * verifyPayment both send it as the type, so all three steps use the same wallet.
     */
    private String paymentType = "main";
    /**
     * Order id from the last RAZOR reply. It stays "0" until such a reply arrives, and
     * onPaymentError verifies against it instead of using the PaymentData it receives.
     */
    private String lastOrderId = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. focusInput at the end of onCreate switches it to always
        // visible once the amount field takes focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_rloadmoney);

        context = this;
        responseListener = this;

        Checkout.preload(getApplicationContext());
        session = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        // The progress dialog cannot be dismissed by the user. Only hideProgress, called at the
        // start of onValue or in onDestroy, closes it.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountView = (TextView) findViewById(R.id.load_amount);
        // Shows range hints while the user types. The button's own check is validateAmount.
        amountView.addTextChangedListener(new AmountWatcher(amountView));

        userLabel = (TextView) findViewById(R.id.name);
        userLabel.setText(session.getFirst()+" "+session.getLast());
        userIdView = (TextView) findViewById(R.id.userid);
        userIdView.setText(session.getUserName());
        errorView = (TextView) findViewById(R.id.valid);
        // userLabel first pointed at the name view, which keeps the full name set above. The field
        // now points at load_user, so the next write goes there.
        userLabel = (TextView) findViewById(R.id.load_user);

        userLabel.setText("to "+session.getFirst()+" "+session.getLast()+"( "+session.getUserName()+" )");

        paymentGroup=(RadioGroup)findViewById(R.id.radiogroup);
        // Main is checked by default. The two blocks below may move the check, depending on which
        // wallets the session enables.
        paymentGroup.check(R.id.main);

        mainRadio = (RadioButton)findViewById(R.id.main);
        dmrRadio = (RadioButton)findViewById(R.id.dmr);

        // Flags are compared as exact strings. With main "false" and dmr "true", main is hidden
        // and dmr checked. With dmr "false", main is checked even if main is hidden. With both
        // "false", main ends up checked and the choice view is removed below.
        if (session.getEnablePgMain().equals("true")){
            mainRadio.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            mainRadio.setVisibility(View.INVISIBLE);
            paymentGroup.check(R.id.dmr);
        }

        if (session.getEnablePgDmr().equals("true")){
            dmrRadio.setVisibility(View.VISIBLE);
        }else {
            dmrRadio.setVisibility(View.INVISIBLE);
            paymentGroup.check(R.id.main);
        }

        // The choice view is removed only when both flags are exactly "false".
        if (session.getEnablePgMain().equals("false") && session.getEnablePgDmr().equals("false")){
            findViewById(R.id.dmr_view).setVisibility(View.GONE);
        }

        // Keeps paymentType in step with taps the user makes after the screen is set up.
        paymentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if(checkedId == R.id.main) {
                    paymentType = "main";
                }else if(checkedId == R.id.dmr) {
                    paymentType = "dmr";
                }
            }
        });

        // The listener is attached after the check calls above and never saw them. paymentType is
        // therefore read once here from the final checked button, so it matches the screen.
        paymentType = paymentGroup.getCheckedRadioButtonId() == R.id.dmr ? "dmr" : "main";

        focusInput(amountView);
        // The load button is the only view routed to onClick.
        findViewById(R.id.btn_load).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A passing amount goes to submitLoad as trimmed text. The inner catch only prints the
        // trace, so errors from validation or submission are not sent to Crashlytics. The outer
        // catch records anything else thrown in the switch.
        try {
            switch (v.getId()) {

                case R.id.btn_load:
                    try {
                        if (validateAmount()) {
                            submitLoad(amountView.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * Returns whether the load may go ahead. Empty text shows the default-amount note and still
     * returns true, so submitLoad then gets an empty amount. Values below the minimum or above the
     * maximum return false with a note. With min 100 and max 5000: "50" gives false, "6000" gives
     * false, "250" gives true.
     */
    private boolean validateAmount() {
        try {
            if (amountView.getText().toString().trim().length() < 1) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText("Paying Default Amount ₹ "+session.getPgMinAmount());
                return true;
            } else if (Double.parseDouble(amountView.getText().toString().trim()) < Double.parseDouble(session.getPgMinAmount())) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText("Paying Default Amount ₹ "+session.getPgMinAmount());
                return false;
            } else if (Double.parseDouble(amountView.getText().toString().trim()) > Double.parseDouble(session.getPgMaxAmount())) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText("Paying Max Amount ₹ "+session.getPgMaxAmount());
                return false;
            }


            else {
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }



    /**
     * Shows the keyboard only if requestFocus succeeds. Otherwise the hidden mode set at the start
     * of onCreate stays.
     */
    private void focusInput(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Opens Checkout for the order the server just created. amount is the raw text of the amount
     * field, passed unchanged, and orderid is the id from the RAZOR reply. Results come back to
     * onPaymentSuccess or onPaymentError on this activity.
     */
    public void startRazorpay(String amount, String orderid) {
        final Checkout co = new Checkout();
        try {

            JSONObject options = new JSONObject();

            // Only the key differs between branches: dmr uses getKeyDmr, and any other paymentType
            // uses getKey2. The display name is the app name either way.
            if (paymentType.equals("dmr")){
                co.setKeyID(session.getKeyDmr());
                options.put("name", getString(R.string.app_name));
            }else {
                co.setKeyID(session.getKey2());
                options.put("name", getString(R.string.app_name));
            }

            options.put("description", "Load Wallet");
            options.put("order_id",orderid);
            // The logo URL is built from the session domain, the same base used for the server
            // requests.
            options.put("image",session.getDomain()+"/Images/logo.png");
            options.put("currency", "INR");
            options.put("amount", amount);
            options.put("theme.color",getColor(R.color.colorPrimary));


            JSONObject preFill = new JSONObject();
            preFill.put("email", session.getUserEmail());
            // The contact field is prefilled from getUserName, the same value shown as the user id
            // on screen.
            preFill.put("contact", session.getUserName());
            options.put("prefill", preFill);

            // If open or any put throws, the catch shows a toast with the exception message and
            // the screen stays open. lastOrderId has already been set by then.
            co.open(this, options);
        } catch (Exception e) {
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }



    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        try {
            verifyPayment(paymentData.getPaymentId(),paymentData.getOrderId(),paymentData.getSignature());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        try {
            // the status is still checked with the server for the last order id
            verifyPayment("",lastOrderId,"");
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Posts the Razorpay fields plus the wallet type to the domain's callback path and sends the
     * reply to onValue. The progress dialog stays up until hideProgress runs there. When offline,
     * it sends nothing and shows no progress, so no status check happens.
     */
    private void verifyPayment(String paymentId,String orderId,String orderSignature){
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getString(R.string.msg_verifying_status));
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(Constants.keyRazorpayPaymentId,paymentId);
                // Same type value that submitLoad sent when the order was created.
                params.put(Constants.keyTypeUpper,paymentType);
                params.put(Constants.keyRazorpayOrderId,orderId
                );
                params.put(Constants.keyRazorpaySignature,orderSignature);

                OrderStatusRequest.getInstance(context).sendRequest(responseListener,session.getDomain()+ Constants.razorpayCallbackPath,params);
            } else {
                // Offline notice: it cannot be dismissed by tapping outside, and both buttons only
                // close it, so the user stays on this screen.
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
                        }).build();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }




    /**
     * Logs in again with the stored credentials after a confirmed payment. Each parameter's key is
     * itself read from the session, and its value is the matching user or device datum. The login
     * is handed responseListener, so its reply also passes through onValue. No progress dialog is
     * shown here.
     */
    private void submitUserDetails() {
        try {

            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getUserId(), session.getUserName());
                params.put(session.getPassword(), session.getUserPass());
                params.put(session.getIpAddress(), session.getDeviceId());
                params.put(session.getLocation(), session.getDeviceLocation());
                params.put(session.getReg(), session.getRegistration());
                params.put(session.getFormat(), session.getJsonFile());

                // The URL is the domain followed by getV5 and getUserLogins.
                LoginManager.getInstance(context).login(responseListener, session.getUserName(), session.getUserPass(), true, (session.getDomain()+session.getV5()+session.getUserLogins()), params);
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
                        }).build();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to create a Razorpay order for amount. The token and format keys come from
     * the session, while the amount and type keys come from Constants. In onValue, a RAZOR status
     * is the branch that takes an order id and opens Checkout. This catch records to Crashlytics
     * without printing the trace.
     */
    private void submitLoad(String amount) {
        try {

            if (Holders.networkClient.isConnected(getApplicationContext())) {
                // The progress dialog stays up until onValue runs hideProgress. It cannot be
                // dismissed by the user in the meantime.
                progressDialog.setMessage("Please wait....");
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(Constants.keyAmountShortAlt,amount);
                params.put(Constants.keyTypeUpper, paymentType);
                params.put(session.getFormat(), session.getJsonFile());

                // The URL is the domain followed by getV5 and the order action from Constants.
                RazorOrderRequest.getInstance(getApplicationContext()).sendRequest(responseListener, (session.getDomain()+session.getV5()+Constants.razorpayOrderAction), params);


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
                        }).build();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }



    @Override
    public void onValue(final String status, final String message) {

        try {
            hideProgress();

            // The login refresh starts before the dialog is built, so both run together and the
            // login reply comes back into this method.
            if (status.equals("ORDERID")){
                submitUserDetails();
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle("Payment Successful")
                        .setMessage(message)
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
                                ((Activity) context).finish();
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                ((Activity)context).finish();
                            }
                        }).build();
            }else
            if (status.equals("SUCCESS")) {
                // nothing is shown for SUCCESS
            } else
            if (status.equals("PENDING")) {
                // PENDING reuses the success icon and green OK button, under the status as title
                // and the server message as body.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(status)
                        .setMessage(message)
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
                                ((Activity) context).finish();
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                ((Activity)context).finish();
                            }
                        }).build();
            } else
             if (status.equals("FAILED")) {
                // FAILED shows the warning icon with the status as title and the server's message
                // as body.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(status)
                        .setMessage(message)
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
                                ((Activity) context).finish();
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                ((Activity)context).finish();
                            }
                        }).build();

            } else
             if (status.equals("RAZOR")){
                // Reads the amount field again at this point, so Checkout gets whatever the field
                // holds when the reply arrives.
                String amount = amountView.getText().toString().trim();
                // Stored before Checkout opens, so onPaymentError can verify this order.
                lastOrderId = message;
                startRazorpay(amount,message);
            }else {
                // Any other status, such as an error reply to the order request, is shown with the
                // status as title and closes the screen on either button.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(status)
                        .setMessage(message)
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
                                ((Activity) context).finish();
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                ((Activity)context).finish();
                            }
                        }).build();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Live hint for the amount field. It mirrors validateAmount's range checks but only shows or
     * hides errorView, and decides nothing about submission.
     */
    private class AmountWatcher implements TextWatcher {

        /**
         * Shadows the activity's amountView. It is used only for the id check, while the text is
         * always read through RLoadMoneyActivity.this.amountView.
         */
        private View amountView;

        private AmountWatcher(View view) {
            amountView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher is attached only to load_amount, so this check always passes.
            if (amountView.getId() == R.id.load_amount) {
                try {
                    // A lone "0" is wiped. setText fires onTextChanged again on the empty field
                    // before this call continues, so both calls show the default-amount note. Only
                    // text that trims to exactly "0" is wiped, so "05" stays.
                    if (RLoadMoneyActivity.this.amountView.getText().toString().trim().equals("0")) {
                        RLoadMoneyActivity.this.amountView.setText("");
                    }
                    if (RLoadMoneyActivity.this.amountView.getText().toString().trim().length() < 1) {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText("Paying Default Amount ₹ "+session.getPgMinAmount());
                    } else if (Double.parseDouble(RLoadMoneyActivity.this.amountView.getText().toString().trim()) < Double.parseDouble(session.getPgMinAmount())) {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText("Paying Default Amount ₹ "+session.getPgMinAmount());
                    } else if (Double.parseDouble(RLoadMoneyActivity.this.amountView.getText().toString().trim()) > Double.parseDouble(session.getPgMaxAmount())) {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText("Paying Max Amount ₹ "+session.getPgMaxAmount());
                    }


                    else {
                        // In range, the note is hidden. With min 100 and max 5000, typing "2" then
                        // "25" shows the note, and "250" hides it.
                        errorView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A parse error leaves errorView as the previous keystroke left it.
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * The isShowing guard keeps a second show call from reopening an already visible dialog.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * Safe to call when nothing is showing, as onValue and onDestroy do unconditionally.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Dismisses the progress dialog before super.onDestroy, so it is not left attached to the
     * window of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

}
