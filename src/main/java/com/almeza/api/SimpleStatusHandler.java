/*
 * Sends a request and reads a JSON object reply whose statuscode and status strings are passed on
 * to a ValueCallback. sendRequest gives every request a fresh SimpleStatusHandler as its listener,
 * which holds that call's callback and description, while getInstance keeps one shared instance
 * for starting requests. HTTP errors map to Constants messages by status code, and a body that
 * cannot be parsed is reported as ERROR and recorded to Crashlytics with the raw text.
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

public class SimpleStatusHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = SimpleStatusHandler.class.getSimpleName();
    private static SimpleStatusHandler instance;
    /**
     * Static, so the per-call handlers built in sendRequest share the one created on the first
     * getInstance call.
     */
    private static UserSession apiHelper;
    ValueCallback callback;
    Context context;
    RequestQueue requestQueue;
    /**
     * On per-call handlers this is copied in by sendRequest. On the shared instance it holds the
     * text from the most recent request.
     */
    private String requestDescription = "blank";

    private SimpleStatusHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Converts to the application context before construction. The per-call handlers then reuse
     * that same context.
     */
    public static SimpleStatusHandler getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new SimpleStatusHandler(context);
            apiHelper = new UserSession(context);
        }

        return instance;
    }


    /**
     * Each call gets its own handler, so overlapping calls deliver each reply to its own
     * callback.
     */
    public void sendRequest(ValueCallback callback, String url, Map<String, String> params) {
        // The shared instance also keeps this callback, but the request below is wired to the new
        // handler, so replies read the new handler's field.
        this.callback = callback;
        // The constructor fetches the request queue from RequestManager again for each call.
        SimpleStatusHandler handler = new SimpleStatusHandler(context);
        handler.callback = callback;
        HeadersRequest request = new HeadersRequest(apiHelper, url, params, handler, handler);
        if (Constants.isFirstLaunch)
            Log.e(TAG, url.toString() + params.toString());
        requestDescription = url.toString() + params.keySet().toString();
        // Each handler gets its own copy, so a later sendRequest cannot change the label on this
        // request's crash reports.
        handler.requestDescription = requestDescription;
        // One retry with multiplier 1.0: the first attempt waits 300000 ms and the retry waits
        // 300000 + 300000 × 1.0 = 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                1, 1.0F));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors carrying an HTTP response are mapped by status code. A timeout or no
            // connection is reported as a generic server error.
            if ((error.networkResponse != null) && (error.networkResponse.data != null)) {
                int statusCode = 0;

                if (error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }

                // The codes 404, 500, 503 and 504 get dedicated messages. Any other code, such as
                // 403, gets errorServerTitle.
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
            // A callback that throws in the branches above is called again here with ERROR.
            ex.printStackTrace();
            callback.onValue("ERROR", Constants.errorServerTitle);
        }
        // Every error path ends here, so each failed request is recorded once.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + error.toString()));
    }


    @Override
    public void onResponse(String response) {
        try {
            // Only the exact texts "null", "" and "[]" are treated as empty. They report ELSE with
            // "Server not Responding!".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // The body must be a JSON object with statuscode and status. A missing status
                // throws even when statuscode is SUCCESS.
                JSONObject json = new JSONObject(response);
                String code = json.getString("statuscode");
                String message = json.getString("status");
                // SUCCESS and FAILED pass the server's status text through unchanged.
                if (code.equals("SUCCESS")) {
                    callback.onValue(code, message);
                } else if (code.equals("FAILED")) {
                    callback.onValue(code, message);
                } else {
                    // Any other code is still passed through but with a fixed message, for example
                    // {"statuscode":"PENDING"} with a status field gives ("PENDING", "Server not
                    // Responding!").
                    callback.onValue(code, "Server not Responding!");
                }
            } else {
                callback.onValue("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            callback.onValue("ERROR", "Something wrong happening!!");
            // The raw response body is recorded here, next to the URL and parameter names, rather
            // than the exception type.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + response));
            if (Constants.isFirstLaunch)
                Log.e(TAG, e.toString());
        }
        // The raw reply is logged after the callback, and only while Constants.isFirstLaunch is
        // true.
        if (Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }

}
