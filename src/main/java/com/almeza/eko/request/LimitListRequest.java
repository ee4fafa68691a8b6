/*
 * Loads the customer's limits, publishes them to BeneficiaryStore.limits and then notifies
 * Constants.customerHandler. fetchLimits builds its parameters and URL from UserSession and posts
 * through Volley, which calls onResponse or onErrorResponse on this shared instance. No failure
 * reaches the callback: errors are only logged and recorded in Crashlytics, and the callback fires
 * only when the whole limit array parses.
 */
package com.almeza.eko.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ActionCallback;
import com.almeza.config.Constants;
import com.almeza.eko.data.BeneficiaryStore;
import com.almeza.eko.model.LimitInfo;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LimitListRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = LimitListRequest.class.getSimpleName();
    private static LimitListRequest instance;
    private static UserSession storage;
    List<LimitInfo> limits;
    ActionCallback listener;
    private String requestInfo = "blank";
    Context context;
    RequestQueue queue;

    private LimitListRequest(Context context) {
        this.context = context;
        queue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first caller's application context is kept, and storage is built once from it. Later
     * calls return that same instance.
     */
    public static LimitListRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new LimitListRequest(context);
            storage = new UserSession(context);
        }
        return instance;
    }

    public void fetchLimits() {

        // The handler is read again on each fetch, so the one registered at that moment gets the
        // reply, and a null handler is tolerated when the reply arrives.
        listener = Constants.customerHandler;

        Map<String, String> params = new HashMap<>();

        params.put(storage.getApi(), storage.getUserApiToken());
        params.put(storage.getParamCustId(), storage.getCustomerId());

        params.put(storage.getFormat(), storage.getJsonFile());

        // The URL joins domain, web-service path and endpoint with no separator, so any slashes
        // must already be in the stored parts. Each attempt may wait up to 300000 ms with Volley's
        // default retries.
        HeadersRequest request = new HeadersRequest(storage, storage.getDomain() + storage.getEkoWs() + storage.getEkoGetCustomer(), params, this, this);

        if (Constants.isFirstLaunch)
            Log.e(TAG, storage.getDomain() + storage.getEkoWs() + storage.getEkoGetCustomer() + params.toString());

        // requestInfo keeps the URL and only the parameter names, so crash reports leave out the
        // token and customer id values.
        requestInfo = storage.getDomain() + storage.getEkoWs() + storage.getEkoGetCustomer() + params.keySet().toString();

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

        // A network failure is logged and recorded but no callback runs, so on this path the
        // caller is never told that the fetch ended.
        if (Constants.isFirstLaunch) Log.e(TAG, "onErrorResponse  :: " + error.toString());

        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        String msg, statusCode, rtId, rsId;
        JSONObject jsonRootObject, jsonRoot1;
        JSONArray jsonArray;
        LimitInfo limitInfo;

        try {
            limits = new ArrayList<>();
            // Parsing happens before the checks below, so "", "null" and "[]" (none of which is a
            // JSON object) throw here and end in the catch.
            jsonRootObject = new JSONObject(response);

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                statusCode = jsonRootObject.getString("status");
                msg = jsonRootObject.getString("message");
                rtId = jsonRootObject.getString("response_type_id");
                rsId = jsonRootObject.getString("response_status_id");

                // Status "463" with type "-1" and status id "1" is accepted silently: the store
                // keeps its old limits and no callback runs.
                if (statusCode.equals("463") && rtId.equals("-1") && rsId.equals("1")) {
                    // do nothing
                } else if (statusCode.equals("0") && rtId.equals("33") && rsId.equals("0")) {

                    // data is read as text and parsed into its own object before the limit array
                    // is taken from it.
                    jsonRoot1 = new JSONObject(jsonRootObject.getString("data"));
                    jsonArray = jsonRoot1.getJSONArray("limit");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        jsonRootObject = jsonArray.getJSONObject(i);

                        limitInfo = new LimitInfo();

                        limitInfo.setRemaining(jsonRootObject.getString("remaining"));
                        limitInfo.setStatus(jsonRootObject.getString("status"));
                        limitInfo.setPriority(jsonRootObject.getString("priority"));
                        limitInfo.setName(jsonRootObject.getString("name"));
                        limitInfo.setUsed(jsonRootObject.getString("used"));
                        limitInfo.setPipe(jsonRootObject.getString("pipe"));

                        this.limits.add(limitInfo);
                    }
                    // The store is replaced and the callback told, with the fixed arguments "1"
                    // and "2", only after every entry parses; a bad entry leaves the earlier list.
                    BeneficiaryStore.limits = this.limits;
                    if (listener != null) listener.onAction(storage, null, "1", "2");
                }
            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + response));
            if (Constants.isFirstLaunch) Log.e(TAG, e.toString());
        }

        if (Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }
}
