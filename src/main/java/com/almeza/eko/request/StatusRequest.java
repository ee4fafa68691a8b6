/*
 * Posts a request through Volley and passes the status and message of the JSON reply to one
 * ValueCallback. getInstance builds the shared object once; send stores the callback and queues a
 * HeadersRequest that reports back to onResponse or onErrorResponse here. Any reply that parses
 * with its four keys is forwarded with its own status unchanged, so the callback must read the
 * status itself.
 */
package com.almeza.eko.request;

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

import org.json.JSONObject;

public class StatusRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = StatusRequest.class.getSimpleName();
    private static StatusRequest instance;
    private static UserSession storage;
    private String requestInfo = "blank";
    /**
     * Set by each send before queueing and read when Volley answers, so overlapping sends share
     * the latest callback.
     */
    ValueCallback listener;
    Context context;
    RequestQueue queue;

    private StatusRequest(Context context) {
        this.context = context;
        queue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first caller's application context is kept, and storage is built once from it. Later
     * calls return that same instance whatever context they pass.
     */
    public static StatusRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new StatusRequest(context);
            storage = new UserSession(context);
        }
        return instance;
    }

    /**
     * Builds the request with this object as both listeners, keeps only the URL and parameter
     * names in requestInfo, and allows 300000 ms (five minutes) per attempt with Volley's default
     * retries and backoff.
     */
    public void send(ValueCallback listener, String url, Map<String, String> params) {

        this.listener = listener;

        HeadersRequest request = new HeadersRequest(storage, url, params, this, this);

        if (Constants.isFirstLaunch) Log.e(TAG, url.toString() + params.toString());

        requestInfo = url.toString() + params.keySet().toString();

        // set the retry policy
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // Adding request to request queue
        queue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Timeouts and other Volley failures all become "ERROR" with a fixed message; the failure
        // text goes only to the log and Crashlytics.
        listener.onValue("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (Constants.isFirstLaunch) Log.e(TAG, "onErrorResponse  :: " + error.toString());

        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        String msg, statusCode, rtId, rsId;
        JSONObject jsonRootObject;
        try {

            // The bodies "null", "" and "[]" are treated as no reply and give "ELSE".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                jsonRootObject = new JSONObject(response);

                statusCode = jsonRootObject.getString("status");
                msg = jsonRootObject.getString("message");
                rtId = jsonRootObject.getString("response_type_id");
                rsId = jsonRootObject.getString("response_status_id");

                // A reply with status "0", type "43" and id "0", and a reply with status "12",
                // both reach the callback as their status plus message, for example ("0", msg) or
                // ("12", msg).
                if (statusCode.equals("0") && rtId.equals("43") && rsId.equals("0")) {

                    listener.onValue(statusCode, msg);
                } else {
                    listener.onValue(statusCode, msg);
                }


            } else {
                listener.onValue("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + response));
            }

        } catch (Exception e) {
            // A body that is not a JSON object, or that lacks any of the four keys, ends here as
            // "ERROR", and the raw body is sent to Crashlytics.
            listener.onValue("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + response));
            if (Constants.isFirstLaunch) Log.e(TAG, e.toString());
        }

        if (Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }
}
