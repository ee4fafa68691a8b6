/*
 * Fetches account ledger rows over Volley and publishes them for other code through AppData. A
 * caller gets the shared instance and calls send, which stores the callback and request text and
 * queues a HeadersRequest that this instance answers. onResponse expects an object wrapping
 * statuscode, status and a data array, and copies each row into a ReportParams. onErrorResponse
 * maps HTTP failures to ERROR messages and records every failure in Crashlytics. A later send
 * replaces the callback and request text used by any earlier pending request.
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
import com.almeza.model2.ReportParams;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

/**
 * Singleton that loads ledger rows into AppData.statementList and signals with a code: PAYMENT
 * when rows exist, ELSE when there are none, otherwise the server's code.
 */
public class TransactionListRequest implements Response.Listener<String>, Response.ErrorListener{

    public static final String TAG = TransactionListRequest.class.getSimpleName();
    private static TransactionListRequest instance;
    List<ReportParams> transactions;
    Context context;
    ValueCallback listener;
    RequestQueue requestQueue;
    /**
     * Set by send to the URL plus the parameter names only, not their values; for url u and params
     * {from=1} it becomes u[from].
     */
    private String lastRequest = "blank";
    private static UserSession sessionStore;

    private TransactionListRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context)
                .getRequestQueue();
    }

    /**
     * The first call creates the singleton and a static UserSession from the application Context;
     * later Contexts are ignored.
     */
    public static TransactionListRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new TransactionListRequest(context);
            sessionStore = new UserSession(context);
        }
        return instance;
    }

    public void send(ValueCallback listener, String url, Map<String, String> params) {
        this.listener = listener;
        HeadersRequest request = new HeadersRequest(sessionStore, url, params, this, this);
        if(Constants.isFirstLaunch)
            Log.e(TAG, url.toString() + params.toString());
        lastRequest = url.toString() + params.keySet().toString();
        // At most two attempts, 300000 ms and then 600000 ms, because DefaultRetryPolicy adds the
        // timeout times the 1.0 multiplier on each retry.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            // A status-specific message is chosen only when networkResponse and its data are both present. 404, 500, 503 and
            // 504 each get their own text; any other value, or no response at all, falls back to errorServerTitle.
            NetworkResponse response_status = error.networkResponse;
            if (response_status != null && response_status.data != null) {
                int statusCode = 0;
                if (response_status != null) {
                    statusCode = response_status.statusCode;
                }
                if(statusCode == 404){
                    listener.onValue("ERROR", Constants.errorNotFoundMessage);
                }else if(statusCode == 500){
                    listener.onValue("ERROR", Constants.errorGenericMessage);
                }else if(statusCode == 503){
                    listener.onValue("ERROR", Constants.maintenanceMessage);
                }else if(statusCode == 504){
                    listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                }else{
                    listener.onValue("ERROR", Constants.errorServerTitle);
                }
                if(Constants.isFirstLaunch)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            }else{
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        // Reached on every path after the callback has been told, so each failure is recorded once
        // with the request text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            transactions = new ArrayList<>();
            // Besides the three texts the other lists check, {} also counts as empty here; a null
            // response throws and is caught.
            if (!response.equals("null") && !response.equals("") && !response.equals("{}") && !response.equals("[]")) {
                JSONObject json = new JSONObject(response);

                // statuscode and status default to the empty string, so a reply lacking both
                // reaches the last else and reports ("", "").
                String statuscode = json.has("statuscode")?json.getString("statuscode"):"";
                String status = json.has("status")?json.getString("status"):"";
                if(statuscode.equals("SUCCESS")){
                    // data is read as text and parsed again as an array; when it is absent, the
                    // empty array text gives zero rows and the ELSE No record found result.
                    String data = json.has("data")?json.getString("data"):"[]";
                    JSONArray ja = new JSONArray(data);
                    for(int i=0; i<ja.length(); i++){
                        JSONObject obj = ja.getJSONObject(i);
                        ReportParams params = new ReportParams();
                        // All six keys must exist in every row or getString throws, so the whole
                        // load fails with ERROR and no rows are kept; the fields go into the
                        // setters as given, id into setTitle, credit into setFromDate and debit
                        // into setToDate.
                        params.setTitle(obj.getString("id"));
                        params.setFromDate(obj.getString("credit"));
                        params.setToDate(obj.getString("debit"));
                        params.setOperator(obj.getString("balance"));
                        params.setStatus(obj.getString("summary"));
                        params.setMode(obj.getString("timestamp"));

                        transactions.add(params);
                    }
                    if(transactions.size() > 0){
                        AppData.statementList = transactions;
                        listener.onValue("PAYMENT", "Load");
                    }else {
                        AppData.statementList = transactions;
                        listener.onValue("ELSE", "No record found!");
                    }
                }else {
                    // A reply that is not SUCCESS also sets AppData.statementList to the empty
                    // list before passing the server's code and text through; FAILED with status
                    // Denied gives (FAILED, Denied).
                    AppData.statementList = transactions;
                    listener.onValue(statuscode, status);
                }
            } else {
                AppData.statementList = transactions;
                listener.onValue( "ELSE", "Account fills not found!");
            }
        } catch (Exception ex) {
            // On a parse failure AppData.statementList keeps its previous list.
            listener.onValue("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + ex.getClass().getSimpleName()));
            if(Constants.isFirstLaunch)
                Log.e(TAG, ex.toString());
        }
        if(Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }
}
