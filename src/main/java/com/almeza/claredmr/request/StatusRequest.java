package com.almeza.claredmr.request;

import android.content.Context;
import android.util.Log;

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

/**
 * Sends one request and reports the result to a ValueCallback as a (code, message) pair. A single
 * shared instance sends every call; each reply goes to the callback of its own request.
 */
public class StatusRequest implements Response.ErrorListener, Response.Listener<String> {

    ValueCallback listener;
    Context context;
    RequestQueue requestQueue;
    private static StatusRequest instance;
    private static UserSession session;
    public static final String TAG = StatusRequest.class.getSimpleName();


    private StatusRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first caller's application context is kept. Later calls return the same instance and
     * the same session store.
     */
    public static StatusRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new StatusRequest(context);
            session = new UserSession(context);
        }
        return instance;
    }


    public void sendRequest(ValueCallback listener, String url, Map<String, String> responseParams) {
        // Each request gets its own handler, so its reply goes to the listener passed with it.
        this.listener = listener;
        final StatusRequest handler = new StatusRequest(context);
        handler.listener = listener;
        HeadersRequest request = new HeadersRequest(session, url, responseParams, handler, handler);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, url.toString() + responseParams.toString());
        }
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onValue("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // The bodies "null", "" and "[]" count as no reply and give ELSE. A missing "status"
            // or "remark" key, a body that is not a JSON object, or a null response throws and is
            // reported as ERROR.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("remark");
                    listener.onValue(status, message);
                }
            } else {

                listener.onValue("ELSE", "Server not Responding!");

            }
        } catch (Exception ex) {
            listener.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch) {
                Log.e(TAG, ex.toString());
            }
        }
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }

    }
}
