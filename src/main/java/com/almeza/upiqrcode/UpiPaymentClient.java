/*
 * Sends the UPI payment request and turns either the server's JSON reply or a Volley error into a
 * key and a message for one ValueCallback. Like UpiFallbackClient, it is a lazily built single
 * instance on the application context with a static UserSession, and each sendRequest replaces the
 * stored listener. onResponse parses the reply and onErrorResponse maps status codes, and both
 * report failures to Crashlytics with lastRequest attached.
 */
package com.almeza.upiqrcode;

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

public class UpiPaymentClient implements Response.ErrorListener, Response.Listener<String> {
    ValueCallback listener;
    public static final String TAG = UpiPaymentClient.class.getSimpleName();
    Context context;
    RequestQueue requestQueue;

    /**
     * The URL plus the parameter names, not their values, from the latest sendRequest; attached to
     * Crashlytics reports so that a failure names its request.
     */
    private String lastRequest = "blank";
    private static UpiPaymentClient instance = null;
    private static UserSession session;

    private UpiPaymentClient(Context context) {
        this.context = context;
        requestQueue =
                RequestManager.getInstance(this.context).getRequestQueue();
    }

    public static UpiPaymentClient getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new UpiPaymentClient(context);
            session = new UserSession(context);
        }
        return instance;
    }

    public void sendRequest(ValueCallback listener, String url, Map<String, String> postParams) {
        this.listener = listener;
        lastRequest = url + postParams.keySet().toString();
        HeadersRequest request = new HeadersRequest(session, url, postParams, this, this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, url + postParams.keySet().toString());
        }
        // Zero retries and no backoff, so the payment is sent once with a 300000 ms timeout and a
        // slow reply never triggers a second send.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0F));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors that carry a response body get a status message. A timeout or lost
            // connection gets the generic server error. The failure is also recorded below.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                NetworkResponse response = error.networkResponse;
                int statusCode = 0;
                if (response != null) {
                    statusCode = response.statusCode;
                }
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
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Expects an object with string fields status and remark. A missing field throws
            // JSONException, which becomes "ERROR", and the raw reply is recorded.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onValue("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObj = new JSONObject(response);
                String status = jsonObj.getString("status");
                String message = jsonObj.getString("remark");
                // SUCCESS is renamed "VPA"; every other status passes through as the key, so
                // {"status":"FAILED","remark":"x"} gives onValue("FAILED", "x").
                if (status.equals("SUCCESS")) {
                    listener.onValue("VPA", message);
                } else if (status.equals("FAILED")) {
                    listener.onValue(status, message);
                } else {
                    listener.onValue(status, message);
                }
            }
        } catch (Exception e) {
            listener.onValue("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
        }
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
