package com.almeza.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import com.google.gson.Gson;
import com.almeza.model2.IdNamePair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds session values in many SharedPreferences files and stores every value as a String. The
 * static fields are shared by all instances and only mirror the last value read or written. Each
 * getter rereads its preference before returning, so a getter's result never depends on what the
 * static held before the call. Every method dereferences its SharedPreferences field, so that
 * field must be set before first use.
 */
public class UserSession {

    private static String logTag = UserSession.class.getSimpleName();

    private static String image;
    private static String cachedSessionKey;
    private static String userLogin;
    private static String userName;
    private static String userBalance;
    private static String userEmail;
    private static String apiToken;
    private static String appNotices;
    private static String pincode;
    private static String address;
    private static String outlet;
    private static String balance;
    private static String aadhaarNumber;
    private static String panCard;
    private static String gstin;
    private static String aadhaarVerified;
    private static String time;
    private static String dmrUserBalance;
    private static String add;
    private static String reverse;
    private static String auth;
    private static String cachedV5;
    /**
     * These starting values are replaced by each getter before anything is returned.
     */
    private static String kycEnabledFlag = "true";
    private static String kycStatusFlag = "true";
    private static String datacard = "true";
    private static String electricity = "true";
    private static String gas = "true";
    private static String insuranceEnabled = "true";
    private static String createEnabled = "true";
    private static String kycDisputeFlag = "true";
    private static String callEnabled = "true";
    private static String back;
    private static String backPath;
    private static String allowGstSkip;
    private static String panCardFilePath;
    private static String aadhaarFilePath;
    private static String aadhaarAndPanValidation;
    private static String userModeJson;
    private static String cachedLedgerKey;
    private static String cachedCommissionKey;
    SharedPreferences.Editor editor;
    Context context;
    SharedPreferences prefs;
    SharedPreferences featurePrefs;
    SharedPreferences imgPrefs;
    SharedPreferences imagePrefs2;
    SharedPreferences imagesPrefs;
    SharedPreferences imagePrefs;
    SharedPreferences loginPrefs;
    SharedPreferences contactPrefs;
    SharedPreferences invoicePrefs;
    SharedPreferences balancePrefs2;
    SharedPreferences themePrefs;
    SharedPreferences networkPrefs;
    SharedPreferences emailPrefs;
    SharedPreferences newPrefs;
    SharedPreferences langPrefs;
    SharedPreferences apiTokenPrefs;
    SharedPreferences billPrefs;
    SharedPreferences lastPrefs;
    SharedPreferences dboPrefs;
    SharedPreferences disputePrefs;
    SharedPreferences dthPrefs;
    SharedPreferences ledgerPrefs;
    SharedPreferences commissionPrefs;
    SharedPreferences clarePrefs;
    SharedPreferences datacardPrefs;
    SharedPreferences electricityPrefs;
    SharedPreferences gasPrefs;
    SharedPreferences addressPrefs;
    SharedPreferences datePrefs;
    SharedPreferences syncCodePrefs;
    SharedPreferences ruralPrefs;
    SharedPreferences impsTwoPrefs;
    SharedPreferences fosPrefs;
    SharedPreferences cartPrefs;
    SharedPreferences redeemRatePrefs;
    SharedPreferences redeemPointsPrefs;
    SharedPreferences versionCodePrefs;
    SharedPreferences cityNamePrefs;
    SharedPreferences timePrefs;
    SharedPreferences discountPrefs;
    SharedPreferences amazonPrefs;
    SharedPreferences dmrBalancePrefs;
    SharedPreferences filterPrefs;
    SharedPreferences addPrefs;
    SharedPreferences reversePrefs;
    SharedPreferences pinPrefs;
    SharedPreferences mpinPrefs;
    SharedPreferences signaturePrefs;
    SharedPreferences alertPrefs;
    SharedPreferences switchPrefs;
    SharedPreferences dailyPrefs;
    SharedPreferences exportPrefs;
    SharedPreferences moneyPrefs;
    SharedPreferences branchPrefs;
    SharedPreferences statePrefs;
    SharedPreferences vendorPrefs;
    SharedPreferences walletPrefs;
    SharedPreferences medicalPrefs;
    SharedPreferences masterDistPrefs;
    SharedPreferences distributorPrefs;
    SharedPreferences customerBalancePrefs;
    SharedPreferences customerNamePrefs;
    SharedPreferences chargePrefs;
    SharedPreferences customerIdTypePrefs;
    SharedPreferences customerIdPrefs;
    SharedPreferences currencyPrefs;
    SharedPreferences currencyPrefs2;
    SharedPreferences cityPrefs;
    SharedPreferences offersPrefs;
    SharedPreferences masterPrefs;
    SharedPreferences retailerPrefs;
    SharedPreferences memberPrefs;
    SharedPreferences selectUserNamePrefs;
    SharedPreferences creditPrefs;

    public String getImage() {
        image = imagePrefs2.getString("IMAGE", "false");
        return image;
    }

    public String getImg() {
        cachedSessionKey = imgPrefs.getString("IMG", "NO");
        return cachedSessionKey;
    }

    public String getUserLogin() {
        // "logout" is returned when no login state has ever been stored.
        userLogin = loginPrefs.getString("USER_LOGIN", "logout");
        return userLogin;
    }

    public String getUserName() {
        userName = contactPrefs.getString("USER_NAME", "username");
        return userName;
    }

    private static String cachedTransferKey;

    public String getUserPass() {
        cachedTransferKey = invoicePrefs.getString("USER_PASS", "password");
        return cachedTransferKey;
    }

    public String getUserBalance() {
        userBalance = balancePrefs2.getString("USER_BALANCE", "0.0");
        return userBalance;
    }

    public String getUserEmail() {
        userEmail = emailPrefs.getString("USER_EMAIL", "demo123@gmail.com");
        return userEmail;
    }

    public String getUserApiToken() {
        // "00" is returned when no token has been stored.
        apiToken = apiTokenPrefs.getString("USER_API_TOKEN", "00");
        return apiToken;
    }

    // Builds an HTML notice string, coloured by each entry's type code, and stores it.
    public String buildAppNotice() {
        // Each matching notice adds three &nbsp and a font tag coloured by its name: "0" blue, "1"
        // green, "2" red, "3" amber. Entries with any other name add nothing. For example, name
        // "2" with code "Down" adds "&nbsp&nbsp&nbsp<font color='#F44336'>Down</font>".
        String strings = "";
        for (int i = 0; i < com.almeza.utils.AppData.notices.size(); i++) {
            if (com.almeza.utils.AppData.notices.get(i).getName().equals("0")) {
                strings += "&nbsp&nbsp&nbsp" + "<font color='#0500C3'>" + com.almeza.utils.AppData.notices.get(i).getCode() + "</font>";
            } else if (com.almeza.utils.AppData.notices.get(i).getName().equals("1")) {
                strings += "&nbsp&nbsp&nbsp" + "<font color='#00C305'>" + com.almeza.utils.AppData.notices.get(i).getCode() + "</font>";
            } else if (com.almeza.utils.AppData.notices.get(i).getName().equals("2")) {
                strings += "&nbsp&nbsp&nbsp" + "<font color='#F44336'>" + com.almeza.utils.AppData.notices.get(i).getCode() + "</font>";
            } else if (com.almeza.utils.AppData.notices.get(i).getName().equals("3")) {
                strings += "&nbsp&nbsp&nbsp" + "<font color='#ffc400'>" + com.almeza.utils.AppData.notices.get(i).getCode() + "</font>";
            }
        }
        // apply updates the in-memory copy before returning, so the read below sees the string
        // just stored, including an empty one when no entry matched.
        editor = dthPrefs.edit();
        editor.putString("USER_APP_NOTICE", strings);
        editor.apply();
        appNotices = dthPrefs.getString("USER_APP_NOTICE", "Admin Notice to App User : Hello, Friends.....");
        return appNotices;
    }

    private static String cachedConfigKey;

    public String getFirst() {
        cachedConfigKey = billPrefs.getString("FIRST", "ABCD");
        return cachedConfigKey;
    }

    private static String cachedTokenKey;

    public String getLast() {
        cachedTokenKey = lastPrefs.getString("LAST", "ABCD");
        return cachedTokenKey;
    }

    private static String cachedReceiptKey;

    public String getOutlet() {
        outlet = prefs.getString("OUTLET", "ABCD");
        return outlet;
    }

    public String getPincode() {
        pincode = prefs.getString("PINCODE", "");
        return pincode;
    }

    /**
     * ADDRESS in prefs is separate from the ADDRESS that saveSettings writes to alertPrefs, which
     * getSettingsAddress reads.
     */
    public String getAddress2() {
        address = prefs.getString("ADDRESS", "");
        return address;
    }

    public String getDbo() {
        cachedReceiptKey = dboPrefs.getString("DBO", "01-01-2000");
        return cachedReceiptKey;
    }

    public String getAdd() {
        add = addPrefs.getString("ADD", "true");
        return add;
    }

    public String getReverse() {
        reverse = reversePrefs.getString("Reverse", "false");
        return reverse;
    }

    private static String role;

    public String getRole2() {
        role = disputePrefs.getString("ROLE", "01-01-2000");
        return role;
    }

    /**
     * getPrepaid and getDth both write the static kycEnabledFlag, so after both have run it holds
     * whichever was read last.
     */
    public String getPrepaid() {
        kycEnabledFlag = ledgerPrefs.getString("PREPAID", "true");
        return kycEnabledFlag;
    }

    public String getPostpaid() {
        kycStatusFlag = commissionPrefs.getString("POSTPAID", "true");
        return kycStatusFlag;
    }

    /**
     * Each flag getter reads a String, and a missing key reads as "true", so callers compare
     * against the text, not a boolean.
     */
    public String getDth() {
        kycEnabledFlag = clarePrefs.getString("DTH", "true");
        return kycEnabledFlag;
    }

    public String getDatacard() {
        datacard = datacardPrefs.getString("DATACARD", "true");
        return datacard;
    }

    public String getElectricity() {
        electricity = electricityPrefs.getString("ELECTRICITY", "true");
        return electricity;
    }

    public String getGas() {
        gas = gasPrefs.getString("GAS", "true");
        return gas;
    }

    public String getInsurence() {
        insuranceEnabled = addressPrefs.getString("INSURENCE", "true");
        return insuranceEnabled;
    }

    public String getImpsTwo() {
        createEnabled = impsTwoPrefs.getString("IMPS_TWO", "true");
        return createEnabled;
    }

    public String getSeparatedMrBalance() {
        kycDisputeFlag = cartPrefs.getString("SEPARATEDMRBALANCE", "true");
        return kycDisputeFlag;
    }

    public String getDthConnection() {
        callEnabled = prefs.getString("DTHCONNECTION", "true");
        return callEnabled;
    }

    /**
     * HOTEL, LANDLINE and WATERBILL are read straight from prefs with no static copy, and a
     * missing key reads as "true".
     */
    public String getHotel() {
        return prefs.getString("HOTEL", "true");
    }

    public String getLandline() {
        return prefs.getString("LANDLINE", "true");
    }
    public String getWaterBill() {
        return prefs.getString("WATERBILL", "true");
    }

    public String getTime() {
        time = timePrefs.getString("TIME", "2016-08-19T10:28:46.67");
        return time;
    }

    public String getDmrUserBalance() {
        dmrUserBalance = dmrBalancePrefs.getString("DMRUSER_BALANCE", "0.0");
        return dmrUserBalance;
    }

    /**
     * Serialises the whole list with Gson under MODE in filterPrefs, replacing any earlier list.
     * getUserMode reads it back as an IdNamePair array, so the stored JSON must stay an array of
     * that type.
     */
    public void saveUserMode(List<IdNamePair> userMode) {
        editor = filterPrefs.edit();
        Gson gsonBuilder = new Gson();
        // The chained assignment also keeps the JSON in the static userModeJson, shared by every
        // instance.
        String currentSessionModeJSONData = userModeJson = gsonBuilder.toJson(userMode);
        editor.putString("MODE", currentSessionModeJSONData);
        editor.apply();
        // Logging happens only while Constants.isFirstLaunch is true.
        if (com.almeza.config.Constants.isFirstLaunch) {
            Log.d(logTag, "User mode session modified!");
        }
    }

    /**
     * Returns null, not an empty list, when MODE has never been stored, so callers must check for
     * null. A list saved empty is stored as "[]" and reads back as an empty list, which is how the
     * two cases stay apart.
     */
    public ArrayList<IdNamePair> getUserMode() {
        ArrayList<IdNamePair> userModes = new ArrayList<>();
        if (filterPrefs.contains("MODE")) {
            //Get GSON Representation of list.
            String currentSessionModeJSONData = filterPrefs.getString("MODE", null);
            //Convert to user mode ArrayList.
            IdNamePair[] _list = new Gson().fromJson(currentSessionModeJSONData, IdNamePair[].class);
            List<IdNamePair> _lst = Arrays.asList(_list);
            // Arrays.asList gives a fixed-size view over the array, so it is copied into an
            // ArrayList that callers can add to and remove from.
            userModes = new ArrayList<>(_lst);
            return userModes;
        } else {
            return null;
        }
    }

    private static String cachedAppKey;
    private static String cachedSlabKey;
    private static String cachedLimitKey;
    private static String cachedSignupKey;
    private static String cachedAddressKey;
    private static String bankIdKey;
    private static String cachedSyncKey;
    private static String cachedFeedbackKey;
    private static String amountReceivedKey;
    private static String cachedLanguageKey;
    private static String cachedVersionKey;
    private static String cachedUpdateKey;

    /**
     * Arguments are positional, and the order is not the order of the keys, so a swapped pair of
     * arguments still compiles and lands under the wrong key. documentImages is stored under
     * GSTREADONLY. Each key gets its own edit and apply. apply updates the in-memory copy at once
     * and writes to disk later, so getters in this process see each value as soon as its apply
     * returns.
     */
    public void saveSettings(String website, String contact, String email, String address,
                             String hrs, String back, String backPath, String checkGst, String forceGst, String documentImages,
                             String allowGstSkip, String isUserName, String whatsApp, String spName, String ekoName, String clareName,
                             String rblDmr, String ipayDmr) {
        cachedAppKey = website;
        cachedLedgerKey = contact;
        cachedCommissionKey = email;
        cachedSlabKey = address;
        cachedLimitKey = hrs;
        // back, backPath and allowGstSkip are static but reached through this because the
        // parameters shadow them; the assignment still changes the class-wide value.
        this.back = back;
        this.backPath = backPath;
        cachedSignupKey = checkGst;
        cachedAddressKey = forceGst;
        cachedDocumentKey = documentImages;
        this.allowGstSkip = allowGstSkip;
        bankIdKey = isUserName;
        cachedSyncKey = whatsApp;
        cachedFeedbackKey = spName;
        amountReceivedKey = ekoName;
        cachedLanguageKey = clareName;
        cachedVersionKey = rblDmr;
        cachedUpdateKey = ipayDmr;
        editor = alertPrefs.edit();
        editor.putString("WEBSITE", cachedAppKey);
        editor.apply();
        editor = alertPrefs.edit();
        editor.putString("CONTACT", cachedLedgerKey);
        editor.apply();
        editor = alertPrefs.edit();
        editor.putString("EMAIL", cachedCommissionKey);
        editor.apply();
        editor = alertPrefs.edit();
        editor.putString("ADDRESS", cachedSlabKey);
        editor.apply();
        editor = alertPrefs.edit();
        editor.putString("HRS", cachedLimitKey);
        editor.apply();
        editor = alertPrefs.edit();
        editor.putString("BACK", this.back);
        editor.apply();
        editor = alertPrefs.edit();
        editor.putString("BACKPATH", this.backPath);
        editor.apply();
        editor = alertPrefs.edit();
        editor.putString("CHECKGST", cachedSignupKey);
        editor.apply();
        editor = alertPrefs.edit();
        editor.putString("FORCEGST", cachedAddressKey);
        editor.apply();
        editor = alertPrefs.edit();
        editor.putString("GSTREADONLY", cachedDocumentKey);
        editor.apply();
        editor = alertPrefs.edit();
        editor.putString("ALLOWGSTSKIP", this.allowGstSkip);
        editor.apply();
        editor = alertPrefs.edit();
        editor.putString("ISUSERNAME", bankIdKey);
        editor.apply();
        editor = alertPrefs.edit();
        editor.putString("WHATSAPPNUMBER", cachedSyncKey);
        editor.apply();
        editor = alertPrefs.edit();
        editor.putString("SPNAME", cachedFeedbackKey);
        editor.apply();
        editor = alertPrefs.edit();
        editor.putString("EKONAME", amountReceivedKey);
        editor.apply();
        editor = alertPrefs.edit();
        editor.putString("CLARENAME", cachedLanguageKey);
        editor.apply();
        editor = alertPrefs.edit();
        editor.putString("RBLDMR", cachedVersionKey);
        editor.apply();
        editor = alertPrefs.edit();
        editor.putString("IPAYDMRNAME", cachedUpdateKey);
        editor.apply();
        if (com.almeza.config.Constants.isFirstLaunch) {
            Log.d(logTag, "User settings session modified!");
        }
    }

    public String getWebsite() {
        cachedAppKey = alertPrefs.getString("WEBSITE", "");
        return cachedAppKey;
    }

    public String getContact() {
        cachedLedgerKey = alertPrefs.getString("CONTACT", "");
        return cachedLedgerKey;
    }

    public String getEmail() {
        cachedCommissionKey = alertPrefs.getString("EMAIL", "");
        return cachedCommissionKey;
    }

    public String getSettingsAddress() {
        cachedSlabKey = alertPrefs.getString("ADDRESS", "");
        return cachedSlabKey;
    }

    public String getHrs() {
        cachedLimitKey = alertPrefs.getString("HRS", "");
        return cachedLimitKey;
    }

    public String getWhatsappNumber () {
        cachedSyncKey = alertPrefs.getString("WHATSAPPNUMBER", "");
        return cachedSyncKey;
    }

    /**
     * Missing CLARENAME and IPAYDMRNAME both read as "IMPS", not as an empty string like the other
     * settings getters.
     */
    public String getClareName () {
        return alertPrefs.getString("CLARENAME", "IMPS");
    }

    public String getIpayDmrName () {
        return alertPrefs.getString("IPAYDMRNAME", "IMPS");
    }

    /**
     * Balance and remit limit go to two different files, rulePrefs and auditPrefs. getBalance and
     * getRemitLimitAvailable must read from those same files.
     */
    public void saveValidation(String b, String ra) {
        balance = b;
        cachedTimeoutKey = ra;
        editor = rulePrefs.edit();
        editor.putString("BALANCE", balance);
        editor.apply();
        editor = auditPrefs.edit();
        editor.putString("REMITLIMITAVAILABLE", cachedTimeoutKey);
        editor.apply();
        if (com.almeza.config.Constants.isFirstLaunch) {
            Log.d(logTag, "User Validate session modified!");
        }
    }

    /**
     * Missing values read as "0.0" here but as "0" in getRemitLimitAvailable. Both parse as zero
     * if the caller converts them to a number.
     */
    public String getBalance() {
        balance = rulePrefs.getString("BALANCE", "0.0");
        return balance;
    }

    private static String cachedTimeoutKey;

    public String getRemitLimitAvailable() {
        cachedTimeoutKey = auditPrefs.getString("REMITLIMITAVAILABLE", "0");
        return cachedTimeoutKey;
    }

    SharedPreferences rulePrefs;
    SharedPreferences auditPrefs;

    public String getAadhaarNumber() {
        aadhaarNumber = aadhaarPrefs.getString("AADHAAR_NUMBER", "");
        return aadhaarNumber;
    }

    public String getPanCard() {
        panCard = panPrefs.getString("PANCARD", "");
        return panCard;
    }

    public String getGstin() {
        gstin = dailyPrefs.getString("GSTIN", "");
        return gstin;
    }

    public String getCheckGst() {
        cachedSignupKey = alertPrefs.getString("CHECKGST", "");
        return cachedSignupKey;
    }

    public String getForceGst() {
        cachedAddressKey = alertPrefs.getString("FORCEGST", "");
        return cachedAddressKey;
    }

    private static String cachedDocumentKey;

    public String getAllowGstSkip() {
        allowGstSkip = alertPrefs.getString("ALLOWGSTSKIP", "");
        return allowGstSkip;
    }

    /**
     * Keys are matched exactly, so spellings such as ISAADHARVERIFIED and INSURENCE must stay as
     * written or values saved earlier will no longer be found.
     */
    public String getIsAadhaarVerified () {
        aadhaarVerified = aadhaarVerifiedPrefs.getString("ISAADHARVERIFIED", "");
        return aadhaarVerified;
    }

    private static String cachedSearchKey;

    public String getIsPanVerified() {
        cachedSearchKey = panVerifiedPrefs.getString("ISPANCARDVERIFIED", "");
        return cachedSearchKey;
    }

    private static String cachedRecentKey;

    public String getIsGstinVerified () {
        cachedRecentKey = exportPrefs.getString("ISGSTINVERIFIED", "");
        return cachedRecentKey;
    }

    public String getAadhaarFilePath () {
        aadhaarFilePath = aadhaarFilePrefs.getString("AADHAARFILEPATH", "");
        return aadhaarFilePath;
    }

    public String getPanCardFilePath () {
        panCardFilePath = backupPrefs.getString("PANCARDFILEPATH", "");
        return panCardFilePath;
    }

    public String getAadhaarAndPanValidation () {
        aadhaarAndPanValidation = aadhaarPanPrefs.getString("AADHAARANDPANVALIDATION", "");
        return aadhaarAndPanValidation;
    }

    SharedPreferences aadhaarPrefs;
    SharedPreferences panPrefs;
    SharedPreferences aadhaarVerifiedPrefs;
    SharedPreferences panVerifiedPrefs;
    SharedPreferences aadhaarFilePrefs;
    SharedPreferences backupPrefs;
    SharedPreferences aadhaarPanPrefs;

    public String getDownlineMasterDistPackage () {
        cachedCipherKey = masterDistPrefs.getString("DOWNLINE_MASTERDISTPACKAGE", "");
        return cachedCipherKey;
    }

    private static String cachedCipherKey;

    public String getDownlineDistributorPackage () {
        cachedSaltKey = distributorPrefs.getString("DOWNLINE_DISTRIBUTORPACKAGE", "");
        return cachedSaltKey;
    }

    private static String cachedSaltKey;

    /**
     * The retailer package is read from giftPrefs, while the other downline packages use their own
     * files or prefs.
     */
    public String getDownlineRetailerPackage () {
        cachedHashKey = giftPrefs.getString("DOWNLINE_RETAILERPACKAGE", "");
        return cachedHashKey;
    }

    private static String cachedHashKey;

    public String getDownlineMemberPackage () {
        return prefs.getString("DOWNLINE_MEMBERPACKAGE", "");
    }

    /**
     * The RBL session and RBL customer keys live in bonusPrefs next to the sender and gender keys,
     * and both read "0" when absent.
     */
    public void setRblSession(String rblSession) {
        cachedCheckoutKey = rblSession;
        editor = bonusPrefs.edit();
        editor.putString("RBLSESSION", cachedCheckoutKey);
        editor.apply();
        if (com.almeza.config.Constants.isFirstLaunch) {
            Log.d(logTag, "User rbl session update!");
        }
    }

    private static String cachedCheckoutKey;

    public String getRblSession() {
        cachedCheckoutKey = bonusPrefs.getString("RBLSESSION", "0");
        return cachedCheckoutKey;
    }

    public void setRblCustomer(String rblCustomer) {
        cachedPromoKey = rblCustomer;
        editor = bonusPrefs.edit();
        editor.putString("RBLCUSTOMER", cachedPromoKey);
        editor.apply();
        if (com.almeza.config.Constants.isFirstLaunch) {
            Log.d(logTag, "Customer no modified!");
        }
    }

    private static String cachedPromoKey;

    public String getRblCustomer() {
        cachedPromoKey = bonusPrefs.getString("RBLCUSTOMER", "0");
        return cachedPromoKey;
    }

    /**
     * Name and limit are applied separately, so a reader in this process can briefly see the new
     * name with the old limit.
     */
    public void saveSender (String senderName, String senderLimit) {
        cachedGiftKey = senderName;
        cachedBonusKey = senderLimit;
        editor = bonusPrefs.edit();
        editor.putString("SENDERNAME", cachedGiftKey);
        editor.apply();
        editor = bonusPrefs.edit();
        editor.putString("SENDERLIMIT", cachedBonusKey);
        editor.apply();
        if (com.almeza.config.Constants.isFirstLaunch) {
            Log.d(logTag, "Customer name modified!");
        }
    }

    SharedPreferences bonusPrefs;
    SharedPreferences giftPrefs;
    private static String cachedGiftKey;

    public String getSenderName() {
        cachedGiftKey = bonusPrefs.getString("SENDERNAME", "");
        return cachedGiftKey;
    }

    private static String cachedBonusKey;

    public String getSenderLimit() {
        cachedBonusKey = bonusPrefs.getString("SENDERLIMIT", "0");
        return cachedBonusKey;
    }

    public void setGender(String gender) {
        cachedTaxKey = gender;
        editor = bonusPrefs.edit();
        editor.putString("GENDER", cachedTaxKey);
        editor.apply();
        if (com.almeza.config.Constants.isFirstLaunch) {
            Log.d(logTag, "Customer  modified!");
        }
    }

    private static String cachedTaxKey;

    public String getGender() {
        cachedTaxKey = bonusPrefs.getString("GENDER", "MALE");
        return cachedTaxKey;
    }

    /**
     * Writes go to separate files in an order that differs from the parameters: s goes to STATE in
     * chargePrefs, cIt to CUSTOMER_ID_TYPE, cI to CUSTOMER_ID, sD to STATE_DESC in stateDescPrefs,
     * c to CURRENCY and m to MOBILE in currencyPrefs2.
     */
    public void saveCustomerUpdate(String b, String n, String s, String cIt, String cI, String sD, String c, String m) {
        cachedFeeKey = b;
        cachedChargeKey = n;
        cachedSurchargeKey = s;
        cachedDiscountKey = cIt;
        cachedMarginKey = cI;
        cachedRateKey = sD;
        cachedCurrencyKey = c;
        cachedRegionCodeKey = m;
        editor = customerBalancePrefs.edit();
        // BALANCE here is in customerBalancePrefs, so it is kept apart from the BALANCE key that
        // saveValidation writes to rulePrefs.
        editor.putString("BALANCE", cachedFeeKey);
        editor.apply();
        editor = customerNamePrefs.edit();
        editor.putString("NAME", cachedChargeKey);
        editor.apply();
        editor = customerIdTypePrefs.edit();
        editor.putString("CUSTOMER_ID_TYPE", cachedDiscountKey);
        editor.apply();
        editor = customerIdPrefs.edit();
        editor.putString("CUSTOMER_ID", cachedMarginKey);
        editor.apply();
        editor = chargePrefs.edit();
        editor.putString("STATE", cachedSurchargeKey);
        editor.apply();
        editor = stateDescPrefs.edit();
        editor.putString("STATE_DESC", cachedRateKey);
        editor.apply();
        editor = currencyPrefs.edit();
        editor.putString("CURRENCY", cachedCurrencyKey);
        editor.apply();
        editor = currencyPrefs.edit();
        editor.putString("CURRENCY", cachedCurrencyKey);
        editor.apply();
        editor = currencyPrefs2.edit();
        editor.putString("MOBILE", cachedRegionCodeKey);
        editor.apply();
        if (com.almeza.config.Constants.isFirstLaunch) {
            Log.d(logTag, "Customer update settings session modified!");
        }
    }

    SharedPreferences stateDescPrefs;
    private static String cachedFeeKey;
    private static String cachedChargeKey;
    private static String cachedSurchargeKey;
    private static String cachedDiscountKey;
    private static String cachedMarginKey;
    private static String cachedRateKey;
    private static String cachedCurrencyKey;
    private static String cachedRegionCodeKey;

    /**
     * Writes the same CUSTOMER_ID key as saveCustomerUpdate, so whichever of the two runs last
     * decides what getCustomerId returns.
     */
    public void setCustomerIdentifier(String customerIdentifier) {
        cachedDeviceIdKey = customerIdentifier;
        editor = customerIdPrefs.edit();
        editor.putString("CUSTOMER_ID", cachedDeviceIdKey);
        editor.apply();
        if (com.almeza.config.Constants.isFirstLaunch) {
            Log.d(logTag, "Customer id modified!");
        }
    }

    private static String cachedDeviceIdKey;

    public String getCustomerId() {
        // When nothing is stored, the result is the literal "CUSTOMER_ID", which callers cannot
        // tell apart from a stored value with that text. This getter writes cachedMarginKey, not
        // cachedDeviceIdKey, which setCustomerIdentifier writes.
        cachedMarginKey = customerIdPrefs.getString("CUSTOMER_ID", "CUSTOMER_ID");
        return cachedMarginKey;
    }

    public void setEkoLimit(String ekoLimit) {
        cachedCityKey = ekoLimit;
        editor = cityPrefs.edit();
        editor.putString("EKOLIMIT", cachedCityKey);
        editor.apply();
    }

    private static String cachedCityKey;

    /**
     * A missing EKOLIMIT reads as "0.0".
     */
    public String getEkoLimit() {
        cachedCityKey = cityPrefs.getString("EKOLIMIT", "0.0");
        return cachedCityKey;
    }

    private static String allowMember;

    /**
     * The ALLOW flags all read "false" when missing, so each stays off until stored.
     */
    public String getAllowMember() {
        allowMember = prefs.getString("ALLOWMEMBER", "false");
        return allowMember;
    }

    private static String allowVendor;

    public String getAllowVendor() {
        allowVendor = prefs.getString("ALLOWVENDOR", "false");
        return allowVendor;
    }

    private static String allowDealer;

    public String getAllowDealer() {
        allowDealer = prefs.getString("ALLOWDEALER", "false");
        return allowDealer;
    }

    private static String allowMDealer;

    public String getAllowMDealer() {
        allowMDealer = prefs.getString("ALLOWMDEALER", "false");
        return allowMDealer;
    }

    private static String allowSDealer;

    public String getAllowSDealer() {
        allowSDealer = prefs.getString("ALLOWSDEALER", "false");
        return allowSDealer;
    }

    /**
     * The enable flag, title and content are each applied separately. A missing flag reads as
     * "false", so offers stay off until saved.
     */
    public void saveOffers(String e, String t, String c) {
        cachedProviderKey = e;
        cachedVendorKey = t;
        cachedMerchantKey = c;
        editor = offersPrefs.edit();
        editor.putString("OFFERSENABLE", cachedProviderKey);
        editor.apply();
        editor = offersPrefs.edit();
        editor.putString("TITLE", cachedVendorKey);
        editor.apply();
        editor = offersPrefs.edit();
        editor.putString("CONTENT", cachedMerchantKey);
        editor.apply();
    }

    private static String cachedProviderKey;
    private static String cachedVendorKey;
    private static String cachedMerchantKey;

    public String getOffersEnable() {
        cachedProviderKey = offersPrefs.getString("OFFERSENABLE", "false");
        return cachedProviderKey;
    }

    public String getOfferTitle() {
        cachedVendorKey = offersPrefs.getString("TITLE", "");
        return cachedVendorKey;
    }

    public String getOfferContent() {
        cachedMerchantKey = offersPrefs.getString("CONTENT", "");
        return cachedMerchantKey;
    }

    public void setSelectUserName(String selectUserName) {
        cachedSubAgentKey = selectUserName;
        editor = selectUserNamePrefs.edit();
        editor.putString("SELECTUSERNAME", cachedSubAgentKey);
        editor.apply();
    }

    private static String cachedSubAgentKey;

    public String getSelectUserName() {
        cachedSubAgentKey = selectUserNamePrefs.getString("SELECTUSERNAME", "0");
        return cachedSubAgentKey;
    }

    private static String cachedRoleKey;

    public String getEnableCredit() {
        cachedRoleKey = creditPrefs.getString("ENABLECREDIT", "false");
        return cachedRoleKey;
    }

    /**
     * auth is static, so this.auth updates the value shared by every instance before it is
     * persisted.
     */
    public void setAuth(String auth) {
        this.auth = auth;
        editor = prefs.edit();
        editor.putString("AUTH", this.auth);
        editor.apply();
    }

    public String getAuth() {
        auth = prefs.getString("AUTH", "");
        return auth;
    }

    /**
     * Writes the KEY entry that getKey reads.
     */
    public void setKey2(String key) {
        cachedWalletBalanceKey = key;
        editor = prefs.edit();
        editor.putString("KEY", cachedWalletBalanceKey);
        editor.apply();
    }

    private static String cachedWalletBalanceKey;

    public String getKey() {
        cachedWalletBalanceKey = prefs.getString("KEY", "");
        return cachedWalletBalanceKey;
    }

    public void setDomain(String domain) {
        cachedWalletLimitKey = domain;
        editor = prefs.edit();
        editor.putString("DOMAIN", cachedWalletLimitKey);
        editor.apply();
    }

    private static String cachedWalletLimitKey;

    public String getDomain() {
        cachedWalletLimitKey = prefs.getString("DOMAIN", "");
        return cachedWalletLimitKey;
    }

    /**
     * V5 is written to prefs and also cached in the static cachedV5.
     */
    public void setV5(String v5) {
        cachedV5 = v5;
        editor = prefs.edit();
        editor.putString("V5", cachedV5);
        editor.apply();
    }

}
