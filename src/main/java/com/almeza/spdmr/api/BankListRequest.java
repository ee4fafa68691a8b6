/*
 * Fetches a list of banks over Volley and stores it in the shared AppData.bankList. getInstance
 * builds one shared object that holds the request queue and a UserSession. sendRequest wraps the
 * URL and parameter map in a HeadersRequest whose success and error listeners are this object, so
 * Volley later calls onResponse or onErrorResponse. onResponse parses a JSON array of objects into
 * OperatorInfo entries, and the listener is called only with the key "ERROR". Both callbacks use
 * the listener and lastRequest set by the latest sendRequest.
 */
package com.almeza.spdmr.api;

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
import com.almeza.model2.OperatorInfo;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankListRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = BankListRequest.class.getSimpleName();
    /**
     * Created on the first getInstance call; later calls ignore their context argument, and
     * session is built once from that same first context.
     */
    private static BankListRequest instance;
    private static UserSession session;
    /**
     * Each sendRequest overwrites this, so if a second request is sent before the first reply
     * arrives, both replies reach the second listener.
     */
    ValueCallback listener;
    Context context;
    RequestQueue requestQueue;
    /**
     * The URL plus the parameter names, without their values; it labels every Crashlytics report
     * from this class.
     */
    private String lastRequest = "blank";
    List<OperatorInfo> bankList;

    private BankListRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(this.context).getRequestQueue();
    }

    public static BankListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BankListRequest(context);
            session = new UserSession(context);
        }
        return instance;
    }


    public void sendRequest(ValueCallback listener, String url, Map<String, String> map) {

        this.listener = listener;
        HeadersRequest stringRequest = new HeadersRequest(session, url, map, this, this);


        if (Constants.isFirstLaunch)
            Log.e(TAG, url
                    + map.toString());


        lastRequest = (url
                + map.keySet().toString());
        // 300 s timeout, one retry
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        // On a retry, Volley adds the timeout times the 1.0 multiplier, so a first try that times
        // out after 300000 ms is followed by one of 600000 ms.
        requestQueue.add(stringRequest);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Only an error that carries response bytes gets a status-based message: 503 gives
            // maintenanceMessage, and a status such as 401 falls through to errorServerTitle.
            if (networkResponse != null && networkResponse.data != null) {

                int statusCode = 0;// initial value
                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                }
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

                if (Constants.isFirstLaunch)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());


            }
        } catch (Exception e) {
            // If the listener throws inside the try, this catch calls it a second time with
            // errorServerTitle.
            e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);

        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {

        try {

            // A new list is built for each reply. AppData.bankList is replaced only after every
            // element parses, so a bad element, or a reply of exactly "null", "" or "[]", leaves
            // the previous list in place.
            bankList = new ArrayList<>();
            if (!(response.equals("null") || response.equals("") || response.equals("[]"))) {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject and getString throw if an element is not an object or lacks
                    // bankname or ifsc, and that one element ends the whole loop in the catch.
                    JSONObject jsonObject = array.getJSONObject(i);
                    OperatorInfo info = new OperatorInfo();
                    info.setCode(jsonObject.getString("bankname"));
                    info.setName(jsonObject.getString("ifsc"));
                    bankList.add(info);

                }
                AppData.bankList = bankList;

            }
        } catch (Exception e) {
            listener.onValue("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (Constants.isFirstLaunch)
                Log.e(TAG, e.toString());
        }


        if (Constants.isFirstLaunch)
            Log.e(TAG, "Response  :: " + response);

    }

}
