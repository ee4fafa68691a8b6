/*
 * Refreshes the stored session ID through the shared Volley queue without reporting back to the
 * caller. sendRequest records lastRequest and registers this singleton as both listeners of a
 * HeadersRequest built with the shared UserSession. A reply whose ResponseCode is "0" saves its
 * SessionID. Other codes and replies missing a key change nothing, and errors and parse failures
 * go only to Crashlytics.
 */
package com.almeza.rbldmr.response;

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

public class SessionRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = SessionRequest.class.getSimpleName();
    private static SessionRequest instance;
    private static UserSession sessionStore;
    Context context;
    ValueCallback callback;
    RequestQueue requestQueue;

    private String lastRequest = "blank";

    private SessionRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * This is a lazily created singleton that is not synchronized. The application Context of the
     * first Context builds the queue and the shared UserSession, and later Context arguments are
     * ignored.
     */
    public static SessionRequest getInstance(Context context) {
        if (instance== null) {
            context = context.getApplicationContext();
            instance = new SessionRequest(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    public void sendRequest(ValueCallback callback, String api, Map<String, String> parms) {

        this.callback = callback;
        HeadersRequest jsonObjReq = new HeadersRequest(sessionStore, api, parms, this, this);
        if (Constants.isFirstLaunch)
            Log.e(TAG, api.toString() + parms.toString());
        // Holds the URL and param names of the latest send so crash reports can name the call. It
        // reads "blank" until the first send.
        lastRequest = api.toString() + parms.keySet().toString();
        int socketTimeout = 300000; // 5 minutes
        // One retry is allowed. The first attempt waits 300000 ms and the retry waits 300000 +
        // 300000 × 1.0 = 600000 ms.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        jsonObjReq.setRetryPolicy(policy);
        requestQueue.add(jsonObjReq);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Network errors reach only Crashlytics. The caller gets no callback and the stored
        // session is left as it was.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Parsing comes first, so a body that is not a JSON object, such as "[]" or "", throws
            // here and is recorded with the raw body.
            JSONObject obj = new JSONObject(response);
            // All three keys must be present; otherwise the reply is dropped without any report.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]") &&
                    obj.has("ResponseCode") && obj.has("SessionID")
                    && obj.has("ResponseMessage")) {
                String ResponseCode = obj.getString("ResponseCode");
                String session_id = obj.getString("SessionID");
                String ResponseMessage = obj.getString("ResponseMessage");

                // Example: ResponseCode "0" with SessionID "abc" stores "abc", while ResponseCode
                // "1" leaves the previous session in place.
                if (ResponseCode.equals("0")) {
                    sessionStore.setRblSession(session_id);
                }


            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (Constants.isFirstLaunch)
                Log.e(TAG, e.toString());
        }

        // Logs the raw body whether or not parsing succeeded.
        if (Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }

}
