/*
 * Queues a HeadersRequest on the shared Volley queue and reports its result to a ValueCallback.
 * getInstance makes one shared object with the application context and a UserSession. execute
 * writes the caller's listener and url into fields of that object, and the response and error
 * callbacks read those fields when the reply comes back. TXN is reported as SEND with the server's
 * status text, and other statuscodes pass through unchanged. HTTP errors and unparsable replies
 * become ERROR and are recorded in Crashlytics.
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

public class SendMoneyRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = SendMoneyRequest.class.getSimpleName();

    RequestQueue requestQueue;

    Context context;

    private RemitterRegistration model;

    private static SendMoneyRequest instance;
    /**
     * Shared by all requests of the class, since every HeadersRequest receives it.
     */
    private static UserSession storage;

    ValueCallback listener;
    /**
     * Holds only the url of the latest execute, with no parameter names; it stays "blank" until
     * the first execute.
     */
    private String lastRequest = "blank";

    private SendMoneyRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    /**
     * Only the first call's application context is kept; storage is created with that first
     * instance and shared by every later call.
     */
    public static SendMoneyRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new SendMoneyRequest(context);
            storage = new UserSession(context);
        }
        return instance;
    }

    public void execute(ValueCallback listener, String url, Map<String, String> params) {
        // Replaces the listener used by both callbacks, so a late reply to an earlier call also
        // reaches this one.
        this.listener=listener;
        HeadersRequest req = new HeadersRequest(storage, url, params, this, this);

        if(Constants.isFirstLaunch) Log.e(TAG,url.toString()+params.toString());
        lastRequest= url.toString();
        // No retry: a single 300000 ms attempt, after which a timeout goes to onErrorResponse
        // instead of a second send.
        req.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));

        requestQueue.add(req);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Responses without error.networkResponse or its data are reported as errorServerTitle.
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
                    // 502 and any other unmapped code land here.
                    listener.onValue("ERROR", Constants.errorServerTitle);
                }
                // This debug log runs only while Constants.isFirstLaunch is set.
                if(Constants.isFirstLaunch) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions raised during the mapping fall back to the generic message.
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        // Sent for every error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            model = new RemitterRegistration();

            // Throws for a body that is not a JSON object, which sends control to the catch.
            JSONObject reader = new JSONObject(response);
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // Both keys are required; without either one, JSONException leads to ERROR.
                String statusCode = reader.getString("statuscode");
                String message = reader.getString("status");
                if(statusCode.equals("TXN")){
                    // TXN maps to SEND: statuscode TXN with status Done reaches the listener as
                    // SEND, Done.
                    listener.onValue("SEND",message);
                } else {
                    // Any other statuscode goes out as it is, with the server's status text.
                    listener.onValue(statusCode,message);
                }
            }
        } catch (Exception e) {
            listener.onValue("ERROR","Something wrong happening!!");
            // Records the url and the full body that failed to parse.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if(Constants.isFirstLaunch) Log.e(TAG, e.toString());
        }
        if(Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }
}
