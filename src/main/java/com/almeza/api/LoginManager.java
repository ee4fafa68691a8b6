/*
 * Sends the login request through a shared Volley queue and turns the server's JSON reply into a
 * saved user session. login stores the callback, mobile, mpin and a login/logout flag in fields,
 * adds the app version to the parameters and queues a HeadersRequest whose success and error
 * listeners are this object. onResponse parses the reply and, for SUCCESS or LOGINOTP, reads every
 * profile, permission, KYC, notice and last-recharge field, saves them through the shared
 * UserSession and then reports the status code to the callback. onErrorResponse maps HTTP status
 * codes to message constants. Because the fields hold only the latest call's values, one login
 * should be in flight at a time.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.model2.OptionItem;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance per process, obtained through getInstance. It is its own Volley listener, so every
 * reply to a login, success or error, comes back to onResponse or onErrorResponse here.
 */
public class LoginManager implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = LoginManager.class.getSimpleName();

    /**
     * Callback of the most recent login call. It is replaced on each login, so a reply always goes
     * to whoever called last.
     */
    ValueCallback listener;
    /**
     * Application context from getInstance, later passed to saveUserSession.
     */
    Context context;
    /**
     * Queue taken once from the network-layer RequestManager singleton, so every login shares it
     * with the app's other requests.
     */
    RequestQueue requestQueue;
    /**
     * Static and created together with the instance on the first getInstance call. Each
     * HeadersRequest is handed this store, and the success branches write the parsed session into
     * it.
     */
    private static UserSession sessionStore;
    private static LoginManager instance;
    /**
     * Credentials of the latest login. They are kept here because the response handler saves these
     * values, not anything from the server's reply, as the session's mobile and mpin.
     */
    private String mobile, mpin;
    /**
     * Replaced with a new list at the start of each onResponse, then handed to AppData and the
     * session store on success. A later login therefore never appends to a list that other code
     * already holds.
     */
    List<OptionItem> notices;

    /**
     * Session state text written on SUCCESS: "login" when login was called with status true,
     * otherwise "logout". It starts as "logout" so it has a value before any call.
     */
    private String loginStatus = "logout";
    private boolean loggedIn = false;
    /**
     * Description of the latest request, the URL plus parameter names, attached to crash reports.
     * It reads "blank" until the first login call.
     */
    private String requestLog = "blank";

    /**
     * Private, so getInstance is the only way to build one; the queue is fetched once here and
     * reused for every login.
     */
    private LoginManager(Context context){
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazily creates the singleton. The context argument matters only on the first call and is
     * ignored afterwards.
     */
    public static LoginManager getInstance(Context context){
        if (instance == null){
            // Switches to the application context before storing it in a static-held object, so
            // the singleton does not keep an Activity alive after it is destroyed.
            context = context.getApplicationContext();
            instance = new LoginManager(context);
            // sessionStore is null until this line runs, so login must only be reached through an
            // instance from getInstance.
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    /**
     * Only params and the added version key go to the server. mobileNumber and mpin are kept for
     * the response handler, and status picks the session state saved on SUCCESS.
     */
    public void login(ValueCallback valueCallback, String mobileNumber, String mpin, boolean status, String url, Map<String, String> params){
        // Writes into the caller's map, so it must be mutable; an unmodifiable map would throw
        // here before anything is queued.
        params.put(Constants.keyVersion, Constants.appVersion);

        requestLog = String.valueOf(params.keySet());

        // onResponse reads these fields later, so they must be set before the request is added at
        // the end of this method.
        listener = valueCallback;
        mobile = mobileNumber;
        this.mpin = mpin;
        // For example, login(cb, m, p, true, url, params) later saves "login", while the same
        // SUCCESS reply after a call with false saves "logout".
        loggedIn = status;
        if (loggedIn){
            loginStatus = "login";
        }else {
            loginStatus = "logout";
        }
        // Passing this twice makes this object both the success and the error listener for the
        // request.
        HeadersRequest request = new HeadersRequest(sessionStore, url, params, this, this);
        // Logcat output happens only while Constants.isFirstLaunch is set.
        if (Constants.isFirstLaunch) Log.e(TAG, url.toString() + params.keySet().toString());
        // Only the key set goes into the string, for example the URL followed by a bracketed list
        // of parameter names, so values such as the mpin are left out of the report.
        requestLog = url.toString() + params.keySet().toString();
        // Every login attempt is sent to Crashlytics as a non-fatal report carrying that string,
        // whether or not it later succeeds.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestLog));
        // set retry policy 5 min 300000
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy above gives the first attempt 300000 ms. Volley's default of one retry
        // with a backoff multiplier of 1 raises the retry's timeout to 600000 ms, so a failing
        // login can take about 15 minutes before onErrorResponse runs.
        requestQueue.add(request);
    }

    /**
     * Every failure reaches the callback with the key "ERROR" and a message constant chosen by
     * HTTP status; the callback never sees the raw code.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestLog + " " +error.toString()));
            // Without a response or body (a timeout or no connection) there is no status code, so
            // that case goes straight to the generic server message in the else branch.
            if(error.networkResponse != null && error.networkResponse.data != null){
                // Starts at 0 so that an unset code falls through to the final else and gets
                // errorServerTitle.
                int errorCode = 0;
                NetworkResponse response = error.networkResponse;
                if(response != null) {
                    errorCode = response.statusCode;
                }
                // For example, a 503 reply gives the maintenance message, while a 401 or 403
                // matches none of the four codes and gets errorServerTitle.
                if(errorCode == 404){
                    listener.onValue("ERROR", Constants.errorNotFoundMessage);
                }
                else if(errorCode == 500){
                    listener.onValue("ERROR", Constants.errorGenericMessage);
                }
                else if(errorCode == 503){
                    listener.onValue("ERROR", Constants.maintenanceMessage);
                }
                else if(errorCode == 504){
                    listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                }else {
                    listener.onValue("ERROR", Constants.errorServerTitle);
                }
                // Logged after the callback, so a logging failure cannot keep the message from
                // being delivered.
                if (Constants.isFirstLaunch) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If choosing a message throws, the callback still receives "ERROR", so the caller is
            // not left waiting.
            listener.onValue("ERROR", Constants.errorServerTitle);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestLog + " " +error.toString()));

    }

    /**
     * Codes passed to the callback are "SUCCESS" and "LOGINOTP" after the session is saved,
     * "FAILED" as received, and "ERROR" for empty replies, unknown codes and any parse failure. A
     * missing key anywhere throws JSONException and lands in the catch with nothing saved, because
     * saving happens only after every field is read.
     */
    @Override
    public void onResponse(String response) {
        String statuscode;
        try {
            // Reset before any parsing, so a failed reply leaves an empty list rather than notices
            // from an earlier login.
            notices = new ArrayList<>();
            // These are exact string matches. A reply of "{}" is not caught here; it parses, then
            // fails at getString("statuscode") and reaches the catch.
            if (response.equals("null") || response.equals("") || response.equals("[]")){
                // Sent as ERROR, as every other failure here, since callers such as the splash
                // screen handle no ELSE.
                listener.onValue("ERROR", "Server not Responding!");
            }else {
                // A body that is not a JSON object, such as a non-empty top-level array, throws
                // here and is reported through the catch.
                JSONObject jsonObject = new JSONObject(response);
                // getString turns non-string values into text, so a numeric statuscode still
                // reads; only an absent key throws.
                statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                if (statuscode.equals("SUCCESS")){
                    // Declared without values so each must be assigned on every path below. If a
                    // new field is added and left unset on one branch, the compiler rejects the
                    // save call.
                    String balance, dmrbalance, lastlogin, lastactivity, email, showad, addunitid,
                            enablemobile, enabledth, enabledatacard, enablepostpaid
                            , enableelectricity, enablegas,
                            enableinsurance, enablemoneytransferimps, enabledthconnection, enablebusbooking
                            , dob, role, lastRechargeProvider,
                            lastRechargedMobile, lastRechargeAmt, lastRechargeTime, lastRechargeStatus,
                            allowAddBalance, allowReverseBalance, allowRequestPayment,
                            allowUpdatePaymentRequests, enableutilities, enablemicroatm, enableaeps,
                            enablehotel, enableflight, enablelandline, enablewaterbill,
                            shopName, kycadhaarnumber, kycpancard, kycgstin,
                            kycadhaarfilepathfront, kycadhaarfilepathback, kycpancardfilepath,
                            kycprofilepicpath, kycshoppicpath, enablekyc, kycstatus, kycremark,
                            enableqrecharge, qrechargecount, pincode, address;
                    // Each getString throws if its key is missing, so the server must send every
                    // one of these keys even when it has no value. A JSON null is read as the text
                    // "null" and saved as that text.
                    balance = jsonObject.getString("balance");
                    dmrbalance = jsonObject.getString("dmrbalance");
                    lastlogin = jsonObject.getString("lastlogin");
                    lastactivity = jsonObject.getString("lastactivity");
                    email = jsonObject.getString("email");
                    showad = jsonObject.getString("showad");
                    addunitid = jsonObject.getString("addunitid");
                    enablemobile = jsonObject.getString("enablemobile");
                    enabledth = jsonObject.getString("enabledth");
                    enabledatacard = jsonObject.getString("enabledatacard");
                    enablepostpaid = jsonObject.getString("enablepostpaid");
                    enableelectricity = jsonObject.getString("enableelectricity");
                    enablegas = jsonObject.getString("enablegas");
                    enableinsurance = jsonObject.getString("enableinsurance");
                    enablemoneytransferimps= jsonObject.getString("enablemoneytransferimps");
                    enabledthconnection= jsonObject.getString("enabledthconnection");
                    enablebusbooking= jsonObject.getString("enablebusbooking");
                    String firstName = jsonObject.getString("firstname");
                    String lastName = jsonObject.getString("lastname");
                    shopName = jsonObject.getString("outletname");
                    pincode = jsonObject.getString("pincode");
                    address = jsonObject.getString("address");
                    dob = jsonObject.getString("dob");
                    role = jsonObject.getString("role");
                    allowAddBalance = jsonObject.getString("allowaddbalance");
                    allowReverseBalance = jsonObject.getString("allowreversebalance");
                    allowRequestPayment = jsonObject.getString("allowrequestpayment");
                    allowUpdatePaymentRequests = jsonObject.getString("allowupdatepaymentrequests");
                    // Decides below whether this branch saves anything and calls back.
                    String otpstatus = jsonObject.getString("otpstatus");
                    // Only the SUCCESS branch reads the token; the LOGINOTP branch saves "0" in
                    // its place.
                    String apitoken = jsonObject.getString("apiToken");
                    String showBackground = jsonObject.getString("showbackground");
                    String backgroundImagePath = jsonObject.getString("backgroundimagepath");
                    String enableclareimps = jsonObject.getString("enableclareimps");
                    String separateDmrBalance = jsonObject.getString("separatedmrbalance");
                    String iconPath = jsonObject.getString("iconpath");
                    String showCustomerMobileInElectricity = jsonObject.getString("showcustomermobileinelectricity");
                    String enableMembers = jsonObject.getString("enablemembers");
                    String aadhaarNumber = jsonObject.getString("aadhaarnumber");
                    String pancard = jsonObject.getString("pancard");
                    String gstin = jsonObject.getString("gstin");
                    String isAadharVerified = jsonObject.getString("isaadharverified");
                    String isPanCardVerified = jsonObject.getString("ispancardverified");
                    String isGstinVerified = jsonObject.getString("isgstinverified");
                    String aadharFilePath = jsonObject.getString("aadhaarfilepath");
                    String pancardFilePath = jsonObject.getString("pancardfilepath");
                    String validateAadharAndPancard = jsonObject.getString("validateaadharandpan");
                    // Counts, targets and amounts stay as received text; nothing here parses them
                    // as numbers or checks their range.
                    String totalSuccess = jsonObject.getString("totalsuccess");
                    String totalFailed = jsonObject.getString("totalfailed");
                    String totalPending = jsonObject.getString("totalpending");
                    String totalRefund = jsonObject.getString("totalrefund");
                    String downlineMasterDistributorPackage = jsonObject.getString("downlinemasterdistpackage");
                    String downlineDistributorPackage = jsonObject.getString("downlinedistributorpackage");
                    String downlineRetailerPackage = jsonObject.getString("downlineretailerpackage");
                    String downlineMemberPackage = jsonObject.getString("downlinememberpackage");
                    String enableTransferDmr = jsonObject.getString("enabletranservedmr");
                    String enableEkoImps = jsonObject.getString("enableekoimps");
                    String allowCreateMember = jsonObject.getString("allowcreatemember");
                    String allowCreateVendor = jsonObject.getString("allowcreatevendor");
                    String allowCreateDealer = jsonObject.getString("allowcreatedealer");
                    String allowCreateMDealer = jsonObject.getString("allowcreatemdealer");
                    String allowCreateSDealer = jsonObject.getString("allowcreatesdealer");
                    String saleTarget = jsonObject.getString("saletarget");
                    String totalSales = jsonObject.getString("totalsales");
                    String remainingSalesTarget = jsonObject.getString("remainingtarget");
                    String enableCredit = jsonObject.getString("enablecredit");
                    String enableInstantpayDmr =  jsonObject.getString("enableinstantpaydmr");
                    String enableaepssettlement =  jsonObject.getString("enableaepssettlement");
                    enableutilities = jsonObject.getString("enableutilities");
                    enablemicroatm = jsonObject.getString("enablemicroatm");
                    enableaeps = jsonObject.getString("enableaeps");
                    enablehotel = jsonObject.getString("enablehotel");
                    enableflight = jsonObject.getString("enableflight");
                    enablelandline = jsonObject.getString("enablelandline");
                    enablewaterbill = jsonObject.getString("enablewaterbill");
                    enablekyc = jsonObject.getString("enablekyc");
                    String enablePg = jsonObject.getString("enablepg");
                    // The payment limits and keys are likewise stored as received, with no check
                    // that pgminamt is below pgmaxamt.
                    String pgmaxamt = jsonObject.getString("pgmaxamt");
                    String pgminamt = jsonObject.getString("pgminamt");
                    String enablePgMain = jsonObject.getString("enablepgmain");
                    String enablePgDmr = jsonObject.getString("enablepgdmr");
                    String razorpayKey = jsonObject.getString("razorpay_key");
                    String razorpayKeyDmr = jsonObject.getString("razorpay_key_dmr");
                    String enablePgUpiNative = jsonObject.getString("enableupinative");
                    String enableRazorpayUpiIntent = jsonObject.getString("enablerazorpayupiintent");
                    String enableScanToPay = jsonObject.getString("enablescantopay");
                    String upiNativeApi = jsonObject.getString("upinativeapi");
                    enableqrecharge = jsonObject.getString("enableqrecharge");
                    qrechargecount = jsonObject.getString("qrechargecount");
                    kycstatus = jsonObject.getString("kycstatus");
                    kycremark = jsonObject.getString("kycremark");
                    // kyc may be absent or JSON null, and getString renders null as "null", which
                    // is why the text is compared. Without it, all eight KYC fields are saved as
                    // empty strings so the save call always gets values.
                    if (jsonObject.has("kyc") && !jsonObject.getString("kyc").equals("null")) {
                        JSONObject kycObject = jsonObject.getJSONObject("kyc");
                        kycadhaarnumber = kycObject.getString("aadhaarnumber");
                        kycpancard = kycObject.getString("pancard");
                        kycgstin = kycObject.getString("gstin");
                        kycadhaarfilepathfront = kycObject.getString("aadhaarfilepathfront");
                        kycadhaarfilepathback = kycObject.getString("aadhaarfilepathback");
                        kycpancardfilepath = kycObject.getString("pancardfilepath");
                        kycprofilepicpath = kycObject.getString("profilepicturepath");
                        kycshoppicpath = kycObject.getString("shoppicturepath");
                    }else {
                        kycadhaarnumber = "";
                        kycpancard = "";
                        kycgstin = "";
                        kycadhaarfilepathfront = "";
                        kycadhaarfilepathback = "";
                        kycpancardfilepath = "";
                        kycprofilepicpath = "";
                        kycshoppicpath = "";
                    }
                    // notices must be present as an array; an empty array just leaves the list
                    // empty. Each element needs both message and type, or the whole login fails.
                    JSONArray jsonArray = jsonObject.getJSONArray("notices");
                    for (int i = 0; i < jsonArray.length(); i++){
                        JSONObject noti = jsonArray.getJSONObject(i);
                        OptionItem optionItem = new OptionItem();
                        optionItem.setMessage(noti.getString("message"));
                        optionItem.setType(noti.getString("type"));
                        notices.add(optionItem);
                    }
                    // Unlike kyc there is no has() check, so lastrecharge must be present. Only a
                    // JSON null value takes the default branch.
                    if (!jsonObject.getString("lastrecharge").equals("null")) {
                        JSONObject lastRecharge = jsonObject.getJSONObject("lastrecharge");
                        lastRechargeProvider = lastRecharge.getString("providername");
                        lastRechargedMobile = lastRecharge.getString("mn");
                        lastRechargeAmt = lastRecharge.getString("amt");
                        lastRechargeTime = lastRecharge.getString("timestamp");
                        lastRechargeStatus = lastRecharge.getString("status");
                    }else {
                        lastRechargeProvider = "";
                        lastRechargedMobile = "";
                        // With no last recharge the amount becomes "0.0" and the time the text
                        // "null", the same text a JSON null would have produced. Provider, number
                        // and status become empty.
                        lastRechargeAmt = "0.0";
                        lastRechargeTime = "null";
                        lastRechargeStatus = "";
                    }
                    // This branch saves the session and calls back only when otpstatus is exactly
                    // "false".
                    if (otpstatus.equals("false")) {
                        // Arguments are positional and all strings, so the compiler cannot catch
                        // two swapped values. The order differs from the reading order above (for
                        // example, pgminamt comes before pgmaxamt and enablepostpaid before
                        // enabledth), so edit against the saveUserSession parameter list. The
                        // literals "hi" and "" fill fixed slots in that list.
                        sessionStore.saveUserSession(context,loginStatus, mobile, mpin, balance, lastlogin,
                                lastactivity, email, showad, addunitid, apitoken, "hi",
                                firstName, lastName, enablemobile, enablepostpaid, enabledth, enabledatacard, enableelectricity,
                                enablegas, enableinsurance, enablemoneytransferimps, enabledthconnection, enablebusbooking,
                                dob, role, lastRechargeProvider, lastRechargedMobile, lastRechargeAmt, lastRechargeTime,
                                lastRechargeStatus,allowAddBalance, allowReverseBalance, allowRequestPayment,
                                allowUpdatePaymentRequests, showBackground, backgroundImagePath, enableclareimps,
                                separateDmrBalance, dmrbalance, iconPath, showCustomerMobileInElectricity,
                                enableMembers, aadhaarNumber, pancard, gstin, isAadharVerified, isPanCardVerified,
                                isGstinVerified, aadharFilePath, pancardFilePath, validateAadharAndPancard,
                                "",totalSuccess, totalFailed, totalPending, totalRefund,
                                downlineMasterDistributorPackage, downlineDistributorPackage, downlineRetailerPackage,
                                downlineMemberPackage, enableTransferDmr, enableEkoImps, allowCreateMember,
                                allowCreateVendor, allowCreateDealer, allowCreateMDealer, allowCreateSDealer,
                                saleTarget, totalSales, remainingSalesTarget, enableCredit, enableInstantpayDmr,
                                enableutilities, enablemicroatm, enableaeps, enablehotel, enableflight, enablelandline,
                                enablewaterbill, shopName, kycadhaarnumber, kycpancard, kycgstin, kycadhaarfilepathfront,
                                kycadhaarfilepathback, kycpancardfilepath, kycprofilepicpath, kycshoppicpath,
                                enablekyc, kycstatus, kycremark, enableqrecharge, qrechargecount, pincode, address,
                                pgminamt, pgmaxamt, enablePg, enableaepssettlement, razorpayKey, razorpayKeyDmr,
                                enablePgMain, enablePgDmr, enablePgUpiNative, enableScanToPay, enableRazorpayUpiIntent,
                                upiNativeApi);

                        // Notices go to the in-memory AppData copy and to storage after the
                        // session is written, and the callback runs last, so code it triggers
                        // finds both up to date.
                        AppData.notices = notices;
                        sessionStore.saveUserNotices(notices);

                        // The callback gets "SUCCESS" and the server's status text.
                        listener.onValue(statuscode, status);
                    }
                }
                else if (statuscode.equals("LOGINOTP")){
                    String balance, dmrbalance, lastlogin, lastactivity, email, showad, addunitid,
                            enablemobile, enabledth, enabledatacard, enablepostpaid
                            , enableelectricity, enablegas,
                            enableinsurance, enablemoneytransferimps, enabledthconnection, enablebusbooking
                            , dob, role, lastRechargeProvider,
                            lastRechargedMobile, lastRechargeAmt, lastRechargeTime, lastRechargeStatus,
                            allowAddBalance, allowReverseBalance, allowRequestPayment,
                            allowUpdatePaymentRequests, enableutilities, enablemicroatm, enableaeps,
                            enablehotel, enableflight, enablelandline, enablewaterbill,
                            shopName, kycadhaarnumber, kycpancard, kycgstin,
                            kycadhaarfilepathfront, kycadhaarfilepathback, kycpancardfilepath,
                            kycprofilepicpath, kycshoppicpath, enablekyc, kycstatus, kycremark,
                            enableqrecharge, qrechargecount, pincode, address;
                    balance = jsonObject.getString("balance");
                    dmrbalance = jsonObject.getString("dmrbalance");
                    lastlogin = jsonObject.getString("lastlogin");
                    lastactivity = jsonObject.getString("lastactivity");
                    email = jsonObject.getString("email");
                    showad = jsonObject.getString("showad");
                    addunitid = jsonObject.getString("addunitid");
                    enablemobile = jsonObject.getString("enablemobile");
                    enabledth = jsonObject.getString("enabledth");
                    enabledatacard = jsonObject.getString("enabledatacard");
                    enablepostpaid = jsonObject.getString("enablepostpaid");
                    enableelectricity = jsonObject.getString("enableelectricity");
                    enablegas = jsonObject.getString("enablegas");
                    enableinsurance = jsonObject.getString("enableinsurance");
                    enablemoneytransferimps= jsonObject.getString("enablemoneytransferimps");
                    enabledthconnection= jsonObject.getString("enabledthconnection");
                    enablebusbooking= jsonObject.getString("enablebusbooking");
                    String firstName = jsonObject.getString("firstname");
                    String lastName = jsonObject.getString("lastname");
                    shopName = jsonObject.getString("outletname");
                    pincode = jsonObject.getString("pincode");
                    address = jsonObject.getString("address");
                    dob = jsonObject.getString("dob");
                    role = jsonObject.getString("role");
                    allowAddBalance = jsonObject.getString("allowaddbalance");
                    allowReverseBalance = jsonObject.getString("allowreversebalance");
                    allowRequestPayment = jsonObject.getString("allowrequestpayment");
                    allowUpdatePaymentRequests = jsonObject.getString("allowupdatepaymentrequests");
                    String otpstatus = jsonObject.getString("otpstatus");
                    String showBackground = jsonObject.getString("showbackground");
                    String backgroundImagePath = jsonObject.getString("backgroundimagepath");
                    String enableclareimps = jsonObject.getString("enableclareimps");
                    String separateDmrBalance = jsonObject.getString("separatedmrbalance");
                    String iconPath = jsonObject.getString("iconpath");
                    String showCustomerMobileInElectricity = jsonObject.getString("showcustomermobileinelectricity");
                    String enableMembers = jsonObject.getString("enablemembers");
                    String aadhaarNumber = jsonObject.getString("aadhaarnumber");
                    String pancard = jsonObject.getString("pancard");
                    String gstin = jsonObject.getString("gstin");
                    String isAadharVerified = jsonObject.getString("isaadharverified");
                    String isPanCardVerified = jsonObject.getString("ispancardverified");
                    String isGstinVerified = jsonObject.getString("isgstinverified");
                    String aadharFilePath = jsonObject.getString("aadhaarfilepath");
                    String pancardFilePath = jsonObject.getString("pancardfilepath");
                    String validateAadharAndPancard = jsonObject.getString("validateaadharandpan");
                    String totalSuccess = jsonObject.getString("totalsuccess");
                    String totalFailed = jsonObject.getString("totalfailed");
                    String totalPending = jsonObject.getString("totalpending");
                    String totalRefund = jsonObject.getString("totalrefund");
                    String downlineMasterDistributorPackage = jsonObject.getString("downlinemasterdistpackage");
                    String downlineDistributorPackage = jsonObject.getString("downlinedistributorpackage");
                    String downlineRetailerPackage = jsonObject.getString("downlineretailerpackage");
                    String downlineMemberPackage = jsonObject.getString("downlinememberpackage");
                    String enableTransferDmr = jsonObject.getString("enabletranservedmr");
                    String enableEkoImps = jsonObject.getString("enableekoimps");
                    String allowCreateMember = jsonObject.getString("allowcreatemember");
                    String allowCreateVendor = jsonObject.getString("allowcreatevendor");
                    String allowCreateDealer = jsonObject.getString("allowcreatedealer");
                    String allowCreateMDealer = jsonObject.getString("allowcreatemdealer");
                    String allowCreateSDealer = jsonObject.getString("allowcreatesdealer");
                    String saleTarget = jsonObject.getString("saletarget");
                    String totalSales = jsonObject.getString("totalsales");
                    String remainingSalesTarget = jsonObject.getString("remainingtarget");
                    String enableCredit = jsonObject.getString("enablecredit");
                    String enableInstantpayDmr =  jsonObject.getString("enableinstantpaydmr");
                    String enableaepssettlement =  jsonObject.getString("enableaepssettlement");
                    enableutilities = jsonObject.getString("enableutilities");
                    enablemicroatm = jsonObject.getString("enablemicroatm");
                    enableaeps = jsonObject.getString("enableaeps");
                    enablehotel = jsonObject.getString("enablehotel");
                    enableflight = jsonObject.getString("enableflight");
                    enablelandline = jsonObject.getString("enablelandline");
                    enablewaterbill = jsonObject.getString("enablewaterbill");
                    enablekyc = jsonObject.getString("enablekyc");
                    String enablePg = jsonObject.getString("enablepg");
                    String pgmaxamt = jsonObject.getString("pgmaxamt");
                    String pgminamt = jsonObject.getString("pgminamt");
                    String enablePgMain = jsonObject.getString("enablepgmain");
                    String enablePgDmr = jsonObject.getString("enablepgdmr");
                    String razorpayKey = jsonObject.getString("razorpay_key");
                    String razorpayKeyDmr = jsonObject.getString("razorpay_key_dmr");
                    String enablePgUpiNative = jsonObject.getString("enableupinative");
                    String enableRazorpayUpiIntent = jsonObject.getString("enablerazorpayupiintent");
                    String enableScanToPay = jsonObject.getString("enablescantopay");
                    String upiNativeApi = jsonObject.getString("upinativeapi");
                    enableqrecharge = jsonObject.getString("enableqrecharge");
                    qrechargecount = jsonObject.getString("qrechargecount");
                    kycstatus = jsonObject.getString("kycstatus");
                    kycremark = jsonObject.getString("kycremark");
                    // Same optional kyc handling as the SUCCESS branch, with empty strings when
                    // kyc is absent or null.
                    if (jsonObject.has("kyc") && !jsonObject.getString("kyc").equals("null")) {
                        JSONObject kycObject = jsonObject.getJSONObject("kyc");
                        kycadhaarnumber = kycObject.getString("aadhaarnumber");
                        kycpancard = kycObject.getString("pancard");
                        kycgstin = kycObject.getString("gstin");
                        kycadhaarfilepathfront = kycObject.getString("aadhaarfilepathfront");
                        kycadhaarfilepathback = kycObject.getString("aadhaarfilepathback");
                        kycpancardfilepath = kycObject.getString("pancardfilepath");
                        kycprofilepicpath = kycObject.getString("profilepicturepath");
                        kycshoppicpath = kycObject.getString("shoppicturepath");
                    }else {
                        kycadhaarnumber = "";
                        kycpancard = "";
                        kycgstin = "";
                        kycadhaarfilepathfront = "";
                        kycadhaarfilepathback = "";
                        kycpancardfilepath = "";
                        kycprofilepicpath = "";
                        kycshoppicpath = "";
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("notices");
                    for (int i = 0; i < jsonArray.length(); i++){
                        JSONObject noti = jsonArray.getJSONObject(i);
                        OptionItem optionItem = new OptionItem();
                        optionItem.setMessage(noti.getString("message"));
                        optionItem.setType(noti.getString("type"));
                        notices.add(optionItem);
                    }
                    // Same rule as above: lastrecharge must exist, and only a null value uses the
                    // defaults.
                    if (!jsonObject.getString("lastrecharge").equals("null")) {
                        JSONObject lastRecharge = jsonObject.getJSONObject("lastrecharge");
                        lastRechargeProvider = lastRecharge.getString("providername");
                        lastRechargedMobile = lastRecharge.getString("mn");
                        lastRechargeAmt = lastRecharge.getString("amt");
                        lastRechargeTime = lastRecharge.getString("timestamp");
                        lastRechargeStatus = lastRecharge.getString("status");
                    }else {
                        lastRechargeProvider = "";
                        lastRechargedMobile = "";
                        lastRechargeAmt = "0.0";
                        lastRechargeTime = "null";
                        lastRechargeStatus = "";
                    }
                    // This branch saves and calls back only when otpstatus is exactly "true".
                    if (otpstatus.equals("true")) {

                        // Stored as "logout" with token "0" whatever status the caller passed to
                        // login, so this branch never writes "login".
                        String apiToken = "0";
                        sessionStore.saveUserSession(context, "logout", mobile, mpin, balance, lastlogin,
                                lastactivity, email, showad, addunitid, apiToken, "hi",
                                firstName, lastName, enablemobile, enablepostpaid, enabledth, enabledatacard, enableelectricity,
                                enablegas, enableinsurance, enablemoneytransferimps, enabledthconnection, enablebusbooking,
                                dob, role, lastRechargeProvider, lastRechargedMobile, lastRechargeAmt, lastRechargeTime,
                                lastRechargeStatus,allowAddBalance, allowReverseBalance, allowRequestPayment,
                                allowUpdatePaymentRequests, showBackground, backgroundImagePath, enableclareimps,
                                separateDmrBalance, dmrbalance, iconPath, showCustomerMobileInElectricity,
                                enableMembers, aadhaarNumber, pancard, gstin, isAadharVerified, isPanCardVerified,
                                isGstinVerified, aadharFilePath, pancardFilePath, validateAadharAndPancard,
                                "",totalSuccess, totalFailed, totalPending, totalRefund,
                                downlineMasterDistributorPackage, downlineDistributorPackage, downlineRetailerPackage,
                                downlineMemberPackage, enableTransferDmr, enableEkoImps, allowCreateMember,
                                allowCreateVendor, allowCreateDealer, allowCreateMDealer, allowCreateSDealer,
                                saleTarget, totalSales, remainingSalesTarget, enableCredit, enableInstantpayDmr,
                                enableutilities, enablemicroatm, enableaeps, enablehotel, enableflight, enablelandline,
                                enablewaterbill, shopName, kycadhaarnumber, kycpancard, kycgstin, kycadhaarfilepathfront,
                                kycadhaarfilepathback, kycpancardfilepath, kycprofilepicpath, kycshoppicpath,
                                enablekyc, kycstatus, kycremark, enableqrecharge, qrechargecount, pincode, address,
                                pgminamt, pgmaxamt, enablePg, enableaepssettlement, razorpayKey, razorpayKeyDmr,
                                enablePgMain, enablePgDmr, enablePgUpiNative, enableScanToPay, enableRazorpayUpiIntent,
                                upiNativeApi);

                        // Same order as the SUCCESS branch: session, then notices, then the
                        // callback.
                        AppData.notices = notices;
                        sessionStore.saveUserNotices(notices);
                        // The callback receives "LOGINOTP" with the server's status text.
                        listener.onValue(statuscode, status);
                    }
                }
                else if (statuscode.equals("FAILED")){
                    // A server-side rejection is passed through with its own text; nothing is
                    // saved, and earlier session data stays as it was.
                    listener.onValue(statuscode, status);
                }
                else {
                    // Any other statuscode becomes "ERROR" but keeps the server's status text as
                    // the message.
                    listener.onValue("ERROR", status);
                }
            }
        } catch (Exception e) {
            // Covers JSON parse errors, missing keys and a null callback path alike, with one
            // fixed message to the caller.
            listener.onValue("ERROR", "Something wrong happening!!!");
            // Only the exception's class name, not its message, goes to Crashlytics with the
            // request description.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestLog + " " + e.getClass().getSimpleName()));
            if (Constants.isFirstLaunch) Log.e(TAG, e.toString());
        }
        // Runs after every path, including the catch, so the raw reply is logged even when parsing
        // failed.
        if (Constants.isFirstLaunch) if (Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }
}
