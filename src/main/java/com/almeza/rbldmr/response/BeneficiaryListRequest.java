/*
 * Sends a beneficiary-list call through the shared Volley queue and turns the reply into a
 * callback code and message. sendRequest stores the caller's callback and registers this singleton
 * as both listeners of a HeadersRequest, so one of onResponse or onErrorResponse later answers
 * that callback. On a parsed reply the list is built in the beneficiaries field, then assigned to
 * DataStore.beneficiaries, and the SessionID is saved through the static UserSession before the
 * callback fires. Failures reach the callback as "ERROR" and are recorded in Crashlytics, tagged
 * with lastRequest.
 */
package com.almeza.rbldmr.response;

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
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.model.BeneficiaryDetails;
import com.almeza.rbldmr.store.DataStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the beneficiary list and publishes it in DataStore.beneficiaries. It answers with "BDL0",
 * "ELSE" or "ERROR".
 */
public class BeneficiaryListRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = BeneficiaryListRequest.class.getSimpleName();
    /**
     * One shared instance per process. It and sessionStore are built together on the first
     * getInstance call and are only assigned there.
     */
    private static BeneficiaryListRequest instance;
    private static UserSession sessionStore;
    Context context;
    /**
     * Every sendRequest replaces this, so replies to an earlier send still in flight are delivered
     * to the newest callback.
     */
    ValueCallback callback;
    RequestQueue requestQueue;
    private String lastRequest = "blank";
    /**
     * Rebuilt at the start of each onResponse. It is assigned to DataStore only when parsing
     * finishes without an exception.
     */
    private List<BeneficiaryDetails> beneficiaries;

    private BeneficiaryListRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).
                getRequestQueue();
    }

    /**
     * Not synchronized. The first caller's application Context builds the queue and the
     * UserSession, and Context arguments on later calls are ignored.
     */
    public static BeneficiaryListRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new BeneficiaryListRequest(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    public void sendRequest(ValueCallback callback, String api, Map<String, String> parms) {

        this.callback = callback;
        HeadersRequest jsonObjReq = new HeadersRequest(sessionStore, api, parms, this, this);
        if (Constants.isFirstLaunch)
            Log.e(TAG, api.toString() + parms.toString());
        // Keeps the URL and the parameter names, not their values, for the crash reports in both
        // handlers.
        lastRequest = api.toString() + parms.keySet().toString();
        int socketTimeout = 300000; // 5 minutes
        // Volley's policy here allows one retry. The first attempt waits 300000 ms, and with
        // backoff multiplier 1.0 the retry waits 300000 + 300000 × 1.0 = 600000 ms.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        jsonObjReq.setRetryPolicy(policy);
        requestQueue.add(jsonObjReq);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            int errorCode = 0;
            NetworkResponse networkResponse = error.networkResponse;
            // Errors that carry an HTTP response with a body get a status message. Timeouts and
            // lost connections get the generic server error.
            if (networkResponse != null && networkResponse.data != null) {
                if (networkResponse != null) {
                    errorCode = networkResponse.statusCode;
                }

                // Example: a 503 with a body answers ("ERROR", Constants.maintenanceMessage),
                // while a 401 falls through to Constants.errorServerTitle.
                if (errorCode == 404) {
                    callback.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (errorCode == 500) {
                    callback.onValue("ERROR", Constants.errorGenericMessage);
                } else if (errorCode == 503) {
                    callback.onValue("ERROR", Constants.maintenanceMessage);
                } else if (errorCode == 504) {
                    callback.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                } else {
                    callback.onValue("ERROR", Constants.errorServerTitle);
                }

                if (Constants.isFirstLaunch)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onValue("ERROR", Constants.errorServerTitle);
        }
        // Runs after the callback for every error, including errors the try block handled.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            // A fresh list for each reply, so entries from an earlier reply never mix into this
            // one.
            beneficiaries = new ArrayList<>();
            // A null response throws on equals and lands in the catch as "ERROR".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject obj = new JSONObject(response);

                String ResponseCode = obj.getString("ResponseCode");
                // Required even for failed replies. A reply without SessionID, ResponseCode or
                // ResponseMessage throws before any state changes.
                String session_id = obj.getString("SessionID");
                String ResponseMessage = obj.getString("ResponseMessage");

                if (ResponseCode.equals("0")) {
                    // Calling getString and then parsing again accepts BeneficiaryDetails either
                    // as a nested object or as a string holding JSON. The same holds for the
                    // BeneficiaryDetail array.
                    JSONObject verifyObj = new JSONObject(obj.getString("BeneficiaryDetails"));
                    JSONArray users = new JSONArray(verifyObj.getString("BeneficiaryDetail"));

                    // Every key in every entry is required. One missing key throws, nothing is
                    // published, and DataStore.beneficiaries keeps its previous list.
                    for (int i = 0; i < users.length(); i++) {
                        //Getting the json object of the particular index inside the array.
                        JSONObject data = users.getJSONObject(i);
                        BeneficiaryDetails b = new BeneficiaryDetails();
                        b.setName(data.getString("Name"));
                        b.setBankName(data.getString("BankName"));
                        b.setBankBranch(data.getString("BankBranch"));
                        b.setBankCity(data.getString("BankCity"));
                        b.setBankIfscode(data.getString("BankIfscode"));
                        b.setBankAccountNumber(data.getString("BankAccountNumber"));
                        b.setBeneficiaryType(data.getString("BeneficiaryType"));
                        b.setBeneficiaryCode(data.getString("BeneficiaryCode"));
                        b.setStatus(data.getString("Status"));
                        b.setOrgTransRefNum(data.getString("OrgTransRefNum"));
                        b.setOrgAckNo(data.getString("OrgAckNo"));
                        beneficiaries.add(b);
                    }

                    sessionStore.setRblSession(session_id);
                    DataStore.beneficiaries = beneficiaries;
                    callback.onValue("BDL0", ResponseMessage);


                } else {
                    // A non-zero ResponseCode publishes the empty list created at the start and
                    // answers "BDL0" as success does. Example: ResponseCode "1" leaves
                    // DataStore.beneficiaries empty.
                    DataStore.beneficiaries = beneficiaries;
                    sessionStore.setRblSession(session_id);
                    callback.onValue("BDL0", ResponseMessage);
                }
            } else {
                callback.onValue("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onValue("ERROR", "Something wrong happening!!");
            // Records only the exception class name, not the body, alongside lastRequest.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getSimpleName()));
            if (Constants.isFirstLaunch)
                Log.e(TAG, e.toString());
        }

        // Logs the raw body on every path, after the callback has already run.
        if (Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }
}
