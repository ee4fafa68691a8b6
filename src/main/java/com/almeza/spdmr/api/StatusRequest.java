/*
 * Queries a transaction's status through Volley and hands the server's answer to a ValueCallback.
 * sendRequest stores the listener and a request label on the one shared instance, then queues a
 * HeadersRequest whose callbacks are that instance. onResponse forwards the statuscode as the
 * callback key. The value is the status text, except that statuscode "23" carries OTCReferenceCode
 * instead. A blank reply gives "ELSE", and bad JSON or any network error gives "ERROR".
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

public class StatusRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = StatusRequest.class.getSimpleName();
    private static StatusRequest instance;
    private static UserSession session;
    /**
     * Shared by every caller of the singleton; the latest sendRequest decides who hears the next
     * reply.
     */
    ValueCallback listener;
    Context context;
    RequestQueue requestQueue;
    /**
     * The label sent to Crashlytics: the URL followed by the parameter names as the key set prints
     * them, for example "[a, b]".
     */
    private String lastRequest = "blank";

    private StatusRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    public static StatusRequest getInstance(Context context) {
        if (instance == null) {
            // The queue and the session both get the application context, so the singleton does
            // not keep the caller's screen.
            context = context.getApplicationContext();
            instance = new StatusRequest(context);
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
        // One retry with multiplier 1.0: a first try that times out after 300000 ms is followed by
        // one of 600000 ms.
        requestQueue.add(stringRequest);

    }

    /**
     * The listener hears "ERROR" for every error. With a response body the HTTP status chooses the
     * message, and every error is recorded to Crashlytics.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // A 404 that carries a body gives errorNotFoundMessage, while a failure with no body
            // at all gets errorServerTitle from the else branch.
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
            e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);

        }
        // Reached after the try or its catch finishes; it joins lastRequest and the error text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {

        try {

            // Blank means exactly "null", "" or "[]"; any other text must be a JSON object holding
            // statuscode and status.
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                JSONObject object = new JSONObject(response);
                String sCode=  object.getString("statuscode");
                String status = object.getString("status");
                // Unlike the other codes, "23" also needs OTCReferenceCode, and if it is missing
                // the listener gets "ERROR" instead.
                if (sCode.equals("23")){
                    String otc = object.getString("OTCReferenceCode");
                    listener.onValue(sCode, otc);
                } else {
                    listener.onValue(sCode, status);
                }
            } else {
                listener.onValue("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            listener.onValue("ERROR", "Something wrong happening!!");
            // The report includes the whole reply text after lastRequest.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (Constants.isFirstLaunch)
                Log.e(TAG, e.toString());
        }


        if (Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }


}
