/*
 * Fetches a JSON array of fund statement entries, stores them as StatementRow objects in
 * AppData.fundStatementList and reports FUND, ELSE or ERROR to a ValueCallback. One shared
 * instance from getInstance serves as both Volley listeners, and sendRequest overwrites its
 * callback field, so replies go to the most recent caller. AppData is touched only after a whole
 * array parses, or when the reply is one of the recognised empty bodies. HTTP failures map to
 * Constants messages by status code, and all failures go to Crashlytics labelled with the URL and
 * parameter names.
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
import com.almeza.model2.StatementRow;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

public class FundStatementHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = FundStatementHandler.class.getSimpleName();
    private static FundStatementHandler instance;
    /**
     * Static and created only on the first getInstance call. Each HeadersRequest gets it.
     */
    private static UserSession apiHelper;
    ValueCallback callback;
    Context context;
    RequestQueue requestQueue;
    List<StatementRow> fundList;
    /**
     * Holds the URL followed by the parameter names (not their values) of the last request, for
     * Crashlytics. It reads "blank" before the first one.
     */
    private String requestDescription = "blank";

    private FundStatementHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The application context is taken before constructing, so the singleton never keeps the
     * caller's Activity. Later arguments are ignored.
     */
    public static FundStatementHandler getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new FundStatementHandler(context);
            apiHelper = new UserSession(context);
        }

        return instance;
    }


    /**
     * Any earlier callback is replaced, so overlapping requests all report to the callback passed
     * last.
     */
    public void sendRequest(ValueCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        HeadersRequest request = new HeadersRequest(apiHelper, url, params, this, this);
        if (Constants.isFirstLaunch)
            Log.e(TAG, url.toString() + params.toString());
        requestDescription = url.toString() + params.keySet().toString();
        // No retries and zero backoff give a single attempt that times out after 300000 ms, which
        // is five minutes.
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                0, 0));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // A timeout or a missing connection has no networkResponse, so the caller gets the
            // generic server error from the else branch.
            if ((error.networkResponse != null) && (error.networkResponse.data != null)) {
                int statusCode = 0;

                if (error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }

                // 404, 500, 503 and 504 have their own Constants messages. All other statuses get
                // errorServerTitle.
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
            // If the callback throws during the branches above, it is invoked once more here with
            // ERROR.
            ex.printStackTrace();
            callback.onValue("ERROR", Constants.errorServerTitle);
        }

        // Recorded after every path through the try, so each error reaches Crashlytics.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + error.toString()));
    }


    @Override
    public void onResponse(String response) {
        try {
            // Each reply builds a fresh list, so nothing from a previous reply carries over.
            fundList = new ArrayList<>();
            // Only exact matches count as empty. " []" with surrounding whitespace is parsed as a
            // zero-length array and reports FUND with no rows.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray responseObject = new JSONArray(response);
                for (int i = 0; i < responseObject.length(); i++) {
                    JSONObject jsonObject = responseObject.getJSONObject(i);
                    StatementRow row = new StatementRow();
                    // Each key feeds the setter on its line, for example CREDIT into updatedOn,
                    // Balance into pincode and timestamp into code. Code that reads StatementRow
                    // must use that pairing. A missing key among the eleven throws and abandons
                    // the reply.
                    row.setUpdatedOn(jsonObject.getString("CREDIT"));
                    row.setCreatedOn(jsonObject.getString("DEBIT"));
                    row.setRemark(jsonObject.getString("UserId"));
                    row.setPincode(jsonObject.getString("Balance"));
                    row.setState(jsonObject.getString("paymentinfo"));
                    row.setCity(jsonObject.getString("tranid"));
                    row.setAddress(jsonObject.getString("PaymentMode"));
                    row.setEmail(jsonObject.getString("UserName"));
                    row.setMobile(jsonObject.getString("FirstName"));
                    row.setName(jsonObject.getString("paymentby"));
                    row.setCode(jsonObject.getString("timestamp"));
                    fundList.add(row);
                }
                // This assignment comes after the loop, so a failure on any row keeps the previous
                // AppData.fundStatementList.
                AppData.fundStatementList = fundList;
                callback.onValue("FUND", "Load");
            } else {
                // The empty list is stored before ELSE is reported, so old rows do not linger.
                AppData.fundStatementList = fundList;
                callback.onValue("ELSE", "No Record Found User!");
            }
        } catch (Exception e) {
            // Reached when the body is not a JSON array, when a key is absent, or when the
            // callback throws. The shared list is left as it was.
            callback.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch)
                Log.e(TAG, e.toString());
            // The crash report holds the request URL, the parameter names and the exception type.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + e.getClass().getSimpleName()));
        }
        // Logs the raw body for every reply when Constants.isFirstLaunch is set, after the
        // callback has run.
        if (Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }

}
