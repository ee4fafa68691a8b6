/*
 * Loads outstanding-balance totals and per-transaction details over Volley and publishes them as
 * AppData.balanceTotals and AppData.dataDetailsList. request wraps the caller's callback in its
 * own listeners. Those listeners put that callback back into the shared field before calling
 * onResponse or onErrorResponse of this singleton. onResponse parses a JSON object of totals plus
 * a nested "data" array whose entries carry note breakdowns in "denoms" and partial payments in
 * "amtcollection". The caller receives "OUTD"/"Load", "ELSE"/"No Record Found!" or "ERROR" with a
 * message.
 */
package com.almeza.api;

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
import com.almeza.model2.AmountCollection;
import com.almeza.model2.BalanceTotals;
import com.almeza.model2.DataDetails;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutstandingLoader implements Response.ErrorListener,Response.Listener<String> {

       public static final String TAG = OutstandingLoader.class.getSimpleName();

    RequestQueue requestQueue;
    private static OutstandingLoader instance;
    Context context;

    private static UserSession store;
    ValueCallback callback;

    /**
     * summary and items are rebuilt on each onResponse and handed to AppData on success.
     */
    BalanceTotals summary;
    List<Object> extraList;
    List<DataDetails> items;

    private String lastRequest = "blank";

    private OutstandingLoader(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context)
                .getRequestQueue();
    }

    /**
     * The first call builds the instance and the static store on the application context; later
     * calls return it unchanged.
     */
    public static OutstandingLoader getInstance(Context context) {

        if (instance == null) {
            context = context.getApplicationContext();
            instance = new OutstandingLoader(context);
            store = new UserSession(context);
        }

        return instance;
    }

    public void request(ValueCallback callback, String url,Map<String, String> params) {

        // Each request restores its own caller's callback before its result is handled.
        this.callback = callback;
        // The anonymous listeners capture this call's callback parameter, so if a second request
        // changes the field before the first answers, the first answer still reaches its own
        // caller.
        HeadersRequest request = new HeadersRequest(store,url ,params,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                OutstandingLoader.this.callback = callback;
                OutstandingLoader.this.onResponse(response);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OutstandingLoader.this.callback = callback;
                OutstandingLoader.this.onErrorResponse(error);
            }
        });

        if (Constants.isFirstLaunch) {
            Log.e(TAG,url.toString() + params.toString());
        }

        // Parameter names only, without their values, become the Crashlytics context.
        lastRequest = url.toString() + params.keySet().toString();

        // Timeout of 300000 ms (five minutes) per attempt with one retry; the multiplier of 1
        // leaves the retry at five minutes.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1f));

        requestQueue.add(request);

    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {
                    NetworkResponse networkResponse = error.networkResponse;
                    // With no response body, as on a timeout or lost connection, the callback
                    // receives the generic server error.
                    if (networkResponse != null && networkResponse.data != null) {
                        int statusCode = 0;
                        if (networkResponse != null) {
                            statusCode = networkResponse.statusCode;
                        }

                        // Maps 404, 500, 503 and 504 to their Constants messages; another status
                        // with a body, such as 400, gets Constants.errorServerTitle.
                        if (statusCode == 404) {
                            callback.onValue("ERROR",Constants.errorNotFoundMessage);
                        } else if (statusCode == 500) {
                            callback.onValue("ERROR",Constants.errorGenericMessage);
                        } else if (statusCode == 503) {
                            callback.onValue("ERROR",Constants.maintenanceMessage);
                        } else if (statusCode == 504) {
                            callback.onValue("ERROR",Constants.errorGatewayTimeoutMessage);
                        } else {
                            callback.onValue("ERROR",Constants.errorServerTitle);
                        }

                        if (Constants.isFirstLaunch){
                            Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                        }
                    } else {
                        callback.onValue("ERROR",Constants.errorServerTitle);
                    }
        } catch (Exception e) {
            e.printStackTrace();

            callback.onValue("ERROR",Constants.errorServerTitle);

        }

        // Recorded for every error, after the callback has been told.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {

            // Fresh objects are made for each response, so values already published in AppData are
            // never changed by a later parse.
            summary = new BalanceTotals();
            items = new ArrayList<>();
            extraList = new ArrayList<>();

            // An empty object counts as no record. balanceTotals is reset to empty totals, and
            // dataDetailsList is reset to an empty list.
            if (response.equals("null") || response.equals("") || response.equals("{}")) {

                AppData.dataDetailsList = items;
                AppData.balanceTotals = summary;

                // Empty bodies report "ELSE", not "OUTD", so callers can tell an empty result from
                // a loaded one.
                callback.onValue("ELSE", "No Record Found!");

            }else{

                // A body that isn't a JSON object throws here, leading to the "ERROR" callback.
                JSONObject data = new JSONObject(response);

                BalanceTotals array = new BalanceTotals();

                // All five totals keys are required; the three amounts stay as strings, while the
                // two "dec" values must be numeric or getInt throws.
                array.setTotalGiven(data.getString("totalamtgiven"));
                array.setTotalReceived(data.getString("totalamtreceived"));
                array.setTotalOutstanding(data.getString("totalamtoutstanding"));
                array.setDecimalTotalGiven(data.getInt("dectotalamtgiven"));
                array.setDecimalTotalOutstanding(data.getInt("dectotalamtoutstanding"));

                // getString also returns the JSON text of an array value, which is parsed again
                // below; an empty string leaves the detail list empty and array without items.
                if (data.getString("data").equals("") || data.getString("data") == null){

                }else{
                    JSONArray jsonArray = new JSONArray(data.getString("data"));

                    for (int i=0; i<jsonArray.length(); i++) {

                        JSONObject jsnobject = jsonArray.getJSONObject(i);

                        DataDetails detail = new DataDetails();

                        // Each entry needs every key read here; any missing key aborts the whole
                        // response, not just this entry.
                        detail.setAmountGiven(jsnobject.getString("amtgiven"));
                        detail.setAmountPending(jsnobject.getString("amtpending"));
                        detail.setAmountReceived(jsnobject.getString("amtreceived"));

                        detail.setDecAmtGiven(jsnobject.getInt("decamtgiven"));
                        detail.setDecAmtPending(jsnobject.getInt("decamtpending"));
                        detail.setDecAmtReceived(jsnobject.getInt("decamtreceived"));

                        // The raw denominations text is kept as well as the formatted fields set
                        // below.
                        detail.setDenoms(jsnobject.getString("denoms"));

                        if (jsnobject.getString("denoms").equals("") || jsnobject.getString("denoms") == null){

                        }else{

                            // Each formatted field is the denomination, " x ", then the notes; for
                            // example, denomination 50 with notes 4 gives "50 x 4". The list needs
                            // at least 11 entries, or getJSONObject throws and the whole response
                            // fails.
                            JSONArray jsonArray2 = new JSONArray(jsnobject.getString("denoms"));

                            // Each denomination is read from a fixed position (0 to 10) of the list
                            for (int x=0; x<jsonArray2.length(); x++) {

                                detail.setTwoThousand(jsonArray2.getJSONObject(0).getString("denomination")+" x "+jsonArray2.getJSONObject(0).getString("notes"));
                                detail.setOneThousand(jsonArray2.getJSONObject(1).getString("denomination")+" x "+jsonArray2.getJSONObject(1).getString("notes"));
                                detail.setFiveHundred(jsonArray2.getJSONObject(2).getString("denomination")+" x "+jsonArray2.getJSONObject(2).getString("notes"));
                                detail.setTwoHundred(jsonArray2.getJSONObject(3).getString("denomination")+" x "+jsonArray2.getJSONObject(3).getString("notes"));
                                detail.setOneHundred(jsonArray2.getJSONObject(4).getString("denomination")+" x "+jsonArray2.getJSONObject(4).getString("notes"));
                                detail.setFifty(jsonArray2.getJSONObject(5).getString("denomination")+" x "+jsonArray2.getJSONObject(5).getString("notes"));
                                detail.setTwenty(jsonArray2.getJSONObject(6).getString("denomination")+" x "+jsonArray2.getJSONObject(6).getString("notes"));
                                detail.setTen(jsonArray2.getJSONObject(7).getString("denomination")+" x "+jsonArray2.getJSONObject(7).getString("notes"));
                                detail.setFive(jsonArray2.getJSONObject(8).getString("denomination")+" x "+jsonArray2.getJSONObject(8).getString("notes"));
                                detail.setTwo(jsonArray2.getJSONObject(9).getString("denomination")+" x "+jsonArray2.getJSONObject(9).getString("notes"));
                                detail.setOne(jsonArray2.getJSONObject(10).getString("denomination")+" x "+jsonArray2.getJSONObject(10).getString("notes"));

                            }
                        }

                        detail.setTimestamp(jsnobject.getString("timestamp"));
                        detail.setTranId(jsnobject.getString("tranid"));

                        // An empty string and "[]" both give an empty collection list, so each
                        // detail always has a non-null list.
                        if (jsnobject.getString("amtcollection").equals("") || jsnobject.getString("amtcollection").equals("[]") || jsnobject.getString("amtcollection") == null){

                           detail.setAmtCollection(new ArrayList<>());

                        }else{

                            List<AmountCollection> collectionExtras = new ArrayList<>();

                            // Each collection entry contributes its "amtreceived" and "timestamp"
                            // as strings.
                            JSONArray jsonArray3 = new JSONArray(jsnobject.getString("amtcollection"));

                            for (int y=0; y<jsonArray3.length(); y++) {

                                JSONObject jsnobject2 = jsonArray3.getJSONObject(y);

                                AmountCollection extra = new AmountCollection();

                                extra.setAmtReceived(jsnobject2.getString("amtreceived"));
                                extra.setTimestamp(jsnobject2.getString("timestamp"));

                                collectionExtras.add(extra);
                            }

                            detail.setAmtCollection(collectionExtras);

                        }

                        items.add(detail);
                    }

                    // The same items list is set on the totals object and published separately as
                    // AppData.dataDetailsList.
                    array.setItems(items);
                }

                summary = array;

                // Published only after everything has parsed; on failure AppData keeps the
                // previous totals and details.
                AppData.dataDetailsList = items;
                AppData.balanceTotals = summary;

               callback.onValue("OUTD","Load");

            }

        } catch (Exception e) {

            // Also reached when the callback throws during onValue in the success branch, which
            // gives that callback a second, "ERROR", call.
            callback.onValue("ERROR","Something wrong happening!!");
            // Only the exception's class name follows the request text, such as "JSONException",
            // not the response body.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getSimpleName()));

            if (Constants.isFirstLaunch){
                Log.e(TAG, e.toString());
            }

        }
        // Runs after both success and failure, logging the raw body.
        if (Constants.isFirstLaunch){
            Log.e(TAG, "Response  :: " + response);
        }
    }

}
