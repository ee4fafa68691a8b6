/*
 * Sends a request and reads a JSON object reply, passing its statuscode and status strings to a
 * ValueCallback. One shared instance handles all requests, but each sendRequest wraps its own
 * listeners around the shared onResponse and onErrorResponse so the right callback is in place
 * when a reply arrives. HTTP errors map to Constants messages by status code, and failures are
 * recorded to Crashlytics with a description of the request.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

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

public class StatusResponseHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = StatusResponseHandler.class.getSimpleName();
    private static StatusResponseHandler instance;
    /**
     * Static and built only on the first getInstance call. Every HeadersRequest carries it.
     */
    private static UserSession apiHelper;
    ValueCallback callback;
    Context context;
    RequestQueue requestQueue;
    /**
     * Read by the shared handlers. The listeners built in sendRequest set it to their own
     * request's text just before delegating.
     */
    private String requestDescription = "blank";

    private StatusResponseHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first Context is stored exactly as passed, with no getApplicationContext call, and is
     * reused for every later caller.
     */
    public static StatusResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new StatusResponseHandler(context);
            apiHelper = new UserSession(context);
        }

        return instance;
    }


    /**
     * The callback and the description live on the shared instance. Each request puts its own
     * callback and description back on the instance before its reply is handled.
     */
    public void sendRequest(ValueCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        // These locals are captured by the listeners below, so each request keeps its own callback
        // and description even after later sendRequest calls overwrite the fields.
        final ValueCallback requestCallback = callback;
        // This includes params.toString(), the same text as the debug log, and it replaces
        // requestDescription when this request's reply comes in.
        final String description = url.toString() + params.toString();
        HeadersRequest request = new HeadersRequest(apiHelper, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // onResponse reads only the instance fields, so without this step a reply would
                // reach the callback of whichever sendRequest ran last.
                StatusResponseHandler.this.callback = requestCallback;
                requestDescription = description;
                StatusResponseHandler.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path is restored the same way, so error messages and the Crashlytics
                // label belong to this request.
                StatusResponseHandler.this.callback = requestCallback;
                requestDescription = description;
                StatusResponseHandler.this.onErrorResponse(error);
            }
        });
        if (Constants.isFirstLaunch) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // This key-only value stays in place only until this request's reply arrives, when the
        // captured description replaces it.
        requestDescription = url.toString() + params.keySet().toString();
        // One retry with backoff 1.0: the first attempt waits 300000 ms and the retry waits 300000
        // + 300000 × 1.0 = 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                1, 1.0F));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Timeouts and lost connections carry no network response, so the callback gets a
            // generic ERROR for them. They are still recorded to Crashlytics below.
            if ((error.networkResponse != null) && (error.networkResponse.data != null)) {
                int statusCode = 0;

                if (error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }

                // 404, 500, 503 and 504 have their own messages. Everything else reports
                // errorServerTitle.
                if (statusCode == 404) {
                    callback.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (statusCode == 500) {
                    callback.onValue("ERROR", Constants.errorGenericMessage);
                } else if (statusCode == 503) {
                    callback.onValue("ERROR", Constants.maintenanceMessage);
                } else if (statusCode == 504) {
                    callback.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                } else {
                    callback.onValue("ERROR", Constants.errorServerTitle);
                }
                if (Constants.isFirstLaunch)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception ex) {
            // If the restored callback throws in the branches above, it is called a second time
            // here with ERROR.
            ex.printStackTrace();
            callback.onValue("ERROR", Constants.errorServerTitle);
        }
        // Recorded after every path, using the description the listener restored for this request.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + error.toString()));
    }


    @Override
    public void onResponse(String response) {
        try {
            // Only these three exact strings are treated as empty, and they report ELSE.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // The body must be a JSON object with string fields statuscode and status. Either
                // one missing throws, which leads to ERROR.
                JSONObject json = new JSONObject(response);
                String code = json.getString("statuscode");
                String message = json.getString("status");
                // SUCCESS and FAILED pass the server's status text through.
                if (code.equals("SUCCESS")) {
                    callback.onValue(code, message);
                } else if (code.equals("FAILED")) {
                    callback.onValue(code, message);
                } else {
                    // Other codes keep their value but get a fixed text, so "PENDING" arrives as
                    // ("PENDING", "Server not Responding!").
                    callback.onValue(code, "Server not Responding!");
                }
            } else {
                callback.onValue("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            callback.onValue("ERROR", "Something wrong happening!!");
            // The raw response body goes into the report here, with the restored description.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + response));
            if (Constants.isFirstLaunch)
                Log.e(TAG, e.toString());
        }
        // Logs the raw reply after the callback, only while Constants.isFirstLaunch is true.
        if (Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }

}
