/*
 * Fetches plan entries, publishes them in PlanStore.plans and reports only the outcome to the
 * ValueCallback. Requests, retries, error mapping and crash reporting work as in the other
 * loaders, with one callback field shared across requests. For a status "1" body, the "records"
 * object is read for a "Plan" array and then an "Add-On Pack" array. Each entry's "rs" object
 * gives four period prices, and the entry becomes a Plan tagged with its array name. A status
 * other than "1" keeps the previous list and passes on the server's own "desc" when there is one.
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
import com.almeza.plan.model.Plan;
import com.almeza.plan.store.PlanStore;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanListLoader implements Response.ErrorListener,
        Response.Listener<String> {

    private static PlanListLoader instance;
    private static UserSession database;
    public static final String TAG = PlanListLoader.class.getSimpleName();

    RequestQueue requestQueue;
    Context context;
    Plan lastPlan;
    List<Plan> plans;
    private String lastRequest = "blank";
    ValueCallback callback;

    private PlanListLoader(Context context){
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first caller fixes the application context; later calls get the same instance.
     */
    public static PlanListLoader getInstance(Context context){
        if(instance == null){
            context = context.getApplicationContext();
            instance = new PlanListLoader(context);
            database = new UserSession(context);
        }
        return instance;
    }

    public void request(ValueCallback callback, String urlPart, Map<String,String>params){
        this.callback = callback;
        HeadersRequest request = new HeadersRequest(database, urlPart,params,this, this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, urlPart.toString() + params.toString());
        }
        // Only the URL part and parameter names reach crash reports.
        lastRequest = urlPart.toString() + params.keySet().toString();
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
            ite.printStackTrace();
            callback.onValue("ERROR", Constants.errorServerTitle);
        }
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A fresh list each time; it reaches PlanStore only when the status is "1".
            plans = new ArrayList<>();
            if(response.equals("null") || response.equals("") || response.equals("[]")){
                callback.onValue("ELSE", "No Record Found!");
            } else {
                JSONObject basic = new JSONObject(response);
                if (basic.has("records")) {
                    basic.getString("records");
                }
                // A missing status reads as "", so it takes the "FAILED" branch.
                String status = basic.has("status") ? basic.getString("status") : "";
                if (status.equals("1")) {
                    String rate = "0", description = "", planName = "", lastUpdate = "";
                    // The "records" text is parsed again as an object; if the key is missing this
                    // throws, and the response ends in "ERROR".
                    basic = new JSONObject(basic.getString("records"));
                    // A missing category is skipped, so status "1" with neither key stores an
                    // empty list and still reports "SUCCESS".
                    if (basic.has("Plan")) {
                        JSONArray entries = new JSONArray(basic.getString("Plan"));
                        for (int i = 0; i < entries.length(); i++) {
                            JSONObject first = entries.getJSONObject(i);
                            // prices per period; "0" where the entry has no "rs" object
                            String oneMonth = "0", threeMonth = "0", sixMonth = "0", oneYear = "0";
                            // Here "rs" is optional, but when present it must parse as a JSON
                            // object or the whole response ends in "ERROR". Example: {"1
                            // MONTHS":"199","1 YEAR":"1999"} gives 199, 0, 0 and 1999 for the four
                            // periods; a numeric 199 is read as "199".
                            if (first.has("rs")) {
                                // rate only carries the "rs" text for parsing and is not passed to
                                // Plan.
                                rate = first.getString("rs");
                                JSONObject second = new JSONObject(rate);
                                oneMonth = second.has("1 MONTHS") ? second.getString("1 MONTHS") : "0";
                                threeMonth = second.has("3 MONTHS") ? second.getString("3 MONTHS") : "0";
                                sixMonth = second.has("6 MONTHS") ? second.getString("6 MONTHS") : "0";
                                oneYear = second.has("1 YEAR") ? second.getString("1 YEAR") : "0";
                            }
                            // Each of these falls back to "" when the entry lacks the key.
                            description = first.has("desc") ? first.getString("desc") : "";
                            planName = first.has("plan_name") ? first.getString("plan_name") : "";
                            lastUpdate = first.has("last_update") ? first.getString("last_update") : "";

                            // The four prices go in month order, then description, name and update
                            // value, and finally the category name.
                            lastPlan = new Plan(oneMonth, threeMonth, sixMonth, oneYear, description, planName,
                                    lastUpdate, "Plan");
                            plans.add(lastPlan);
                        }
                    }

                    // Add-on entries follow all "Plan" entries in the list.
                    if (basic.has("Add-On Pack")) {
                        JSONArray entries = new JSONArray(basic.getString("Add-On Pack"));
                        for (int i = 0; i < entries.length(); i++) {
                            JSONObject first = entries.getJSONObject(i);
                            String oneMonth = "0", threeMonth = "0", sixMonth = "0", oneYear = "0";
                            if (first.has("rs")) {
                                rate = first.getString("rs");
                                JSONObject second = new JSONObject(rate);
                                oneMonth = second.has("1 MONTHS") ? second.getString("1 MONTHS") : "0";
                                threeMonth = second.has("3 MONTHS") ? second.getString("3 MONTHS") : "0";
                                sixMonth = second.has("6 MONTHS") ? second.getString("6 MONTHS") : "0";
                                oneYear = second.has("1 YEAR") ? second.getString("1 YEAR") : "0";
                            }
                            description = first.has("desc") ? first.getString("desc") : "";
                            planName = first.has("plan_name") ? first.getString("plan_name") : "";
                            lastUpdate = first.has("last_update") ? first.getString("last_update") : "";
                            lastPlan = new Plan(oneMonth, threeMonth, sixMonth, oneYear, description, planName,
                                    lastUpdate, "Add-On Pack");
                            plans.add(lastPlan);
                        }
                    }
                    // Stored before the callback, so the new list is in place when "SUCCESS"
                    // arrives.
                    PlanStore.plans = plans;
                    callback.onValue("SUCCESS", "Load");
                } else {
                    // A status other than "1" leaves PlanStore.plans as it was and reports "FAILED".
                    callback.onValue("FAILED", basic.has("desc") ? basic.getString("desc") : "Data not found!");
                }
            }
        } catch (Exception ite) {
            // Any parse failure reports "ERROR" and sends the request summary with the whole body
            // to Crashlytics; PlanStore.plans keeps its earlier list.
            callback.onValue("ERROR", "Something wrong happening!!");
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (Constants.isFirstLaunch) Log.e(TAG, ite.toString());
        }
        if (Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }

}
