/*
 * Fetches a list of id/name pairs over Volley and publishes it in AppData for the rest of the app.
 * getInstance creates one shared loader and its UserSession on the application context. request
 * then queues a HeadersRequest whose success and error results come back to onResponse and
 * onErrorResponse of this same object. A parsed list replaces AppData.idNameList and the callback
 * gets "PK"/"Load". Failures give the callback "ERROR" with a message and are recorded to
 * Crashlytics along with lastRequest.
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
import com.almeza.model2.ReceiptFields;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IdNameLoader implements Response.ErrorListener,Response.Listener<String> {

       public static final String TAG = IdNameLoader.class.getSimpleName();

    RequestQueue requestQueue;
    private static IdNameLoader instance;
    Context context;

    private static UserSession store;
    /**
     * Holds the callback of the most recent request call only; both handlers use whatever is
     * stored here when a response arrives.
     */
    ValueCallback callback;

    private String lastRequest = "blank";

    List<ReceiptFields> idNames;

    private IdNameLoader(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context)
                .getRequestQueue();
    }

    /**
     * The first call creates the instance and the static store; later calls return that instance
     * and ignore their context.
     */
    public static IdNameLoader getInstance(Context context) {

        if (instance == null) {
            context = context.getApplicationContext();
            instance = new IdNameLoader(context);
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

        // Keeps parameter names but not values for Crashlytics; for example, keys a and b give the
        // URL followed by "[a, b]".
        lastRequest = url.toString() + params.keySet().toString();

        // Each attempt may wait 300000 ms (five minutes); one retry is allowed, and a backoff
        // multiplier of 1 keeps the retry's timeout at five minutes.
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
                    // With no response body the callback gets the generic server error title.
                    if (networkResponse != null && networkResponse.data != null) {
                        int statusCode = 0;
                        if (networkResponse != null) {
                            statusCode = networkResponse.statusCode;
                        }

                        // 404, 500, 503 and 504 each get their own Constants message; any other
                        // status, such as 401, falls to Constants.errorServerTitle.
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

        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {

            idNames = new ArrayList<>();

            // Only these exact bodies count as empty; "{}" is not among them, so it fails the
            // JSONArray parse below and ends in the catch block.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

                AppData.idNameList = idNames;

                // Empty and filled results send the same pair, so callers tell them apart only by
                // the size of AppData.idNameList.
                callback.onValue("PK", "Load");

            }else{

                JSONArray jsonArray = new JSONArray(response);

                for (int i=0; i<jsonArray.length(); i++) {

                    JSONObject jsnobject = jsonArray.getJSONObject(i);

                    ReceiptFields idName = new ReceiptFields();

                    // getString throws JSONException when a key is missing, which abandons the
                    // whole response rather than skipping the element.
                    idName.setReceiptTitle(jsnobject.getString("id"));
                    idName.setReceiptBody(jsnobject.getString("name"));

                    idNames.add(idName);

                }

                // Assigned only after every element has parsed, so a failed parse leaves the
                // previous AppData.idNameList in place.
                AppData.idNameList = idNames;

                callback.onValue("PK","Load");
            }

        } catch (Exception e) {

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
