/*
 * Fetches the bank list through Volley and stores it in BeneficiaryStore for the rest of the app.
 * A caller takes the shared instance from getInstance and calls send with a callback, URL and
 * parameters; Volley later calls onResponse or onErrorResponse on this same object. A full parse
 * replaces BeneficiaryStore.banks with a new list, while the callback hears only of errors. The
 * callback and requestInfo are instance fields, so each send overwrites what the previous one
 * stored.
 */
package com.almeza.eko.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.eko.data.BeneficiaryStore;
import com.almeza.eko.model.BankInfo;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankListRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = BankListRequest.class.getSimpleName();
    private static BankListRequest instance;
    private static UserSession storage;
    List<BankInfo> banks;
    ValueCallback listener;
    private String requestInfo = "blank";
    Context context;
    RequestQueue queue;

    private BankListRequest(Context context) {
        this.context = context;
        queue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first caller's application context is kept, and storage is built once from it. Later
     * calls return that same instance.
     */
    public static BankListRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new BankListRequest(context);
            storage = new UserSession(context);
        }
        return instance;
    }

    /**
     * Posts one request with a 300000 ms (five minute) timeout per attempt and Volley's default
     * retry count and backoff, so a slow server can delay onErrorResponse for several minutes.
     */
    public void send(ValueCallback listener, String url, Map<String, String> params) {

        this.listener = listener;

        HeadersRequest request = new HeadersRequest(storage, url, params, this, this);

        if (Constants.isFirstLaunch) Log.e(TAG, url.toString() + params.toString());

        // Only the parameter names are kept, not their values, so crash reports carry the URL
        // followed by the key set.
        requestInfo = url.toString() + params.keySet().toString();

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

        // Every Volley failure, timeouts included, reports the fixed pair "ERROR" and a connection
        // message, whatever the real cause.
        listener.onValue("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (Constants.isFirstLaunch) Log.e(TAG, "onErrorResponse  :: " + error.toString());

        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        JSONObject jsonRootObject;
        JSONArray jsonArray;

        try {
            // A fresh list is made for each reply; for "null", "" or "[]" the body is skipped and
            // BeneficiaryStore.banks keeps its previous value.
            banks = new ArrayList<>();

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonRootObject = jsonArray.getJSONObject(i);
                    BankInfo bankInfo = new BankInfo();
                    bankInfo.setRecordId(jsonRootObject.getString("id"));
                    bankInfo.setBankName(jsonRootObject.getString("bankname"));
                    bankInfo.setIfsc(jsonRootObject.getString("ifsc"));
                    bankInfo.setBankCode(jsonRootObject.getString("bank_code"));
                    bankInfo.setBankId(jsonRootObject.getString("bank_id"));
                    this.banks.add(bankInfo);
                }
                // The store is replaced only after every entry parses; a missing key makes
                // getString throw, which leaves the old list in place.
                BeneficiaryStore.banks = this.banks;
            }

        } catch (Exception e) {
            // Any parse failure reaches the callback as "ERROR", and the raw response body goes
            // into the crash report.
            listener.onValue("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + response));
            if (Constants.isFirstLaunch) Log.e(TAG, e.toString());
        }

        if (Constants.isFirstLaunch) Log.e(TAG, "Response  :: " + response);
    }
}
