/*
 * Sends a reject call and reduces the server's JSON reply to a tag and a message for a
 * ValueCallback. getInstance returns the shared instance; sendRequest wraps the caller's callback
 * in per-request listeners that write it back into the shared callback field before delegating to
 * onResponse or onErrorResponse, so each reply goes to the caller that sent it. Status code
 * SUCCESS becomes tag REJECT, FAILED passes through with the server's text, and any other code
 * passes through with a fixed text. Transport errors are mapped by HTTP status and recorded to
 * Crashlytics.
 */
package com.almeza.api;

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

public class RejectRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = RejectRequest.class.getSimpleName();
    //Putting Network Queue
    RequestQueue requestQueue;
    Context context;

    //response
    ValueCallback callback;

    private static RejectRequest instance;
    private static UserSession settings;
    /**
     * URL and parameter names, not values, of the latest sendRequest; every Crashlytics report
     * starts with it, and it stays "blank" before the first send.
     */
    private String requestInfo = "blank";

    private RejectRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates one shared instance on the first call, keeping only the first Context's
     * application Context.
     */
    public static RejectRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new RejectRequest(context);
            settings = new UserSession(context);
        }
        return instance;

    }

    /**
     * Queues the request and returns at once; the outcome arrives later through the anonymous
     * listeners built below.
     */
    public void sendRequest(ValueCallback callbackVal, String url, Map<String, String> parameter) {
        // Each request restores its own callback before its result is handled.
        final ValueCallback requestCallback = callbackVal;
        callback = callbackVal;
        // The listeners capture requestCallback, so once Volley answers they restore that callback
        // to the field even if another sendRequest changed it meanwhile.
        HeadersRequest headersRequest = new HeadersRequest(settings, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback = requestCallback;
                RejectRequest.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback = requestCallback;
                RejectRequest.this.onErrorResponse(error);
            }
        });
        if (Constants.isFirstLaunch) {
            Log.e(TAG, url.toString() + parameter.toString());
        }
        requestInfo = url.toString() + parameter.keySet().toString();
        // 300000 ms for the first attempt, then one retry at 600000 ms after backoff multiplier 1,
        // so a failure can take 900000 ms to report.
        headersRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1));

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
        try {
            NetworkResponse response = error.networkResponse;
            // When there is no response body, as with a timeout, a generic error is passed to
            // the callback.
            if (response != null && response.data != null) {
                // Set from the HTTP status: 404 gives errorNotFoundMessage, and an unlisted code
                // such as 403 gives errorServerTitle.
                int status = 0;

                if (response != null) {
                    status = response.statusCode;
                }
                // handle your individual status here
                if (status == 404) {
                    callback.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (status == 500) {
                    callback.onValue("ERROR", Constants.errorGenericMessage);
                } else if (status == 503) {
                    callback.onValue("ERROR", Constants.maintenanceMessage);
                } else if (status == 504) {
                    callback.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                } else {
                    callback.onValue("ERROR", Constants.errorServerTitle);
                }

                if (Constants.isFirstLaunch) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onValue("ERROR", Constants.errorServerTitle);
        }
        // Recorded on every error path, after the callback has been called.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + error.toString()));

    }


    @Override
    public void onResponse(String response) {

        String statuscode = "";
        String msg = "";

        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);

                // Both keys are required: if either is missing, getString throws and the caller
                // receives the ERROR tag instead of a status.
                statuscode = jsonObject.getString("statuscode");
                msg = jsonObject.getString("status");
                // Example: {"statuscode":"SUCCESS","status":"done"} yields callback("REJECT",
                // "done"), while a statuscode of "PENDING" yields callback("PENDING", "Server not
                // Responding!").
                if (statuscode.equals("SUCCESS")) {
                    callback.onValue("REJECT", msg);
                } else if (statuscode.equals("FAILED")) {
                    callback.onValue(statuscode, msg);
                } else {
                    callback.onValue(statuscode, "Server not Responding!");
                }

            } else {
                // Only the literal bodies "null", "" and "[]" take this branch; any other text
                // that is not a JSON object throws in the JSONObject constructor.
                callback.onValue("ELSE", "Server not Responding!");

            }
        } catch (Exception e) {
            callback.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
            // The raw body is attached so the reply that could not be handled can be inspected.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + response));
        }

        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
