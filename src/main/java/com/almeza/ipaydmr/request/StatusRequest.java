/*
 * Sends a call through a HeadersRequest on the shared Volley queue and hands the server's
 * statuscode and status text to a ValueCallback. getInstance creates one shared object with the
 * application context and a UserSession. Each execute wraps the two callbacks in small listeners.
 * Each wrapper first puts back the ValueCallback of its own call, then runs onResponse or
 * onErrorResponse on the shared object, so overlapping calls each report to their own listener.
 * HTTP and parse failures become ERROR and are recorded in Crashlytics.
 */
package com.almeza.ipaydmr.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.config.Constants;
import com.almeza.callback.ValueCallback;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.rbldmr.model.RemitterRegistration;
import com.almeza.prefs.UserSession;

import java.util.Map;

import org.json.JSONObject;

public class StatusRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = StatusRequest.class.getSimpleName();

    RequestQueue requestQueue;

    Context context;

    private RemitterRegistration model;

    private static StatusRequest instance;
    /**
     * Created with the first instance and passed to every HeadersRequest.
     */
    private static UserSession storage;

    ValueCallback listener;
    /**
     * Holds the url and parameter names of the latest execute, which are written into crash
     * reports.
     */
    private String lastRequest = "blank";

    private StatusRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    /**
     * Keeps the first caller's application context; contexts passed later are ignored.
     */
    public static StatusRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new StatusRequest(context);
            storage = new UserSession(context);
        }
        return instance;
    }

    public void execute(ValueCallback listener, String url, Map<String, String> params) {
        this.listener=listener;
        // Captured per call, so the wrappers can restore it whatever later execute calls did to
        // the field.
        final ValueCallback callback = listener;
        HeadersRequest req = new HeadersRequest(storage, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Must run before the call below, because onResponse reads the listener field
                // rather than a parameter.
                StatusRequest.this.listener = callback;
                StatusRequest.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Does the same restore for failures, so the error reaches this call's listener.
                StatusRequest.this.listener = callback;
                StatusRequest.this.onErrorResponse(error);
            }
        });

        if(Constants.isFirstLaunch) Log.e(TAG,url.toString()+params.toString());
        lastRequest= url.toString()+""+params.keySet().toString();
        // Sets a 300000 ms timeout and one retry; a backoff of 1.0 makes the retry wait 600000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));

        requestQueue.add(req);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Without a network response or its data, only errorServerTitle is sent.
            if (networkResponse != null && networkResponse.data != null) {
                int statusCode = 0;
                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                }

                // Map the HTTP status code to a user-facing error message.
                if (statusCode == 404) {
                    listener.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (statusCode == 500) {
                    listener.onValue("ERROR", Constants.errorGenericMessage);
                } else if (statusCode == 503) {
                    listener.onValue("ERROR", Constants.maintenanceMessage);
                } else if (statusCode == 504) {
                    listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                } else {
                    // Unmapped codes such as 502 end here.
                    listener.onValue("ERROR", Constants.errorServerTitle);
                }
                if(Constants.isFirstLaunch) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while mapping still yields the generic server error.
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        // Recorded for every failure, with the url and parameter names but no parameter values.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            model = new RemitterRegistration();

            // A body that is not a JSON object throws here and is handled by the catch.
            JSONObject reader = new JSONObject(response);
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // A missing key throws JSONException, which the catch turns into ERROR.
                String statusCode = reader.getString("statuscode");
                String message = reader.getString("status");
                // The listener receives the server's statuscode and status unchanged, TXN
                // included: TXN with Success gives TXN, Success.
                if(statusCode.equals("TXN")){
                    listener.onValue(statusCode,message);
                }else{
                    listener.onValue(statusCode,message);
                }
            }
        } catch (Exception e) {
            // Crashlytics gets the url, the parameter names and the raw body.
            listener.onValue("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if(Constants.isFirstLaunch) Log.e(TAG, e.toString());
        }
        if(Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }
}
