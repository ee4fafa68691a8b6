/*
 * Sends one Volley call and turns the JSON reply into a (code, message) pair for a ValueCallback.
 * Statuscode "0" is reported as the code RESEND, and any other statuscode is passed on unchanged.
 * A single shared instance acts as both the success and the error listener for each HeadersRequest
 * it queues. HTTP failures are mapped to message constants, and every failure is reported to
 * Crashlytics together with a key-only summary of the request.
 */
package com.almeza.spdmr.api;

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

public class ResendOtpRequest implements Response.ErrorListener, Response.Listener<String>  {
    public static final String TAG = ResendOtpRequest.class.getSimpleName();
    Context context;
    private static ResendOtpRequest instance;
    RequestQueue requestQueue;
    private static UserSession sessionStore;
    ValueCallback listener;
    private String lastRequest = "blank";

    private ResendOtpRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();

    }
    /**
     * The context given on the first call is kept as passed. Later calls return that same instance
     * and ignore their argument.
     */
    public static ResendOtpRequest getInstance(Context context) {
        if (instance == null) {
            instance = new ResendOtpRequest(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    /**
     * Each call replaces the one stored listener, so any reply arriving after this call goes to
     * this listener.
     */
    public void send(ValueCallback listener,String URL, Map<String, String> params) {
        this.listener=listener;
        HeadersRequest stringRequest = new HeadersRequest(sessionStore,URL, params, this,this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, URL + params.toString());
        }
        // Records only the names of the parameters. For URL U and keys p and q this gives "U[p,
        // q]".
        lastRequest = URL+params.keySet().toString();
        // The timeout is 300000 ms. The 1.0 multiplier makes Volley double it to 600 s for the
        // retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        requestQueue.add(stringRequest);
    }



    @Override
    public void onErrorResponse(VolleyError error) {


        try {
            NetworkResponse response = error.networkResponse;
            // Without an HTTP response body the listener gets the generic server error. The
            // Crashlytics report below is made as well.
            if (response != null && response.data != null) {
                int statusCode = 0;
                if (response != null) {
                    statusCode = response.statusCode;
                }
                // A status outside these four that has a body, such as 429, gives
                // errorServerTitle.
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

        }
        catch (Exception e) {
            e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));

    }

    @Override
    public void onResponse(String response) {


        try {
            // Empty-looking bodies give code ELSE with a fixed message instead of the body.
            if (response.equals("null")||response.equals("")||response.equals("[]")){
                listener.onValue("ELSE","Server not Responding!");

            }
            else {
                JSONObject object = new JSONObject(response);


                // Both keys must be present. A missing one throws into the catch, and the listener
                // then gets ERROR.
                String statuscode = object.getString("statuscode");
                String status = object.getString("status");

                // Only the exact text "0" is recoded: ("0", S) becomes ("RESEND", S), and ("3", S)
                // passes through as ("3", S).
                if (statuscode.equals("0")){
                    listener.onValue("RESEND",status);

                }
                else {

                    listener.onValue(statuscode,status);
                }



            }
        }
        catch (Exception e)
        {
            listener.onValue("ERROR","Something wrong happening!!");
            // The report includes the full response body after the key-only request summary.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
        }
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
