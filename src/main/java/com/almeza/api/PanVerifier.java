/*
 * Sends a verification request over Volley and passes the server's reply to the caller without
 * parsing it. The singleton queues a HeadersRequest with itself as both listeners. onResponse
 * hands back any non-empty body as "PAN". Empty bodies and all network errors report failure and
 * are recorded to Crashlytics.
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
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.util.Map;

public class PanVerifier implements Response.ErrorListener,Response.Listener<String> {
       public static final String TAG = PanVerifier.class.getSimpleName();

    RequestQueue requestQueue;
    private static PanVerifier instance;
    Context context;

    private static UserSession store;
    ValueCallback callback;

    private String lastRequest = "blank";

    private PanVerifier(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context)
                .getRequestQueue();
    }

    /**
     * The first call builds the instance and store on the application context; later calls reuse
     * them.
     */
    public static PanVerifier getInstance(Context context) {

        if (instance == null) {
            context = context.getApplicationContext();
            instance = new PanVerifier(context);
            store = new UserSession(context);
        }

        return instance;
    }

    public void request(ValueCallback callback, String url,Map<String, String> params) {

        this.callback = callback;
        HeadersRequest request = new HeadersRequest(store,url ,params,this,this);

        if (Constants.isFirstLaunch) {
            Log.e(TAG,url.toString() + params.toString());
        }

        lastRequest = url.toString() + params.keySet().toString();

        // Up to five minutes per attempt, with one retry at the same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1f));

        requestQueue.add(request);

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Every error, whatever its status code or body, gets this same connection message.
        callback.onValue("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

        if (Constants.isFirstLaunch) {
            Log.e(TAG,"onErrorResponse  :: " + error.toString());
        }

        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {

            // These exact bodies count as no usable answer; the caller gets "ELSE" and the body is
            // recorded.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                callback.onValue("ELSE","Server not Responding!");

                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

            }else{

                // The body is passed through untouched, so any format checks belong to the caller.
                callback.onValue("PAN",response);

            }

        } catch (Exception e) {

            // Nothing here parses the body, so this catches exceptions from the string checks or
            // from the callback itself.
            callback.onValue("ERROR","Something wrong happening!!");

            if (Constants.isFirstLaunch){
                Log.e(TAG, e.toString());
            }

            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

        }
        if (Constants.isFirstLaunch){
            Log.e(TAG, "Response  :: " + response);
        }
    }


}
