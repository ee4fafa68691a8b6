/*
 * Fetches a JSON array of ledger entries, stores them as LedgerRow objects in
 * AppData.fundLedgerList and reports FUND, ELSE or ERROR to the caller's ValueCallback.
 * getInstance builds one shared instance that is both Volley listeners for every request, so the
 * callback stored by the latest sendRequest hears each reply. A reply replaces the shared list
 * only after all of its rows parse. HTTP errors are mapped from status codes to Constants
 * messages, and every failure is recorded to Crashlytics with the URL and parameter names.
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
import com.almeza.model2.LedgerRow;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

public class FundLedgerHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = FundLedgerHandler.class.getSimpleName();
    private static FundLedgerHandler instance;
    /**
     * Created once, on the first getInstance call, and passed to each HeadersRequest.
     */
    private static UserSession apiHelper;
    ValueCallback callback;
    Context context;
    RequestQueue requestQueue;
    List<LedgerRow> fundList;
    /**
     * Holds the URL plus the parameter key set, without the values, from the latest sendRequest.
     * It reads "blank" before any request.
     */
    private String requestDescription = "blank";

    private FundLedgerHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first caller's Context is swapped for the application context before construction. Later
     * calls return the same instance and ignore their argument.
     */
    public static FundLedgerHandler getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new FundLedgerHandler(context);
            apiHelper = new UserSession(context);
        }

        return instance;
    }


    /**
     * The callback field is overwritten on each call, so a reply is delivered to whichever
     * callback was stored last.
     */
    public void sendRequest(ValueCallback callback, String url, Map<String, String> params) {
        this.callback = callback;
        HeadersRequest request = new HeadersRequest(apiHelper, url, params, this, this);
        if (Constants.isFirstLaunch)
            Log.e(TAG, url.toString() + params.toString());
        requestDescription = url.toString() + params.keySet().toString();
        // With zero retries and a zero multiplier, Volley makes a single attempt and gives up
        // after 300000 ms (five minutes).
        request.setRetryPolicy(new DefaultRetryPolicy(300000,
                0, 0));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors without an HTTP response report a generic ERROR to the callback and are also
            // sent to Crashlytics below.
            if ((error.networkResponse != null) && (error.networkResponse.data != null)) {
                int statusCode = 0;

                if (error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }

                // Only 404, 500, 503 and 504 have dedicated messages. Every other status reports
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
            // If the callback itself throws above, it is called again here with ERROR.
            ex.printStackTrace();
            callback.onValue("ERROR", Constants.errorServerTitle);
        }

        // This is recorded whichever branch ran, so every Volley error for this class reaches
        // Crashlytics.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + error.toString()));
    }


    @Override
    public void onResponse(String response) {
        try {
            // Each reply starts from an empty list, so earlier rows cannot leak into it.
            fundList = new ArrayList<>();
            // Only the exact texts "null", "" and "[]" take the empty path. A body such as " []"
            // parses to zero rows and still reports FUND.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray responseObject = new JSONArray(response);
                for (int i = 0; i < responseObject.length(); i++) {
                    JSONObject jsonObject = responseObject.getJSONObject(i);
                    LedgerRow row = new LedgerRow();
                    // Keys feed setters exactly as paired here: CREDIT into code, DEBIT into
                    // amount, UserId into date, and so on. Screens reading LedgerRow get those
                    // server fields under these names. A missing key throws and abandons the whole
                    // reply.
                    row.setCode(jsonObject.getString("CREDIT"));
                    row.setAmount(jsonObject.getString("DEBIT"));
                    row.setDate(jsonObject.getString("UserId"));
                    row.setStatus(jsonObject.getString("Balance"));
                    row.setMode(jsonObject.getString("paymentinfo"));
                    row.setOperator(jsonObject.getString("tranid"));
                    row.setNumber(jsonObject.getString("timestamp"));
                    row.setReference(jsonObject.getString("PaymentMode"));
                    row.setRemark(jsonObject.getString("UserName"));
                    row.setNote(jsonObject.getString("FirstName"));
                    fundList.add(row);
                }
                // The list is assigned only after every row parsed, so a failure partway through
                // keeps the previous AppData.fundLedgerList.
                AppData.fundLedgerList = fundList;
                // FUND means AppData.fundLedgerList was just replaced. The list can still be
                // empty, for example for a " []" body.
                callback.onValue("FUND", "Load");
            } else {
                AppData.fundLedgerList = fundList;
                // The empty list is still stored, so stale rows from an earlier reply are cleared
                // before ELSE is reported.
                callback.onValue("ELSE", "No Record Found User!");
            }
        } catch (Exception e) {
            // A body that is not a JSON array, or a row missing a key, ends here with the shared
            // list unchanged.
            callback.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch)
                Log.e(TAG, e.toString());
            // The request URL and parameter names are logged along with the exception type.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestDescription + " " + e.getClass().getSimpleName()));
        }
        // The raw body is logged for every reply, after the callback has already run.
        if (Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }

}
