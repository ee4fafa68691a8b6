/*
 * Queues a request on the shared Volley queue and passes the server's status and message to a
 * ValueCallback. getInstance creates one handler and one UserSession for the process. request
 * saves the callback and a crash-report tag, then queues a HeadersRequest that reports back to
 * onResponse or onErrorResponse here. Each parsed reply reaches the callback as its raw status and
 * message, whatever the status. Only empty, unparsable and failed replies get the fixed codes ELSE
 * and ERROR.
 */
package com.almeza.eko.request;

import android.content.Context;
import android.util.Log;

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

public class GenericStatusHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = GenericStatusHandler.class.getSimpleName();
    private static GenericStatusHandler instance;
    private static UserSession accountStore;
    /**
     * Overwritten by each request; a reply to an earlier request still in flight goes to the
     * newest callback.
     */
    ValueCallback callback;
    RequestQueue requestQueue;
    Context context;
    private String lastRequest = "blank";

    private GenericStatusHandler(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call's application Context is kept, and accountStore is built once with it.
     */
    public static GenericStatusHandler getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new GenericStatusHandler(context);
            accountStore = new UserSession(context);
        }
        return instance;
    }

    public void request(ValueCallback callback, String sentRequest, Map<String ,String> params) {
        this.callback = callback;
        HeadersRequest stringRequest = new HeadersRequest(accountStore, sentRequest, params, this, this);
        if (Constants.isFirstLaunch)
            Log.e(TAG, sentRequest.toString() + params.toString());
        // Included in crash reports together with the parameter names only.
        lastRequest = sentRequest.toString() + params.keySet().toString();
        // One attempt of 300000 ms plus one retry. Volley gives the retry 600000 ms, because the
        // 1.0 multiplier adds the full timeout again.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000,
                1,
                1.0F));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Timeouts and connection failures both surface as ERROR with this fixed text.
        this.callback.onValue("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (Constants.isFirstLaunch)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }



    @Override
    public void onResponse(String response) {
        try {
            // Only these three exact bodies count as empty; any other non-JSON text throws in the
            // parser and returns ERROR.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                this.callback.onValue("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String status  = jsonObject.getString("status");
                // Both keys must be present, or JSONException sends the caller ERROR. The status
                // is read as text, so numeric codes arrive as strings such as "302".
                String message  = jsonObject.getString("message");
                 // All three branches pass the same pair; a status other than 302 or 0 is also
                 // forwarded unchanged.
                 if(status.equals("302")){
                    this.callback.onValue(status, message);
                }else if(status.equals("0")){
                     this.callback.onValue(status, message);
                 }else {
                    this.callback.onValue(status, message);
                }
            }
        } catch (Exception e) {
            this.callback.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch) Log.e(TAG, e.toString());
            // The full response body goes to Crashlytics here, along with the request tag.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
        }

        if (Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }
}
