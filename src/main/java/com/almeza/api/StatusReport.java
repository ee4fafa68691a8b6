/*
 * Sends a status request and hands the reply's statuscode and status text to a callback, storing
 * nothing in AppData. getInstance builds one shared instance bound to the application context and
 * a static UserSession. fetch wraps the callback in per-request Volley listeners that write it
 * back into the listener field just before delegating to onResponse or onErrorResponse, so
 * overlapping requests each reach their own callback while both handlers still read the shared
 * field. lastRequest is not rebound this way and names the most recent fetch.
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

/**
 * Requests a status and passes the returned status code and message on.
 */
public class StatusReport implements
        Response.ErrorListener, Response.Listener<String>{

    public static final String TAG = StatusReport.class.getSimpleName();
    /**
     * Shared by all pending requests, so a crash report names the latest fetch's URL and parameter
     * names, not necessarily the failing one.
     */
    private String lastRequest ="blank";
    private static UserSession sessionStore;
    private static StatusReport instance;
    Context context;
    RequestQueue requestQueue;
    /**
     * Shared field that the wrappers in fetch reset before each handler call.
     */
    ValueCallback listener;

    private StatusReport(Context context) {

        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Later calls reuse the first instance and ignore their context.
     */
    public static StatusReport getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new StatusReport(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    /**
     * Each request's response goes to the callback passed with that request.
     */
    public void fetch(ValueCallback valueCallback, String url, final Map<String, String> params) {
        listener = valueCallback;
        // Final copy captured by the anonymous listeners, since the field may be changed by
        // another fetch before this reply arrives.
        final ValueCallback callback = valueCallback;
        HeadersRequest request = new HeadersRequest(sessionStore, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Restores this request's callback; without it the reply would go to
                        // whichever callback the last fetch stored.
                        listener = callback;
                        StatusReport.this.onResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener = callback;
                        StatusReport.this.onErrorResponse(error);
                    }
                });

        if (Constants.isFirstLaunch)
            Log.e(TAG, url.toString() + params.toString());

        lastRequest = url.toString() + params.keySet().toString();

        // Five-minute timeout with one retry; backoff 1.0 doubles the retry's timeout to 600000
        // ms.
        request.setRetryPolicy((new DefaultRetryPolicy(300000, 1, 1.0f)));
        requestQueue.add(request);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            NetworkResponse networkResponse = error.networkResponse;

            // Without a response body, e.g. on a timeout, the listener gets a generic server
            // error; the crash report is still sent.
            if (networkResponse != null && networkResponse.data != null) {

                int statusCode = 0;

                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                }

                // 404, 500, 503 and 504 have dedicated messages; any other code gets
                // errorServerTitle.
                if (statusCode == 404) {
                    listener.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (statusCode == 500) {
                    listener.onValue("ERROR", Constants.errorGenericMessage);
                } else if (statusCode == 503) {
                    listener.onValue("ERROR", Constants.maintenanceMessage);
                }else if (statusCode == 504) {
                    listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                }
                else{
                    listener.onValue("ERROR", Constants.errorServerTitle);
                }

                if (Constants.isFirstLaunch)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
            // A listener that throws above is called a second time from here.
            listener.onValue("ERROR", Constants.errorServerTitle);
        }

        // Sent for every error, after the listener has been notified.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // {} is not among these, so it reaches the parser and fails on the missing statuscode.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onValue("ELSE", "Server not Responding!");
            } else {
                JSONObject json = new JSONObject(response);

                // Both keys are required here, unlike the report classes; a missing one throws and
                // the listener gets ERROR.
                String statusCode = json.getString("statuscode");
                String statusMessage = json.getString("status");

                // SUCCESS and FAILED pass the server's message through; any other code keeps its
                // value as the tag but gets the fixed text Server not Responding!.
                if (statusCode.equals("SUCCESS")) {
                    listener.onValue(statusCode, statusMessage);
                } else if (statusCode.equals("FAILED")) {
                    listener.onValue(statusCode, statusMessage);
                } else {
                    listener.onValue(statusCode, "Server not Responding!");
                }
            }
        } catch (Exception ex) {
            listener.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch)
                Log.e(TAG, ex.toString());

            // The full response body is recorded with the request, not just the exception type.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
        }

        // Logged after every reply, parsed or not.
        if (Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }
}
