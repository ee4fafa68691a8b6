/*
 * Fetches offer settings over Volley and saves them into the UserSession through store.saveOffers.
 * request queues a HeadersRequest handled by this singleton. onResponse reads "enableoffer",
 * "title" and "content" from a JSON object. Both error paths only log and record to Crashlytics,
 * so the result reaches the app only through store.saveOffers.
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
import com.almeza.config.Constants;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.util.Map;

import org.json.JSONObject;

public class OfferLoader implements Response.ErrorListener,Response.Listener<String> {

       public static final String TAG = OfferLoader.class.getSimpleName();

    RequestQueue requestQueue;
    private static OfferLoader instance;
    Context context;

    private static UserSession store;
    ValueCallback callback;

    private String lastRequest = "blank";

    private OfferLoader(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context)
                .getRequestQueue();
    }

    /**
     * The first call creates the instance and store on the application context; later calls reuse
     * them.
     */
    public static OfferLoader getInstance(Context context) {

        if (instance == null) {
            context = context.getApplicationContext();
            instance = new OfferLoader(context);
            store = new UserSession(context);
        }

        return instance;
    }

    public void request(ValueCallback callback, String url,Map<String, String> params) {

        this.callback = callback;
        HeadersRequest request = new HeadersRequest(store,url ,params,this,this);

        if (Constants.isFirstLaunch) {
            Log.e(TAG,url.toString() + params.toString());
        }

        lastRequest = url.toString() + params.keySet().toString();

        // Five minutes per attempt, with one retry at the same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1f));

        requestQueue.add(request);

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {

            // Failures are only recorded; nothing is saved, so previously stored offer values
            // stay.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));


        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    @Override
    public void onResponse(String response) {
        try {

            // A body that is not a JSON object throws here and goes straight to the catch block.
            JSONObject jsnobject = new JSONObject(response);

            if (response.equals("null") || response.equals("") || response.equals("[]")) {

            }else{
                // getString throws on any missing key, so saveOffers runs only when all three are
                // present; the values are passed on as strings.
                String enable = jsnobject.getString("enableoffer");
                String title = jsnobject.getString("title");
                String content = jsnobject.getString("content");

                store.saveOffers(enable,title,content);

            }

        } catch (Exception e) {

            // The raw body is attached to the report; store keeps its earlier offer values.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

            if (Constants.isFirstLaunch){
                Log.e(TAG, e.toString());
            }

        }
        if (Constants.isFirstLaunch){
            Log.e(TAG, "Response  :: " + response);
        }
    }

}
