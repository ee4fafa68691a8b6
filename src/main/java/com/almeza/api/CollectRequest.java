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
 * Process-wide singleton reporting each outcome to one ValueCallback as a code and a message.
 * request() replaces the listener, so a reply to an earlier pending request goes to the latest
 * one.
 */
public class CollectRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String tag = CollectRequest.class.getSimpleName();
    private static CollectRequest instance;
    private static UserSession cache;
    Context context;
    ValueCallback listener;
    RequestQueue requestQueue;
    private String lastRequestKey = "blank";

    private CollectRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * This function is a singleton class that if the instance is null, then create a new instance of
     * the class
     *
     * @param context The context used to create the singleton.
     * @return The instance of the class.
     */
    public static CollectRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new CollectRequest(context);
            cache = new UserSession(context);
        }
        return instance;
    }

    /**
     * Queues a request to the given URL with the given parameters.
     *
     * @param listener The callback that receives the result.
     * @param url      The URL of the API you are trying to access.
     * @param params   The parameters to be passed to the server.
     */
    public void request(ValueCallback listener, String url, Map<String, String> params) {
        this.listener = listener;
        HeadersRequest request = new HeadersRequest(cache, url, params, this, this);
        if (Constants.isFirstLaunch)
            Log.e(tag, url.toString() + params.toString());
        lastRequestKey = url.toString() + params.keySet().toString();
        // 300000 ms for a single attempt with no retry, so a slow collection is not recorded
        // twice.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1f));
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
            // No HTTP response, as on a lost connection or a timeout, is reported with the generic
            // server error message.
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
        // Recorded for every error, tagged with the latest request's URL and parameter names, which
        // may belong to a different request, or "blank" before any call.
        FirebaseCrashlytics.getInstance().recordException(new Exception(this.lastRequestKey + " " + error.toString()));
    }

    /**
     * > Parses the server response; a successful status is reported to the listener as "COLLECT"
     *
     * @param response The response from the server.
     */
    @Override
    public void onResponse(String response) {
        try {

            // A null response throws here. Like malformed JSON or a missing "statuscode" or
            // "status", it is reported as "ERROR".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onValue("ELSE", "Server not Responding!");
            } else {
                JSONObject object = new JSONObject(response);
                String statuscode = object.getString("statuscode");
                String statusdesc = object.getString("status");

                // SUCCESS is renamed "COLLECT" for the listener, so callers must match that code.
                // FAILED passes through unchanged, and any other code keeps its value but gets a
                // fixed message.
                if (statuscode.equals("SUCCESS")) {
                    listener.onValue("COLLECT", statusdesc);
                } else if (statuscode.equals("FAILED")) {
                    listener.onValue(statuscode, statusdesc);
                } else {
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
