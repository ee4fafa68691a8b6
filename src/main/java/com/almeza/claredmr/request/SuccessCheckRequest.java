/*
 * Sends a request through one shared instance and reports the reply's "status" and "remark" to a
 * ValueCallback, turning a "SUCCESS" status into code "00". getInstance must run first to build
 * the instance and the static UserSession used by every HeadersRequest. sendRequest wraps the
 * listener in anonymous handlers that put it back in the shared field before onResponse or
 * onErrorResponse runs. Transport errors and unparsable replies are recorded in Crashlytics with
 * the latest URL and parameter names.
 */
package com.almeza.claredmr.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ActionCallback;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.util.Map;

import org.json.JSONObject;

public class SuccessCheckRequest implements Response.ErrorListener, Response.Listener<String> {

    ValueCallback listener;
    Context context;
    RequestQueue requestQueue;
    private static SuccessCheckRequest instance;
    private static UserSession session;
    public static final String TAG = SuccessCheckRequest.class.getSimpleName();
    ActionCallback primaryListener;
    /**
     * URL plus the parameter key names of the latest send; "blank" until the first send.
     */
    private String lastRequest = "blank";


    private SuccessCheckRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static SuccessCheckRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new SuccessCheckRequest(context);
            session = new UserSession(context);
        }
        return instance;
    }


    public void sendRequest(ValueCallback listener, String url, Map<String, String> responseParams) {
        // This field is shared, so each reply sets it back to the listener of its own request
        // before it is handled.
        this.listener = listener;
        final ValueCallback callback = listener;
        this.primaryListener = Constants.primaryHandler;
        HeadersRequest request = new HeadersRequest(session, url, responseParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SuccessCheckRequest.this.listener = callback;
                SuccessCheckRequest.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SuccessCheckRequest.this.listener = callback;
                SuccessCheckRequest.this.onErrorResponse(error);
            }
        });
        if (Constants.isFirstLaunch) {
            Log.e(TAG, url.toString() + responseParams.toString());
        }
        lastRequest = url.toString() + responseParams.keySet().toString();

        // Zero retries: the request goes out once with a 300000 ms timeout, and any failure goes
        // straight to onErrorResponse.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 0, 1.0f));
        requestQueue.add(request);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every error gets this same message with code "ERROR", whatever its HTTP status.
        listener.onValue("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            // "null", "" or "[]" give code "ELSE" with no Crashlytics record here; a null reply
            // throws and ends in the catch.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);
                    // Both keys are required; a missing one throws and the listener gets "ERROR".
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("remark");

                    // A "SUCCESS" status is reported to the listener as code "00"
                    if (status.equals("SUCCESS")) {
                        listener.onValue("00", message);
                    } else {
                        // The match above is exact and case-sensitive, so "success" or any other
                        // value passes through unchanged: {"status":"PENDING","remark":"Wait"}
                        // gives ("PENDING", "Wait").
                        listener.onValue(status, message);
                    }

            } else {
                listener.onValue("ELSE", "Server not Responding!");
            }
        } catch (Exception ex) {
            listener.onValue("ERROR", "Something wrong happening!!");
            // The raw reply text is recorded for parse failures.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (Constants.isFirstLaunch) {
                Log.e(TAG, ex.toString());
            }
        }



        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }

    }

}
