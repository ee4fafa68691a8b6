/*
 * Sends an accept call through a Volley request queue and reports the outcome to a ValueCallback
 * as a tag and a message. A caller gets the shared instance from getInstance and calls
 * sendRequest, which builds a HeadersRequest from the stored UserSession, the URL and the
 * parameters; Volley later reaches onResponse or onErrorResponse through per-request wrappers. A
 * JSON object with a statuscode key yields tag ACCEPT with its status text, while bare empty
 * bodies give ELSE, and HTTP errors or parse failures give ERROR. Failures are also recorded to
 * Firebase Crashlytics, prefixed with the latest request's URL and parameter names.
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

public class AcceptRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = AcceptRequest.class.getSimpleName();
    //Putting Network Queue
    RequestQueue requestQueue;
    Context context;

    //response
    ValueCallback callback;

    private static AcceptRequest instance;
    /**
     * Static and set only when the instance is first created; every HeadersRequest this class
     * builds is given it.
     */
    private static UserSession settings;
    /**
     * Holds the URL followed by the parameter names, not their values, from the most recent
     * sendRequest; for keys a and b it ends in "[a, b]". It stays "blank" until the first send.
     */
    private String requestInfo = "blank";

    private AcceptRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates one shared instance on the first call, keeping only the first Context's
     * application Context.
     */
    public static AcceptRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new AcceptRequest(context);
            settings = new UserSession(context);
        }
        return instance;

    }

    /**
     * Queues one request and returns at once; the result arrives later through the anonymous
     * listeners built here, not as a return value.
     */
    public void sendRequest(ValueCallback callbackVal, String url, Map<String, String> parameter) {
        // Each request restores its own callback before its result is handled.
        callback = callbackVal;
        // Captured so the wrappers can write this request's callback back into the shared field,
        // which a later sendRequest may have overwritten by the time Volley answers.
        final ValueCallback requestCallback = callbackVal;
        HeadersRequest headersRequest = new HeadersRequest(settings, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback = requestCallback;
                AcceptRequest.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback = requestCallback;
                AcceptRequest.this.onErrorResponse(error);
            }
        });
        // Full URL and parameter values are logged only while Constants.isFirstLaunch is true.
        if (Constants.isFirstLaunch) {
            Log.e(TAG, url.toString() + parameter.toString());
        }
        requestInfo = url.toString() + parameter.keySet().toString();
        // Volley's DefaultRetryPolicy with a 300000 ms timeout, one retry and backoff multiplier
        // 1: the retry waits 300000 + 300000 × 1 = 600000 ms, so up to 900000 ms can pass before
        // onErrorResponse runs.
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
        // An unexpected exception while mapping the status is caught, and the caller still
        // receives the generic server error.
        try {
            NetworkResponse response = error.networkResponse;
            // With no HTTP response body (a timeout or lost connection), the caller gets a
            // generic error.
            if (response != null && response.data != null) {
                // Filled from the HTTP status and matched below: for example 503 gives
                // Constants.maintenanceMessage, while an unlisted code such as 401 falls to
                // errorServerTitle.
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
        // Runs after the callback on every error path, with the Volley error text appended to
        // requestInfo.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + error.toString()));

    }


    @Override
    public void onResponse(String response) {

        try {
            // Only the literal bodies "null", "" and "[]" count as no answer; any other text that
            // is not a JSON object throws in the JSONObject constructor and takes the ERROR
            // branch.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);

                // throws when the status code is missing
                jsonObject.getString("statuscode");
                // The status text becomes the ACCEPT message whatever the statuscode value is,
                // since statuscode is only checked for presence.
                String msg = jsonObject.getString("status");
                callback.onValue("ACCEPT", msg);

            } else {
                callback.onValue("ELSE", "Server not Responding!");

            }
        } catch (Exception e) {
            // Unlike the report in onErrorResponse, this one carries the raw response body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + response));
            callback.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
        }

        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
