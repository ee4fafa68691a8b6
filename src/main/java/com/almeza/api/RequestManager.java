/*
 * Sends a generic form request through the shared Volley queue and reduces the JSON reply to a
 * short code for the callback. The codes are "07" for SUCCESS, "007" for FAILED, "0007" for any
 * other statuscode, "ELSE" for an empty reply and "ERROR" for parse or network failures. Each
 * request carries its own callback in anonymous listeners, which reset the shared listener field
 * before delegating to onResponse or onErrorResponse.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.prefs.UserSession;

import java.util.Map;

import org.json.JSONObject;

public class RequestManager implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = RequestManager.class.getSimpleName();

    ValueCallback listener;
    Context context;
    RequestQueue requestQueue;
    private static UserSession sessionStore;
    private static RequestManager instance;
    private String requestLog = "blank";

    private RequestManager(Context context){
        this.context = context;
        // Fully qualified because this class shares the simple name RequestManager with the
        // network-layer class that owns the queue.
        requestQueue = com.almeza.network.RequestManager.getInstance(context).getRequestQueue();
    }

    public static RequestManager getInstance(Context context){
        if (instance == null){
            instance = new RequestManager(context);
            // Created once alongside the instance and handed to every HeadersRequest this class
            // builds.
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    public void request(final ValueCallback valueCallback, String url, Map<String, String> params){
        listener = valueCallback;
        HeadersRequest request = new HeadersRequest(sessionStore, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Resetting the field routes each reply to the callback of the request
                        // that produced it, even after later request calls have overwritten
                        // listener.
                        listener = valueCallback;
                        RequestManager.this.onResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener = valueCallback;
                        RequestManager.this.onErrorResponse(error);
                    }
                });
        if (Constants.isFirstLaunch) Log.e(TAG, url.toString() + params.toString());
        // Only parameter names reach this crash-report string.
        requestLog = url.toString() + params.keySet().toString();
        // 5 min timeout, no retries
        request.setRetryPolicy((new DefaultRetryPolicy(300000,
                0,
                0.0F)));
        // With zero retries there is a single attempt of up to 300000 ms, after which
        // onErrorResponse fires.
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every network error, whatever its HTTP status, gives the same connection message.
        listener.onValue("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (Constants.isFirstLaunch) Log.e(TAG, "onErrorResponse  :: " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestLog + " " +error.toString()));
    }

    @Override
    public void onResponse(String response) {
        String statuscode;
        try {
            // Unlike LoginManager, an empty reply is reported as "ELSE" here, not "ERROR".
            if (response.equals("null") || response.equals("") || response.equals("[]")){
                listener.onValue("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(requestLog + " " +response));
            }else {
                JSONObject jsonObject = new JSONObject(response);
                statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                if (statuscode.equals("SUCCESS")){
                    listener.onValue("07", status);
                }
                else if (statuscode.equals("FAILED")){
                    listener.onValue("007", status);
                }
                else {
                    // For an unknown statuscode the server's status text is dropped and replaced
                    // by a fixed message.
                    listener.onValue("0007", "Server not Responding!");
                }
            }
        } catch (Exception e) {
            listener.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch) Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestLog + " " +response));
        }
        if (Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }
}
