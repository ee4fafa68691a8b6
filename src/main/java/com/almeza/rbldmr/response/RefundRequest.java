/*
 * Sends a refund call through the shared Volley queue and reports the outcome to the caller's
 * callback as "RT0", "RT1", "ELSE" or "ERROR". The singleton passes itself as both listeners of a
 * HeadersRequest, and sendRequest stores the callback and lastRequest that the handlers later
 * read. SessionID is optional here: it is saved through the shared UserSession only when it is
 * present and is neither empty nor the text "null". HTTP errors map status codes to Constants
 * messages, and every error and parse failure is recorded in Crashlytics.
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

public class RefundRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = RefundRequest.class.getSimpleName();
    private static RefundRequest instance;
    private static UserSession sessionStore;
    Context context;
    /**
     * Every sendRequest replaces this, so replies to an earlier send still in flight reach the
     * newest callback.
     */
    ValueCallback callback;
    RequestQueue requestQueue;
    private String lastRequest = "blank";

    private RefundRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).
                getRequestQueue();
    }

    /**
     * Not synchronized. The first caller's Context is kept as given and passed to RequestManager
     * and UserSession, and later arguments are ignored.
     */
    public static RefundRequest getInstance(Context context) {
        if (instance == null) {
            instance = new RefundRequest(context);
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

                // Example: a 504 with a body answers ("ERROR",
                // Constants.errorGatewayTimeoutMessage), and a 400 gets
                // Constants.errorServerTitle.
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
        // Stays empty when the reply has no SessionID, which leaves the session store unchanged.
        String session_id = "";
        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject obj = new JSONObject(response);
                String ResponseCode;

                // Example: {"ResponseCode":"0","ResponseMessage":"ok"} answers ("RT0", "ok")
                // without touching the stored session. A JSON null SessionID reads back as the
                // text "null" and is skipped the same way.
                if (obj.has("SessionID")) {
                    session_id = obj.getString("SessionID");
                }
                // ResponseCode and ResponseMessage are still required. If either is missing, the
                // code throws to the catch and answers "ERROR".
                ResponseCode = obj.getString("ResponseCode");
                String ResponseMessage = obj.getString("ResponseMessage");


                if (ResponseCode.equals("0")) {

                    if (session_id.length() != 0 && !session_id.equals("null"))
                        sessionStore.setRblSession(session_id);
                    callback.onValue("RT0", ResponseMessage);
                } else {
                    if (session_id.length() != 0 && !session_id.equals("null"))
                        sessionStore.setRblSession(session_id);
                    callback.onValue("RT1", ResponseMessage);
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
