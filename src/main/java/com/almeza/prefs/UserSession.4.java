package com.almeza.prefs;
import android.content.SharedPreferences;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.model2.ConfirmationDetails;
import com.almeza.model2.ErrorDetails;
import com.almeza.model2.LoginDetails;
import com.almeza.model2.PaymentDetails;
import com.almeza.model2.ProfileDetails;
import com.almeza.model2.ReceiptDetails;
import com.almeza.model2.RechargeDetail;
import com.almeza.model2.RefundDetails;
import com.almeza.model2.SessionDetails;
import com.almeza.model2.StatusDetails;
import com.almeza.model2.ValidationDetails;
import java.util.List;
import org.json.JSONObject;

/**
 * Stores string values in the SharedPreferences held in prefs. These are one batch of USER_*
 * values copied from a JSON object, the raw JSON under DEVHIT, and a few single values. prefs must
 * be assigned before any method is called, because every method reads or writes through it.
 */
public class UserSession {

    /**
     * These fields are static, so every UserSession instance shares them for the life of the
     * process. The fields initialised to "true" keep that string until something assigns them.
     */
    private static String
            cachedSessionKey,
            cachedReceiptKey,
            cachedReportKey,
            cachedUserRegister,
            cachedConfigKey,
            cachedTokenKey,
            cachedBankKey,
            cachedHistoryKey,
            cachedHistoryKey2,
            cachedPaymentKey,
            cachedProfileKey,
            cachedBalanceKey,
            cachedTransferKey,
            userEmail, cachedV5,
            cachedBill,
            cachedDthConn, userName, address, pincode, role, userBalance, userLogin, apiToken,
            datacard = "true", electricity = "true", gas = "true", insuranceEnabled = "true",
            dmrHistoryEnabled = "true", callEnabled = "true", busBookingEnabled = "true",
            complaintsEnabled = "true", changesEnabled = "true", aepsEnabled = "true",
            bankSitesEnabled = "true", changeSettingEnabled = "true", feedbackEnabled = "true",
            kycRegionFlag = "true", createEnabled = "true", kycDisputeFlag = "true", kycEnableKey = "KYC_ENABLEKYC",
            kycStatusFlag = "true", kycEnabledFlag = "true", dthEnabled = "true", image,
            appNotices;
    private static String logTag = UserSession.class.getSimpleName();

    SharedPreferences sessionPrefs, auxRPrefs, appPrefs, prefs, creditPrefs, ipayPrefs, apiTokenPrefs, billPrefs;
    /**
     * Every method replaces this shared editor with a fresh prefs.edit() before using it. No
     * method depends on edits begun by another.
     */
    SharedPreferences.Editor editor;
    List<SessionDetails> sessionDetailsList;
    List<ProfileDetails> profileDetailsList;
    List<RefundDetails> refundDetailsList;
    List<PaymentDetails> bankList;
    List<ErrorDetails> accountList;
    List<ConfirmationDetails> dmrHistoryItems;
    List<ReceiptDetails> receiptDetailsList;
    List<StatusDetails> statusDetailsList;
    List<ValidationDetails> beneficiaryList;
    List<RechargeDetail> operatorItems;
    List<LoginDetails> complaintItems;

    /**
     * Rereads "V5" from prefs on every call and overwrites the static cache with it. The returned
     * value is always the stored one, or "" when the key is absent.
     */
    public String getV5() {
        cachedV5 = prefs.getString("V5", "");
        return cachedV5;
    }

    /**
     * The static cache is set before the write. apply() updates the in-memory preferences at once
     * and writes to disk in the background. A later getBill in the same process sees the new value
     * even before the disk write finishes.
     */
    public void setBill(String bill) {
        cachedBill = bill;
        editor = prefs.edit();
        editor.putString("BILL", cachedBill);
        editor.apply();
    }

    /**
     * Always rereads "BILL" and overwrites cachedBill. Any value placed in the cache by other
     * means is replaced by the stored one, or by "" when nothing was saved.
     */
    public String getBill() {
        cachedBill = prefs.getString("BILL", "");
        return cachedBill;
    }

    /**
     * Follows the same order as setBill under the key "DTHCONN": the cache first, then an
     * asynchronous apply().
     */
    public void setDthConn(String dthConn) {
        cachedDthConn = dthConn;
        editor = prefs.edit();
        editor.putString("DTHCONN", cachedDthConn);
        editor.apply();
    }

    /**
     * Always rereads "DTHCONN" and overwrites cachedDthConn. It returns "" when nothing was saved.
     */
    public String getDthConn() {
        cachedDthConn = prefs.getString("DTHCONN", "");
        return cachedDthConn;
    }

    public void saveUserData(String userDevHit) {
        try {
            // The literal text "null", an empty string and "{}" are rejected before parsing, and
            // each leaves every stored key untouched. A null argument throws NullPointerException
            // here, and the catch below absorbs it.
            if (!userDevHit.equals("null") && !userDevHit.equals("") && !userDevHit.equals("{}")) {
                // JSONObject.getString coerces numbers and booleans to text. A numeric value in
                // the input is stored as its string form, for example 5 becomes "5". A key that is
                // absent throws instead.
                JSONObject jsonObject = new JSONObject(userDevHit);
                editor = prefs.edit();
                // Each key is committed by its own apply(). A JSONException from a later missing
                // key does not undo the keys already written, so a failed call can leave some keys
                // with new values and others with earlier ones.
                editor.putString("USER_LOGINS", jsonObject.getString("USER_LOGINS"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_OTP", jsonObject.getString("USER_OTP"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("USER_FORGOT_PASS", jsonObject.getString("USER_FORGOT_PASS"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("USER_REGISTER", jsonObject.getString("USER_REGISTER"));
                editor.apply();


                editor = prefs.edit();
                editor.putString("USER_OPERATORS", jsonObject.getString("USER_OPERATORS"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_GET_OP", jsonObject.getString("USER_GET_OP"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_RECHARGE_HISTORY", jsonObject.getString("USER_RECHARGE_HISTORY"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_DMR_HISTORY", jsonObject.getString("USER_DMR_HISTORY"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_CALL", jsonObject.getString("USER_CALL"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_TRAN_SEARCH", jsonObject.getString("USER_TRAN_SEARCH"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_COMPLAINTS", jsonObject.getString("USER_COMPLAINTS"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_CHANGES", jsonObject.getString("USER_CHANGES"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_COMM", jsonObject.getString("USER_COMM"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_BANKSITES", jsonObject.getString("USER_BANKSITES"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_CHANGE_SETTING", jsonObject.getString("USER_CHANGE_SETTING"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_FEEDBACK", jsonObject.getString("USER_FEEDBACK"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_LASTTEN", jsonObject.getString("USER_LASTTEN"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("USER_CREATE", jsonObject.getString("USER_CREATE"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_PACKAGE", jsonObject.getString("USER_PACKAGE"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_PAYMODE", jsonObject.getString("USER_PAYMODE"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_ADD", jsonObject.getString("USER_ADD"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_SUB", jsonObject.getString("USER_SUB"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_PERSON", jsonObject.getString("USER_PERSON"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_SEARCH", jsonObject.getString("USER_SEARCH"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_PAYREQ", jsonObject.getString("USER_PAYREQ"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_MYPAYREQ", jsonObject.getString("USER_MYPAYREQ"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_PAYREQDEL", jsonObject.getString("USER_PAYREQDEL"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_PAYREQS", jsonObject.getString("USER_PAYREQS"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_UPDATEREQ_STATUS", jsonObject.getString("USER_UPDATEREQ_STATUS"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_STATEMENT", jsonObject.getString("USER_STATEMENT"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_STATEMENT_NEW", jsonObject.getString("USER_STATEMENT_NEW"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("USER_UPDATE_PRO", jsonObject.getString("USER_UPDATE_PRO"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_DOWNLINE", jsonObject.getString("USER_DOWNLINE"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_DOWNLINE_TRAN", jsonObject.getString("USER_DOWNLINE_TRAN"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_STATEMENT_NEW_DMR", jsonObject.getString("USER_STATEMENT_NEW_DMR"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_NOTI", jsonObject.getString("USER_NOTI"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_CLEAR_N", jsonObject.getString("USER_CLEAR_N"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_TODAY", jsonObject.getString("USER_TODAY"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_TODAY_DMR", jsonObject.getString("USER_TODAY_DMR"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_CALLME", jsonObject.getString("USER_CALLME"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_OUTSTAND", jsonObject.getString("USER_OUTSTAND"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_OUTSTAND_DETAILS", jsonObject.getString("USER_OUTSTAND_DETAILS"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_OFFERS", jsonObject.getString("USER_OFFERS"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_WINNER", jsonObject.getString("USER_WINNER"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_COLLECT", jsonObject.getString("USER_COLLECT"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_OUTSTAND_DOWN", jsonObject.getString("USER_OUTSTAND_DOWN"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_OUTSTAND_DETAILS_DOWN", jsonObject.getString("USER_OUTSTAND_DETAILS_DOWN"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_OUTSTAND_FOS", jsonObject.getString("USER_OUTSTAND_FOS"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_OUTSTAND_FOS_DETAILS", jsonObject.getString("USER_OUTSTAND_FOS_DETAILS"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_PLANS", jsonObject.getString("USER_PLANS"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_SETTOPBOX", jsonObject.getString("USER_SETTOPBOX"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_DTH_PACKAGE", jsonObject.getString("USER_DTH_PACKAGE"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_GETSLIDER", jsonObject.getString("USER_GETSLIDER"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("USER_UPDATEKYC", jsonObject.getString("USER_UPDATEKYC"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_GETNAME_BY", jsonObject.getString("USER_GETNAME_BY"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_ADDBAL_QRCODE", jsonObject.getString("USER_ADDBAL_QRCODE"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_FUND_RECEIVED_HISTORY", jsonObject.getString("USER_FUND_RECEIVED_HISTORY"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_WALLET_MAIN_HISTORY", jsonObject.getString("USER_WALLET_MAIN_HISTORY"));
                editor.apply();
                editor = prefs.edit();
                editor.putString("USER_WALLET_DMR_HISTORY", jsonObject.getString("USER_WALLET_DMR_HISTORY"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("USER_GETQRECHARGES", jsonObject.getString("USER_GETQRECHARGES"));
                editor.apply();
                editor = prefs.edit();
                // DEVHIT is written only after every getString above has succeeded. A missing key
                // throws before this point and leaves DEVHIT as it was. Its value is the raw input
                // text, not a re-serialised copy of the parsed object.
                editor.putString("DEVHIT", userDevHit);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The "SETDEVHIT" breadcrumb is logged before the exception is recorded, so the crash
            // report shows which save step failed.
            FirebaseCrashlytics.getInstance().log("SETDEVHIT");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The getters from here down return "" when the key has never been saved. Callers cannot tell
     * an unsaved key from one saved as an empty string. Several keys that saveUserData writes have
     * no getter here and are only checked by hasAllUserData.
     */
    public String getUserLogins() {
        return prefs.getString("USER_LOGINS", "");
    }

    public String getUserOtp() {
        return prefs.getString("USER_OTP", "");
    }

    public String getUserForgotPass() {
        return prefs.getString("USER_FORGOT_PASS", "");
    }

    public String getUserRegister() {
        return prefs.getString("USER_REGISTER", "");
    }

    public String getUserOperators() {
        return prefs.getString("USER_OPERATORS", "");
    }

    public String getUserGetOp() {
        return prefs.getString("USER_GET_OP", "");
    }

    public String getUserRechargeHistory() {
        return prefs.getString("USER_RECHARGE_HISTORY", "");
    }

    public String getUserDmrHistory() {
        return prefs.getString("USER_DMR_HISTORY", "");
    }

    public String getUserCall() {
        return prefs.getString("USER_CALL", "");
    }

    public String getUserTranSearch() {
        return prefs.getString("USER_TRAN_SEARCH", "");
    }

    public String getUserComplaints() {
        return prefs.getString("USER_COMPLAINTS", "");
    }

    public String getUserChanges() {
        return prefs.getString("USER_CHANGES", "");
    }

    public String getUserComm() {
        return prefs.getString("USER_COMM", "");
    }

    public String getUserBankSites() {
        return prefs.getString("USER_BANKSITES", "");
    }

    public String getUserChangeSetting() {
        return prefs.getString("USER_CHANGE_SETTING", "");
    }

    public String getUserFeedback() {
        return prefs.getString("USER_FEEDBACK", "");
    }

    public String getUserCreate() {
        return prefs.getString("USER_CREATE", "");
    }

    public String getUserPackage() {
        return prefs.getString("USER_PACKAGE", "");
    }

    public String getUserPayMode() {
        return prefs.getString("USER_PAYMODE", "");
    }

    public String getUserAdd() {
        return prefs.getString("USER_ADD", "");
    }

    public String getUserSub() {
        return prefs.getString("USER_SUB", "");
    }

    public String getUserPerson() {
        return prefs.getString("USER_PERSON", "");
    }

    public String getUserSearch() {
        return prefs.getString("USER_SEARCH", "");
    }

    public String getUserPayReq() {
        return prefs.getString("USER_PAYREQ", "");
    }

    public String getUserMyPayReq() {
        return prefs.getString("USER_MYPAYREQ", "");
    }

    public String getUserPayReqDel() {
        return prefs.getString("USER_PAYREQDEL", "");
    }

    public String getUserPayReqs() {
        return prefs.getString("USER_PAYREQS", "");
    }

    public String getUserUpdateReqStatus() {
        return prefs.getString("USER_UPDATEREQ_STATUS", "");
    }

    public String getUserStatementNew() {
        return prefs.getString("USER_STATEMENT_NEW", "");
    }

    public String getUserUpdatePro() {
        return prefs.getString("USER_UPDATE_PRO", "");
    }

    public String getUserDownline() {
        return prefs.getString("USER_DOWNLINE", "");
    }

    public String getUserDownlineTran() {
        return prefs.getString("USER_DOWNLINE_TRAN", "");
    }

    public String getUserStatementNewDmr() {
        return prefs.getString("USER_STATEMENT_NEW_DMR", "");
    }

    public String getUserNoti() {
        return prefs.getString("USER_NOTI", "");
    }

    public String getUserClearN() {
        return prefs.getString("USER_CLEAR_N", "");
    }

    public String getUserToday() {
        return prefs.getString("USER_TODAY", "");
    }

    public String getUserTodayDmr() {
        return prefs.getString("USER_TODAY_DMR", "");
    }

    public String getUserCallMe() {
        return prefs.getString("USER_CALLME", "");
    }

    public String getUserOutstand() {
        return prefs.getString("USER_OUTSTAND", "");
    }

    public String getUserOutstandDetails() {
        return prefs.getString("USER_OUTSTAND_DETAILS", "");
    }

    public String getUserOffers() {
        return prefs.getString("USER_OFFERS", "");
    }

    public String getUserWinner() {
        return prefs.getString("USER_WINNER", "");
    }

    public String getUserCollect() {
        return prefs.getString("USER_COLLECT", "");
    }

    public String getUserOutstandDown() {
        return prefs.getString("USER_OUTSTAND_DOWN", "");
    }

    public String getUserOutstandDetailsDown() {
        return prefs.getString("USER_OUTSTAND_DETAILS_DOWN", "");
    }

    public String getUserOutstandFos() {
        return prefs.getString("USER_OUTSTAND_FOS", "");
    }

    public String getUserOutstandFosDetails() {
        return prefs.getString("USER_OUTSTAND_FOS_DETAILS", "");
    }

    public String getUserPlans() {
        return prefs.getString("USER_PLANS", "");
    }

    public String getUserGetSlider() {
        return prefs.getString("USER_GETSLIDER", "");
    }


    public String getUserUpdateKyc() {
        return prefs.getString("USER_UPDATEKYC", "");
    }

    public String getUserGetNameBy() {
        return prefs.getString("USER_GETNAME_BY", "");
    }

    public String getUserAddBalQrCode() {
        return prefs.getString("USER_ADDBAL_QRCODE", "");
    }

    public String getUserWalletMainHistory() {
        return prefs.getString("USER_WALLET_MAIN_HISTORY", "");
    }

    public String getUserGetQrRecharges() {
        return prefs.getString("USER_GETQRECHARGES", "");
    }

    /**
     * Returns true only when every key that saveUserData writes holds a non-empty string, DEVHIT
     * included. It stops at the first empty one. A key stored with an empty value counts the same
     * as a key never stored. This list must stay in step with saveUserData: a key added there but
     * not here is never checked, and a key added here but never written makes this method always
     * return false.
     */
    public boolean hasAllUserData() {
        if (prefs.getString("USER_LOGINS", "").equals(""))
            return false;
        if (prefs.getString("USER_OTP", "").equals(""))
            return false;
        if (prefs.getString("USER_FORGOT_PASS", "").equals(""))
            return false;
        if (prefs.getString("USER_REGISTER", "").equals(""))
            return false;
        if (prefs.getString("USER_OPERATORS", "").equals(""))
            return false;
        if (prefs.getString("USER_GET_OP", "").equals(""))
            return false;
        if (prefs.getString("USER_RECHARGE_HISTORY", "").equals(""))
            return false;
        if (prefs.getString("USER_DMR_HISTORY", "").equals(""))
            return false;
        if (prefs.getString("USER_CALL", "").equals(""))
            return false;
        if (prefs.getString("USER_TRAN_SEARCH", "").equals(""))
            return false;
        if (prefs.getString("USER_COMPLAINTS", "").equals(""))
            return false;
        if (prefs.getString("USER_CHANGES", "").equals(""))
            return false;
        if (prefs.getString("USER_COMM", "").equals(""))
            return false;
        if (prefs.getString("USER_BANKSITES", "").equals(""))
            return false;
        if (prefs.getString("USER_CHANGE_SETTING", "").equals(""))
            return false;
        if (prefs.getString("USER_FEEDBACK", "").equals(""))
            return false;
        if (prefs.getString("USER_LASTTEN", "").equals(""))
            return false;
        if (prefs.getString("USER_CREATE", "").equals(""))
            return false;
        if (prefs.getString("USER_PACKAGE", "").equals(""))
            return false;
        if (prefs.getString("USER_PAYMODE", "").equals(""))
            return false;
        if (prefs.getString("USER_ADD", "").equals(""))
            return false;
        if (prefs.getString("USER_SUB", "").equals(""))
            return false;
        if (prefs.getString("USER_PERSON", "").equals(""))
            return false;
        if (prefs.getString("USER_SEARCH", "").equals(""))
            return false;
        if (prefs.getString("USER_PAYREQ", "").equals(""))
            return false;
        if (prefs.getString("USER_MYPAYREQ", "").equals(""))
            return false;
        if (prefs.getString("USER_PAYREQDEL", "").equals(""))
            return false;
        if (prefs.getString("USER_PAYREQS", "").equals(""))
            return false;
        if (prefs.getString("USER_UPDATEREQ_STATUS", "").equals(""))
            return false;
        if (prefs.getString("USER_STATEMENT", "").equals(""))
            return false;
        if (prefs.getString("USER_STATEMENT_NEW", "").equals(""))
            return false;
        if (prefs.getString("USER_UPDATE_PRO", "").equals(""))
            return false;
        if (prefs.getString("USER_DOWNLINE", "").equals(""))
            return false;
        if (prefs.getString("USER_DOWNLINE_TRAN", "").equals(""))
            return false;
        if (prefs.getString("USER_STATEMENT_NEW_DMR", "").equals(""))
            return false;
        if (prefs.getString("USER_NOTI", "").equals(""))
            return false;
        if (prefs.getString("USER_CLEAR_N", "").equals(""))
            return false;
        if (prefs.getString("USER_TODAY", "").equals(""))
            return false;
        if (prefs.getString("USER_TODAY_DMR", "").equals(""))
            return false;
        if (prefs.getString("USER_CALLME", "").equals(""))
            return false;
        if (prefs.getString("USER_OUTSTAND", "").equals(""))
            return false;
        if (prefs.getString("USER_OUTSTAND_DETAILS", "").equals(""))
            return false;
        if (prefs.getString("USER_OFFERS", "").equals(""))
            return false;
        if (prefs.getString("USER_WINNER", "").equals(""))
            return false;
        if (prefs.getString("USER_COLLECT", "").equals(""))
            return false;
        if (prefs.getString("USER_OUTSTAND_DOWN", "").equals(""))
            return false;
        if (prefs.getString("USER_OUTSTAND_DETAILS_DOWN", "").equals(""))
            return false;
        if (prefs.getString("USER_OUTSTAND_FOS", "").equals(""))
            return false;
        if (prefs.getString("USER_OUTSTAND_FOS_DETAILS", "").equals(""))
            return false;
        if (prefs.getString("USER_PLANS", "").equals(""))
            return false;
        if (prefs.getString("USER_SETTOPBOX", "").equals(""))
            return false;
        if (prefs.getString("USER_DTH_PACKAGE", "").equals(""))
            return false;
        if (prefs.getString("USER_GETSLIDER", "").equals(""))
            return false;
        if (prefs.getString("USER_UPDATEKYC", "").equals(""))
            return false;
        if (prefs.getString("USER_GETNAME_BY", "").equals(""))
            return false;
        if (prefs.getString("USER_ADDBAL_QRCODE", "").equals(""))
            return false;
        if (prefs.getString("USER_FUND_RECEIVED_HISTORY", "").equals(""))
            return false;
        if (prefs.getString("USER_WALLET_MAIN_HISTORY", "").equals(""))
            return false;
        if (prefs.getString("USER_WALLET_DMR_HISTORY", "").equals(""))
            return false;
        if (prefs.getString("USER_GETQRECHARGES", "").equals(""))
            return false;
        // DEVHIT is checked last. It holds the raw JSON text from the most recent save that
        // reached the end of saveUserData.
        return !prefs.getString("DEVHIT", "").equals("");
    }
}
