/*
 * Lets the user pick a stored beneficiary, confirm an amount and resend a transfer to a server
 * endpoint, then reports the outcome. onCreate reads a beneficiary id and a preset amount from the
 * launching intent, fills the spinner from the shared BeneficiaryStore list, and the spinner
 * listener copies the chosen entry's code, account name, number and IFSC into fields. The button
 * runs validateBeneficiary and validateAmount, shows a confirmation popup and, on OK, sendTransfer
 * posts the request with this activity as the ValueCallback. onValue hides the progress dialog and
 * branches on the result code, showing popups and notifying two shared ActionCallback handlers; on
 * "RETRANS" it also calls fetchBalance, which hands this same callback to a login request.
 */
package com.almeza.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.LoginManager;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.prefs.UserSession;
import com.almeza.spdmr.api.RetransmitRequest;
import com.almeza.spdmr.data.BeneficiaryStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SPReTransferActivity extends AppCompatActivity implements View.OnClickListener,ValueCallback {
    /**
     * beneficiaryId comes only from the intent extras and is sent as the transaction reference id;
     * beneficiaryCode is set only by a spinner selection and stays null until one happens.
     */
    private String beneficiaryId, beneficiaryCode;
    /**
     * The account fields start empty, so the labels written in onCreate show blank values until a
     * beneficiary is chosen; prefillAmount defaults to "0" but is replaced whenever the intent
     * carries extras.
     */
    private String accountName = "", accountNumber = "", ifsc = "", prefillAmount = "0";
    Context context;
    //Toolbar
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;

    //Texts
    private ProgressDialog progressDialog;
    /**
     * These four labels are rewritten from the account fields on every spinner selection.
     */
    private TextView nameView, accountNameView, accountNumberView, ifscView;
    private TextInputLayout amountLayout;
    private EditText amountEdit;
    /**
     * Spinner items: index 0 holds the placeholder text and index k + 1 holds the name of store
     * entry k, which is the mapping the selection listener relies on.
     */
    private ArrayList<String> beneficiaryNames;
    /**
     * selectedBeneficiaryName starts as "" rather than the placeholder, so validateBeneficiary
     * passes until the first selection event replaces it; onClick's null check on beneficiaryCode
     * covers that window.
     */
    private String selectBeneficiaryText = "Select Beneficiary", selectedBeneficiaryName = "";
    /**
     * Points at this activity, so responses from the request classes arrive in onValue.
     */
    ValueCallback callbackListener;
    /**
     * Copied from static fields in Constants at creation time; either may be null, so every call
     * site checks before invoking onAction.
     */
    ActionCallback primaryListener, secondaryListener;
    private UserSession userSession;
    private Spinner beneficiarySpinner;
    /**
     * Used as the Crashlytics log line in every catch block below.
     */
    public static final String TAG = SPReTransferActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens; focusView switches this to always
        // visible once the amount fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_retransfer);
        context = SPReTransferActivity.this;
        callbackListener = SPReTransferActivity.this;
        primaryListener = Constants.primaryHandler;
        secondaryListener = Constants.walletRequestHandler;

        userSession = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is in flight; only
        // hideProgress, called from onValue or onDestroy, removes it.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);
        amountEdit = (EditText) findViewById(R.id.input_amt);
        // Disabling long click stops the long-press text selection and paste menu on the amount
        // field.
        amountEdit.setLongClickable(false);
        // Reference using ID.
        nameView = (TextView) findViewById(R.id.name);
        accountNameView = (TextView) findViewById(R.id.acname);
        accountNumberView = (TextView) findViewById(R.id.acno);
        ifscView = (TextView) findViewById(R.id.ifsc);

        // At this point the account fields still hold their empty defaults, so these labels show
        // only their prefixes.
        nameView.setText("Paying to \n" + accountName);
        accountNameView.setText("A/C Name : " + accountName);
        accountNumberView.setText("A/C Number : " + accountNumber);
        ifscView.setText("IFSC Code : " + ifsc);

        // Bundle.get returns null for a missing key, so an intent without the amount key leaves
        // prefillAmount null; a non-String value throws on the cast and is only printed, keeping
        // whatever was already assigned.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                beneficiaryId = (String) extras.get(Constants.keyAgent);
                prefillAmount = (String) extras.get(Constants.keyAmountShort);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Prefills the amount box with the value passed by the caller, or "0" when no extras were
        // supplied.
        amountEdit.setText(prefillAmount);

        beneficiarySpinner = (Spinner) findViewById(R.id.select_paymentbenf);
        // The adapter must be in place before the listener below reads getSelectedItem; otherwise
        // there is no item to read.
        populateBeneficiaries();

        beneficiarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // This is either the placeholder text or a beneficiary name from the adapter
                    // list.
                    selectedBeneficiaryName = beneficiarySpinner.getSelectedItem().toString();
                    // When the store is null or empty the spinner holds only the placeholder, so
                    // the lookup is skipped and the placeholder branch below clears the fields.
                    if (beneficiaryNames != null && BeneficiaryStore.beneficiaries != null && BeneficiaryStore.beneficiaries.size() > 0) {
                        // Beneficiaries are looked up by spinner position (store entry k sits at
                        // position k + 1), so entries with duplicate names each supply their own
                        // code, account and IFSC.
                        int k = position - 1;
                        // Position 0 gives k = -1 and is rejected here, as is any position beyond
                        // a store that shrank after the spinner was built; for example position 3
                        // maps to store entry 2.
                        if (k >= 0 && k < BeneficiaryStore.beneficiaries.size()) {
                            // The name check guards against the store changing order after
                            // population; on a mismatch the fields keep the values from the
                            // previous selection.
                            if (BeneficiaryStore.beneficiaries.get(k).getName().equals(selectedBeneficiaryName)) {
                                beneficiaryCode = BeneficiaryStore.beneficiaries.get(k).getBeneCode();
                                accountName = BeneficiaryStore.beneficiaries.get(k).getName();
                                accountNumber = BeneficiaryStore.beneficiaries.get(k).getAccountNumber();
                                ifsc = BeneficiaryStore.beneficiaries.get(k).getIfscCode();
                            }
                        }
                    }
                    // Selecting the placeholder clears every field, so beneficiaryCode becomes ""
                    // rather than null; validateBeneficiary is what blocks a transfer in this
                    // state.
                    if (selectedBeneficiaryName.equals(selectBeneficiaryText)) {
                        beneficiaryCode = "";
                        accountName = "";
                        accountNumber = "";
                        ifsc = "";
                    }
                    // Refreshes the labels from the fields, whichever branch set them.
                    nameView.setText("Paying to \n" + accountName);
                    accountNameView.setText("A/C Name : " + accountName);
                    accountNumberView.setText("A/C Number : " + accountNumber);
                    ifscView.setText("IFSC Code : " + ifsc);

                } catch (Exception e) {
                    // Any failure is logged to Crashlytics and swallowed, which can leave the
                    // fields and labels partly updated.
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The activity itself handles the click, dispatching on the view id in onClick.
        findViewById(R.id.btn_retransfer).setOnClickListener(this);
    }

    /**
     * Returns false and shows a warning popup when the placeholder is selected; both popup buttons
     * only close it. Returns true for any other name, including the initial "" before any
     * selection event.
     */
    private boolean validateBeneficiary() {
        try {
            if (selectedBeneficiaryName.equals(selectBeneficiaryText)) {

                new PopupDialog
                        .Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.select_benefnick))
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

                return false;
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // A failure while building the popup also counts as invalid, so the transfer is not
            // started.
            return false;
        }
        return true;
    }

    /**
     * Only emptiness is checked: "  250 " trims to "250" and passes, while "   " trims to "" and
     * fails; the text is not parsed as a number here.
     */
    private boolean validateAmount() {

        if (amountEdit.getText().toString().trim().length() < 1) {
            // Shows the error under the field and moves focus to it so the keyboard comes up.
            amountLayout.setError(getString(R.string.err_amt));
            focusView(amountEdit);
            return false;
        } else {
            // Disabling the error also clears a message left by an earlier failed attempt.
            amountLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Switches the soft-input mode to always visible only when the view actually accepts focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        try {
            // Only the retransfer button is wired to this listener, but the id check keeps other
            // views from triggering a transfer.
            if (v.getId() == R.id.btn_retransfer) {
                try {
                    // Short-circuit order matters: the beneficiary popup shows first and the
                    // amount is checked only when a beneficiary is chosen; the null check stops
                    // the flow when no selection event has yet set beneficiaryCode.
                    if (validateBeneficiary() && validateAmount() && beneficiaryCode != null) {
                        // Confirmation popup titled with the account number, whose message shows
                        // the name, the number in brackets, a line break and the trimmed amount;
                        // nothing is sent until its positive button is pressed.
                        new PopupDialog
                                .Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(accountNumber)
                                .setMessage(accountName + "( " + accountNumber + " )" + Constants.htmlLineBreak + " Amount " + amountEdit.getText().toString().trim())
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

                                        // The amount is read again when OK is pressed, not reused
                                        // from validation; the customer number comes from the
                                        // session and beneficiaryId from the intent is sent as the
                                        // transaction reference id.
                                        sendTransfer(
                                                userSession.getCustomer(),
                                                beneficiaryCode,
                                                beneficiaryId,
                                                amountEdit.getText().toString().trim(),
                                                ifsc);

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
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request parameters, where each key comes from a UserSession getter and each value
     * from an argument or the session, and posts them only when the network client reports a
     * connection.
     */
    private void sendTransfer(String number, String beneCode, String transRefId, String amounts, String beneIfsc) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // The progress dialog is shown before the request and is dismissed when onValue
                // runs.
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(userSession.getApi(), userSession.getUserApiToken());
                // Each call sends a fresh value, "d" followed by the current epoch milliseconds;
                // for example 12345 ms gives "d12345".
                params.put(userSession.getParamSession(), "d" + System.currentTimeMillis());
                params.put(userSession.getParamNumber(), number);
                params.put(userSession.getParamBeneCode(), beneCode);
                params.put(userSession.getParamTransRefId(), transRefId);
                params.put(userSession.getParamAmounts(), amounts);
                params.put(userSession.getParamBeneIfsc(), beneIfsc);
                // Requests the response format named by the session.
                params.put(userSession.getFormat(), userSession.getJsonFile());

                // The URL is the session domain, web-service path and reinitialize path joined
                // with no separator added, so each part must carry its own slashes; the result is
                // delivered to onValue through callbackListener.
                RetransmitRequest.getInstance(context).sendRequest(
                        callbackListener,
                        userSession.getDomain() +
                                userSession.getSpaisaWs() +
                                userSession.getSpaisaReinitialize(),
                        params);


            } else {
                // Offline: no progress dialog is shown and nothing is sent, only this warning
                // popup.
                new PopupDialog
                        .Builder(context)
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

        } catch (Exception ex) {
            // Errors are logged to Crashlytics and swallowed, so the caller gets no signal that
            // sending failed.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Called only from the "RETRANS" branch of onValue; sends a login request with the stored user
     * name, password and device id, using the flag true and a URL built from the domain, V5 path
     * and logins path. It shows no progress dialog of its own.
     */
    private void fetchBalance() {
        try {
            if (Holders.networkClient.isConnected(context)) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(userSession.getUserId(), userSession.getUserName());
                params.put(userSession.getPassword(), userSession.getUserPass());
                // The device id is sent under the key returned by getIpAddress.
                params.put(userSession.getIpAddress(), userSession.getDeviceId());
                params.put(userSession.getFormat(), userSession.getJsonFile());
                LoginManager.getInstance(context).login(
                        callbackListener,
                        userSession.getUserName(),
                        userSession.getUserPass(),
                        true,
                        userSession.getDomain() + userSession.getV5() + userSession.getUserLogins(),
                        params);


            } else {
                // Offline: the login request is skipped and this warning popup is shown in its
                // place.
                new PopupDialog
                        .Builder(context)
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

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches on exact, case-sensitive matches of the result code; the progress dialog is
     * hidden first so it never stays over a result popup. A null code throws on equals and lands
     * in the catch, so no popup is shown.
     */
    @Override
    public void onValue(String code, String message) {

        try {
            hideProgress();
            // "SUCCESS" shows no popup here; it only notifies each non-null handler with the
            // session and the arguments "1" and "2".
            if (code.equals("SUCCESS")) {
                if(primaryListener !=null)
                    primaryListener.onAction(userSession, null, "1", "2");
                if(secondaryListener !=null)
                    secondaryListener.onAction(userSession, null, "1", "2");
            }
            else if(code.equals("RETRANS")){
                // "RETRANS" starts fetchBalance before the success popup, which appends the server
                // message after the resource text and a line break; the two handlers are not
                // notified in this branch.
                fetchBalance();
                new PopupDialog
                        .Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(getString(R.string.imps_trans_id) + Constants.htmlLineBreak + message)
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
            }
            else if (code.equals("ERROR")) {
                // "ERROR" shows the server message in a warning popup and then notifies both
                // handlers exactly as the success path does.
                new PopupDialog
                        .Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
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

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
                if(primaryListener !=null)
                    primaryListener.onAction(userSession, null, "1", "2");
                if(secondaryListener !=null)
                    secondaryListener.onAction(userSession, null, "1", "2");
            } else {
                // Any other code is treated like "ERROR": the message is shown as a warning and
                // both handlers are notified.
                new PopupDialog
                        .Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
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

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
                if(primaryListener !=null)
                    primaryListener.onAction(userSession, null, "1", "2");
                if(secondaryListener !=null)
                    secondaryListener.onAction(userSession, null, "1", "2");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing guard makes a second call harmless while the dialog is already up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Safe to call when nothing is showing, which happens when onValue runs for a response that
     * never opened the dialog, such as a login reply.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps a still-showing dialog from outliving its window.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly with finish instead of the default back handling.
        finish();
    }

    /**
     * Rebuilds beneficiaryNames as the placeholder followed by the store names in store order and
     * attaches it to the spinner; for example a store of [A, B] gives ["Select Beneficiary", A,
     * B], and positions 1 and 2 map back to entries 0 and 1.
     */
    private void populateBeneficiaries() {
        try {
            if (BeneficiaryStore.beneficiaries != null && BeneficiaryStore.beneficiaries.size() > 0) {

                beneficiaryNames = new ArrayList<>();
                beneficiaryNames.add(0, selectBeneficiaryText);

                // k always equals i + 1, so each add(k, ...) appends to the end of the list.
                int k = 1;
                for (int i = 0; i < BeneficiaryStore.beneficiaries.size(); i++) {

                    beneficiaryNames.add(k, BeneficiaryStore.beneficiaries.get(i).getName());
                    k++;

                }
                // Application of the Array to the Spinner
                ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, beneficiaryNames);
                // The same single-choice row layout is used for both the closed spinner and its
                // dropdown.
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                beneficiarySpinner.setAdapter(spinnerArrayAdapter);
            } else {

                // With a null or empty store only the placeholder is offered, so
                // validateBeneficiary blocks every transfer attempt.
                beneficiaryNames = new ArrayList<>();
                beneficiaryNames.add(0, selectBeneficiaryText);

                // Application of the Array to the Spinner
                ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, beneficiaryNames);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                beneficiarySpinner.setAdapter(spinnerArrayAdapter);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            // A failure here is logged and swallowed, which can leave the spinner without an
            // adapter.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
