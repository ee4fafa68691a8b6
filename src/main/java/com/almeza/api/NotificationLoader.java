/*
 * Loads the notification list over Volley, stores it in AppData.notificationList and reports the
 * outcome through a ValueCallback. getInstance creates one shared loader, which builds a
 * HeadersRequest in request and acts as both of its listeners. onResponse or onErrorResponse
 * therefore runs later with the same callback and lastRequest fields. Success sends "ND"/"Load";
 * parse errors and HTTP failures send "ERROR" with a message and go to Crashlytics.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.model3.NotificationItem;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationLoader implements Response.ErrorListener,Response.Listener<String> {

       public static final String TAG = NotificationLoader.class.getSimpleName();

    RequestQueue requestQueue;
    private static NotificationLoader instance;
    Context context;

    /**
     * Replaced by every request call; a response is delivered to whichever callback was set last.
     */
    ValueCallback callback;
    private static UserSession store;
    List<NotificationItem> notifications;

    private String lastRequest = "blank";

    private NotificationLoader(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context)
                .getRequestQueue();
    }

    /**
     * Keeps the context exactly as passed and hands it to both the constructor and UserSession on
     * first use; later calls return the existing instance.
     */
    public static NotificationLoader getInstance(Context context) {

        if (instance == null) {
            instance = new NotificationLoader(context);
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

        // Used only in Crashlytics reports: the URL followed by the parameter names, such as
        // "[id]".
        lastRequest = url.toString() + params.keySet().toString();

        // A five-minute timeout (300000 ms) per attempt, one retry, and a multiplier of 1, so the
        // retry's timeout does not grow.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1f));

        requestQueue.add(request);

    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {
                    NetworkResponse networkResponse = error.networkResponse;
                    // With no response body, as on a timeout or lost connection, the generic
                    // server error is reported.
                    if (networkResponse != null && networkResponse.data != null) {
                        int statusCode = 0;
                        if (networkResponse != null) {
                            statusCode = networkResponse.statusCode;
                        }

                        // Only these four codes have dedicated messages; a 403 with a body, for
                        // example, reports Constants.errorServerTitle, the same as a missing body.
                        if (statusCode == 404) {
                            callback.onValue("ERROR",Constants.errorNotFoundMessage);
                        } else if (statusCode == 500) {
                            callback.onValue("ERROR",Constants.errorGenericMessage);
                        } else if (statusCode == 503) {
                            callback.onValue("ERROR",Constants.maintenanceMessage);
                        } else if (statusCode == 504) {
                            callback.onValue("ERROR",Constants.errorGatewayTimeoutMessage);
                        } else {
                            callback.onValue("ERROR",Constants.errorServerTitle);
                        }

                        if (Constants.isFirstLaunch){
                            Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                        }
                    } else {
                        callback.onValue("ERROR",Constants.errorServerTitle);
                    }
        } catch (Exception e) {
            e.printStackTrace();

            callback.onValue("ERROR",Constants.errorServerTitle);

        }

        // Recorded after every error path, including when the callback throws inside the try
        // block.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {

            // A new list is made for each response, so a list already published in AppData is not
            // altered by later loads.
            notifications = new ArrayList<>();

            // Exact matches only; an empty body gives an empty published list and still reports
            // success.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                AppData.notificationList = notifications;

                callback.onValue("ND", "Load");

            }else{

                JSONArray jsonArray = new JSONArray(response);

                for (int i=0; i<jsonArray.length(); i++) {

                    JSONObject jsnobject = jsonArray.getJSONObject(i);

                    NotificationItem notify = new NotificationItem();

                    // All three keys are required, since getString throws on a missing one;
                    // "timestamp" is stored through setStatus.
                    notify.setNotificationId(jsnobject.getString("id"));
                    notify.setMessage(jsnobject.getString("message"));
                    notify.setStatus(jsnobject.getString("timestamp"));

                    notifications.add(notify);

                }

                // Published only once the whole array has parsed; a failure keeps the earlier
                // AppData.notificationList.
                AppData.notificationList = notifications;

                callback.onValue("ND","Load");
            }

        } catch (Exception e) {

            callback.onValue("ERROR","Something wrong happening!!");
            // Attaches the full response body, not just the request text.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

            if (Constants.isFirstLaunch){
                Log.e(TAG, e.toString());
            }

        }
        if (Constants.isFirstLaunch){
            Log.e(TAG, "Response  :: " + response);
        }
    }

}
