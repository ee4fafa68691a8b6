/*
 * Fetches a JSON array of fund report entries, stores them as ReportRow objects in
 * AppData.fundList and reports FUND, ELSE or ERROR to a ValueCallback. The single shared instance
 * created by getInstance is both the success listener and the error listener, and sendRequest
 * stores the latest caller's callback on it. The rows from a reply reach AppData only after the
 * whole array parses. Failed requests are mapped by HTTP status to Constants messages, and they
 * are recorded to Crashlytics along with the URL and parameter names.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.model2.ReportRow;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

public class FundListHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = FundListHandler.class.getSimpleName();
    private static FundListHandler instance;
    /**
     * Static, created with the first getInstance call and handed to every HeadersRequest.
     */
    private static UserSession apiHelper;
    ValueCallback callback;
    Context context;
    RequestQueue requestQueue;
    List<ReportRow> fundList;
    /**
     * Set by sendRequest to the URL followed by the parameter key set (names only). It is used
     * solely to label Crashlytics reports.
     */
    private String requestDescription = "blank";

    private FundListHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call constructs, using the application context. Any Context passed later is
     * ignored.
     */
    public static FundListHandler getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new FundListHandler(context);
            apiHelper = new UserSession(context);
        }

        return instance;
    }


    /**
     * Storing the callback in a field means a second call before the first reply makes both
     * replies go to the second callback.
     */
    public void sendRequest(ValueCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        HeadersRequest request = new HeadersRequest(apiHelper, url, params, this, this);
        if (Constants.isFirstLaunch)
            Log.e(TAG, url.toString() + params.toString());
        requestDescription = url.toString() + params.keySet().toString();
        // Zero retries with a zero backoff gives exactly one attempt with a 300000 ms
        // (five-minute) timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                0, 0));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Without an HTTP response, such as a timeout, the callback gets a generic error and
            // AppData.fundList keeps its old rows.
            if ((error.networkResponse != null) && (error.networkResponse.data != null)) {
                int statusCode = 0;

                if (error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }

                // The codes 404, 500, 503 and 504 each map to their own Constants text. Any other
                // status, such as 401, maps to errorServerTitle.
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
                if (Constants.isFirstLaunch)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception ex) {
            // This is also reached when the callback throws in a branch above, and then the
            // callback runs a second time with ERROR.
            ex.printStackTrace();
            callback.onValue("ERROR", Constants.errorServerTitle);
        }

        // This runs after both the normal branches and the catch, so every error is recorded.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + error.toString()));
    }


    @Override
    public void onResponse(String response) {
        try {
            // A new list per reply keeps rows from separate replies apart.
            fundList = new ArrayList<>();
            // The check matches only these exact strings. Whitespace around "[]" is not caught
            // here, so that body parses to zero rows and still reports FUND.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray responseObject = new JSONArray(response);
                for (int i = 0; i < responseObject.length(); i++) {
                    JSONObject jsonObject = responseObject.getJSONObject(i);
                    ReportRow row = new ReportRow();
                    // Keys map to setters as paired here, for example CREDIT into code and Balance
                    // into status. Any key missing from any row throws and discards the whole
                    // reply.
                    row.setCode(jsonObject.getString("CREDIT"));
                    row.setAmount(jsonObject.getString("DEBIT"));
                    row.setDate(jsonObject.getString("UserId"));
                    row.setStatus(jsonObject.getString("Balance"));
                    row.setMode(jsonObject.getString("paymentinfo"));
                    row.setOperator(jsonObject.getString("tranid"));
                    row.setNumber(jsonObject.getString("timestamp"));
                    row.setReference(jsonObject.getString("PaymentMode"));
                    // This row reads nine keys, with paymentby going into remark, and it does not
                    // read UserName or FirstName.
                    row.setRemark(jsonObject.getString("paymentby"));
                    fundList.add(row);
                }
                // Replaced only once every row has parsed, so an exception inside the loop leaves
                // the previous AppData.fundList in place.
                AppData.fundList = fundList;
                callback.onValue("FUND", "Load");
            } else {
                // The empty list is still assigned, which clears rows left from an earlier reply.
                AppData.fundList = fundList;
                callback.onValue("ELSE", "No Record Found User!");
            }
        } catch (Exception e) {
            // Reached when the body is not a JSON array, when a key is missing, or when the
            // callback throws.
            callback.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch)
                Log.e(TAG, e.toString());
            // The crash report carries the request URL and parameter names with the exception type.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + e.getClass().getSimpleName()));
        }
        // Logged for every reply, after the callback, and only while Constants.isFirstLaunch is
        // true.
        if (Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }

}
