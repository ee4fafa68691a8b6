package com.almeza.ipaydmr.request;

import android.content.Context;
import android.util.Log;

import com.a.a.e_2;
import com.a.a.k;
import com.a.a.n;
import com.a.a.o;
import com.a.a.t;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.ipaydmr.model.ResponseData2;
import com.almeza.ipaydmr.data.AppRegistry;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the transaction list and publishes it in AppRegistry.complaints. The caller gets
 * "IPAYH0" when records were found and "IPAYH1" when there are none.
 */
public class TransactionHistory implements o.a_2, o.b_2<String> {

    public static final String TAG = TransactionHistory.class.getSimpleName();

    private static UserSession store;
    Context context;

    n requestQueue;
    private TransactionHistory(Context ctx) {
        context = ctx;
        requestQueue = RequestManager.getInstance(ctx)
                .getRequestQueue();
    }

    private static TransactionHistory instance;


    /**
     * Only the first call's Context is used, for both the queue and the static session. Later
     * arguments are ignored.
     */
    public static TransactionHistory getInstance(Context ctx) {
        if (instance == null) {
            instance = new TransactionHistory(ctx);
            store = new UserSession(ctx);
        }
        return instance;
    }


    ValueCallback listener;

    public void send(ValueCallback callback, String action, Map<String, String> params) {
        // Overwritten by each send. Replies to earlier overlapping sends go to the newest
        // callback.
        this.listener = callback;
        HeadersRequest headersRequest = new HeadersRequest(store, action, params, this, this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG,action.toString()+params.toString());
        }
        // Attached to crash reports so a failure shows which request caused it.
        lastRequest = action.toString()+params.toString();
        headersRequest.a(new e_2(300000, 1, 1.0f));
        requestQueue.a(headersRequest);
    }

    private List<ResponseData2> transactions;

    private String lastRequest = "blank";

    @Override
    public void a(t error) {

        try {

            k networkResponse = error.a;

            // With no response, or no b on it, the caller is never called back. Only the crash
            // report runs.
            if(networkResponse!=null && networkResponse.b!=null){

                int status = 0;
                if(networkResponse!= null){
                    status = networkResponse.a;
                }


                if (status == 404) {

                    listener.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (status == 500) {


                    listener.onValue("ERROR", Constants.errorGenericMessage);
                } else if ( status == 503) {


                    listener.onValue("ERROR", Constants.maintenanceMessage);
                } else if (status == 504) {


                    listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                } else {



                    listener.onValue("ERROR", Constants.errorServerTitle);
                }

                if (Constants.isFirstLaunch) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            listener.onValue("ERROR", Constants.errorServerTitle);
        }

        // Recorded for every error, including ones already reported to the caller.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void a(String response) {


        try {
            // A fresh list for each response, so rows from earlier fetches are never appended to
            // it.
            transactions = new ArrayList<>();
            // Checked before parsing, so an empty, "null" or "[]" body takes the "IPAYH1" path
            // instead of failing.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONArray jsonArray = new JSONArray(response);
                // Every row must carry all ten keys. One missing key throws, drops the whole list
                // and reports "ERROR", and AppRegistry.complaints keeps its previous contents.
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ResponseData2 responseData = new ResponseData2();
                    // value9 through value1 hold acno, ifsc, bank, optxn, status, amount,
                    // timestamp, tranid and ipay_id in that order. value10 holds type.
                    responseData.setValue9(jsonObject.getString("acno"));
                    responseData.setValue8(jsonObject.getString("ifsc"));
                    responseData.setValue7(jsonObject.getString("bank"));
                    responseData.setValue6(jsonObject.getString("optxn"));
                    responseData.setValue5(jsonObject.getString("status"));
                    responseData.setValue4(jsonObject.getString("amount"));
                    responseData.setValue3(jsonObject.getString("timestamp"));
                    responseData.setValue2(jsonObject.getString("tranid"));
                    responseData.setValue1(jsonObject.getString("ipay_id"));
                    responseData.setValue10(jsonObject.getString("type"));
                    transactions.add(responseData);
                }
                AppRegistry.complaints = transactions;
                listener.onValue("IPAYH0","");
            } else {
                // The empty list is still published so that rows from a previous fetch are
                // replaced.
                AppRegistry.complaints = transactions;
                listener.onValue("IPAYH1","transaction record not found!");

            }

        } catch (Exception e) {
            e.printStackTrace();
            listener.onValue("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
        }
        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
