/*
 * Fetches plan detail entries, publishes them as a list in PlanStore.details and tells the
 * ValueCallback only the outcome. Sending, retry settings, error mapping and Crashlytics reporting
 * follow the same steps as GenericPlanLoader, with the same single callback field shared across
 * requests. For a body with status "1", the "records" object is read category by category in a
 * fixed order: FULLTT, TOPUP, 3G/4G, RATE CUTTER, SMS, Romaing, COMBO, FRC. Each entry becomes a
 * DetailEntry tagged with its category name. The store is assigned before the callback fires, so a
 * caller reads PlanStore.details once "SUCCESS" arrives.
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

public class PlanDetailLoader implements Response.ErrorListener,
        Response.Listener<String> {

    private static PlanDetailLoader instance;
    private static UserSession database;
    public static final String TAG = PlanDetailLoader.class.getSimpleName();

    RequestQueue requestQueue;
    Context context;
    /**
     * Holds the DetailEntry built most recently; each parsed entry overwrites it.
     */
    DetailEntry lastDetail;
    /**
     * Rebuilt as a new list on every response, and the store receives this list itself, so later
     * parsing never changes a list a reader already holds.
     */
    List<DetailEntry> details;
    private String lastRequest = "blank";
    ValueCallback callback;

    private PlanDetailLoader(Context context){
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first caller fixes the application context and the UserSession; later calls get the same
     * instance and their context is ignored.
     */
    public static PlanDetailLoader getInstance(Context context){
        if(instance == null){
            context = context.getApplicationContext();
            instance = new PlanDetailLoader(context);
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
        // Crash reports see the URL part and parameter names only.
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
                    // 404, 500, 503 and 504 each have their own message; any other status, or
                    // none, gives the generic server title.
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
            // Created before the empty-body check, but only the status branches below hand it to
            // PlanStore; the "ELSE" path leaves the store as it was.
            details = new ArrayList<>();
            if(response.equals("null") || response.equals("") || response.equals("[]")){
                callback.onValue("ELSE", "No Record Found!");
            } else {
                JSONObject basic = new JSONObject(response);
                if (basic.has("records")) {
                    basic.getString("records");
                }
                // A missing status becomes "", which fails the "1" test; getString also turns a
                // numeric 1 into "1", so that passes.
                String status = basic.has("status") ? basic.getString("status") : "";
                if (status.equals("1")) {
                    String rate = "0", description = "", validity = "", lastUpdate = "";
                    // getString yields the text of "records" whether it is a nested object or a
                    // string holding JSON, and the text is parsed again; a missing key throws and
                    // ends in "ERROR" with the store untouched.
                    basic = new JSONObject(basic.getString("records"));
                    // Absent categories are skipped and an empty array adds nothing, so status "1"
                    // with no known key still reports "SUCCESS" with an empty list.
                    if (basic.has("FULLTT")) {
                        JSONArray entries = new JSONArray(basic.getString("FULLTT"));
                        for (int i = 0; i < entries.length(); i++) {
                            // Each element must be a JSON object; anything else makes
                            // getJSONObject throw.
                            JSONObject first = entries.getJSONObject(i);
                            // "rs" is required: an entry without it throws, ending the whole
                            // response as "ERROR" while PlanStore keeps its earlier list; the
                            // other three fields fall back to "".
                            rate = first.getString("rs");
                            description = first.has("desc") ? first.getString("desc") : "";
                            validity = first.has("validity") ? first.getString("validity") : "";
                            lastUpdate = first.has("last_update") ? first.getString("last_update") : "";

                            // The category name goes in last, so each entry records the array it
                            // came from. Example: a FULLTT array of two entries and a TOPUP array
                            // of one give three entries, the first two tagged "FULLTT" and the
                            // third "TOPUP".
                            lastDetail = new DetailEntry(rate, description, validity,
                                    lastUpdate, "FULLTT");
                            details.add(lastDetail);
                        }
                    }

                    // Appended after all FULLTT entries; list order follows the order of these
                    // blocks, not the key order in the JSON.
                    if (basic.has("TOPUP")) {
                        JSONArray entries = new JSONArray(basic.getString("TOPUP"));
                        for (int i = 0; i < entries.length(); i++) {
                            JSONObject first = entries.getJSONObject(i);
                            rate = first.getString("rs");
                            description = first.has("desc") ? first.getString("desc") : "";
                            validity = first.has("validity") ? first.getString("validity") : "";
                            lastUpdate = first.has("last_update") ? first.getString("last_update") : "";

                            lastDetail = new DetailEntry(rate, description, validity,
                                    lastUpdate, "TOPUP");
                            details.add(lastDetail);
                        }
                    }

                    // The key is matched literally, slash included, and the same text becomes the
                    // tag.
                    if (basic.has("3G/4G")) {
                        JSONArray entries = new JSONArray(basic.getString("3G/4G"));
                        for (int i = 0; i < entries.length(); i++) {
                            JSONObject first = entries.getJSONObject(i);
                            rate = first.getString("rs");
                            description = first.has("desc") ? first.getString("desc") : "";
                            validity = first.has("validity") ? first.getString("validity") : "";
                            lastUpdate = first.has("last_update") ? first.getString("last_update") : "";

                            lastDetail = new DetailEntry(rate, description, validity,
                                    lastUpdate, "3G/4G");
                            details.add(lastDetail);
                        }
                    }

                    if (basic.has("RATE CUTTER")) {
                        JSONArray entries = new JSONArray(basic.getString("RATE CUTTER"));
                        for (int i = 0; i < entries.length(); i++) {
                            JSONObject first = entries.getJSONObject(i);
                            rate = first.getString("rs");
                            description = first.has("desc") ? first.getString("desc") : "";
                            validity = first.has("validity") ? first.getString("validity") : "";
                            lastUpdate = first.has("last_update") ? first.getString("last_update") : "";

                            lastDetail = new DetailEntry(rate, description, validity,
                                    lastUpdate, "RATE CUTTER");
                            details.add(lastDetail);
                        }
                    }

                    if (basic.has("SMS")) {
                        JSONArray entries = new JSONArray(basic.getString("SMS"));
                        for (int i = 0; i < entries.length(); i++) {
                            JSONObject first = entries.getJSONObject(i);
                            rate = first.getString("rs");
                            description = first.has("desc") ? first.getString("desc") : "";
                            validity = first.has("validity") ? first.getString("validity") : "";
                            lastUpdate = first.has("last_update") ? first.getString("last_update") : "";

                            lastDetail = new DetailEntry(rate, description, validity,
                                    lastUpdate, "SMS");
                            details.add(lastDetail);
                        }
                    }

                    // The key "Romaing" is matched exactly as written here, and that same spelling
                    // becomes the entry's tag.
                    if (basic.has("Romaing")) {
                        JSONArray entries = new JSONArray(basic.getString("Romaing"));
                        for (int i = 0; i < entries.length(); i++) {
                            JSONObject first = entries.getJSONObject(i);
                            rate = first.getString("rs");
                            description = first.has("desc") ? first.getString("desc") : "";
                            validity = first.has("validity") ? first.getString("validity") : "";
                            lastUpdate = first.has("last_update") ? first.getString("last_update") : "";

                            lastDetail = new DetailEntry(rate, description, validity,
                                    lastUpdate, "Romaing");
                            details.add(lastDetail);
                        }
                    }

                    if (basic.has("COMBO")) {
                        JSONArray entries = new JSONArray(basic.getString("COMBO"));
                        for (int i = 0; i < entries.length(); i++) {
                            JSONObject first = entries.getJSONObject(i);
                            rate = first.getString("rs");
                            description = first.has("desc") ? first.getString("desc") : "";
                            validity = first.has("validity") ? first.getString("validity") : "";
                            lastUpdate = first.has("last_update") ? first.getString("last_update") : "";

                            lastDetail = new DetailEntry(rate, description, validity,
                                    lastUpdate, "COMBO");
                            details.add(lastDetail);
                        }
                    }

                    // FRC is the last block read, so its entries end the list.
                    if (basic.has("FRC")) {
                        JSONArray entries = new JSONArray(basic.getString("FRC"));
                        for (int i = 0; i < entries.length(); i++) {
                            JSONObject first = entries.getJSONObject(i);
                            rate = first.getString("rs");
                            description = first.has("desc") ? first.getString("desc") : "";
                            validity = first.has("validity") ? first.getString("validity") : "";
                            lastUpdate = first.has("last_update") ? first.getString("last_update") : "";

                            lastDetail = new DetailEntry(rate, description, validity,
                                    lastUpdate, "FRC");
                            details.add(lastDetail);
                        }
                    }
                    // Assigned before the callback so the new list is in place when "SUCCESS"
                    // arrives; the message "Load" carries no data.
                    PlanStore.details = details;
                    callback.onValue("SUCCESS", "Load");
                } else {
                    // A status other than "1" empties the store, since details is still the fresh
                    // list, and reports "FAILED".
                    PlanStore.details = details;
                    callback.onValue("FAILED", "Data not found!");
                }
            }
        } catch (Exception ite) {
            // Any parse failure, including a body that is not a JSON object, reports "ERROR" and
            // sends the request summary with the whole body to Crashlytics.
            callback.onValue("ERROR", "Something wrong happening!!");
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (Constants.isFirstLaunch) Log.e(TAG, ite.toString());
        }
        // The raw body is logged only while Constants.isFirstLaunch is set.
        if (Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }

}
