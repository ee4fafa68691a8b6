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
 * Process-wide singleton reporting each outcome to one ValueCallback as a code and a message. Each
 * RequestReply first restores its own request's listener, so replies reach the caller that sent them.
 */
public class StatusResultRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String tag = StatusResultRequest.class.getSimpleName();
    private static StatusResultRequest instance;
    private static UserSession cache;
    Context context;
    ValueCallback listener;
    RequestQueue requestQueue;
    private String lastRequestKey = "blank";

    private StatusResultRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * It returns an instance of the class StatusResultRequest
     *
     * @param context The context used to create the singleton.
     * @return The instance of the class.
     */
    public static StatusResultRequest getInstance(Context context) {
        // The first caller's application context is kept for the life of the process; later
        // contexts are ignored.
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new StatusResultRequest(context);
            cache = new UserSession(context);
        }
        return instance;
    }

    /**
     * Queues a request to the given URL with the given parameters.
     *
     * @param listener The callback that receives the result.
     * @param url      The URL of the API you're calling
     * @param params   The parameters to be sent to the server.
     */
    public void request(ValueCallback listener, String url, Map<String, String> params) {
        this.listener = listener;
        String issued = url.toString() + params.keySet().toString();
        RequestReply reply = new RequestReply(this, () -> {
            this.listener = listener;
            lastRequestKey = issued;
        });
        HeadersRequest request = new HeadersRequest(cache, url, params, reply, reply);
        if (Constants.isFirstLaunch)
            Log.e(tag, url.toString() + params.toString());
        lastRequestKey = issued;
        // First attempt 300000 ms. The one retry, with multiplier 1, gets 600000 ms, so a request
        // may stay open about fifteen minutes.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(request);
    }

    /**
     * Maps the HTTP status code of a failed request to an error message and passes it to the listener
     *
     * @param error The error object that is returned from the server.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // When no HTTP response exists, as on a lost connection or a timeout, the listener
            // receives the generic server error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statuscode = 0;
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    statuscode = error.networkResponse.statusCode;
                }
                if (statuscode == 404) {
                    listener.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (statuscode == 500) {
                    listener.onValue("ERROR", Constants.errorGenericMessage);
                } else if (statuscode == 503) {
                    listener.onValue("ERROR", Constants.maintenanceMessage);
                } else if (statuscode == 504) {
                    listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                } else {
                    listener.onValue("ERROR", Constants.errorServerTitle);
                }
                if (Constants.isFirstLaunch) Log.e(tag, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        // Runs for every error. The key is the failed request's URL and parameter names.
        FirebaseCrashlytics.getInstance().recordException(new Exception(this.lastRequestKey + " " + error.toString()));
    }

    /**
     * > Parses the server response and passes its status code and status to the listener
     *
     * @param response The response from the server.
     */
    @Override
    public void onResponse(String response) {
        try {
            // The empty-body checks precede parsing, so "null", "" and "[]" reach the listener
            // as "ELSE".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onValue("ELSE", "Server not Responding!");
            } else {
                JSONObject object = new JSONObject(response);
                String statuscode = object.getString("statuscode");
                String statusdesc = object.getString("status");

                // SUCCESS and FAILED carry the server's status text. Other codes pass through as
                // they are, but with a fixed message.
                if (statuscode.equals("SUCCESS")) {
                    listener.onValue(statuscode, statusdesc);
                } else if (statuscode.equals("FAILED")) {
                    listener.onValue(statuscode, statusdesc);
                }
                else {
                    listener.onValue(statuscode, "Server not Responding!");
                }
            }

        } catch (Exception e) {
            listener.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch) Log.e(tag, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(this.lastRequestKey + " " + response));
        }
        if (Constants.isFirstLaunch) Log.e(tag, "Response  :: " + response);
    }

}
