/*
 * Queues a HeadersRequest on the Volley queue from RequestManager and turns the reply into one
 * call on a ValueCallback. request wraps this object in a RequestReply together with a lambda
 * holding the caller's listener and key string, and gives that RequestReply to HeadersRequest as
 * both its response and error listener. onErrorResponse picks a message constant from the HTTP
 * status, and onResponse reads statuscode and status from a JSON object. Nothing from the reply is
 * stored.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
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

/**
 * Sends a status request and reports the outcome to a ValueCallback as a (tag, message) pair.
 * There is one shared instance; each RequestReply first restores the listener and lastRequest
 * of its own request.
 */
public class StatusRequest2 implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = StatusRequest2.class
            .getSimpleName();
    private static StatusRequest2 instance;
    private static UserSession sessionCache;
    Context context;
    RequestQueue requestQueue;
    com.almeza.callback.ValueCallback listener;
    /**
     * The URL plus parameter names, with no values, used in Crashlytics reports; "blank" before
     * the first request.
     */
    private String lastRequest = "blank";

    private StatusRequest2(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Keeps the Context of the first call as given, without getApplicationContext, and builds
     * sessionCache from it; contexts passed later are ignored.
     */
    public static StatusRequest2 getInstance(Context context) {
        if (instance == null) {
            instance = new StatusRequest2(context);
            sessionCache = new UserSession(context);
        }
        return instance;
    }

    public void request(ValueCallback listener, String url, Map<String, String> params) {
        // Overwritten on every call, but each RequestReply restores the listener of its own request,
        // so a response to an earlier request still in flight does not go to
        // this newer listener.
        this.listener = listener;
        // Built once per call, so the lambda keeps this call's string after later calls overwrite
        // lastRequest.
        String issued = url.toString() + params.keySet().toString();
        // Running the lambda writes this call's listener and string back into the shared fields.
        RequestReply reply = new RequestReply(this, () -> {
            this.listener = listener;
            lastRequest = issued;
        });
        HeadersRequest headersRequest = new HeadersRequest(sessionCache, url, params, reply, reply);
        if (isFirstLaunch) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = issued;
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
                // e.g. a 401 with a body matches none of these and sends errorServerTitle.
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
                // Both keys must exist; a missing one throws JSONException before any branch.
                String statuscode = jresponse.getString("statuscode");
                String status = jresponse.getString("status");
                // Case-sensitive: "SUCCESS" and "FAILED" pass the code through as the tag with the
                // server's status text; any other code, e.g. "PENDING", gives ("PENDING", "Server
                // not Responding!").
                if (statuscode.equals("SUCCESS")) {
                    listener.onValue(statuscode, status);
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
        // Logged after the callback for every outcome.
        if (isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
