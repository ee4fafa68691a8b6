/*
 * Stores session values, true/false feature flags, KYC details and several groups of configuration
 * keys in the app's default SharedPreferences, mirroring many of them in static fields shared by
 * all instances. Almost every value is written with its own edit() and apply(). The methods that
 * copy fields out of a JSON string into preferences write the raw string last, and each matching
 * has... or is...Complete method returns true only when every key it lists, that raw entry
 * included, is non-empty. Getters read the same preferences and often overwrite a static with what
 * they read. The constructor must run first, because it assigns every preference handle.
 */
package com.almeza.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.Log;
import com.almeza.config.Constants;
import com.almeza.model2.ConfirmationDetails;
import com.almeza.model2.ErrorDetails;
import com.almeza.model2.IdNamePair;
import com.almeza.model2.LoginDetails;
import com.almeza.model2.OptionItem;
import com.almeza.model2.PaymentDetails;
import com.almeza.model2.ProfileDetails;
import com.almeza.model2.ReceiptDetails;
import com.almeza.model2.RechargeDetail;
import com.almeza.model2.RefundDetails;
import com.almeza.model2.SessionDetails;
import com.almeza.model2.StatusDetails;
import com.almeza.model2.ValidationDetails;
import com.almeza.utils.AppData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserSession {

    /**
     * Every static here belongs to the class, not to an instance. A setter or getter on any
     * UserSession overwrites it, so it holds the last value that any instance read or wrote. The
     * stored copy lives in preferences, and a static can differ from it until the getter that
     * refreshes that static runs again.
     */
    private static String incomeDate;
    private static String userName;
    private static String userEmail;
    private static String userPhone;
    private static String userLogin;
    private static String sessionId;
    private static String access;
    private static String slabId;
    private static String productConfirmation;
    private static String reverse;
    private static String reverseTime;
    private static String userBalance;
    private static String userBank;
    private static String userCommission;
    private static String rechargeMessage;
    private static String apiToken;
    private static String dmrUserBalance;
    private static String ogCashTotal;
    private static String auth;
    private static String merchantAuth;
    private static String register;
    private static String backPath;
    private static String back;
    private static String image;
    private static String outlet;
    private static String uid;
    private static String role;
    private static String allowMember;
    private static String allowVendor;
    private static String allowDealer;
    private static String allowMDealer;
    private static String allowSDealer;
    private static String displayHistory;
    private static String bookTravel;
    private static String lastName;
    private static String bankIdKey;
    private static String beneficiaryDetails;
    private static String beneficiaryId;
    private static String kycPending;
    private static String showPutAmount;
    private static String outletCity;
    private static String outletAddress;
    private static String outletPincode;
    private static String oldToken;
    private static String newToken;
    private static String depositMessage;
    private static String requestMoney;
    private static String payNow;
    private static String withdrawWallet;
    private static String overPrepayItems;
    private static String eventInfo;
    private static String merchantName;
    private static String aadhaarNumber;
    private static String pincode;
    private static String avatar;
    private static String ws;
    private static String panCard;
    private static String gstin;
    private static String kycStatus;
    private static String aadhaarAndPanValidation;
    private static String ledgerBalance;
    private static String aadhaarFilePath;
    private static String aadhaarFilePathOld;
    private static String aadhaarFilePathBack;
    private static String panCardFilePath;
    private static String profilePicturePath;
    private static String shopPicturePath;
    private static String ledgerLimitMax;
    private static String ledgerLimitMin;
    private static String amountReceivedKey;
    private static String amountKey;
    private static String amount;
    private static String response_status_id;
    private static String fcmToken;
    private static String mdId;
    private static String aadhaarVerified;
    private static String panCardVerified;
    private static String dmrWalletBalance;
    private static String remitterId;
    private static String remitterLimit;
    private static String amountLimit;
    private static String cashback;
    private static String cyberplatGp;
    private static String defaultCashback;
    private static String senderKyc;
    private static String aadhaarStatus;
    private static String paymentType;
    private static String miniMonyType;
    private static String oid;
    private static String authToken;
    private static String topic;
    private static String impsMode;
    private static String operatorNetwork;
    private static String imgUrl;
    private static String premium;
    private static String amountPayable;
    private static String upgradeUser;
    private static String paymentMode;
    private static String appVersion;
    private static String app_current_version;
    private static String app_url;
    private static String paymentModeDesc;
    private static String planType;
    private static String providerCode;
    private static String notes;
    private static String employerName;
    private static String postOffice;
    private static String isOGCashAlloweed;
    private static String useWallet;
    private static String dailyLimit;
    private static String changePassword;
    private static String currentBalance;
    private static String newPin;
    private static String max_downline_create;
    private static String max_downlines;
    private static String sKey;
    private static String transfererKey;
    private static String clareKey2;
    private static String charge;
    private static String dmtCharge;
    private static String dmtReverse;
    private static String dmrReverse;
    private static String cyberplatBenificiary;
    private static String base;
    private static String cyberplatCommission;
    private static String cyberplatUserCommission;
    private static String couponCode;
    private static String apiHostRef;
    private static String create;
    private static String sendMoney;
    private static String checkoutConfig;
    private static String files;
    private static String usertoken;
    private static String customer;
    private static String cardToken;
    private static String userRole;
    private static String showSmsNotification;
    private static String marchantlocationid;
    private static String lapuHistory;
    private static String mandatoryDocument;

    /**
     * Used only as the Crashlytics log text in isRblConfigComplete. logTag, declared further down,
     * holds the same simple class name and is used by the other check and save methods.
     */
    private static String TAG = UserSession.class.getSimpleName();

    /**
     * These flags start as "true" and are replaced by saveUserSession or by the getters that
     * refresh them. Most of those getters also fall back to "true" when no entry exists, so a
     * fresh install reads these services as enabled. getImps, which refreshes dmrHistoryEnabled,
     * is the exception: it falls back to "false", even though the field starts as "true".
     */
    private static String postpaidEnabled = "true";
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
    private static String createEnabled = "true";
    private static String prepaidEnabled = "true";
    private static String kycDisputeFlag = "true";
    /**
     * These are the preference key names for the KYC values that saveUserSession writes and the
     * getKyc... methods read. Writer and readers both go through these fields, not literals, so
     * they always agree on the string, whatever it is.
     */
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
    /**
     * Amount limits and flags. saveUserSession replaces them from its pgMinAmount, pgMaxAmount,
     * enablePg, enablePgMain, enablePgDmr, paymentKey, keyDmr, nativeUpi, enableUpiIntent,
     * scanToPay and upiNativeApi arguments and then stores them. The matching getters use the same
     * strings as fallbacks. For example, getPgMinAmount returns "100" and getPgMaxAmount returns
     * "2000" before anything is stored.
     */
    private static String defaultMinAmount = "100";
    private static String defaultMaxAmount = "2000";
    private static String defaultFlagOne = "false";
    private static String defaultFlagTwo = "false";
    private static String defaultFlagThree = "false";
    private static String isAepsSettlementAllowed = "false";
    private static String apiKey = "0";
    private static String defaultCountTwo = "0";
    private static String defaultCountThree = "0";
    private static String defaultCountFour = "0";
    private static String defaultCountFive = "0";
    private static String defaultCountSix = "0";

    /**
     * These are the key names that isIpayRegistrationComplete and the later one-line IPAY getters
     * use. Each holds the same string as the KEY_IPAY_ or PARAM_IPAY_ field that saveIpayConfig
     * writes with. ipayWsKey and KEY_IPAY_WS are both "IPAY_WS", for example, so the check reads
     * exactly the entries the save produced.
     */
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
    private static String ipayBankDetails = "IPAY_BANK_DETAILS";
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
    /**
     * ipayKey equals the IPAY field further down ("IPAY_CONFIG"), which is the entry
     * saveIpayConfig fills with the raw response, so isIpayRegistrationComplete checks that raw
     * entry last.
     */
    private static String ipayKey = "IPAY_CONFIG";
    /**
     * Each of these names does two jobs in saveClareDetails: it is the JSON field read from the
     * response and the preference key the value is stored under. Changing one string here
     * therefore changes both the field expected and the entry written.
     */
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
    /**
     * "CLARE" holds the whole response string. saveClareDetails writes it only after all fourteen
     * fields were read, and isClareRegistrationComplete requires it as its last check.
     */
    private static String clareKey = "CLARE";

    /**
     * This is a shared editor slot. Every write method reassigns it from edit() before its puts
     * and calls apply() right after, so nothing pending carries over from an earlier call.
     */
    SharedPreferences.Editor editor;

    /**
     * parseProviders fills these fields as follows: beneficiaryList holds field 1 options,
     * bankList field 5, accountList field 6, dmrHistoryItems field 7 and complaintItems field 10,
     * and operatorItems holds the providers. Each list is replaced by a new ArrayList when a parse
     * starts and is then assigned to AppData, so AppData holds the very same list objects
     * afterwards.
     */
    List<ValidationDetails> beneficiaryList;
    List<RechargeDetail> operatorItems;
    List<RefundDetails> resultListFour;
    List<ProfileDetails> resultListThree;
    List<SessionDetails> resultListTwo;
    List<PaymentDetails> bankList;
    List<ErrorDetails> accountList;
    List<ConfirmationDetails> dmrHistoryItems;
    List<ReceiptDetails> statusCodeItems;
    List<StatusDetails> descriptionItems;
    List<LoginDetails> complaintItems;

    /**
     * Set once in the constructor. Only the constructor reads it, to build the image loader and
     * the preference handles.
     */
    Context _context;

    /**
     * The constructor assigns every handle in this group from
     * PreferenceManager.getDefaultSharedPreferences. They all reach one set of entries, so a key
     * written through one handle is seen through any other.
     */
    SharedPreferences prefs;
    SharedPreferences sharedPreferences;
    SharedPreferences sharedPreferencesDefaut;
    SharedPreferences sharedPreferencesImg;
    SharedPreferences sharedPreferencesApp;
    SharedPreferences sharedPreferencesImage2;
    SharedPreferences sharedPreferencesBookTravel;
    SharedPreferences deviceSessionPreference;
    SharedPreferences loginPreferencesSession;
    SharedPreferences contactSessionPreference;
    SharedPreferences invoiceSessionPreference;
    SharedPreferences sharedPreferencesBalance;
    SharedPreferences sharedPreferencesDB;
    SharedPreferences sharedPreferencesDB2;
    SharedPreferences sharedPreferencesEmail;
    SharedPreferences sharedPreferencesOGCash;
    SharedPreferences sharedPreferencesRemitterMobile;
    SharedPreferences sharedPreferencesUserToken;
    SharedPreferences sharedPreferencesApiToken;
    SharedPreferences sharedPreferencesBilling;
    SharedPreferences sharedPreferencesUID;
    SharedPreferences sharedPreferencesLastname;
    SharedPreferences sharedPref1;
    SharedPreferences sharedPref2;
    SharedPreferences sharedPref3;
    SharedPreferences sharedPref4;
    SharedPreferences sharedPref5;
    SharedPreferences sharedPref6;
    SharedPreferences sharedPref7;
    SharedPreferences sharedPref8;
    SharedPreferences sharedPref9;
    SharedPreferences sharedPref10;
    SharedPreferences sharedPref11;
    SharedPreferences sharedPref12;
    SharedPreferences sharedPref13;
    SharedPreferences sharedPref14;
    SharedPreferences sharedPref15;
    SharedPreferences sharedPref16;
    SharedPreferences sharedPref17;
    SharedPreferences sharedPref18;
    SharedPreferences sharedPref19;
    SharedPreferences sharedPref20;
    SharedPreferences sharedPref21;
    SharedPreferences sharedPref22;
    SharedPreferences sharedPref23;
    SharedPreferences sharedPref24;
    SharedPreferences sharedPref25;
    SharedPreferences sharedPref26;
    SharedPreferences sharedPref27;
    SharedPreferences sharedPref28;
    SharedPreferences sharedPref29;
    SharedPreferences sharedPref30;
    SharedPreferences sharedPref31;
    SharedPreferences sharedPref32;
    SharedPreferences sharedPref33;
    SharedPreferences sharedPref34;
    SharedPreferences sharedPref35;
    SharedPreferences sharedPref36;
    SharedPreferences sharedPref37;
    SharedPreferences sharedPref38;
    SharedPreferences sharedPref39;
    SharedPreferences sharedPref40;
    SharedPreferences sharedPref41;
    SharedPreferences sharedPref42;
    SharedPreferences sharedPref43;
    SharedPreferences sharedPref44;
    SharedPreferences sharedPref45;
    SharedPreferences sharedPref46;
    SharedPreferences sharedPref47;
    SharedPreferences sharedPref48;
    SharedPreferences sharedPref49;
    SharedPreferences sharedPref50;
    SharedPreferences sharedPref51;
    SharedPreferences sharedPref52;
    SharedPreferences sharedPref53;
    SharedPreferences sharedPref54;
    SharedPreferences sharedPref55;
    SharedPreferences sharedPref56;
    SharedPreferences sharedPref57;
    SharedPreferences sharedPref58;
    SharedPreferences sharedPref59;
    SharedPreferences sharedPref60;
    SharedPreferences sharedPref61;
    SharedPreferences sharedPref62;
    SharedPreferences sharedPref63;
    SharedPreferences sharedPref64;
    SharedPreferences sharedPref65;
    SharedPreferences sharedPref66;
    SharedPreferences sharedPref67;

    /**
     * The context must be non-null. It goes to ImageLoaderConfiguration.createDefault and to
     * getDefaultSharedPreferences, which reads the package name from it. Both of these happen
     * before the null check further down.
     */
    public UserSession(Context context) {
        // This is the constructor's own copy. The separate context field is set by saveUserSession
        // instead.
        this._context = context;
        // Set up the shared loader once, before anything uses it
        ImageLoader loader = ImageLoader.getInstance();
        // init is called on the loader only while isInited returns false. Building many UserSession
        // objects therefore does not repeat that call once isInited reports true.
        if (!loader.isInited()) {
            // ImageLoader is a process-wide singleton, so the first UserSession to reach this
            // point configures it for the whole app.
            loader.init(ImageLoaderConfiguration.createDefault(this._context));
        }
        // Every handle points at the app's default preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPreferencesDefaut = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPreferencesImg = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPreferencesApp = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPreferencesImage2 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPreferencesBookTravel = PreferenceManager.getDefaultSharedPreferences(this._context);
        deviceSessionPreference = PreferenceManager.getDefaultSharedPreferences(this._context);
        loginPreferencesSession = PreferenceManager.getDefaultSharedPreferences(this._context);
        contactSessionPreference = PreferenceManager.getDefaultSharedPreferences(this._context);
        invoiceSessionPreference = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPreferencesBalance = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPreferencesDB = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPreferencesDB2 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPreferencesEmail = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPreferencesOGCash = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPreferencesRemitterMobile = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPreferencesUserToken = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPreferencesApiToken = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPreferencesBilling = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPreferencesUID = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPreferencesLastname = PreferenceManager.getDefaultSharedPreferences(this._context);
        // The numbered handles below are assigned in the same way and point at the same default
        // preferences as prefs.
        sharedPref1 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref2 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref3 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref4 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref5 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref6 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref7 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref8 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref9 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref10 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref11 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref12 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref13 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref14 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref15 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref16 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref17 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref18 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref19 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref20 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref21 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref22 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref23 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref24 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref25 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref26 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref27 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref28 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref29 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref30 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref31 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref32 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref33 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref34 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref35 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref36 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref37 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref38 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref39 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref40 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref41 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref42 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref43 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref44 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref45 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref46 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref47 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref48 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref49 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref50 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref51 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref52 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref53 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref54 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref55 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref56 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref57 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref58 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref59 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref60 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref61 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref62 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref63 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref64 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref65 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref66 = PreferenceManager.getDefaultSharedPreferences(this._context);
        sharedPref67 = PreferenceManager.getDefaultSharedPreferences(this._context);
        // By this point the context has already been dereferenced by the calls above, so a null
        // context has failed before this check.
        Context currentContext = this._context;
        if (currentContext != null) {
            // initialize assigns the second group of handles, such as loginPrefs, alertPrefs,
            // ipayPrefs and bonusPrefs, that most getters and setters go through. Until it has
            // run, those fields are null.
            initialize(currentContext);
        }
    }
    /**
     * getId stores the "ID" entry here, while setRegistration and getRegistration store "REG" here
     * as well. After a mix of calls, the field holds whichever of the two was touched last.
     */
    private static String cachedProfileKey;
    private static String deviceId;
    /**
     * This is the tag for the debug logs and Crashlytics messages in most methods.
     */
    private static String logTag = UserSession.class.getSimpleName();
    private static String userPassword;
    private static String userLastLogin;
    private static String userLastActivity;
    private static String userLastLoginIp;
    private static String userSuccessTime;
    private static String cachedUserRegister;
    private static String address;
    private static String dateOfBirth;
    private static String add;
    private static String cachedCashbackKey;
    /**
     * saveUserSession records its context argument here. No other method shown reads this field.
     */
    Context context;
    private static String cachedSessionKey;
    private static String userLastName;
    private static String userFirstName;

    private static String cachedStampKey;
    private static String cachedStateKey;

    private static String appNotices;
    private static String cachedPermissionKey;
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
    private static String cachedSearchKey;
    private static String cachedRecentKey;
    private static String cachedFavoriteKey;
    private static String cachedPinnedKey;

    private static String panValidation;
    private static String failedTotal;
    private static String successTotal;

    private static String refundTotal;
    private static String pendingTotal;
    private static String downlineMasterDistPackage;
    private static String downlineDistributorPackage;

    private static String downlineRetailerPackage;
    private static String downlineMemberPackage;

    private static String cachedDistributorKey;
    private static String cachedRetailerKey;
    private static String cachedAgentKey;

    private static String cachedRoleKey;

    private static String cachedStatsKey;
    private static String customerNumber;
    private static String versionName;

    private static String cachedSummaryKey;
    private static String cachedRuleKey;
    private static String cachedDailyKey;
    private static String cachedMonthlyKey;
    private static String cachedWeeklyKey;
    /**
     * saveUserSession replaces this with its aepsSettlement argument and stores it as
     * ENABLEAEPSSETTLEMENT. getEnableAepsSettlement falls back to the same "false" when that entry
     * is absent.
     */
    private static String aepsSettlementEnabled = "false";

    private static String aadhaarNumberAltKey;
    private static String aadhaarFrontKey;

    /**
     * initialize assigns these from the default preferences. The getters use different handles,
     * but they all reach one store.
     */
    SharedPreferences loginPrefs;
    SharedPreferences apiTokenPrefs;
    SharedPreferences devicePrefs;
    SharedPreferences customerPrefs;
    SharedPreferences balancePrefs2;
    SharedPreferences auxHPrefs;
    SharedPreferences imagePrefs2;
    SharedPreferences languagePrefs;
    SharedPreferences defaultPrefs;
    SharedPreferences dthPrefs;
    SharedPreferences sessionPrefs;
    SharedPreferences appPrefs;
    SharedPreferences imgPrefs;
    SharedPreferences aadhaarFilePrefs;

    /**
     * Copies the arguments into statics, then writes each one to preferences under its own key.
     * Several arguments pass through statics whose names do not match their key: pay goes through
     * cachedCashbackKey to "PAY", request through amountKey to "REQUEST", and kycStatus through
     * cachedPinnedKey to the kycStatusKey entry. Trace a value by its key, not by its field. last
     * and dbo must not be null, because both are compared with equals("null") before any
     * preference is written.
     */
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

        // The earlier statics are already assigned when the equals checks below run, so a null
        // last or dbo leaves them changed but leaves every stored entry as it was.
        this.context = context;
        UserSession.userLogin = userLogin;
        UserSession.userName = userName;
        UserSession.userPassword = userPass;
        UserSession.userBalance = userBalance;
        UserSession.dmrUserBalance = dmrUserBalance;
        UserSession.userLastLogin = lastLogin;
        UserSession.userLastActivity = lastActivity;
        UserSession.userEmail = userEmail;
        UserSession.userLastLoginIp = lastLoginIp;
        UserSession.userSuccessTime = successTime;
        UserSession.apiToken = apiToken;
        UserSession.userFirstName = first;
        UserSession.outlet = outlet;
        UserSession.pincode = pincode;
        UserSession.address = address;


        // The text "null" becomes an empty string, so LAST is stored as "". getLast then returns
        // "", not its "ABCD" fallback, because the entry now exists.
        if (last.equals("null")) {
            UserSession.userLastName = "";
        } else {
            UserSession.userLastName = last;
        }
        // This works the same way for the date of birth. A dbo of "null" stores "" under DBO, so
        // getDbo returns "" rather than "01-01-2000".
        if (dbo.equals("null")) {
            UserSession.dateOfBirth = "";
        } else {
            UserSession.dateOfBirth = dbo;
        }

        // From here on the arguments are copied unfiltered. A caller passing the text "null" for a
        // flag stores the four letters "null", and getPrepaid and the other getters return that
        // text as it is.
        UserSession.role = role;
        UserSession.add = add;
        UserSession.reverse = reverse;
        UserSession.cachedCashbackKey = pay;
        UserSession.amountKey = request;
        // The service flags map to keys by argument: prepaid to PREPAID, postpaid to POSTPAID,
        // impsEnabled to IMPS, dthConnection to DTHCONNECTION, busBooking to BUSBOOKING, utilities
        // to UTILITIES, microAtm to MICROATM, aeps to AEPS, hotel to HOTEL, flight to FLIGHT,
        // landline to LANDLINE and waterBill to WATERBILL.
        UserSession.prepaidEnabled = prepaid;
        UserSession.postpaidEnabled = postpaid;
        UserSession.dthEnabled = dth;
        UserSession.datacard = datacard;
        UserSession.electricity = electricity;
        UserSession.gas = gas;
        UserSession.dmrHistoryEnabled = impsEnabled;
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
        // The KYC arguments pass through statics with unrelated names: kycEnable to
        // cachedFavoriteKey, kycStatus to cachedPinnedKey, kycRemark to cachedAlertKey,
        // kycAadhaarNumber to cachedRuleKey, kycPanCard to aadhaarNumberAltKey, kycGstin to
        // aadhaarFrontKey, and the five file arguments to the cached Stats, Summary, Daily,
        // Monthly and Weekly keys. The writes further down put each one back under its kyc...Key
        // entry.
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
        // impsTwo is stored as IMPS_TWO, rbl as RBL, impsEko as IMPS_EKO, and separateDmrBalance
        // as SEPARATEDMRBALANCE, which getSeparatedMrBalance reads.
        UserSession.createEnabled = impsTwo;
        UserSession.cachedStampKey = rbl;
        UserSession.cachedStateKey = impsEko;
        // The ipay argument ends up in the "IPAY" entry, which loadIpayStatus reads. That entry is
        // separate from the "IPAY_CONFIG" entry that saveIpayConfig fills.
        UserSession.cachedPermissionKey = ipay;
        UserSession.kycDisputeFlag = separateDmrBalance;
        UserSession.cachedPathKey = show;
        UserSession.cachedImportKey = provider;
        UserSession.cachedBackupKey = mobileNumber;
        // amount and time are stored as AMOUNT and TIME. getAmount reads the separate PARAM_AMOUNT
        // entry from storeParams; getTime reads TIME.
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
        UserSession.panValidation = panCardValidation;
        UserSession.successTotal = totalSuccess;
        UserSession.failedTotal = totalFailed;
        UserSession.pendingTotal = totalPending;
        UserSession.refundTotal = totalRefund;
        // enableCredit is stored as ENABLECREDIT, the entry getEnableCredit reads with a "false"
        // fallback.
        UserSession.cachedRoleKey = enableCredit;
        UserSession.downlineMasterDistPackage = masterDistPackage;
        UserSession.downlineDistributorPackage = distributorPackage;
        UserSession.downlineRetailerPackage = retailerPackage;
        UserSession.downlineMemberPackage = memberPackage;
        UserSession.allowMember = allowMember;
        UserSession.allowVendor = allowVendor;
        UserSession.allowDealer = allowDealer;
        UserSession.allowMDealer = allowMDealer;
        UserSession.allowSDealer = allowSDealer;
        UserSession.cachedDistributorKey = saleTarget;
        UserSession.cachedRetailerKey = totalSales;
        UserSession.cachedAgentKey = remainingTarget;
        // The amount limits and flags replace the class defaults here, so after this call the
        // statics hold the caller's strings rather than "100", "2000", "false" or "0".
        UserSession.defaultFlagOne = enablePg;
        UserSession.defaultMinAmount = pgMinAmount;
        UserSession.defaultMaxAmount = pgMaxAmount;
        UserSession.defaultFlagTwo = enablePgMain;
        UserSession.defaultFlagThree = enablePgDmr;
        UserSession.aepsSettlementEnabled = aepsSettlement;
        // paymentKey goes through the static apiKey, which is then written under lowercase "key".
        UserSession.apiKey = paymentKey;
        UserSession.defaultCountTwo = keyDmr;
        UserSession.defaultCountThree = nativeUpi;
        UserSession.defaultCountFour = enableUpiIntent;
        UserSession.defaultCountFive = scanToPay;
        UserSession.defaultCountSix = upiNativeApi;

        // apply() updates the in-memory preferences at once and only queues the disk write. A
        // getter called right after this method therefore already sees every new value, even
        // though nothing has reached disk yet.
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
        // Lowercase "key" is read by getKey2. getKey reads the separate "KEY" entry from setKey2,
        // and getKey3 reads "Key" from setKey. Keys are case-sensitive, so these are three
        // independent entries.
        editor.putString("key", apiKey);
        editor.apply();
        editor = prefs.edit();
        // keydmr, NATIVE, SCANTOPAY and UPINATIVEAPI are read back by getKeyDmr, getNativeFlag,
        // getScanToPay and getUpiNativeApi, each with a "0" fallback.
        editor.putString("keydmr", defaultCountTwo);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ENABLEAEPSSETTLEMENT", aepsSettlementEnabled);
        editor.apply();
        editor = prefs.edit();
        // pgminamt and pgmaxamt are read by getPgMinAmount and getPgMaxAmount. ENABLEPGMAIN and
        // ENABLEPGDMR are read by getEnablePgMain and getEnablePgDmr.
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
        // saleTarget, totalSales and remainingTarget are stored as SALETARGET, TOTALSALES and
        // REMAININGTARGET through the cached Distributor, Retailer and Agent keys.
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
        // The five allow flags are read back by getAllowMember and its siblings, each with a
        // "false" fallback.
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
        // These four package entries are read by the getDownline... getters, which fall back to
        // "".
        editor.putString("DOWNLINE_MASTERDISTPACKAGE", downlineMasterDistPackage);
        editor.apply();
        editor = prefs.edit();
        editor.putString("DOWNLINE_DISTRIBUTORPACKAGE", downlineDistributorPackage);
        editor.apply();
        editor = prefs.edit();
        editor.putString("DOWNLINE_RETAILERPACKAGE", downlineRetailerPackage);
        editor.apply();
        editor = prefs.edit();
        editor.putString("DOWNLINE_MEMBERPACKAGE", downlineMemberPackage);
        editor.apply();
        editor = prefs.edit();
        // These totals are stored in lowercase keys (totalsuccess, totalfailed, totalpending,
        // totalrefund), unlike most entries in this method.
        editor.putString("totalsuccess", successTotal);
        editor.apply();
        editor = prefs.edit();
        editor.putString("totalfailed", failedTotal);
        editor.apply();
        editor = prefs.edit();
        editor.putString("totalpending", pendingTotal);
        editor.apply();
        editor = prefs.edit();
        editor.putString("totalrefund", refundTotal);
        editor.apply();
        editor = prefs.edit();
        // AADHAARANDPANVALIDATION is read by getAadhaarAndPanValidation. The panCardValidation
        // argument is stored as PANCARDVALIDATION.
        editor.putString("AADHAARANDPANVALIDATION", aadhaarAndPanValidation);
        editor.apply();
        editor = prefs.edit();
        editor.putString("PANCARDVALIDATION", panValidation);
        editor.apply();
        editor = prefs.edit();
        // getAadhaarFilePath and getPanCardFilePath read these two entries back, through
        // aadhaarFilePrefs and backupPrefs respectively.
        editor.putString("AADHAARFILEPATH", aadhaarFilePath);
        editor.apply();
        editor = prefs.edit();
        editor.putString("PANCARDFILEPATH", panCardFilePath);
        editor.apply();
        editor = prefs.edit();
        // getIsAadhaarVerified reads this exact key. isPancardVerified and isGstinVerified pass
        // through cachedSearchKey and cachedRecentKey to ISPANCARDVERIFIED and ISGSTINVERIFIED.
        editor.putString("ISAADHARVERIFIED", aadhaarVerified);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ISPANCARDVERIFIED", cachedSearchKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ISGSTINVERIFIED", cachedRecentKey);
        editor.apply();
        editor = prefs.edit();
        // AADHAAR_NUMBER, PANCARD and GSTIN are read by getAadhaarNumber, getPanCard and getGstin.
        // These are separate entries from the PARAM_ ones that storeParams writes and from the
        // KYC_ ones further down.
        editor.putString("AADHAAR_NUMBER", aadhaarNumber);
        editor.apply();
        editor = prefs.edit();
        editor.putString("PANCARD", panCard);
        editor.apply();
        editor = prefs.edit();
        editor.putString("GSTIN", gstin);
        editor.apply();
        editor = prefs.edit();
        // The show, members and icon arguments are stored as SHOW, MEMBERS and ICON. getShow falls
        // back to "true" and getIcon to "NO".
        editor.putString("SHOW", cachedPathKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("MEMBERS", cachedRetryKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ICON", aadhaarCopyKey);
        editor.apply();
        editor = prefs.edit();
        // image goes to IMAGE and img, through cachedSessionKey, to IMG. getImage falls back to
        // "false" and getImg to "NO".
        editor.putString("IMAGE", image);
        editor.apply();
        editor = prefs.edit();
        editor.putString("IMG", cachedSessionKey);
        editor.apply();
        editor = prefs.edit();
        // saveLoginSession writes the same USER_LOGIN and USER_API_TOKEN entries, so whichever of
        // the two methods ran later decides what the getters return.
        editor.putString("USER_LOGIN", userLogin);
        editor.apply();
        editor = prefs.edit();
        editor.putString("USER_NAME", userName);
        editor.apply();
        editor = prefs.edit();
        // The userPass argument is stored under USER_PASS, which getUserPass reads with the
        // fallback "password".
        editor.putString("USER_PASS", userPassword);
        editor.apply();
        editor = prefs.edit();
        // setUserBalance also writes USER_BALANCE, but it skips null and "null". Here the value is
        // stored unfiltered.
        editor.putString("USER_BALANCE", userBalance);
        editor.apply();
        editor = prefs.edit();
        editor.putString("USER_LAST_LOGIN", userLastLogin);
        editor.apply();
        editor = prefs.edit();
        editor.putString("USER_LAST_ACTIVITY", userLastActivity);
        editor.apply();
        editor = prefs.edit();
        editor.putString("USER_EMAIL", userEmail);
        editor.apply();
        editor = prefs.edit();
        editor.putString("USER_LAST_LOGIN_IP", userLastLoginIp);
        editor.apply();
        editor = prefs.edit();
        editor.putString("USER_SUCCESS_TIME", userSuccessTime);
        editor.apply();
        editor = prefs.edit();
        // apiToken is written from the static that was just assigned, so the entry and the static
        // match after this call.
        editor.putString("USER_API_TOKEN", apiToken);
        editor.apply();
        editor = prefs.edit();
        editor.putString("FIRST", userFirstName);
        editor.apply();
        editor = prefs.edit();
        // Because of the "null" handling above, LAST holds either the caller's text or "".
        editor.putString("LAST", userLastName);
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
        // DBO holds either the caller's text or "", never "null" when the caller passed "null".
        editor.putString("DBO", dateOfBirth);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ROLE", role);
        editor.apply();
        editor = prefs.edit();
        editor.putString("ADD", add);
        editor.apply();
        editor = prefs.edit();
        // PAY and REQUEST hold the pay and request arguments through cachedCashbackKey and
        // amountKey.
        editor.putString("PAY", cachedCashbackKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("REQUEST", amountKey);
        editor.apply();
        editor = prefs.edit();
        // The key is "Reverse" with a capital R, and getReverse reads the same spelling.
        editor.putString("Reverse", reverse);
        editor.apply();
        editor = prefs.edit();
        // These flags are written from the statics assigned above, so they carry the caller's
        // values, not the class defaults.
        editor.putString("PREPAID", prepaidEnabled);
        editor.apply();
        editor = prefs.edit();
        editor.putString("POSTPAID", postpaidEnabled);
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
        // getInsurence reads this same INSURENCE key.
        editor.putString("INSURENCE", insuranceEnabled);
        editor.apply();
        editor = prefs.edit();
        // IMPS is read by getImps, whose fallback is "false". When the entry exists, the caller's
        // impsEnabled value is returned.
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
        // This is the entry loadIpayStatus reads, with a "false" fallback.
        editor.putString("IPAY", cachedPermissionKey);
        editor.apply();
        editor = prefs.edit();
        // SEPARATEDMRBALANCE is read by getSeparatedMrBalance, which falls back to "true".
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
        // provider, mobileNumber and rechargeStatus are stored through cachedImportKey,
        // cachedBackupKey and cachedMessageKey as PROVIDER, MOBILENUMBER and RECHARGESTATUS.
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
        // These KYC writes use the key fields declared near the top, so getKycStatus, getKycRemark
        // and the other KYC getters read back exactly what is put here.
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
        // kycProfilePicture is stored under kycProfilePicturePathKey, which
        // getKycProfilePicturePath also reads, so the two stay in step whatever that key's text
        // is.
        editor.putString(kycProfilePicturePathKey, cachedMonthlyKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString(kycShopPicturePathKey, cachedWeeklyKey);
        editor.apply();
        editor = prefs.edit();
        // queRech and queRechC, held in cachedStopKey and cachedTripKey, are stored as QUE_RECH
        // and QUE_RECH_C.
        editor.putString("QUE_RECH", cachedStopKey);
        editor.apply();
        editor = prefs.edit();
        editor.putString("QUE_RECH_C", cachedTripKey);
        editor.apply();
        // The debug message is logged only when Constants.isFirstLaunch is true. The other write
        // methods guard their log lines the same way.
        if (Constants.isFirstLaunch) {
            Log.d(logTag, "User modified!");
        }
    }

    /**
     * Converts the list to a JSON array string with Gson and stores it as USER_APP_NOTICE.
     * buildAppNotice writes HTML to that same key, so the entry holds whatever the later of the
     * two produced.
     */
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

    /**
     * Updates only the login, API token and device id, in both statics and preferences. USER_LOGIN
     * and USER_API_TOKEN are the same entries saveUserSession writes, and DEVICEID is the one
     * setDeviceId writes.
     */
    public void saveLoginSession(String userLogin, String apiToken, String deviceid) {
        UserSession.userLogin = userLogin;
        UserSession.apiToken = apiToken;
        UserSession.deviceId = deviceid;

        editor = loginPrefs.edit();
        editor.putString("USER_LOGIN", UserSession.userLogin);
        editor.apply();

        editor = apiTokenPrefs.edit();
        editor.putString("USER_API_TOKEN", UserSession.apiToken);
        editor.apply();

        editor = devicePrefs.edit();
        editor.putString("DEVICEID", UserSession.deviceId);
        editor.apply();

        if (Constants.isFirstLaunch) {
            Log.d(logTag, "User login otp session modified!");
        }
    }

    /**
     * Writes only the preference, not a static. getId fills cachedProfileKey on its next call.
     */
    public void setId(String id) {
        editor = prefs.edit();
        editor.putString("ID", id);
        editor.apply();
        if (Constants.isFirstLaunch) {
            Log.d(logTag, "Id modified!");
        }
    }

    /**
     * Returns "" when no ID entry exists.
     */
    public String getId() {
        this.cachedProfileKey = prefs.getString("ID", "");
        return UserSession.cachedProfileKey;

    }

    /**
     * DEVICEID is shared with saveLoginSession; whichever ran last sets it.
     */
    public void setDeviceId(String deviceid) {
        UserSession.deviceId = deviceid;
        editor = devicePrefs.edit();
        editor.putString("DEVICEID", UserSession.deviceId);
        editor.apply();
        if (Constants.isFirstLaunch) {
            Log.d(logTag, "User Device Id modified!");
        }
    }

    /**
     * The fallback is "0", so before any device id is stored this returns "0", not "".
     */
    public String getDeviceId() {
        this.deviceId = devicePrefs.getString("DEVICEID", "0");

        return UserSession.deviceId;
    }

    /**
     * Stored as CUSTOMER. setCustomerIdentifier also assigns customerNumber but writes
     * CUSTOMER_ID, so that static can differ from the CUSTOMER entry until getCustomer runs again.
     */
    public void setCustomer(String customer) {

        UserSession.customerNumber = customer;
        editor = customerPrefs.edit();
        editor.putString("CUSTOMER", UserSession.customerNumber);
        editor.apply();
    }

    /**
     * With no CUSTOMER entry, this returns the fixed default string and puts it in customerNumber.
     */
    public String getCustomer() {
        this.customerNumber = customerPrefs.getString("CUSTOMER", "1234567890");
        return UserSession.customerNumber;
    }


    /**
     * Stored as VER. getVersion falls back to "4.5" until this has been called.
     */
    public void setVersion( String version) {
        UserSession.versionName = version;
        editor = sessionPrefs.edit();
        editor.putString("VER", UserSession.versionName);
        editor.apply();
    }

    public String getVersion() {
        versionName = sessionPrefs
                .getString("VER", "4.5");

        return UserSession.versionName;
    }

    /**
     * Shares cachedProfileKey with getId, so after this call that static holds the registration
     * value, not the id.
     */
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

    /**
     * null and the text "null" are ignored, and both the static and the entry keep their old
     * values. For example, after a stored "250.00", setUserBalance("null") leaves getUserBalance
     * returning "250.00".
     */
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

    /**
     * Stored as DEVICELOC, with cachedUserRegister as its static. getDeviceLocation falls back to
     * "".
     */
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

    /**
     * Reads the SHOW entry that saveUserSession writes; "true" when absent.
     */
    public String getShow() {
        cachedPathKey = languagePrefs
                .getString("SHOW", "true");
        return UserSession.cachedPathKey;
    }

    /**
     * parseProviders puts this value between the domain and the provider name when it builds image
     * URLs, so with no ICON entry the text "NO" ends up in those URLs.
     */
    public String getIcon() {
        aadhaarCopyKey = defaultPrefs.getString("ICON", "NO");

        return UserSession.aadhaarCopyKey;
    }
    /**
     * These statics mirror the values of the getters and saveSettings below.
     */
    private static String balance;
    private static String cachedV5;
    private static String allowGstSkip;
    private static String userModeJson;
    private static String cachedLedgerKey;
    private static String cachedCommissionKey;
    /**
     * initialize assigns these, each to the same default preferences.
     */
    SharedPreferences featurePrefs;
    SharedPreferences imagesPrefs;
    SharedPreferences imagePrefs;
    SharedPreferences contactPrefs;
    SharedPreferences invoicePrefs;
    SharedPreferences themePrefs;
    SharedPreferences networkPrefs;
    SharedPreferences emailPrefs;
    SharedPreferences newPrefs;
    SharedPreferences langPrefs;
    SharedPreferences billPrefs;
    SharedPreferences lastPrefs;
    SharedPreferences dboPrefs;
    SharedPreferences disputePrefs;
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

    /**
     * "false" is returned when IMAGE was never written.
     */
    public String getImage() {
        image = imagePrefs2.getString("IMAGE", "false");
        return image;
    }

    /**
     * "NO" is returned when IMG was never written.
     */
    public String getImg() {
        cachedSessionKey = imgPrefs.getString("IMG", "NO");
        return cachedSessionKey;
    }

    /**
     * "logout" is returned when USER_LOGIN was never written, so that text cannot be told apart
     * from a stored login of "logout".
     */
    public String getUserLogin() {
        userLogin = loginPrefs.getString("USER_LOGIN", "logout");
        return userLogin;
    }

    /**
     * This is the USER_NAME entry from saveUserSession. getUsername and getName read the separate
     * PARAM_USERNAME and PARAM_NAME entries instead.
     */
    public String getUserName() {
        userName = contactPrefs.getString("USER_NAME", "username");
        return userName;
    }

    /**
     * The USER_PASS entry, with "password" as fallback. getPassword reads the separate
     * PARAM_PASSWORD entry.
     */
    public String getUserPass() {
        userPassword = invoicePrefs.getString("USER_PASS", "password");
        return userPassword;
    }

    /**
     * This is the USER_BALANCE entry shared by saveUserSession and setUserBalance; "0.0" when
     * absent.
     */
    public String getUserBalance() {
        userBalance = balancePrefs2.getString("USER_BALANCE", "0.0");
        return userBalance;
    }

    /**
     * This is the USER_EMAIL entry. getEmail reads the settings EMAIL entry and getEmailId reads
     * PARAM_EMAILID.
     */
    public String getUserEmail() {
        userEmail = emailPrefs.getString("USER_EMAIL", "demo123@gmail.com");
        return userEmail;
    }

    /**
     * "00" is returned when no token has been stored by saveUserSession or saveLoginSession.
     */
    public String getUserApiToken() {
        apiToken = apiTokenPrefs.getString("USER_API_TOKEN", "00");
        return apiToken;
    }

    // Builds an HTML notice string, coloured by each entry's type code, and stores it.
    public String buildAppNotice() {
        // Each matching notice adds three &nbsp and a font tag coloured by its name: "0" blue, "1"
        // green, "2" red, "3" amber. Entries with any other name add nothing. For example, name
        // "2" with code "Down" adds "&nbsp&nbsp&nbsp<font color='#F44336'>Down</font>".
        String strings = "";
        // The loop reads AppData.notices, which must not be null. Types are compared with equals,
        // so a type of "02" or " 2" matches none of the four branches and adds nothing. An empty
        // list leaves strings as "".
        for (int i = 0; i < com.almeza.utils.AppData.notices.size(); i++) {
            if (com.almeza.utils.AppData.notices.get(i).getType().equals("0")) {
                strings += "&nbsp&nbsp&nbsp" + "<font color='#0500C3'>" + com.almeza.utils.AppData.notices.get(i).getMessage() + "</font>";
            } else if (com.almeza.utils.AppData.notices.get(i).getType().equals("1")) {
                strings += "&nbsp&nbsp&nbsp" + "<font color='#00C305'>" + com.almeza.utils.AppData.notices.get(i).getMessage() + "</font>";
            } else if (com.almeza.utils.AppData.notices.get(i).getType().equals("2")) {
                strings += "&nbsp&nbsp&nbsp" + "<font color='#F44336'>" + com.almeza.utils.AppData.notices.get(i).getMessage() + "</font>";
            } else if (com.almeza.utils.AppData.notices.get(i).getType().equals("3")) {
                strings += "&nbsp&nbsp&nbsp" + "<font color='#ffc400'>" + com.almeza.utils.AppData.notices.get(i).getMessage() + "</font>";
            }
        }
        // This overwrites whatever JSON saveUserNotices stored under USER_APP_NOTICE.
        editor = dthPrefs.edit();
        editor.putString("USER_APP_NOTICE", strings);
        editor.apply();
        // apply() has already put strings into the in-memory map, so this read returns strings
        // itself. With no matching notices the method returns "", not the fallback text.
        appNotices = dthPrefs.getString("USER_APP_NOTICE", "Admin Notice to App User : Hello, Friends.....");
        return appNotices;
    }

    /**
     * "ABCD" comes back only when FIRST is absent. saveUserSession writes FIRST unfiltered.
     */
    public String getFirst() {
        userFirstName = billPrefs.getString("FIRST", "ABCD");
        return userFirstName;
    }

    /**
     * saveUserSession turns a "null" last name into "", so after a save this returns "" or the
     * real name, and "ABCD" only before any save.
     */
    public String getLast() {
        userLastName = lastPrefs.getString("LAST", "ABCD");
        return userLastName;
    }

    /**
     * OUTLET falls back to "ABCD", PINCODE to "".
     */
    public String getOutlet() {
        outlet = prefs.getString("OUTLET", "ABCD");
        return outlet;
    }

    public String getPincode() {
        pincode = prefs.getString("PINCODE", "");
        return pincode;
    }

    /**
     * ADDRESS in prefs is separate from the SETTINGS_ADDRESS key that saveSettings writes, which
     * getSettingsAddress reads.
     */
    public String getAddress2() {
        address = prefs.getString("ADDRESS", "");
        return address;
    }

    /**
     * Once saveUserSession has run, DBO always exists, so the "01-01-2000" fallback appears only
     * before the first save.
     */
    public String getDbo() {
        dateOfBirth = dboPrefs.getString("DBO", "01-01-2000");
        return dateOfBirth;
    }

    /**
     * getAdd falls back to "true"; getReverse falls back to "false" and reads the capitalised
     * "Reverse" key.
     */
    public String getAdd() {
        add = addPrefs.getString("ADD", "true");
        return add;
    }

    public String getReverse() {
        reverse = reversePrefs.getString("Reverse", "false");
        return reverse;
    }

    /**
     * Reads the ROLE entry from saveUserSession. With no entry it returns "01-01-2000". getRole
     * reads the separate PARAM_ROLE entry.
     */
    public String getRole2() {
        role = disputePrefs.getString("ROLE", "01-01-2000");
        return role;
    }

    /**
     * getPrepaid and getDth both write the static prepaidEnabled, so after both have run it holds
     * whichever was read last.
     */
    public String getPrepaid() {
        prepaidEnabled = ledgerPrefs.getString("PREPAID", "true");
        return prepaidEnabled;
    }

    /**
     * The POSTPAID entry, with "true" as fallback.
     */
    public String getPostpaid() {
        postpaidEnabled = commissionPrefs.getString("POSTPAID", "true");
        return postpaidEnabled;
    }

    public String getDth() {
        prepaidEnabled = clarePrefs.getString("DTH", "true");
        return prepaidEnabled;
    }

    /**
     * DATACARD, ELECTRICITY and GAS each fall back to "true".
     */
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

    /**
     * Reads the INSURENCE key that saveUserSession writes; "true" when absent.
     */
    public String getInsurence() {
        insuranceEnabled = addressPrefs.getString("INSURENCE", "true");
        return insuranceEnabled;
    }

    /**
     * IMPS_TWO falls back to "true" and refreshes createEnabled.
     */
    public String getImpsTwo() {
        createEnabled = impsTwoPrefs.getString("IMPS_TWO", "true");
        return createEnabled;
    }

    /**
     * Unlike most flags, this one falls back to "false".
     */
    public String getImps() {
        dmrHistoryEnabled = prefs.getString("IMPS", "false");
        return dmrHistoryEnabled;
    }

    /**
     * RBL and IMPS_EKO both fall back to "false".
     */
    public String getRbl() {
        cachedStampKey = prefs.getString("RBL", "false");
        return cachedStampKey;
    }

    public String getImpsEko() {
        cachedStateKey = prefs.getString("IMPS_EKO", "false");
        return cachedStateKey;
    }

    /**
     * Refreshes kycDisputeFlag from SEPARATEDMRBALANCE; "true" when absent.
     */
    public String getSeparatedMrBalance() {
        kycDisputeFlag = cartPrefs.getString("SEPARATEDMRBALANCE", "true");
        return kycDisputeFlag;
    }

    /**
     * Refreshes callEnabled from DTHCONNECTION; "true" when absent.
     */
    public String getDthConnection() {
        callEnabled = prefs.getString("DTHCONNECTION", "true");
        return callEnabled;
    }

    /**
     * These three read without touching any static, so bankSitesEnabled, feedbackEnabled and
     * kycRegionFlag keep whatever saveUserSession last assigned.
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

    /**
     * The fallback is a fixed timestamp string, returned only while TIME is absent.
     */
    public String getTime() {
        time = timePrefs.getString("TIME", "2016-08-19T10:28:46.67");
        return time;
    }

    /**
     * DMRUSER_BALANCE, with "0.0" as fallback.
     */
    public String getDmrUserBalance() {
        dmrUserBalance = dmrBalancePrefs.getString("DMRUSER_BALANCE", "0.0");
        return dmrUserBalance;
    }

    /**
     * Stores the list as a Gson JSON array under MODE, keeping the same text in userModeJson.
     * getUserMode reads it back.
     */
    public void saveUserMode(List<IdNamePair> userMode) {
        editor = filterPrefs.edit();
        Gson gsonBuilder = new Gson();
        String currentSessionModeJSONData = userModeJson = gsonBuilder.toJson(userMode);
        editor.putString("MODE", currentSessionModeJSONData);
        editor.apply();
        if (com.almeza.config.Constants.isFirstLaunch) {
            Log.d(logTag, "User mode session modified!");
        }
    }

    /**
     * Returns null when MODE was never saved, and a new list otherwise. Callers must tell the two
     * apart: an empty list saved with saveUserMode comes back as an empty ArrayList, not null.
     */
    public ArrayList<IdNamePair> getUserMode() {
        ArrayList<IdNamePair> userModes = new ArrayList<>();
        if (filterPrefs.contains("MODE")) {
            //Get GSON Representation of list.
            String currentSessionModeJSONData = filterPrefs.getString("MODE", null);
            //Convert to user mode ArrayList.
            IdNamePair[] _list = new Gson().fromJson(currentSessionModeJSONData, IdNamePair[].class);
            // Arrays.asList gives a fixed-size view of the array. Copying it into a new ArrayList
            // lets callers add and remove items.
            List<IdNamePair> _lst = Arrays.asList(_list);
            userModes = new ArrayList<>(_lst);
            return userModes;
        } else {
            return null;
        }
    }

    /**
     * These statics mirror the values saveSettings stores.
     */
    private static String cachedAppKey;
    private static String cachedSlabKey;
    private static String cachedLimitKey;
    private static String cachedSignupKey;
    private static String cachedAddressKey;
    private static String cachedSyncKey;
    private static String cachedFeedbackKey;
    private static String cachedLanguageKey;
    private static String cachedVersionKey;
    private static String cachedUpdateKey;

    /**
     * Copies the arguments into statics and writes each to alertPrefs. Some keys differ from their
     * argument names: address goes to SETTINGS_ADDRESS, documentImages to GSTREADONLY, isUserName
     * to ISUSERNAME through bankIdKey, ekoName to EKONAME through amountReceivedKey, and ipayDmr
     * to IPAYDMRNAME.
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
        // back, backPath and allowGstSkip are statics reached through this, so one instance's call
        // updates them for all instances.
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
        // This is SETTINGS_ADDRESS, not ADDRESS, so it leaves the address that saveUserSession
        // stored alone.
        editor.putString("SETTINGS_ADDRESS", cachedSlabKey);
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

    /**
     * WEBSITE, CONTACT, EMAIL, SETTINGS_ADDRESS and HRS each fall back to "" until saveSettings
     * has run.
     */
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
        cachedSlabKey = alertPrefs.getString("SETTINGS_ADDRESS", "");
        return cachedSlabKey;
    }

    public String getHrs() {
        cachedLimitKey = alertPrefs.getString("HRS", "");
        return cachedLimitKey;
    }

    /**
     * WHATSAPPNUMBER comes from saveSettings' whatsApp argument.
     */
    public String getWhatsappNumber () {
        cachedSyncKey = alertPrefs.getString("WHATSAPPNUMBER", "");
        return cachedSyncKey;
    }

    /**
     * These two read without a static and fall back to "IMPS" when saveSettings has not stored a
     * name.
     */
    public String getClareName () {
        return alertPrefs.getString("CLARENAME", "IMPS");
    }

    public String getIpayDmrName () {
        return alertPrefs.getString("IPAYDMRNAME", "IMPS");
    }

    /**
     * b is stored as BALANCE and ra as REMITLIMITAVAILABLE. BALANCE is distinct from USER_BALANCE,
     * DMRUSER_BALANCE and CUSTOMER_BALANCE.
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
     * "0.0" is returned before saveValidation has stored a balance.
     */
    public String getBalance() {
        balance = rulePrefs.getString("BALANCE", "0.0");
        return balance;
    }

    private static String cachedTimeoutKey;

    /**
     * "0" is returned before saveValidation has stored a limit.
     */
    public String getRemitLimitAvailable() {
        cachedTimeoutKey = auditPrefs.getString("REMITLIMITAVAILABLE", "0");
        return cachedTimeoutKey;
    }

    SharedPreferences rulePrefs;
    SharedPreferences auditPrefs;

    /**
     * The AADHAAR_NUMBER entry from saveUserSession. getAadhaarNumber2 reads PARAM_AADHAAR_NUMBER
     * and getKycAadhaarNumber reads the KYC entry, so the three can differ.
     */
    public String getAadhaarNumber() {
        aadhaarNumber = aadhaarPrefs.getString("AADHAAR_NUMBER", "");
        return aadhaarNumber;
    }

    public String getPanCard() {
        panCard = panPrefs.getString("PANCARD", "");
        return panCard;
    }

    /**
     * The GSTIN entry. getGstin2 reads PARAM_GSTIN and getKycGstin reads the KYC GSTIN entry.
     */
    public String getGstin() {
        gstin = dailyPrefs.getString("GSTIN", "");
        return gstin;
    }

    /**
     * CHECKGST, FORCEGST and ALLOWGSTSKIP come from saveSettings and fall back to "".
     */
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
     * All three verified flags fall back to "" until saveUserSession stores them.
     */
    public String getIsAadhaarVerified () {
        aadhaarVerified = aadhaarVerifiedPrefs.getString("ISAADHARVERIFIED", "");
        return aadhaarVerified;
    }

    public String getIsPanVerified() {
        cachedSearchKey = panVerifiedPrefs.getString("ISPANCARDVERIFIED", "");
        return cachedSearchKey;
    }

    public String getIsGstinVerified () {
        cachedRecentKey = exportPrefs.getString("ISGSTINVERIFIED", "");
        return cachedRecentKey;
    }

    public String getAadhaarFilePath () {
        aadhaarFilePath = aadhaarFilePrefs.getString("AADHAARFILEPATH", "");
        return aadhaarFilePath;
    }

    /**
     * This reads through backupPrefs, which initialize points at the same default preferences
     * saveUserSession wrote PANCARDFILEPATH to.
     */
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
    SharedPreferences backupPrefs;
    SharedPreferences aadhaarPanPrefs;

    /**
     * These package getters fall back to "". The member variant further down returns the entry
     * without updating any static.
     */
    public String getDownlineMasterDistPackage () {
        downlineMasterDistPackage = masterDistPrefs.getString("DOWNLINE_MASTERDISTPACKAGE", "");
        return downlineMasterDistPackage;
    }

    public String getDownlineDistributorPackage () {
        downlineDistributorPackage = distributorPrefs.getString("DOWNLINE_DISTRIBUTORPACKAGE", "");
        return downlineDistributorPackage;
    }

    public String getDownlineRetailerPackage () {
        downlineRetailerPackage = giftPrefs.getString("DOWNLINE_RETAILERPACKAGE", "");
        return downlineRetailerPackage;
    }

    public String getDownlineMemberPackage () {
        return prefs.getString("DOWNLINE_MEMBERPACKAGE", "");
    }

    /**
     * RBLSESSION lives in bonusPrefs; getRblSession falls back to "0".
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

    /**
     * RBLCUSTOMER falls back to "0" in getRblCustomer.
     */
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
     * senderName is stored as SENDERNAME and senderLimit as SENDERLIMIT. The getters fall back to
     * "" and "0".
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

    /**
     * GENDER falls back to "MALE" in getGender.
     */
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
     * The arguments map by position: b to CUSTOMER_BALANCE, n to NAME, s to STATE, cIt to
     * CUSTOMER_ID_TYPE, cI to CUSTOMER_ID, sD to STATE_DESC, c to CURRENCY and m to MOBILE.
     * CUSTOMER_ID is the same entry setCustomerIdentifier writes.
     */
    public void saveCustomerUpdate(String b, String n, String s, String cIt, String cI, String sD, String c, String m) {
        customerBalance = b;
        cachedChargeKey = n;
        cachedSurchargeKey = s;
        cachedDiscountKey = cIt;
        cachedMarginKey = cI;
        cachedRateKey = sD;
        cachedCurrencyKey = c;
        cachedRegionCodeKey = m;
        editor = customerBalancePrefs.edit();
        // The customer balance uses its own CUSTOMER_BALANCE key, so it is kept apart from the
        // BALANCE key that saveValidation writes to rulePrefs.
        editor.putString("CUSTOMER_BALANCE", customerBalance);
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
        // This second CURRENCY write stores the same value again, so the entry ends up as after
        // the first.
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
    private static String customerBalance;
    private static String cachedChargeKey;
    private static String cachedSurchargeKey;
    private static String cachedDiscountKey;
    private static String cachedMarginKey;
    private static String cachedRateKey;
    private static String cachedCurrencyKey;
    private static String cachedRegionCodeKey;

    /**
     * Writes CUSTOMER_ID, the entry saveCustomerUpdate's cI argument also fills. It leaves the
     * CUSTOMER entry that getCustomer reads untouched.
     */
    public void setCustomerIdentifier(String customerIdentifier) {
        customerNumber = customerIdentifier;
        editor = customerIdPrefs.edit();
        editor.putString("CUSTOMER_ID", customerNumber);
        editor.apply();
        if (com.almeza.config.Constants.isFirstLaunch) {
            Log.d(logTag, "Customer id modified!");
        }
    }

    public String getCustomerId() {
        // When nothing is stored, the result is the literal "CUSTOMER_ID", which callers cannot
        // tell apart from a stored value with that text. This getter writes cachedMarginKey, not
        // customerNumber, which setCustomerIdentifier writes.
        cachedMarginKey = customerIdPrefs.getString("CUSTOMER_ID", "CUSTOMER_ID");
        return cachedMarginKey;
    }

    /**
     * EKOLIMIT is read by getEkoLimit with a "0.0" fallback.
     */
    public void setEkoLimit(String ekoLimit) {
        cachedCityKey = ekoLimit;
        editor = cityPrefs.edit();
        editor.putString("EKOLIMIT", cachedCityKey);
        editor.apply();
    }

    private static String cachedCityKey;

    public String getEkoLimit() {
        cachedCityKey = cityPrefs.getString("EKOLIMIT", "0.0");
        return cachedCityKey;
    }

    /**
     * Each allow flag falls back to "false" until saveUserSession stores it.
     */
    public String getAllowMember() {
        allowMember = prefs.getString("ALLOWMEMBER", "false");
        return allowMember;
    }

    public String getAllowVendor() {
        allowVendor = prefs.getString("ALLOWVENDOR", "false");
        return allowVendor;
    }

    public String getAllowDealer() {
        allowDealer = prefs.getString("ALLOWDEALER", "false");
        return allowDealer;
    }

    public String getAllowMDealer() {
        allowMDealer = prefs.getString("ALLOWMDEALER", "false");
        return allowMDealer;
    }

    public String getAllowSDealer() {
        allowSDealer = prefs.getString("ALLOWSDEALER", "false");
        return allowSDealer;
    }

    /**
     * e is stored as OFFERSENABLE, t as TITLE and c as CONTENT. TITLE is separate from the
     * PARAM_TITLE entry that getTitle reads.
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

    /**
     * OFFERSENABLE falls back to "false", and TITLE and CONTENT to "".
     */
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

    /**
     * SELECTUSERNAME falls back to "0" in getSelectUserName.
     */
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

    /**
     * The ENABLECREDIT entry from saveUserSession; "false" when absent.
     */
    public String getEnableCredit() {
        cachedRoleKey = creditPrefs.getString("ENABLECREDIT", "false");
        return cachedRoleKey;
    }

    /**
     * AUTH is one of the entries hasAllParams requires. Until this stores a non-empty value, that
     * check returns false.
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
     * The argument is stored under "KEY", which getKey reads and hasAllParams requires. It does
     * not touch the lowercase "key" entry that getKey2 reads.
     */
    public void setKey2(String key) {
        cryptoKey = key;
        editor = prefs.edit();
        editor.putString("KEY", cryptoKey);
        editor.apply();
    }

    private static String cryptoKey;

    public String getKey() {
        cryptoKey = prefs.getString("KEY", "");
        return cryptoKey;
    }

    /**
     * parseProviders starts every provider image URL with this value, so an empty DOMAIN leaves
     * those URLs without a prefix.
     */
    public void setDomain(String domain) {
        domainUrl = domain;
        editor = prefs.edit();
        editor.putString("DOMAIN", domainUrl);
        editor.apply();
    }

    private static String domainUrl;

    public String getDomain() {
        domainUrl = prefs.getString("DOMAIN", "");
        return domainUrl;
    }

    /**
     * V5, BILL and DTHCONN are plain stored strings, each with an "" fallback in its getter.
     */
    public void setV5(String v5) {
        cachedV5 = v5;
        editor = prefs.edit();
        editor.putString("V5", cachedV5);
        editor.apply();
    }
    private static String cachedHistoryKey2;
    private static String cachedBill;
    private static String cachedDthConn;
    SharedPreferences auxRPrefs;
    SharedPreferences ipayPrefs;
    List<SessionDetails> sessionDetailsList;
    List<ProfileDetails> profileDetailsList;
    List<RefundDetails> refundDetailsList;
    List<ReceiptDetails> receiptDetailsList;
    List<StatusDetails> statusDetailsList;

    public String getV5() {
        cachedV5 = prefs.getString("V5", "");
        return cachedV5;
    }

    public void setBill(String bill) {
        cachedBill = bill;
        editor = prefs.edit();
        editor.putString("BILL", cachedBill);
        editor.apply();
    }

    public String getBill() {
        cachedBill = prefs.getString("BILL", "");
        return cachedBill;
    }

    public void setDthConn(String dthConn) {
        cachedDthConn = dthConn;
        editor = prefs.edit();
        editor.putString("DTHCONN", cachedDthConn);
        editor.apply();
    }

    public String getDthConn() {
        cachedDthConn = prefs.getString("DTHCONN", "");
        return cachedDthConn;
    }

    /**
     * Takes a JSON object string, copies sixty named fields into preferences, then stores the
     * whole string under DEVHIT. The text "null", "" and "{}" are skipped with no change. A
     * missing field makes getString throw: the fields before it keep their new values, DEVHIT
     * keeps its old one, and Crashlytics gets the "SETDEVHIT" message. A null argument fails at
     * the first equals and is reported by the same catch.
     */
    public void saveUserData(String userDevHit) {
        try {
            if (!userDevHit.equals("null") && !userDevHit.equals("") && !userDevHit.equals("{}")) {
                // A string that is not a JSON object fails here, before any entry is written.
                JSONObject jsonObject = new JSONObject(userDevHit);
                editor = prefs.edit();
                // Each field has its own edit() and apply(), so every value is stored as soon as
                // it is read, rather than all at once at the end.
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
                // DEVHIT is written last, so a changed DEVHIT means all sixty fields above were
                // read in this call.
                editor.putString("DEVHIT", userDevHit);
                editor.apply();
            }
        } catch (Exception e) {
            // The exception is printed, logged and recorded, and nothing is rethrown, so callers
            // cannot see whether the save completed. hasAllUserData is the way to check.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("SETDEVHIT");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * These getters return the stored text as saveUserData copied it, with "" when the entry is
     * absent. None of them parses the value.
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
     * Requires all sixty entries that saveUserData writes, in the same order, and then DEVHIT. It
     * tests only for non-empty text, so a complete set left by an older call passes just as well
     * as a fresh one.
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
        // DEVHIT is checked last. An earlier empty entry returns false before this is reached.
        return !prefs.getString("DEVHIT", "").equals("");
    }

    private static String requestIdParam;
    private static String paymentModeIdParam;
    private static String paymentInfoParam;
    private static String bankIdParam;
    private static String inputParam;
    private static String typeParam;
    private static String amountReceivedParam;
    private static String denominationParam;
    private static String prIdParam;
    private static String statusParam;
    private static String idParam;
    private static String userRecordIdParam;
    private static String transactionIdParam;
    private static String roleParam;
    private static String packageIdParam;
    private static String usernameParam;
    private static String addressParam;
    private static String jsonFileParam;
    private static String formatParam;
    private static String firstNameParam;
    private static String lastNameParam;
    private static String outletNameParam;
    private static String dobParam;
    private static String aadhaarNumberParam;
    private static String aadhaarFrontParam;
    private static String profileParam;
    private static String shopParam;
    private static String panCardNoParam;
    private static String panCopyParam;
    private static String gstinParam;
    private static String aadhaarCopyParam;
    private static String titleParam;
    private static String messageParam;
    private static String oldPasswordParam;
    private static String newPasswordParam;
    private static String offsetParam;
    private static String rowParam;
    private static String dateOneParam;
    private static String dateTwoParam;
    private static String mobileNumberParam;
    private static String codeParam;
    private static String amountParam;
    private static String field1Param;
    private static String field2Param;
    private static String reasonParam;
    private static String devParamValue;
    SharedPreferences lastNamePrefs;

    /**
     * Takes a JSON object string, copies fifty-six named PARAM_ fields into preferences, then
     * stores the raw text under DEVPARAM. The text "null", "" and "{}" are skipped. A missing
     * field stops the copy partway: earlier fields keep their new values and DEVPARAM keeps its
     * old one. The failure is logged to Crashlytics as "SETDEVPARAM", the same message
     * saveSpaisaConfig uses.
     */
    public void storeParams(String DEVPARAM) {

        try {

            // null or empty string is not stored

            if (!DEVPARAM.equals("null") && !DEVPARAM.equals("") && !DEVPARAM.equals("{}")) {

                // Text that is not a JSON object throws here, so no PARAM_ entry changes.
                JSONObject jsonObject = new JSONObject(DEVPARAM);

                // api
                editor = prefs.edit();
                editor.putString("PARAM_API", jsonObject.getString("PARAM_API"));
                editor.apply();

                // userId
                editor = prefs.edit();
                editor.putString("PARAM_USERID", jsonObject.getString("PARAM_USERID"));
                editor.apply();

                // password
                editor = prefs.edit();
                editor.putString("PARAM_PASSWORD", jsonObject.getString("PARAM_PASSWORD"));
                editor.apply();

                // ipAddress
                editor = prefs.edit();
                editor.putString("PARAM_IP_ADDRESS", jsonObject.getString("PARAM_IP_ADDRESS"));
                editor.apply();

                // location
                editor = prefs.edit();
                editor.putString("PARAM_LOCATION", jsonObject.getString("PARAM_LOCATION"));
                editor.apply();

                // reg
                editor = prefs.edit();
                editor.putString("PARAM_REG", jsonObject.getString("PARAM_REG"));
                editor.apply();

                // otp
                editor = prefs.edit();
                editor.putString("PARAM_OTP", jsonObject.getString("PARAM_OTP"));
                editor.apply();

                // mobile
                editor = prefs.edit();
                editor.putString("PARAM_MOBILE", jsonObject.getString("PARAM_MOBILE"));
                editor.apply();

                // emailId
                editor = prefs.edit();
                editor.putString("PARAM_EMAILID", jsonObject.getString("PARAM_EMAILID"));
                editor.apply();

                // name
                editor = prefs.edit();
                editor.putString("PARAM_NAME", jsonObject.getString("PARAM_NAME"));
                editor.apply();

                // firstName
                editor = prefs.edit();
                editor.putString("PARAM_FNAME", jsonObject.getString("PARAM_FNAME"));
                editor.apply();

                // lastName
                editor = prefs.edit();
                editor.putString("PARAM_LNAME", jsonObject.getString("PARAM_LNAME"));
                editor.apply();

                // outletName
                editor = prefs.edit();
                editor.putString("PARAM_OUTLETNAME", jsonObject.getString("PARAM_OUTLETNAME"));
                editor.apply();

                // dob
                editor = prefs.edit();
                editor.putString("PARAM_DOB", jsonObject.getString("PARAM_DOB"));
                editor.apply();

                // aadhaarNumber
                editor = prefs.edit();
                editor.putString("PARAM_AADHAAR_NUMBER", jsonObject.getString("PARAM_AADHAAR_NUMBER"));
                editor.apply();

                // aadhaarFront
                editor = prefs.edit();
                editor.putString("PARAM_AADHAAR_FRONT", jsonObject.getString("PARAM_AADHAAR_FRONT"));
                editor.apply();

                // aadhaarBack
                editor = prefs.edit();
                editor.putString("PARAM_AADHAAR_BACK", jsonObject.getString("PARAM_AADHAAR_BACK"));
                editor.apply();

                // profile
                editor = prefs.edit();
                editor.putString("PARAM_PROFILE", jsonObject.getString("PARAM_PROFILE"));
                editor.apply();

                // shop
                editor = prefs.edit();
                editor.putString("PARAM_SHOP", jsonObject.getString("PARAM_SHOP"));
                editor.apply();

                // panCardNo
                editor = prefs.edit();
                editor.putString("PARAM_PANCARD_NO", jsonObject.getString("PARAM_PANCARD_NO"));
                editor.apply();

                // panCardCopy
                editor = prefs.edit();
                editor.putString("PARAM_PANCOPY", jsonObject.getString("PARAM_PANCOPY"));
                editor.apply();

                // gstin
                editor = prefs.edit();
                editor.putString("PARAM_GSTIN", jsonObject.getString("PARAM_GSTIN"));
                editor.apply();

                // aadhaarCopy
                editor = prefs.edit();
                editor.putString("PARAM_AADHAARCOPY", jsonObject.getString("PARAM_AADHAARCOPY"));
                editor.apply();

                // title
                editor = prefs.edit();
                editor.putString("PARAM_TITLE", jsonObject.getString("PARAM_TITLE"));
                editor.apply();

                // param_message
                editor = prefs.edit();
                editor.putString("PARAM_MESSAGE", jsonObject.getString("PARAM_MESSAGE"));
                editor.apply();

                // param_oldpassword
                editor = prefs.edit();
                editor.putString("PARAM_OLDPASSWORD", jsonObject.getString("PARAM_OLDPASSWORD"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_NEWPASSWORD", jsonObject.getString("PARAM_NEWPASSWORD"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_OFFSET", jsonObject.getString("PARAM_OFFSET"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_ROW", jsonObject.getString("PARAM_ROW"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_DATE_ONE", jsonObject.getString("PARAM_DATE_ONE"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_DATE_TWO", jsonObject.getString("PARAM_DATE_TWO"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_MOBILE_NUMBER", jsonObject.getString("PARAM_MOBILE_NUMBER"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_CODE", jsonObject.getString("PARAM_CODE"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_AMOUNT", jsonObject.getString("PARAM_AMOUNT"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_FIELD1", jsonObject.getString("PARAM_FIELD1"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_FIELD2", jsonObject.getString("PARAM_FIELD2"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_REQID", jsonObject.getString("PARAM_REQID"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_PAYMENTMODEID", jsonObject.getString("PARAM_PAYMENTMODEID"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_PAYMENTINFO", jsonObject.getString("PARAM_PAYMENTINFO"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_BANKID", jsonObject.getString("PARAM_BANKID"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_INPUT", jsonObject.getString("PARAM_INPUT"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_TYPE", jsonObject.getString("PARAM_TYPE"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_AMTRCVD", jsonObject.getString("PARAM_AMTRCVD"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_DENOM", jsonObject.getString("PARAM_DENOM"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_PRID", jsonObject.getString("PARAM_PRID"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_STATUS", jsonObject.getString("PARAM_STATUS"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_ID", jsonObject.getString("PARAM_ID"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_USER_ID", jsonObject.getString("PARAM_USER_ID"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_TRANID", jsonObject.getString("PARAM_TRANID"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_ROLE", jsonObject.getString("PARAM_ROLE"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_PACKAGEID", jsonObject.getString("PARAM_PACKAGEID"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_USERNAME", jsonObject.getString("PARAM_USERNAME"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_ADDRESSADD", jsonObject.getString("PARAM_ADDRESSADD"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_FORMAT", jsonObject.getString("PARAM_FORMAT"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_JSONFILE", jsonObject.getString("PARAM_JSONFILE"));
                editor.apply();

                editor = prefs.edit();
                editor.putString("PARAM_REASON", jsonObject.getString("PARAM_REASON"));
                editor.apply();

                editor = prefs.edit();
                // DEVPARAM is written only after every field above was read, which hasAllParams
                // relies on as its final check.
                editor.putString("DEVPARAM", DEVPARAM);
                editor.apply();

            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("SETDEVPARAM");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * These getters read the entries storeParams writes, each with an "" fallback. Many share a
     * name stem with getters that read different keys, so check the key.
     */
    public String getApi() {

        String api = prefs.getString("PARAM_API", "");
        return api;
    }

    public String getUserId() {

        String userId = prefs.getString("PARAM_USERID", "");
        return userId;
    }

    /**
     * PARAM_PASSWORD is separate from USER_PASS, which getUserPass reads.
     */
    public String getPassword() {

        String password = prefs.getString("PARAM_PASSWORD", "");
        return password;
    }

    public String getIpAddress() {

        String ipAddress = prefs.getString("PARAM_IP_ADDRESS", "");
        return ipAddress;
    }

    public String getLocation() {

        String location = prefs.getString("PARAM_LOCATION", "");
        return location;
    }

    public String getReg() {

        String reg = prefs.getString("PARAM_REG", "");
        return reg;
    }

    public String getOtp() {

        String otp = prefs.getString("PARAM_OTP", "");
        return otp;
    }

    public String getMobile() {

        String mobile = prefs.getString("PARAM_MOBILE", "");
        return mobile;
    }

    public String getEmailId() {

        String emailId = prefs.getString("PARAM_EMAILID", "");
        return emailId;
    }

    /**
     * PARAM_NAME is separate from USER_NAME (getUserName) and PARAM_USERNAME (getUsername).
     */
    public String getName() {

        String name = prefs.getString("PARAM_NAME", "");
        return name;
    }

    public String getFirstName() {

        String firstName = prefs.getString("PARAM_FNAME", "");
        return firstName;
    }

    public String getLastName() {

        String lastName = prefs.getString("PARAM_LNAME", "");
        return lastName;
    }

    public String getOutletName() {

        String outletName = prefs.getString("PARAM_OUTLETNAME", "");
        return outletName;
    }

    public String getDob() {

        String dob = prefs.getString("PARAM_DOB", "");
        return dob;
    }

    /**
     * PARAM_AADHAAR_NUMBER is separate from AADHAAR_NUMBER, which getAadhaarNumber reads.
     */
    public String getAadhaarNumber2() {

        String aadhaarNumber = prefs.getString("PARAM_AADHAAR_NUMBER", "");
        return aadhaarNumber;
    }

    public String getAadhaarFront() {

        String aadhaarFront = prefs.getString("PARAM_AADHAAR_FRONT", "");
        return aadhaarFront;
    }

    public String getProfile() {

        String profile = prefs.getString("PARAM_PROFILE", "");
        return profile;
    }

    public String getShop() {

        String shop = prefs.getString("PARAM_SHOP", "");
        return shop;
    }

    public String getPanCardNo() {

        String panCardNo = prefs.getString("PARAM_PANCARD_NO", "");
        return panCardNo;
    }

    public String getPanCopy() {

        String panCopy = prefs.getString("PARAM_PANCOPY", "");
        return panCopy;
    }

    /**
     * PARAM_GSTIN is separate from GSTIN (getGstin) and the KYC GSTIN entry (getKycGstin).
     */
    public String getGstin2() {

        String gstin = prefs.getString("PARAM_GSTIN", "");
        return gstin;
    }

    public String getAadhaarCopy() {

        String aadhaarCopy = prefs.getString("PARAM_AADHAARCOPY", "");
        return aadhaarCopy;
    }

    /**
     * PARAM_TITLE is separate from TITLE, which saveOffers writes and getOfferTitle reads.
     */
    public String getTitle() {

        String title = prefs.getString("PARAM_TITLE", "");
        return title;
    }

    public String getMessage() {

        String message = prefs.getString("PARAM_MESSAGE", "");
        return message;
    }

    public String getOldPassword() {

        String oldpassword = prefs.getString("PARAM_OLDPASSWORD", "");
        return oldpassword;
    }

    public String getNewPassword() {

        String newpassword = prefs.getString("PARAM_NEWPASSWORD", "");
        return newpassword;
    }

    public String getOffset() {

        String offset = prefs.getString("PARAM_OFFSET", "");
        return offset;
    }

    public String getRow() {

        String row = prefs.getString("PARAM_ROW", "");
        return row;
    }

    public String getDateOne() {

        String dateone = prefs.getString("PARAM_DATE_ONE", "");
        return dateone;
    }

    public String getDateTwo() {

        String datetwo = prefs.getString("PARAM_DATE_TWO", "");
        return datetwo;
    }

    public String getMobileNumber() {

        String mobilenumber = prefs.getString("PARAM_MOBILE_NUMBER", "");
        return mobilenumber;
    }

    public String getCode() {

        String code = prefs.getString("PARAM_CODE", "");
        return code;
    }

    /**
     * This reads PARAM_AMOUNT, not the AMOUNT entry that saveUserSession writes.
     */
    public String getAmount() {

        String amount = prefs.getString("PARAM_AMOUNT", "");
        return amount;
    }

    public String getField1() {

        String field1 = prefs.getString("PARAM_FIELD1", "");
        return field1;
    }

    public String getField2() {

        String field2 = prefs.getString("PARAM_FIELD2", "");
        return field2;
    }

    public String getRequestId() {

        String requestid = prefs.getString("PARAM_REQID", "");
        return requestid;
    }

    public String getPaymentModeId() {

        String paymentmodeid = prefs.getString("PARAM_PAYMENTMODEID", "");
        return paymentmodeid;
    }

    public String getPaymentInfo() {

        String paymentinfo = prefs.getString("PARAM_PAYMENTINFO", "");
        return paymentinfo;
    }

    public String getBankId() {

        String bankid = prefs.getString("PARAM_BANKID", "");
        return bankid;
    }

    public String getInput() {

        String input = prefs.getString("PARAM_INPUT", "");
        return input;
    }

    public String getType() {

        String type = prefs.getString("PARAM_TYPE", "");
        return type;
    }

    public String getAmountReceived() {

        String amountReceived = prefs.getString("PARAM_AMTRCVD", "");
        return amountReceived;
    }

    public String getDenomination() {

        String denom = prefs.getString("PARAM_DENOM", "");
        return denom;
    }

    public String getPrId() {

        String prid = prefs.getString("PARAM_PRID", "");
        return prid;
    }

    public String getStatus() {

        String status = prefs.getString("PARAM_STATUS", "");
        return status;
    }

    /**
     * PARAM_ID is separate from ID, which setId writes and getId reads.
     */
    public String getId2() {

        String id = prefs.getString("PARAM_ID", "");
        return id;
    }

    /**
     * PARAM_USER_ID, with an underscore, is a different entry from PARAM_USERID, which getUserId
     * reads.
     */
    public String getUserRecordId() {

        String userrecordId = prefs.getString("PARAM_USER_ID", "");
        return userrecordId;
    }

    public String getTransactionId() {

        String transactionId = prefs.getString("PARAM_TRANID", "");
        return transactionId;
    }

    /**
     * PARAM_ROLE is separate from ROLE, which getRole2 reads.
     */
    public String getRole() {

        String role = prefs.getString("PARAM_ROLE", "");
        return role;
    }

    public String getPackageId() {

        String packageId = prefs.getString("PARAM_PACKAGEID", "");
        return packageId;
    }

    public String getUsername() {

        String userName = prefs.getString("PARAM_USERNAME", "");
        return userName;
    }

    /**
     * PARAM_ADDRESSADD is separate from ADDRESS (getAddress2), SETTINGS_ADDRESS
     * (getSettingsAddress) and PARAM_ADDRESS (getParamAddress).
     */
    public String getAddress() {

        String address = prefs.getString("PARAM_ADDRESSADD", "");
        return address;
    }

    public String getJsonFile() {

        String jsonFile = prefs.getString("PARAM_JSONFILE", "");
        return jsonFile;
    }

    public String getFormat() {

        String format = prefs.getString("PARAM_FORMAT", "");
        return format;
    }

    public String getReason() {

        String format = prefs.getString("PARAM_REASON", "");
        return format;
    }

    // has all parameters

    public boolean hasAllParams() {

        // api
        if (prefs.getString("PARAM_API", "").equals("")) {
            // The chain stops at the first empty entry and returns false, so the order matters
            // only for how many reads happen, not for the result.
            return false;
        }

        // userId
        else if (prefs.getString("PARAM_USERID", "").equals("")) {
            return false;
        }

        // password
        else if (prefs.getString("PARAM_PASSWORD", "").equals("")) {
            return false;
        }

        // ipAddress
        else if (prefs.getString("PARAM_IP_ADDRESS", "").equals("")) {
            return false;
        }

        // location
        else if (prefs.getString("PARAM_LOCATION", "").equals("")) {
            return false;
        }

        // reg
        else if (prefs.getString("PARAM_REG", "").equals("")) {
            return false;
        }

        // otp
        else if (prefs.getString("PARAM_OTP", "").equals("")) {
            return false;
        }

        // mobile
        else if (prefs.getString("PARAM_MOBILE", "").equals("")) {
            return false;
        }

        // email id
        else if (prefs.getString("PARAM_EMAILID", "").equals("")) {
            return false;
        }

        // name
        else if (prefs.getString("PARAM_NAME", "").equals("")) {
            return false;
        }

        // last name
        else if (prefs.getString("PARAM_LNAME", "").equals("")) {
            // The chain goes straight from PARAM_NAME to PARAM_LNAME. PARAM_FNAME, which
            // storeParams writes, therefore has no effect on the result.
            return false;
        }

        // outletName
        else if (prefs.getString("PARAM_OUTLETNAME", "").equals("")) {
            return false;
        }

        // dob
        else if (prefs.getString("PARAM_DOB", "").equals("")) {
            return false;
        }

        // aadhaar number
        else if (prefs.getString("PARAM_AADHAAR_NUMBER", "").equals("")) {
            return false;
        }

        // aadhaar front
        else if (prefs.getString("PARAM_AADHAAR_FRONT", "").equals("")) {
            return false;
        }

        // aadhaar back
        else if (prefs.getString("PARAM_AADHAAR_BACK", "").equals("")) {
            return false;
        }

        // profile
        else if (prefs.getString("PARAM_PROFILE", "").equals("")) {
            return false;
        }

        // shop
        else if (prefs.getString("PARAM_SHOP", "").equals("")) {
            return false;
        }

        // pan card no
        else if (prefs.getString("PARAM_PANCARD_NO", "").equals("")) {
            return false;
        }

        // pan copy
        else if (prefs.getString("PARAM_PANCOPY", "").equals("")) {
            return false;
        }

        // gstin
        else if (prefs.getString("PARAM_GSTIN", "").equals("")) {
            return false;
        }

        // aadhaar copy
        else if (prefs.getString("PARAM_AADHAARCOPY", "").equals("")) {
            return false;
        }

        // title
        else if (prefs.getString("PARAM_TITLE", "").equals("")) {
            return false;
        }

        // param_message
        else if (prefs.getString("PARAM_MESSAGE", "").equals("")) {
            return false;
        }
        // param_oldpassword
        else if (prefs.getString("PARAM_OLDPASSWORD", "").equals("")) {
            return false;
        }

        // param_newpassword
        else if (prefs.getString("PARAM_NEWPASSWORD", "").equals("")) {
            return false;
        }

        // param_offset
        else if (prefs.getString("PARAM_OFFSET", "").equals("")) {
            return false;
        }

        // param_row
        else if (prefs.getString("PARAM_ROW", "").equals("")) {
            return false;
        }

        // param_dateone
        else if (prefs.getString("PARAM_DATE_ONE", "").equals("")) {
            return false;
        }

        // param_datetwo
        else if (prefs.getString("PARAM_DATE_TWO", "").equals("")) {
            return false;
        }

        // param_mobile_number
        else if (prefs.getString("PARAM_MOBILE_NUMBER", "").equals("")) {
            return false;
        }

        // param_code
        else if (prefs.getString("PARAM_CODE", "").equals("")) {
            return false;
        }

        // param_amount
        else if (prefs.getString("PARAM_AMOUNT", "").equals("")) {
            return false;
        }

        // param_field1
        else if (prefs.getString("PARAM_FIELD1", "").equals("")) {
            return false;
        }

        // param_field2
        else if (prefs.getString("PARAM_FIELD2", "").equals("")) {
            return false;
        }

        // param_requestid
        else if (prefs.getString("PARAM_REQID", "").equals("")) {
            return false;
        }

        // param_paymentmodeid
        else if (prefs.getString("PARAM_PAYMENTMODEID", "").equals("")) {
            return false;
        }

        // param_paymentinfo
        else if (prefs.getString("PARAM_PAYMENTINFO", "").equals("")) {
            return false;
        }

        // param_bankid
        else if (prefs.getString("PARAM_BANKID", "").equals("")) {
            return false;
        }

        // param_input
        else if (prefs.getString("PARAM_INPUT", "").equals("")) {
            return false;
        }

        // param_type
        else if (prefs.getString("PARAM_TYPE", "").equals("")) {
            return false;
        }

        // param_amtreceived
        else if (prefs.getString("PARAM_AMTRCVD", "").equals("")) {
            return false;
        }

        // param_denom
        else if (prefs.getString("PARAM_DENOM", "").equals("")) {
            return false;
        }

        // param_prid
        else if (prefs.getString("PARAM_PRID", "").equals("")) {
            return false;
        }

        // param_status
        else if (prefs.getString("PARAM_STATUS", "").equals("")) {
            return false;
        }

        // param_id
        else if (prefs.getString("PARAM_ID", "").equals("")) {
            return false;
        }

        // param_userId
        else if (prefs.getString("PARAM_USER_ID", "").equals("")) {
            return false;
        }

        // param_tranId
        else if (prefs.getString("PARAM_TRANID", "").equals("")) {
            return false;
        }

        // param_role
        else if (prefs.getString("PARAM_ROLE", "").equals("")) {
            return false;
        }

        // param_packageId
        else if (prefs.getString("PARAM_PACKAGEID", "").equals("")) {
            return false;
        }

        // param_userName
        else if (prefs.getString("PARAM_USERNAME", "").equals("")) {
            return false;
        }

        // param_address
        else if (prefs.getString("PARAM_ADDRESSADD", "").equals("")) {
            return false;
        }


        // param_jsonfile
        else if (prefs.getString("PARAM_JSONFILE", "").equals("")) {
            return false;
        }

        // param_format
        else if (prefs.getString("PARAM_FORMAT", "").equals("")) {
            return false;
        }
        // param_reason
        else if (prefs.getString("PARAM_REASON", "").equals("")) {
            return false;
        }

        // key
        else if (prefs.getString("KEY", "").equals("")) {
            // KEY and AUTH come from setKey2 and setAuth, not from storeParams. This returns false
            // until both have non-empty values, however complete the parameter JSON was.
            return false;
        }

        // auth
        else if (prefs.getString("AUTH", "").equals("")) {
            return false;
        }

        // stored raw parameter json
        else if (prefs.getString("DEVPARAM", "").equals("")) {
            // DEVPARAM is checked last, so true also means at least one storeParams call finished
            // writing all its fields.
            return false;
        } else {
            return true;
        }

    }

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
     * Each constant is both the JSON field that saveSpaisaConfig reads and the preference key it
     * stores the value under. The getters and hasSpaisaConfig use the same constants, so changing
     * a value here moves all of them together.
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
    /**
     * PARAM_ADDRESS is a different entry from PARAM_ADDRESSADD, which storeParams writes and
     * getAddress reads.
     */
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
    /**
     * PARAM_AMOUNTS is separate from PARAM_AMOUNT (storeParams) and PARAM_RBL_AMOUNTS
     * (saveRblConfig).
     */
    public static final String PARAM_AMOUNTS = "PARAM_AMOUNTS";
    public static final String PARAM_TRANSREFID = "PARAM_TRANSREFID";
    public static final String PARAM_IMPSTYPE = "PARAM_IMPSTYPE";
    public static final String PARAM_CUST_ID = "PARAM_CUST_ID";
    public static final String PARAM_RECIPIENT_ID = "PARAM_RECIPIENT_ID";

    /**
     * Copies thirty-eight fields from a JSON object string into preferences, then stores the raw
     * text under SPAISA. The text "null", "" and "{}" skip the save. A missing field stops the
     * copy with earlier fields updated and SPAISA unchanged, and the failure is logged with the
     * "SETDEVPARAM" message, the one storeParams also uses.
     */
    public void saveSpaisaConfig(String response) {

        try {
            if (!response.equals("null") && !response.equals("")) {
                if (!response.equals("{}")) {
                    // The guard above lets through only text other than "null", "" and "{}", and
                    // this parse rejects anything that is not a JSON object.
                    JSONObject data = new JSONObject(response);
                    editor = prefs.edit();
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
                    // The raw text goes in last, so an updated SPAISA entry means every field
                    // above was read in this call.
                    editor.putString("SPAISA", response);
                    editor.apply();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log("SETDEVPARAM");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Each getter returns the stored value or "", reading through the same constant the save used.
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
     * True only when all thirty-eight entries and SPAISA are non-empty. A stored value of another
     * type makes getString throw ClassCastException, which the catch logs and turns into false.
     */
    public boolean hasSpaisaConfig() {

        try {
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
            return !prefs.getString("SPAISA", "").equals("");

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * As with the SPAISA constants, each EKO constant is both the JSON field name and the
     * preference key. EKO itself holds the raw response.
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
     * Copies nineteen fields from a JSON object string, then stores the raw text under EKO. The
     * same "null", "" and "{}" guard applies, and a failure partway leaves earlier fields updated
     * and EKO unchanged. Crashlytics gets "SETEKO", the message saveRblConfig also uses.
     */
    public void saveEkoConfig(String response) {
        try {
            if (!response.equals("null") && !response.equals("")) {
                if (!response.equals("{}")) {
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
                    // EKO is written only after all nineteen fields were read without error.
                    editor.putString(EKO, response);
                    editor.apply();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log("SETEKO");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * These return the stored value or "", through the constants the save used.
     */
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
     * Requires the thirteen EKO endpoint entries, the six PARAM_ entries and finally the raw EKO
     * entry to be non-empty. A type mismatch in a stored value is caught and reported as false.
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
            return false;
        }
    }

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
     * Each RBL name is both the JSON field that saveRblConfig reads and the preference key it
     * writes. The getters and isRblConfigComplete use the same fields.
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
    private static String KEY_RBL_VALIDATEREFUND_TRANS = "RBL_VALIDATEREFUND_TRANS";
    private static String KEY_RBL_VALIDATE = "RBL_VALIDATE";
    private static String KEY_RBL_TRANSFER = "RBL_TRANSFER";

    /**
     * The PARAM_RBL_ names are kept apart from the other PARAM_ keys by their RBL infix, so they
     * do not overwrite the storeParams or SPAISA entries.
     */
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
     * Each IPAY name is both the JSON field saveIpayConfig reads and the key it writes. The
     * lowercase ipay... fields near the top of the class hold the same strings.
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

    private static String KEY_IPAY_FILENAME_PARAM = "PARAM_IPAY_FILENAME";
    /**
     * This field holds "IPAY_CONFIG", the entry for the raw IPAY response. It is not the "IPAY"
     * entry that saveUserSession writes and loadIpayStatus reads.
     */
    private static String IPAY = "IPAY_CONFIG";


    //region Save / Get RBL Config

    public void saveRblConfig(String responseJson) {
        try {
            // The text "null", "" and "{}" skip the save and leave every RBL entry as it was. A
            // null argument fails at the first equals and is reported by the catch below.
            if (!responseJson.equals("null") && !responseJson.equals("") && !responseJson.equals("{}")) {
                JSONObject resJson = new JSONObject(responseJson);

                // Every field gets its own edit() and apply(), so each value is stored as soon as
                // it is read. If getString throws on a missing field, the fields before it keep
                // their new values and the ones after it keep their old ones. For example, a
                // response without PARAM_RBL_OTP stores 21 new values, leaves the other 15 fields
                // and "RBL_CONFIG" untouched, and ends up with a mix of new and old settings.
                editor = prefs.edit();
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
                // The raw response is written last, so an updated "RBL_CONFIG" entry means all 36
                // fields above were read without error.
                editor.putString("RBL_CONFIG", responseJson);
                editor.apply();
            }
        } catch (Exception e) {
            // Crashlytics gets "SETEKO" here, the same message saveEkoConfig uses.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("SETEKO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Each getter returns the stored value or "".
     */
    public String getRblWs() {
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
        return (prefs.getString(KEY_RBL_VALIDATE_REFUND_TRANS, ""));
    }

    public String getRblRefundTrans() {
        return (prefs.getString(KEY_RBL_REFUND_TRANS, ""));
    }

    /**
     * This reads KEY_RBL_VALIDATEREFUND_TRANS, with no underscore between VALIDATE and REFUND.
     * getRblValidateRefundTrans reads the separate KEY_RBL_VALIDATE_REFUND_TRANS entry.
     */
    public String getRblValidateRefund() {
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

    // True only when every stored RBL setting and the RBL_CONFIG entry are non-empty
    public boolean isRblConfigComplete() {
        try {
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
            else if (prefs.getString("RBL_CONFIG", "").equals(""))
                return false;
            else
                return true;
        } catch (Exception e) {
            // This logs TAG, while the other check methods log logTag. Both hold the class's
            // simple name.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    //endregion


    //region Save / Get IPAY Config

    public void saveIpayConfig(String responseJson) {
        try {
            // The text "null", "" and "{}" skip the save and leave the IPAY entries as they were.
            if (!responseJson.equals("null") && !responseJson.equals("") && !responseJson.equals("{}")) {
                JSONObject resJson = new JSONObject(responseJson);

                // As in saveRblConfig, each field is stored the moment it is read. For example, a
                // response without PARAM_IPAY_OTP stores the first twenty-eight fields and stops,
                // leaving PARAM_IPAY_OTP, the five fields after it and IPAY_CONFIG with their old
                // values.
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
                editor.putString(KEY_IPAY_FILENAME_PARAM, resJson.getString(KEY_IPAY_FILENAME_PARAM));
                editor.apply();

                editor = prefs.edit();
                // The raw response goes under IPAY_CONFIG last, and isIpayRegistrationComplete
                // checks that entry through ipayKey.
                editor.putString(IPAY, responseJson);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Crashlytics gets the "SETIPAY" message for failures in this method.
            FirebaseCrashlytics.getInstance().log("SETIPAY");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Each returns the stored value or "".
     */
    public String getIpayWs() {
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
        return (prefs.getString(KEY_IPAY_GET_DMR_HISTORY, ""));
    }

    public String getIpayMobile() {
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
    /**
     * These statics mirror the twelve values that saveIpayDetails stores.
     */
    private static String cachedGroupKey;
    private static String cachedTeamKey;
    private static String cachedDepartmentKey;
    private static String cachedCompanyKey;
    private static String cachedShopKey;
    private static String cachedStoreKey;
    private static String cachedOutletKey;
    private static String cachedCounterKey;
    private static String cachedTerminalKey;
    private static String cachedMachineKey;
    private static String cachedDriverKey;
    private static String cachedVehicleKey;
    private static String cachedRouteIdKey;
    private static String ipayBankDetailsKey = "IPAY_BANK_DETAILS";
    SharedPreferences dmrPrefs;
    SharedPreferences balancePrefs;
    SharedPreferences spareKPrefs;

    /**
     * These use the lowercase key fields. They hold the same strings as the PARAM_IPAY_ fields, so
     * they read the entries saveIpayConfig wrote.
     */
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
            // ipayBankDetailsKey holds "IPAY_BANK_DETAILS", the same text as
            // KEY_IPAY_BANK_DETAILS.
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
            // ipayKey is "IPAY_CONFIG", the raw-response entry. It is checked last, so true also
            // needs one saveIpayConfig call to have finished.
            if (prefs.getString(ipayKey, "").equals("")) { return false; }

            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(logTag);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Reached only after the catch has logged an exception, such as a stored value of the
        // wrong type.
        return false;
    }

    /**
     * Reads the "IPAY" entry that saveUserSession writes from its ipay argument; "false" when
     * absent.
     */
    public String loadIpayStatus() {
        cachedPermissionKey = ipayPrefs.getString("IPAY", "false");
        return cachedPermissionKey;
    }

    /**
     * IPAYCUSTOMER falls back to "0" in loadIpayCustomer.
     */
    public void setIpayCustomer(String customer) {
        this.cachedGroupKey = customer;
        editor = ipayPrefs.edit();
        editor.putString("IPAYCUSTOMER", this.cachedGroupKey);
        editor.apply();
    }

    public String loadIpayCustomer() {
        cachedGroupKey = ipayPrefs.getString("IPAYCUSTOMER", "0");
        return cachedGroupKey;
    }

    /**
     * The arguments map to IPAY_ID, IPAY_NAME, IPAY_MOBILE, IPAY_ADDRESS, IPAY_PINCODE, IPAY_CITY,
     * IPAY_STATE, IPAY_KYCSTATUS, IPAY_KYCDOCS, IPAY_CONSUMEDLIMIT, IPAY_REMAININGLIMIT and
     * IPAY_IS_VERIFIED, in order. These entries have no PARAM_ prefix, so they do not touch what
     * saveIpayConfig stored.
     */
    public void saveIpayDetails(String id, String name, String mobile, String addressid, String pincode, String cityid,
                                String stateId, String KycStatus, String KycDocs, String ConsumedLimit, String RemainingLimit, String isVerified) {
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

    /**
     * Replaces only IPAY_ID and leaves the other saveIpayDetails entries alone.
     */
    public void setIpayId(String ipayId) {
        editor = ipayPrefs.edit();
        editor.putString("IPAY_ID", ipayId);
        editor.apply();
    }

    /**
     * The argument is stored as IPAY_IS_VERIFIED through prefs. getIpayIsVerified reads it through
     * ipayPrefs, which is the same default preferences, so it sees this value.
     */
    public void setIpayVerified(String ipayId) {
        editor = prefs.edit();
        editor.putString("IPAY_IS_VERIFIED", ipayId);
        editor.apply();
    }

    /**
     * These read the saveIpayDetails entries and fall back to "0", not "".
     */
    public String getIpayId() { return ipayPrefs.getString("IPAY_ID", "0"); }
    /**
     * IPAY_NAME and IPAY_PINCODE are separate from PARAM_IPAY_NAME and PARAM_IPAY_PINCODE, which
     * getIpayName and getIpayPincode read.
     */
    public String getIpayName2() { return ipayPrefs.getString("IPAY_NAME", "0"); }
    public String getIpayPincode2() { return ipayPrefs.getString("IPAY_PINCODE", "0"); }
    public String getIpayKycStatus() { return ipayPrefs.getString("IPAY_KYCSTATUS", "0"); }
    public String getIpayKycDocs() { return ipayPrefs.getString("IPAY_KYCDOCS", "0"); }
    public String getIpayConsumedLimit() { return ipayPrefs.getString("IPAY_CONSUMEDLIMIT", "0"); }
    public String getIpayRemainingLimit() { return ipayPrefs.getString("IPAY_REMAININGLIMIT", "0"); }
    public String getIpayIsVerified() { return ipayPrefs.getString("IPAY_IS_VERIFIED", "0"); }

    /**
     * Copies five URL fields from a JSON object string, then stores the raw text as MPLAN_URL.
     * Each of the three guard cases returns before anything is written. A missing field leaves
     * earlier URLs updated and MPLAN_URL unchanged, and Crashlytics gets "SETMPLAN".
     */
    public void saveMplanUrls(String response) {
        try {
            if (response.equals("null")) { return; }
            if (response.equals("")) { return; }
            if (response.equals("{}")) { return; }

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
            editor.putString("MPLAN_URL", response);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("SETMPLAN");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public String getUrlRoffer() { return prefs.getString("URL_ROFFER", ""); }

    public String getUrlSimple() { return prefs.getString("URL_SIMPLE", ""); }

    public String getUrlDthInfo() { return prefs.getString("URL_DTHINFO", ""); }

    public String getUrlDth() { return prefs.getString("URL_DTH", ""); }

    public String getMplanUrl() { return prefs.getString("MPLAN_URL", ""); }

    /**
     * MPLAN_CIRCLE, MPLAN_OP and MPLAN_DTH_OP are set only by these three setters, and
     * isMplanComplete requires all of them.
     */
    public void setMplanCircle(String cicle) {
        editor = prefs.edit();
        editor.putString("MPLAN_CIRCLE", cicle);
        editor.apply();
    }

    public String getMplanCircle() { return prefs.getString("MPLAN_CIRCLE", ""); }

    public void setMplanOp(String op) {
        editor = prefs.edit();
        editor.putString("MPLAN_OP", op);
        editor.apply();
    }

    public String getMplanOp() { return prefs.getString("MPLAN_OP", ""); }

    public void setMplanDthOp(String op) {
        editor = prefs.edit();
        editor.putString("MPLAN_DTH_OP", op);
        editor.apply();
    }

    public String getMplanDthOp() { return prefs.getString("MPLAN_DTH_OP", ""); }

    /**
     * True only when saveMplanUrls has stored all six entries and setMplanCircle, setMplanOp and
     * setMplanDthOp have each stored non-empty text. For example, saved URLs with no circle still
     * give false.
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

    /**
     * The flag is a boolean under "firsttime". isFirstTime returns true until this stores false.
     */
    public void setFirstTime(boolean firstTime) {
        editor = prefs.edit();
        editor.putBoolean("firsttime", firstTime);
        editor.apply();

        if (Constants.isFirstLaunch) {
            Log.d(logTag, "User modified!");
        }
    }

    public boolean isFirstTime() { return prefs.getBoolean("firsttime", true); }

    /**
     * change_language is read by getChangeLanguage and applyLocale, both with "en" as fallback.
     */
    public void setChangeLanguage(String language) {
        editor = prefs.edit();
        editor.putString("change_language", language);
        editor.apply();
    }

    public String getChangeLanguage() { return prefs.getString("change_language", "en"); }

    /**
     * Makes the stored language the JVM default Locale and pushes it into the given context's
     * resources. The Configuration is a new empty one with only its locale set before
     * updateConfiguration. Any exception, such as a null context, is printed and otherwise
     * ignored.
     */
    public void applyLocale(Context context) {
        try {
            Locale myLocale = new Locale(prefs.getString("change_language", "en"));
            Locale.setDefault(myLocale);
            Configuration configuration = new Configuration();
            configuration.locale = myLocale;
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These read the KYC entries saveUserSession writes through the kyc...Key fields, each with an
     * "" fallback.
     */
    public String getKycAadhaarNumber() { return prefs.getString(kycAadhaarNumberKey, ""); }

    public String getKycPanCard() { return prefs.getString(kycPanCardKey, ""); }

    public String getKycGstin() { return prefs.getString(kycGstinKey, ""); }

    public String getKycStatus() { return prefs.getString(kycStatusKey, ""); }

    public String getKycRemark() { return prefs.getString(kycRemarkKey, ""); }

    public String getKycAadhaarFrontPath() { return prefs.getString(kycAadhaarFrontPathKey, ""); }

    public String getKycProfilePicturePath() { return prefs.getString(kycProfilePicturePathKey, ""); }

    public String getKycShopPicturePath() { return prefs.getString(kycShopPicturePathKey, ""); }

    /**
     * Copies fourteen fields from a JSON object string, then stores the raw text as CLARE. The
     * three guard cases return with nothing written. A missing field leaves earlier fields updated
     * and CLARE unchanged, and Crashlytics gets "SETCLARE".
     */
    public void saveClareDetails(String response) {
        try {
            if (response.equals("null")) { return; }
            if (response.equals("")) { return; }
            if (response.equals("{}")) { return; }

            JSONObject jsonObject = new JSONObject(response);

            editor = prefs.edit();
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
            // CLARE is written only after all fourteen fields were read in this call.
            editor.putString(clareKey, response);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("SETCLARE");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Each returns the stored value or "".
     */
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
     * Requires the fourteen entries saveClareDetails writes and then CLARE to be non-empty. A
     * stored value of the wrong type is caught and counts as false.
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

    /**
     * QR is a plain stored string; getQr falls back to "".
     */
    public void setQr(String qr) {
        editor = prefs.edit();
        editor.putString("QR", qr);
        editor.apply();
    }

    public String getQr() { return prefs.getString("QR", ""); }

    /**
     * OP is separate from MPLAN_OP and MPLAN_DTH_OP.
     */
    public void setOp(String op) {
        editor = prefs.edit();
        editor.putString("OP", op);
        editor.apply();
    }

    /**
     * These fallbacks match the class's initial strings, so before saveUserSession runs they
     * return "100", "2000" and "false".
     */
    public String getPgMinAmount() { return prefs.getString("pgminamt", "100"); }

    public String getPgMaxAmount() { return prefs.getString("pgmaxamt", "2000"); }

    public String getEnablePgMain() { return prefs.getString("ENABLEPGMAIN", "false"); }

    public String getEnablePgDmr() { return prefs.getString("ENABLEPGDMR", "false"); }

    public String getEnableAepsSettlement() { return prefs.getString("ENABLEAEPSSETTLEMENT", "false"); }

    /**
     * Balance is stored as ST_BAL and BalStr as ST_BAL_STR; getStBalStr reads the second.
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

    /**
     * The lowercase "key" entry from saveUserSession's paymentKey; "0" when absent.
     */
    public String getKey2() { return prefs.getString("key", "0"); }

    public String getKeyDmr() { return prefs.getString("keydmr", "0"); }

    public String getNativeFlag() { return prefs.getString("NATIVE", "0"); }

    public String getScanToPay() { return prefs.getString("SCANTOPAY", "0"); }

    /**
     * Stores the value under the key held in the static authToken, which getAuthToken also uses.
     * It then hands the same text to parseProviders, which reads it as a JSON array of providers
     * and reports any other text only to Crashlytics.
     */
    public void setAuthToken(String val) {
        editor = prefs.edit();
        editor.putString(authToken, val);
        editor.apply();
        parseProviders(val);
    }

    public String getAuthToken() { return prefs.getString(authToken, ""); }

    /**
     * These fields back the option lists that parseProviders builds for fields 2, 3, 4, 8 and 9.
     */
    private static String field4Tag;
    private static String field5Tag;
    private static String field6Tag;
    private static String field7Tag;
    private static String field8Tag;
    private static String field9Tag;
    private static String field10Tag;
    private static String field3Tag;
    SharedPreferences auxQPrefs;
    SharedPreferences prefsN;
    SharedPreferences prefsO;
    SharedPreferences prefsAJ;
    List<SessionDetails> field2Options;
    List<ProfileDetails> field3Options;
    List<RefundDetails> field4Options;
    List<ReceiptDetails> field8Options;
    List<StatusDetails> field9Options;

    // Parses the provider list JSON and publishes providers and their field options to AppData.
    public void parseProviders(String response) {
        try {
            // "null", "" and "[]" leave AppData and all the lists as they were.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // Fresh lists on each parse mean no options from an earlier response carry over.
                // The lists handed to AppData last time are left untouched.
                operatorItems = new ArrayList<>();
                beneficiaryList = new ArrayList<>();
                field2Options = new ArrayList<>();
                field3Options = new ArrayList<>();
                field4Options = new ArrayList<>();
                bankList = new ArrayList<>();
                accountList = new ArrayList<>();
                dmrHistoryItems = new ArrayList<>();
                field8Options = new ArrayList<>();
                field9Options = new ArrayList<>();
                complaintItems = new ArrayList<>();
                // Text that is not a JSON array throws here, before any list is filled.
                JSONArray dataArray = new JSONArray(response);
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    RechargeDetail rechargeDetail = new RechargeDetail();
                    // Every provider must carry every field read below. getString, getInt and
                    // getBoolean throw on a missing key, which aborts the whole parse.
                    rechargeDetail.setProviderCode(jsonObject.getString("providercode"));
                    rechargeDetail.setProviderName(jsonObject.getString("providername"));
                    // The URL is DOMAIN, then the ICON entry, then the provider name, then
                    // Constants.pngExtension. For example, with DOMAIN unset ("") and ICON unset
                    // ("NO"), a provider named "Alpha" gives "NOAlpha" followed by that extension.
                    rechargeDetail.setImageUrl(getDomain() + getIcon() + jsonObject.getString("providername") + Constants.pngExtension);
                    rechargeDetail.setProviderSmsCode(jsonObject.getString("providersmscode"));
                    rechargeDetail.setIsEnabled(jsonObject.getString("isenabled"));
                    rechargeDetail.setProviderType(jsonObject.getString("providertype"));
                    rechargeDetail.setMnLabel(jsonObject.getString("mnlabel"));
                    // getInt accepts a JSON number or numeric text. Any other value throws and
                    // ends the parse.
                    rechargeDetail.setMnLengthMin(jsonObject.getInt("mnlengthmin"));
                    rechargeDetail.setMnLengthMax(jsonObject.getInt("mnlengthmax"));
                    rechargeDetail.setMnDataType(jsonObject.getString("mndatatype"));
                    rechargeDetail.setShowField1(jsonObject.getString("showfield1"));
                    rechargeDetail.setField1Label(jsonObject.getString("field1label"));
                    rechargeDetail.setField1Type(jsonObject.getString("field1type"));
                    String field1Result = jsonObject.getString("field1content");
                    // An empty content string adds no options. Otherwise the content must itself
                    // be a JSON array of objects, each with name and value.
                    if (!field1Result.equalsIgnoreCase("") && field1Result != null) {
                        JSONArray field1Array = new JSONArray(field1Result);
                        for (int j = 0; j < field1Array.length(); j++) {
                            JSONObject field1Object = field1Array.getJSONObject(j);
                            ValidationDetails validationDetails = new ValidationDetails();
                            // Each option copies its provider's code, because all providers'
                            // options go into one shared list per field and consumers can only
                            // tell them apart by that code.
                            validationDetails.setProviderCode(jsonObject.getString("providercode"));
                            validationDetails.setName(field1Object.getString("name"));
                            validationDetails.setValue(field1Object.getString("value"));
                            beneficiaryList.add(validationDetails);
                        }
                    }
                    rechargeDetail.setField1DataType(jsonObject.getString("field1datatype"));
                    // getBoolean needs a JSON boolean or the text "true" or "false". Anything else
                    // throws.
                    rechargeDetail.setField1Mandatory(jsonObject.getBoolean("field1ismandatory"));
                    rechargeDetail.setShowField2(jsonObject.getString("showfield2"));
                    rechargeDetail.setField2Label(jsonObject.getString("field2label"));
                    rechargeDetail.setField2Type(jsonObject.getString("field2type"));
                    String field2Result = jsonObject.getString("field2content");
                    if (!field2Result.equalsIgnoreCase("") && field2Result != null) {
                        JSONArray field2Array = new JSONArray(field2Result);
                        for (int j = 0; j < field2Array.length(); j++) {
                            JSONObject field2Object = field2Array.getJSONObject(j);
                            SessionDetails sessionDetails = new SessionDetails();
                            sessionDetails.setProviderCode(jsonObject.getString("providercode"));
                            sessionDetails.setName(field2Object.getString("name"));
                            sessionDetails.setValue(field2Object.getString("value"));
                            field2Options.add(sessionDetails);
                        }
                    }
                    rechargeDetail.setField2DataType(jsonObject.getString("field2datatype"));
                    rechargeDetail.setField2Mandatory(jsonObject.getBoolean("field2ismandatory"));
                    rechargeDetail.setShowField3(jsonObject.getString("showfield3"));
                    rechargeDetail.setField3Label(jsonObject.getString("field3label"));
                    rechargeDetail.setField3Type(jsonObject.getString("field3type"));
                    String field3Result = jsonObject.getString("field3content");
                    if (!field3Result.equalsIgnoreCase("") && field3Result != null) {
                        JSONArray field3Array = new JSONArray(field3Result);
                        for (int j = 0; j < field3Array.length(); j++) {
                            JSONObject field3Object = field3Array.getJSONObject(j);
                            ProfileDetails profileDetails = new ProfileDetails();
                            profileDetails.setProviderCode(jsonObject.getString("providercode"));
                            profileDetails.setName(field3Object.getString("name"));
                            profileDetails.setValue(field3Object.getString("value"));
                            field3Options.add(profileDetails);
                        }
                    }
                    rechargeDetail.setField3DataType(jsonObject.getString("field3datatype"));
                    rechargeDetail.setField3Mandatory(jsonObject.getBoolean("field3ismandatory"));
                    rechargeDetail.setShowField4(jsonObject.getString("showfield4"));
                    rechargeDetail.setField4Label(jsonObject.getString("field4label"));
                    rechargeDetail.setField4Type(jsonObject.getString("field4type"));
                    String field4Result = jsonObject.getString("field4content");
                    if (!field4Result.equalsIgnoreCase("") && field4Result != null) {
                        JSONArray field4Array = new JSONArray(field4Result);
                        for (int j = 0; j < field4Array.length(); j++) {
                            JSONObject field4Object = field4Array.getJSONObject(j);
                            RefundDetails refundDetails = new RefundDetails();
                            refundDetails.setProviderCode(jsonObject.getString("providercode"));
                            refundDetails.setName(field4Object.getString("name"));
                            refundDetails.setValue(field4Object.getString("value"));
                            field4Options.add(refundDetails);
                        }
                    }
                    rechargeDetail.setField4DataType(jsonObject.getString("field4datatype"));
                    rechargeDetail.setField4Mandatory(jsonObject.getBoolean("field4ismandatory"));
                    rechargeDetail.setShowField5(jsonObject.getString("showfield5"));
                    rechargeDetail.setField5Label(jsonObject.getString("field5label"));
                    rechargeDetail.setField5Type(jsonObject.getString("field5type"));
                    String field5Result = jsonObject.getString("field5content");
                    if (!field5Result.equalsIgnoreCase("") && field5Result != null) {
                        JSONArray field5Array = new JSONArray(field5Result);
                        for (int j = 0; j < field5Array.length(); j++) {
                            JSONObject field5Object = field5Array.getJSONObject(j);
                            PaymentDetails paymentDetails = new PaymentDetails();
                            paymentDetails.setProviderCode(jsonObject.getString("providercode"));
                            paymentDetails.setName(field5Object.getString("name"));
                            paymentDetails.setValue(field5Object.getString("value"));
                            bankList.add(paymentDetails);
                        }
                    }
                    rechargeDetail.setField5DataType(jsonObject.getString("field5datatype"));
                    rechargeDetail.setField5Mandatory(jsonObject.getBoolean("field5ismandatory"));
                    rechargeDetail.setShowField6(jsonObject.getString("showfield6"));
                    rechargeDetail.setField6Label(jsonObject.getString("field6label"));
                    rechargeDetail.setField6Type(jsonObject.getString("field6type"));
                    String field6Result = jsonObject.getString("field6content");
                    if (!field6Result.equalsIgnoreCase("") && field6Result != null) {
                        JSONArray field6Array = new JSONArray(field6Result);
                        for (int j = 0; j < field6Array.length(); j++) {
                            JSONObject field6Object = field6Array.getJSONObject(j);
                            ErrorDetails errorDetails = new ErrorDetails();
                            errorDetails.setProviderCode(jsonObject.getString("providercode"));
                            errorDetails.setName(field6Object.getString("name"));
                            errorDetails.setValue(field6Object.getString("value"));
                            accountList.add(errorDetails);
                        }
                    }
                    rechargeDetail.setField6DataType(jsonObject.getString("field6datatype"));
                    rechargeDetail.setField6Mandatory(jsonObject.getBoolean("field6ismandatory"));
                    rechargeDetail.setShowField7(jsonObject.getString("showfield7"));
                    rechargeDetail.setField7Label(jsonObject.getString("field7label"));
                    rechargeDetail.setField7Type(jsonObject.getString("field7type"));
                    String field7Result = jsonObject.getString("field7content");
                    if (!field7Result.equalsIgnoreCase("") && field7Result != null) {
                        JSONArray field7Array = new JSONArray(field7Result);
                        for (int j = 0; j < field7Array.length(); j++) {
                            JSONObject field7Object = field7Array.getJSONObject(j);
                            ConfirmationDetails confirmationDetails = new ConfirmationDetails();
                            confirmationDetails.setProviderCode(jsonObject.getString("providercode"));
                            confirmationDetails.setName(field7Object.getString("name"));
                            confirmationDetails.setValue(field7Object.getString("value"));
                            dmrHistoryItems.add(confirmationDetails);
                        }
                    }
                    rechargeDetail.setField7DataType(jsonObject.getString("field7datatype"));
                    rechargeDetail.setField7Mandatory(jsonObject.getBoolean("field7ismandatory"));
                    rechargeDetail.setShowField8(jsonObject.getString("showfield8"));
                    rechargeDetail.setField8Label(jsonObject.getString("field8label"));
                    rechargeDetail.setField8Type(jsonObject.getString("field8type"));
                    String field8Result = jsonObject.getString("field8content");
                    if (!field8Result.equalsIgnoreCase("") && field8Result != null) {
                        JSONArray field8Array = new JSONArray(field8Result);
                        for (int j = 0; j < field8Array.length(); j++) {
                            JSONObject field8Object = field8Array.getJSONObject(j);
                            ReceiptDetails receiptDetails = new ReceiptDetails();
                            receiptDetails.setProviderCode(jsonObject.getString("providercode"));
                            receiptDetails.setName(field8Object.getString("name"));
                            receiptDetails.setValue(field8Object.getString("value"));
                            field8Options.add(receiptDetails);
                        }
                    }
                    rechargeDetail.setField8DataType(jsonObject.getString("field8datatype"));
                    rechargeDetail.setField8Mandatory(jsonObject.getBoolean("field8ismandatory"));
                    rechargeDetail.setShowField9(jsonObject.getString("showfield9"));
                    rechargeDetail.setField9Label(jsonObject.getString("field9label"));
                    rechargeDetail.setField9Type(jsonObject.getString("field9type"));
                    String field9Result = jsonObject.getString("field9content");
                    if (!field9Result.equalsIgnoreCase("") && field9Result != null) {
                        JSONArray field9Array = new JSONArray(field9Result);
                        for (int j = 0; j < field9Array.length(); j++) {
                            JSONObject field9Object = field9Array.getJSONObject(j);
                            StatusDetails statusDetails = new StatusDetails();
                            statusDetails.setProviderCode(jsonObject.getString("providercode"));
                            statusDetails.setName(field9Object.getString("name"));
                            statusDetails.setValue(field9Object.getString("value"));
                            field9Options.add(statusDetails);
                        }
                    }
                    rechargeDetail.setField9DataType(jsonObject.getString("field9datatype"));
                    rechargeDetail.setField9Mandatory(jsonObject.getBoolean("field9ismandatory"));
                    rechargeDetail.setShowField10(jsonObject.getString("showfield10"));
                    rechargeDetail.setField10Label(jsonObject.getString("field10label"));
                    rechargeDetail.setField10Type(jsonObject.getString("field10type"));
                    String field10Result = jsonObject.getString("field10content");
                    if (!field10Result.equalsIgnoreCase("") && field10Result != null) {
                        JSONArray field10Array = new JSONArray(field10Result);
                        for (int j = 0; j < field10Array.length(); j++) {
                            JSONObject field10Object = field10Array.getJSONObject(j);
                            LoginDetails loginDetails = new LoginDetails();
                            loginDetails.setProviderCode(jsonObject.getString("providercode"));
                            loginDetails.setName(field10Object.getString("name"));
                            loginDetails.setValue(field10Object.getString("value"));
                            complaintItems.add(loginDetails);
                        }
                    }
                    rechargeDetail.setField10DataType(jsonObject.getString("field10datatype"));
                    rechargeDetail.setField10Mandatory(jsonObject.getBoolean("field10ismandatory"));
                    rechargeDetail.setAmountLabel(jsonObject.getString("amtlabel"));
                    rechargeDetail.setAmountType(jsonObject.getString("amttype"));
                    rechargeDetail.setAmountContent(jsonObject.getString("amtcontent"));
                    // minamt and maxamt must be integers for getInt. Decimal text throws and ends
                    // the parse.
                    rechargeDetail.setMinAmount(jsonObject.getInt("minamt"));
                    rechargeDetail.setMaxAmount(jsonObject.getInt("maxamt"));
                    rechargeDetail.setIsFixedPrice(jsonObject.getString("isfixedprice"));
                    rechargeDetail.setPrice(jsonObject.getString("price"));
                    rechargeDetail.setNote(jsonObject.getString("note"));
                    rechargeDetail.setEnableFetchBill(jsonObject.getBoolean("enablefetchbill"));
                    // A provider is added only after all its fields and options were read, but the
                    // option lists may already hold its entries if a later field fails.
                    operatorItems.add(rechargeDetail);
                }
                // AppData is assigned only after every provider parsed, so any failure leaves
                // AppData with its previous lists.
                AppData.providers = operatorItems;
                AppData.field1Options = beneficiaryList;
                AppData.field2Options = field2Options;
                AppData.field3Options = field3Options;
                AppData.field4Options = field4Options;
                AppData.field5Options = bankList;
                AppData.field6Options = accountList;
                AppData.field7Options = dmrHistoryItems;
                AppData.field8Options = field8Options;
                AppData.field9Options = field9Options;
                AppData.field10Options = complaintItems;
            }
        } catch (Exception e) {
            // The exception is recorded and, when Constants.isFirstLaunch is true, logged. The
            // method then returns with AppData unchanged.
            FirebaseCrashlytics.getInstance().recordException(e);
            if (Constants.isFirstLaunch)
                Log.e(logTag, e.toString());
        }
    }

    /**
     * "Key" with only a capital K, read by getKey3. It is separate from "KEY" (setKey2) and "key"
     * (saveUserSession).
     */
    public void setKey(String Key) {
        editor = prefs.edit();
        editor.putString("Key", Key);
        editor.apply();
    }

    /** Stores the count of wrong lock-screen codes in a row, and the time of this change. */
    public void setPinAttempts(int attempts) {
        editor = prefs.edit();
        editor.putInt("PinAttempts", attempts);
        // Both puts share one editor and one apply(), so the count and its timestamp are stored
        // together.
        editor.putLong("PinFailedAt", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * 0 before setPinAttempts has ever run.
     */
    public int getPinAttempts() {
        return prefs.getInt("PinAttempts", 0);
    }

    /**
     * 0 before setPinAttempts has ever run. A caller can take System.currentTimeMillis() minus
     * this value to get the milliseconds since the last change.
     */
    public long getPinFailedAt() {
        return prefs.getLong("PinFailedAt", 0);
    }

    public String getKey3() {
        return prefs.getString("Key", "");
    }

    /**
     * ENP falls back to "true" in getEnp.
     */
    public void setEnp(String ENP) {
        editor = prefs.edit();
        editor.putString("ENP", ENP);
        editor.apply();
    }

    public String getEnp() {
        return prefs.getString("ENP", "true");
    }

    /**
     * UPINATIVEAPI from saveUserSession; "0" when absent.
     */
    public String getUpiNativeApi() {
        return prefs.getString("UPINATIVEAPI", "0");
    }

    // True when the vendor is one of the '|'-separated entries of the UPI native API setting.
    public boolean isUpiNativeApi(String vendor1) {
        // Because of the "0" fallback, an absent entry passes this length check and then matches
        // only a vendor of "0". Only a stored "" skips the loop.
        if (getUpiNativeApi().length() > 0) {

            String upinativeapi = getUpiNativeApi();
            // A bare "|" in split is a regex that matches the empty string between every
            // character. Escaping it splits on the literal bar, so "A|B" gives ["A", "B"], and
            // trailing empty parts are dropped.
            String[] splitArray = upinativeapi.split("\\|");

            for (String s : splitArray) {
                // The match is exact and case-sensitive. With "A|B" stored, "B" returns true and
                // "b" returns false.
                if (s.equals(vendor1)) {
                    if (Constants.isFirstLaunch)
                        System.out.println(s);
                    return true;
                }

            }

        }
        return false;
    }

    /**
     * These return fixed strings and touch no preferences.
     */
    public String getField4Key() {
        return "field4";
    }

    public String getField5Key() {
        return "field5";
    }

    public String getField6Key() {
        return "field6";
    }

    public String getField7Key() {
        return "field7";
    }

    public String getField8Key() {
        return "field8";
    }

    public String getField9Key() {
        return "field9";
    }

    public String getField10Key() {
        return "field10";
    }

    public String getField3Key() {
        return "field3";
    }

    /**
     * Points every preference handle the methods read at the app's default preferences.
     */
    private void initialize(Context context) {
        // Each line is an independent call that returns the default preferences, so the order of
        // assignment makes no difference.
        loginPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        apiTokenPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        devicePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        customerPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        balancePrefs2 = PreferenceManager.getDefaultSharedPreferences(context);
        auxHPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        imagePrefs2 = PreferenceManager.getDefaultSharedPreferences(context);
        languagePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        dthPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        sessionPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        appPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        imgPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        aadhaarFilePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        featurePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        imagesPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        imagePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        contactPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        invoicePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        themePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        networkPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        emailPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        newPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        langPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        billPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        lastPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        dboPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        disputePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        ledgerPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        commissionPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        clarePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        datacardPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        electricityPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        gasPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        addressPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        datePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        syncCodePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        ruralPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        impsTwoPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        fosPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        cartPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        redeemRatePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        redeemPointsPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        versionCodePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        cityNamePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        timePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        discountPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        amazonPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        dmrBalancePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        filterPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        addPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        reversePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        pinPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mpinPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        signaturePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // alertPrefs carries every saveSettings entry and its getters.
        alertPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        switchPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        dailyPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        exportPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        moneyPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        branchPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        statePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        vendorPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        walletPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        medicalPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        masterDistPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        distributorPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        customerBalancePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        customerNamePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        chargePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        customerIdTypePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        customerIdPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        currencyPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        currencyPrefs2 = PreferenceManager.getDefaultSharedPreferences(context);
        cityPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        offersPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        masterPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        retailerPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        memberPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        selectUserNamePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        creditPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        rulePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        auditPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        aadhaarPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        panPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        aadhaarVerifiedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        panVerifiedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        backupPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        aadhaarPanPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        bonusPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        giftPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        stateDescPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        auxRPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // ipayPrefs carries the saveIpayDetails entries, IPAYCUSTOMER and the "IPAY" status read
        // by loadIpayStatus.
        ipayPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        lastNamePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        dmrPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        balancePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        spareKPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        auxQPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefsN = PreferenceManager.getDefaultSharedPreferences(context);
        prefsO = PreferenceManager.getDefaultSharedPreferences(context);
        prefsAJ = PreferenceManager.getDefaultSharedPreferences(context);
    }

}
