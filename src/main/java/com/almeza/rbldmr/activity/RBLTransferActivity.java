/*
 * Shows one payee's bank details with the sender's name and available limit, lets the user enter
 * an amount and choose IMPS or NEFT, and submits a transfer after a confirmation dialog. onCreate
 * reads the payee from the intent extras, fills the views from UserSession and fires a keep-alive
 * request. The amount is checked live by AmountWatcher and again on the transfer button, both
 * through validateAmount. submitTransfer passes this activity as the ItemCallback, so its result
 * arrives in onItem, which on SUCCESS or PENDING starts a status query and a login request. Those
 * two and the keep-alive request pass this activity as the ValueCallback, whose onValue refreshes
 * the sender views or notifies two handlers taken from Constants.
 */
package com.almeza.rbldmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ItemCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ConfigFields;
import com.almeza.api.LoginManager;
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.response.RemitterQueryHandler;
import com.almeza.rbldmr.response.SessionRequest;
import com.almeza.rbldmr.response.TransferRequester;
import com.almeza.rbldmr.store.DataStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener, ItemCallback and ValueCallback, so the button handler and each
 * request's result route back into methods of this one instance.
 */
public class RBLTransferActivity extends AppCompatActivity implements View.OnClickListener, ItemCallback, ValueCallback {
    public static final String TAG = RBLTransferActivity.class.getSimpleName();
    private EditText amountInput;
    private TextView amountErrorText, senderNameText, limitText, bankNameText, accountNameText, accountNumberText, ifscText;
    /**
     * Sent as the transfer type and starts as IMPS, so a transfer made without touching the radio
     * group uses IMPS; only the radio group listener in onCreate changes it.
     */
    private String transferMode = "IMPS";
    Context context;
    private UserSession userSession;
    /**
     * Set to this activity in onCreate and passed to the keep-alive, status and login requests as
     * their ValueCallback.
     */
    ValueCallback listener;
    /**
     * Also this activity; given only to the transfer request, whose result is handled in onItem.
     */
    private ItemCallback transferListener;
    /**
     * Both handlers are copied once from Constants in onCreate, so a later reassignment in
     * Constants is not seen here; either may be null, which onValue checks before calling it.
     */
    private ActionCallback primaryListener;
    private ActionCallback secondaryListener;
    private ProgressDialog progressDialog;
    private RadioGroup transferModeGroup;
    /**
     * Payee values read from the intent extras; remitterId and beneficiaryId stay null when there
     * are no extras, and then the transfer button stops after validation. femaleGender is the
     * value the stored gender is compared against.
     */
    private String remitterId, beneficiaryId, bankName, accountHolderName, accountNumber, ifscCode, femaleGender = "FEMALE";
    private TextView backView;
    private CoordinatorLayout coordinatorLayout;
    private ImageView genderImage;
    /**
     * Built as remitterId + "_" + beneficiaryId when the user confirms; with ids R1 and B7 it
     * becomes R1_B7, which is sent under the Field1 key of the transfer request.
     */
    private String beneficiaryKey = "";

    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can load vector
        // drawables referenced from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the keyboard to be shown whenever the window takes focus, so the amount field
        // is ready for typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_rbltransfer);
        context = RBLTransferActivity.this;
        listener = this;
        transferListener = this;
        primaryListener = Constants.primaryHandler;
        secondaryListener = Constants.beneficiaryHandler;
        userSession = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        backView = (TextView) findViewById(R.id.back);
        // The on-screen back control does the same as onBackPressed: it opens the tabs screen and
        // finishes this one, removing it from the back stack.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, RBLTabsActivity.class));
                ((Activity) context).finish();
            }
        });
        genderImage = (ImageView) findViewById(R.id.gender);
        senderNameText = (TextView) findViewById(R.id.sendername);
        limitText = (TextView) findViewById(R.id.limit);
        amountInput = (EditText) findViewById(R.id.input_amt);
        amountErrorText = (TextView) findViewById(R.id.errorinputAmt);
        bankNameText = (TextView) findViewById(R.id.bankname);
        accountNameText = (TextView) findViewById(R.id.acname);
        accountNumberText = (TextView) findViewById(R.id.acno);
        ifscText = (TextView) findViewById(R.id.ifsc);
        // Any exception here skips the rest of this block, including the keep-alive request. The
        // radio group and transfer button setup below still run.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Each extra is cast to String; a value of another type throws ClassCastException,
                // lands in the catch below and leaves the remaining views unset.
                remitterId = (String) extras.get(Constants.keyBeneficiaryCode);
                beneficiaryId = (String) extras.get(Constants.keyOrgAckNo);
                bankName = (String) extras.get(Constants.keyBankName);
                accountHolderName = (String) extras.get(Constants.keyAccountName);
                accountNumber = (String) extras.get(Constants.keyAccountNumber);
                ifscCode = (String) extras.get(Constants.keyIfscCode);
                bankNameText.setText(bankName);
                accountNameText.setText(accountHolderName);
                accountNumberText.setText(accountNumber);
                ifscText.setText(ifscCode);
            }
            // The woman icon replaces the layout default only on an exact match with femaleGender;
            // a null gender throws here and skips the rest of this block.
            if (userSession.getGender().equals(femaleGender)) {
                genderImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_woman));
            }
            senderNameText.setText(userSession.getSenderName());
            // The limit goes through Double before display, so a stored limit of 2500 shows as
            // 2500.0 after the AVAILLIMIT string.
            limitText.setText(context.getResources().getString(R.string.AVAILLIMIT) + Double.valueOf(userSession.getSenderLimit()).toString());
            // Started only after the views are filled; this activity is its ValueCallback.
            keepSessionAlive();
        } catch (Exception e) {
            e.printStackTrace();
        }
        transferModeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // A checked id other than the two buttons leaves transferMode as it was.
        transferModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.imps) {
                    transferMode = "IMPS";
                } else if (checkedId == R.id.neft) {
                    transferMode = "NEFT";
                }

            }
        });
        // Validates on each edit; the button click validates again before showing the confirmation
        // dialog.
        amountInput.addTextChangedListener(new RBLTransferActivity.AmountWatcher(amountInput));
        findViewById(R.id.btn_transfer).setOnClickListener(this);
    }

    /**
     * Returns true only when the trimmed input is a whole number that is at least the lower bound
     * from DataStore.settings.getAmount, at most the upper bound from getFee and at most the
     * sender limit. Each failure writes its message into amountErrorText, shows it and moves focus
     * to the field. With bounds 100 and 5000 and a limit of 3000, 50 fails the lower bound, 6000
     * fails the upper bound with the same remarks text, and 4000 fails only the limit check, which
     * shows the available limit.
     */
    private boolean validateAmount() {
        try {
            // Empty input is parsed as "0" so parsing does not throw before the emptiness check
            // below can report it. Non-integer text such as "100.50" throws, and the catch rejects
            // it with the invalid-amount message.
            int entry = Integer.parseInt(amountInput.getText().toString().trim().length() > 0 ? amountInput.getText().toString().trim() : "0");
            // The limit and both bounds must be integer text as well; a value such as 2500.0, or a
            // null DataStore.settings, throws and ends in the invalid-amount message even when the
            // typed amount is fine.
            int limit = Integer.parseInt(userSession.getSenderLimit());
            int min = Integer.parseInt(DataStore.settings.getAmount());
            int max = Integer.parseInt(DataStore.settings.getFee());
            // Tested first so that empty input shows its own message instead of the below-minimum
            // remarks that the parsed 0 would otherwise trigger.
            if (amountInput.getText().toString().trim().length() < 1) {
                amountErrorText.setText(getString(R.string.err_msg_rbl_amt));
                amountErrorText.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            } else if (entry < min) {
                amountErrorText.setText(DataStore.settings.getRemarks());
                amountErrorText.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            } else if (entry > max) {
                amountErrorText.setText(DataStore.settings.getRemarks());
                amountErrorText.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            } else if (entry > limit) {
                amountErrorText.setText(context.getResources().getString(R.string.AVAILLIMIT) + userSession.getSenderLimit());
                amountErrorText.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            }
            // The error text is hidden only once every check has passed.
            amountErrorText.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            amountErrorText.setText(getString(R.string.err_amt_valid));
            amountErrorText.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    /**
     * The keyboard mode is re-applied only when the view actually takes focus.
     */
    private void focusInput(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_transfer) {
                // Exceptions in this branch are stopped by the inner catch and only printed, so
                // they never reach the Crashlytics logging in the outer catch.
                try {
                    if (!validateAmount()) {
                        return;
                    }
                    // Without both ids the click ends quietly after validation: no dialog is shown
                    // and nothing is sent.
                    if (remitterId != null && beneficiaryId != null) {
                        // Nothing is sent until the positive button's callback runs; the message
                        // repeats the payee name, account number and typed amount for the user to
                        // check.
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(accountNumber)
                                .setMessage((accountHolderName + " ( " + accountNumber + " ) " + Constants.htmlLineBreak + " Amount " + Constants.rupeeSymbol + amountInput.getText().toString().trim()))
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setPositiveListener(new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                        beneficiaryKey = remitterId + "_" + beneficiaryId;
                                        // The amount is read from the field again at confirm time,
                                        // and the type is whichever radio choice is current at
                                        // that moment.
                                        submitTransfer(amountInput.getText().toString().trim(), beneficiaryKey, transferMode);
                                    }
                                })
                                .setNegativeListener(new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                        // Clearing the field fires AmountWatcher with empty text,
                                        // which hides any error message.
                                        amountInput.setText("");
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the API token, session id and format to the URL joined from domain, rblWs and rblKeep;
     * the map keys are the names returned by UserSession getters, not fixed strings. When offline,
     * a dialog whose buttons do nothing is shown instead and no request is made.
     */
    private void keepSessionAlive() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(userSession.getApi(), userSession.getUserApiToken());
                params.put(userSession.getRblSessionId(), userSession.getRblSession());
                params.put(userSession.getFormat(), userSession.getJsonFile());
                SessionRequest.getInstance(context).sendRequest(listener, userSession.getDomain() + userSession.getRblWs() + userSession.getRblKeep(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber))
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
     * Sends the stored user name, password and device id with the format to the login URL joined
     * from domain, v5 and userLogins, passing this activity as the ValueCallback. onItem calls it
     * after a SUCCESS or PENDING transfer.
     */
    private void requestSenderLookup() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(userSession.getUserId(), userSession.getUserName());
                params.put(userSession.getPassword(), userSession.getUserPass());
                params.put(userSession.getIpAddress(), userSession.getDeviceId());
                params.put(userSession.getFormat(), userSession.getJsonFile());
                LoginManager.getInstance(context).login(listener, userSession.getUserName(), userSession.getUserPass(), true, userSession.getDomain()+userSession.getV5()+userSession.getUserLogins(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber))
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the API token, session and stored customer value to the URL joined from domain, rblWs
     * and rblQueryReg. Like the other requests it runs only when connected, and onItem calls it
     * after a SUCCESS or PENDING transfer.
     */
    private void requestStatusCheck() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(userSession.getApi(), userSession.getUserApiToken());
                params.put(userSession.getRblSessionId(), userSession.getRblSession());
                params.put(userSession.getRblMobile(), userSession.getRblCustomer());
                params.put(userSession.getFormat(), userSession.getJsonFile());
                RemitterQueryHandler.getInstance(context).sendRequest(listener, userSession.getDomain() + userSession.getRblWs() + userSession.getRblQueryReg(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber))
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Shows the progress dialog before sending, and onItem hides it when the reply arrives. amt is
     * the trimmed amount text, registeredAckNo is the joined beneficiaryKey and type is IMPS or
     * NEFT. When offline, no progress dialog appears, only the offline popup.
     */
    private void submitTransfer(String amt, String registeredAckNo, String type) {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(userSession.getApi(), userSession.getUserApiToken());
                params.put(userSession.getMobileNumber(), userSession.getRblCustomer());
                // A fixed code value sent with every transfer, independent of the user's input.
                params.put(userSession.getCode(), "89");
                params.put(userSession.getAmount(), amt);
                params.put(userSession.getField1(), registeredAckNo);
                params.put(userSession.getField2(), type);

                params.put(userSession.getFormat(), userSession.getJsonFile());

                // transferListener, not listener, is passed here, so this result goes to onItem
                // rather than onValue.
                TransferRequester.getInstance(context).sendRequest(transferListener, userSession.getDomain() + userSession.getV5() + userSession.getRblTransfer(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_internet_connection))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber))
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onItem(String type, String msg, ConfigFields data) {
        try {
            hideProgress();
            // A TRANSFER reply with null data falls through to the final else and shows msg under
            // the oops title.
            if (type.equals("TRANSFER") && data != null) {
                if (data.getToken().equals("SUCCESS")) {
                    requestStatusCheck();
                    requestSenderLookup();
                    // Assigned rather than incremented, so it is 1 after any number of successful
                    // or pending transfers.
                    Constants.pendingTransferCount = 1;
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(data.getToken())
                            .setMessage(data.getUrl())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber))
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
                    // With the field cleared, the next button press fails the empty-amount check
                    // until a new amount is typed.
                    amountInput.setText("");
                } else if (data.getToken().equals("PENDING")) {
                    requestStatusCheck();
                    requestSenderLookup();
                    Constants.pendingTransferCount = 1;
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(data.getToken())
                            .setMessage(data.getUrl())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber))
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
                    amountInput.setText("");
                } else if (data.getToken().equals("FAILED")) {
                    // No follow-up requests are made and the amount stays in the field, so the
                    // user can retry with the same value.
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorRed))
                            .setTitle(data.getToken())
                            .setMessage(data.getUrl())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorRed))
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
                } else {
                    // Unknown tokens also leave the amount in place and start no follow-up
                    // requests.
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(data.getToken())
                            .setMessage(data.getUrl())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber))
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

            } else if (type.equals("ERROR")) {
                // ERROR and every other type are shown the same way, with msg as the message under
                // the oops title.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber))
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
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(Constants.colorGrey)).setPositiveText(getResources().getString(R.string.ok)).setNegativeColor(Color.parseColor(Constants.colorAmber))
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only onTextChanged does work: it runs validateAmount on each edit so the error text follows
     * the input.
     */
    private class AmountWatcher implements TextWatcher {
        private View watchedView;

        private AmountWatcher(View view) {
            watchedView = view;
        }

        public void afterTextChanged(Editable editable) {

        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The id check ties this watcher to the amount field even though it can hold any view.
            if (watchedView.getId() == R.id.input_amt) {
                try {
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        // A lone 0 is wiped. setText fires this callback again with empty text,
                        // which takes the else branch and hides the error. Input like 05 is not
                        // wiped and parses to 5.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        } else {
                            validateAmount();
                        }
                    } else {
                        amountErrorText.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    @Override
    public void onValue(String type, String msg) {
        try {
            // This also dismisses the transfer progress dialog if it is still showing when one of
            // these replies arrives.
            hideProgress();
            if (type.equals("SUCCESS")) {
                if (secondaryListener != null)
                    secondaryListener.onAction(userSession, null, "1", "2");
                if (primaryListener != null)
                    primaryListener.onAction(userSession, null, "1", "2");
            } else if (type.equals("QR0")) {
                senderNameText.setText(userSession.getSenderName());
                limitText.setText(context.getResources().getString(R.string.AVAILLIMIT) + Double.valueOf(userSession.getSenderLimit()).toString());
            } else {
                if (secondaryListener != null)
                    secondaryListener.onAction(userSession, null, "1", "2");
                if (primaryListener != null)
                    primaryListener.onAction(userSession, null, "1", "2");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Both guards make showing and hiding idempotent, so repeated calls do nothing extra.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // destroyed activity.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Matches the on-screen back control: it opens the tabs screen and finishes this activity
        // instead of simply popping it.
        startActivity(new Intent(context, RBLTabsActivity.class));
        ((Activity) context).finish();
    }
}
