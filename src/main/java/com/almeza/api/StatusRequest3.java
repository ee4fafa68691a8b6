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
 * Process-wide singleton that reports each outcome to one ValueCallback as a code and a message.
 * Each RequestReply first restores the listener and key of its own request, so a reply to an
 * earlier pending request goes to the caller that sent it.
 */
public class StatusRequest3 implements Response.ErrorListener, Response.Listener<String> {

    public static final String tag = StatusRequest3.class.getSimpleName();
    private static StatusRequest3 instance;
    private static UserSession cache;
    Context context;
    ValueCallback listener;
    RequestQueue requestQueue;
    private String lastRequestKey = "blank";

    private StatusRequest3(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * > If the instance is null, create a new instance of the class and create a new instance of the
     * cache
     *
     * @param context The context used to create the singleton.
     * @return The instance of the class.
     */
    public static StatusRequest3 getInstance(Context context) {
        // The first caller's application context is kept for the life of the process; contexts
        // passed later are ignored.
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new StatusRequest3(context);
            cache = new UserSession(context);
        }
        return instance;
    }

    /**
     * Queues a request to the given URL with the given parameters.
     *
     * @param listener The callback that receives the result.
     * @param url      The URL of the api you're calling.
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
            Log.e(tag, issued);
        lastRequestKey = issued;
        // Each attempt waits up to 300000 ms. The one retry, with multiplier 1, waits 300000 +
        // 300000 * 1 = 600000 ms, so about fifteen minutes in all.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(request);
    }

    /**
     * Maps the HTTP status code of a failed request to an error message and passes it to the listener
     *
     * @param error This is the error object that is returned from the server.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Without an HTTP response, as on a lost connection or a timeout, the listener gets
            // a generic error; the Crashlytics report below is made as well.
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
        // Recorded for every error. The key holds the URL and parameter names of the failed
        // request.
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

            // Bodies that are not a JSON object, or that lack "statuscode" or "status", end in the
            // catch and reach the listener as "ERROR".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onValue("ELSE", "Server not Responding!");
            } else {
                JSONObject object = new JSONObject(response);
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    String statuscode = object.getString("statuscode");
                    String statusdesc = object.getString("status");

                    listener.onValue(statuscode, statusdesc);
                }
            }

        } catch (Exception e) {
            listener.onValue("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(this.lastRequestKey + " " + response));
            if (Constants.isFirstLaunch) Log.e(tag, e.toString());
        }
        if (Constants.isFirstLaunch) Log.e(tag, "Response  :: " + response);
    }

}
