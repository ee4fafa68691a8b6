/*
 * Sends a call through a HeadersRequest on the shared Volley queue and hands the server's
 * statuscode and status text to a ValueCallback. getInstance creates one shared object holding the
 * application context and a UserSession. Each execute wraps this object in a RequestReply,
 * together with a small action that sets the listener and lastRequest back to the values of that
 * call. The RequestReply is given to the HeadersRequest as both its response and its error
 * listener. HTTP and parse failures reach the listener as ERROR and are recorded in Crashlytics.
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
import com.almeza.api.RequestReply;
import com.almeza.config.Constants;
import com.almeza.callback.ValueCallback;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.rbldmr.model.RemitterRegistration;
import com.almeza.prefs.UserSession;

import java.util.Map;

import org.json.JSONObject;

public class TransactionRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = TransactionRequest.class.getSimpleName();

    RequestQueue requestQueue;

    Context context;

    private RemitterRegistration model;

    private static TransactionRequest instance;
    /**
     * Created with the first instance and handed to every HeadersRequest.
     */
    private static UserSession storage;

    ValueCallback listener;
    /**
     * Starts as "blank" and is set both by execute and by each call's restore action.
     */
    private String lastRequest = "blank";

    private TransactionRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    /**
     * Only the first caller's application context is kept.
     */
    public static TransactionRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new TransactionRequest(context);
            storage = new UserSession(context);
        }
        return instance;
    }

    public void execute(ValueCallback listener, String url, Map<String, String> params) {
        // Shared across calls, but each RequestReply restores the listener of its own request before
        // the handlers below run, so a reply to an earlier request reaches that request's listener.
        this.listener=listener;
        // Computed once per call, so the restore action and the field hold the same text: url
        // followed by parameter names, so a map whose keys print as [a, b] gives url[a, b].
        String issued = url.toString()+""+params.keySet().toString();
        // The lambda captures the listener parameter and issued, not the fields, so later execute
        // calls cannot change what it restores.
        RequestReply reply = new RequestReply(this, () -> {
            this.listener = listener;
            lastRequest = issued;
        });
        // reply serves as both the success and the error listener of the request.
        HeadersRequest req = new HeadersRequest(storage, url, params, reply, reply);

        if(Constants.isFirstLaunch) Log.e(TAG,url.toString()+params.toString());
        // Holds the url and parameter names for crash reports only; each reply restores its own.
        lastRequest = issued;
        // No retry: a single attempt with a 300000 ms timeout, after which a timeout reaches
        // onErrorResponse and is not resent.
        req.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));

        requestQueue.add(req);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // With no error.networkResponse or no data inside it, the listener gets the generic server error.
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
                    // 502 and other unmapped codes land here.
                    listener.onValue("ERROR", Constants.errorServerTitle);
                }
                if(Constants.isFirstLaunch) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions raised during the mapping still end in the generic server error.
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        // Sent on every failure with the url and parameter names, never their values.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            model = new RemitterRegistration();

            // A body that is not a JSON object throws here and goes to the catch.
            JSONObject reader = new JSONObject(response);
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // Both keys are required; a missing one throws JSONException and ends as ERROR.
                String statusCode = reader.getString("statuscode");
                String message = reader.getString("status");
                if(statusCode.equals("TXN")){
                    // Whatever statuscode the server sent, TXN or not, goes to the listener with
                    // its status text, for example TXN, Success.
                    listener.onValue(statusCode,message);
                }else{
                    listener.onValue(statusCode,message);
                }
            }
        } catch (Exception e) {
            listener.onValue("ERROR","Something wrong happening!!");
            // Records the url, the parameter names and the raw body that failed to parse.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if(Constants.isFirstLaunch) Log.e(TAG, e.toString());
        }
        // Logged after either outcome, but only while Constants.isFirstLaunch is true.
        if(Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }
}
