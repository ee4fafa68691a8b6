package com.almeza.prefs;
import android.content.SharedPreferences;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import org.json.JSONObject;

/**
 * Holds request parameters in SharedPreferences as plain strings under "PARAM_" keys. Every getter
 * returns "" for a key that was never written.
 */
public class UserSession {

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

    // User Parameters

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

    // Shared Preferences
    SharedPreferences.Editor editor;
    /**
     * This is the store behind storeParams, every getter and hasAllParams. It must be assigned
     * before any of them is called, because each one dereferences it directly.
     */
    SharedPreferences prefs;
    SharedPreferences appPrefs;
    SharedPreferences lastNamePrefs;

    /**
     * Parses DEVPARAM as a JSON object and copies each listed PARAM_ field into prefs under the
     * same key name. The raw text is stored last, under "DEVPARAM". Every key must be present in
     * the input. getString throws on the first missing key, and the catch below ends the method
     * there. Keys written before that point stay written, because each one is applied through its
     * own editor.
     */
    public void storeParams(String DEVPARAM) {

        // The guard below compares text, not references. The literal strings "null", "" and "{}"
        // are skipped silently, with no write and no crash report. Without the guard, "{}" would
        // parse and then fail at the first getString, producing a report. A Java null argument
        // instead throws NullPointerException at the first equals call, lands in the catch and is
        // reported. Nothing is stored in that case.
        try {

            // null or empty string is not stored

            if (!DEVPARAM.equals("null") && !DEVPARAM.equals("") && !DEVPARAM.equals("{}")) {

                // Text that got past the guard but is not a JSON object throws here, before any
                // key is written.
                JSONObject jsonObject = new JSONObject(DEVPARAM);

                // api
                editor = prefs.edit();
                // Each field uses its own edit() and apply(). apply updates the in-memory values
                // at once and writes to disk in the background, so a getter called right after
                // sees the new value even before it reaches disk.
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
                // This is written only after every getString above succeeded, so a new DEVPARAM
                // value means every key came from this input. If a later input stops at a missing
                // key, some keys hold new values while DEVPARAM keeps its older text.
                editor.putString("DEVPARAM", DEVPARAM);
                editor.apply();

            }

        } catch (Exception e) {
            // The "SETDEVPARAM" log line is recorded before the exception, so it shows up
            // alongside it in the Crashlytics report. The method then returns normally; callers
            // get no signal that storing failed.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("SETDEVPARAM");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public String getApi() {

        // Like every getter below, this returns "" both when the key was never stored and when the
        // input held an empty string. Callers cannot tell the two cases apart.
        String api = prefs.getString("PARAM_API", "");
        return api;
    }

    public String getUserId() {

        // PARAM_USERID is a different key from PARAM_USER_ID, which getUserRecordId reads, and
        // from PARAM_ID, which getId2 reads. Pointing one getter at another's key silently returns
        // a different input field.
        String userId = prefs.getString("PARAM_USERID", "");
        return userId;
    }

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

    public String getGstin2() {

        String gstin = prefs.getString("PARAM_GSTIN", "");
        return gstin;
    }

    public String getAadhaarCopy() {

        String aadhaarCopy = prefs.getString("PARAM_AADHAARCOPY", "");
        return aadhaarCopy;
    }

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

    /**
     * Offset and row come back as the stored text. Any numeric parsing is left to the caller, who
     * must also handle "" when the key is unset.
     */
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
     * The amount is kept and returned as text exactly as received. No number format is applied on
     * the way in or out.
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

    public String getId2() {

        String id = prefs.getString("PARAM_ID", "");
        return id;
    }

    public String getUserRecordId() {

        // This reads PARAM_USER_ID, with an underscore before ID, not the PARAM_USERID key that
        // getUserId reads.
        String userrecordId = prefs.getString("PARAM_USER_ID", "");
        return userrecordId;
    }

    public String getTransactionId() {

        String transactionId = prefs.getString("PARAM_TRANID", "");
        return transactionId;
    }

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
            // A key stored as "" counts as missing, the same as a key never written. The first
            // empty key ends the check, so reordering the checks changes only which keys get read,
            // not the result.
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
            // storeParams never writes KEY or AUTH. A successful storeParams on its own therefore
            // cannot make this method return true.
            return false;
        }

        // auth
        else if (prefs.getString("AUTH", "").equals("")) {
            return false;
        }

        // stored raw parameter json
        else if (prefs.getString("DEVPARAM", "").equals("")) {
            // DEVPARAM is checked last. Because it is only written after every PARAM_ key was
            // read, an empty value here means no full input has ever been stored. A non-empty
            // value does not prove that all the PARAM_ keys come from the same input.
            return false;
        } else {
            // true only means every checked key holds a non-empty string. It says nothing about
            // whether the values are well formed or current.
            return true;
        }

    }
}
