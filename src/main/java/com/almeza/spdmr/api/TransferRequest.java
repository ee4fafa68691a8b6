/*
 * Submits a transfer through Volley and turns the server's JSON reply into a ValueCallback key and
 * value. The single shared instance holds the queue and session. Each sendRequest stores the
 * listener and a request label, then queues a HeadersRequest that calls back onResponse or
 * onErrorResponse on this instance. For a parsed reply the statuscode becomes the key, with
 * OTCReferenceCode as the value on "0" and the status text otherwise. A blank reply gives "ELSE",
 * and failures give "ERROR".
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

public class TransferRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = TransferRequest.class.getSimpleName();
    private static TransferRequest instance;
    private static UserSession session;
    /**
     * Each sendRequest replaces this, so if two transfers overlap, both outcomes reach the second
     * caller's listener.
     */
    ValueCallback listener;
    Context context;
    RequestQueue requestQueue;
    /**
     * The URL plus the parameter names only, so the label sent to Crashlytics holds no parameter
     * values.
     */
    private String lastRequest = "blank";

    private TransferRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    public static TransferRequest getInstance(Context context) {
        if (instance == null) {
            // The application context is kept for the queue and session; the contexts passed in
            // later calls are ignored.
            context = context.getApplicationContext();
            instance = new TransferRequest(context);
            session = new UserSession(context);
        }
        return instance;
    }


    public void sendRequest(ValueCallback listener, String url, Map<String, String> map) {

        this.listener = listener;
        HeadersRequest stringRequest = new HeadersRequest(session, url, map, this, this);


        if (Constants.isFirstLaunch)
            Log.e(TAG, url
                    + map.toString());

        lastRequest = (url
                + map.keySet().toString());

        // 300 s timeout, one retry
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        // With one retry and multiplier 1.0, a try that times out after 300000 ms is resent once
        // with a 600000 ms timeout.
        requestQueue.add(stringRequest);

    }

    /**
     * The listener is called for every error, always with the key "ERROR". With a response body
     * 404, 500, 503 and 504 get their own messages; any other status, or no response, gets
     * errorServerTitle. Every error is then sent to Crashlytics.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {

                int statusCode = 0;// initial value
                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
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

                if (Constants.isFirstLaunch)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());


            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception e) {
            // Reached if the listener throws during the mapping, in which case it is called once
            // more with errorServerTitle.
            e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);

        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));


    }

    @Override
    public void onResponse(String response) {

        try {

            // Only the exact texts "null", "" and "[]" count as no reply; other text that is not a
            // JSON object, or a reply lacking statuscode or status, goes to the catch.
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                JSONObject object = new JSONObject(response);
                String sCode=  object.getString("statuscode");
                String status = object.getString("status");
                // getString reads a statuscode of 0 as "0" whether it was sent as text or as a
                // number. The listener then gets key "0" with OTCReferenceCode, so it must tell
                // success from failure by the key, not by the value.
                if(sCode.equals("0")){
                    String OTCReferenceCode = object.getString("OTCReferenceCode");
                    listener.onValue(sCode, OTCReferenceCode);
                } else {
                    listener.onValue(sCode, status);
                }
            } else {
                listener.onValue("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            listener.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch)
                Log.e(TAG, e.toString());
            // Crashlytics gets lastRequest followed by the whole reply.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }


        // Logged after every reply, parsed or not, when Constants.isFirstLaunch is set.
        if (Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }


}
