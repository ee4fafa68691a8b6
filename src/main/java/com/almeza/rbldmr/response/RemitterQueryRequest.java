/*
 * Sends a remitter lookup through the shared Volley queue and, on success, publishes the
 * remitter's profile to DataStore.userData and the shared UserSession. sendRequest stores the
 * callback and lastRequest and registers this singleton as both listeners of a HeadersRequest.
 * onResponse answers "QR0" after filling a RemitterRegistration from the top-level reply fields.
 * It answers "QR1" for any other ResponseCode, "ELSE" for empty-looking bodies and "ERROR" on
 * failures, which are also recorded in Crashlytics.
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
import com.almeza.rbldmr.model.RemitterRegistration;
import com.almeza.rbldmr.store.DataStore;

import java.util.Map;

import org.json.JSONObject;

public class RemitterQueryRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = RemitterQueryRequest.class.getSimpleName();
    private static RemitterQueryRequest instance;
    private static UserSession sessionStore;
    Context context;
    /**
     * Every sendRequest replaces this, so replies to an earlier send still in flight reach the
     * newest callback.
     */
    ValueCallback callback;
    RequestQueue requestQueue;
    /**
     * Rebuilt on each reply. It is assigned to DataStore.userData only when every field read
     * succeeds.
     */
    private RemitterRegistration remitter;
    private String lastRequest = "blank";

    private RemitterQueryRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).
                getRequestQueue();
    }

    /**
     * Not synchronized. The first caller's application Context builds the queue and the
     * UserSession, and later Context arguments are ignored.
     */
    public static RemitterQueryRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new RemitterQueryRequest(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    public void sendRequest(ValueCallback callback, String api, Map<String, String> parms) {

        this.callback = callback;
        HeadersRequest jsonObjReq = new HeadersRequest(sessionStore, api, parms, this, this);
        if (Constants.isFirstLaunch)
            Log.e(TAG, api.toString() + parms.toString());
        // Holds only the URL and the parameter names, not their values.
        lastRequest = api.toString() + parms.keySet().toString();
        int socketTimeout = 300000; // 5 minutes
        // One retry is allowed. The first attempt waits 300000 ms and the retry waits 300000 +
        // 300000 × 1.0 = 600000 ms.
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

                // 404, 500, 503 and 504 each have their own message. Any other status with a body
                // gets Constants.errorServerTitle.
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
        // Recorded after the callback for every error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            remitter = new RemitterRegistration();
            // Bodies of exactly "null", "" or "[]" answer "ELSE". Any other text must parse as a
            // JSON object.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject obj = new JSONObject(response);

                String ResponseCode = obj.getString("ResponseCode");
                // SessionID is required for both outcomes. A reply without it throws before any
                // state changes.
                String session_id = obj.getString("SessionID");
                String ResponseMessage = obj.getString("ResponseMessage");

                if (ResponseCode.equals("0")) {

                    // Name, AvailLimit and Gender are read twice: into locals for the UserSession
                    // calls and again into the RemitterRegistration.
                    String Name = obj.getString("Name");
                    String avalLimit = obj.getString("AvailLimit");
                    String Gender = obj.getString("Gender");
                    // Every one of these keys is required. If one is missing, the code throws to
                    // the catch, so DataStore.userData and the session keep their previous values.
                    remitter.setTransactionRefNo(obj.getString("TransactionRefNo"));
                    remitter.setQueryRefNo(obj.getString("QueryRefNo"));
                    remitter.setProductCode(obj.getString("ProductCode"));
                    remitter.setName(obj.getString("Name"));
                    remitter.setFirstName(obj.getString("FirstName"));
                    remitter.setMiddleName(obj.getString("MiddleName"));
                    remitter.setLastName(obj.getString("LastName"));
                    remitter.setGender(obj.getString("Gender"));
                    remitter.setMobile(obj.getString("Mobile"));
                    remitter.setEmail(obj.getString("Email"));
                    remitter.setAddress1(obj.getString("Address1"));
                    remitter.setAddress2(obj.getString("Address2"));
                    remitter.setMotherMaidenName(obj.getString("MotherMaidenName"));
                    remitter.setCity(obj.getString("City"));
                    remitter.setState(obj.getString("State"));
                    remitter.setPinCode(obj.getString("PinCode"));
                    remitter.setDateOfBirth(obj.getString("DateOfBirth"));
                    remitter.setTransactionStatus(obj.getString("TransactionStatus"));
                    remitter.setAvailLimit(obj.getString("AvailLimit"));
                    // The DataStore entry and all three UserSession writes happen before the "QR0"
                    // callback fires.
                    DataStore.userData = remitter;
                    sessionStore.setRblSession(session_id);
                    sessionStore.saveSender(Name, avalLimit);
                    sessionStore.setGender(Gender);
                    callback.onValue("QR0", ResponseMessage);
                } else {
                    // A non-zero code saves the session ID but leaves DataStore.userData and the
                    // stored sender unchanged.
                    sessionStore.setRblSession(session_id);
                    callback.onValue("QR1", ResponseMessage);
                }
            } else {
                callback.onValue("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            callback.onValue("ERROR", "Something wrong happening!!");
            // Records only the exception class name, not the body, alongside lastRequest.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getSimpleName()));
            if (Constants.isFirstLaunch)
                Log.e(TAG, e.toString());
        }

        // Logs the raw body on every path, after the callback has run.
        if (Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }

}
