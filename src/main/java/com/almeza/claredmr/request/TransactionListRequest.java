/*
 * Fetches the transaction list through one shared instance and turns the JSON array reply into
 * BeneficiaryRecord objects published to SessionData.transactions. getInstance must run first to
 * build the instance and the static UserSession. sendRequest wraps itself in a RequestReply with a
 * lambda holding this send's listener and request key, and that reply serves as both the success
 * and the error listener for HeadersRequest. Every outcome reaches the listener as a (code,
 * message) pair, and errors and unexpected replies are recorded in Crashlytics.
 */
package com.almeza.claredmr.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.api.RequestReply;
import com.almeza.callback.ValueCallback;
import com.almeza.claredmr.model.BeneficiaryRecord;
import com.almeza.claredmr.session.SessionData;
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the transaction list into SessionData.transactions and signals the caller with code
 * "LIST".
 */
public class TransactionListRequest implements Response.ErrorListener, Response.Listener<String> {

    ValueCallback listener;
    Context context;
    RequestQueue requestQueue;
    private static TransactionListRequest instance;
    private static UserSession session;
    public static final String TAG = TransactionListRequest.class.getSimpleName();
    List<BeneficiaryRecord> transactions;
    private String lastRequest = "blank";


    private TransactionListRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static TransactionListRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new TransactionListRequest(context);
            session = new UserSession(context);
        }
        return instance;
    }


    public void sendRequest(ValueCallback listener, String url, Map<String, String> responseParams) {
        this.listener = listener;
        String issued = url.toString() + responseParams.keySet().toString();
        // The lambda uses the captured listener and issued values, so a later send cannot change
        // what this reply puts back.
        RequestReply reply = new RequestReply(this, () -> {
            this.listener = listener;
            lastRequest = issued;
        });
        HeadersRequest request = new HeadersRequest(session, url, responseParams, reply, reply);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, url.toString() + responseParams.toString());
        }
        // This is used only in Crashlytics reports; each reply restores the value of its own send.
        lastRequest = issued;

        // 300000 ms initial timeout with one retry.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every error gets this same message with code "ERROR", whatever its HTTP status.
        listener.onValue("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A new list per reply leaves the list published by an earlier reply untouched.
            transactions = new ArrayList<>();
            // A null reply throws here and ends in the catch as "ERROR".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    BeneficiaryRecord detail = new BeneficiaryRecord();

                    // All eight keys are required; getString throws on any missing one, so a
                    // single incomplete entry sends the reply to the catch and
                    // SessionData.transactions keeps its old value.
                    detail.setBeneficiaryId(jsonObject.getString("acname"));
                    detail.setMobileNumber(jsonObject.getString("acno"));
                    detail.setName(jsonObject.getString("ifsc"));
                    detail.setAccountNumber(jsonObject.getString("amt"));
                    detail.setBankName(jsonObject.getString("yourcost"));
                    detail.setRecipientCode(jsonObject.getString("status"));
                    detail.setIfscCode(jsonObject.getString("rrn"));
                    detail.setVerificationStatus(jsonObject.getString("timestamp"));
                    transactions.add(detail);

                }
                // Only after the whole array parsed: an array of two entries publishes a two-item
                // list, then the listener gets ("LIST", "Load").
                SessionData.transactions = transactions;
                listener.onValue("LIST", "Load");


            } else if (response.equals("[]")) {
               SessionData.transactions = transactions;
                // An empty array still publishes an empty list under code "LIST"; only the message
                // tells it apart from a loaded list.
                listener.onValue("LIST", "Server not Responding!");
            } else {

                // Reached for "null" or "": SessionData is left unchanged and the raw reply is
                // recorded.
                listener.onValue("ELSE", "Server not Responding!");
                FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            }

        } catch (Exception ex) {
            listener.onValue("ERROR", "Something wrong happening!!");
            // Only the exception class name is recorded, not the reply text.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + ex.getClass().getSimpleName()));
            if (Constants.isFirstLaunch) {
                Log.e(TAG, ex.toString());
            }
        }
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }

    }
}
