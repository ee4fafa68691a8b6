/*
 * Posts a status request through the shared Volley queue and passes the reply's statuscode and
 * status text straight to the caller's ValueCallback. The single instance keeps the latest send's
 * listener in a field, and every reply goes to it. Any network failure gives one fixed ERROR
 * message. An empty reply gives ELSE, and a reply that is not an object or lacks either key gives
 * ERROR.
 */
package com.almeza.settlement.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.util.Map;

import org.json.JSONObject;

public class StatusRequestClient implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = StatusRequestClient.class.getSimpleName();
    private static StatusRequestClient instance;
    private static UserSession session;
    Context context;
    RequestQueue requestQueue;
    ValueCallback listener;

    private StatusRequestClient(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    /**
     * Creates the single instance on first use. The application context of that first call, and
     * the session built from it, are kept and reused afterwards.
     */
    public static StatusRequestClient getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new StatusRequestClient(context);
            session = new UserSession(context);
        }
        return instance;
    }

    public void sendRequest(ValueCallback listener, String requestUrl, Map<String, String> params) {
        this.listener = listener;
        HeadersRequest jsRequestPost = new HeadersRequest(session, requestUrl ,params, this, this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, requestUrl.toString() + params.toString());
        }
        // 300000 ms timeout and no retry, so a slow settlement is not sent twice.
        jsRequestPost.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        requestQueue.add(jsRequestPost);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The same message for every failure, whether a timeout, no connection or an HTTP code
        // such as 500, and nothing is recorded beyond the debug log.
        listener.onValue("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }


    @Override
    public void onResponse(String response) {

        try {
            // For example, a body of [] gives ELSE, while {} passes this check but fails getString
            // and gives ERROR.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onValue("ELSE", "Server not Responding!");
            } else {
                // A reply that is not a JSON object, such as a bare array with items, throws here
                // and goes to the catch.
                JSONObject jObj = new JSONObject(response);
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    String statuscode = jObj.getString("statuscode");
                    String statusmsg = jObj.getString("status");
                    // The server's statuscode becomes the callback kind, so callers branch on
                    // server values such as SUCCESS rather than on fixed kinds.
                    listener.onValue(statuscode, statusmsg);
                }
            }
        } catch (Exception e) {
            listener.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
        }
        // Runs after every outcome, including the ELSE and ERROR ones.
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }


}
