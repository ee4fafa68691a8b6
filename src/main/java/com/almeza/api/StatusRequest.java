/*
 * Sends a request that changes a status over Volley and reports the server's statuscode and status
 * to a ValueCallback. send wraps this instance in per-request Volley listeners, which put back the
 * callback given to that send before calling the shared onResponse or onErrorResponse. The
 * callback receives SUCCESS or FAILED with the server text, another server code with a fixed
 * message, ELSE for an empty body, or ERROR for failures.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

public class StatusRequest implements com.android.volley.Response.Listener<String>, com.android.volley.Response.ErrorListener{

    public static final String TAG = com.almeza.api.StatusRequest.class.getSimpleName();
    private static com.almeza.api.StatusRequest instance;
    /**
     * Static and made once, from the application Context of the first getInstance call.
     */
    private static UserSession sessionStore;
    Context context;
    ValueCallback listener;
    com.android.volley.RequestQueue requestQueue;
    private String lastRequest = "blank";

    private StatusRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context)
                .getRequestQueue();
    }

    /**
     * Keeps only the application Context; later calls return the existing instance whatever they
     * pass.
     */
    public static com.almeza.api.StatusRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new com.almeza.api.StatusRequest(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    /**
     * Each request delivers its result to the listener passed with that send.
     */
    public void send(ValueCallback listener, String url, Map<String, String> params) {
        this.listener = listener;
        // Captured for each call; each wrapper writes it back into the listener field just before
        // delegating, because a later send may have replaced that field while this request was
        // pending.
        final ValueCallback requestListener = listener;
        HeadersRequest request = new HeadersRequest(sessionStore, url, params,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        StatusRequest.this.listener = requestListener;
                        StatusRequest.this.onResponse(response);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        StatusRequest.this.listener = requestListener;
                        StatusRequest.this.onErrorResponse(error);
                    }
                });
        if(Constants.isFirstLaunch)
            Log.e(TAG, url.toString() + params.toString());
        // This is still one shared field, so a failure report carries the text of the most recent
        // send, which may differ from the failing request when sends overlap.
        lastRequest = url.toString() + params.keySet().toString();
        // A single attempt with no retry, so a slow wallet move is not sent twice.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 0, 1.0f));
        // The one attempt may wait up to 300000 ms before Volley passes a timeout error to
        // onErrorResponse.
        requestQueue.add(request);
    }

    /**
     * Public and also reached through the wrapper; when called directly, it uses whichever
     * callback is currently stored.
     */
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        listener.onValue("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if(Constants.isFirstLaunch)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject json = new JSONObject(response);
                String statusCode = json.getString("statuscode");
                String status = json.getString("status");
                if(statusCode.equals("SUCCESS")){
                    listener.onValue(statusCode, status);
                }else if(statusCode.equals("FAILED")){
                    listener.onValue(statusCode, status);
                }else{
                    // Any code other than SUCCESS or FAILED is passed on, but its status text is
                    // replaced by a fixed message; statuscode PENDING yields (PENDING, Server not
                    // Responding!).
                    listener.onValue(statusCode, "Server not Responding!");
                }
            }else{
                listener.onValue( "ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            }
        } catch (Exception ex) {
            listener.onValue("ERROR", "Something wrong happening!!");
            if(Constants.isFirstLaunch)
                Log.e(TAG, ex.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if(Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }
}
