/*
 * Sends a status query through a shared Volley queue and reduces the JSON reply to a code and a
 * message for a ValueCallback. getInstance builds one client from the application context, plus
 * the UserSession that each HeadersRequest carries. send stores the caller's callback in a field,
 * and this object, acting as both listeners, reports to it. SUCCESS maps to SIPAY, PENDING maps to
 * PIPAY, and any other status passes through unchanged.
 */
package com.almeza.ipaydmr.request;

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

public class StatusClient implements Response.ErrorListener, Response.Listener<String>{
    public static final String TAG = StatusClient.class.getSimpleName();

    ValueCallback callback;
    private static StatusClient instance;
    Context context;
    RequestQueue queue;

    private static UserSession dbHelper;

    private StatusClient(Context context) {
        this.context = context;
        queue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the UserSession, from the application context;
     * later calls return that instance and ignore their argument.
     */
    public static StatusClient getInstance(Context context){
        if(instance == null) {
            context = context.getApplicationContext();
            instance = new StatusClient(context);
            dbHelper = new UserSession(context);
        }
        return instance;
    }

    public void send(ValueCallback cb,String url,Map<String,String> params)
    {
        callback = cb;
        HeadersRequest request = new HeadersRequest(dbHelper, url, params, this, this);
        if(Constants.isFirstLaunch) Log.e(TAG, url.toString() + params.toString());

        // The attempt times out after 300000 ms and is not retried, so a transfer is never sent
        // twice.
        request.setRetryPolicy(new DefaultRetryPolicy( 300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Every Volley failure, whether a timeout or an HTTP error status, gets the same
        // connection message; the error details go only to the log.
        callback.onValue("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if(Constants.isFirstLaunch) Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }
    @Override
    public void onResponse(String response) {

        try{

            // An empty body, "null" or "[]" is reported as ELSE before any parsing.
            if(response.equals("null") || response.equals("") || response.equals("[]") )
                callback.onValue("ELSE", "Server not Responding!");
            else {

                // A missing status or remark key makes getString throw into the catch, so the
                // caller gets ERROR, never a half-read reply. For example,
                // {"status":"FAILED","remark":"x"} arrives as (FAILED, x).
                JSONObject object = new JSONObject(response);
                String stat = object.getString("status");
                String rem = object.getString("remark");
                if(stat.equals("SUCCESS"))
                    callback.onValue("SIPAY", rem);
                else if(stat.equals("PENDING"))
                    callback.onValue("PIPAY", rem);
                else callback.onValue(stat, rem);
            }
        } catch (Exception e) {
            // The raw body is logged before the exception, so the Crashlytics report shows what
            // failed to parse.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onValue("ERROR", "Something wrong happening!!");
            if(Constants.isFirstLaunch) Log.e(TAG, e.toString());
        }
        if(Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }
}
