/*
 * Collects a numeric PIN on an on-screen keypad, compares it with the PIN stored in UserSession,
 * and on a match sends a recharge request built from the launching intent's extras. onCreate reads
 * those extras into static fields and binds the keypad. The digit listener appends to
 * PinPFCodeView and compares once both the entered code and the stored PIN are longer than three
 * characters. startRecharge chooses which fields to send, and requestRecharge builds the parameter
 * map and passes it to RechargeRequest with this activity as the ItemCallback. onItem then hides
 * the progress dialog, may update the stored balance, shows a popup whose buttons close the
 * activity, and notifies Constants.secureHandler.
 */
package com.almeza.secure;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.RechargeRequest;
import com.almeza.callback.ItemCallback;
import com.almeza.config.Holders;
import com.almeza.config.Constants;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ConfigFields;
import com.almeza.prefs.UserSession;
import com.almeza.utils.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements ItemCallback itself, so replies from RechargeRequest arrive in onItem on this same
 * instance.
 */
public class TransactionPinActivity extends AppCompatActivity implements View.OnClickListener, ItemCallback {

    /**
     * Used as the prefix of the messages this class writes to the Crashlytics log.
     */
    public static final String TAG = TransactionPinActivity.class.getSimpleName();
    /**
     * These static fields start with fixed strings, and onCreate overwrites them from the extras
     * when the intent carries a bundle. Because they are static they are shared by every instance
     * and keep the values of the previous launch. Bundle.get returns null for a missing key, so an
     * absent extra leaves the field null.
     */
    public static String serviceType = "type";
    public static String mobileNumber = "mn";
    public static String operator = "op";
    public static String amount = "amt";
    public static String customerMobile = "custmn";
    public static String field1 = "field1";
    public static String field2 = "field2";
    public static String field3 = "field3";
    public static String field4 = "field4";
    public static String field5 = "field5";
    public static String field6 = "field6";
    public static String field7 = "field7";
    public static String field8 = "field8";
    public static String field9 = "field9";
    public static String field10 = "field10";
    public static String displayText = "text";
    /**
     * Set to this in onCreate and used for the network check, popup builders and the request
     * queue.
     */
    Context context;
    /**
     * Supplies the stored PIN (getKey3), the API token, the URL parts and every parameter key name
     * used when building the request.
     */
    private UserSession session;

    private TextView titleView;

    /**
     * code view
     */
    private PinPFCodeView codeView;
    /**
     * Shown only while at least one digit is entered. Its state is driven by updateDeleteButton
     * from the count that PinPFCodeView returns.
     */
    private View deleteButton;
    private ImageView operatorLogo;
    private TextView rechargeTextView;

    /**
     * Stays empty unless the intent carries an icon extra, in which case onCreate hands it to
     * ImageLoader.
     */
    private String operatorIcon = "";

    /**
     * Shown while a request is in flight and dismissed by hideProgress, both in onItem and in
     * onDestroy.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds this activity once onCreate runs, and is passed to RechargeRequest so the reply
     * reaches onItem.
     */
    private ItemCallback callback;

    /**
     * на каждое нажатие на кнопку - добавляем соответствующую цифру к вводимому коду. Когда введено больше трёх
     * цифр - сверяем код с сохранённым PIN
     */
    private final View.OnClickListener digitClickListener = new View.OnClickListener() {
        // Example with stored PIN "1234": after the taps 1, 2, 3 the code length is 3, so nothing
        // is compared. The tap on 4 makes the length 4, the codes match and startRecharge runs. A
        // stored PIN of three characters or fewer is never compared.
        @Override public void onClick(View v) {
            if (v instanceof TextView) {
                String digit = ((TextView) v).getText().toString();

                // A view whose label is not exactly one character returns here, before the
                // comparison below.
                if (digit.length() != 1) return;
                int dotCount = codeView.addDigit(digit);
                updateDeleteButton(dotCount);
            }

            // This runs after every tap, so while the entered code stays longer than three
            // characters, each further tap compares again and either starts a recharge or shows
            // the error toast.
            if (codeView.getCode().length() > 3 && session.getKey3().length() > 3) {
                if (codeView.getCode().equals(session.getKey3())) {
                    startRecharge();
                } else {
                    Toast.makeText(TransactionPinActivity.this, "Pin validation error", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * удаить цифру.
     */
    private final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // removeDigit returns how many digits remain, which decides whether the delete button
            // stays visible.
            int dotCount = codeView.removeDigit();
            updateDeleteButton(dotCount);
        }
    };

    /**
     * удаляет все введеные данные.
     */
    private final View.OnLongClickListener deleteLongClickListener = new View.OnLongClickListener() {
        @Override public boolean onLongClick(View v) {
            // A long press wipes the whole code. Passing 0 hides the delete button to match the
            // empty code.
            codeView.clearCode();
            updateDeleteButton(0);
            return true;
        }
    };

    //-------------------------------------------------------------------------------------------
    //                                  инициализация
    //-------------------------------------------------------------------------------------------


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_lock_pin);
        context = this;
        // Stored in a field so the same instance is handed to RechargeRequest as the reply target.
        callback = this;
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so the user cannot dismiss it while a request is in
        // flight; hideProgress in onItem or onDestroy is the only place it is closed.
        progressDialog.setCancelable(false);
        // Built from the application context so the session does not hold a reference to this
        // activity.
        session = new UserSession(getApplicationContext());

        operatorLogo = findViewById(R.id.op_logo);
        rechargeTextView = findViewById(R.id.rech_text);

        codeView = findViewById(R.id.code_view);
        // The listeners read codeView only when a button is clicked, so it only needs to be
        // assigned before the first tap.
        bindDigitButtons();

        titleView = findViewById(R.id.title_text_view);
        titleView.setText(getString(R.string.lock_screen_title_pin));

        deleteButton = findViewById(R.id.button_delete);
        deleteButton.setOnClickListener(deleteClickListener);
        deleteButton.setOnLongClickListener(deleteLongClickListener);
        // Every extra is cast to String, so a value of another type throws ClassCastException.
        // That exception is printed, the fields already assigned keep their new values and the
        // rest keep their old ones.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                serviceType = (String) bundle.get(Constants.keyTypeUpper);
                mobileNumber = (String) bundle.get(Constants.keyMobileNumber);
                operator = (String) bundle.get(Constants.keyOperator);
                amount = (String) bundle.get(Constants.keyAmountShortAlt);
                customerMobile = (String) bundle.get(Constants.keyCustomerMobile);
                // The extras for the optional fields are looked up under key names from the
                // session. requestRecharge uses the same getters as map keys, so each value is
                // sent back under the key it arrived with.
                field1 = (String) bundle.get(session.getField1());
                field2 = (String) bundle.get(session.getField2());
                field3 = (String) bundle.get(session.getField3Key());
                field4 = (String) bundle.get(session.getField4Key());
                field5 = (String) bundle.get(session.getField5Key());
                field6 = (String) bundle.get(session.getField6Key());
                field7 = (String) bundle.get(session.getField7Key());
                field8 = (String) bundle.get(session.getField8Key());
                field9 = (String) bundle.get(session.getField9Key());
                field10 = (String) bundle.get(session.getField10Key());

                operatorIcon = (String) bundle.get(Constants.keyOpIcon);
                displayText = (String) bundle.get(Constants.keyText);

                // Without an icon extra the logo view keeps whatever the layout gives it.
                if (operatorIcon != null) {
                    ImageLoader.load(operatorLogo, operatorIcon, null);
                }
                rechargeTextView.setText(displayText);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Назначает обработчик нажатий на цифровые кнопки
     */
    private void bindDigitButtons() {
        findViewById(R.id.button_0).setOnClickListener(digitClickListener);
        findViewById(R.id.button_1).setOnClickListener(digitClickListener);
        findViewById(R.id.button_2).setOnClickListener(digitClickListener);
        findViewById(R.id.button_3).setOnClickListener(digitClickListener);
        findViewById(R.id.button_4).setOnClickListener(digitClickListener);
        findViewById(R.id.button_5).setOnClickListener(digitClickListener);
        findViewById(R.id.button_6).setOnClickListener(digitClickListener);
        findViewById(R.id.button_7).setOnClickListener(digitClickListener);
        findViewById(R.id.button_8).setOnClickListener(digitClickListener);
        findViewById(R.id.button_9).setOnClickListener(digitClickListener);
    }


    /**
     * показыывает или скрывает кнопку удаления и установкок Enabled в зависимости от числа
     *
     * @param dotCount кол-во введеных плитов
     */
    private void updateDeleteButton(int dotCount) {
        try {
            if (dotCount > 0) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
            if (dotCount > 0) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            v.getId();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * после проверки PIN отправляет запрос; для некоторых типов услуг дополнительные поля не передаются
     */
    private void startRecharge() {

        try {
            if (serviceType.equals(Constants.servicePrepaid)) {

                requestRecharge(mobileNumber, amount, operator, "", field1, field2, "", "", "", "", "", "", "", "");
            } else if (serviceType.equals(Constants.serviceDth)) {

                requestRecharge(mobileNumber, amount, operator, "", field1, field2, "", "", "", "", "", "", "", "");
            } else if (serviceType.equals(Constants.serviceDthConnection)) {

                requestRecharge(mobileNumber, amount, operator, "", field1, field2, "", "", "", "", "", "", "", "");
            } else {

                requestRecharge(mobileNumber, amount, operator, customerMobile, field1, field2, field3, field4, field5,
                        field6, field7, field8, field9, field10);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }

    }

    /**
     * The parameters have the same names as the static fields and hide them inside this method, so
     * the map gets exactly what startRecharge passed, including the empty strings.
     */
    private void requestRecharge(final String mobile, final String amount, final String operator, final String customermobile,
                                 final String field1, final String field2, final String field3, final String field4, final String field5,
                                 final String field6, final String field7, final String field8, final String field9, final String field10) {
        try {
            // When there is no connection, no progress is shown and no request is made. The
            // popup's buttons do nothing, so the user stays on the PIN screen and can try again.
            if (Holders.networkClient.isConnected(context)) {
                progressDialog.setMessage(Constants.waitMessage);
                showProgress();
                // A HashMap keyed by names from the session: if two getters return the same name,
                // the later put replaces the earlier value.
                Map<String, String> params = new HashMap<>();
                params.put(session.getApi(), session.getUserApiToken());
                params.put(session.getMobileNumber(), mobile);
                params.put(session.getCode(), operator);
                params.put(session.getAmount(), amount);
                params.put(Constants.keyCustomerMobile, customermobile);
                params.put(session.getField1(), field1);
                params.put(session.getField2(), field2);
                params.put(session.getField3Key(), field3);
                params.put(session.getField4Key(), field4);
                params.put(session.getField5Key(), field5);
                params.put(session.getField6Key(), field6);
                params.put(session.getField7Key(), field7);
                params.put(session.getField8Key(), field8);
                params.put(session.getField9Key(), field9);
                params.put(session.getField10Key(), field10);
                // The request id joins the API token and the current time in milliseconds with an
                // underscore. For example, token "t" at 42 ms gives "t_42", so two requests sent
                // in the same millisecond share an id.
                params.put(session.getRequestId(), session.getUserApiToken() + "_" + System.currentTimeMillis());
                params.put(session.getFormat(), session.getJsonFile());
                // The URL is a plain concatenation of domain, version part and call path, so any
                // separators must already be part of those session values.
                RechargeRequest.getInstance(context).sendRequest(callback, session.getDomain() + session.getV5() + session.getUserCall(), params);
            } else {
                // The popup cannot be dismissed by tapping outside it. Both its listeners are
                // empty, so either button just closes it.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.no_internet_connection))
                        .setNegativeText(context.getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The " oRC" suffix tells this failure apart from onItem's " oR" in the Crashlytics
            // log.
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public void onItem(String status, String message, ConfigFields item) {
        try {
            hideProgress();
            // Only a "RECHARGE" reply with a non-null item counts as a result; anything else shows
            // the message under an error title. A null status throws and is only logged.
            if (status.equals("RECHARGE") && item != null) {
                // SUCCESS, PENDING and FAILED all store item.getMethod() as the new balance and
                // show item.getUrl() as the message. They differ only in colour. A null token
                // throws here, so no popup appears and secureHandler is not notified.
                if (item.getToken().equals("SUCCESS")) {
                    session.setUserBalance(item.getMethod());
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                            .setTitle(item.getToken())
                            .setMessage(item.getUrl())
                            .setNegativeText(context.getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(context.getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                    // Either button ends the activity, which returns the user to
                                    // the previous screen after the result.
                                    finish();
                                }
                            }).setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                            finish();
                        }
                    }).build();


                } else if (item.getToken().equals("PENDING")) {
                    // Pending results update the balance as well, using the same item field as
                    // success.
                    session.setUserBalance(item.getMethod());
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorLightGreen))
                            .setTitle(item.getToken())
                            .setMessage(item.getUrl())
                            .setNegativeText(context.getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(context.getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                    finish();
                                }
                            }).setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                            finish();
                        }
                    }).build();


                } else if (item.getToken().equals("FAILED")) {
                    // Failed results also store the returned balance, then show the popup in red.
                    session.setUserBalance(item.getMethod());
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorRed))
                            .setTitle(item.getToken())
                            .setMessage(item.getUrl())
                            .setNegativeText(context.getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(context.getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorRed))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                    finish();
                                }
                            }).setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                            finish();
                        }
                    }).build();


                } else {

                    // Any other token leaves the stored balance untouched and shows the reply in
                    // amber.
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(item.getToken())
                            .setMessage(item.getUrl())
                            .setNegativeText(context.getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(context.getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                    finish();
                                }
                            }).setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                            finish();
                        }
                    }).build();

                }

                // The handler is notified after every RECHARGE reply, whatever the token, with
                // empty mobile and text and a null options map. Implementations of onPaymentResult
                // must therefore accept null paymentOptions.
                if (Constants.secureHandler != null) {
                    Constants.secureHandler.onPaymentResult(session, "", "", null);
                }
            } else {
                // Covers every status other than "RECHARGE" and a RECHARGE reply with no item. The
                // server's message is shown, and either button closes the activity.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.cancel)).setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.ok)).setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                finish();
                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                }).build();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Exceptions from building the popups, and the null-status case, end up here and are
            // only logged.
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }


    private void showProgress() {
        // The isShowing check means a second request does not call show on a dialog that is
        // already visible.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        // Safe to call when nothing is showing, which lets both onItem and onDestroy call it
        // without tracking state.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, while its window still belongs to this
        // activity.
        hideProgress();
        super.onDestroy();
    }
}
