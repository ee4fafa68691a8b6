/*
 * Sends an order-status call and passes the server's answer to a ValueCallback. getInstance
 * creates the shared instance; sendRequest stores the callback in one field, records the URL and
 * parameter names for Crashlytics, and queues a HeadersRequest with this object as both listeners.
 * A JSON object whose statuscode is SUCCESS is handed over whole under tag ORDERID for the caller
 * to parse. Other status codes pass through with their status text, and any transport error gives
 * one fixed connection message.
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
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.util.Map;

import org.json.JSONObject;

public class OrderStatusRequest2 implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = OrderStatusRequest2.class.getSimpleName();
    //Putting Network Queue
    RequestQueue requestQueue;
    Context context;

    //response
    ValueCallback callback;

    private static OrderStatusRequest2 instance;
    private static UserSession settings;
    /**
     * URL and parameter names of the latest sendRequest, used as the prefix of every Crashlytics
     * report.
     */
    private String requestInfo = "blank";

    private OrderStatusRequest2(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates one shared instance on the first call, keeping only the first Context's
     * application Context.
     */
    public static OrderStatusRequest2 getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new OrderStatusRequest2(context);
            settings = new UserSession(context);
        }
        return instance;

    }

    public void sendRequest(ValueCallback callbackVal, String url, Map<String, String> parameter) {
        callback = callbackVal;
        HeadersRequest headersRequest = new HeadersRequest(settings, url, parameter, this, this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, url.toString() + parameter.toString());
        }
        requestInfo = url.toString() + parameter.keySet().toString();
        // No retries: one attempt with a 300000 ms timeout, after which onErrorResponse runs; the
        // multiplier has no effect without a retry.
        headersRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                0,
                0));

        requestQueue.add(headersRequest);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.android.volley.Response.ErrorListener#onErrorResponse(com.android.
     * volley.VolleyError)
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        // Every VolleyError, including HTTP 404 or 500 replies, reaches the caller with this same
        // connectivity text, because the status code is never read.
        callback.onValue("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + error.toString()));
    }


    @Override
    public void onResponse(String response) {

        // Defaults that are passed on unchanged when the reply lacks the matching key.
        String statuscode = "";
        String msg = "";

        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);
                // Both keys are optional, so {"status":"x"} with no statuscode yields callback("",
                // "x"), with the empty string as the tag.
                if (jsonObject.has("statuscode"))
                    statuscode = jsonObject.getString("statuscode");
                if (jsonObject.has("status")) {
                    msg = jsonObject.getString("status");
                }
                if (statuscode.equals("SUCCESS")) {
                    // The raw body string is passed, not the parsed object, so the caller parses
                    // it again to read the order fields.
                    callback.onValue("ORDERID", response);
                } else {
                    callback.onValue(statuscode, msg);
                }
            } else {
                // Bare empty answers are recorded to Crashlytics too, with the raw body.
                callback.onValue("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + response));
            }
        } catch (Exception e) {
            callback.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + response));
        }

        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
