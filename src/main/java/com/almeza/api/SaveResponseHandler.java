/*
 * Requests a value through the shared Volley queue and stores the whole non-empty reply body as
 * the auth token in UserSession. The callback passed to sendRequest is stored but never called.
 * Success is therefore seen only through the saved token, and failures only through logs and
 * Crashlytics. An empty reply leaves the current token unchanged.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

public class SaveResponseHandler implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = SaveResponseHandler.class.getSimpleName();

    private static UserSession storage;
    private static SaveResponseHandler instance;

    Context context;
    RequestQueue requestQueue;
    ValueCallback listener;
    private String lastRequest = "blank";

    // private constructor ensures only one instance is ever created...
    private SaveResponseHandler(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    // first time this is called, it will create the singleton...
    public static SaveResponseHandler getInstance(Context context) {
        if (instance == null) {
            // The context is used as passed, both for the request queue and for the UserSession.
            instance = new SaveResponseHandler(context);
            storage = new UserSession(context);
        }

        return instance;
    }



    public void sendRequest(ValueCallback listener, String msgType, Map<String, String> params) {

        this.listener = listener;

        HeadersRequest request = new HeadersRequest(storage, msgType, params, this, this);

        if(Constants.isFirstLaunch)
        Log.e(TAG, msgType.toString() + params.toString());

        // Only parameter keys go into the Crashlytics label, so any values sent with the request
        // stay out of reports.
        lastRequest = msgType.toString() + params.keySet().toString();

        int socketTimeout = 300000; //5 minutes
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        // One retry is allowed: 300000 ms, then 600000 ms.
        request.setRetryPolicy(policy);

        requestQueue.add(request);

    }


    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // The status code is read only on this path, and only in debug mode is the error
            // message logged; no branch notifies the listener.
            if (networkResponse != null && networkResponse.data != null) {
                int statusCode = 0;
                NetworkResponse networkResp = error.networkResponse;
                if(networkResp != null) {
                    statusCode = networkResp.statusCode;
                }
             if (Constants.isFirstLaunch)
                Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

            }
        }
        catch (Exception e) { e.printStackTrace();
        }
        // Every error is recorded, whether or not a network response exists.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));

    }


    @Override
    public void onResponse(String response) {

        try{

            // The bodies "null", "" and "[]" are ignored, so the previously saved token stays in
            // use.
            if (response.equals("null") || response.equals("") || response.equals("[]")){

            }
            else {

                // The body is stored as is, without JSON parsing or trimming.
                storage.setAuthToken(response);

            }
        }

        catch (Exception e)
        {
            // Only the exception's class name is recorded, so the body, which is a token, stays
            // out of the report.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+e.getClass().getSimpleName()));
            if(Constants.isFirstLaunch)
            Log.e(TAG, e.toString());

        }

        if(Constants.isFirstLaunch)
        Log.e(TAG, "Response  :: " + response.toString());

    }
}
