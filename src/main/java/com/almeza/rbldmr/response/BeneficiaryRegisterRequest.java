/*
 * Sends a beneficiary registration call through the shared Volley queue and reports the outcome to
 * the caller's callback. The singleton registers itself as both listeners of a HeadersRequest
 * built with the shared UserSession, and sendRequest sets the callback and lastRequest that both
 * handlers read. A reply that parses with all three keys saves its SessionID, then answers "RSBR0"
 * for ResponseCode "0" and "RSBR1" otherwise. Empty-looking bodies answer "ELSE", and failures
 * answer "ERROR" and go to Crashlytics.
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

import java.util.Map;

import org.json.JSONObject;

public class BeneficiaryRegisterRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = BeneficiaryRegisterRequest.class.getSimpleName();
    private static BeneficiaryRegisterRequest instance;
    private static UserSession sessionStore;
    Context context;
    /**
     * Every sendRequest replaces this, so replies to an earlier send still in flight reach the
     * newest callback.
     */
    ValueCallback callback;
    RequestQueue requestQueue;
    private String lastRequest = "blank";

    private BeneficiaryRegisterRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).
                getRequestQueue();
    }

    /**
     * Not synchronized. The first caller's application Context builds the queue and the
     * UserSession, and later Context arguments are ignored.
     */
    public static BeneficiaryRegisterRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new BeneficiaryRegisterRequest(context);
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

                // 404, 500, 503 and 504 each have their own message. Any other status with a body,
                // such as 400, gets Constants.errorServerTitle.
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
        // Recorded after the callback for every error, whichever branch ran.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            // Bodies of exactly "null", "" or "[]" answer "ELSE". Any other text must parse as a
            // JSON object.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject obj = new JSONObject(response);

                // All three keys are required. If one is missing, the code throws to the catch
                // before the session is touched.
                String ResponseCode = obj.getString("ResponseCode");
                String session_id = obj.getString("SessionID");
                String ResponseMessage = obj.getString("ResponseMessage");

                if (ResponseCode.equals("0")) {
                    sessionStore.setRblSession(session_id);
                    callback.onValue("RSBR0", ResponseMessage);
                } else {
                    // The session ID is saved for failed registrations too.
                    sessionStore.setRblSession(session_id);
                    callback.onValue("RSBR1", ResponseMessage);
                }
            } else {
                callback.onValue("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            callback.onValue("ERROR", "Something wrong happening!!");
            // This report carries the raw response body after lastRequest.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (Constants.isFirstLaunch)
                Log.e(TAG, e.toString());
        }

        // Logs the raw body on every path, after the callback has run.
        if (Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }
}
