/*
 * Screen that takes a customer number, checks its length, saves it in the session and sends it
 * with the user's API token to a remote endpoint through BalanceInquiryHandler. The answer comes
 * back to onValue, which picks a result code and opens the matching screen, or shows a popup with
 * the returned message. The activity is its own click listener, its own ValueCallback for that
 * request and its own ActionCallback, through which onAction refreshes the balance line. The
 * progress dialog is shown just before the request and hidden in onValue or onDestroy. On creation
 * it also fills the toolbar, notice marquee and balance from stored configuration, and starts
 * thirteen frame animations.
 */
package com.almeza.eko.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.eko.data.BeneficiaryStore;
import com.almeza.eko.request.BalanceInquiryHandler;
import com.almeza.model2.ConfigFields;
import com.almeza.prefs.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements three interfaces: OnClickListener for the validate button, ValueCallback so onValue
 * gets request results, and ActionCallback so onAction can redraw the balance.
 */
public class MoneyEkoActivity extends AppCompatActivity implements View.OnClickListener,ActionCallback,ValueCallback{


    /**
     * Holds this same instance. It is the callback handed to BalanceInquiryHandler, so the
     * request's result arrives in onValue.
     */
    private ValueCallback callback;
    ActionCallback responseListener;
    /**
     * Set to this activity in onCreate. onValue casts it back to Activity to call
     * overridePendingTransition, so it must stay an Activity.
     */
    Context context;
    private static final String logTag = MoneyEkoActivity.class.getSimpleName();
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Each of these thirteen views gets an animated background in animateCoins; each needs a
     * matching coinN view in the layout.
     */
    private ImageView coinView0,coinView1,coinView2,coinView3,coinView4,coinView5,
            coinView6,coinView7,coinView8,coinView9,coinView10,coinView11,coinView12;
    private TextView ekoMessage,responseMessage,errorCustomerNumber, dmrBalance, marqueeText, validateButton;
    private EditText customerNumberInput;
    private ProgressDialog progressDialog;
    private UserSession session;
    private LookupHelper sharedData;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even if the customer number field
        // takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before any findViewById call below, or those lookups return null.
        setContentView(R.layout.fragment_twomoney);

        // These three assignments come before anything that hands this instance to other code.
        context = this;
        callback = this;
        responseListener = this;
        // Puts this instance in a static field that other code can reach. The field keeps pointing
        // here until something else overwrites it or this screen is destroyed.
        Constants.otcHandler = this;
        session = new UserSession(context);
        sharedData = new LookupHelper(context);

        progressDialog = new ProgressDialog(context);
        // The dialog cannot be dismissed by the user, so it stays up until onValue or onDestroy
        // hides it.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Reads the static BeneficiaryStore.ekoConfig, which must already be set before this
        // screen starts; if it is null, onCreate throws, since nothing here catches it.
        toolbar.setTitle(BeneficiaryStore.ekoConfig.getMode());
        setSupportActionBar(toolbar);
        // Tapping the back arrow goes through onBackPressed, so it acts the same as the system
        // back button.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coinView0 = (ImageView) findViewById(R.id.coin0);
        coinView1 = (ImageView) findViewById(R.id.coin1);
        coinView2 = (ImageView) findViewById(R.id.coin2);
        coinView3 = (ImageView) findViewById(R.id.coin3);
        coinView4 = (ImageView) findViewById(R.id.coin4);
        coinView5 = (ImageView) findViewById(R.id.coin5);
        coinView6 = (ImageView) findViewById(R.id.coin6);
        coinView7 = (ImageView) findViewById(R.id.coin7);
        coinView8 = (ImageView) findViewById(R.id.coin8);
        coinView9 = (ImageView) findViewById(R.id.coin9);
        coinView10 = (ImageView) findViewById(R.id.coin10);
        coinView11 = (ImageView) findViewById(R.id.coin11);
        coinView12 = (ImageView) findViewById(R.id.coin12);
        ekoMessage = (TextView) findViewById(R.id.ekomsg);
        responseMessage = (TextView) findViewById(R.id.responsemsg);
        errorCustomerNumber = (TextView) findViewById(R.id.error_customernumber);
        customerNumberInput = (EditText) findViewById(R.id.customer_no);
        validateButton =  (TextView) findViewById(R.id.validate);
        dmrBalance = (TextView) findViewById(R.id.dmr);
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        // A marquee scrolls only on a single-line TextView that is selected, which is why
        // setSingleLine and setSelected(true) go with this text. Html.fromHtml renders any markup
        // in the notice.
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(session.buildAppNotice()));
        marqueeText.setSelected(true);

        // Only the exact string "true" picks the separate balance; any other value, such as
        // "True", shows the general one. The stored text is parsed with Double.valueOf, so "150"
        // is shown as the rupee symbol plus "150.0". A non-numeric value throws here, outside any
        // try block.
        if(session.getSeparatedMrBalance().equals("true")) {

            dmrBalance.setText(Constants.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()).toString());
        }else {
            dmrBalance.setText(Constants.rupeeSymbol +Double.valueOf(session.getUserBalance()).toString());
        }
        ekoMessage.setText(BeneficiaryStore.ekoConfig.getRemarks());

        // Only the validate view gets this listener, but onClick still checks the id, so adding
        // more clickable views needs a new branch there.
        findViewById(R.id.validate).setOnClickListener(this);

        animateCoins();
        // Checks the field again on every keystroke, so the error text follows the input as it is
        // typed.
        customerNumberInput.addTextChangedListener(new CustomerNumberWatcher(customerNumberInput));
    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops a dialog from outliving its window when the screen is destroyed
        // mid-request.
        hideProgress();
        // Clears the static handler only if it still points here, so a newer instance that
        // registered since is left in place.
        if (Constants.otcHandler == this) {
            Constants.otcHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        try {
            // Both catch blocks log to Crashlytics the same way, so an error from validation or
            // sending is recorded once and the screen stays open.
            if (view.getId() == R.id.validate) {
                try {
                    if (isCustomerNumberValid()) {
                         // The trimmed number is saved in the session before the request goes out,
                         // so it is stored even if sending fails.
                         session.setCustomerIdentifier(customerNumberInput.getText().toString().trim());
                         sendValidationRequest(customerNumberInput.getText().toString().trim());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(logTag);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns true only when the trimmed text has at least 10 characters. Empty text shows the
     * required message; 1 to 9 characters show the second message. For example, "123456789" (9)
     * fails, while "98765 4321" passes, since the inner space counts. Any exception returns false.
     */
    private boolean isCustomerNumberValid(){
        try {
            // The trim means a field of only spaces counts as empty.
            if (customerNumberInput.getText().toString().trim().length() < 1) {
                errorCustomerNumber.setText(getString(R.string.err_msg_cust_number));
                errorCustomerNumber.setVisibility(View.VISIBLE);
                return false;
            } else if (customerNumberInput.getText().toString().trim().length() <= 9) {
                errorCustomerNumber.setText(getString(R.string.err_msg_cust_numberp));
                errorCustomerNumber.setVisibility(View.VISIBLE);
                return false;
            } else{
                errorCustomerNumber.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Sends the request only when Holders.networkClient reports a connection. Otherwise it shows
     * an offline popup and never opens the progress dialog, so nothing is left to hide.
     */
    private void sendValidationRequest(String customerNumber){
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                // The parameter names come from the session rather than being fixed here, so the
                // form keys follow the stored configuration.
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getParamCustId(), customerNumber);
                params.put(session.getFormat(), session.getJsonFile());
                // The URL is domain + web-service path + endpoint, joined with no separator, so
                // any slashes must already be in the stored parts. The result comes back through
                // callback to onValue.
                BalanceInquiryHandler.getInstance(context).request(callback, session.getDomain() + session.getEkoWs() + session.getEkoGetCustomer(), params);
            } else {
                // Offline popup. Both button listeners are empty, so pressing either does no
                // further work here.
                PopupDialog.Builder dialogBuilder = new PopupDialog.Builder(context);
                dialogBuilder.setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(getString(R.string.no_internet_connection)).setNegativeText(getResources().getString(R.string.cancel)).setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                public void onClick() {

                }
            }).setNegativeListener(new DialogCallback() {
                @Override
                public void onClick() {

                }
            }).build();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    @Override
    public void onValue(String code,String message){

            try {
                hideProgress();

                // Opens CreateCustomerActivity and keeps this screen in the back stack, so back
                // returns here.
                if(code.equals("463")){

                    Intent intent = new Intent(context,CreateCustomerActivity.class);
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                }else if (code.equals("01")){ //otc
                    // Passes the response message to OTCActivity as an extra under the key
                    // Constants.emptyString, then finishes this screen, so back does not return to
                    // it.
                    Intent intent = new Intent(MoneyEkoActivity.this,OTCActivity.class);
                    intent.putExtra(Constants.emptyString,message);
                    startActivity(intent);
                    finish();
                    // overridePendingTransition has to follow startActivity or finish directly, or
                    // the custom animation is not used.
                    overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }else if(code.equals("00")) {
                    // On "00" this screen stays open under AddBeneMain, as in the "463" case.
                    Intent intent = new Intent(context, AddBeneMain.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                }else if(code.equals("ERROR")){

                    // "ERROR" and any code not handled above show the same popup with the server's
                    // message; the two branches differ only in which codes reach them.
                    PopupDialog.Builder dialogBuilder = new PopupDialog.Builder(context);
                    dialogBuilder.setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(message).setNegativeText(getResources().getString(R.string.cancel)).setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                        @Override
                public void onClick() {


                }
            }).setNegativeListener(new DialogCallback() {
                @Override
                public void onClick() {
                }
            }).build();

                }
                else {

                    PopupDialog.Builder dialogBuilder = new PopupDialog.Builder(context);
                    dialogBuilder.setBackgroundColor(Color.parseColor(Constants.colorAmber)).setTitle(getString(R.string.oops)).setMessage(message).setNegativeText(getResources().getString(R.string.cancel)).setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber)).setStyle(DialogStyle.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                        @Override
                public void onClick() {


                }
            }).setNegativeListener(new DialogCallback() {
                @Override
                public void onClick() {
                }
            }).build();

                }
            }catch (Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(logTag);
                FirebaseCrashlytics.getInstance().recordException(e);
            }

    }

    /**
     * The isShowing checks make showProgress and hideProgress harmless to call twice, which
     * matters because onValue and onDestroy both hide it.
     */
    private void showProgress(){
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress(){
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Keeps the view it was built for and acts only when that view is the customer number field,
     * so one watcher class could serve other fields without running these checks on them.
     */
    private class CustomerNumberWatcher implements TextWatcher {
        private View view;
        private CustomerNumberWatcher(View view) {
            this.view = view;
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (view.getId() == R.id.customer_no) {
                // Empty input just hides the error instead of showing the required message. That
                // message appears only when the validate button is pressed on an empty field.
                if (!customerNumberInput.getText().toString().trim().isEmpty())
                    isCustomerNumberValid();
                else
                    errorCustomerNumber.setVisibility(View.GONE);
            }
        }

        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void onAction(UserSession session, ConfigFields sharedData,String message, String balance) {
        try {
            if (session != null && sharedData != null) {
                // Same "true" test and Double.valueOf formatting as in onCreate, so the two places
                // show the balance the same way.
                if (session.getSeparatedMrBalance().equals("true")) {
                    dmrBalance.setText(Constants.rupeeSymbol+Double.valueOf(session.getDmrUserBalance()).toString());
                }else{
                    dmrBalance.setText(Constants.rupeeSymbol+Double.valueOf(session.getUserBalance()).toString());
                }
            } else {
                if (this.session.getSeparatedMrBalance().equals("true")) {
                    dmrBalance.setText(Constants.rupeeSymbol+Double.valueOf(this.session.getDmrUserBalance()).toString());
                }else {
                    dmrBalance.setText(Constants.rupeeSymbol+Double.valueOf(this.session.getUserBalance()).toString());
                }
            }
            // ImageLoader must be initialized before use, so this sets it up once with the default
            // configuration if nothing has yet.
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * For each coin, the image is cleared so the background can show, the coinN drawable is set as
     * background, and that background is cast to AnimationDrawable and started. Each resource must
     * be an animation list. A failed cast jumps to the catch and leaves the remaining coins
     * unstarted.
     */
    private void animateCoins(){
        try {
            coinView0.setImageDrawable(null);
            coinView0.setBackgroundResource(R.drawable.coin0);
            AnimationDrawable frameAnimation0 = (AnimationDrawable) coinView0.getBackground();
            frameAnimation0.start();
            coinView1.setImageDrawable(null);
            coinView1.setBackgroundResource(R.drawable.coin1);
            AnimationDrawable frameAnimation1 = (AnimationDrawable) coinView1.getBackground();
            frameAnimation1.start();
            coinView2.setImageDrawable(null);
            coinView2.setBackgroundResource(R.drawable.coin2);
            AnimationDrawable frameAnimation2 = (AnimationDrawable) coinView2.getBackground();
            frameAnimation2.start();
            coinView3.setImageDrawable(null);
            coinView3.setBackgroundResource(R.drawable.coin3);
            AnimationDrawable frameAnimation3 = (AnimationDrawable) coinView3.getBackground();
            frameAnimation3.start();
            coinView4.setImageDrawable(null);
            coinView4.setBackgroundResource(R.drawable.coin4);
            AnimationDrawable frameAnimation4 = (AnimationDrawable) coinView4.getBackground();
            frameAnimation4.start();
            coinView5.setImageDrawable(null);
            coinView5.setBackgroundResource(R.drawable.coin5);
            AnimationDrawable frameAnimation5 = (AnimationDrawable) coinView5.getBackground();
            frameAnimation5.start();
            coinView6.setImageDrawable(null);
            coinView6.setBackgroundResource(R.drawable.coin6);
            AnimationDrawable frameAnimation6 = (AnimationDrawable) coinView6.getBackground();
            frameAnimation6.start();
            coinView7.setImageDrawable(null);
            coinView7.setBackgroundResource(R.drawable.coin7);
            AnimationDrawable frameAnimation7 = (AnimationDrawable) coinView7.getBackground();
            frameAnimation7.start();
            coinView8.setImageDrawable(null);
            coinView8.setBackgroundResource(R.drawable.coin8);
            AnimationDrawable frameAnimation8 = (AnimationDrawable) coinView8.getBackground();
            frameAnimation8.start();
            coinView9.setImageDrawable(null);
            coinView9.setBackgroundResource(R.drawable.coin9);
            AnimationDrawable frameAnimation9 = (AnimationDrawable) coinView9.getBackground();
            frameAnimation9.start();
            coinView10.setImageDrawable(null);
            coinView10.setBackgroundResource(R.drawable.coin10);
            AnimationDrawable frameAnimation10 = (AnimationDrawable) coinView10.getBackground();
            frameAnimation10.start();
            coinView11.setImageDrawable(null);
            coinView11.setBackgroundResource(R.drawable.coin11);
            AnimationDrawable frameAnimation11 = (AnimationDrawable) coinView11.getBackground();
            frameAnimation11.start();
            coinView12.setImageDrawable(null);
            coinView12.setBackgroundResource(R.drawable.coin12);
            AnimationDrawable frameAnimation12 = (AnimationDrawable) coinView12.getBackground();
            frameAnimation12.start();
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
}
