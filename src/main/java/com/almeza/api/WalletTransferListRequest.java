/*
 * Fetches a list of transfers, each carrying sender and receiver user names, over Volley and
 * publishes it in AppData.walletTransferList. The ValueCallback then gets W2W after a load, ELSE
 * for an empty body, or ERROR on failure. send stores the callback and request text and queues a
 * HeadersRequest that this instance answers. onResponse expects a bare JSON array and copies each
 * element into a PaymentRecord. A later send replaces the shared callback before an earlier
 * request answers.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.model2.PaymentRecord;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

public class WalletTransferListRequest implements com.android.volley.Response.Listener<String>, com.android.volley.Response.ErrorListener{

    public static final String TAG = WalletTransferListRequest.class.getSimpleName();
    private static WalletTransferListRequest instance;
    /**
     * Rebuilt on every response and handed to AppData only once the whole array has parsed, so a
     * failing row leaves AppData's previous list in place.
     */
    List<PaymentRecord> walletTransfers;
    Context context;
    ValueCallback listener;
    com.android.volley.RequestQueue requestQueue;
    private String lastRequest = "blank";
    private static UserSession sessionStore;

    private WalletTransferListRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context)
                .getRequestQueue();
    }

    /**
     * Creates the singleton and the static UserSession once, from the application Context; later
     * calls return it unchanged.
     */
    public static WalletTransferListRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new WalletTransferListRequest(context);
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
        // Up to two attempts, and the retry gets the timeout doubled to 600000 ms by the 1.0
        // multiplier.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        try{
            com.android.volley.NetworkResponse response_status = error.networkResponse;
            // A status-specific message is chosen only when networkResponse and its data are both present. 404, 500, 503 and
            // 504 get their own text; any other value, or no response at all, falls back to errorServerTitle.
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
            } else {
                listener.onValue("ERROR", Constants.errorServerTitle);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }
        // Recorded on every path after the callback, with the request text and the Volley error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            walletTransfers = new ArrayList<>();
            // Only these exact texts count as empty; an object body such as {} makes JSONArray
            // throw and ends in ERROR, and an array written with spaces, such as [ ], parses to
            // zero rows yet still reports W2W.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray ja = new JSONArray(response);

                for (int i = 0; i < ja.length(); i++) {
                    JSONObject obj = ja.getJSONObject(i);
                    PaymentRecord record = new PaymentRecord();
                    // Each element needs all six keys, or getString throws and the load ends in
                    // ERROR; the fields go into the setters as given, summary into setPaymentId,
                    // amt into setCustomerId and senderusername into setMode.
                    record.setPaymentId(obj.getString("summary"));
                    record.setCustomerId(obj.getString("amt"));
                    record.setAmount(obj.getString("paymentinfo"));
                    record.setMode(obj.getString("senderusername"));
                    record.setDate(obj.getString("receiverusername"));
                    record.setRemarks(obj.getString("timestamp"));

                    walletTransfers.add(record);
                }
                AppData.walletTransferList = walletTransfers;
                listener.onValue("W2W", "Load");
            } else {
                AppData.walletTransferList = walletTransfers;
                listener.onValue("ELSE", "not found!");
            }
        } catch (Exception ex) {
            listener.onValue("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + ex.getClass().getSimpleName()));
            if(Constants.isFirstLaunch)
                Log.e(TAG, ex.toString());
        }
        // The raw body is logged after every outcome, including a parse failure, when the launch
        // flag is set.
        if(Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);
    }
}
