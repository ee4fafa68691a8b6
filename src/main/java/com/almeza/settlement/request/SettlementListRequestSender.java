/*
 * Posts a settlement account list request through the shared Volley queue, with headers taken from
 * a static user session. It then turns the JSON reply into SettlementAccount objects and publishes
 * them in AppData.settlementAccounts. On SUCCESS it also saves the unsettled balance in the
 * session. Results reach the caller's ValueCallback under the kinds SETTLEMENT, ELSE or ERROR. The
 * single instance keeps the listener of the latest send in a field, and every reply and error goes
 * to that listener.
 */
package com.almeza.settlement.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.settlement.model.SettlementAccount;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettlementListRequestSender implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = SettlementListRequestSender.class.getSimpleName();
    private static SettlementListRequestSender instance;
    /**
     * Built only on the first getInstance call, from the context passed to that call as is; later
     * calls reuse it whatever context they pass.
     */
    private static UserSession session;
    Context context;
    RequestQueue requestQueue;
    /**
     * Replaced by each sendRequest, so a reply is delivered to whichever listener the most recent
     * send stored.
     */
    ValueCallback listener;

    /**
     * Recreated at the start of each reply, and filled only when the status is SUCCESS and a data
     * array is present.
     */
    List<SettlementAccount> accounts;
    /**
     * URL plus param names of the latest send, attached to crash reports. It reads "blank" until
     * the first send.
     */
    private String lastRequestInfo = "blank";

    private SettlementListRequestSender(Context context) {
        this.context = context;
        this.requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    public static SettlementListRequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new SettlementListRequestSender(context);
            session = new UserSession(context);
        }
        return instance;
    }

    public void sendRequest(ValueCallback listener, String requestUrl, Map<String, String> params) {
        this.listener = listener;
        HeadersRequest jsRequestPost = new HeadersRequest(session, requestUrl, params, this, this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, requestUrl.toString() + params.toString());
        }
        // Keeps only the param names, not their values, so the crash reports below never include
        // what was sent.
        lastRequestInfo = requestUrl.toString() + params.keySet().toString();
        // 300000 ms timeout and one retry. Volley adds timeout times multiplier on each retry, so
        // with 1.0 the retry waits 600000 ms and the request can reach the server twice.
        jsRequestPost.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(jsRequestPost);

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {

            NetworkResponse networkResponse = error.networkResponse;
            // Errors with no response body, such as a timeout or no connection, get the generic
            // server error. They are also recorded below.
            if (networkResponse != null && networkResponse.data != null) {
                int errorCode = networkResponse != null ? networkResponse.statusCode : 0;
                // Maps the HTTP status to a message constant; for example, 503 gives the
                // maintenance message, while 400 or 401 fall to the generic server title.
                switch (errorCode) {

                    case 404:
                        listener.onValue("ERROR", Constants.errorNotFoundMessage);
                        break;
                    case 503:
                        listener.onValue("ERROR", Constants.maintenanceMessage);
                        break;
                    case 500:
                        listener.onValue("ERROR", Constants.errorGenericMessage);
                        break;
                    case 504:
                        listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                        break;
                    default:
                        listener.onValue("ERROR", Constants.errorServerTitle);
                }

                if (Constants.isFirstLaunch) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }

        // Runs after every error path, so each failure is recorded with the URL and param names of
        // the last send.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo + " " + error.toString()));


    }


    @Override
    public void onResponse(String response) {

        try {
            accounts = new ArrayList<>();
            // These three literal bodies skip parsing and give ELSE, and
            // AppData.settlementAccounts keeps its previous list.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onValue("ELSE", "No Record Found settlement!");
            } else {
                JSONObject jObj = new JSONObject(response);

                // A missing key reads as an empty string, so a reply without statuscode is treated
                // as not SUCCESS and is still reported below.
                String statuscode = jObj.has("statuscode") ? jObj.getString("statuscode") : "";
                String statusmsg = jObj.has("status") ? jObj.getString("status") : "";


                String unSettledAmount = jObj.has("unsettledamount") ? jObj.getString("unsettledamount") : "";
                String unSettledAmountStr = jObj.has("unsettledamountstr") ? jObj.getString("unsettledamountstr") : "";


                if (statuscode.equals("SUCCESS")) {
                    session.saveStBalance(unSettledAmount, unSettledAmountStr);

                    if (jObj.has("data")) {

                        // getString turns an array value back into text, which is parsed again, so
                        // a string holding array text is accepted too.
                        JSONArray list = new JSONArray(jObj.getString("data"));

                        for (int i = 0; i < list.length(); i++) {
                            JSONObject accountJson = list.getJSONObject(i);

                            SettlementAccount account = new SettlementAccount();

                            // All four keys are required. A missing key throws before the list is
                            // published, so the reply gives ERROR and AppData keeps its old list.
                            account.setId(accountJson.getString("id"));
                            account.setAccountNo(accountJson.getString("accountno"));
                            account.setBank(accountJson.getString("bank"));
                            account.setIfsc(accountJson.getString("ifsc"));

                            accounts.add(account);
                        }
                    }

                }

                // Also published when the status is not SUCCESS, in which case the list is empty.
                AppData.settlementAccounts = accounts;


                // Reports the server's status text under SETTLEMENT whatever the statuscode, so
                // callers cannot tell SUCCESS from other codes by the kind alone.
                listener.onValue("SETTLEMENT", statusmsg);
            }


        } catch (Exception e) {
            listener.onValue("ERROR", "Something wrong happening!!");
            // Carries the request and the kind of failure, not the reply with its account numbers.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequestInfo + " " + e.getClass().getSimpleName()));
            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
        }
        // Logged after handling, for parsed and failed replies alike.
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }


}
