/*
 * fetchPayments stores the callback in a single field, builds a HeadersRequest from the static
 * UserSession, and adds it to RequestManager's shared queue. Volley then calls onResponse or
 * onErrorResponse on this one instance. The reply is read as a bare JSON array of payment rows,
 * filtered to a single payment mode, and copied into ReportRow objects. Status codes in error
 * replies are turned into Constants messages. Every error and parse failure is reported to
 * Crashlytics with the url and the parameter names.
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
import com.android.volley.NetworkResponse;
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

/**
 * loads the payment report into AppData.fundList and answers the callback with "FUND", "ELSE" or
 * "ERROR"
 */
public class PaymentListLoader implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = PaymentListLoader.class.getSimpleName();
    private static PaymentListLoader instance;
    Context context;
    RequestQueue queue;
    /**
     * Rebuilt on each reply before being published as AppData.fundList.
     */
    List<ReportRow> payments;
    private static UserSession session;
    ValueCallback listener;
    private String lastRequest = "blank";


    private PaymentListLoader(Context context2) {
            this.context = context2;
            this.queue = RequestManager.getInstance(context2).getRequestQueue();
    }

    /**
     * The first caller's context is reduced to its application context, and it builds the instance
     * and the static session. Later calls return that same instance whatever they pass.
     */
    public static PaymentListLoader getInstance(Context context2) {
        if (instance == null) {
            context2 = context2.getApplicationContext();
            instance = new PaymentListLoader(context2);
            session = new UserSession(context2);
        }
        return instance;
    }


    /**
     * A second call made before the first reply arrives replaces listener, so both replies go to
     * the newer callback.
     */
    public void fetchPayments(ValueCallback listener2, String url, Map<String, String> params) {
        listener = listener2;
        HeadersRequest request = new HeadersRequest(session, url, params, this, this);
        if (Constants.isFirstLaunch)
            Log.e(TAG, url.toString() + params.toString());
        lastRequest = url.toString() + params.keySet().toString();
        // Zero retries and a zero backoff multiplier give a single attempt that fails after 300000
        // ms (five minutes), so Volley never requests a slow payment report twice.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0));
        this.queue.add(request);
    }

    /**
     * 404, 500, 503 and 504 map to their own Constants messages, while any other status and any
     * failure without a body map to errorServerTitle.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // with no response or no body, as on a timeout, the listener gets the generic server
            // error
            if (!(networkResponse == null || networkResponse.data == null)) {
                if ((networkResponse != null ? networkResponse.statusCode : 0) == 404) {
                    listener.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if ((networkResponse != null ? networkResponse.statusCode : 0) == 500) {
                    listener.onValue("ERROR", Constants.errorGenericMessage);
                } else if ((networkResponse != null ? networkResponse.statusCode : 0) == 503) {
                    listener.onValue("ERROR", Constants.maintenanceMessage);
                } else if ((networkResponse != null ? networkResponse.statusCode : 0) == 504) {
                    listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                } else {
                    listener.onValue("ERROR", Constants.errorServerTitle);
                }
                if (Constants.isFirstLaunch)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // An exception thrown by the listener itself also ends here and triggers a second
            // "ERROR" call.
            listener.onValue("ERROR", Constants.errorServerTitle);
        }

        // runs for every error
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    /**
     * "{}" is not treated as empty here: new JSONArray("{}") throws, and the listener gets
     * "ERROR".
     */
    @Override
    public void onResponse(String response) {
        try {
            payments = new ArrayList<>();
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                // The empty list is published, so screens stop showing rows from an earlier load.
                AppData.fundList = payments;
                listener.onValue("ELSE", "No Record Found User!");
            } else {
                 // every field is read with getString, so one row missing a key sends the whole
                 // reply to the catch and leaves AppData.fundList as it was
                 JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    ReportRow row = new ReportRow();
                    // only AEPS payments are listed
                    if (jsonObject.getString("PaymentMode").equals("AEPS")) {
                        // JSON keys go to ReportRow setters under other names, for example CREDIT
                        // to setCode, DEBIT to setAmount and Balance to setStatus. Code that reads
                        // fundList must use the same pairing.
                        row.setCode(jsonObject.getString("CREDIT"));
                        row.setAmount(jsonObject.getString("DEBIT"));
                        row.setDate(jsonObject.getString("UserId"));
                        row.setStatus(jsonObject.getString("Balance"));
                        row.setMode(jsonObject.getString("paymentinfo"));
                        row.setOperator(jsonObject.getString("tranid"));
                        row.setNumber(jsonObject.getString("timestamp"));
                        row.setReference(jsonObject.getString("PaymentMode"));
                        row.setRemark(jsonObject.getString("paymentby"));
                        payments.add(row);
                    }
                }
                // "FUND" is sent even when no row was AEPS. For a reply of three rows with one
                // AEPS row, fundList holds one ReportRow.
                AppData.fundList = payments;
                listener.onValue("FUND", "Load");
            }
        } catch (Exception ex) {
            listener.onValue("ERROR", "Something wrong happening!!");
            if (Constants.isFirstLaunch)
                Log.e(TAG, ex.toString());
            // Only the exception class name is reported, not the response body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + ex.getClass().getSimpleName()));
        }

        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
