/*
 * Holds app-wide public static values that other classes read and assign directly: display labels
 * and messages, status and service names, color strings, request keys and paths, feature flags,
 * counters and callback handler slots. No field is final, so any class can overwrite a value at
 * runtime, and LookupHelper.findPaymentModeId clears isSyncEnabled when it reloads payment modes.
 * Reference fields without an initializer, such as appContext and the handler slots, start as null
 * until some code assigns them, and pendingTransferCount starts at zero.
 */
package com.almeza.config;

import android.content.Context;

import com.almeza.callback.ActionCallback;
import com.almeza.callback.MarkerCallback;
import com.almeza.callback.ResultCallback;

public class Constants {
	
	/**
	 * Null until some code assigns it; because the field is static, whatever Context is stored
	 * here stays reachable for as long as this class stays loaded.
	 */
	public static Context appContext;
    /**
     * Both prefixes end with a space, so a name appended with + needs no separator of its own.
     */
    public static String rechargePrefix = "Recharge of ";
    public static String billPayPrefix = "Bill pay of ";
    /**
     * String equals is case-sensitive, so a status checked against these must match the upper case
     * exactly, including the space inside OPENING BAL and the lack of one in ADDREFUND,
     * BALTRANSFER and ADDCASHBACK.
     */
    public static String statusSuccess = "SUCCESS";
    public static String statusPending = "PENDING";
    public static String statusRefund = "REFUND";
    public static String statusFailed = "FAILED";
    public static String statusOpeningBalance = "OPENING BAL";
    public static String statusAddRefund = "ADDREFUND";
    public static String statusBalTransfer = "BALTRANSFER";
    public static String statusAddCashback = "ADDCASHBACK";
    /**
     * Colors are stored as hex strings rather than ints; colorGrey has eight hex digits while the
     * other three here have six, so whatever parses them must accept both lengths.
     */
    public static String colorOrangeRed = "#FF3D00";
    public static String colorGrey = "#FFA9A7A8";
    public static String colorGreen = "#22BB00";
    public static String colorPurple = "#6d0094";
    public static String clientGuidAlpha = "CLIENT_GUID_1";
    public static String clientGuidBeta = "CLIENT_GUID_2";
    public static String clientGuidGamma = "CLIENT_GUID_3";
    public static String clientGuidDelta = "CLIENT_GUID_4";
    public static String clientGuidEpsilon = "CLIENT_GUID_5";
    public static String clientGuidZeta = "CLIENT_GUID_6";
    public static String clientGuidEta = "CLIENT_GUID_7";
    public static String clientGuidTheta = "CLIENT_GUID_8";
    public static String clientGuidIota = "CLIENT_GUID_9";

    /**
     * Each handler slot holds at most one listener and starts as null; assigning a new one
     * replaces the old, so code invoking a slot must check for null first.
     */
    public static ActionCallback primaryHandler;
    public static ResultCallback secondaryHandler;
    public static MarkerCallback eventHandler;

    /**
     * These relative names have no leading slash, unlike the path constants further down that
     * begin with one.
     */
    public static String payUSuccessCallbackPath = "callbackPayUSuccess.ashx";
    public static String payUFailCallbackPath = "callbackPayUFail.ashx";
    public static String payUDataPath = "ws/getPayUData";
    public static String emptyString = "";
    public static String logoutAction = "logout";
    public static String versionPrefix = "Version ";
    /**
     * Ends at id=, so an application id appended directly completes the query; marketUrlPrefix
     * further down uses the same ending with a different scheme.
     */
    public static String playStoreUrlPrefix = "http://play.google.com/store/apps/details?id=";
    /**
     * Slashes on both ends let a file name and extension be concatenated straight on, for example
     * imagesFolderPath + "logo" + pngExtension gives "/Images/logo.png".
     */
    public static String imagesFolderPath = "/Images/";
    public static String pngExtension = ".png";
    public static String jpgExtension = ".jpg";

    public static String colorWhite = "#FFFFFF";
    public static String colorAmber = "#f4b400";
    public static String colorRed = "#ffff4444";
    public static String colorLightGreen = "#ff43ba02";
    /**
     * Each label ends with a colon and a space so the value is appended directly, such as
     * statusLabel + statusSuccess giving "Status : SUCCESS".
     */
    public static String statusLabel = "Status : ";
    public static String amountLabel = "Amount : ";
    public static String transactionIdLabel = "Trans ID : ";
    public static String timestampLabel = "Timestamp : ";
    /**
     * Balance texts already carry the rupee sign and a trailing space for the amount; the two
     * account messages put a newline before the sign, splitting the text onto two lines.
     */
    public static String balanceLabel = "Balance : ₹ ";
    public static String accountBalanceLabel = "Account Balance is \n ₹ ";
    public static String accountBalanceMessage = "Your Account Balance is \n ₹ ";
    public static String rupeeSymbol = "₹ ";
    public static String colonSeparator = ":";
    public static String waitMessage = "please wait...";
    /**
     * zeroAmount and zeroValue are both the one-character "0", while zeroCode is "00", so
     * "00".equals(zeroValue) is false and the two forms are not interchangeable.
     */
    public static String zeroAmount = "0";
    public static String zeroCode = "00";
    public static String zeroValue = "0";
    public static String singleOption = "ONE";
    /**
     * Sizes are strings, so arithmetic needs Integer.parseInt first, for example "50" becomes 50;
     * maxHistoryItems below is already an int.
     */
    public static String defaultBatchSize = "50";
    public static String defaultPageSize = "10";
    public static String domainConfigKey = "DOMAIN_MY_RECHARGE_SOL";
    /**
     * Runtime state rather than fixed values: the tab index starts at 0 and the two flags at true
     * and false, and any class may change them.
     */
    public static int selectedTabIndex = 0;
    public static boolean isAutoRefresh = true;
    public static boolean isOfflineMode = false;
    public static int maxHistoryItems = 20;
    /**
     * Both counters start at 0 and nothing in this class resets them, so a value written once
     * stays until some code writes it again.
     */
    public static int lastErrorCode = 0;
    public static int retryCount = 0;
    /**
     * The L suffix makes this a long; read as seconds, as the name says, 3600 is one hour, and
     * times 1000 it is 3,600,000 milliseconds.
     */
    public static long cacheTimeoutSeconds = 3600L;
    public static int splashDelayMillis = 3000;
    /**
     * Codes are kept as strings, so comparison must use equals; == compares references and can
     * fail even for matching text.
     */
    public static String errorCode166 = "166";
    public static String errorCode503 = "503";

    public static String errorNotFoundMessage = "The requested resource could not be found but may be available in the future.";
    public static String errorGenericMessage = "A generic error message, given when an unexpected condition was encountered and no more specific message is suitable";
    public static String errorServerTitle = "Internal Server Error";
    public static String errorGatewayTimeoutMessage = "The server was acting as a gateway or proxy and did not receive a timely response from the upstream server.";
    /**
     * The message contains <br/> tags, the same text as htmlLineBreak, so its line breaks only
     * show when rendered as HTML; in a plain text view the tags appear literally.
     */
    public static String maintenanceMessage = "We’ll be back soon!<br/>Sorry for the inconvenience as we’re performing some maintenance at the moment. We’ll be back online shortly!<br/>— Dev Team<br/>";
    public static String uploadDirErrorMessage = "Oops! Failed create  Android File Upload directory";
    public static String versionTagPrefix = "v";
    public static boolean isFirstLaunch = false;
    public static String cardBalanceLabel = "\uf0d6 Card Balance \u20b9 ";
    public static String transferLimitLabel = "\uf283 Transfer Limit Available \u20b9 ";
    /**
     * The ₹ 5 and ₹ 1 figures are fixed text; nothing here computes them, so a change in those
     * amounts needs this string edited by hand.
     */
    public static String validateBeneficiaryMessage = "This will deduct ₹ 5 from your wallet and ₹ 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
    /**
     * The suffixes start with a space so they follow an amount directly, as in "100" +
     * creditSuffix giving "100 CR".
     */
    public static String creditSuffix = " CR";
    public static String debitSuffix = " DR";
    public static String bankNameLabel = "Bank Name : ";
    public static String bankAccountNumberLabel = "Bank Account Number : ";
    public static String bankIfscLabel = "Bank IFSC Code : ";
    public static String transferTypeLabel = "Transfer Type : ";
    /**
     * Role names differ in case, lower-case user beside capitalised Vendor, Member and Dealer,
     * plus the abbreviated MDealer and SDealer, so equals checks must use these exact spellings.
     */
    public static String roleUser = "user";
    public static String roleVendor = "Vendor";
    public static String roleMember = "Member";
    public static String roleDealer = "Dealer";
    public static String roleMasterDealer = "MDealer";
    public static String roleSuperDealer = "SDealer";
    /**
     * A string, so versions compare as text: "4.10".compareTo("4.5") is negative because the
     * character 1 sorts before 5, although 4.10 reads as the later version.
     */
    public static String appVersion = "4.5";
    public static String shareAppMessage = "I love using Sample Topup a mobile recharge b2b, it's simple and incredible. You should try it here:\n";
    /**
     * isSyncEnabled is set to false by LookupHelper.findPaymentModeId when it reloads payment
     * modes from the session, and nothing in these files sets it back to true.
     */
    public static boolean isSyncEnabled = true;
    public static boolean isCacheEnabled = true;
    public static boolean isPaymentInProgress = false;
    /**
     * Several key fields hold identical strings under different names: "amt", "amount",
     * "orgackno", "bid", "id" and "type" twice each, "bencode" and "bank" three times, and
     * "acname", "acno" and "ifsc" four times; changing one field leaves its twins unchanged.
     */
    public static String keyFrom = "from";
    public static String keyTo = "to";
    public static String keyVersion = "version";
    public static String keyAgent = "agent";
    public static String keyAmount = "amount";
    public static String keyAmountShort = "amt";
    public static String keyTerminalId = "tid";
    public static String keyTxnId = "txn";
    public static String keyTransactionId = "tranid";
    public static String keyBeneficiaryCode = "bencode";
    public static String keyOrgAckNo = "orgackno";
    public static String keyAccountName = "acname";
    public static String keyBankName = "bank";
    public static String keyIfscCode = "ifsc";
    public static String keyAccountNumber = "acno";
    /**
     * keyTransferType and keyType are both lower-case "type"; keyTypeUpper further down is "TYPE",
     * a different string that equals will not match.
     */
    public static String keyTransferType = "type";
    public static String keyType = "type";
    public static String keyClientRefId = "client_ref_id";
    public static String keyHoldTimeout = "hold_timeout";
    public static String keyAuthType = "auth_type";
    public static String keyAuth = "auth";
    public static String keyAmountShortAlt = "amt";
    public static String keyChannel = "channel";
    public static String keyBeneCode = "bencode";
    public static String keyBeneficiaryId = "bid";
    public static String keyId = "id";
    public static String keyTitle = "title";
    public static String keyBankCode = "bank";
    public static String keyAccountHolder = "acname";
    public static String keyAccountNo = "acno";
    public static String keyIfscPayload = "ifsc";
    public static String keyIsImpsScheduled = "is_imps_scheduled";
    public static String keyOpCode = "OPCODE";
    public static String keyOpIcon = "OPICON";
    public static String keyOpName = "OPNAME";
    /**
     * mplanCircleKeyTwo and mplanOperatorName further down hold the same strings as mplanCircleKey
     * and mplanOperatorKey.
     */
    public static String mplanUrlKey = "MPLAN_URL";
    public static String mplanCircleKey = "MPLAN_CIRCLE";
    public static String mplanDthOperatorKey = "MPLAN_DTH_OP";
    public static String mplanOperatorKey = "MPLAN_OP";
    public static String hintSelectCircle = "Select Circle";
    public static String hintSelectOperator = "Select Operator";
    /**
     * Service names mix case and spacing, as in "LPG Gas" and "DTH CONNECTION", so matching them
     * needs the exact text; serviceDth shares its "DTH" string with dthType, while dthConnType is
     * the different "DTHCONN".
     */
    public static String serviceLpgGas = "LPG Gas";
    public static String serviceElectricity = "Electricity";
    public static String serviceLandline = "Landline";
    public static String serviceWaterBill = "Water Bill";
    public static String serviceMetro = "Metro";
    public static String serviceDth = "DTH";
    public static String serviceTrain = "Train";
    public static String serviceMovieTickets = "Movie Tickets";
    public static String serviceLifeInsurance = "Life Insurance";
    public static String serviceHousingSociety = "Housing Society";
    public static String servicePostpaid = "Postpaid";
    public static String serviceGas = "Gas";
    public static String serviceBanking = "Banking";
    public static String serviceDthConnection = "DTH CONNECTION";
    public static String keyStateCode = "statecode";
    public static ActionCallback walletRequestHandler;
    public static boolean isVerificationRequired = true;
    public static String bankTypeOtc = "OTC";
    public static String customerCodePrefix = "CUST";
    /**
     * keyIfsc is upper-case "IFSC", a distinct string from the four lower-case "ifsc" keys.
     */
    public static String keyIfsc = "IFSC";
    public static ActionCallback beneficiaryHandler;
    public static ActionCallback transferHandler;
    public static String labelTollfreeNumbers = "Tollfree Numbers";
    /**
     * Fully qualified because two different ResultCallback types exist, this one and the
     * com.almeza.secure one used by secureHandler. Importing both simple names would
     * clash.
     */
    public static com.almeza.rbldmr.listener.ResultCallback rblDmrHandler;
    /**
     * No initializer, so the count starts at zero, Java's default for an int field.
     */
    public static int pendingTransferCount;
    public static String serviceMutualFund = "Mutual Fund";
    public static String serviceDataCard = "Data Card";
    public static String serviceGiftVouchers = "Gift Vouchers";
    public static String serviceFastTag = "FASTag";
    public static String serviceBroadband = "Broadband";
    public static String serviceFlight = "Flight";
    public static String serviceWallets = "Wallets";
    public static String serviceInsurancePaymentApi = "Insurance Payment API";
    public static String serviceHealthInsurance = "Health Insurance";
    public static String serviceBusTicket = "Bus Ticket";
    public static String servicePayouts = "Payouts";
    public static String serviceHospital = "Hospital";
    public static String serviceAntivirus = "Antivirus";
    public static String serviceTrafficChallan = "Traffic Challan";
    public static String serviceCms = "CMS";
    public static String serviceEducationFees = "Education Fees";
    public static String serviceHotel = "Hotel";
    public static String serviceMunicipalServices = "Municipal Services";
    public static String serviceCableTv = "Cable TV";
    public static String serviceMunicipalTaxes = "Municipal Taxes";
    public static String serviceUtilities = "Utilities";
    public static String serviceCreditCard = "Credit Card";
    public static String serviceSubscriptionFees = "Subscription Fees";
    public static String serviceLoan = "Loan";
    public static String serviceAeps = "AEPS";
    public static String servicePrepaid = "Prepaid";
    /**
     * Ends at text=, so the message is appended as the query value; spaces, & or newlines in it
     * must be percent-encoded to stay inside that parameter.
     */
    public static String whatsappShareUrl = "https://api.whatsapp.com/send?phone=TEXT&text=";
    public static String marketUrlPrefix = "market://details?id=";
    public static String youtubeChannelUrl = "https://www.youtube.com/channel/EXAMPLE_CHANNEL";
    public static ActionCallback otcHandler;
    public static ActionCallback customerHandler;
    /**
     * Most handler slots are ActionCallback, but this one and planHandler and secureHandler
     * further down each hold their own listener type.
     */
    public static com.almeza.eko.listener.EkoRequestHandler ekoHandler;

    public static String transferLimitAvailableLabel = "\uf283 Transfer Limit Available";
    public static String keyApiKey = "key";
    public static String keyAuthToken = "authtoken";
    /**
     * Four different strings name a mobile field: "mob" here, "mn" next, and "MOBILE" and "mobile"
     * further down; they are not interchangeable.
     */
    public static String keyMobile = "mob";
    public static String keyMobileNumber = "mn";
    public static String keyDenomination = "denomination";
    public static String keyNotes = "notes";
    public static String mplanTokenKey = "MPLAN_TOKEN";
    public static String mplanNumberKey = "MPLAN_NO";
    public static String colorSkyBlue = "#ff33b5e5";
    public static String colorMaterialPurple = "#9C27B0";
    /**
     * The standard HTTP request header name for credentials.
     */
    public static String headerAuthorization = "Authorization";
    public static String keyTypeUpper = "TYPE";
    public static com.almeza.plan.listener.ResultListener planHandler;
    /**
     * Type codes are upper case without spaces, unlike the service display names above, so
     * "DTHCONN" is not equal to serviceDthConnection.
     */
    public static String billType = "BILL";
    public static String dthConnType = "DTHCONN";
    public static String keyInputNumber = "INPUTNUMBER";
    public static String keyMobileUpper = "MOBILE";
    public static String dthType = "DTH";
    public static String allType = "ALL";
    public static String devParamKey = "DEVPARAM";
    public static String devHitType = "DEVHIT";
    public static String providerSpaisa = "SPAISA";
    public static String providerEko = "EKO";
    public static String providerRbl = "RBL";
    public static String providerClare = "CLARE";
    public static String providerIpay = "IPAY";
    /**
     * apiVersionV5 is upper-case "V5", while the UPI order paths below carry a lower-case _v5
     * suffix inside the path itself.
     */
    public static String apiVersionV5 = "V5";
    public static String appVersionKey = "APP_VERSION";
    public static String telegramBotName = "@sampletopupbot";
    public static ActionCallback recentHandler;
    public static ActionCallback pendingHandler;
    public static com.almeza.rbldmr.listener.ResultCallback rblDmrBeneHandler;
    public static String keyBeneficiaryIdSnake = "beneficiary_id";
    /**
     * These are the words false and null as text, so stringNull.equals(x) is true only for the
     * four-character string, never for a null reference.
     */
    public static String stringFalse = "false";
    public static String keyBeneficiaryCodeRaw = "bencode";
    public static String keyOrgAckNoRaw = "orgackno";
    public static String keyAccountHolderRaw = "acname";
    public static String keyBankRaw = "bank";
    public static String keyIfscRaw = "ifsc";
    public static String keyAccountNoRaw = "acno";

    /**
     * The embedded newline splits each menu label onto two lines; menuMoneyTransfer has none and
     * stays on one line.
     */
    public static String menuPostpaidBillPay = "Postpaid\nBill Pay";
    public static String menuLandlineBillPay = "Landline\nBill Pay";
    public static String menuElectricityBillPay = "Electricity\nBill Pay";
    public static String menuGasBillPay = "Gas\nBill Pay";
    public static String menuWaterBillPay = "Water\nBill Pay";
    public static String menuMoneyTransfer = "Money Transfer";
    public static String menuCashWithdrawal = "Cash\nWithdrawal";
    public static String menuPanApplication = "PAN\nApplication";
    public static String menuPremiumPayments = "Premium\nPayments";
    public static String menuBusTicket = "Bus\nTicket";
    public static String menuTrainTicket = "Train\nTicket";
    public static String menuHotelTicket = "Hotel\nTicket";
    public static String menuNewDthConnection = "New DTH\nConnection";
    public static String menuPaymentRequest = "Payment\nRequest";
    public static String menuUserPaymentRequest = "User Payment\nRequest";
    public static String menuMobileRecharge = "Mobile\nRecharge";
    public static String menuDthRecharge = "DTH\nRecharge";
    public static String menuDataCardRecharge = "DataCard\nRecharge";
    public static String menuBroadbandBillPay = "Broadband\nBill Pay";
    /**
     * In Java date patterns MM is month and lower-case mm would be minutes; dateFormatIso is the
     * shape LookupHelper.isValidDate checks, though that method also accepts one-digit months and
     * days.
     */
    public static String dateFormatDayFirst = "dd-MM-yyyy";
    public static String dateFormatIso = "yyyy-MM-dd";
    /**
     * Path constants begin with a slash, unlike razorpayOrderAction and the action names further
     * down, which have none.
     */
    public static String pathVerifyUpi = "/verifyupi";
    public static String keyTransferer = "transferer";
    public static String keyBidCode = "bid";
    public static String pathQrRazorpay = "/generatemyqr_razorpay";
    public static String keyBeneMobile = "benemobile";
    public static String keyAccountNameLower = "acname";
    public static String keyAccountNumberAlt = "acno";
    public static String keyUpiHandle = "upihandle";
    public static String keyLatLong = "latlong";
    public static String keyIdProofType = "idprooftype";
    public static String keyIdProofNumber = "idproofnumber";
    /**
     * The UPI order paths differ only in their version suffix, _v3, _v5 and _v7, so choosing a
     * version means choosing the matching field.
     */
    public static String pathOrderUpiNativeV5 = "/generatororderupinative_v5";
    public static String keyUpiData = "upidata";
    public static String keyAmountLong = "amount";
    public static String pathQrIcici = "/generatemyqr_icici";
    public static String pathOrderUpiNativeV3 = "/generatororderupinative_v3";
    public static String pathQrDynamic = "/generatemyqr_dynamic";
    public static String pathDeeplinkDynamic = "/generatedeeplinkdynamic";
    public static String pathQrHdfc = "/generatemyqr_hdfc";
    public static String pathOrderUpiNativeV7 = "/generatororderupinative_v7";
    public static String iconIndiaLoginUrl = "https://travel.iconindia.org/b2b/b2b_login";
    /**
     * Report titles are display text with spaces and mixed case; the six action strings starting
     * at actionFundTransferStatement are lower case with no spaces.
     */
    public static String reportFundTransfer = "Fund Transfer Statement";
    public static String reportDmrFundTransfer = "DMR Fund Transfer Statement";
    public static String reportFundReceived = "Fund Received Statement";
    public static String reportDmrFundReceived = "DMR Fund Received Statement";
    public static String reportDownlineFundTransfer = "DownLine Fund Transfer Statement";
    public static String mplanCircleKeyTwo = "MPLAN_CIRCLE";
    public static String mplanOperatorName = "MPLAN_OP";
    public static String rofferSimpleKey = "SIMPLE_ROFFER";
    public static String rofferSimpleType = "SIMPLE";
    public static String rofferType = "ROFFER";
    public static boolean isRofferEnabled = true;
    public static ActionCallback offerHandler;
    /**
     * keyAccountNoField is "accountno", spelled out, unlike the four "acno" keys above.
     */
    public static String keyAccountNoField = "accountno";
    public static String keyBeneIdField = "beneid";
    public static String keyIdField = "id";
    public static String keyIfscField = "ifsc";
    public static String placeholderDomain = "www..org";
    public static String certificatePin = "sha256/UWgkp8IDFrmQSKr3vT9ZlGWWuKAQQU4TlRy+NAIQttA=";
    public static String settlementLabel = "Settlement";
    public static String pathAddSettlementAccount = "/addsettlementaccount";
    public static String pathGetSettlementAccounts = "/getsettlementaccounts";
    public static String pathDoSettlement = "/dosettlement";
    public static String pathDeleteSettlementAccount = "/deletesettlementaccount";
    /**
     * razorpayOrderAction has no leading slash, while razorpayCallbackPath is a full path starting
     * with one.
     */
    public static String razorpayOrderAction = "generatororderrazorpay";
    public static String razorpayCallbackPath = "/integrations/Razorpay/razorpay.ashx";
    /**
     * These three names match the fields Razorpay's checkout returns after a successful payment,
     * the values used to verify its signature.
     */
    public static String keyRazorpayPaymentId = "razorpay_payment_id";
    public static String keyRazorpayOrderId = "razorpay_order_id";
    public static String keyRazorpaySignature = "razorpay_signature";
    public static String pathVpaTransfer = "/vpatransfer";
    public static String reportDownlineDmrFundTransfer = "DownLine DMR Fund Transfer Statement";
    public static String actionFundTransferStatement = "fundtransferstatement";
    public static String actionFundTransferStatementDmr = "fundtransferstatementdmr";
    public static String actionFundReceivedStatement = "fundreceivedstatement";
    public static String actionFundReceivedStatementDmr = "fundreceivedstatementdmr";
    public static String actionFundTransferStatementDownline = "fundtransferstatementdownline";
    public static String actionFundTransferStatementDownlineDmr = "fundtransferstatementdownlinedmr";
    public static String actionIpayDmrHistoryUpi = "getipaydmrhistoryupi";
    public static String actionTransactionsDmrPayBill = "transactionsdmrpaybill";
    public static String actionMoveWallet = "movewallet";
    public static String labelMoveToMainWallet = "Move To Main Wallet";
    public static String actionVerifyPan = "verifypan";
    public static String keyPan = "pan";
    public static String labelVerifyPanCard = "Verify Pan Card";
    public static String keyOperator = "op";
    public static String keyCustomerMobile = "custmn";
    public static String keyText = "text";
    public static com.almeza.secure.ResultCallback secureHandler;
    public static String serviceMatm = "MATM";
    public static String htmlLineBreak = "<br/>";
    public static String keyMobileLower = "mobile";
    public static String keyEmail = "email";
    public static String keyName = "name";
    public static String stringNull = "null";


}
