/*
 * Sends a request through one shared instance and passes the reply's "status" and "remark" fields
 * straight to a ValueCallback as the code and message. getInstance must run first to build the
 * instance and the static UserSession used by every HeadersRequest. sendRequest wraps itself in a
 * RequestReply together with a lambda holding this send's listener and request key, and that reply
 * is given to HeadersRequest as both the success and the error listener. Errors and unexpected
 * replies are recorded in Crashlytics.
 */
package com.almeza.claredmr.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.api.RequestReply;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.util.Map;

import org.json.JSONObject;

public class StatusLogRequest implements Response.ErrorListener, Response.Listener<String> {

    ValueCallback listener;
    Context context;
    RequestQueue requestQueue;
    private static StatusLogRequest instance;
    private static UserSession session;
    public static final String TAG = StatusLogRequest.class.getSimpleName();
    private String lastRequest = "blank";


    private StatusLogRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static StatusLogRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new StatusLogRequest(context);
            session = new UserSession(context);
        }
        return instance;
    }


    public void sendRequest(ValueCallback listener, String url, Map<String, String> responseParams) {
        this.listener = listener;
        // Each RequestReply restores the listener and lastRequest of its own request before the
        // handlers below run, so overlapping requests each get their own reply.
        String issued = url.toString() + responseParams.keySet().toString();
        // The lambda uses the captured listener and issued values, not the fields, so a later send
        // cannot change what this reply puts back.
        RequestReply reply = new RequestReply(this, () -> {
            this.listener = listener;
            lastRequest = issued;
        });
        HeadersRequest request = new HeadersRequest(session, url, responseParams, reply, reply);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, url.toString() + responseParams.toString());
        }
        // This is used only in Crashlytics reports. Each RequestReply sets it back to its own request,
        // so it names the request that failed.
        lastRequest = issued;

        // 300000 ms initial timeout with one retry.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 1, 1.0f));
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
            // "null", "" or "[]" go to the ELSE branch; a null reply throws and ends in the catch.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    // Both keys are required; a missing one, or a reply that is not a JSON object,
                    // throws and gives "ERROR". For {"status":"FAILED","remark":"Low balance"} the
                    // listener gets ("FAILED", "Low balance").
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("remark");
                    listener.onValue(status, message);
                }
            } else {

                listener.onValue("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            }
        } catch (Exception ex) {
            listener.onValue("ERROR", "Something wrong happening!!");
            // The raw reply text is recorded, not the exception.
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
