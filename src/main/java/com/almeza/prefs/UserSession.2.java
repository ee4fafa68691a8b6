package com.almeza.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import com.google.gson.Gson;
import com.almeza.config.Constants;
import com.almeza.model2.OptionItem;
import java.util.List;

/**
 * Stores the user's session data in shared preferences.
 */

public class UserSession {
    private static String cachedProfileKey;


    private static String userLogin;
    private static String userName;
    private static String cachedBalanceKey;
    private static String apiToken;
    private static String logTag = UserSession.class.getSimpleName();
    private static String cachedTransferKey;
    private static String userBalance;
    private static String cachedHistoryKey;
    private static String cachedBankKey;
    private static String userEmail;
    private static String cachedPaymentKey;
    private static String cachedReportKey;
    private static String cachedUserRegister;
    private static String outlet;
    private static String pincode;
    private static String address;
    private static String cachedReceiptKey;
    private static String role;
    private static String add;
    private static String reverse;
    private static String cachedCashbackKey;
    private static String amountKey;
    private static String aadhaarVerified;
    Context context;
    private static String kycEnabledFlag = "true";
    private static String kycStatusFlag = "true";
    private static String dthEnabled = "true";
    private static String datacard = "true";
    private static String electricity = "true";
    private static String gas = "true";
    private static String insuranceEnabled = "true";
    private static String dmrHistoryEnabled = "true";
    private static String callEnabled = "true";
    private static String busBookingEnabled = "true";
    private static String complaintsEnabled = "true";
    private static String changesEnabled = "true";
    private static String aepsEnabled = "true";
    private static String bankSitesEnabled = "true";
    private static String changeSettingEnabled = "true";
    private static String feedbackEnabled = "true";
    private static String kycRegionFlag = "true";
    private static String cachedSessionKey;
    private static String cachedTokenKey;
    private static String cachedConfigKey;
    private static String createEnabled = "true";

    private static String cachedStampKey;
    private static String cachedStateKey;

    private static String kycDisputeFlag = "true";


    private static String aadhaarAndPanValidation;

    private static String appNotices;
    private static String cachedPermissionKey;

    private static String aadhaarFilePath;
    private static String panCardFilePath;

    private static String image;
    private static String amount;
    private static String time;
    private static String cachedMessageKey;
    private static String cachedBackupKey;
    private static String cachedImportKey;

    private static String cachedPathKey;

    private static String cachedStopKey;
    private static String cachedTripKey;

    private static String cachedAlertKey;


    private static String aadhaarCopyKey;

    private static String cachedRetryKey;

    private static String aadhaarNumber;
    private static String panCard;
    private static String gstin;
    private static String cachedSearchKey;
    private static String cachedRecentKey;
    private static String cachedFavoriteKey;
    private static String cachedPinnedKey;

    private static String cachedPortKey;
    private static String cachedEndpointKey;
    private static String cachedUrlKey;

    private static String cachedSecretKey;
    private static String cachedApiKey;
    private static String cachedCipherKey;
    private static String cachedSaltKey;

    private static String cachedHashKey;
    private static String cachedNonceKey;

    private static String allowMember;
    private static String allowVendor;
    private static String allowDealer;
    private static String allowMDealer;
    private static String allowSDealer;

    private static String cachedDistributorKey;
    private static String cachedRetailerKey;
    private static String cachedAgentKey;

    private static String cachedRoleKey;

    private static String cachedStatsKey;
    private static String cachedDeviceIdKey;
    private static String cachedOwnerKey;

    private static String cachedSummaryKey;
    private static String cachedRuleKey;
    private static String cachedDailyKey;
    private static String cachedMonthlyKey;
    private static String cachedWeeklyKey;

    private static String defaultCountTwo = "0";
    private static String aepsSettlementEnabled = "false";
    private static String apiKey = "0";
    private static String defaultFlagOne = "false";
    private static String defaultFlagTwo = "false";
    private static String defaultFlagThree = "false";
    private static String defaultMinAmount = "100";
    private static String defaultMaxAmount = "2000";
    private static String defaultCountThree = "0";
    private static String defaultCountFour = "0";
    private static String defaultCountFive = "0";
    private static String defaultCountSix = "0";

    private static String aadhaarNumberAltKey;
    private static String aadhaarFrontKey;

    private static String kycEnableKey = "KYC_ENABLEKYC";
    private static String kycStatusKey = "KYC_KYCSTATUS";
    private static String kycRemarkKey = "KYC_KYCREMARK";
    private static String kycAadhaarNumberKey = "KYC_AADHAARNUMBER";
    private static String kycPanCardKey = "KYC_PANCARD";
    private static String kycGstinKey = "KYC_GSTIN";
    private static String kycAadhaarFrontPathKey = "KYC_AADHAARFILEPATHFRONT";
    private static String aadhaarFileBackKey = "KYC_AADHAARFILEPATHBACK";
    private static String kycPanCardFilePathKey = "KYC_PANCARDFILEPATH";
    private static String kycProfilePicturePathKey = "YC_PROFILEPICTUREPATH";
    private static String kycShopPicturePathKey = "KYC_SHOPPICTUREPATH";

    private static String dmrUserBalance;

    SharedPreferences loginPrefs;
    SharedPreferences apiTokenPrefs;
    SharedPreferences devicePrefs;
    SharedPreferences customerPrefs;
    SharedPreferences balancePrefs2;
    SharedPreferences auxHPrefs;


    SharedPreferences prefs;
    SharedPreferences imagePrefs2;
    SharedPreferences languagePrefs;
    SharedPreferences defaultPrefs;
    SharedPreferences dthPrefs;
    SharedPreferences sessionPrefs;
    SharedPreferences appPrefs;
    SharedPreferences imgPrefs;
    SharedPreferences aadhaarFilePrefs;

    SharedPreferences.Editor editor;

    public void saveUserSession(Context context, String userLogin, String userName, String userPass, String userBalance, String lastLogin,
                                String lastActivity, String userEmail, String lastLoginIp, String successTime, String apiToken, String languages,
                                String first, String last, String prepaid, String postpaid, String dth, String datacard, String electricity,
                                String gas, String insurance, String impsEnabled, String dthConnection, String busBooking, String dbo, String role,
                                String provider, String mobileNumber, String amount, String time, String rechargeStatus, String add, String reverse,
                                String pay, String request, String image, String img, String impsTwo, String separateDmrBalance,
                                String dmrUserBalance, String icon, String show, String members, String aadhaarNumber, String panCard,
                                String gstin, String isAadhaarVerified, String isPancardVerified, String isGstinVerified, String aadhaarFilePath,
                                String panCardFilePath, String aadhaarAndPanValidation, String panCardValidation, String totalSuccess,
                                String totalFailed, String totalPending, String totalRefund, String masterDistPackage, String distributorPackage,
                                String retailerPackage, String memberPackage, String rbl, String impsEko, String allowMember, String allowVendor,
                                String allowDealer, String allowMDealer, String allowSDealer, String saleTarget, String totalSales,
                                String remainingTarget, String enableCredit, String ipay, String utilities, String microAtm, String aeps,
                                String hotel, String flight, String landline, String waterBill, String outlet, String kycAadhaarNumber,
                                String kycPanCard, String kycGstin, String kycAadhaarFront, String kycAadhaarBack, String kycPanCardFile,
                                String kycProfilePicture, String kycShopPicture, String kycEnable, String kycStatus, String kycRemark,
                                String queRech, String queRechC, String pincode, String address, String pgMinAmount, String pgMaxAmount,
                                String enablePg, String aepsSettlement, String paymentKey, String keyDmr, String enablePgMain,
                                String enablePgDmr, String nativeUpi, String scanToPay, String enableUpiIntent, String upiNativeApi) {

        this.context = context;
        UserSession.userLogin = userLogin;
        UserSession.userName = userName;
        UserSession.cachedTransferKey = userPass;
        UserSession.userBalance = userBalance;
        UserSession.dmrUserBalance = dmrUserBalance;
        UserSession.cachedHistoryKey = lastLogin;
        UserSession.cachedBankKey = lastActivity;
        UserSession.userEmail = userEmail;
        UserSession.cachedPaymentKey = lastLoginIp;
        UserSession.cachedReportKey = successTime;
        UserSession.apiToken = apiToken;
        UserSession.cachedConfigKey = first;
        UserSession.outlet = outlet;
        UserSession.pincode = pincode;
        UserSession.address = address;


        if (last.equals("null")) {
            UserSession.cachedTokenKey = "";
        } else {
            UserSession.cachedTokenKey = last;
        }
        if (dbo.equals("null")) {
            UserSession.cachedReceiptKey = "";
        } else {
            UserSession.cachedReceiptKey = dbo;
        }

        UserSession.role = role;
        UserSession.add = add;
        UserSession.reverse = reverse;
        UserSession.cachedCashbackKey = pay;
        UserSession.amountKey = request;
        UserSession.kycEnabledFlag = prepaid;
        UserSession.kycStatusFlag = postpaid;
        UserSession.dthEnabled = dth;
        UserSession.datacard = datacard;
        UserSession.electricity = electricity;
        UserSession.gas = gas;
        // the IMPS, RBL and IMPS_EKO flags are always stored as disabled
        UserSession.dmrHistoryEnabled = "false";
        UserSession.insuranceEnabled = insurance;
        UserSession.callEnabled = dthConnection;
        UserSession.busBookingEnabled = busBooking;
        UserSession.complaintsEnabled = utilities;
        UserSession.changesEnabled = microAtm;
        UserSession.aepsEnabled = aeps;
        UserSession.bankSitesEnabled = hotel;
        UserSession.changeSettingEnabled = flight;
        UserSession.feedbackEnabled = landline;
        UserSession.kycRegionFlag = waterBill;
        UserSession.cachedFavoriteKey = kycEnable;
        UserSession.cachedPinnedKey = kycStatus;
        UserSession.cachedAlertKey = kycRemark;
        UserSession.cachedRuleKey = kycAadhaarNumber;
        UserSession.aadhaarNumberAltKey = kycPanCard;
        UserSession.aadhaarFrontKey = kycGstin;
        UserSession.cachedStatsKey = kycAadhaarFront;
        UserSession.cachedSummaryKey = kycAadhaarBack;
        UserSession.cachedDailyKey = kycPanCardFile;
        UserSession.cachedMonthlyKey = kycProfilePicture;
        UserSession.cachedWeeklyKey = kycShopPicture;
        UserSession.createEnabled = impsTwo;
        UserSession.cachedStampKey = "false";
        UserSession.cachedStateKey = "false";
        UserSession.cachedPermissionKey = ipay;
        UserSession.kycDisputeFlag = separateDmrBalance;
        UserSession.cachedPathKey = show;
        UserSession.cachedImportKey = provider;
        UserSession.cachedBackupKey = mobileNumber;
        UserSession.amount = amount;
        UserSession.time = time;
        UserSession.cachedMessageKey = rechargeStatus;
        UserSession.cachedStopKey = queRech;
        UserSession.cachedTripKey = queRechC;
        UserSession.image = image;
        UserSession.cachedSessionKey = img;
        UserSession.aadhaarCopyKey = icon;
        UserSession.cachedRetryKey = members;
        UserSession.aadhaarNumber = aadhaarNumber;
        UserSession.panCard = panCard;
        UserSession.gstin = gstin;
        UserSession.aadhaarVerified = isAadhaarVerified;
        UserSession.cachedSearchKey = isPancardVerified;
        UserSession.cachedRecentKey = isGstinVerified;
        UserSession.aadhaarFilePath = aadhaarFilePath;
        UserSession.panCardFilePath = panCardFilePath;
        UserSession.aadhaarAndPanValidation = aadhaarAndPanValidation;
        UserSession.cachedPortKey = panCardValidation;
        UserSession.cachedUrlKey = totalSuccess;
        UserSession.cachedEndpointKey = totalFailed;
        UserSession.cachedApiKey = totalPending;
        UserSession.cachedSecretKey = totalRefund;
        UserSession.cachedRoleKey = enableCredit;
        UserSession.cachedCipherKey = masterDistPackage;
        UserSession.cachedSaltKey = distributorPackage;
        UserSession.cachedHashKey = retailerPackage;
        UserSession.cachedNonceKey = memberPackage;
        UserSession.allowMember = allowMember;
        UserSession.allowVendor = allowVendor;
        UserSession.allowDealer = allowDealer;
        UserSession.allowMDealer = allowMDealer;
        UserSession.allowSDealer = allowSDealer;
        UserSession.cachedDistributorKey = saleTarget;
        UserSession.cachedRetailerKey = totalSales;
        UserSession.cachedAgentKey = remainingTarget;
        UserSession.defaultFlagOne = enablePg;
        UserSession.defaultMinAmount = pgMinAmount;
        UserSession.defaultMaxAmount = pgMaxAmount;
        UserSession.defaultFlagTwo = enablePgMain;
        UserSession.defaultFlagThree = enablePgDmr;
        UserSession.aepsSettlementEnabled = aepsSettlement;
        UserSession.apiKey = paymentKey;
        UserSession.defaultCountTwo = keyDmr;
        UserSession.defaultCountThree = nativeUpi;
        UserSession.defaultCountFour = enableUpiIntent;
        UserSession.defaultCountFive = scanToPay;
        UserSession.defaultCountSix = upiNativeApi;

        editor = prefs.edit();
        editor.putString("UPINATIVEAPI", defaultCountSix);
        editor.apply();
        editor = prefs.edit();
        editor.putString("NATIVE", defaultCountThree);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ENABLERAZORPAYUPIINTENT", defaultCountFour);
        editor.apply();
        editor = prefs.edit();
        editor.putString("SCANTOPAY", defaultCountFive);
        editor.apply();
        editor = prefs.edit();
        editor.putString("key", apiKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("keydmr", defaultCountTwo);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ENABLEAEPSSETTLEMENT", aepsSettlementEnabled);
        editor.apply();
        editor = prefs.edit();
        editor.putString("pgminamt", defaultMinAmount);
        editor.apply();
        editor = prefs.edit();
        editor.putString("pgmaxamt", defaultMaxAmount);
        editor.apply();
        editor = prefs.edit();
        editor.putString("enablepg", defaultFlagOne);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ENABLEPGMAIN", defaultFlagTwo);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ENABLEPGDMR", defaultFlagThree);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ENABLECREDIT", cachedRoleKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("SALETARGET", cachedDistributorKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("TOTALSALES", cachedRetailerKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("REMAININGTARGET", cachedAgentKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ALLOWMEMBER", allowMember);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ALLOWVENDOR", allowVendor);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ALLOWDEALER", allowDealer);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ALLOWMDEALER", allowMDealer);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ALLOWSDEALER", allowSDealer);
        editor.apply();
        editor = prefs.edit();
        editor.putString("DOWNLINE_MASTERDISTPACKAGE", cachedCipherKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("DOWNLINE_DISTRIBUTORPACKAGE", cachedSaltKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("DOWNLINE_RETAILERPACKAGE", cachedHashKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("DOWNLINE_MEMBERPACKAGE", cachedNonceKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("totalsuccess", cachedUrlKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("totalfailed", cachedEndpointKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("totalpending", cachedApiKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("totalrefund", cachedSecretKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("AADHAARANDPANVALIDATION", aadhaarAndPanValidation);
        editor.apply();
        editor = prefs.edit();
        editor.putString("PANCARDVALIDATION", cachedPortKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("AADHAARFILEPATH", aadhaarFilePath);
        editor.apply();
        editor = prefs.edit();
        editor.putString("PANCARDFILEPATH", panCardFilePath);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ISAADHARVERIFIED", aadhaarVerified);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ISPANCARDVERIFIED", cachedSearchKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ISGSTINVERIFIED", cachedRecentKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("AADHAAR_NUMBER", aadhaarNumber);
        editor.apply();
        editor = prefs.edit();
        editor.putString("PANCARD", panCard);
        editor.apply();
        editor = prefs.edit();
        editor.putString("GSTIN", gstin);
        editor.apply();
        editor = prefs.edit();
        editor.putString("SHOW", cachedPathKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("MEMBERS", cachedRetryKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ICON", aadhaarCopyKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("IMAGE", image);
        editor.apply();
        editor = prefs.edit();
        editor.putString("IMG", cachedSessionKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("USER_LOGIN", userLogin);
        editor.apply();
        editor = prefs.edit();
        editor.putString("USER_NAME", userName);
        editor.apply();
        editor = prefs.edit();
        editor.putString("USER_PASS", cachedTransferKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("USER_BALANCE", userBalance);
        editor.apply();
        editor = prefs.edit();
        editor.putString("USER_LAST_LOGIN", cachedHistoryKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("USER_LAST_ACTIVITY", cachedBankKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("USER_EMAIL", userEmail);
        editor.apply();
        editor = prefs.edit();
        editor.putString("USER_LAST_LOGIN", cachedPaymentKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("USER_LAST_ACTIVITY", cachedReportKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("USER_API_TOKEN", apiToken);
        editor.apply();
        editor = prefs.edit();
        editor.putString("FIRST", cachedConfigKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("LAST", cachedTokenKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("OUTLET", outlet);
        editor.apply();
        editor = prefs.edit();
        editor.putString("PINCODE", pincode);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ADDRESS", address);
        editor.apply();
        editor = prefs.edit();
        editor.putString("DBO", cachedReceiptKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ROLE", role);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ADD", add);
        editor.apply();
        editor = prefs.edit();
        editor.putString("PAY", cachedCashbackKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("REQUEST", amountKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("Reverse", reverse);
        editor.apply();
        editor = prefs.edit();
        editor.putString("PREPAID", kycEnabledFlag);
        editor.apply();
        editor = prefs.edit();
        editor.putString("POSTPAID", kycStatusFlag);
        editor.apply();
        editor = prefs.edit();
        editor.putString("DTH", dthEnabled);
        editor.apply();
        editor = prefs.edit();
        editor.putString("DATACARD", datacard);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ELECTRICITY", electricity);
        editor.apply();
        editor = prefs.edit();
        editor.putString("GAS", gas);
        editor.apply();
        editor = prefs.edit();
        editor.putString("INSURENCE", insuranceEnabled);
        editor.apply();
        editor = prefs.edit();
        editor.putString("IMPS", dmrHistoryEnabled);
        editor.apply();
        editor = prefs.edit();
        editor.putString("IMPS_TWO", createEnabled);
        editor.apply();
        editor = prefs.edit();
        editor.putString("RBL", cachedStampKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("IMPS_EKO", cachedStateKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("DMRUSER_BALANCE", dmrUserBalance);
        editor.apply();
        editor = prefs.edit();
        editor.putString("IPAY", cachedPermissionKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("SEPARATEDMRBALANCE", kycDisputeFlag);
        editor.apply();
        editor = prefs.edit();
        editor.putString("DTHCONNECTION", callEnabled);
        editor.apply();
        editor = prefs.edit();
        editor.putString("BUSBOOKING", busBookingEnabled);
        editor.apply();
        editor = prefs.edit();
        editor.putString("UTILITIES", complaintsEnabled);
        editor.apply();
        editor = prefs.edit();
        editor.putString("MICROATM", changesEnabled);
        editor.apply();
        editor = prefs.edit();
        editor.putString("AEPS", aepsEnabled);
        editor.apply();
        editor = prefs.edit();
        editor.putString("HOTEL", bankSitesEnabled);
        editor.apply();
        editor = prefs.edit();
        editor.putString("FLIGHT", changeSettingEnabled);
        editor.apply();
        editor = prefs.edit();
        editor.putString("LANDLINE", feedbackEnabled);
        editor.apply();
        editor = prefs.edit();
        editor.putString("WATERBILL", kycRegionFlag);
        editor.apply();
        editor = prefs.edit();
        editor.putString("PROVIDER", cachedImportKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("MOBILENUMBER", cachedBackupKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("AMOUNT", amount);
        editor.apply();
        editor = prefs.edit();
        editor.putString("TIME", time);
        editor.apply();
        editor = prefs.edit();
        editor.putString("RECHARGESTATUS", cachedMessageKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString(kycEnableKey, cachedFavoriteKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString(kycStatusKey, cachedPinnedKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString(kycRemarkKey, cachedAlertKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString(kycAadhaarNumberKey, cachedRuleKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString(kycPanCardKey, aadhaarNumberAltKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString(kycGstinKey, aadhaarFrontKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString(kycAadhaarFrontPathKey, cachedStatsKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString(aadhaarFileBackKey, cachedSummaryKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString(kycPanCardFilePathKey, cachedDailyKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString(kycProfilePicturePathKey, cachedMonthlyKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString(kycShopPicturePathKey, cachedWeeklyKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("QUE_RECH", cachedStopKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("QUE_RECH_C", cachedTripKey);
        editor.apply();
        if (Constants.isFirstLaunch) {
            Log.d(logTag, "User modified!");
        }
    }

    public void saveUserNotices(List<OptionItem> notices) {
        editor = dthPrefs.edit();
        Gson gson = new Gson();
        UserSession.appNotices = gson.toJson(notices);
        editor.putString("USER_APP_NOTICE", UserSession.appNotices);
        editor.apply();
        if (Constants.isFirstLaunch) {
            Log.d(logTag, "User Notices session modified!");
        }
    }

    public void saveLoginSession(String userLogin, String apiToken, String deviceid) {
        UserSession.userLogin = userLogin;
        UserSession.apiToken = apiToken;
        UserSession.cachedBalanceKey = deviceid;

        editor = loginPrefs.edit();
        editor.putString("USER_LOGIN", UserSession.userLogin);
        editor.apply();

        editor = apiTokenPrefs.edit();
        editor.putString("USER_API_TOKEN", UserSession.apiToken);
        editor.apply();

        editor = devicePrefs.edit();
        editor.putString("DEVICEID", UserSession.cachedBalanceKey);
        editor.apply();

        if (Constants.isFirstLaunch) {
            Log.d(logTag, "User login otp session modified!");
        }
    }

    public void setId(String id) {
        editor = prefs.edit();
        editor.putString("ID", id);
        editor.apply();
        if (Constants.isFirstLaunch) {
            Log.d(logTag, "Id modified!");
        }
    }

    public String getId() {
        this.cachedProfileKey = prefs.getString("ID", "");
        return UserSession.cachedProfileKey;

    }

    public void setDeviceId(String deviceid) {
        UserSession.cachedBalanceKey = deviceid;
        editor = devicePrefs.edit();
        editor.putString("DEVICEID", UserSession.cachedBalanceKey);
        editor.apply();
        if (Constants.isFirstLaunch) {
            Log.d(logTag, "User Device Id modified!");
        }
    }

    public String getDeviceId() {
        this.cachedBalanceKey = devicePrefs.getString("DEVICEID", "0");

        return UserSession.cachedBalanceKey;
    }

    public void setCustomer(String customer) {

        UserSession.cachedDeviceIdKey = customer;
        editor = customerPrefs.edit();
        editor.putString("CUSTOMER", UserSession.cachedDeviceIdKey);
        editor.apply();
    }

    public String getCustomer() {
        this.cachedDeviceIdKey = customerPrefs.getString("CUSTOMER", "1234567890");
        return UserSession.cachedDeviceIdKey;
    }


    public void setVersion( String version) {
        UserSession.cachedOwnerKey = version;
        editor = sessionPrefs.edit();
        editor.putString("VER", UserSession.cachedOwnerKey);
        editor.apply();
    }

    public String getVersion() {
        cachedOwnerKey = sessionPrefs
                .getString("VER", "4.5");

        return UserSession.cachedOwnerKey;
    }

    public void setRegistration(String reg) {
        UserSession.cachedProfileKey = reg;
        editor = appPrefs.edit();
        editor.putString("REG", UserSession.cachedProfileKey);
        editor.apply();
    }

    public String getRegistration() {
        this.cachedProfileKey = appPrefs.getString("REG", "");
        return UserSession.cachedProfileKey;
    }

    public void setUserBalance(String balance) {
        if (balance != null && !balance.equals("null")) {
            UserSession.userBalance = balance;
            editor = balancePrefs2.edit();
            editor.putString("USER_BALANCE", UserSession.userBalance);
            editor.apply();

            if (Constants.isFirstLaunch) {
                Log.d(logTag, "User Balance update modified!");
            }
        }
    }

    public void setDeviceLocation(String location) {
        UserSession.cachedUserRegister = location;
        editor = auxHPrefs.edit();

        editor.putString("DEVICELOC", UserSession.cachedUserRegister);
        editor.apply();
        if (Constants.isFirstLaunch) {
            Log.d(logTag, "User location modified!");
        }
    }

    public String getDeviceLocation() {

        cachedUserRegister = auxHPrefs
                .getString("DEVICELOC", "");

        return UserSession.cachedUserRegister;
    }

    public String getShow() {
        cachedPathKey = languagePrefs
                .getString("SHOW", "true");
        return UserSession.cachedPathKey;
    }

    public String getIcon() {
        aadhaarCopyKey = defaultPrefs.getString("ICON", "NO");

        return UserSession.aadhaarCopyKey;
    }


}
