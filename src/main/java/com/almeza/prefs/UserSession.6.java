package com.almeza.prefs;

import android.content.SharedPreferences;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import org.json.JSONObject;

// Saves and reads the cached Spaisa and Eko configuration values and reports whether each
// configuration is complete.
public class UserSession {

    private static String paramOtcRefCode;
    private static String paramBeneCode;
    private static String paramBeneIfsc;
    private static String paramAmounts;
    private static String paramTransRefId;
    private static String paramImpsType;
    private static String paramCustId;
    private static String paramRecipientId;
    private static String spaisaConfigState;
    private static String ekoWs;
    private static String ekoGetCustomer;
    private static String ekoCreateCustomer;
    private static String ekoVerification;
    private static String ekoAddRecipient;
    private static String ekoGetAllRecipients;
    private static String ekoDeleteRecipient;
    private static String ekoGetHistory;
    private static String ekoResendRefundOtp;
    private static String ekoRefund;
    private static String ekoRecharge;
    private static String paramTId;
    private static String paramAmt;
    private static String paramState;
    private static String paramRecipientName;
    private static String paramRecipientMobile;
    private static String paramBankId;
    private static String spaisaWs;
    private static String spaisaValidate;
    private static String spaisaRegister;
    private static String spaisaAddBeneficiary;
    private static String spaisaAddBeneficiaryOtc;
    private static String spaisaAddBeneficiaryOtcResend;
    private static String spaisaGetBeneficiaries;
    private static String spaisaRemit;
    private static String spaisaDeleteBeneficiary;
    private static String spaisaReinitialize;
    private static String spaisaGetBankIfsc;
    private static String spaisaGetTrans;
    private static String spaisaValidateBene;
    private static String paramSession;
    private static String paramNumber;
    private static String paramFirstName;
    private static String paramLastName;
    private static String paramAddress;
    private static String paramBenAccountNumber;
    private static String paramBenNick;
    private static String paramBenIfsc;
    private static String paramBenName;
    private static String paramBenMobile;
    private static String paramOtc;
    private static String ekoConfigState;

    /**
     * Every method below reads and writes only this preferences file.
     */
    SharedPreferences prefs;
    SharedPreferences appPrefs;
    SharedPreferences disputePrefs;
    SharedPreferences dboPrefs;
    /**
     * Both save methods share this field and replace it before every put. It only ever refers to
     * the most recent edit.
     */
    SharedPreferences.Editor editor;

    /**
     * Used as the Crashlytics breadcrumb when a configuration check fails.
     */
    private static String logTag = UserSession.class.getSimpleName();

    /**
     * Each constant is both the field name read from the response JSON and the preference key the
     * value is stored under. Renaming one changes what is parsed and leaves values already stored
     * under the old name unread.
     */
    public static final String SPAISA_WS = "SPAISA_WS";
    public static final String SPAISA_GETBALANCE = "SPAISA_GETBALANCE";
    public static final String SPAISA_VALIDATE = "SPAISA_VALIDATE";
    public static final String SPAISA_REGISTER = "SPAISA_REGISTER";
    public static final String SPAISA_ADDBENEFICIARY = "SPAISA_ADDBENEFICIARY";
    public static final String SPAISA_ADDBENEFICIARYOTC = "SPAISA_ADDBENEFICIARYOTC";
    public static final String SPAISA_ADDBENEFICIARYOTCRESEND = "SPAISA_ADDBENEFICIARYOTCRESEND";
    public static final String SPAISA_GETBENEFICIARIES = "SPAISA_GETBENEFICIARIES";
    public static final String SPAISA_REMIT = "SPAISA_REMIT";
    public static final String SPAISA_DELETEBENEFICIARY = "SPAISA_DELETEBENEFICIARY";
    public static final String SPAISA_REINITIALIZE = "SPAISA_REINITIALIZE";
    public static final String SPAISA_GETBANK_IFSC = "SPAISA_GETBANK_IFSC";
    public static final String SPAISA_GET_TRANS = "SPAISA_GET_TRANS";
    public static final String SPAISA_VALIDATE_BENE = "SPAISA_VALIDATE_BENE";
    // PARAMS
    public static final String PARAM_SESSION = "PARAM_SESSION";
    public static final String PARAM_NUMBER = "PARAM_NUMBER";
    public static final String PARAM_PIN = "PARAM_PIN";
    public static final String PARAM_FIRSTNAME = "PARAM_FIRSTNAME";
    public static final String PARAM_LASTNAME = "PARAM_LASTNAME";
    public static final String PARAM_MOTHERSMAIDENNAME = "PARAM_MOTHERSMAIDENNAME";
    public static final String PARAM_STATECODE = "PARAM_STATECODE";
    public static final String PARAM_BIRTHDAY = "PARAM_BIRTHDAY";
    public static final String PARAM_GENDER = "PARAM_GENDER";
    public static final String PARAM_ADDRESS = "PARAM_ADDRESS";
    public static final String PARAM_BENACCOUNTNUMBER = "PARAM_BENACCOUNTNUMBER";
    public static final String PARAM_BENNICK = "PARAM_BENNICK";
    public static final String PARAM_BENIFSC = "PARAM_BENIFSC";
    public static final String PARAM_BENNAME = "PARAM_BENNAME";
    public static final String PARAM_BENMOBILE = "PARAM_BENMOBILE";
    public static final String PARAM_OTC = "PARAM_OTC";
    public static final String PARAM_OTCREFCODE = "PARAM_OTCREFCODE";
    public static final String PARAM_BENECODE = "PARAM_BENECODE";
    public static final String PARAM_BENEIFSC = "PARAM_BENEIFSC";
    public static final String PARAM_AMOUNTS = "PARAM_AMOUNTS";
    public static final String PARAM_TRANSREFID = "PARAM_TRANSREFID";
    public static final String PARAM_IMPSTYPE = "PARAM_IMPSTYPE";
    public static final String PARAM_CUST_ID = "PARAM_CUST_ID";
    public static final String PARAM_RECIPIENT_ID = "PARAM_RECIPIENT_ID";

    /**
     * Stores each expected field of a Spaisa configuration object under its own key, then the
     * whole response under "SPAISA". Failures are logged to Crashlytics and never thrown to the
     * caller.
     */
    public void saveSpaisaConfig(String response) {

        try {
            // A null response throws NullPointerException here, and the catch below logs it
            // instead of passing it to the caller. The literal text "null" and an empty string are
            // skipped without any write, so earlier values stay in place.
            if (!response.equals("null") && !response.equals("")) {
                // Only the exact text "{}" is skipped. An empty object written with whitespace, or
                // any object lacking a key, still parses and then fails at the first missing key.
                if (!response.equals("{}")) {
                    // Text that isn't a JSON object throws JSONException here, before any key is
                    // written.
                    JSONObject data = new JSONObject(response);
                    editor = prefs.edit();
                    // Each key is applied on its own. If data.getString throws for a later key,
                    // the keys already applied keep their new values and the rest keep whatever an
                    // earlier save left.
                    editor.putString(SPAISA_WS, data.getString(SPAISA_WS));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(SPAISA_GETBALANCE, data.getString(SPAISA_GETBALANCE));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(SPAISA_VALIDATE, data.getString(SPAISA_VALIDATE));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(SPAISA_REGISTER, data.getString(SPAISA_REGISTER));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(SPAISA_ADDBENEFICIARY, data.getString(SPAISA_ADDBENEFICIARY));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(SPAISA_ADDBENEFICIARYOTC, data.getString(SPAISA_ADDBENEFICIARYOTC));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(SPAISA_ADDBENEFICIARYOTCRESEND, data.getString(SPAISA_ADDBENEFICIARYOTCRESEND));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(SPAISA_GETBENEFICIARIES, data.getString(SPAISA_GETBENEFICIARIES));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(SPAISA_REMIT, data.getString(SPAISA_REMIT));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(SPAISA_DELETEBENEFICIARY, data.getString(SPAISA_DELETEBENEFICIARY));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(SPAISA_REINITIALIZE, data.getString(SPAISA_REINITIALIZE));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(SPAISA_GETBANK_IFSC, data.getString(SPAISA_GETBANK_IFSC));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(SPAISA_GET_TRANS, data.getString(SPAISA_GET_TRANS));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(SPAISA_VALIDATE_BENE, data.getString(SPAISA_VALIDATE_BENE));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_SESSION, data.getString(PARAM_SESSION));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_NUMBER, data.getString(PARAM_NUMBER));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_PIN, data.getString(PARAM_PIN));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_FIRSTNAME, data.getString(PARAM_FIRSTNAME));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_LASTNAME, data.getString(PARAM_LASTNAME));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_MOTHERSMAIDENNAME, data.getString(PARAM_MOTHERSMAIDENNAME));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_STATECODE, data.getString(PARAM_STATECODE));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_BIRTHDAY, data.getString(PARAM_BIRTHDAY));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_GENDER, data.getString(PARAM_GENDER));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_ADDRESS, data.getString(PARAM_ADDRESS));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_BENACCOUNTNUMBER, data.getString(PARAM_BENACCOUNTNUMBER));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_BENNICK, data.getString(PARAM_BENNICK));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_BENIFSC, data.getString(PARAM_BENIFSC));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_BENNAME, data.getString(PARAM_BENNAME));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_BENMOBILE, data.getString(PARAM_BENMOBILE));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_OTC, data.getString(PARAM_OTC));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_OTCREFCODE, data.getString(PARAM_OTCREFCODE));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_BENECODE, data.getString(PARAM_BENECODE));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_BENEIFSC, data.getString(PARAM_BENEIFSC));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_AMOUNTS, data.getString(PARAM_AMOUNTS));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_TRANSREFID, data.getString(PARAM_TRANSREFID));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_IMPSTYPE, data.getString(PARAM_IMPSTYPE));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_CUST_ID, data.getString(PARAM_CUST_ID));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_RECIPIENT_ID, data.getString(PARAM_RECIPIENT_ID));
                    editor.apply();
                    editor = prefs.edit();
                    // Written only after every other key, so this raw copy changes only when all
                    // the keys above it were found in the response. hasSpaisaConfig checks it last
                    // for the same reason.
                    editor.putString("SPAISA", response);
                    editor.apply();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // This label marks the breadcrumb as coming from the Spaisa save, which separates it
            // from the Eko save in a crash report.
            FirebaseCrashlytics.getInstance().log("SETDEVPARAM");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Returns "" when nothing has been saved under the key. These getters don't catch anything, so
     * prefs must be set before they are called.
     */
    public String getSpaisaWs() {
        return prefs.getString(SPAISA_WS, "");
    }

    public String getSpaisaValidate() {
        return prefs.getString(SPAISA_VALIDATE, "");
    }

    public String getSpaisaRegister() {
        return prefs.getString(SPAISA_REGISTER, "");
    }

    public String getSpaisaAddBeneficiary() {
        return prefs.getString(SPAISA_ADDBENEFICIARY, "");
    }

    public String getSpaisaAddBeneficiaryOtc() {
        return prefs.getString(SPAISA_ADDBENEFICIARYOTC, "");
    }

    public String getSpaisaAddBeneficiaryOtcResend() {
        return prefs.getString(SPAISA_ADDBENEFICIARYOTCRESEND, "");
    }

    public String getSpaisaGetBeneficiaries() {
        return prefs.getString(SPAISA_GETBENEFICIARIES, "");
    }

    public String getSpaisaRemit() {
        return prefs.getString(SPAISA_REMIT, "");
    }

    public String getSpaisaDeleteBeneficiary() {
        return prefs.getString(SPAISA_DELETEBENEFICIARY, "");
    }

    public String getSpaisaReinitialize() {
        return prefs.getString(SPAISA_REINITIALIZE, "");
    }

    public String getSpaisaGetBankIfsc() {
        return prefs.getString(SPAISA_GETBANK_IFSC, "");
    }

    public String getSpaisaGetTrans() {
        return prefs.getString(SPAISA_GET_TRANS, "");
    }

    public String getSpaisaValidateBene() {
        return prefs.getString(SPAISA_VALIDATE_BENE, "");
    }

    public String getParamSession() {
        return prefs.getString(PARAM_SESSION, "");
    }

    public String getParamNumber() {
        return prefs.getString(PARAM_NUMBER, "");
    }

    public String getParamFirstName() {
        return prefs.getString(PARAM_FIRSTNAME, "");
    }

    public String getParamLastName() {
        return prefs.getString(PARAM_LASTNAME, "");
    }

    public String getParamAddress() {
        return prefs.getString(PARAM_ADDRESS, "");
    }

    public String getParamBenAccountNumber() {
        return prefs.getString(PARAM_BENACCOUNTNUMBER, "");
    }

    public String getParamBenNick() {
        return prefs.getString(PARAM_BENNICK, "");
    }

    public String getParamBenIfsc() {
        return prefs.getString(PARAM_BENIFSC, "");
    }

    public String getParamBenName() {
        return prefs.getString(PARAM_BENNAME, "");
    }

    public String getParamBenMobile() {
        return prefs.getString(PARAM_BENMOBILE, "");
    }

    public String getParamOtc() {
        return prefs.getString(PARAM_OTC, "");
    }

    public String getParamOtcRefCode() {
        return prefs.getString(PARAM_OTCREFCODE, "");
    }

    public String getParamBeneCode() {
        return prefs.getString(PARAM_BENECODE, "");
    }

    public String getParamBeneIfsc() {
        return prefs.getString(PARAM_BENEIFSC, "");
    }

    public String getParamAmounts() {
        return prefs.getString(PARAM_AMOUNTS, "");
    }

    public String getParamTransRefId() {
        return prefs.getString(PARAM_TRANSREFID, "");
    }

    public String getParamImpsType() {
        return prefs.getString(PARAM_IMPSTYPE, "");
    }

    public String getParamCustId() {
        return prefs.getString(PARAM_CUST_ID, "");
    }

    public String getParamRecipientId() {
        return prefs.getString(PARAM_RECIPIENT_ID, "");
    }

    /**
     * True only when every key that saveSpaisaConfig writes is non-empty. This includes
     * SPAISA_GETBALANCE and PARAM_PIN, which have no getter here, and the raw "SPAISA" copy.
     */
    public boolean hasSpaisaConfig() {

        try {
            // Reads come from the in-memory map, which apply() updates at once. A check made right
            // after a save therefore sees the new values even before they reach disk.
            if (prefs.getString(SPAISA_WS, "").equals("")) {
                return false;
            }
            if (prefs.getString(SPAISA_GETBALANCE, "").equals("")) {
                return false;
            }
            if (prefs.getString(SPAISA_VALIDATE, "").equals("")) {
                return false;
            }
            if (prefs.getString(SPAISA_REGISTER, "").equals("")) {
                return false;
            }
            if (prefs.getString(SPAISA_ADDBENEFICIARY, "").equals("")) {
                return false;
            }
            if (prefs.getString(SPAISA_ADDBENEFICIARYOTC, "").equals("")) {
                return false;
            }
            if (prefs.getString(SPAISA_ADDBENEFICIARYOTCRESEND, "").equals("")) {
                return false;
            }
            if (prefs.getString(SPAISA_GETBENEFICIARIES, "").equals("")) {
                return false;
            }
            if (prefs.getString(SPAISA_REMIT, "").equals("")) {
                return false;
            }
            if (prefs.getString(SPAISA_DELETEBENEFICIARY, "").equals("")) {
                return false;
            }
            if (prefs.getString(SPAISA_REINITIALIZE, "").equals("")) {
                return false;
            }
            if (prefs.getString(SPAISA_GETBANK_IFSC, "").equals("")) {
                return false;
            }
            if (prefs.getString(SPAISA_GET_TRANS, "").equals("")) {
                return false;
            }
            if (prefs.getString(SPAISA_VALIDATE_BENE, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_SESSION, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_NUMBER, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_PIN, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_FIRSTNAME, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_LASTNAME, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_MOTHERSMAIDENNAME, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_STATECODE, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_BIRTHDAY, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_GENDER, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_ADDRESS, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_BENACCOUNTNUMBER, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_BENNICK, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_BENIFSC, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_BENNAME, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_BENMOBILE, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_OTC, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_OTCREFCODE, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_BENECODE, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_BENEIFSC, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_AMOUNTS, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_TRANSREFID, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_IMPSTYPE, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_CUST_ID, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_RECIPIENT_ID, "").equals("")) {
                return false;
            }
            // An empty string counts as absent. A field the server sent as "" makes this false,
            // just like a field that was never saved.
            return !prefs.getString("SPAISA", "").equals("");

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
            // Any failure while reading makes the configuration count as incomplete rather than
            // throwing. One example is a non-String value stored under one of these keys.
            return false;
        }
    }

    /**
     * The Eko keys go into the same prefs as the Spaisa keys. Every name here has to differ from
     * the Spaisa constants, or one save would overwrite the other's value.
     */
    public static final String EKO = "EKO";
    public static final String EKO_WS = "EKO_WS";
    public static final String EKO_GET_CUSTOMER = "EKO_GET_CUSTOMER";
    public static final String EKO_CREATE_CUSTOMER = "EKO_CREATE_CUSTOMER";
    public static final String EKO_VERIFICATION = "EKO_VERIFICATION";
    public static final String EKO_ADDRECEIPENT = "EKO_ADDRECEIPENT";
    public static final String EKO_GETRECEIPENT = "EKO_GETRECEIPENT";
    public static final String EKO_GETALLRECEIPENTS = "EKO_GETALLRECEIPENTS";
    public static final String EKO_DELETERECEIPENT = "EKO_DELETERECEIPENT";
    public static final String EKO_GETHISTORY = "EKO_GETHISTORY";
    public static final String EKO_SENDMONEY = "EKO_SENDMONEY";
    public static final String EKO_RESEND_REFUND_OTP = "EKO_RESEND_REFUND_OTP";
    public static final String EKO_REFUND = "EKO_REFUND";
    public static final String EKO_RECHARGE = "EKO_RECHARGE";
    // PARAMS
    public static final String PARAM_T_ID = "PARAM_T_ID";
    public static final String PARAM_AMT = "PARAM_AMT";
    public static final String PARAM_STATE = "PARAM_STATE";
    public static final String PARAM_RECIPIENT_NAME = "PARAM_RECIPIENT_NAME";
    public static final String PARAM_RECIPIENT_MOBILE = "PARAM_RECIPIENT_MOBILE";
    public static final String PARAM_BANK_ID = "PARAM_BANK_ID";

    /**
     * Follows the same rules as saveSpaisaConfig: each field is stored separately, the raw
     * response goes last under EKO, and failures are only logged.
     */
    public void saveEkoConfig(String response) {
        try {
            // Uses the same guards as the Spaisa save. A null reference throws into the catch,
            // while "null", "" and "{}" leave the earlier values in place.
            if (!response.equals("null") && !response.equals("")) {
                if (!response.equals("{}")) {
                    // A missing field makes getString below throw JSONException. Fields applied
                    // before that point stay written.
                    JSONObject data = new JSONObject(response);
                    editor = prefs.edit();
                    editor.putString(EKO_WS, data.getString(EKO_WS));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(EKO_GET_CUSTOMER, data.getString(EKO_GET_CUSTOMER));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(EKO_CREATE_CUSTOMER, data.getString(EKO_CREATE_CUSTOMER));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(EKO_VERIFICATION, data.getString(EKO_VERIFICATION));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(EKO_ADDRECEIPENT, data.getString(EKO_ADDRECEIPENT));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(EKO_GETRECEIPENT, data.getString(EKO_GETRECEIPENT));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(EKO_GETALLRECEIPENTS, data.getString(EKO_GETALLRECEIPENTS));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(EKO_DELETERECEIPENT, data.getString(EKO_DELETERECEIPENT));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(EKO_GETHISTORY, data.getString(EKO_GETHISTORY));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(EKO_SENDMONEY, data.getString(EKO_SENDMONEY));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(EKO_RESEND_REFUND_OTP, data.getString(EKO_RESEND_REFUND_OTP));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(EKO_REFUND, data.getString(EKO_REFUND));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(EKO_RECHARGE, data.getString(EKO_RECHARGE));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_T_ID, data.getString(PARAM_T_ID));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_AMT, data.getString(PARAM_AMT));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_STATE, data.getString(PARAM_STATE));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_RECIPIENT_NAME, data.getString(PARAM_RECIPIENT_NAME));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_RECIPIENT_MOBILE, data.getString(PARAM_RECIPIENT_MOBILE));
                    editor.apply();
                    editor = prefs.edit();
                    editor.putString(PARAM_BANK_ID, data.getString(PARAM_BANK_ID));
                    editor.apply();
                    editor = prefs.edit();
                    // This is the last write, so EKO changes only once every field above was
                    // present in the response. hasEkoConfig relies on this by checking it last.
                    editor.putString(EKO, response);
                    editor.apply();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // This label marks the breadcrumb as coming from the Eko save, which separates it from
            // the Spaisa save in a crash report.
            FirebaseCrashlytics.getInstance().log("SETEKO");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    public String getEkoWs() {
        return prefs.getString(EKO_WS, "");
    }

    public String getEkoGetCustomer() {
        return prefs.getString(EKO_GET_CUSTOMER, "");
    }

    public String getEkoCreateCustomer() {
        return prefs.getString(EKO_CREATE_CUSTOMER, "");
    }

    public String getEkoVerification() {
        return prefs.getString(EKO_VERIFICATION, "");
    }

    public String getEkoAddRecipient() {
        return prefs.getString(EKO_ADDRECEIPENT, "");
    }

    public String getEkoGetAllRecipients() {
        return prefs.getString(EKO_GETALLRECEIPENTS, "");
    }

    public String getEkoDeleteRecipient() {
        return prefs.getString(EKO_DELETERECEIPENT, "");
    }

    public String getEkoGetHistory() {
        return prefs.getString(EKO_GETHISTORY, "");
    }

    public String getEkoResendRefundOtp() {
        return prefs.getString(EKO_RESEND_REFUND_OTP, "");
    }

    public String getEkoRefund() {
        return prefs.getString(EKO_REFUND, "");
    }

    public String getEkoRecharge() {
        return prefs.getString(EKO_RECHARGE, "");
    }

    public String getParamTId() {
        return prefs.getString(PARAM_T_ID, "");
    }

    public String getParamAmt() {
        return prefs.getString(PARAM_AMT, "");
    }

    public String getParamState() {
        return prefs.getString(PARAM_STATE, "");
    }

    public String getParamRecipientName() {
        return prefs.getString(PARAM_RECIPIENT_NAME, "");
    }

    public String getParamRecipientMobile() {
        return prefs.getString(PARAM_RECIPIENT_MOBILE, "");
    }

    public String getParamBankId() {
        return prefs.getString(PARAM_BANK_ID, "");
    }

    /**
     * Checks exactly the keys that saveEkoConfig writes, including EKO_GETRECEIPENT and
     * EKO_SENDMONEY, which have no getter here. Any empty or missing one makes this false.
     */
    public boolean hasEkoConfig() {

        try {
            if (prefs.getString(EKO_WS, "").equals("")) {
                return false;
            }
            if (prefs.getString(EKO_GET_CUSTOMER, "").equals("")) {
                return false;
            }
            if (prefs.getString(EKO_CREATE_CUSTOMER, "").equals("")) {
                return false;
            }
            if (prefs.getString(EKO_VERIFICATION, "").equals("")) {
                return false;
            }
            if (prefs.getString(EKO_ADDRECEIPENT, "").equals("")) {
                return false;
            }
            if (prefs.getString(EKO_GETRECEIPENT, "").equals("")) {
                return false;
            }
            if (prefs.getString(EKO_GETALLRECEIPENTS, "").equals("")) {
                return false;
            }
            if (prefs.getString(EKO_DELETERECEIPENT, "").equals("")) {
                return false;
            }
            if (prefs.getString(EKO_GETHISTORY, "").equals("")) {
                return false;
            }
            if (prefs.getString(EKO_SENDMONEY, "").equals("")) {
                return false;
            }
            if (prefs.getString(EKO_RESEND_REFUND_OTP, "").equals("")) {
                return false;
            }
            if (prefs.getString(EKO_REFUND, "").equals("")) {
                return false;
            }
            if (prefs.getString(EKO_RECHARGE, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_T_ID, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_AMT, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_STATE, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_RECIPIENT_NAME, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_RECIPIENT_MOBILE, "").equals("")) {
                return false;
            }
            if (prefs.getString(PARAM_BANK_ID, "").equals("")) {
                return false;
            }
            return !prefs.getString(EKO, "").equals("");

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
            // A read failure counts as an incomplete configuration, the same as an empty value.
            return false;
        }
    }
}
