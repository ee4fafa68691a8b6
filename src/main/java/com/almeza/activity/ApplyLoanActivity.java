/*
 * Collects an Aadhaar number, checks it as the user types, and on the upload button submits a
 * fixed-code request through RechargeRequest. submitLoan checks connectivity, shows a
 * non-cancelable progress dialog, and posts a parameter map whose keys come from the session. The
 * activity registers itself as the ItemCallback, and onItem is where the progress dialog is hidden
 * and the reply is turned into a coloured popup. A RECHARGE reply with status SUCCESS, PENDING or
 * FAILED also stores the returned balance in the session. showProgress and hideProgress are the
 * only places the dialog opens or closes, and each checks the dialog's current state first.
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
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.RechargeRequest;
import com.almeza.callback.ItemCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ConfigFields;
import com.almeza.prefs.UserSession;

import java.util.HashMap;
import java.util.Map;

public class ApplyLoanActivity extends AppCompatActivity implements View.OnClickListener, ItemCallback {

    /**
     * Used as the Crashlytics log tag. The "oRC" and "oR" suffixes tell the submit path apart from
     * the response path.
     */
    public static final String TAG = ApplyLoanActivity.class.getSimpleName();
    /**
     * This activity, used for the connectivity check, the RechargeRequest instance and the popup
     * drawables.
     */
    Context context;
    private UserSession session;
    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    /**
     * This activity as ItemCallback. It is handed to sendRequest so replies come back through
     * onItem.
     */
    private ItemCallback callback;

    // Allows vector drawables to be loaded from resources on older platforms
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private TextInputLayout aadhaarLayout;

    private EditText aadhaarInput;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_applyloan);
        context = this;
        context = this;
        callback = this;
        session = new UserSession(this);
        // The session built on the application context is the one kept and used for request keys,
        // the token and the stored balance.
        session = new UserSession(getApplicationContext());
        // Created once here and reused by every submission, so showProgress and hideProgress
        // always act on the same dialog.
        progressDialog = new ProgressDialog(this);
        // Back cannot dismiss the progress dialog while a request is pending. Only hideProgress()
        // in onItem or onDestroy closes it.
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.LOAN_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        aadhaarLayout = (TextInputLayout) findViewById(R.id.input_layout_aadhaar);
        aadhaarInput = (EditText) findViewById(R.id.input_aadhaarnumber);

        // Revalidates on every keystroke, so the error text updates live while the user types.
        aadhaarInput.addTextChangedListener(new AadhaarTextWatcher(aadhaarInput));

        // The upload button is the only view wired to this activity's onClick.
        findViewById(R.id.btn_upload).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open progress dialog before the activity is torn down, so the dialog does
        // not outlive its window.
        hideProgress();
        super.onDestroy();
    }


    /**
     * Checks only the trimmed length and sets an error on each failure. An empty value gives the
     * "required" message, 1 to 11 characters give the "invalid" message, and 12 or more pass. For
     * example, "12345" has length 5 and fails the second check. Neither digits nor an upper limit
     * are enforced here. Each failure also moves focus back to the field.
     */
    private boolean validateAadhaar() {
        if (aadhaarInput.getText().toString().trim().length() < 1) {
            aadhaarLayout.setError(getString(R.string.err_msg_kyc_aadhaar));
            focusView(aadhaarInput);
            return false;
        } else if (aadhaarInput.getText().toString().trim().length() < 12) {
            aadhaarLayout.setError(getString(R.string.err_msg_kyc_valid_aadhaar));
            focusView(aadhaarInput);
            return false;
        } else {
            // Disabling the error removes both the message and the space reserved for it under the
            // field.
            aadhaarLayout.setErrorEnabled(false);
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_upload:
                    // A failed validation stops here, so no progress dialog is shown and no
                    // request is sent.
                    if (validateAadhaar()) {
                        submitLoan();
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * This runs only when focus is actually granted. It switches the keyboard mode to always
     * visible, overriding the hidden mode set in onCreate, so the user can correct the number.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Revalidates only the Aadhaar field; the view id check ignores any other view the watcher
     * might be attached to.
     */
    private class AadhaarTextWatcher implements TextWatcher {

        private View view;

        private AadhaarTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (view.getId() == R.id.input_aadhaarnumber) {
                try {
                    // An emptied field clears the error instead of showing the "required" message.
                    // That message therefore only appears when the button is pressed with an empty
                    // field.
                    if (aadhaarInput.getText().toString().trim().length() == 0) {
                        aadhaarLayout.setErrorEnabled(false);
                    } else {
                        validateAadhaar();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


    /**
     * Sends nothing while offline and shows a warning popup instead. When connected, it opens the
     * progress dialog before building the request, so the dialog is up for the whole time the
     * request is pending.
     */
    private void submitLoan() {
        try {
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                // The keys are parameter names read from the session. If two session getters
                // return the same name, the later put silently replaces the earlier value.
                Map<String, String> params = new HashMap<>();

                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getMobileNumber(), session.getUserName());
                // The service code and amount are sent as fixed strings, "511" and "99", for every
                // submission.
                params.put(session.getCode(), "511");
                params.put(session.getAmount(), "99");
                // The trimmed Aadhaar text is sent as the first field; the second field is always
                // sent empty.
                params.put(session.getField1(), aadhaarInput.getText().toString().trim());
                params.put(session.getField2(), "");
                // The token is joined with the current epoch milliseconds to make each request id
                // distinct. For example, token "abc" at millis 1000 gives "abc_1000".
                params.put(session.getRequestId(), session.getUserApiToken() + "_" + System.currentTimeMillis());
                params.put(session.getFormat(), session.getJsonFile());

                RechargeRequest request = RechargeRequest.getInstance(context);
                // The endpoint is the session's domain, version segment and call path concatenated
                // with no separator added.
                request.sendRequest(callback, session.getDomain() + session.getV5() + session.getUserCall(), params);

            } else {
                // The popup's OK and Cancel listeners are empty, so the user only sees the message
                // and must tap upload again once connected.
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
            // The "oRC" suffix marks failures raised while submitting, as opposed to the "oR"
            // suffix used while handling a reply.
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public void onItem(String flag, String message, ConfigFields model) {
        try {
            hideProgress();
            if (flag.equals("RECHARGE") && model != null) {
                // SUCCESS and PENDING both store model.getMethod() as the new balance and show the
                // same green activation message; only the title differs, taken from the status
                // token.
                if (model.getToken().equals("SUCCESS")) {
                    session.setUserBalance(model.getMethod());
                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                            .setTitle(model.getToken())
                            .setMessage(getResources().getString(R.string.success_Activation))
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(Constants.colorGreen))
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
                } else if (model.getToken().equals("PENDING")) {
                    session.setUserBalance(model.getMethod());
                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                            .setTitle(model.getToken())
                            .setMessage(getResources().getString(R.string.success_Activation))
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(Constants.colorGreen))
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
                } else if (model.getToken().equals("FAILED")) {
                    // FAILED still updates the stored balance, but shows a red popup whose text
                    // comes from model.getUrl() instead of a fixed string.
                    session.setUserBalance(model.getMethod());
                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(Constants.colorRed))
                            .setTitle(model.getToken())
                            .setMessage(model.getUrl())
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
                } else {
                    // Any other status token leaves the stored balance unchanged and shows an
                    // amber popup that uses the token as its title.
                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(model.getToken())
                            .setMessage(model.getUrl())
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
                // Clears the field after every RECHARGE reply that carries a model, whatever its
                // status. The watcher then sees length 0 and removes any error.
                aadhaarInput.setText("");
            } else if (flag.equals("ERROR")) {
                // ERROR replies show the message passed in by the callback, not any model fields.
                new PopupDialog.Builder(this)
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
            } else {
                // Any other flag, or RECHARGE without a model, ends up here with the same amber
                // popup built from the message.
                new PopupDialog.Builder(this)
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
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showProgress() {
        // Checking isShowing first means a second submission while the dialog is still open does
        // not call show again.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        // Dismissing only when the dialog is showing makes repeated calls from onItem and
        // onDestroy do nothing after the first.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
