package com.almeza.prefs;

import android.content.SharedPreferences;
import android.util.Log;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.config.Constants;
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
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class holds the SharedPreferences handles and turns the provider list JSON into the shared
 * AppData lists. prefs must be assigned before any accessor runs, or that accessor throws
 * NullPointerException.
 */
public class UserSession {

    private static String field4Tag;
    private static String field5Tag;
    private static String field6Tag;
    private static String field7Tag;
    private static String field8Tag;
    private static String field9Tag;
    private static String field10Tag;
    private static String field3Tag;
    private static String logTag = UserSession.class.getSimpleName();

    SharedPreferences prefs, defaultPrefs, appPrefs, auxHPrefs, devicePrefs, auxQPrefs, auxRPrefs, apiTokenPrefs, billPrefs, lastNamePrefs,
            dboPrefs, disputePrefs, ledgerPrefs, commissionPrefs, clarePrefs, datacardPrefs, electricityPrefs, gasPrefs, addressPrefs,
            dmrPrefs, langPrefs, networkPrefs, prefsN, prefsO, dailyPrefs, aadhaarVerifiedPrefs, prefsAJ;
    /**
     * One editor field is shared by all setters and is replaced on each call, so it holds no
     * pending state between calls.
     */
    SharedPreferences.Editor editor;

    /**
     * Each list collects the options for one field position, in order: beneficiaryList holds
     * field1, field2Options field2, field3Options field3, field4Options field4, bankList field5,
     * accountList field6, dmrHistoryItems field7, field8Options field8, field9Options field9 and
     * complaintItems field10. AppData.fieldNOptions follows the same numbering.
     */
    List<RechargeDetail> operatorItems;
    List<ValidationDetails> beneficiaryList;
    List<SessionDetails> field2Options;
    List<ProfileDetails> field3Options;
    List<RefundDetails> field4Options;
    List<PaymentDetails> bankList;
    List<ErrorDetails> accountList;
    List<ConfirmationDetails> dmrHistoryItems;
    List<ReceiptDetails> field8Options;
    List<StatusDetails> field9Options;
    List<LoginDetails> complaintItems;

    // Parses the provider list JSON and publishes providers and their field options to AppData.
    public void parseProviders(String response) {
        try {
            // The literal strings "null", "" and "[]" are treated as having no providers, and
            // AppData is left untouched. A null response throws on equals(), and the catch below
            // records that exception.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // Fresh lists are created on every successful call, so lists already handed to
                // AppData by an earlier call are never appended to. Options from one response are
                // never mixed with another's.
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
                // The response must be a JSON array of provider objects. Each key read here with
                // getString, getInt or getBoolean is required. One missing key throws
                // JSONException, which ends the whole parse.
                JSONArray dataArray = new JSONArray(response);
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    RechargeDetail rechargeDetail = new RechargeDetail();
                    rechargeDetail.setProviderCode(jsonObject.getString("providercode"));
                    rechargeDetail.setProviderName(jsonObject.getString("providername"));
                    // The icon URL is built by plain concatenation of getDomain(), getIcon(), the
                    // raw provider name and Constants.pngExtension, with no separator added and no
                    // encoding of spaces or other characters in the name. For example, a domain of
                    // "d/", an icon path of "i/" and a name of "X" give "d/i/X" followed by the
                    // extension.
                    rechargeDetail.setImageUrl(getDomain() + getIcon() + jsonObject.getString("providername") + Constants.pngExtension);
                    rechargeDetail.setProviderSmsCode(jsonObject.getString("providersmscode"));
                    rechargeDetail.setIsEnabled(jsonObject.getString("isenabled"));
                    rechargeDetail.setProviderType(jsonObject.getString("providertype"));
                    rechargeDetail.setMnLabel(jsonObject.getString("mnlabel"));
                    // The org.json getInt also accepts numeric strings such as "10". Non-numeric
                    // text throws and aborts the parse.
                    rechargeDetail.setMnLengthMin(jsonObject.getInt("mnlengthmin"));
                    rechargeDetail.setMnLengthMax(jsonObject.getInt("mnlengthmax"));
                    rechargeDetail.setMnDataType(jsonObject.getString("mndatatype"));
                    rechargeDetail.setShowField1(jsonObject.getString("showfield1"));
                    rechargeDetail.setField1Label(jsonObject.getString("field1label"));
                    rechargeDetail.setField1Type(jsonObject.getString("field1type"));
                    // A fieldN content value is itself a JSON array in string form, holding
                    // objects with "name" and "value". An empty string means the field has no
                    // options. Any other text must parse as an array, or the whole parse fails.
                    String field1Result = jsonObject.getString("field1content");
                    if (!field1Result.equalsIgnoreCase("") && field1Result != null) {
                        JSONArray field1Array = new JSONArray(field1Result);
                        for (int j = 0; j < field1Array.length(); j++) {
                            JSONObject field1Object = field1Array.getJSONObject(j);
                            ValidationDetails validationDetails = new ValidationDetails();
                            // Every option is tagged with its provider's code because all
                            // providers share one flat list per field position. Consumers filter
                            // that list by provider code to get one provider's choices.
                            validationDetails.setProviderCode(jsonObject.getString("providercode"));
                            validationDetails.setName(field1Object.getString("name"));
                            validationDetails.setValue(field1Object.getString("value"));
                            beneficiaryList.add(validationDetails);
                        }
                    }
                    rechargeDetail.setField1DataType(jsonObject.getString("field1datatype"));
                    // The org.json getBoolean accepts true or false, or the strings "true" and
                    // "false" in any case. Any other value aborts the parse.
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
                    // The amount limits are read as ints, so a fractional or out-of-range value is
                    // truncated or rejected by getInt rather than kept as given.
                    rechargeDetail.setMinAmount(jsonObject.getInt("minamt"));
                    rechargeDetail.setMaxAmount(jsonObject.getInt("maxamt"));
                    rechargeDetail.setIsFixedPrice(jsonObject.getString("isfixedprice"));
                    rechargeDetail.setPrice(jsonObject.getString("price"));
                    rechargeDetail.setNote(jsonObject.getString("note"));
                    rechargeDetail.setEnableFetchBill(jsonObject.getBoolean("enablefetchbill"));
                    operatorItems.add(rechargeDetail);
                }
                // The results are published only after every provider has parsed, so AppData gets
                // either a full new set of lists or none at all. A failure on any single provider
                // leaves every AppData list as it was before the call.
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
            // Every exception is sent to Crashlytics but logged locally only in debug builds. The
            // method returns normally either way, so callers cannot tell success from failure
            // except through AppData.
            FirebaseCrashlytics.getInstance().recordException(e);
            if (Constants.debug)
                Log.e(logTag, e.toString());
        }
    }

    public void setKey(String Key) {
        // apply() makes the value visible to later reads from prefs at once and writes it to disk
        // in the background. It does not report write failures.
        editor = prefs.edit();
        editor.putString("Key", Key);
        editor.apply();
    }

    public String getKey3() {
        // This reads the same "Key" entry that setKey writes, and returns "" when it was never
        // set.
        return prefs.getString("Key", "");
    }

    public void setEnp(String ENP) {
        editor = prefs.edit();
        editor.putString("ENP", ENP);
        editor.apply();
    }

    public String getEnp() {
        // An unset value reads as the string "true", not as empty.
        return prefs.getString("ENP", "true");
    }

    public String getUpiNativeApi() {
        // An unset value reads as "0", which isUpiNativeApi treats as a one-entry list.
        return prefs.getString("UPINATIVEAPI", "0");
    }

    // True when the vendor is one of the '|'-separated entries of the UPI native API setting.
    public boolean isUpiNativeApi(String vendor1) {
        // An empty setting returns false. When the setting is unset it reads as "0", so only a
        // vendor equal to "0" matches.
        if (getUpiNativeApi().length() > 0) {

            String upinativeapi = getUpiNativeApi();
            // String.split takes a regex, and a bare '|' would act as alternation and split
            // between every character, so it is escaped. For example, "A|B" with vendor "B"
            // returns true. Matching is exact and case-sensitive.
            String[] splitArray = upinativeapi.split("\\|");

            for (String s : splitArray) {
                if (s.equals(vendor1)) {
                    // The matching entry is printed only in debug builds.
                    if (Constants.debug)
                        System.out.println(s);
                    return true;
                }

            }

        }
        return false;
    }

    /**
     * These getters return fixed key names. Changing a returned string changes which key callers
     * use.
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
}
