/*
 * Fetches a JSON array of transaction rows through the shared Volley queue and copies each row
 * into a ProviderInfo. It then publishes the list in BeneficiaryStore.transactions and signals the
 * ValueCallback with TD. getInstance builds one handler and one UserSession for the process.
 * request stores the callback and a crash-report tag, then queues a HeadersRequest answered by
 * onResponse or onErrorResponse. The success callback carries no rows, so the caller reads them
 * from BeneficiaryStore once TD arrives.
 */
package com.almeza.eko.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.eko.data.BeneficiaryStore;
import com.almeza.eko.model.ProviderInfo;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionListHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = TransactionListHandler.class.getSimpleName();
    private static TransactionListHandler instance;
    private static UserSession accountStore;
    /**
     * Replaced on each request, so a reply to an earlier load still pending goes to the newest
     * callback.
     */
    ValueCallback callback;
    RequestQueue requestQueue;
    Context context;
    private String lastRequest = "blank";
    /**
     * Replaced by a fresh list at the start of each reply and then handed to BeneficiaryStore, so
     * the store never shares a list with an earlier reply.
     */
    List<ProviderInfo> transactions;
    private TransactionListHandler(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call's application Context is kept, and accountStore is built once with it.
     */
    public static TransactionListHandler getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new TransactionListHandler(context);
            accountStore = new UserSession(context);
        }
        return instance;
    }

    public void request(ValueCallback callback, String sentRequest, Map<String, String> params) {
        this.callback = callback;

        HeadersRequest stringRequest = new HeadersRequest(accountStore, sentRequest, params, this, this);
        if (Constants.isFirstLaunch)
            Log.e(TAG, sentRequest.toString() + params.toString());
        lastRequest = sentRequest.toString() + params.keySet().toString();
        // A 300000 ms first attempt and one retry, which Volley gives 600000 ms because the 1.0
        // multiplier adds the full timeout again.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000,
                1,
                1.0F));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // BeneficiaryStore.transactions is left as it was, so rows from the last successful load
        // remain.
        this.callback.onValue("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (Constants.isFirstLaunch)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }



    @Override
    public void onResponse(String response) {
        try {
            transactions = new ArrayList<>();

            // Checked before parsing, so an empty body or "[]" yields "ELSE" with the stored list
            // emptied, and no earlier rows stay on screen. Unlike the other handlers, this case is
            // not sent to Crashlytics.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                BeneficiaryStore.transactions = transactions;
                this.callback.onValue("ELSE", "Server not Responding!");
            } else {

                // The body must be a top-level array; an object such as {"status":"1"} throws here
                // and gives ERROR. A body of "[ ]" with a space passes the earlier check and gives
                // TD with no rows.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Every row needs all eight keys; one missing key aborts the load, and the
                    // store keeps its old list.
                    JSONObject object = jsonArray.getJSONObject(i);
                    ProviderInfo info = new ProviderInfo();
                    // Setter names don't follow the keys: amount goes into setType, timestamp into
                    // setAmount and t_id into setCurrency. Readers of the list must use this
                    // mapping.
                    info.setProviderId(object.getString("acno"));
                    info.setProviderName(object.getString("ifsc"));
                    info.setProviderCode(object.getString("bank"));
                    info.setDescription(object.getString("optxn"));
                    info.setStatus(object.getString("status"));
                    info.setType(object.getString("amount"));
                    info.setAmount(object.getString("timestamp"));
                    info.setCurrency(object.getString("t_id"));
                    transactions.add(info);
                }

                // Set before the callback, so a listener that reads the store on TD already sees
                // the new rows.
                BeneficiaryStore.transactions = transactions;
                this.callback.onValue("TD", "Load");
            }
        } catch (Exception e) {
            this.callback.onValue("ERROR", "Something wrong happening!!");
            // Only the exception class name is sent here, not the response body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+e.getClass().getSimpleName()));
            if (Constants.isFirstLaunch) Log.e(TAG, e.toString());
        }

        if (Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }
}
