/*
 * Sends the transfer history request through the shared Volley queue and turns a JSON array reply
 * into TransferStatus objects published as DataStore.transactions. getInstance builds one instance
 * per process, together with the static UserSession that goes into every HeadersRequest.
 * sendRequest stores the caller's ValueCallback and a crash-report key, then queues the request
 * with this object as both Volley listeners. onResponse or onErrorResponse later answers on that
 * callback with RGH0, RGH1 or ERROR. Because the callback field is overwritten on each send, a
 * reply reaches whichever caller sent last.
 */
package com.almeza.rbldmr.response;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.rbldmr.model.TransferStatus;
import com.almeza.rbldmr.store.DataStore;

public class BeneficiaryListHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = BeneficiaryListHandler.class.getSimpleName();

    ValueCallback listener;
    private static BeneficiaryListHandler instance;
    private static UserSession prefs;
    Context context;
    RequestQueue requestQueue;

    private List<TransferStatus> transactions;
    /**
     * Holds the request URL followed by the parameter names only, never their values, for crash
     * reports; it stays "blank" until the first send.
     */
    private String lastRequestKey = "blank";

    private BeneficiaryListHandler(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    public static BeneficiaryListHandler getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new BeneficiaryListHandler(context);
            prefs = new UserSession(context);
        }
        return instance;
    }

    public void sendRequest(ValueCallback value, String url, Map<String,
            String> parms) {
        listener = value;
        HeadersRequest request = new HeadersRequest(prefs, url, parms, this, this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, url.toString() + parms.keySet().toString());
        }
        // For example, url "U" with the keys api and format gives "U[api, format]", in the map's
        // own iteration order.
        lastRequestKey = url.toString() + parms.keySet().toString();
        // The first attempt waits 300000 ms and Volley retries once; the multiplier of 1 adds the
        // current timeout to itself, so the retry waits 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1, 1f));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // The listener gets a status message when an HTTP response with a body arrived, and
            // the generic server error otherwise, as on a timeout.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if (error.networkResponse != null && error != null && error.networkResponse.data != null) {
                    int statusCode = 0;

                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        statusCode = error.networkResponse.statusCode;
                    }
                    // Only 404, 500, 503 and 504 get their own text. A 401 or 502, for example,
                    // falls through to errorServerTitle, the same text a timeout gets.
                    if (statusCode == 404) {
                        listener.onValue("ERROR", Constants.errorNotFoundMessage);
                    } else if (statusCode == 500) {
                        listener.onValue("ERROR", Constants.errorGenericMessage);
                    } else if (statusCode == 503) {
                        listener.onValue("ERROR", Constants.maintenanceMessage);
                    } else if (statusCode == 504) {
                        listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                    } else {
                        listener.onValue("ERROR", Constants.errorServerTitle);
                    }
                    if (Constants.isFirstLaunch) {
                        Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                    }
                }
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }

        } catch (Exception e) {
            e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        // This runs after every branch, the catch included, so each Volley error is recorded with
        // the request key and the error's toString.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A fresh list is built per reply, so DataStore.transactions is replaced, never
            // changed in place. Adapters over the old list must be rebuilt.
            transactions = new ArrayList<TransferStatus>();
            // The guard compares exact strings, so a body such as "[ ]" passes it, parses to zero
            // elements and answers RGH0 with an empty list.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    TransferStatus th = new TransferStatus();
                    // getString throws when a key is absent, so one element missing any of these
                    // eleven keys sends the whole reply to the catch.
                    th.setBankAccountNumber(jsonObject.getString("BankAccountNumber"));
                    th.setBankIfscode(jsonObject.getString("BankIfscode"));
                    th.setBankName(jsonObject.getString("BankName"));
                    th.setUtr(jsonObject.getString("UTR"));
                    th.setStatus(jsonObject.getString("status"));
                    th.setAmount(jsonObject.getString("amount"));
                    th.setTimestamp(jsonObject.getString("timestamp"));
                    th.setTranid(jsonObject.getString("tranid"));
                    th.setAckNo(jsonObject.getString("AckNo"));
                    th.setTransferType(jsonObject.getString("transfertype"));
                    th.setBeneficiaryCode(jsonObject.getString("BeneficiaryCode"));
                    transactions.add(th);
                }
                // The list is published only after every element has parsed, so a failed parse
                // leaves the previous DataStore.transactions in place.
                DataStore.transactions = transactions;
                listener.onValue("RGH0", "");
            } else {
                // DataStore.transactions is not touched in this branch.
                listener.onValue("RGH1", "transaction " +
                        "record not found!");
            }

        } catch (Exception e) {
            e.printStackTrace();
            listener.onValue("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestKey + " " + e.getClass().getSimpleName()));
            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
        }
        // This runs after the callback, so replies that failed to parse are logged too.
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }

    }
}
