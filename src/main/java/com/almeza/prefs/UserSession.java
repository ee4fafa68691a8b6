package com.almeza.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.d.a.b.d_2;
import com.d.a.b.e_2;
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

/**
 * Keeps session values in static strings and opens the app's default preferences through many
 * handles. Every handle reaches the same single file, so the many names do not separate the stored
 * data.
 */
public class UserSession {

    /**
     * These fields are static, so every UserSession instance shares one copy and a value set
     * through one object is seen by all others. Declaring them stores nothing. They start null and
     * exist only in memory until the process ends.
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
     * getSimpleName gives "UserSession" here, so that is the tag. The field is static and not
     * final, so reassigning it changes the tag for every instance at once.
     */
    private static String TAG = UserSession.class.getSimpleName();

    /**
     * Flags are held as the text "true" or "false", not as booleans. Compare them as text or with
     * Boolean.parseBoolean, which treats anything other than a case-insensitive "true" as false.
     */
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
    private static String createEnabled = "true";
    private static String kycEnabledFlag = "true";
    private static String kycDisputeFlag = "true";
    /**
     * Any lookup made with these constants uses the literal text, not the field name. Renaming a
     * field changes nothing. Changing a literal detaches it from anything already keyed under the
     * old text.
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
     * The amount bounds are strings, so parse them before comparing. As text, "500" sorts after
     * "2000", although as a number 500 lies between 100 and 2000.
     */
    private static String defaultMinAmount = "100";
    private static String defaultMaxAmount = "2000";
    private static String defaultFlagOne = "false";
    private static String defaultFlagTwo = "false";
    private static String defaultFlagThree = "false";
    private static String isAepsSettlementAllowed = "false";
    /**
     * apiKey and the counts start as the text "0". Integer.parseInt on them gives 0, so parsing
     * works before anything else assigns them.
     */
    private static String apiKey = "0";
    private static String defaultCountTwo = "0";
    private static String defaultCountThree = "0";
    private static String defaultCountFour = "0";
    private static String defaultCountFive = "0";
    private static String defaultCountSix = "0";

    /**
     * Field names and their literals do not always match word for word; for example,
     * ipayBankDetails has no Key suffix. The beneficiary parameter literals are spelled
     * BENIFICIARY. Search by the exact literal when tracing where a value is used.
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

    /**
     * The constructor does not set editor either. It is null until assigned, so obtain one from a
     * preferences handle before writing.
     */
    SharedPreferences.Editor editor;

    /**
     * The constructor assigns none of these lists. They stay null until something else sets them,
     * so check for null before iterating.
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
     * The context given to the constructor is kept exactly as passed for the whole life of this
     * object.
     */
    Context _context;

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
     * The context must be non-null. It goes to e_2.a and to getDefaultSharedPreferences, which
     * reads the package name from it. Both of these happen before the null check further down.
     */
    public UserSession(Context context) {
        this._context = context;
        // Set up the shared loader once, before anything uses it
        d_2 loader = d_2.a();
        // a(...) is called on the loader only while b() returns false. Building many UserSession
        // objects therefore does not repeat that call once b() reports true.
        if (!loader.b()) {
            // The argument is built from the same context that this object keeps in _context.
            loader.a(e_2.a(this._context));
        }
        // Every handle points at the app's default preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this._context);
        // Each call returns the same default preferences file as the line above it. A value
        // written through any one of these handles is read back through all the others. Two
        // callers that use the same key under different handle names overwrite each other.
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
        Context currentContext = this._context;
        if (currentContext != null) {
            // initialize runs last, after every preference handle above has been assigned. Moving
            // this call earlier would let it run while handles further down the list are still
            // null.
            initialize(currentContext);
        }
    }

}
