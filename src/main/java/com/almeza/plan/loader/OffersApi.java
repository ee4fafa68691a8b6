/*
 * Fetches one number's special offers through the shared Volley queue and publishes them to
 * PlanStore.details as DetailEntry rows of type "ROFFER". requestOffers stores the caller's
 * ValueCallback and queues a HeadersRequest with this instance as both listeners. onResponse or
 * onErrorResponse later reports through that callback with SUCCESS, FAILED, ELSE or ERROR and a
 * message. The instance and its callback field are shared process-wide, so only the most recent
 * caller's callback receives answers.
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
import com.almeza.plan.model.DetailEntry;
import com.almeza.plan.store.PlanStore;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks for the special offers (R-offer) of one number and publishes them to PlanStore.details,
 * one DetailEntry per record of the reply's "records" list.
 */
public class OffersApi implements Response.ErrorListener,
        Response.Listener<String> {

    /**
     * Created together on the first getInstance call and kept for the life of the process.
     */
    private static OffersApi instance;
    private static UserSession database;
    public static final String TAG = OffersApi.class.getSimpleName();

    RequestQueue requestQueue;
    Context context;
    List<DetailEntry> details;
    /**
     * Holds the URL part plus the parameter names, not their values, and is attached to
     * Crashlytics reports.
     */
    private String lastRequest = "blank";
    ValueCallback callback;

    private OffersApi(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static OffersApi getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new OffersApi(context);
            database = new UserSession(context);
        }
        return instance;
    }

    public void requestOffers(ValueCallback callback, String urlPart, Map<String, String> params) {
        this.callback = callback;
        HeadersRequest request = new HeadersRequest(database, urlPart, params, this, this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, urlPart + params.toString());
        }
        lastRequest = urlPart + params.keySet().toString();
        // Sets a five-minute timeout with one retry; with a 1.0 multiplier, Volley allows 600000
        // ms for the retry.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // Timeouts and lost connections carry no network response, so they fall to the generic
            // server title.
            if (response != null && response.data != null) {
                if (response.statusCode == 404) {
                    callback.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (response.statusCode == 500) {
                    callback.onValue("ERROR", Constants.errorGenericMessage);
                } else if (response.statusCode == 503) {
                    callback.onValue("ERROR", Constants.maintenanceMessage);
                } else if (response.statusCode == 504) {
                    callback.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                } else {
                    callback.onValue("ERROR", Constants.errorServerTitle);
                }
            } else {
                callback.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception ite) {
            ite.printStackTrace();
            callback.onValue("ERROR", Constants.errorServerTitle);
        }
        // Runs after every branch, including the catch, so each failed request is recorded.
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            details = new ArrayList<>();
            // These bodies report ELSE and leave PlanStore.details unchanged.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onValue("ELSE", "No Record Found!");
            } else {
                JSONObject basic = new JSONObject(response);
                // A missing status counts as "" and so reports FAILED.
                String status = basic.has("status") ? basic.getString("status") : "";
                if (status.equals("1")) {
                    // Reading "records" as text and parsing it again accepts either a JSON array
                    // or one encoded as a string.
                    JSONArray records = new JSONArray(basic.getString("records"));
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.getJSONObject(i);
                        // Only "rs" is required; without it the whole reply becomes ERROR.
                        // Example: {"rs":"49","desc":"X"} yields price "49", details "X", and
                        // empty validity and date.
                        details.add(new DetailEntry(record.getString("rs"),
                                record.has("desc") ? record.getString("desc") : "",
                                record.has("validity") ? record.getString("validity") : "",
                                record.has("last_update") ? record.getString("last_update") : "",
                                "ROFFER"));
                    }
                    // The list is published only after every record has parsed, so a failing
                    // record never leaves a partial list.
                    PlanStore.details = details;
                    callback.onValue("SUCCESS", "Load");
                } else {
                    // Any other status publishes an empty list and passes on the server's desc, or
                    // "Data not found!" when there is none.
                    PlanStore.details = details;
                    callback.onValue("FAILED", basic.has("desc") ? basic.getString("desc") : "Data not found!");
                }
            }
        } catch (Exception ite) {
            // Crashlytics gets the raw reply along with the request description.
            callback.onValue("ERROR", "Something wrong happening!!");
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (Constants.isFirstLaunch) Log.e(TAG, ite.toString());
        }
    }
}
