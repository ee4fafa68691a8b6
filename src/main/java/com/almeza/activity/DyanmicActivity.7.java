package com.almeza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.api.RechargeRequest;
import com.almeza.callback.ItemCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ConfigFields;
import com.almeza.model2.LoginRequest;
import com.almeza.prefs.UserSession;
import com.almeza.secure.ResultCallback;
import com.almeza.secure.TransactionPinActivity;
import com.almeza.utils.AppData;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bill fetches report through onValue and recharges through onItem, and both hide the progress
 * dialog before branching.
 */
public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener,ItemCallback,ValueCallback,ResultCallback {
    /**
     * This must be an Activity because submitRecharge casts it to start the PIN screen.
     */
    Context context;
    private static final String TAG = DyanmicActivity.class.getSimpleName();

    private EditText numberField,accountInput,amountInput;
    private LinearLayout container;
    private TextView  billStatus,billCustomerName,amountHeaderLabel,billDate,billPeriod,billDue,billMax,acPay,balanceText
            ,amountText,acPartPayment,addInfoText;


    private Button payButton;
    private ProgressDialog progressDialog;

    private UserSession accountStore;

    private ItemCallback resultListener;
    private ValueCallback actionCallback;

    /**
     * These start empty, and operatorName and footerText are copied into the PIN screen's extras.
     */
    private String operatorName = "", footerText = "",errorPrefix = "invalid ";

    List<LoginRequest> operatorList;

    @Override
    public void onValue(String mtyp, String status) {
        try {
            // This runs before any branch, so the spinner closes even if the work below throws
            // into the outer catch.
            hideProgress();
            // A null mtyp throws at this comparison and lands in the outer catch, so no dialog
            // appears.
            if (mtyp.equals("BILL")) {
                try {
                    if (status.equals("true")){
                        // A null or empty list shows nothing and opens no dialog; the screen keeps
                        // its previous contents.
                        if (AppData.billItems != null && AppData.billItems.size() > 0){

                            findViewById(R.id.txt).setVisibility(View.VISIBLE);
                            // Null or empty text shows "N/A" rather than leaving the previous
                            // bill's value in place.
                            if (AppData.billItems.get(0).customerName()!=null && AppData.billItems.get(0).customerName().length()>0){
                                billCustomerName.setText(AppData.billItems.get(0).customerName());
                            }
                            else{
                                billCustomerName.setText("N/A");
                            }

                            if (AppData.billItems.get(0).billNumber()!=null && AppData.billItems.get(0).billNumber().length()>0){
                                amountHeaderLabel.setText("Bill Number : "+AppData.billItems.get(0).billNumber());
                            }
                            else{
                                amountHeaderLabel.setText("Bill Number : N/A");
                            }

                            if (AppData.billItems.get(0).billAmount()!=null && AppData.billItems.get(0).billAmount().length()>0){
                                amountText.setText("\u20b9 "+AppData.billItems.get(0).billAmount());
                                amountInput.setText(AppData.billItems.get(0).billAmount());
                                // Moves the cursor past the prefilled amount, so "450" puts it at
                                // index 3.
                                amountInput.setSelection(AppData.billItems.get(0).billAmount().length());
                                focusView(amountInput);
                                // The recharge section is shown only when the bill carries an
                                // amount, and it is hidden again when the amount is missing.
                                findViewById(R.id.recharge).setVisibility(View.VISIBLE);
                            }
                            else{
                                amountText.setText("N/A");
                                amountInput.setText("");
                                findViewById(R.id.recharge).setVisibility(View.GONE);
                            }

                            if (AppData.billItems.get(0).billDate()!=null && AppData.billItems.get(0).billDate().length()>0){
                                billDate.setText("Bill Date : "+AppData.billItems.get(0).billDate());
                            }
                            else{
                                billDate.setText("Bill Date : N/A");
                            }
                            if (AppData.billItems.get(0).billPeriod()!=null && AppData.billItems.get(0).billPeriod().length()>0){
                                billPeriod.setText("Bill Period : "+AppData.billItems.get(0).billPeriod());
                            }
                            else{
                                billPeriod.setText("Bill Period : N/A");
                            }
                            // billStatus is hidden on every successful fetch.
                            billStatus.setVisibility(View.GONE);
                            // The literal "NA" counts as absent here alongside null and empty, and
                            // the row is hidden instead of showing "N/A".
                            if (AppData.billItems.get(0).dueDate()!=null && !AppData.billItems.get(0).dueDate().equals("NA") && AppData.billItems.get(0).dueDate().length()>0){
                                String due = AppData.billItems.get(0).dueDate();


                                billDue.setText("Bill Due Date : "+AppData.billItems.get(0).dueDate());
                            }
                            else{
                                billDue.setText("");
                                billDue.setVisibility(View.GONE);
                            }
                            String max = AppData.billItems.get(0).maxAmount();
                            if (AppData.billItems.get(0).maxAmount()!=null && AppData.billItems.get(0).maxAmount().length()>0){

                                billMax.setText("Max Bill Amt : "+AppData.billItems.get(0).maxAmount());
                            }
                            else{
                                billMax.setText("");
                                billMax.setVisibility(View.GONE);
                            }
                            acPay.setVisibility(View.GONE);
                            acPartPayment.setVisibility(View.GONE);
                            // Both branches build the same pay label; only the Amt row's
                            // visibility differs. The label reads amountInput after it was filled
                            // or cleared above, so a bill amount "450" ends the label with the
                            // rupee symbol and 450. When amountEditable is null or empty, neither
                            // the label nor the Amt row is touched.
                            if (AppData.billItems.get(0).amountEditable()!=null && AppData.billItems.get(0).amountEditable().length()>0){
                                if (AppData.billItems.get(0).amountEditable().equals("true")){
                                    findViewById(R.id.Amt).setVisibility(View.VISIBLE);
                                    payButton.setText(getString(R.string.rech_pay)+"  "+Constants.rupeeSymbol+amountInput.getText().toString().trim());
                                }
                                else{
                                    findViewById(R.id.Amt).setVisibility(View.GONE);
                                    payButton.setText(getString(R.string.rech_pay)+"  "+Constants.rupeeSymbol+amountInput.getText().toString().trim());
                                }
                            }
                            String msg = "";
                            // Each extra item becomes one "label : value" line ending in a
                            // newline. Two items give "A : 1\nB : 2\n", including the trailing
                            // newline. With no items, the addinfo section and its text are left
                            // unchanged.
                            if (AppData.addInfoItems.size() > 0){
                                findViewById(R.id.addinfo).setVisibility(View.VISIBLE);

                                for (int s = 0;s < AppData.addInfoItems.size();s++){
                                    msg = msg + AppData.addInfoItems.get(s).label()+" : "+ AppData.addInfoItems.get(s).value()+"\n";
                                }
                                addInfoText.setText(msg);
                            }
                        }
                    }
                    else if (status.equals("false")){

                        // For "false", the message comes from the first bill item rather than from
                        // status.
                        new PopupDialog.Builder(context)
                                .setTitleColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(getString(R.string.oops))
                                .setMessage(AppData.billItems.get(0).message())
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setOnPositive(new DialogCallback() {
                                    @Override
                                    public void onAction() {
                                    }
                                })
                                .setOnNegative(new DialogCallback() {
                                    @Override
                                    public void onAction() {
                                    }
                                }).show();
                    }
                    else{
                        // Any status other than "true" or "false" gets the generic message.
                        new PopupDialog.Builder(context)
                                .setTitleColor(Color.parseColor(Constants.colorAmber))
                                .setTitle(getString(R.string.oops))
                                .setMessage(getString(R.string.something))
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(Constants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(Constants.colorAmber))
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                                .setOnPositive(new DialogCallback() {
                                    @Override
                                    public void onAction() {
                                    }
                                })
                                .setOnNegative(new DialogCallback() {
                                    @Override
                                    public void onAction() {
                                    }
                                }).show();
                    }
                } catch (Exception e) {
                    // The "BILL ST" tag separates failures in bill rendering from the outer "ONST"
                    // tag.
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG+" BILL ST");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            } else if (mtyp.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(status)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setOnPositive(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .setOnNegative(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
            } else {
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(status)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setOnPositive(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .setOnNegative(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
            }
        } catch (Exception e) {
            // This outer catch covers everything above, including the dialogs themselves.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+" ONST");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Opens the PIN screen when a transaction PIN is required, else sends the recharge request directly.
    private void submitRecharge(final String mobileNumber, String amount, String operator,String sd1,
                                String sd2,String sd3,String sd4,String sd5,String sd6,String sd7,String sd8,String sd9,String sd10) {
        try {
            // The connectivity check comes first. When offline, neither path runs and only the
            // dialog below opens.
            if (Holders.networkClient.isConnected(context)) {
                // The match is on the exact string "true"; any other value sends the request
                // directly. A null value throws and is logged under "oRC".
                if (accountStore.transactionPinEnabled().equals("true")) {

                    // This summary is passed to the PIN screen as its display text. An unset
                    // operatorName leaves "Operator : " followed by nothing.
                    final String sdsdString = "Operator : " + operatorName + "\nNumber : " + mobileNumber + "\nAmount " + Constants.rupeeSymbol + amount;
                    Intent intent = new Intent(context, TransactionPinActivity.class);
                    // On this path the type extra is always the prepaid service constant, whatever
                    // the operator is.
                    intent.putExtra(Constants.keyTypeUpper, Constants.servicePrepaid);
                    intent.putExtra(Constants.keyMobileNumber, mobileNumber);
                    intent.putExtra(Constants.keyOperator, operator);
                    intent.putExtra(Constants.keyAmountShortAlt, amount);
                    // The customer mobile uses a fixed Constants key on both paths, unlike the
                    // session-named keys that follow.
                    intent.putExtra(Constants.keyCustomerMobile,accountInput.getText().toString().trim());
                    intent.putExtra(accountStore.fieldKey1(),sd1);
                    intent.putExtra(accountStore.fieldKey2(),sd2);
                    intent.putExtra(accountStore.fieldKey3(),sd3);
                    intent.putExtra(accountStore.fieldKey4(),sd4);
                    intent.putExtra(accountStore.fieldKey5(),sd5);
                    intent.putExtra(accountStore.fieldKey6(),sd6);
                    intent.putExtra(accountStore.fieldKey7(),sd7);
                    intent.putExtra(accountStore.fieldKey8(),sd8);
                    intent.putExtra(accountStore.fieldKey9(),sd9);
                    intent.putExtra(accountStore.fieldKey10(),sd10);
                    intent.putExtra(Constants.keyOpIcon, footerText);
                    intent.putExtra(Constants.keyText, sdsdString);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    // The number and amount are cleared as soon as the PIN screen opens, before
                    // any result arrives. accountInput is left as typed here, whereas onItem
                    // clears all three.
                    numberField.setText("");
                    amountInput.setText("");

                } else {
                    // The spinner appears only on the direct path. The PIN path opens another
                    // screen instead.
                    progressDialog.setMessage(Constants.waitMessage);
                    showProgress();

                    Map<String, String> jObj = new HashMap<String, String>();
                    jObj.put(accountStore.userIdKey(), accountStore.userId());
                    jObj.put(accountStore.numberKey(), mobileNumber);
                    jObj.put(accountStore.operatorKey(), operator);
                    jObj.put(accountStore.amountKey(), amount);
                    jObj.put(Constants.keyCustomerMobile,accountInput.getText().toString().trim());
                    // The key names come from the session, and a HashMap keeps only the last put
                    // per key. If two fieldKeyN calls return the same name, the later sd value is
                    // the one sent.
                    jObj.put(accountStore.fieldKey1(),sd1);
                    jObj.put(accountStore.fieldKey2(),sd2);
                    jObj.put(accountStore.fieldKey3(),sd3);
                    jObj.put(accountStore.fieldKey4(),sd4);
                    jObj.put(accountStore.fieldKey5(),sd5);
                    jObj.put(accountStore.fieldKey6(),sd6);
                    jObj.put(accountStore.fieldKey7(),sd7);
                    jObj.put(accountStore.fieldKey8(),sd8);
                    jObj.put(accountStore.fieldKey9(),sd9);
                    jObj.put(accountStore.fieldKey10(),sd10);
                    // The request id is the user id, an underscore and the current epoch
                    // milliseconds. User 42 at millisecond 1234567890123 gives "42_1234567890123".
                    // It is unique per user only down to the millisecond.
                    String randomID = accountStore.userId() + "_" + System.currentTimeMillis();
                    jObj.put(accountStore.requestIdKey(),randomID);
                    // This extra parameter's key and value both come from the session and are sent
                    // with every direct request.
                    jObj.put(accountStore.extraParamKey(),accountStore.extraParamValue());

                    // The URL is the three session parts joined with nothing added between them,
                    // so each part must carry its own slashes. The reply arrives through
                    // resultListener, and progress stays up until a callback hides it.
                    RechargeRequest.getInstance(context).sendRequest(resultListener, accountStore.baseUrl() + accountStore.apiPath() + accountStore.rechargePath(), jObj);

                }
            } else {

                // The offline dialog shows errorPrefix as its message.
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(errorPrefix)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setOnPositive(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        })
                        .setOnNegative(new DialogCallback() {
                            @Override
                            public void onAction() {
                            }
                        }).show();
            }
        } catch (Exception e) {
            // Any failure while building or sending is logged and reported, and nothing is shown
            // to the user.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+"  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    @Override
    public void onItem(String mtyp, String loginMsg, ConfigFields user) {
        try {
            hideProgress();
            // A RECHARGE callback with a null user falls through to the final else, which shows
            // loginMsg.
            if (mtyp.equals("RECHARGE") && user != null) {
                // Status values are matched exactly and are case-sensitive. SUCCESS stores the new
                // balance without writing balanceText, while PENDING and FAILED below also refresh
                // it.
                if (user.getStatus().equals("SUCCESS")) {

                    // The balance is stored before the dialog opens, so the session holds it even
                    // if the dialog fails.
                    accountStore.setUserBalance(user.getBalance());

                    new PopupDialog.Builder(context)
                            .setTitleColor(Color.parseColor(Constants.colorLightGreen))
                            .setTitle(user.getStatus())
                            .setMessage(user.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                            .setOnPositive(new DialogCallback() {
                                @Override
                                public void onAction() {

                                }
                            })
                            .setOnNegative(new DialogCallback() {
                                @Override
                                public void onAction() {

                                }
                            }).show();
                }
                else if (user.getStatus().equals("PENDING")) {

                    accountStore.setUserBalance(user.getBalance());
                    // Double.valueOf parses the stored balance and prints it back as a double, so
                    // "150" shows as 150.0. A non-numeric balance throws here, and the outer catch
                    // then skips both the dialog and the form reset below.
                    balanceText.setText(Constants.rupeeSymbol + (Double.valueOf(accountStore.getUserBalance()).toString()));

                    new PopupDialog.Builder(context)
                            .setTitleColor(Color.parseColor(Constants.colorLightGreen))
                            .setTitle(user.getStatus())
                            .setMessage(user.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(Constants.colorLightGreen))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                            .setOnPositive(new DialogCallback() {
                                @Override
                                public void onAction() {

                                }
                            })
                            .setOnNegative(new DialogCallback() {
                                @Override
                                public void onAction() {

                                }
                            }).show();
                }

                else if (user.getStatus().equals("FAILED")) {
                    accountStore.setUserBalance(user.getBalance());
                    balanceText.setText(Constants.rupeeSymbol + (Double.valueOf(accountStore.getUserBalance()).toString()));
                    new PopupDialog.Builder(context)
                            .setTitleColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(user.getStatus())
                            .setMessage(user.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(Constants.colorAmber))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setOnPositive(new DialogCallback() {
                                @Override
                                public void onAction() {

                                }
                            })
                            .setOnNegative(new DialogCallback() {
                                @Override
                                public void onAction() {

                                }
                            }).show();
                }
                else {
                    new PopupDialog.Builder(context)
                            .setTitleColor(Color.parseColor(Constants.colorAmber))
                            .setTitle(user.getStatus())
                            .setMessage(user.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(Constants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(Constants.colorAmber))
                            .setStyle(DialogStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                            .setOnPositive(new DialogCallback() {
                                @Override
                                public void onAction() {

                                }
                            })
                            .setOnNegative(new DialogCallback() {
                                @Override
                                public void onAction() {

                                }
                            }).show();
                }

                // This reset runs after every RECHARGE result, including FAILED and unknown
                // statuses, and then setupFormFields runs. It is skipped if anything above throws.
                numberField.setText("");
                accountInput.setText("");
                amountInput.setText("");
                setupFormFields();
            }
            else if (mtyp.equals("ERROR")) {

                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(loginMsg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setOnPositive(new DialogCallback() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setOnNegative(new DialogCallback() {
                            @Override
                            public void onAction() {

                            }
                        }).show();
            }
            else {

                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(Constants.colorAmber))
                        .setTitle(getString(R.string.oops))
                        .setMessage(loginMsg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(Constants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(Constants.colorAmber))
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
                        .setOnPositive(new DialogCallback() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setOnNegative(new DialogCallback() {
                            @Override
                            public void onAction() {

                            }
                        }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG+"  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing guard makes repeat calls harmless while the dialog is already up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * This is safe to call from every callback, whether or not a spinner was shown.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
