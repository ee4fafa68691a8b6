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
import com.almeza.model2.Batch;
import com.almeza.model2.BatchItem;
import com.almeza.model2.CategoryGroup;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that loads the provider commission table into AppData.commissions. One listener is
 * kept; request() replaces it, so a reply to an earlier pending request reaches the latest one.
 */
public class CommissionRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String tag = CommissionRequest.class.getSimpleName();
    private static CommissionRequest instance;
    List<CategoryGroup> providers;
    List<Batch> commissions;
    List<BatchItem> slabs;
    private String lastRequestKey = "blank";
    private static UserSession cache;
    Context context;
    ValueCallback listener;
    RequestQueue requestQueue;

    private CommissionRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * It returns an instance of the class CommissionRequest
     *
     * @param context The context used to create the singleton
     * @return The instance of the CommissionRequest class.
     */
    public static CommissionRequest getInstance(Context context) {
        if (instance == null) {
            instance = new CommissionRequest(context);
            cache = new UserSession(context);
        }
        return instance;
    }

    /**
     * Queues a request to the given URL with the given parameters.
     *
     * @param listener This is the callback that will be called when the request is complete.
     * @param url      The URL of the API you're calling
     * @param params   The parameters to be sent to the server.
     */
    public void request(ValueCallback listener, String url, Map<String, String> params) {
        // AppData.commissions is cleared as soon as a request is queued, before any reply arrives.
        AppData.commissions = null;
        this.listener = listener;
        HeadersRequest request = new HeadersRequest(cache, url, params, this, this);
        if (Constants.isFirstLaunch)
            Log.e(tag, url.toString() + params.toString());
        lastRequestKey = url.toString() + params.keySet().toString();
        // 300000 ms per attempt. The single retry, with multiplier 1, waits 600000 ms, so up to
        // about fifteen minutes.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(request);
    }

    /**
     * Maps the HTTP status code of a failed request to an error message and passes it to the listener.
     *
     * @param error The error object that is returned from the server.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // No HTTP response is reported to the listener as a generic server error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statuscode = 0;
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    statuscode = error.networkResponse.statusCode;
                }
                if (statuscode == 404) {
                    listener.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (statuscode == 500) {
                    listener.onValue("ERROR", Constants.errorGenericMessage);
                } else if (statuscode == 503) {
                    listener.onValue("ERROR", Constants.maintenanceMessage);
                } else if (statuscode == 504) {
                    listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                } else {
                    listener.onValue("ERROR", Constants.errorServerTitle);
                }
                if (Constants.isFirstLaunch) Log.e(tag, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        // Recorded for every error with the latest request's URL and parameter names, or "blank"
        // before any call.
        FirebaseCrashlytics.getInstance().recordException(new Exception(this.lastRequestKey + " " + error.toString()));
    }

    /**
     * Parses the JSON array of provider types, with their providers and commission slabs,
     * stores the result in {@link AppData} and notifies the listener with "COMM".
     *
     * @param response The response from the server.
     */
    @Override
    public void onResponse(String response) {
        try {
            providers = new ArrayList<CategoryGroup>();
            commissions = new ArrayList<Batch>();
            slabs = new ArrayList<BatchItem>();
            // Unlike the status requests, empty bodies are reported here as "ERROR", not "ELSE".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onValue("ERROR", "Server not Responding!");
            } else {
                // wrap the top-level array so it can be read as an object field
                StringBuffer json = new StringBuffer("{\"listview\":" + response + "}");
                String Data = json.toString();
                JSONObject object = new JSONObject(Data);
                // A body that is an object rather than an array makes this throw, ending in the
                // catch.
                JSONArray jInner = object.getJSONArray("listview");

                // Each element needs providertype, icon, providerscount and a data array. One
                // missing key or wrong type aborts the whole parse.
                for (int i = 0; i < jInner.length(); i++) {

                    JSONObject ls = jInner.getJSONObject(i);

                    CategoryGroup commission = new CategoryGroup();
                    commission.setName(ls.getString("providertype"));
                    commission.setCode(ls.getString("icon"));
                    commission.setCount(ls.getInt("providerscount"));

                    JSONArray responsibleData = ls.getJSONArray("data");
                    for (int j = 0; j < responsibleData.length(); j++) {
                        JSONObject rData = responsibleData.getJSONObject(j);
                        Batch batch = new Batch();
                        batch.setName(rData.getString("providername"));
                        batch.setCount(rData.getInt("providercode"));
                        batch.setActive(rData.getBoolean("ispercent"));
                        batch.setDescription(rData.getString("commission"));
                        batch.setEnabled(rData.getBoolean("isslab"));
                        batch.setTotal(rData.getInt("slabcount"));

                        // The slab array is read only when isslab is true, so a missing slab key
                        // does no harm otherwise.
                        if (rData.getBoolean("isslab")) {
                            JSONArray rankData = rData.getJSONArray("slab");
                            for (int k = 0; k < rankData.length(); k++) {
                                JSONObject slData = rankData.getJSONObject(k);
                                BatchItem slab = new BatchItem();
                                slab.setMin(slData.getInt("min"));
                                slab.setMax(slData.getInt("max"));
                                slab.setPercent(slData.getBoolean("ispercent"));
                                slab.setCommission(slData.getString("commission"));

                                slabs.add(slab);
                                batch.setItems(slabs);
                            }
                        }
                        commissions.add(batch);
                        commission.setItems(commissions);
                    }
                    providers.add(commission);
                }
                // Assigned only after every element has parsed, so a failed parse leaves the
                // previous AppData.commissions in place.
                AppData.commissions = providers;
                // The value is the literal string "null"; the data itself must be read from
                // AppData.commissions.
                listener.onValue("COMM", "null");
            }

        } catch (Exception e) {
            listener.onValue("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(this.lastRequestKey + " " + response));
            if (Constants.isFirstLaunch) Log.e(tag, e.toString());
        }
        if (Constants.isFirstLaunch) Log.e(tag, "Response  :: " + response);
    }

}
