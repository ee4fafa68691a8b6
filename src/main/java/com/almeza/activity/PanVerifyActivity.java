/*
 * Lets a user type a PAN, checks its format on the device, sends it to a server and shows the
 * returned details in a card. onCreate wires the views and attaches PanTextWatcher, which reruns
 * validateInput on every edit. The validate button runs validateInput and, if it passes, calls
 * verifyPan. verifyPan shows a blocking progress dialog and posts the PAN with the session token
 * through PanVerifier, and the reply comes back to onValue. onValue closes the progress dialog,
 * either fills the card or shows a popup, then clears the input, so the progress dialog is shared
 * state opened by a request and closed by its reply or by onDestroy.
 */
package com.almeza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.PanVerifier;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ConfigFields;
import com.almeza.prefs.UserSession;
import com.almeza.util.FieldValidator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Screen that checks a PAN typed into panInput and shows the result in a card. Replies come
 * back through onValue, since this activity is the ValueCallback handed to PanVerifier.
 */
public class PanVerifyActivity extends AppCompatActivity implements View.OnClickListener,ActionCallback ,ValueCallback{
    /**
     * Logged to Crashlytics with each caught exception, so reports show which screen failed.
     */
    private static final String TAG = PanVerifyActivity.class.getSimpleName();
    private Toolbar toolbar;
    private EditText panInput;
    private TextView errorText,marqueeText,validateButton;

    /**
     * Set to this activity in onCreate and used wherever a Context is needed, including the
     * network check, PanVerifier and the popup builders.
     */
    Context context;
    private UserSession session;
    private LookupHelper store;
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Holds this activity as a ValueCallback; verifyPan passes it to PanVerifier so the reply
     * arrives in onValue.
     */
    private ValueCallback responseListener;

    /**
     * Card rows filled only in onValue's SUCCESS branch, each with a fixed label in front of its
     * value.
     */
    private TextView panNumber,panModified,panStatus, panStatusDesc , firstName,middleName,lastName;

    static {
        // Lets AppCompat load vector drawables from resources, such as the warning icon on the
        // popups, on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard hidden when the screen opens; focusView switches it to visible after
        // a failed validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_panverify);

        context = this;
        responseListener = this;
        session = new UserSession(this);
        store = new LookupHelper(context);
        // Resets a shared static counter each time this screen is created.
        Constants.pendingTransferCount = 0;

        session = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is out. Only hideProgress
        // in onValue or onDestroy closes it.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.labelVerifyPanCard);
        setSupportActionBar(toolbar);
        // The back arrow behaves like the system back button.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Despite its id, this is the PAN entry box; both the watcher and onClick read its trimmed
        // text.
        panInput = (EditText) findViewById(R.id.input_amount);
        errorText = (TextView) findViewById(R.id.errorinputAmount);
        validateButton = (TextView) findViewById(R.id.validate);
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        // The notice from the session is treated as HTML and rendered through Html.fromHtml;
        // selecting the view lets a marquee-ellipsized TextView start scrolling.
        marqueeText.setText(Html.fromHtml(session.buildAppNotice()));
        marqueeText.setSelected(true);

        panNumber = (TextView) findViewById(R.id.pan_no);
        panModified = (TextView) findViewById(R.id.pan_modified);
        panStatus = (TextView) findViewById(R.id.pan_status);
        panStatusDesc = (TextView) findViewById(R.id.pan_status_des);
        firstName = (TextView) findViewById(R.id.firstname);
        middleName = (TextView) findViewById(R.id.middlename);
        lastName = (TextView) findViewById(R.id.lastname);

        findViewById(R.id.validate).setOnClickListener(this);
        // The card stays hidden until a reply with statuscode SUCCESS arrives.
        findViewById(R.id.card_view).setVisibility(View.GONE);

        // Attached once here, so validation messages update while the user types, not only when
        // the button is pressed.
        panInput.addTextChangedListener(new PanTextWatcher(panInput));

    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.validate) {
                try {
                    // A request goes out only for non-empty text that passes
                    // FieldValidator.isValidPan; otherwise validateInput has already shown the
                    // matching error.
                    if (validateInput()) {
                        verifyPan(panInput.getText().toString().trim());
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    // Both catch blocks log the tag and record the exception, so a failure inside
                    // a click is reported instead of ending the screen.
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onAction(UserSession session, ConfigFields configFields, String actionName, String actionValue) {

    }
    /**
     * Returns false and shows a message for empty text or for a PAN that FieldValidator rejects,
     * and true otherwise. The empty check runs first, so empty input gets its own message. Text is
     * trimmed before both checks, so "   " counts as empty.
     */
    private boolean validateInput() {
        try {

            if (panInput.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.err_msg_pan));
                errorText.setVisibility(View.VISIBLE);
                focusView(panInput);
                return false;
            } else if (!FieldValidator.isValidPan(panInput.getText().toString().trim())) {
                errorText.setText(getString(R.string.err_msg_v_pan));
                errorText.setVisibility(View.VISIBLE);
                focusView(panInput);
                return false;
            } else
                errorText.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }
    /**
     * Moves focus to the given view and, only if focus was granted, changes the window mode so the
     * keyboard appears for the correction.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends one verification request when a network is available; otherwise it shows an offline
     * popup and sends nothing, without opening the progress dialog.
     */
    private void verifyPan(String panNumber) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // Opened before the request so the non-cancelable dialog blocks further taps until
                // onValue hides it.
                showProgress();

                Map<String, String> params = new HashMap<>();
                // The keys for the token and format entries come from the session, so their names
                // depend on stored session values rather than constants.
                params.put(session.getApi(), session.getUserApiToken());
                params.put(Constants.keyPan, panNumber);

                params.put(session.getFormat(), session.getJsonFile());

                // The URL is plain concatenation of domain, version path and action, so each piece
                // must carry its own separators.
                PanVerifier.getInstance(context).
                        request(responseListener,
                                session.getDomain() + session.getV5() + Constants.actionVerifyPan,
                                params);

            } else {

                // Both buttons have empty listeners, so either one only closes the popup; the user
                // can retry by tapping validate again.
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
        } catch(Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * keyName "PAN" marks a JSON body from the verification call. Any other keyName is shown as a
     * popup, with keyName as title and keyValue as message. The progress dialog is hidden first,
     * so it closes whatever the reply holds.
     */
    @Override
    public void onValue(String keyName, String keyValue) {
        try {
            hideProgress();
            if (keyName.equals("PAN")) {

                // Shown before parsing; the non-SUCCESS branch hides it again.
                findViewById(R.id.card_view).setVisibility(View.VISIBLE);

                JSONObject jsonObject = new JSONObject(keyValue);

                // Absent keys leave these as "", so a body without statuscode falls to the popup
                // branch with an empty message.
                String statusName = "";
                if (jsonObject.has("status")) {
                    statusName = jsonObject.getString("status");
                }
                String statusType = "";
                if (jsonObject.has("statuscode")) {
                    statusType = jsonObject.getString("statuscode");
                }

                // Only the exact, case-sensitive text SUCCESS counts. For example,
                // {"statuscode":"FAILED","status":"Invalid PAN"} gives a popup titled "Invalid
                // PAN" with the message "FAILED".
                if (statusType.equals("SUCCESS")) {
                    if (jsonObject.has("data")) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        // Each absent key in data yields "", so its row shows only its label, for
                        // example "Middle Name : ".
                        String pan = "";
                        if (jsonData.has("pan")) {
                            pan = jsonData.getString("pan");
                        }
                        String panModified = "";
                        if (jsonData.has("pan_modified")) {
                            panModified =  jsonData.getString("pan_modified");
                        }
                        String panStatus = "";
                        if (jsonData.has("pan_status")) {
                            panStatus = jsonData.getString("pan_status");
                        }
                        String panStatusDesc = "";
                        if (jsonData.has("pan_status_desc")) {
                            panStatusDesc = jsonData.getString("pan_status_desc");
                        }
                        String firstname = "";
                        if (jsonData.has("firstname")) {
                            firstname = jsonData.getString("firstname");
                        }
                        String middlename = "";
                        if (jsonData.has("middlename")) {
                            middlename = jsonData.getString("middlename");
                        }
                        String lastname = "";
                        if (jsonData.has("lastname")) {
                            lastname = jsonData.getString("lastname");
                        }
                        // These locals share names with the fields, so the this. prefix is needed
                        // to reach the TextViews.
                        this.panNumber.setText("Pan Number : " + pan);
                        this.panModified.setText("Pan Modified : " + panModified);
                        this.panStatus.setText("Pan Status : " + panStatus);
                        this.panStatusDesc.setText("Pan Desc : " + panStatusDesc);
                        this.firstName.setText("First Name : " + firstname);
                        this.middleName.setText("Middle Name : " + middlename);
                        this.lastName.setText("LastName : " + lastname);
                    }
                } else {
                    findViewById(R.id.card_view).setVisibility(View.GONE);
                    // The title comes from status and the message from statuscode.
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(statusName)
                            .setMessage(statusType)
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
            } else {
                // Any reply not tagged "PAN" hides the card and shows keyName and keyValue as they
                // arrived.
                findViewById(R.id.card_view).setVisibility(View.GONE);
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(keyName)
                        .setMessage(keyValue)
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
            // Runs after every handled reply. Clearing the text fires PanTextWatcher with empty
            // text, which hides errorText. A body that fails JSON parsing jumps to the catch and
            // skips this line.
            panInput.setText("");

        } catch(Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing guard makes a repeated call a no-op.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }
    /**
     * The isShowing guard makes this a no-op when nothing is showing, so onValue and onDestroy can
     * both call it.
     */
    private void hideProgress(){
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity.
        hideProgress();
        super.onDestroy();
    }
    /**
     * Acts only in onTextChanged; the before and after callbacks do nothing.
     */
    private class PanTextWatcher implements TextWatcher {
        private View view;

        private PanTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Non-empty text is validated on each keystroke, so the error updates live. Clearing
            // the box hides the error instead of showing the empty-input message.
            if (view.getId() == R.id.input_amount) {
                if (!panInput.getText().toString().trim().isEmpty())
                    validateInput();
                else
                    errorText.setVisibility(View.GONE);
            }
        }
        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

}
