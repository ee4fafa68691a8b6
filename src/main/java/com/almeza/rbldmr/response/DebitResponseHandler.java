/*
 * Sends a request through the shared Volley queue and reports the JSON object reply to the
 * caller's ValueCallback as DB0, DB1, ELSE or ERROR. getInstance creates the single instance and
 * the static UserSession, which is passed to each HeadersRequest and also stores any SessionID the
 * server returns. sendRequest records the callback and a crash-report key before it queues the
 * request. The Volley listeners then map HTTP failures to message texts and the server's
 * ResponseCode to a status. Each send replaces the stored callback, so the latest caller receives
 * the reply.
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

import java.util.Map;

import org.json.JSONObject;

import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

public class DebitResponseHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = DebitResponseHandler.class.getSimpleName();

    private static DebitResponseHandler instance;
    private static UserSession prefs;
    Context context;
    RequestQueue requestQueue;
    ValueCallback listener;
    /**
     * Holds the URL plus the parameter names, without values; it is used in every crash report
     * from this handler.
     */
    private String lastRequestKey = "blank";

    private DebitResponseHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    public static DebitResponseHandler getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new DebitResponseHandler(context);
            prefs = new UserSession(context);
        }
        return instance;
    }

    public void sendRequest(ValueCallback value, String url, Map<String,
            String> parms) {
        listener = value;
        HeadersRequest request = new HeadersRequest(prefs, url, parms, this, this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, url.toString() + parms.keySet().toString());
        }
        // For example, url "U" with the keys api and format gives "U[api, format]".
        lastRequestKey = url.toString() + parms.keySet().toString();
        // The single attempt gets 300000 ms and is not retried.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0, 1f));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Responses carrying a body get a status message. Timeout and no-connection errors get
            // the generic server error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if (error.networkResponse != null && error != null && error.networkResponse.data != null) {
                    int statusCode = 0;

                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        statusCode = error.networkResponse.statusCode;
                    }
                    // Only 404, 500, 503 and 504 are named. Other codes that came back with a body
                    // share errorServerTitle with timeouts.
                    if (statusCode == 404) {
                        listener.onValue("ERROR", Constants.errorNotFoundMessage);
                    } else if (statusCode == 500) {
                        listener.onValue("ERROR", Constants.errorGenericMessage);
                    } else if (statusCode == 503) {
                        listener.onValue("ERROR", Constants.maintenanceMessage);
                    } else if (statusCode == 504) {
                        listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                    } else {
                        listener.onValue("ERROR", Constants.errorServerTitle);
                    }
                    if (Constants.isFirstLaunch) {
                        Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                    }
                }
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }

        } catch (Exception e) {
            e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        // This runs after every branch, so each Volley error is recorded once, whichever message
        // was sent.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // The bodies "", "[]" and "null" are caught by the guard before parsing and come back
            // as "ELSE".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);

                String sessionID = "";
                // SessionID is optional here. A missing ResponseCode or ResponseMessage makes
                // getString throw, which ends in ERROR.
                if (jsonObject.has("SessionID"))
                    sessionID = jsonObject.getString("SessionID");

                String responseCode = jsonObject.getString("ResponseCode");
                String responseMessage = jsonObject.getString("ResponseMessage");

                // This is a string comparison, but getString turns a numeric 0 into "0", so both
                // forms take the DB0 path.
                if (responseCode.equals("0")) {
                    // An empty value or the literal text "null" leaves the stored session
                    // unchanged. Both branches apply the same rule, so a DB1 reply can still
                    // refresh the session.
                    if (sessionID.length() != 0 && !sessionID.equals("null")) {
                        prefs.setRblSession(sessionID);
                    }
                    listener.onValue("DB0", responseMessage);
                } else {
                    if (sessionID.length() != 0 && !sessionID.equals("null")) {
                        prefs.setRblSession(sessionID);
                    }
                    listener.onValue("DB1", responseMessage);
                }

            } else {
                listener.onValue("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            listener.onValue("ERROR", "Something wrong happening!!");
            // Unlike the error listener, this report carries the raw response body after the
            // request key.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + response));
            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
        }
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }

    }
}
