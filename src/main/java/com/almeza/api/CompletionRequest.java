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
 * Process-wide singleton reporting each outcome to one ValueCallback. request() replaces the
 * listener, so a reply to an earlier pending request reaches the latest one.
 */
public class CompletionRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String tag = CompletionRequest.class.getSimpleName();
    private static CompletionRequest instance;
    private static UserSession cache;
    Context context;
    ValueCallback listener;
    RequestQueue requestQueue;
    private String lastRequestKey = "blank";

    private CompletionRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * It returns an instance of the class if it's already created, otherwise it creates a new one
     *
     * @param context The context used to create the singleton.
     * @return The instance of the CompletionRequest class.
     */
    public static CompletionRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new CompletionRequest(context);
            cache = new UserSession(context);
        }
        return instance;
    }

    /**
     * Queues a request to the given URL with the given parameters.
     *
     * @param listener This is the callback that will be called when the request is completed.
     * @param url      The URL of the API you're calling
     * @param params   The parameters to be sent to the server.
     */
    public void request(ValueCallback listener, String url, Map<String, String> params) {
        this.listener = listener;
        HeadersRequest request = new HeadersRequest(cache, url, params, this, this);
        if (Constants.isFirstLaunch)
            Log.e(tag, url.toString() + params.toString());
        lastRequestKey = url.toString() + params.keySet().toString();
        // 300000 ms per attempt. The single retry grows by multiplier 1 to 600000 ms, about
        // fifteen minutes in all.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(request);
    }

    /**
     * Maps the HTTP status code of a failed request to an error message and passes it to the listener.
     *
     * @param error The error object that is passed to the onErrorResponse method.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Without an HTTP response, as on a lost connection or a timeout, the listener gets
            // the generic server error.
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
        // Recorded for every error, tagged with the latest request's URL and parameter names, or
        // "blank" before any call.
        FirebaseCrashlytics.getInstance().recordException(new Exception(this.lastRequestKey + " " + error.toString()));
    }

    /**
     * > Parses the server response and passes its status to the listener as "COMP"
     *
     * @param response The response from the server.
     */
    @Override
    public void onResponse(String response) {
        try {

            // A null body throws here. It ends in the catch as "ERROR", as do malformed JSON and a
            // missing "status". Literal "null", "" and "[]" go out as "ELSE".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onValue("ELSE", "Server not Responding!");
            } else {
                JSONObject object = new JSONObject(response);
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    String statusdesc = object.getString("status");

                    // statuscode is not read. Success and failure alike reach the listener as
                    // "COMP" with the server's status text, so the code alone does not show the
                    // outcome.
                    listener.onValue("COMP", statusdesc);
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
