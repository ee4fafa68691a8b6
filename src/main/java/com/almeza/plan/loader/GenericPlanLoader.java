/*
 * Sends a request through a shared Volley queue and reports the outcome to a ValueCallback as a
 * status word and a message. A usable body goes out as "SUCCESS" with the raw text, an empty-like
 * body as "ELSE", and a failure as "ERROR" with a message chosen from the HTTP status. One
 * application-wide instance is both listener and error listener and keeps the callback and a
 * summary of the latest request() call in fields. A second request() before the first answers
 * replaces that callback, so both results reach the newer one.
 */
package com.almeza.plan.loader;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.util.Map;

public class GenericPlanLoader implements Response.ErrorListener,
        Response.Listener<String> {

    private static GenericPlanLoader instance;
    private static UserSession database;
    public static final String TAG = GenericPlanLoader.class.getSimpleName();

    RequestQueue requestQueue;
    Context context;
    private String lastRequest = "blank";
    ValueCallback callback;

    private GenericPlanLoader(Context context){
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call uses its context, switched to the application context so the instance
     * keeps no reference to the caller's context; later calls return the same instance whatever
     * they pass.
     */
    public static GenericPlanLoader getInstance(Context context){
        if(instance == null){
            context = context.getApplicationContext();
            instance = new GenericPlanLoader(context);
            database = new UserSession(context);
        }
        return instance;
    }

    public void request(ValueCallback callback, String urlPart, Map<String,String>params){
        this.callback = callback;
        HeadersRequest request = new HeadersRequest(database, urlPart, params,this, this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, urlPart.toString() + params.toString());
        }
        // Only parameter names enter this summary, not their values; crash reports show it for
        // this request.
        lastRequest = urlPart.toString() + params.keySet().toString();
        // Allows five minutes per attempt and one retry; Volley adds the timeout times the
        // multiplier before retrying, so the second attempt may wait 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // With no network response or no body, as on a timeout or lost connection, the
            // callback gets the generic server error; the crash report runs as well.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if (error.networkResponse.data != null) {
                    NetworkResponse response = error.networkResponse;
                    int statusCode = 0;
                    if (response != null) {
                        statusCode = error.networkResponse.statusCode;
                    }
                    // Example: 503 gives Constants.maintenanceMessage, while a status with no
                    // branch, such as 401, gives Constants.errorServerTitle.
                    if (statusCode == 404) {
                        callback.onValue("ERROR", Constants.errorNotFoundMessage);
                    } else if (statusCode == 500) {
                        callback.onValue("ERROR", Constants.errorGenericMessage);
                    } else if (statusCode == 503) {
                        callback.onValue("ERROR", Constants.maintenanceMessage);
                    } else if (statusCode == 504) {
                        callback.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                    } else {
                        callback.onValue("ERROR", Constants.errorServerTitle);
                    }
                    if (Constants.isFirstLaunch) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception ite) {
            // Any exception above, including one thrown by the callback, leads to one more
            // callback with the generic server error.
            ite.printStackTrace();
            callback.onValue("ERROR", Constants.errorServerTitle);
        }
        // Runs after every branch, so each error is reported with the request summary and the
        // error text.
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Only exact matches count: " []" with a space goes out as "SUCCESS", and a null body
            // throws and ends in the catch below.
            if(response.equals("null") || response.equals("") || response.equals("[]")){
                callback.onValue("ELSE", "No Record Found!");
            } else {
                callback.onValue("SUCCESS", response);
            }
        } catch (Exception ite) {
            callback.onValue("ERROR", "Something wrong happening!!");
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (Constants.isFirstLaunch) Log.e(TAG, ite.toString());
        }
        if (Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }

}
