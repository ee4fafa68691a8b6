/*
 * Lets the user enter a customer mobile number, checks it, and asks the server for that remitter's
 * details, then opens the next screen based on the reply. onCreateView builds the screen: it shows
 * the wallet balance and a scrolling notice, starts the coin animations and attaches a watcher
 * that shows the validate button only at exactly 10 characters. A tap on validate goes through
 * validateInput and sendVerification, which posts the number through RemitterDetails with this
 * fragment as the ValueCallback. The reply arrives in onValue, which hides the progress dialog and
 * either starts an activity or shows a popup. The fragment registers itself in
 * Constants.recentHandler so that balance changes reach onAction, and onDestroy removes that
 * registration.
 */
package com.almeza.ipaydmr.beneficiary;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.ipaydmr.activity.IPayCreateSenderActivity;
import com.almeza.ipaydmr.activity.IPayCreateSenderIsVerifiedActivity;
import com.almeza.ipaydmr.activity.IPayTabsActivity;
import com.almeza.ipaydmr.data.AppRegistry;
import com.almeza.ipaydmr.model.Beneficiary;
import com.almeza.ipaydmr.model.TransactionRecord;
import com.almeza.ipaydmr.request.RemitterDetails;
import com.almeza.model2.ConfigFields;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as three listeners at once: click listener for the validate button, ActionCallback for
 * balance refreshes pushed through Constants.recentHandler, and ValueCallback for the
 * RemitterDetails reply.
 */
public class IPayMoneyFragment extends Fragment implements View.OnClickListener, ActionCallback, ValueCallback {
    /**
     * Sent to Crashlytics as the log line before every recorded exception in this class.
     */
    private static final String tag=IPayMoneyFragment.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    /**
     * Created empty in onCreate and handed to AppRegistry; nothing in this class adds to it.
     */
    private List<TransactionRecord> transactions;
    private List<Beneficiary> beneficiaries;
    private View rootView;
    private ProgressDialog progressDialog;
    private EditText customerNumberField;
    private TextInputLayout customerNumberLayout;
    private TextView marqueeText;
    private TextView dmrWalletText;
    private TextView ipayMessageText;
    private TextView validateText;
    ActionCallback listener;
    private UserSession session;
    private LookupHelper dmrHelper;
    private ImageView coinImage0;
    private ImageView coinImage1;
    private ImageView coinImage2;
    private ImageView coinImage3;
    private ImageView coinImage4;
    private ImageView coinImage5;
    private ImageView coinImage6;
    private ImageView coinImage7;
    private ImageView coinImage8;
    private ImageView coinImage9;
    private ImageView coinImage10;
    private ImageView coinImage11;
    private ImageView coinImage12;
    /**
     * Set to this in onCreate and passed to RemitterDetails.send, so the server reply comes back
     * through onValue.
     */
    private ValueCallback apiCallback;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiCallback=this;
        listener=this;
        // Makes this instance the target of balance pushes; onDestroy clears it only if it still
        // points here, so a newer fragment's registration is kept.
        Constants.recentHandler=this;
        session = new UserSession(getActivity());
        dmrHelper=new LookupHelper(getActivity());
        // Resets the shared pending-transfer counter each time this fragment is created.
        Constants.pendingTransferCount=0;
        transactions = new ArrayList<>();
        beneficiaries = new ArrayList<>();
        // AppRegistry.beneficiaries and AppRegistry.transactions are pointed at these same list objects, so
        // the registry and this fragment share them. Each run replaces whatever lists the registry
        // held before.
        AppRegistry.beneficiaries=beneficiaries;
        AppRegistry.transactions=transactions;
        // The dialog cannot be dismissed by the user, so it stays until onValue or onDestroy hides
        // it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(com.almeza.R.layout.fragment_ipaymoney, container, false);
        coordinatorLayout=(CoordinatorLayout)rootView.findViewById(com.almeza.R.id.coordinatoripay);
        coinImage0 = (ImageView) rootView.findViewById(com.almeza.R.id.coin0);
        coinImage1 = (ImageView) rootView.findViewById(com.almeza.R.id.coin1);
        coinImage2 = (ImageView) rootView.findViewById(com.almeza.R.id.coin2);
        coinImage3 = (ImageView) rootView.findViewById(com.almeza.R.id.coin3);
        coinImage4 = (ImageView) rootView.findViewById(com.almeza.R.id.coin4);
        coinImage5 = (ImageView) rootView.findViewById(com.almeza.R.id.coin5);
        coinImage6 = (ImageView) rootView.findViewById(com.almeza.R.id.coin6);
        coinImage7 = (ImageView) rootView.findViewById(com.almeza.R.id.coin7);
        coinImage8 = (ImageView) rootView.findViewById(com.almeza.R.id.coin8);
        coinImage9 = (ImageView) rootView.findViewById(com.almeza.R.id.coin9);
        coinImage10 = (ImageView) rootView.findViewById(com.almeza.R.id.coin10);
        coinImage11 = (ImageView) rootView.findViewById(com.almeza.R.id.coin11);
        coinImage12 = (ImageView) rootView.findViewById(com.almeza.R.id.coin12);
        ipayMessageText=(TextView)rootView.findViewById(com.almeza.R.id.ipaymsg);
        customerNumberLayout=(TextInputLayout)rootView.findViewById(com.almeza.R.id.input_layout_customernumber);
        customerNumberField=(EditText)rootView.findViewById(com.almeza.R.id.customer_no);
        validateText = rootView.findViewById(com.almeza.R.id.validate);
        dmrWalletText = rootView.findViewById(com.almeza.R.id.dmr);
        marqueeText = rootView.findViewById(com.almeza.R.id.marqueetext);
        // The notice is HTML from the session; the TextView has to be selected for its marquee to
        // scroll.
        marqueeText.setText(Html.fromHtml(session.buildAppNotice()));
        marqueeText.setSelected(true);
        // The flag is compared as the string "true"; any other value, including "TRUE", shows the
        // main balance. Double.valueOf reformats the stored text, so a stored "150" is shown as
        // "150.0".
        if(session.getSeparatedMrBalance().equals("true")){
            dmrWalletText.setText(getActivity().getResources().getString(com.almeza.R.string.dmr_wallet) + "\n" + Constants.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()).toString());
        }
        else {
            dmrWalletText.setText(getActivity().getResources().getString(com.almeza.R.string.dmr_wallet) + "\n" + Constants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
        }
        // Message text comes from the shared settings object in AppRegistry.
        ipayMessageText.setText(AppRegistry.settings.getRemark());
        // This is the same view as validateText; taps on it are handled in onClick.
        rootView.findViewById(com.almeza.R.id.validate).setOnClickListener(this);
        setCoinAnimations();
        // Controls whether validateText is visible while the number is typed.
        customerNumberField.addTextChangedListener(new CustomerNumberWatcher(customerNumberField));
        return rootView;
    }
    @Override
    public void onClick(View v) {
        try{
            switch (v.getId()){
                // The validate button is the only view this handler reacts to.
                case com.almeza.R.id.validate:
                    try{
                        // The trimmed number is stored in the session before the request goes out,
                        // so the screens opened from onValue can read it.
                        if (validateInput()){
                            session.setIpayCustomer(customerNumberField.getText().toString().trim());
                            sendVerification(customerNumberField.getText().toString().trim());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(tag);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(tag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Works on the trimmed text. Length 0 gives the empty-number error and lengths 1 to 9 give the
     * short-number error. For example, "98765 " trims to 5 characters and fails. Any length of 10
     * or more passes, and digits are not checked. On success the layout's error is cleared so an
     * earlier message does not stay on screen. An exception is logged and counts as a failure.
     */
    private boolean validateInput() {
        try{
            if (this.customerNumberField.getText().toString().trim().length() <1){
                this.customerNumberLayout.setError(this.getString(com.almeza.R.string.err_msg_cust_number));
                this.focusView(this.customerNumberField);
                return false;
            }else if(this.customerNumberField.getText().toString().trim().length() <= 9){
                this.customerNumberLayout.setError(this.getString(com.almeza.R.string.err_msg_cust_numberp));
                this.focusView(this.customerNumberField);
                return false;
            }else {
                this.customerNumberLayout.setErrorEnabled(false);
                return true;
            }
        }catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(tag);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }
    /**
     * The keyboard is forced visible only when the view actually takes focus.
     */
    private void focusView(View v){
        if (v.requestFocus()) {
            this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Does nothing but show a popup when the network client reports no connection. Otherwise it
     * shows the progress dialog, which stays up until onValue hides it, and sends the request. The
     * map's keys come from the session rather than fixed strings: token, mobile number and
     * response format. The endpoint is the session's domain, web-service path and remitter-details
     * path joined end to end.
     */
    private void sendVerification(String customerNumber) {
        try{
            if (Holders.networkClient.isConnected(getActivity())){
                progressDialog.setMessage(getResources().getString(com.almeza.R.string.please_wait));
                showProgress();
                Map<String,String> map = new HashMap<>();
                map.put(session.getApi(), session.getUserApiToken());
                map.put(session.getIpayMobile(),customerNumber);
                map.put(this.session.getFormat(), this.session.getJsonFile());
                // The reply is delivered to onValue through apiCallback.
                RemitterDetails.getInstance(getActivity()).send(apiCallback, session.getDomain() + session.getIpayWs() + session.getIpayRemitterDetails(), map);
            }else{
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(com.almeza.R.string.oops))
                        .setMessage(getString(com.almeza.R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(com.almeza.R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(com.almeza.R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), com.almeza.R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
        }catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(tag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    @Override
    public void onValue(String status, String msg) {
        try{
            hideProgress();
            // Clearing the field also fires the watcher, which sees length 0 and hides the button.
            // The button is hidden here as well.
            if (status.equals("TXN")){
                this.customerNumberField.setText("");
                this.validateText.setVisibility(View.INVISIBLE);
                // The verification flag is read from the session when the reply arrives. Only "0"
                // leads to the verification screen; every other value opens the tabs screen.
                if (session.getIpayIsVerified().equals("0")){
                    this.startActivity(new Intent(this.getActivity(), IPayCreateSenderIsVerifiedActivity.class));
                    this.getActivity().overridePendingTransition(com.almeza.R.anim.abc_anim_android_rl, com.almeza.R.anim.abc_anim);
                }else{
                    this.startActivity(new Intent(this.getActivity(), IPayTabsActivity.class));
                    this.getActivity().overridePendingTransition(com.almeza.R.anim.abc_anim_android_rl, com.almeza.R.anim.abc_anim);
                }
            }else if (status.equals("RNF")){
                this.customerNumberField.setText("");
                this.validateText.setVisibility(View.INVISIBLE);
                this.startActivity(new Intent(this.getActivity(), IPayCreateSenderActivity.class));
                this.getActivity().overridePendingTransition(com.almeza.R.anim.abc_anim_android_rl, com.almeza.R.anim.abc_anim);
            }
            else if (status.equals("ERROR")){
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(com.almeza.R.string.oops))
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(com.almeza.R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(com.almeza.R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), com.almeza.R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
            else{
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(com.almeza.R.string.oops))
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(com.almeza.R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(com.almeza.R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(androidx.core.content.ContextCompat.getDrawable(getActivity(), com.almeza.R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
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
        }catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(tag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * The isShowing check means a second tap while a request is still running does not show the
     * dialog twice.
     */
    private void showProgress() {
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }
    /**
     * The check makes this safe to call from both onValue and onDestroy, whichever comes first.
     */
    private void hideProgress() {
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onDestroy() {
        // Dismisses a dialog that is still showing because a reply never arrived, before the
        // fragment goes away.
        hideProgress();
        if (Constants.recentHandler == this) {
            Constants.recentHandler = null;
        }
        super.onDestroy();
    }
    /**
     * Redraws the wallet label. It reads from the session passed in only when both session and
     * configFields are non-null, and otherwise from the fragment's own session. s and t are not
     * read. The flag and the Double.valueOf formatting follow the same rules as in onCreateView. A
     * balance string that cannot be parsed, or a call after the fragment has lost its activity,
     * throws inside the try. In that case the exception is logged and the label keeps its old
     * text.
     */
    @Override
    public void onAction(UserSession session, ConfigFields configFields, String s, String t) {
        try{
            if (session!=null && configFields!=null){
                if(session.getSeparatedMrBalance().equals("true")) {
                    dmrWalletText.setText(getActivity().getResources().getString(com.almeza.R.string.dmr_wallet) + "\n" + Constants.rupeeSymbol + Double.valueOf(session.getDmrUserBalance()).toString());
                }else{
                    dmrWalletText.setText(getActivity().getResources().getString(com.almeza.R.string.dmr_wallet) + "\n" + Constants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                }
            }
            else{
                if(this.session.getSeparatedMrBalance().equals("true")) {
                    dmrWalletText.setText(getActivity().getResources().getString(com.almeza.R.string.dmr_wallet) + "\n" + Constants.rupeeSymbol + Double.valueOf(this.session.getDmrUserBalance()).toString());
                } else{
                    dmrWalletText.setText(getActivity().getResources().getString(com.almeza.R.string.dmr_wallet) + "\n" + Constants.rupeeSymbol + Double.valueOf(this.session.getUserBalance()).toString());
                }
            }
            // The shared image loader is set up with default settings only if no one has done so
            // yet.
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(tag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Runs the same three steps for each of the 13 coin views, coin0 through coin12. First it
     * clears the foreground image so the background is visible. Next it sets the coin drawable as
     * the background, then casts that background to AnimationDrawable and starts it. If any coin
     * drawable is not a frame animation, the cast throws, and the coins after it are never
     * started.
     */
    private void setCoinAnimations(){
        try{
            coinImage0.setImageDrawable(null);
            coinImage0.setBackgroundResource(com.almeza.R.drawable.coin0);
            AnimationDrawable frameAnimation = (AnimationDrawable) coinImage0.getBackground();
            frameAnimation.start();
            coinImage1.setImageDrawable(null);
            coinImage1.setBackgroundResource(com.almeza.R.drawable.coin1);
            AnimationDrawable frameAnimation1 = (AnimationDrawable) coinImage1.getBackground();
            frameAnimation1.start();
            coinImage2.setImageDrawable(null);
            coinImage2.setBackgroundResource(com.almeza.R.drawable.coin2);
            AnimationDrawable frameAnimation2 = (AnimationDrawable) coinImage2.getBackground();
            frameAnimation2.start();
            coinImage3.setImageDrawable(null);
            coinImage3.setBackgroundResource(com.almeza.R.drawable.coin3);
            AnimationDrawable frameAnimation3 = (AnimationDrawable) coinImage3.getBackground();
            frameAnimation3.start();
            coinImage4.setImageDrawable(null);
            coinImage4.setBackgroundResource(com.almeza.R.drawable.coin4);
            AnimationDrawable frameAnimation4 = (AnimationDrawable) coinImage4.getBackground();
            frameAnimation4.start();
            coinImage5.setImageDrawable(null);
            coinImage5.setBackgroundResource(com.almeza.R.drawable.coin5);
            AnimationDrawable frameAnimation5 = (AnimationDrawable) coinImage5.getBackground();
            frameAnimation5.start();
            coinImage6.setImageDrawable(null);
            coinImage6.setBackgroundResource(com.almeza.R.drawable.coin6);
            AnimationDrawable frameAnimation6 = (AnimationDrawable) coinImage6.getBackground();
            frameAnimation6.start();
            coinImage7.setImageDrawable(null);
            coinImage7.setBackgroundResource(com.almeza.R.drawable.coin7);
            AnimationDrawable frameAnimation7 = (AnimationDrawable) coinImage7.getBackground();
            frameAnimation7.start();
            coinImage8.setImageDrawable(null);
            coinImage8.setBackgroundResource(com.almeza.R.drawable.coin8);
            AnimationDrawable frameAnimation8 = (AnimationDrawable) coinImage8.getBackground();
            frameAnimation8.start();
            coinImage9.setImageDrawable(null);
            coinImage9.setBackgroundResource(com.almeza.R.drawable.coin9);
            AnimationDrawable frameAnimation9 = (AnimationDrawable) coinImage9.getBackground();
            frameAnimation9.start();
            coinImage10.setImageDrawable(null);
            coinImage10.setBackgroundResource(com.almeza.R.drawable.coin10);
            AnimationDrawable frameAnimation10 = (AnimationDrawable) coinImage10.getBackground();
            frameAnimation10.start();
            coinImage11.setImageDrawable(null);
            coinImage11.setBackgroundResource(com.almeza.R.drawable.coin11);
            AnimationDrawable frameAnimation11 = (AnimationDrawable) coinImage11.getBackground();
            frameAnimation11.start();
            coinImage12.setImageDrawable(null);
            coinImage12.setBackgroundResource(com.almeza.R.drawable.coin12);
            AnimationDrawable frameAnimation12 = (AnimationDrawable) coinImage12.getBackground();
            frameAnimation12.start();
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(tag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Holds the view it watches so onTextChanged can check that view's id.
     */
    private class CustomerNumberWatcher implements TextWatcher {
        private View view;
        private CustomerNumberWatcher(View view) {
            this.view = view;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Only the customer number field is acted on; the id check keeps the watcher from
            // reacting to any other view.
            if (view.getId() == com.almeza.R.id.customer_no) {
                try{
                    // A full 10-digit number shows the validate button and hides the keyboard
                    if (customerNumberField.getText().toString().toLowerCase(Locale.getDefault()).length()==10){
                        validateText.setVisibility(View.VISIBLE);
                        // This local variable hides the watcher's own view field; the keyboard is
                        // always hidden against customerNumberField's window.
                        View view = customerNumberField;
                        if(view!=null)
                        {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                        }
                    }else {
                        // Any length other than 10, including 0 after onValue clears the field,
                        // hides the validate button.
                        validateText.setVisibility(View.INVISIBLE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(tag);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
