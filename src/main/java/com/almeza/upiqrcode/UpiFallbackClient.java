/*
 * Sends a form POST through the shared Volley queue and passes the raw reply on to one
 * ValueCallback. getInstance builds a single instance bound to the application context and a
 * UserSession on first use, and later calls reuse it whatever context they pass. sendRequest
 * overwrites the stored listener, so a reply goes to whichever listener the latest call set.
 */
package com.almeza.upiqrcode;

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

/**
 * Singleton like UpiPaymentClient: it keeps the first caller's application context and only one
 * listener at a time.
 */
public class UpiFallbackClient implements Response.ErrorListener, Response.Listener<String> {
    ValueCallback listener;
    public static final String TAG = UpiFallbackClient.class.getSimpleName();
    Context context;
    RequestQueue requestQueue;

    private static UpiFallbackClient instance = null;
    private static UserSession session;

    private UpiFallbackClient(Context context) {
        this.context = context;
        requestQueue =
                RequestManager.getInstance(this.context).getRequestQueue();
    }

    public static UpiFallbackClient getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new UpiFallbackClient(context);
            session = new UserSession(context);
        }
        return instance;
    }

    public void sendRequest(ValueCallback listener, String url, Map<String, String> postParams) {
        this.listener = listener;
        HeadersRequest request = new HeadersRequest(session, url, postParams, this, this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, url + postParams.keySet().toString());
        }
        // A 300000 ms timeout with one retry; with a multiplier of 1.0, Volley doubles the timeout
        // to 600000 ms for the retry.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley error gets this same fixed message, and the status code is not inspected.
        listener.onValue("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // Empty-looking replies become "ELSE", and anything else goes out unparsed with the
            // key "UPI". A null response throws at equals and is reported as "ERROR".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onValue("ELSE", "Server not Responding!");
            } else {
                listener.onValue("UPI", response);
            }
        } catch (Exception e) {
            listener.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
        }
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
