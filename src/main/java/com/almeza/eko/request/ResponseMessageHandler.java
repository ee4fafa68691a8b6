/*
 * Sends a request through the shared Volley queue and turns the reply into one of two codes for a
 * ValueCallback, based only on the response type. getInstance creates one handler and one
 * UserSession for the process. request stores the callback and a crash-report tag, then queues a
 * HeadersRequest that reports to onResponse or onErrorResponse. Type 74 gives 0 and any other type
 * gives 00, both with the server's message. It makes a single attempt with no retry.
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

public class ResponseMessageHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = ResponseMessageHandler.class.getSimpleName();
    private static ResponseMessageHandler instance;
    private static UserSession accountStore;
    /**
     * Overwritten by each request, so a reply to an earlier request still pending goes to the
     * newest callback.
     */
    ValueCallback callback;
    RequestQueue requestQueue;
    Context context;
    private String lastRequest = "blank";

    private ResponseMessageHandler(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call's application Context is kept, and accountStore is built once with it.
     */
    public static ResponseMessageHandler getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new ResponseMessageHandler(context);
            accountStore = new UserSession(context);
        }
        return instance;
    }

    public void request(ValueCallback callback, String sentRequest, Map<String , String> params) {
        this.callback = callback;

        HeadersRequest stringRequest = new HeadersRequest(accountStore, sentRequest, params, this, this);
        if (Constants.isFirstLaunch)
            Log.e(TAG, sentRequest.toString() + params.toString());
        // Request address plus parameter names only, put in front of each Crashlytics report.
        lastRequest = sentRequest.toString() + params.keySet().toString();
        // No retry: a single attempt that may wait 300000 ms before onErrorResponse runs.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000,
                0,
                1.0F));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // All transport failures become ERROR with this fixed message.
        this.callback.onValue("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (Constants.isFirstLaunch)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }



    @Override
    public void onResponse(String response) {
        try {
            // Only these three exact bodies count as no answer; other non-JSON text throws and
            // gives ERROR.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                this.callback.onValue("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            } else {
                JSONObject jsonObject = new JSONObject(response);
                // Only message and response_type_id are read, so a status field never changes the
                // code. A missing type id throws and gives ERROR.
                String message  = jsonObject.getString("message");
                String response_type_id  = jsonObject.getString("response_type_id");

                // Type 74 maps to 0, and every other type, for example 33, maps to 00, so the
                // caller can tell the two apart by type alone.
                if(response_type_id.equals("74")){
                    this.callback.onValue("0", message);
                }else {
                    this.callback.onValue("00", message);
                }
            }
        } catch (Exception e) {
            this.callback.onValue("ERROR", "Something wrong happening!!");
            // The whole response body is sent to Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if (Constants.isFirstLaunch) Log.e(TAG, e.toString());
        }

        if (Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }
}
