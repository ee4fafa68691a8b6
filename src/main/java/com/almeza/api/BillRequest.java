/*
 * Sends a form request through the Volley queue from RequestManager and turns a JSON object reply
 * into BillDetails records in AppData.bills plus name/value pairs in AppData.billExtras. request
 * clears AppData.bills, stores the caller's ValueCallback and queues a HeadersRequest with this
 * object as both listeners; Volley then calls onResponse or onErrorResponse. A parsed reply is
 * reported as ("BILL", status), where status is the reply's "success" value, and failures as
 * ("ERROR", message). The listener and lastRequest fields are shared, so callbacks use whatever
 * the latest request stored.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.model2.BillDetails;
import com.almeza.model2.StringPair;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.almeza.config.Constants.errorGatewayTimeoutMessage;
import static com.almeza.config.Constants.errorGenericMessage;
import static com.almeza.config.Constants.errorNotFoundMessage;
import static com.almeza.config.Constants.errorServerTitle;
import static com.almeza.config.Constants.isFirstLaunch;
import static com.almeza.config.Constants.maintenanceMessage;

public class BillRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = BillRequest.class
            .getSimpleName();
    private static BillRequest instance;
    private static UserSession sessionCache;
    Context context;
    RequestQueue requestQueue;
    ValueCallback listener;
    List<BillDetails> bills;
    /**
     * One flat list for the whole reply, not one per bill.
     */
    List<StringPair> billExtras;
    /**
     * The URL plus parameter names, with no values, used in Crashlytics reports.
     */
    private String lastRequest = "blank";

    private BillRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Keeps the application Context of the first call for the life of the process and ignores
     * later ones. sessionCache is also built only once.
     */
    public static BillRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new BillRequest(context);
            sessionCache = new UserSession(context);
        }
        return instance;
    }

    public void request(ValueCallback listener, String url, Map<String, String> params) {
        // Only a completed parse assigns AppData.bills again, so it stays null while the request
        // is in flight and after an error, an empty body or a parse failure.
        AppData.bills = null;
        // Overwrites the listener for both callbacks, including any reply to an earlier request
        // still in flight.
        this.listener = listener;
        HeadersRequest headersRequest = new HeadersRequest(sessionCache, url, params, this, this);
        if (isFirstLaunch) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.keySet().toString();
        // 300000 ms timeout and one retry; with multiplier 1.0 a retried attempt gets 300000 +
        // 300000 × 1.0 = 600000 ms.
        headersRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0f));

        requestQueue.add(headersRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            int status_code = 0;
            // The status code picks the message when the server sent a body. Timeouts and connection
            // failures report the generic server error.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if (error.networkResponse != null) {
                    status_code = error.networkResponse.statusCode;
                }
                // e.g. a 403 with a body matches none of these and sends errorServerTitle.
                if (status_code == 404) {
                    listener.onValue("ERROR", errorNotFoundMessage);
                } else if (status_code == 500) {
                    listener.onValue("ERROR", errorGenericMessage);
                } else if (status_code == 503) {
                    listener.onValue("ERROR", maintenanceMessage);
                } else if (status_code == 504) {
                    listener.onValue("ERROR", errorGatewayTimeoutMessage);
                } else {
                    listener.onValue("ERROR", errorServerTitle);
                }
                if (isFirstLaunch) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onValue("ERROR", errorServerTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Also reached when the listener itself throws inside the block above.
            listener.onValue("ERROR", errorServerTitle);
        }
        // Runs for every error, after the listener has been told.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Both lists are rebuilt on every reply and reach AppData only in the assignments
            // after parsing.
            bills = new ArrayList<>();
            billExtras = new ArrayList<>();
            // Same "BILL" tag as a parsed reply, with the literal text "null" as message;
            // AppData.bills stays null and AppData.billExtras keeps its old list.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onValue("BILL", "null");
            } else {
                // A body that is not a JSON object, or has no "success" key, throws and ends in
                // "ERROR".
                JSONObject jobject = new JSONObject(response);
                // Android's getString turns a JSON boolean into its text, so both true and "true"
                // match below.
                String status = jobject.getString("success");
                if (status.equals("true")) {
                    JSONArray jarray = jobject.getJSONArray("data");
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject object = jarray.getJSONObject(i);

                        BillDetails statementDetails = new BillDetails();
                        // All ten keys are required; one missing key throws, drops every record
                        // parsed so far and leaves AppData as it was.
                        statementDetails.setDueDate(object.getString("dueDate"));
                        statementDetails.setBillAmount(object.getString("billAmount"));
                        statementDetails.setStatusMessage(object.getString("statusMessage"));
                        statementDetails.setAcceptPayment(object.getString("acceptPayment"));
                        statementDetails.setAcceptPartPay(object.getString("acceptPartPay"));
                        statementDetails.setMaxBillAmount(object.getString("maxBillAmount"));
                        statementDetails.setCustomerName(object.getString("customername"));
                        statementDetails.setBillNumber(object.getString("billnumber"));
                        statementDetails.setBillDate(object.getString("billdate"));
                        statementDetails.setBillPeriod(object.getString("billperiod"));

                        // AddInfo is required in this branch. Pairs from every bill are appended
                        // to one list, e.g. two bills with 2 and 3 entries give 5 pairs with no
                        // link back to their bill.
                        JSONArray jary = object.getJSONArray("AddInfo");
                        if (jary.length() > 0) {
                            for (int j = 0; j < jary.length(); j++) {
                                JSONObject object1 = jary.getJSONObject(j);
                                StringPair statement = new StringPair();
                                statement.setName(object1.getString("name"));
                                statement.setValue(object1.getString("value"));
                                billExtras.add(statement);
                            }
                        }
                        bills.add(statementDetails);
                    }
                } else if (status.equals("false")) {
                    // Reads the same ten keys but not AddInfo, so billExtras ends empty.
                    JSONArray jarray = jobject.getJSONArray("data");
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject object = jarray.getJSONObject(i);

                        BillDetails statementDetails = new BillDetails();
                        statementDetails.setDueDate(object.getString("dueDate"));
                        statementDetails.setBillAmount(object.getString("billAmount"));
                        statementDetails.setStatusMessage(object.getString("statusMessage"));
                        statementDetails.setAcceptPayment(object.getString("acceptPayment"));
                        statementDetails.setAcceptPartPay(object.getString("acceptPartPay"));
                        statementDetails.setMaxBillAmount(object.getString("maxBillAmount"));
                        statementDetails.setCustomerName(object.getString("customername"));
                        statementDetails.setBillNumber(object.getString("billnumber"));
                        statementDetails.setBillDate(object.getString("billdate"));
                        statementDetails.setBillPeriod(object.getString("billperiod"));
                        bills.add(statementDetails);
                    }
                }
                // Reached for any status; one other than "true" or "false", e.g. "pending", skips
                // both loops, stores two empty lists and is reported as ("BILL", "pending").
                AppData.bills = bills;
                AppData.billExtras = billExtras;
                listener.onValue("BILL", status);
            }
        } catch (Exception e) {
            listener.onValue("ERROR", "Something wrong happening!!");
            if (isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
            // Unlike the error path, records the whole response body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        // Logged after the callback for every outcome.
        if (isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
