/*
 * Sends one form request through the Volley queue from RequestManager and reports the reply's
 * statuscode and status fields to a ValueCallback. request stores the listener and a description
 * of the call, then queues a HeadersRequest with this object as both listeners, and Volley later
 * calls onResponse or onErrorResponse. Both callbacks read the shared listener and lastRequest
 * fields, so they use whatever the latest request stored.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.util.Map;

import org.json.JSONObject;

import static com.almeza.config.Constants.errorGatewayTimeoutMessage;
import static com.almeza.config.Constants.errorGenericMessage;
import static com.almeza.config.Constants.errorNotFoundMessage;
import static com.almeza.config.Constants.errorServerTitle;
import static com.almeza.config.Constants.isFirstLaunch;
import static com.almeza.config.Constants.maintenanceMessage;

public class UpdateRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = UpdateRequest.class
            .getSimpleName();
    private static UpdateRequest instance;
    private static UserSession sessionCache;
    Context context;
    /**
     * Overwritten by each request call; a reply to an earlier request still in flight goes to the
     * newest listener.
     */
    com.almeza.callback.ValueCallback listener;
    RequestQueue requestQueue;
    /**
     * The URL plus parameter names, with no values, used in Crashlytics reports.
     */
    private String lastRequest = "blank";

    private UpdateRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Keeps the Context of the first call as given, without getApplicationContext, and builds
     * sessionCache from it; later contexts are ignored.
     */
    public static UpdateRequest getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateRequest(context);
            sessionCache = new UserSession(context);
        }
        return instance;
    }

    public void request(com.almeza.callback.ValueCallback listener, String url, Map<String, String> params) {
        this.listener = listener;
        HeadersRequest headersRequest = new HeadersRequest(sessionCache, url, params, this, this);
        if (isFirstLaunch) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.keySet().toString();
        // 300000 ms timeout and one retry; multiplier 1.0 gives a retried attempt 300000 + 300000
        // × 1.0 = 600000 ms.
        headersRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));

        requestQueue.add(headersRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            int status_code = 0;
            // Timeouts and connection failures carry no body and report the generic server error.
            // Every error is also recorded to Crashlytics below.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if (error.networkResponse != null) {
                    status_code = error.networkResponse.statusCode;
                }
                // e.g. a 502 with a body matches none of these and sends errorServerTitle.
                if (status_code == 404) {
                    listener.onValue("ERROR", errorNotFoundMessage);
                } else if (status_code == 500) {
                    listener.onValue("ERROR", errorGenericMessage);
                } else if (status_code == 503) {
                    listener.onValue("ERROR", maintenanceMessage);
                } else if (status_code == 504) {
                    listener.onValue("ERROR", errorGatewayTimeoutMessage);
                } else {
                    listener.onValue("ERROR", errorServerTitle);
                }
                if (isFirstLaunch) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onValue("ERROR", errorServerTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Also reached when the listener itself throws inside the block above.
            listener.onValue("ERROR", errorServerTitle);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A null response throws on equals and ends in "ERROR".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onValue("ELSE", "Server not Responding!");
            } else {
                JSONObject jresponse = new JSONObject(response);
                // Both keys are read before branching; a missing one throws and ends in "ERROR".
                String statuscode = jresponse.getString("statuscode");
                String status = jresponse.getString("status");
                // Case-sensitive: "SUCCESS" gives ("UPDATE", status), "FAILED" gives ("FAILED",
                // status), and any other code, e.g. "success", gives that code with "Server not
                // Responding!".
                if (statuscode.equals("SUCCESS")) {
                    listener.onValue("UPDATE", status);
                } else if (statuscode.equals("FAILED")) {
                    listener.onValue(statuscode, status);
                } else {
                    listener.onValue(statuscode, "Server not Responding!");
                }
            }
        } catch (Exception e) {
            listener.onValue("ERROR", "Something wrong happening!!");
            if (isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
            // Records the whole response body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
