package com.almeza.prefs;
import android.content.SharedPreferences;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import org.json.JSONObject;

public class UserSession {
    private static String TAG = UserSession.class.getSimpleName();

    private static String SESSION_VALUE_1;
    private static String SESSION_VALUE_2;
    private static String SESSION_VALUE_3;
    private static String SESSION_VALUE_4;
    private static String SESSION_VALUE_5;
    private static String SESSION_VALUE_6;
    private static String SESSION_VALUE_7;
    private static String SESSION_VALUE_8;
    private static String SESSION_VALUE_9;
    private static String SESSION_VALUE_10;
    private static String SESSION_VALUE_11;
    private static String SESSION_VALUE_12;

    private static String DEFAULT_LOWER_VALUE = "100";
    private static String DEFAULT_UPPER_VALUE = "2000";
    private static String DEFAULT_FLAG_1 = "false";
    private static String DEFAULT_FLAG_2 = "false";
    private static String DEFAULT_FLAG_3 = "false";
    private static String DEFAULT_FLAG_4 = "false";
    private static String DEFAULT_NUMBER_1 = "0";
    private static String DEFAULT_NUMBER_2 = "0";
    private static String DEFAULT_NUMBER_3 = "0";
    private static String DEFAULT_NUMBER_4 = "0";
    private static String DEFAULT_NUMBER_5 = "0";
    private static String DEFAULT_NUMBER_6 = "0";

    /**
     * saveRblConfig never writes this key, so isRblConfigComplete stays false after a successful
     * RBL save until an entry under "EKO" exists in prefs.
     */
    private static String EKO = "EKO";

    /**
     * Each of these strings is used both as the field name read from the server JSON and as the
     * preference key it is stored under. Changing a value changes both at once, and entries
     * already saved under the old key are no longer read.
     */
    private static String KEY_RBL_WS = "RBL_WS";
    private static String KEY_RBL_LOGIN = "RBL_LOGIN";
    private static String KEY_RBL_KEEP = "RBL_KEEP";
    private static String KEY_RBL_QUERY_REG = "RBL_QUERY_REG";
    private static String KEY_RBL_SENDER_REG_URL = "RBL_SENDER_REG_URL";
    private static String KEY_RBL_QUERY_BEN_LIST = "RBL_QUERY_BEN_LIST";
    private static String KEY_RBL_BEN_REG = "RBL_BEN_REG";
    private static String KEY_RBL_RESEND_BEN_REG_OTP = "RBL_RESEND_BEN_REG_OTP";
    private static String KEY_RBL_VALIDATE_BEN_REG = "RBL_VALIDATE_BEN_REG";
    private static String KEY_RBL_DEACTIVATE_BEN = "RBL_DEACTIVATE_BEN";
    private static String KEY_RBL_VALIDATE_DEACTIVATE_BEN = "RBL_VALIDATE_DEACTIVATE_BEN";
    private static String KEY_RBL_GETHISTORY = "RBL_GETHISTORY";
    private static String KEY_RBL_VALIDATE_REFUND_TRANS = "RBL_VALIDATE_REFUND_TRANS";
    private static String KEY_RBL_REFUND_TRANS = "RBL_REFUND_TRANS";
    /**
     * This differs from KEY_RBL_VALIDATE_REFUND_TRANS only by the missing underscore. They are two
     * separate keys, each stored and checked on its own.
     */
    private static String KEY_RBL_VALIDATEREFUND_TRANS = "RBL_VALIDATEREFUND_TRANS";
    private static String KEY_RBL_VALIDATE = "RBL_VALIDATE";
    private static String KEY_RBL_TRANSFER = "RBL_TRANSFER";

    private static String PARAM_RBL_SESSION_ID = "PARAM_RBL_SESSION_ID";
    private static String PARAM_RBL_REMIT_CODE = "PARAM_RBL_REMIT_CODE";
    private static String PARAM_RBL_TRANS_REFNO = "PARAM_RBL_TRANS_REFNO";
    private static String PARAM_RBL_BENE_CODE = "PARAM_RBL_BENE_CODE";
    private static String PARAM_RBL_OTP = "PARAM_RBL_OTP";
    private static String PARAM_RBL_ORIGINAL_TRANS_REFNO = "PARAM_RBL_ORIGINAL_TRANS_REFNO";
    private static String PARAM_RBL_ORIGINALACKNO = "PARAM_RBL_ORIGINALACKNO";
    private static String PARAM_RBL_REMITTERFLAG = "PARAM_RBL_REMITTERFLAG";
    private static String PARAM_RBL_AMOUNTS = "PARAM_RBL_AMOUNTS";
    private static String PARAM_RBL_REMITTANCETYPE = "PARAM_RBL_REMITTANCETYPE";

    private static String PARAM_RBL_NAME = "PARAM_RBL_NAME";
    private static String PARAM_RBL_MOBILE = "PARAM_RBL_MOBILE";
    private static String PARAM_RBL_BANK_IFSC = "PARAM_RBL_BANK_IFSC";
    private static String PARAM_RBL_BANK_ACCOUNT_NO = "PARAM_RBL_BANK_ACCOUNT_NO";
    private static String PARAM_RBL_FIRST_NAME = "PARAM_RBL_FIRST_NAME";
    private static String PARAM_RBL_LAST_NAME = "PARAM_RBL_LAST_NAME";
    private static String PARAM_RBL_GENDER = "PARAM_RBL_GENDER";
    private static String PARAM_RBL_DATE_OF_BIRTH = "PARAM_RBL_DATE_OF_BIRTH";
    private static String PARAM_RBL_PIN_CODE = "PARAM_RBL_PIN_CODE";


    /**
     * As with the RBL keys, each value is both the JSON field name and the preference key. The
     * "IPAY_" prefix keeps these apart from the RBL entries in the same prefs file.
     */
    private static String KEY_IPAY_WS = "IPAY_WS";
    private static String KEY_IPAY_REMITTER_DETAILS = "IPAY_REMITTER_DETAILS";
    private static String KEY_IPAY_REMITTER = "IPAY_REMITTER";
    private static String KEY_IPAY_REMITTER_RESENDOTP = "IPAY_REMITTER_RESENDOTP";
    private static String KEY_IPAY_REMITTER_VALIDATE = "IPAY_REMITTER_VALIDATE";
    private static String KEY_IPAY_GET_BANK = "IPAY_GET_BANK";
    private static String KEY_IPAY_BENEFICIARY_REGISTER = "IPAY_BENEFICIARY_REGISTER";
    private static String KEY_IPAY_BENEFICIARY_RESEND_OTP = "IPAY_BENEFICIARY_RESEND_OTP";
    private static String KEY_IPAY_BENEFICIARY_REGISTER_VALIDATE = "IPAY_BENEFICIARY_REGISTER_VALIDATE";
    private static String KEY_IPAY_RECHARGE = "IPAY_RECHARGE";
    private static String KEY_IPAY_RECHARGE_IPAY = "IPAY_RECHARGE_IPAY";
    private static String KEY_IPAY_BENEFICIARY_REMOVE = "IPAY_BENEFICIARY_REMOVE";
    private static String KEY_IPAY_BENEFICIARY_REMOVE_VALIDATE = "IPAY_BENEFICIARY_REMOVE_VALIDATE";
    private static String KEY_IPAY_GET_HISTORY = "IPAY_GET_HISTORY";
    private static String KEY_IPAY_BANK_DETAILS = "IPAY_BANK_DETAILS";
    private static String KEY_IPAY_KYC_REMITTER = "IPAY_KYC_REMITTER";
    private static String KEY_IPAY_KYC_REMITTER_VALIDATE = "IPAY_KYC_REMITTER_VALIDATE";
    private static String KEY_IPAY_GET_DMR_HISTORY = "IPAY_GET_DMR_HISTORY";
    private static String PARAM_IPAY_MOBILE = "PARAM_IPAY_MOBILE";
    private static String PARAM_IPAY_NAME = "PARAM_IPAY_NAME";
    private static String PARAM_IPAY_SURNAME = "PARAM_IPAY_SURNAME";
    private static String PARAM_IPAY_PINCODE = "PARAM_IPAY_PINCODE";
    private static String PARAM_IPAY_BENEFICIARY_ID = "PARAM_IPAY_BENEFICIARY_ID";
    private static String PARAM_IPAY_REMITTER_ID = "PARAM_IPAY_REMITTER_ID";
    private static String PARAM_IPAY_BENIFICIARY_NAME = "PARAM_IPAY_BENIFICIARY_NAME";
    private static String PARAM_IPAY_BENIFICIARY_MOBILE = "PARAM_IPAY_BENIFICIARY_MOBILE";
    private static String PARAM_IPAY_BENIFICIARY_IFSC = "PARAM_IPAY_BENIFICIARY_IFSC";
    private static String PARAM_IPAY_BENIFICIARY_ACCOUNT_NO = "PARAM_IPAY_BENIFICIARY_ACCOUNT_NO";
    private static String PARAM_IPAY_OTP = "PARAM_IPAY_OTP";
    private static String PARAM_IPAY_MOBILE_NUMBER = "PARAM_IPAY_MOBILE_NUMBER";
    private static String PARAM_IPAY_AADHAAR_NUMBER = "PARAM_IPAY_AADHAAR_NUMBER";
    private static String PARAM_IPAY_AADHAAR_CARD = "PARAM_IPAY_AADHAAR_CARD";
    private static String PARAM_IPAY_ACCOUNT = "PARAM_IPAY_ACCOUNT";

    /**
     * The JSON field and the preference key are "PARAM_IPAY_FILENAME", not the constant's name.
     */
    private static String KEY_IPAY_FILENAME_PARAM = "PARAM_IPAY_FILENAME";
    /**
     * This key holds the whole raw IPAY response. saveIpayConfig writes it only after every field
     * has been read.
     */
    private static String IPAY = "IPAY";

    /**
     * The editor is reassigned for every single write, so this field only ever holds the editor
     * from the most recent write.
     */
    SharedPreferences.Editor editor;
    /**
     * All RBL and IPAY entries, and the EKO check, live in prefs. Every method here throws, or
     * lands in its catch block, if prefs has not been assigned.
     */
    SharedPreferences prefs, appPrefs, ledgerPrefs, commissionPrefs;


    //region Save / Get RBL Config

    public void saveRblConfig(String responseJson) {
        // The catch covers a Java null argument, text that is not a JSON object, and a missing
        // field. In every case the method returns normally and the caller gets no signal that the
        // save failed.
        try {
            // These literal texts count as "no config". The method returns without writing
            // anything, so previously stored RBL values stay as they were.
            if (!responseJson.equals("null") && !responseJson.equals("") && !responseJson.equals("{}")) {
                // This throws for text that is not a JSON object, such as "[]". Nothing has been
                // written at that point.
                JSONObject resJson = new JSONObject(responseJson);

                // Every field gets its own edit() and apply(), so each value is stored as soon as
                // it is read. If getString throws on a missing field, the fields before it keep
                // their new values and the ones after it keep their old ones. For example, a
                // response without PARAM_RBL_OTP stores 21 new values, leaves the other 15 fields
                // and "RBL" untouched, and ends up with a mix of new and old settings.
                editor = prefs.edit();
                // getString throws if the field is absent. A number or boolean in the response is
                // stored as its text form.
                editor.putString(KEY_RBL_WS, resJson.getString(KEY_RBL_WS));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_RBL_LOGIN, resJson.getString(KEY_RBL_LOGIN));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_RBL_KEEP, resJson.getString(KEY_RBL_KEEP));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_RBL_QUERY_REG, resJson.getString(KEY_RBL_QUERY_REG));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_RBL_SENDER_REG_URL, resJson.getString(KEY_RBL_SENDER_REG_URL));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_RBL_QUERY_BEN_LIST, resJson.getString(KEY_RBL_QUERY_BEN_LIST));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_RBL_BEN_REG, resJson.getString(KEY_RBL_BEN_REG));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_RBL_RESEND_BEN_REG_OTP, resJson.getString(KEY_RBL_RESEND_BEN_REG_OTP));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_RBL_VALIDATE_BEN_REG, resJson.getString(KEY_RBL_VALIDATE_BEN_REG));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_RBL_DEACTIVATE_BEN, resJson.getString(KEY_RBL_DEACTIVATE_BEN));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_RBL_VALIDATE_DEACTIVATE_BEN, resJson.getString(KEY_RBL_VALIDATE_DEACTIVATE_BEN));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_RBL_GETHISTORY, resJson.getString(KEY_RBL_GETHISTORY));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_RBL_VALIDATE_REFUND_TRANS, resJson.getString(KEY_RBL_VALIDATE_REFUND_TRANS));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_RBL_REFUND_TRANS, resJson.getString(KEY_RBL_REFUND_TRANS));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_RBL_VALIDATEREFUND_TRANS, resJson.getString(KEY_RBL_VALIDATEREFUND_TRANS));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_RBL_VALIDATE, resJson.getString(KEY_RBL_VALIDATE));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_RBL_TRANSFER, resJson.getString(KEY_RBL_TRANSFER));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_RBL_SESSION_ID, resJson.getString(PARAM_RBL_SESSION_ID));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_RBL_REMIT_CODE, resJson.getString(PARAM_RBL_REMIT_CODE));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_RBL_TRANS_REFNO, resJson.getString(PARAM_RBL_TRANS_REFNO));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_RBL_BENE_CODE, resJson.getString(PARAM_RBL_BENE_CODE));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_RBL_OTP, resJson.getString(PARAM_RBL_OTP));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_RBL_ORIGINAL_TRANS_REFNO, resJson.getString(PARAM_RBL_ORIGINAL_TRANS_REFNO));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_RBL_ORIGINALACKNO, resJson.getString(PARAM_RBL_ORIGINALACKNO));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_RBL_REMITTERFLAG, resJson.getString(PARAM_RBL_REMITTERFLAG));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_RBL_AMOUNTS, resJson.getString(PARAM_RBL_AMOUNTS));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_RBL_REMITTANCETYPE, resJson.getString(PARAM_RBL_REMITTANCETYPE));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_RBL_NAME, resJson.getString(PARAM_RBL_NAME));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_RBL_MOBILE, resJson.getString(PARAM_RBL_MOBILE));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_RBL_BANK_IFSC, resJson.getString(PARAM_RBL_BANK_IFSC));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_RBL_BANK_ACCOUNT_NO, resJson.getString(PARAM_RBL_BANK_ACCOUNT_NO));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_RBL_FIRST_NAME, resJson.getString(PARAM_RBL_FIRST_NAME));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_RBL_LAST_NAME, resJson.getString(PARAM_RBL_LAST_NAME));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_RBL_GENDER, resJson.getString(PARAM_RBL_GENDER));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_RBL_DATE_OF_BIRTH, resJson.getString(PARAM_RBL_DATE_OF_BIRTH));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_RBL_PIN_CODE, resJson.getString(PARAM_RBL_PIN_CODE));
                editor.apply();

                editor = prefs.edit();
                // The raw response is written last, so an updated "RBL" entry means all 36 fields
                // above were read without error.
                editor.putString("RBL", responseJson);
                editor.apply();
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, not rethrown.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("SETEKO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public String getRblWs() {
        // Returns "" both when the key was never saved and when saveRblConfig stopped before
        // reaching it. A stored empty string reads the same way.
        return (prefs.getString(KEY_RBL_WS, ""));
    }

    public String getRblLogin() {
        return (prefs.getString(KEY_RBL_LOGIN, ""));
    }

    public String getRblKeep() {
        return (prefs.getString(KEY_RBL_KEEP, ""));
    }

    public String getRblQueryReg() {
        return (prefs.getString(KEY_RBL_QUERY_REG, ""));
    }

    public String getRblSenderRegUrl() {
        return (prefs.getString(KEY_RBL_SENDER_REG_URL, ""));
    }

    public String getRblQueryBenList() {
        return (prefs.getString(KEY_RBL_QUERY_BEN_LIST, ""));
    }

    public String getRblBenReg() {
        return (prefs.getString(KEY_RBL_BEN_REG, ""));
    }

    public String getRblResendBenRegOtp() {
        return (prefs.getString(KEY_RBL_RESEND_BEN_REG_OTP, ""));
    }

    public String getRblValidateBenReg() {
        return (prefs.getString(KEY_RBL_VALIDATE_BEN_REG, ""));
    }

    public String getRblDeactivateBen() {
        return (prefs.getString(KEY_RBL_DEACTIVATE_BEN, ""));
    }

    public String getRblValidateDeactivateBen() {
        return (prefs.getString(KEY_RBL_VALIDATE_DEACTIVATE_BEN, ""));
    }

    public String getRblGetHistory() {
        return (prefs.getString(KEY_RBL_GETHISTORY, ""));
    }

    public String getRblValidateRefundTrans() {
        // Reads KEY_RBL_VALIDATE_REFUND_TRANS. getRblValidateRefund reads the similarly named
        // KEY_RBL_VALIDATEREFUND_TRANS, which is a different entry.
        return (prefs.getString(KEY_RBL_VALIDATE_REFUND_TRANS, ""));
    }

    public String getRblRefundTrans() {
        return (prefs.getString(KEY_RBL_REFUND_TRANS, ""));
    }

    public String getRblValidateRefund() {
        // Reads KEY_RBL_VALIDATEREFUND_TRANS (no underscore between VALIDATE and REFUND), not the
        // key behind getRblValidateRefundTrans.
        return (prefs.getString(KEY_RBL_VALIDATEREFUND_TRANS, ""));
    }

    public String getRblValidate() {
        return (prefs.getString(KEY_RBL_VALIDATE, ""));
    }

    public String getRblTransfer() {
        return (prefs.getString(KEY_RBL_TRANSFER, ""));
    }

    public String getRblSessionId() {
        return (prefs.getString(PARAM_RBL_SESSION_ID, ""));
    }

    public String getRblRemitCode() {
        return (prefs.getString(PARAM_RBL_REMIT_CODE, ""));
    }

    public String getRblTransRefno() {
        return (prefs.getString(PARAM_RBL_TRANS_REFNO, ""));
    }

    public String getRblBeneCode() {
        return (prefs.getString(PARAM_RBL_BENE_CODE, ""));
    }

    public String getRblOtp() {
        return (prefs.getString(PARAM_RBL_OTP, ""));
    }

    public String getRblOriginalTransRefno() {
        return (prefs.getString(PARAM_RBL_ORIGINAL_TRANS_REFNO, ""));
    }

    public String getRblOriginalAckNo() {
        return (prefs.getString(PARAM_RBL_ORIGINALACKNO, ""));
    }

    public String getRblAmounts() {
        return (prefs.getString(PARAM_RBL_AMOUNTS, ""));
    }

    public String getRblRemittanceType() {
        return (prefs.getString(PARAM_RBL_REMITTANCETYPE, ""));
    }

    public String getRblName() {
        return (prefs.getString(PARAM_RBL_NAME, ""));
    }

    public String getRblMobile() {
        return (prefs.getString(PARAM_RBL_MOBILE, ""));
    }

    public String getRblBankIfsc() {
        return (prefs.getString(PARAM_RBL_BANK_IFSC, ""));
    }

    public String getRblBankAccountNo() {
        return (prefs.getString(PARAM_RBL_BANK_ACCOUNT_NO, ""));
    }

    public String getRblFirstName() {
        return (prefs.getString(PARAM_RBL_FIRST_NAME, ""));
    }

    public String getRblLastName() {
        return (prefs.getString(PARAM_RBL_LAST_NAME, ""));
    }

    public String getRblGender() {
        return (prefs.getString(PARAM_RBL_GENDER, ""));
    }

    public String getRblDateOfBirth() {
        return (prefs.getString(PARAM_RBL_DATE_OF_BIRTH, ""));
    }

    public String getRblPinCode() {
        return (prefs.getString(PARAM_RBL_PIN_CODE, ""));
    }

    // True only when every stored RBL setting and the EKO entry are non-empty
    public boolean isRblConfigComplete() {
        // Any exception here, for example an unassigned prefs, is logged and reported as an
        // incomplete config.
        try {
            // The checks run in the order saveRblConfig writes the fields, and the first empty
            // value ends the chain. After a save that stopped partway, the first missing field is
            // where this returns false. Only an empty string fails a check, so any non-empty
            // stored text passes.
            if (prefs.getString(KEY_RBL_WS, "").equals(""))
                return false;
            else if (prefs.getString(KEY_RBL_LOGIN, "").equals(""))
                return false;
            else if (prefs.getString(KEY_RBL_KEEP, "").equals(""))
                return false;
            else if (prefs.getString(KEY_RBL_QUERY_REG, "").equals(""))
                return false;
            else if (prefs.getString(KEY_RBL_SENDER_REG_URL, "").equals(""))
                return false;
            else if (prefs.getString(KEY_RBL_QUERY_BEN_LIST, "").equals(""))
                return false;
            else if (prefs.getString(KEY_RBL_BEN_REG, "").equals(""))
                return false;
            else if (prefs.getString(KEY_RBL_RESEND_BEN_REG_OTP, "").equals(""))
                return false;
            else if (prefs.getString(KEY_RBL_VALIDATE_BEN_REG, "").equals(""))
                return false;
            else if (prefs.getString(KEY_RBL_DEACTIVATE_BEN, "").equals(""))
                return false;
            else if (prefs.getString(KEY_RBL_VALIDATE_DEACTIVATE_BEN, "").equals(""))
                return false;
            else if (prefs.getString(KEY_RBL_GETHISTORY, "").equals(""))
                return false;
            else if (prefs.getString(KEY_RBL_VALIDATE_REFUND_TRANS, "").equals(""))
                return false;
            else if (prefs.getString(KEY_RBL_REFUND_TRANS, "").equals(""))
                return false;
            else if (prefs.getString(KEY_RBL_VALIDATEREFUND_TRANS, "").equals(""))
                return false;
            else if (prefs.getString(KEY_RBL_VALIDATE, "").equals(""))
                return false;
            else if (prefs.getString(KEY_RBL_TRANSFER, "").equals(""))
                return false;
            else if (prefs.getString(PARAM_RBL_SESSION_ID, "").equals(""))
                return false;
            else if (prefs.getString(PARAM_RBL_REMIT_CODE, "").equals(""))
                return false;
            else if (prefs.getString(PARAM_RBL_TRANS_REFNO, "").equals(""))
                return false;
            else if (prefs.getString(PARAM_RBL_BENE_CODE, "").equals(""))
                return false;
            else if (prefs.getString(PARAM_RBL_OTP, "").equals(""))
                return false;
            else if (prefs.getString(PARAM_RBL_ORIGINAL_TRANS_REFNO, "").equals(""))
                return false;
            else if (prefs.getString(PARAM_RBL_ORIGINALACKNO, "").equals(""))
                return false;
            else if (prefs.getString(PARAM_RBL_REMITTERFLAG, "").equals(""))
                return false;
            else if (prefs.getString(PARAM_RBL_AMOUNTS, "").equals(""))
                return false;
            else if (prefs.getString(PARAM_RBL_REMITTANCETYPE, "").equals(""))
                return false;
            else if (prefs.getString(PARAM_RBL_NAME, "").equals(""))
                return false;
            else if (prefs.getString(PARAM_RBL_MOBILE, "").equals(""))
                return false;
            else if (prefs.getString(PARAM_RBL_BANK_IFSC, "").equals(""))
                return false;
            else if (prefs.getString(PARAM_RBL_BANK_ACCOUNT_NO, "").equals(""))
                return false;
            else if (prefs.getString(PARAM_RBL_FIRST_NAME, "").equals(""))
                return false;
            else if (prefs.getString(PARAM_RBL_LAST_NAME, "").equals(""))
                return false;
            else if (prefs.getString(PARAM_RBL_GENDER, "").equals(""))
                return false;
            else if (prefs.getString(PARAM_RBL_DATE_OF_BIRTH, "").equals(""))
                return false;
            else if (prefs.getString(PARAM_RBL_PIN_CODE, "").equals(""))
                return false;
            else if (prefs.getString(EKO, "").equals(""))
                return false;
            else
                return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // A failure while reading counts the same as a missing value, so callers cannot tell
            // the two cases apart.
            return false;
        }
    }

    //endregion


    //region Save / Get IPAY Config

    public void saveIpayConfig(String responseJson) {
        // Same handling as saveRblConfig: a null argument, malformed JSON or a missing field is
        // logged under "SETIPAY" and not rethrown.
        try {
            // "null", "" and "{}" leave every stored IPAY value unchanged.
            if (!responseJson.equals("null") && !responseJson.equals("") && !responseJson.equals("{}")) {
                JSONObject resJson = new JSONObject(responseJson);

                // As in saveRblConfig, each field is applied on its own. A missing field leaves
                // the earlier fields updated, the later ones and the raw IPAY entry unchanged.
                // There are 34 fields before the raw copy.
                editor = prefs.edit();
                editor.putString(KEY_IPAY_WS, resJson.getString(KEY_IPAY_WS));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_IPAY_REMITTER_DETAILS, resJson.getString(KEY_IPAY_REMITTER_DETAILS));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_IPAY_REMITTER, resJson.getString(KEY_IPAY_REMITTER));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_IPAY_REMITTER_RESENDOTP, resJson.getString(KEY_IPAY_REMITTER_RESENDOTP));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_IPAY_REMITTER_VALIDATE, resJson.getString(KEY_IPAY_REMITTER_VALIDATE));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_IPAY_GET_BANK, resJson.getString(KEY_IPAY_GET_BANK));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_IPAY_BENEFICIARY_REGISTER, resJson.getString(KEY_IPAY_BENEFICIARY_REGISTER));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_IPAY_BENEFICIARY_RESEND_OTP, resJson.getString(KEY_IPAY_BENEFICIARY_RESEND_OTP));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_IPAY_BENEFICIARY_REGISTER_VALIDATE, resJson.getString(KEY_IPAY_BENEFICIARY_REGISTER_VALIDATE));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_IPAY_RECHARGE, resJson.getString(KEY_IPAY_RECHARGE));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_IPAY_RECHARGE_IPAY, resJson.getString(KEY_IPAY_RECHARGE_IPAY));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_IPAY_BENEFICIARY_REMOVE, resJson.getString(KEY_IPAY_BENEFICIARY_REMOVE));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_IPAY_BENEFICIARY_REMOVE_VALIDATE, resJson.getString(KEY_IPAY_BENEFICIARY_REMOVE_VALIDATE));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_IPAY_GET_HISTORY, resJson.getString(KEY_IPAY_GET_HISTORY));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_IPAY_BANK_DETAILS, resJson.getString(KEY_IPAY_BANK_DETAILS));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_IPAY_KYC_REMITTER, resJson.getString(KEY_IPAY_KYC_REMITTER));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_IPAY_KYC_REMITTER_VALIDATE, resJson.getString(KEY_IPAY_KYC_REMITTER_VALIDATE));
                editor.apply();

                editor = prefs.edit();
                editor.putString(KEY_IPAY_GET_DMR_HISTORY, resJson.getString(KEY_IPAY_GET_DMR_HISTORY));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_IPAY_MOBILE, resJson.getString(PARAM_IPAY_MOBILE));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_IPAY_NAME, resJson.getString(PARAM_IPAY_NAME));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_IPAY_SURNAME, resJson.getString(PARAM_IPAY_SURNAME));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_IPAY_PINCODE, resJson.getString(PARAM_IPAY_PINCODE));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_IPAY_BENEFICIARY_ID, resJson.getString(PARAM_IPAY_BENEFICIARY_ID));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_IPAY_REMITTER_ID, resJson.getString(PARAM_IPAY_REMITTER_ID));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_IPAY_BENIFICIARY_NAME, resJson.getString(PARAM_IPAY_BENIFICIARY_NAME));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_IPAY_BENIFICIARY_MOBILE, resJson.getString(PARAM_IPAY_BENIFICIARY_MOBILE));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_IPAY_BENIFICIARY_IFSC, resJson.getString(PARAM_IPAY_BENIFICIARY_IFSC));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_IPAY_BENIFICIARY_ACCOUNT_NO, resJson.getString(PARAM_IPAY_BENIFICIARY_ACCOUNT_NO));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_IPAY_OTP, resJson.getString(PARAM_IPAY_OTP));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_IPAY_MOBILE_NUMBER, resJson.getString(PARAM_IPAY_MOBILE_NUMBER));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_IPAY_AADHAAR_NUMBER, resJson.getString(PARAM_IPAY_AADHAAR_NUMBER));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_IPAY_AADHAAR_CARD, resJson.getString(PARAM_IPAY_AADHAAR_CARD));
                editor.apply();

                editor = prefs.edit();
                editor.putString(PARAM_IPAY_ACCOUNT, resJson.getString(PARAM_IPAY_ACCOUNT));
                editor.apply();

                editor = prefs.edit();
                // This is the last field read. Its key string is "PARAM_IPAY_FILENAME" (see
                // KEY_IPAY_FILENAME_PARAM).
                editor.putString(KEY_IPAY_FILENAME_PARAM, resJson.getString(KEY_IPAY_FILENAME_PARAM));
                editor.apply();

                editor = prefs.edit();
                // Written only after all 34 fields were read, so an updated IPAY entry means the
                // whole response was stored.
                editor.putString(IPAY, responseJson);
                editor.apply();
            }
        } catch (Exception e) {
            // Swallowed after logging, so a failed save looks the same as a successful one to the
            // caller.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("SETIPAY");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public String getIpayWs() {
        // Like every getter here, this returns "" when the key was never saved or the last save
        // stopped before it.
        return (prefs.getString(KEY_IPAY_WS, ""));
    }

    public String getIpayRemitterDetails() {
        return (prefs.getString(KEY_IPAY_REMITTER_DETAILS, ""));
    }

    public String getIpayRemitterResendOtp() {
        return (prefs.getString(KEY_IPAY_REMITTER_RESENDOTP, ""));
    }

    public String getIpayRemitterValidate() {
        return (prefs.getString(KEY_IPAY_REMITTER_VALIDATE, ""));
    }

    public String getIpayBeneficiaryRegister() {
        return (prefs.getString(KEY_IPAY_BENEFICIARY_REGISTER, ""));
    }

    public String getIpayBeneficiaryResendOtp() {
        return (prefs.getString(KEY_IPAY_BENEFICIARY_RESEND_OTP, ""));
    }

    public String getIpayBeneficiaryRegisterValidate() {
        return (prefs.getString(KEY_IPAY_BENEFICIARY_REGISTER_VALIDATE, ""));
    }

    public String getIpayRecharge() {
        return (prefs.getString(KEY_IPAY_RECHARGE, ""));
    }

    public String getIpayRechargeIpay() {
        return (prefs.getString(KEY_IPAY_RECHARGE_IPAY, ""));
    }

    public String getIpayBeneficiaryRemove() {
        return (prefs.getString(KEY_IPAY_BENEFICIARY_REMOVE, ""));
    }

    public String getIpayBeneficiaryRemoveValidate() {
        return (prefs.getString(KEY_IPAY_BENEFICIARY_REMOVE_VALIDATE, ""));
    }

    public String getIpayHistory() {
        // Reads KEY_IPAY_GET_HISTORY. getIpayDmrHistory reads the separate
        // KEY_IPAY_GET_DMR_HISTORY entry.
        return (prefs.getString(KEY_IPAY_GET_HISTORY, ""));
    }

    public String getIpayBankDetails() {
        return (prefs.getString(KEY_IPAY_BANK_DETAILS, ""));
    }

    public String getIpayKycRemitter() {
        return (prefs.getString(KEY_IPAY_KYC_REMITTER, ""));
    }

    public String getIpayKycRemitterValidate() {
        return (prefs.getString(KEY_IPAY_KYC_REMITTER_VALIDATE, ""));
    }

    public String getIpayDmrHistory() {
        // This entry is distinct from KEY_IPAY_GET_HISTORY, and the two can hold different values.
        return (prefs.getString(KEY_IPAY_GET_DMR_HISTORY, ""));
    }

    public String getIpayMobile() {
        // Reads PARAM_IPAY_MOBILE. The PARAM_IPAY_MOBILE_NUMBER field saved by saveIpayConfig is a
        // separate key.
        return (prefs.getString(PARAM_IPAY_MOBILE, ""));
    }

    public String getIpayName() {
        return (prefs.getString(PARAM_IPAY_NAME, ""));
    }

    public String getIpaySurname() {
        return (prefs.getString(PARAM_IPAY_SURNAME, ""));
    }

    public String getIpayPincode() {
        return (prefs.getString(PARAM_IPAY_PINCODE, ""));
    }

    public String getIpayBeneficiaryId() {
        return (prefs.getString(PARAM_IPAY_BENEFICIARY_ID, ""));
    }

    public String getIpayRemitterId() {
        return (prefs.getString(PARAM_IPAY_REMITTER_ID, ""));
    }

    //endregion

}
