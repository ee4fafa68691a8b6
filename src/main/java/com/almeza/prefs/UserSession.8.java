package com.almeza.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.config.Constants;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Holds app state across several SharedPreferences files. Setters open a new editor on each call
 * and use apply, so writes return before they reach disk.
 */
public class UserSession {
    private static String logTag = UserSession.class.getSimpleName();

    private static String cachedPermissionKey, cachedGroupKey, cachedTeamKey, cachedDepartmentKey, cachedCompanyKey, cachedShopKey, cachedStoreKey, cachedOutletKey, cachedCounterKey, cachedTerminalKey, cachedMachineKey, cachedDriverKey, cachedVehicleKey, cachedRouteIdKey, authToken;

    private static String kycStatusKey = "KYC_KYCSTATUS";
    private static String kycRemarkKey = "KYC_KYCREMARK";
    private static String kycAadhaarNumberKey = "KYC_AADHAARNUMBER";
    private static String kycPanCardKey = "KYC_PANCARD";
    private static String kycGstinKey = "KYC_GSTIN";
    private static String kycAadhaarFrontPathKey = "KYC_AADHAARFILEPATHFRONT";
    private static String kycProfilePicturePathKey = "YC_PROFILEPICTUREPATH";
    private static String kycShopPicturePathKey = "KYC_SHOPPICTUREPATH";

    private static String ipayWsKey = "IPAY_WS";
    private static String ipayRemitterDetailsKey = "IPAY_REMITTER_DETAILS";
    private static String ipayRemitterKey = "IPAY_REMITTER";
    private static String ipayRemitterResendOtpKey = "IPAY_REMITTER_RESENDOTP";
    private static String ipayRemitterValidateKey = "IPAY_REMITTER_VALIDATE";
    private static String ipayGetBankKey = "IPAY_GET_BANK";
    private static String ipayBeneficiaryRegisterKey = "IPAY_BENEFICIARY_REGISTER";
    private static String ipayBeneficiaryResendOtpKey = "IPAY_BENEFICIARY_RESEND_OTP";
    private static String ipayBeneficiaryRegisterValidateKey = "IPAY_BENEFICIARY_REGISTER_VALIDATE";
    private static String ipayRechargeKey = "IPAY_RECHARGE";
    private static String ipayRechargeIpayKey = "IPAY_RECHARGE_IPAY";
    private static String ipayBeneficiaryRemoveKey = "IPAY_BENEFICIARY_REMOVE";
    private static String ipayBeneficiaryRemoveValidateKey = "IPAY_BENEFICIARY_REMOVE_VALIDATE";
    private static String ipayGetHistoryKey = "IPAY_GET_HISTORY";
    private static String ipayBankDetailsKey = "IPAY_BANK_DETAILS";
    private static String ipayKycRemitterKey = "IPAY_KYC_REMITTER";
    private static String ipayKycRemitterValidateKey = "IPAY_KYC_REMITTER_VALIDATE";
    private static String ipayGetDmrHistoryKey = "IPAY_GET_DMR_HISTORY";

    private static String paramIpayMobileKey = "PARAM_IPAY_MOBILE";
    private static String paramIpayNameKey = "PARAM_IPAY_NAME";
    private static String paramIpaySurnameKey = "PARAM_IPAY_SURNAME";
    private static String paramIpayPincodeKey = "PARAM_IPAY_PINCODE";
    private static String paramIpayBeneficiaryIdKey = "PARAM_IPAY_BENEFICIARY_ID";
    private static String paramIpayRemitterIdKey = "PARAM_IPAY_REMITTER_ID";
    private static String paramIpayBeneficiaryNameKey = "PARAM_IPAY_BENIFICIARY_NAME";
    private static String paramIpayBeneficiaryMobileKey = "PARAM_IPAY_BENIFICIARY_MOBILE";
    private static String paramIpayBeneficiaryIfscKey = "PARAM_IPAY_BENIFICIARY_IFSC";
    private static String paramIpayBeneficiaryAccountNoKey = "PARAM_IPAY_BENIFICIARY_ACCOUNT_NO";
    private static String paramIpayOtpKey = "PARAM_IPAY_OTP";
    private static String paramIpayMobileNumberKey = "PARAM_IPAY_MOBILE_NUMBER";
    private static String paramIpayAadhaarNumberKey = "PARAM_IPAY_AADHAAR_NUMBER";
    private static String paramIpayAadhaarCardKey = "PARAM_IPAY_AADHAAR_CARD";
    private static String paramIpayAccountKey = "PARAM_IPAY_ACCOUNT";
    private static String ipayFilenameParamKey = "PARAM_IPAY_FILENAME";

    private static String ipayKey = "IPAY";

    private static String clareWsKey = "CLARE_WS";
    private static String clareBalanceUrlKey = "CLARE_BALANCE_URL";
    private static String clareAddBenUrlKey = "CLARE_ADDBEN_URL";
    private static String clareGetBenUrlKey = "CLARE_GETBEN_URL";
    private static String clareGetTransactionUrlKey = "CLARE_GET_TRANSACTION_URL";
    private static String clareDeleteBenUrlKey = "CLARE_DELETE_BEN_URL";
    private static String clareInitiateImpsUrlKey = "CLARE_INITIATEIMPS_URL";
    private static String paramClareTransfererKey = "PARAM_CLARE_TRANSFERER";
    private static String paramClareBidKey = "PARAM_CLARE_BID";
    private static String paramClareBeneMobileKey = "PARAM_CLARE_BENEMOBILE";
    private static String paramClareAcNameKey = "PARAM_CLARE_ACNAME";
    private static String paramClareAcNoKey = "PARAM_CLARE_ACNO";
    private static String paramClareTypeKey = "PARAM_CLARE_TYPE";
    private static String paramClareIfscKey = "PARAM_CLARE_IFSC";

    private static String clareKey = "CLARE";

    SharedPreferences prefs, appPrefs, dthPrefs, clarePrefs, datacardPrefs, electricityPrefs, gasPrefs, addressPrefs,
            dmrPrefs, imagePrefs, balancePrefs, impsTwoPrefs, cartPrefs, spareKPrefs, langPrefs, ipayPrefs;
    SharedPreferences.Editor editor;

    public String getIpayBeneficiaryName() { return prefs.getString(paramIpayBeneficiaryNameKey, ""); }

    public String getIpayBeneficiaryMobile() { return prefs.getString(paramIpayBeneficiaryMobileKey, ""); }

    public String getIpayBeneficiaryIfsc() { return prefs.getString(paramIpayBeneficiaryIfscKey, ""); }

    public String getIpayBeneficiaryAccountNo() { return prefs.getString(paramIpayBeneficiaryAccountNoKey, ""); }

    public String getIpayOtp() { return prefs.getString(paramIpayOtpKey, ""); }

    public String getIpayMobileNumber() { return prefs.getString(paramIpayMobileNumberKey, ""); }

    public String getIpayAadhaarNumber() { return prefs.getString(paramIpayAadhaarNumberKey, ""); }

    public String getIpayAadhaarCard() { return prefs.getString(paramIpayAadhaarCardKey, ""); }

    public String getIpayAccount() { return prefs.getString(paramIpayAccountKey, ""); }

    public String getIpayFileName() { return prefs.getString(ipayFilenameParamKey, ""); }

    // True only when every IPAY endpoint and parameter key has been stored.
    public boolean isIpayRegistrationComplete() {
        try {
            // The checks stop at the first key that is unset or empty, so one blank value is
            // enough to report false. getString throws ClassCastException when a key holds a
            // non-string value. The catch turns that into false after reporting it.
            if (prefs.getString(ipayWsKey, "").equals("")) { return false; }
            if (prefs.getString(ipayRemitterDetailsKey, "").equals("")) { return false; }
            if (prefs.getString(ipayRemitterKey, "").equals("")) { return false; }
            if (prefs.getString(ipayRemitterResendOtpKey, "").equals("")) { return false; }
            if (prefs.getString(ipayRemitterValidateKey, "").equals("")) { return false; }
            if (prefs.getString(ipayGetBankKey, "").equals("")) { return false; }
            if (prefs.getString(ipayBeneficiaryRegisterKey, "").equals("")) { return false; }
            if (prefs.getString(ipayBeneficiaryResendOtpKey, "").equals("")) { return false; }
            if (prefs.getString(ipayBeneficiaryRegisterValidateKey, "").equals("")) { return false; }
            if (prefs.getString(ipayRechargeKey, "").equals("")) { return false; }
            if (prefs.getString(ipayRechargeIpayKey, "").equals("")) { return false; }
            if (prefs.getString(ipayBeneficiaryRemoveKey, "").equals("")) { return false; }
            if (prefs.getString(ipayBeneficiaryRemoveValidateKey, "").equals("")) { return false; }
            if (prefs.getString(ipayGetHistoryKey, "").equals("")) { return false; }
            if (prefs.getString(ipayBankDetailsKey, "").equals("")) { return false; }
            if (prefs.getString(ipayKycRemitterKey, "").equals("")) { return false; }
            if (prefs.getString(ipayKycRemitterValidateKey, "").equals("")) { return false; }
            if (prefs.getString(ipayGetDmrHistoryKey, "").equals("")) { return false; }
            if (prefs.getString(paramIpayMobileKey, "").equals("")) { return false; }
            if (prefs.getString(paramIpayNameKey, "").equals("")) { return false; }
            if (prefs.getString(paramIpaySurnameKey, "").equals("")) { return false; }
            if (prefs.getString(paramIpayPincodeKey, "").equals("")) { return false; }
            if (prefs.getString(paramIpayBeneficiaryIdKey, "").equals("")) { return false; }
            if (prefs.getString(paramIpayRemitterIdKey, "").equals("")) { return false; }
            if (prefs.getString(paramIpayBeneficiaryNameKey, "").equals("")) { return false; }
            if (prefs.getString(paramIpayBeneficiaryMobileKey, "").equals("")) { return false; }
            if (prefs.getString(paramIpayBeneficiaryIfscKey, "").equals("")) { return false; }
            if (prefs.getString(paramIpayBeneficiaryAccountNoKey, "").equals("")) { return false; }
            if (prefs.getString(paramIpayOtpKey, "").equals("")) { return false; }
            if (prefs.getString(paramIpayMobileNumberKey, "").equals("")) { return false; }
            if (prefs.getString(paramIpayAadhaarNumberKey, "").equals("")) { return false; }
            if (prefs.getString(paramIpayAadhaarCardKey, "").equals("")) { return false; }
            if (prefs.getString(paramIpayAccountKey, "").equals("")) { return false; }
            if (prefs.getString(ipayFilenameParamKey, "").equals("")) { return false; }
            if (prefs.getString(ipayKey, "").equals("")) { return false; }

            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    public String loadIpayStatus() {
        // The status is kept as the text "true" or "false", not a boolean. An unset value reads as
        // "false".
        cachedPermissionKey = ipayPrefs.getString("IPAY", "false");
        return cachedPermissionKey;
    }

    public void setIpayCustomer(String customer) {
        this.cachedGroupKey = customer;
        editor = ipayPrefs.edit();
        editor.putString("IPAYCUSTOMER", this.cachedGroupKey);
        editor.apply();
    }

    public String loadIpayCustomer() {
        // Reads "0" when no customer has been stored.
        cachedGroupKey = ipayPrefs.getString("IPAYCUSTOMER", "0");
        return cachedGroupKey;
    }

    /**
     * All twelve values first go into the static cached fields, which every instance shares. Each
     * field is then written through its own edit and apply, so the update is not a single change.
     * apply updates memory at once and writes to disk in the background.
     */
    public void saveIpayDetails(String id, String name, String mobile, String addressid, String pincode, String cityid,
                                String stateId, String KycStatus, String KycDocs, String ConsumedLimit, String RemainingLimit, String isVerified) {
        // These fields are static. A later call from any instance overwrites them.
        cachedTeamKey = id;
        cachedDepartmentKey = name;
        cachedCompanyKey = mobile;
        cachedShopKey = addressid;
        cachedStoreKey = pincode;
        cachedOutletKey = cityid;
        cachedCounterKey = stateId;
        cachedTerminalKey = KycStatus;
        cachedMachineKey = KycDocs;
        cachedDriverKey = ConsumedLimit;
        cachedVehicleKey = RemainingLimit;
        cachedRouteIdKey = isVerified;
        editor = ipayPrefs.edit();
        editor.putString("IPAY_ID", this.cachedTeamKey);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_NAME", this.cachedDepartmentKey);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_MOBILE", this.cachedCompanyKey);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_ADDRESS", this.cachedShopKey);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_PINCODE", this.cachedStoreKey);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_CITY", this.cachedOutletKey);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_STATE", this.cachedCounterKey);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_KYCSTATUS", this.cachedTerminalKey);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_KYCDOCS", this.cachedMachineKey);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_CONSUMEDLIMIT", this.cachedDriverKey);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_REMAININGLIMIT", this.cachedVehicleKey);
        editor.apply();
        editor = ipayPrefs.edit();
        editor.putString("IPAY_IS_VERIFIED", this.cachedRouteIdKey);
        editor.apply();
    }

    public void setIpayId(String ipayId) {
        editor = ipayPrefs.edit();
        editor.putString("IPAY_ID", ipayId);
        editor.apply();
    }

    public void setIpayVerified(String ipayId) {
        editor = prefs.edit();
        editor.putString("IPAY_IS_VERIFIED", ipayId);
        editor.apply();
    }

    /**
     * The IPAY detail getters fall back to "0" when unset. The KYC and URL getters fall back to
     * "".
     */
    public String getIpayId() { return ipayPrefs.getString("IPAY_ID", "0"); }
    public String getIpayName2() { return ipayPrefs.getString("IPAY_NAME", "0"); }
    public String getIpayPincode2() { return ipayPrefs.getString("IPAY_PINCODE", "0"); }
    public String getIpayKycStatus() { return ipayPrefs.getString("IPAY_KYCSTATUS", "0"); }
    public String getIpayKycDocs() { return ipayPrefs.getString("IPAY_KYCDOCS", "0"); }
    public String getIpayConsumedLimit() { return ipayPrefs.getString("IPAY_CONSUMEDLIMIT", "0"); }
    public String getIpayRemainingLimit() { return ipayPrefs.getString("IPAY_REMAININGLIMIT", "0"); }
    public String getIpayIsVerified() { return ipayPrefs.getString("IPAY_IS_VERIFIED", "0"); }

    public void saveMplanUrls(String response) {
        try {
            // A null response throws NullPointerException here. The catch below handles it, and
            // nothing is stored. The literal text "null", an empty string and "{}" all return
            // without touching stored values.
            if (response.equals("null")) { return; }
            if (response.equals("")) { return; }
            if (response.equals("{}")) { return; }

            // getString throws JSONException when a key is absent. Each field is applied before
            // the next one is read, so a missing key part way through keeps the fields already
            // written. MPLAN_URL then stays unwritten or keeps its older value.
            JSONObject jsonObject = new JSONObject(response);
            editor = prefs.edit();
            editor.putString("URL_ROFFER", jsonObject.getString("URL_ROFFER"));
            editor.apply();
            editor = prefs.edit();
            editor.putString("URL_SIMPLE", jsonObject.getString("URL_SIMPLE"));
            editor.apply();
            editor = prefs.edit();
            editor.putString("URL_DTHINFO", jsonObject.getString("URL_DTHINFO"));
            editor.apply();
            editor = prefs.edit();
            editor.putString("URL_DTH", jsonObject.getString("URL_DTH"));
            editor.apply();
            editor = prefs.edit();
            editor.putString("URL_DTHCHANNEL", jsonObject.getString("URL_DTHCHANNEL"));
            editor.apply();
            editor = prefs.edit();
            // The raw response is written only after all five URLs were read. A new MPLAN_URL
            // value therefore means this whole response parsed.
            editor.putString("MPLAN_URL", response);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUrlRoffer() { return prefs.getString("URL_ROFFER", ""); }

    public String getUrlSimple() { return prefs.getString("URL_SIMPLE", ""); }

    public String getUrlDthInfo() { return prefs.getString("URL_DTHINFO", ""); }

    public String getUrlDth() { return prefs.getString("URL_DTH", ""); }

    public String getMplanUrl() { return prefs.getString("MPLAN_URL", ""); }

    /**
     * The circle must be set here before isMplanComplete can return true, because saveMplanUrls
     * does not write it.
     */
    public void setMplanCircle(String cicle) {
        editor = prefs.edit();
        editor.putString("MPLAN_CIRCLE", cicle);
        editor.apply();
    }

    public String getMplanCircle() { return prefs.getString("MPLAN_CIRCLE", ""); }

    /**
     * The operator is also required by isMplanComplete and is only written here.
     */
    public void setMplanOp(String op) {
        editor = prefs.edit();
        editor.putString("MPLAN_OP", op);
        editor.apply();
    }

    public String getMplanOp() { return prefs.getString("MPLAN_OP", ""); }

    /**
     * The DTH operator is the last of the three values isMplanComplete needs beyond the parsed
     * URLs.
     */
    public void setMplanDthOp(String op) {
        editor = prefs.edit();
        editor.putString("MPLAN_DTH_OP", op);
        editor.apply();
    }

    public String getMplanDthOp() { return prefs.getString("MPLAN_DTH_OP", ""); }

    /**
     * True only when the five URLs and the raw MPLAN response from saveMplanUrls are set. The
     * circle, the operator and the DTH operator must also be set; each of those is saved by its
     * own setter.
     */
    public boolean isMplanComplete() {
        try {
            if (prefs.getString("URL_ROFFER", "").equals("")) { return false; }
            if (prefs.getString("URL_SIMPLE", "").equals("")) { return false; }
            if (prefs.getString("URL_DTHINFO", "").equals("")) { return false; }
            if (prefs.getString("URL_DTH", "").equals("")) { return false; }
            if (prefs.getString("URL_DTHCHANNEL", "").equals("")) { return false; }
            if (prefs.getString("MPLAN_URL", "").equals("")) { return false; }
            if (prefs.getString("MPLAN_CIRCLE", "").equals("")) { return false; }
            if (prefs.getString("MPLAN_OP", "").equals("")) { return false; }
            if (prefs.getString("MPLAN_DTH_OP", "").equals("")) { return false; }

            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    public void setFirstTime(boolean firstTime) {
        editor = prefs.edit();
        editor.putBoolean("firsttime", firstTime);
        editor.apply();

        // Logs only when Constants.isFirstLaunch is set. The stored flag is written either way.
        if (Constants.isFirstLaunch) {
            Log.d(logTag, "User modified!");
        }
    }

    /**
     * The default is true, so a fresh install with no stored flag counts as a first launch.
     */
    public boolean isFirstTime() { return prefs.getBoolean("firsttime", true); }

    public void setChangeLanguage(String language) {
        editor = prefs.edit();
        editor.putString("change_language", language);
        editor.apply();
    }

    public String getChangeLanguage() { return prefs.getString("change_language", "en"); }

    public void applyLocale(Context context) {
        try {
            // Reads the same key as getChangeLanguage, with the same "en" default. The Locale is
            // built from the stored code alone, so "hi" gives Locale("hi") with no country.
            Locale myLocale = new Locale(prefs.getString("change_language", "en"));
            // Sets the JVM default as well as the resources, so Locale-dependent formatting
            // elsewhere follows the chosen language.
            Locale.setDefault(myLocale);
            Configuration configuration = new Configuration();
            configuration.locale = myLocale;
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getKycAadhaarNumber() { return prefs.getString(kycAadhaarNumberKey, ""); }

    public String getKycPanCard() { return prefs.getString(kycPanCardKey, ""); }

    public String getKycGstin() { return prefs.getString(kycGstinKey, ""); }

    public String getKycStatus() { return prefs.getString(kycStatusKey, ""); }

    public String getKycRemark() { return prefs.getString(kycRemarkKey, ""); }

    public String getKycAadhaarFrontPath() { return prefs.getString(kycAadhaarFrontPathKey, ""); }

    public String getKycProfilePicturePath() { return prefs.getString(kycProfilePicturePathKey, ""); }

    public String getKycShopPicturePath() { return prefs.getString(kycShopPicturePathKey, ""); }

    public void saveClareDetails(String response) {
        try {
            if (response.equals("null")) { return; }
            if (response.equals("")) { return; }
            if (response.equals("{}")) { return; }

            // Same pattern as saveMplanUrls. A JSONException on a later key leaves the earlier
            // Clare keys stored. The raw response under CLARE is only replaced when every key
            // parsed.
            JSONObject jsonObject = new JSONObject(response);

            editor = prefs.edit();
            // The JSON field names are the same strings as the preference keys. Renaming a key
            // constant changes both what is read from the response and where it is stored.
            editor.putString(clareWsKey, jsonObject.getString(clareWsKey));
            editor.apply();

            editor = prefs.edit();
            editor.putString(clareBalanceUrlKey, jsonObject.getString(clareBalanceUrlKey));
            editor.apply();

            editor = prefs.edit();
            editor.putString(clareAddBenUrlKey, jsonObject.getString(clareAddBenUrlKey));
            editor.apply();

            editor = prefs.edit();
            editor.putString(clareGetBenUrlKey, jsonObject.getString(clareGetBenUrlKey));
            editor.apply();

            editor = prefs.edit();
            editor.putString(clareGetTransactionUrlKey, jsonObject.getString(clareGetTransactionUrlKey));
            editor.apply();

            editor = prefs.edit();
            editor.putString(clareDeleteBenUrlKey, jsonObject.getString(clareDeleteBenUrlKey));
            editor.apply();

            editor = prefs.edit();
            editor.putString(clareInitiateImpsUrlKey, jsonObject.getString(clareInitiateImpsUrlKey));
            editor.apply();

            editor = prefs.edit();
            editor.putString(paramClareTransfererKey, jsonObject.getString(paramClareTransfererKey));
            editor.apply();

            editor = prefs.edit();
            editor.putString(paramClareBidKey, jsonObject.getString(paramClareBidKey));
            editor.apply();

            editor = prefs.edit();
            editor.putString(paramClareBeneMobileKey, jsonObject.getString(paramClareBeneMobileKey));
            editor.apply();

            editor = prefs.edit();
            editor.putString(paramClareAcNameKey, jsonObject.getString(paramClareAcNameKey));
            editor.apply();

            editor = prefs.edit();
            editor.putString(paramClareAcNoKey, jsonObject.getString(paramClareAcNoKey));
            editor.apply();

            editor = prefs.edit();
            editor.putString(paramClareTypeKey, jsonObject.getString(paramClareTypeKey));
            editor.apply();

            editor = prefs.edit();
            editor.putString(paramClareIfscKey, jsonObject.getString(paramClareIfscKey));
            editor.apply();

            editor = prefs.edit();
            editor.putString(clareKey, response);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("SETCLARE");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public String getClareWs() { return prefs.getString(clareWsKey, ""); }

    public String getClareAddBenUrl() { return prefs.getString(clareAddBenUrlKey, ""); }

    public String getClareGetBenUrl() { return prefs.getString(clareGetBenUrlKey, ""); }

    public String getClareGetTransactionUrl() { return prefs.getString(clareGetTransactionUrlKey, ""); }

    public String getClareDeleteBenUrl() { return prefs.getString(clareDeleteBenUrlKey, ""); }

    public String getClareInitiateImpsUrl() { return prefs.getString(clareInitiateImpsUrlKey, ""); }

    public String getParamClareTransferer() { return prefs.getString(paramClareTransfererKey, ""); }

    public String getParamClareBid() { return prefs.getString(paramClareBidKey, ""); }

    public String getParamClareBeneMobile() { return prefs.getString(paramClareBeneMobileKey, ""); }

    public String getParamClareAcName() { return prefs.getString(paramClareAcNameKey, ""); }

    public String getParamClareAcNo() { return prefs.getString(paramClareAcNoKey, ""); }

    public String getParamClareType() { return prefs.getString(paramClareTypeKey, ""); }

    public String getParamClareIfsc() { return prefs.getString(paramClareIfscKey, ""); }

    /**
     * Mirrors saveClareDetails. All fourteen parsed keys plus the raw CLARE response must be
     * non-empty. Any exception while reading counts as not complete.
     */
    public boolean isClareRegistrationComplete() {
        try {
            if (prefs.getString(clareWsKey, "").equals("")) { return false; }
            if (prefs.getString(clareBalanceUrlKey, "").equals("")) { return false; }
            if (prefs.getString(clareAddBenUrlKey, "").equals("")) { return false; }
            if (prefs.getString(clareGetBenUrlKey, "").equals("")) { return false; }
            if (prefs.getString(clareGetTransactionUrlKey, "").equals("")) { return false; }
            if (prefs.getString(clareDeleteBenUrlKey, "").equals("")) { return false; }
            if (prefs.getString(clareInitiateImpsUrlKey, "").equals("")) { return false; }
            if (prefs.getString(paramClareTransfererKey, "").equals("")) { return false; }
            if (prefs.getString(paramClareBidKey, "").equals("")) { return false; }
            if (prefs.getString(paramClareBeneMobileKey, "").equals("")) { return false; }
            if (prefs.getString(paramClareAcNameKey, "").equals("")) { return false; }
            if (prefs.getString(paramClareAcNoKey, "").equals("")) { return false; }
            if (prefs.getString(paramClareTypeKey, "").equals("")) { return false; }
            if (prefs.getString(paramClareIfscKey, "").equals("")) { return false; }
            if (prefs.getString(clareKey, "").equals("")) { return false; }

            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    public void setQr(String qr) {
        editor = prefs.edit();
        editor.putString("QR", qr);
        editor.apply();
    }

    public String getQr() { return prefs.getString("QR", ""); }

    public void setOp(String op) {
        editor = prefs.edit();
        editor.putString("OP", op);
        editor.apply();
    }

    /**
     * Amounts are stored as strings. An unset minimum reads "100" and an unset maximum reads
     * "2000".
     */
    public String getPgMinAmount() { return prefs.getString("pgminamt", "100"); }

    public String getPgMaxAmount() { return prefs.getString("pgmaxamt", "2000"); }

    /**
     * Feature switches are stored as the text "true" or "false" and default to "false" when unset.
     */
    public String getEnablePgMain() { return prefs.getString("ENABLEPGMAIN", "false"); }

    public String getEnablePgDmr() { return prefs.getString("ENABLEPGDMR", "false"); }

    public String getEnableAepsSettlement() { return prefs.getString("ENABLEAEPSSETTLEMENT", "false"); }

    /**
     * The balance and its display string are applied separately, so each key is its own write.
     */
    public void saveStBalance(String Balance, String BalStr) {
        editor = prefs.edit();
        editor.putString("ST_BAL", Balance);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ST_BAL_STR", BalStr);
        editor.apply();
    }

    public String getStBalStr() { return prefs.getString("ST_BAL_STR", ""); }

    public String getKey2() { return prefs.getString("key", "0"); }

    public String getKeyDmr() { return prefs.getString("keydmr", "0"); }

    /**
     * Reads "0" when the flag has never been stored.
     */
    public String getNativeFlag() { return prefs.getString("NATIVE", "0"); }

    public String getScanToPay() { return prefs.getString("SCANTOPAY", "0"); }

    /**
     * The token is stored before parseProviders runs, so the stored value is already in place when
     * the same value is parsed.
     */
    public void setAuthToken(String val) {
        editor = prefs.edit();
        editor.putString(authToken, val);
        editor.apply();
        parseProviders(val);
    }

    public String getAuthToken() { return prefs.getString(authToken, ""); }
}
