/*
 * Posts a request through Volley and reports the JSON reply to one ValueCallback as a code and
 * message. getInstance creates the shared object once; send records the callback and queues a
 * HeadersRequest with this object as both success and error listener. A reply whose status,
 * response_type_id and response_status_id are "0", "327" and "0" is passed on as code "00"; any
 * other parsed reply keeps its own status.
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

public class OtpRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = OtpRequest.class.getSimpleName();
    private static OtpRequest instance;
    private static UserSession storage;
    ValueCallback listener;
    private String requestInfo = "blank";
    Context context;
    RequestQueue queue;

    private OtpRequest(Context context) {
        this.context = context;
        queue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first caller's application context is kept, and storage is built once from it. Later
     * calls return that same instance.
     */
    public static OtpRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new OtpRequest(context);
            storage = new UserSession(context);
        }
        return instance;
    }

    /**
     * Every call overwrites the stored callback and requestInfo, so a reply goes to whichever
     * callback the latest send set. Each attempt may take up to 300000 ms (five minutes) before
     * Volley retries or gives up.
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

        // Every transport failure yields "ERROR" and a fixed message; the real cause shows only in
        // the log and the crash report.
        listener.onValue("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (Constants.isFirstLaunch) Log.e(TAG, "onErrorResponse  :: " + error.toString());

        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        String msg, statusCode, rtId, rsId;
        JSONObject jsonRootObject;

        try {

            // The bodies "null", "" and "[]" give "ELSE" and a crash report instead of a parse
            // attempt.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                jsonRootObject = new JSONObject(response);

                statusCode = jsonRootObject.getString("status");
                msg = jsonRootObject.getString("message");
                rtId = jsonRootObject.getString("response_type_id");
                rsId = jsonRootObject.getString("response_status_id");

                // For example, status "0" with type "327" and status id "0" becomes "00", while
                // status "0" with type "326" stays "0", so callers can tell the two apart.
                if (statusCode.equals("0") && rtId.equals("327") && rsId.equals("0")) {
                    listener.onValue("00", msg);
                } else {
                    listener.onValue(statusCode, msg);
                }

            } else {
                listener.onValue("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + response));
            }

        } catch (Exception e) {
            // Malformed JSON or a missing key ends here as "ERROR", and the raw body is sent to
            // Crashlytics.
            listener.onValue("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + response));
            if (Constants.isFirstLaunch) Log.e(TAG, e.toString());
        }

        if (Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }
}
