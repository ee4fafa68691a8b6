/*
 * Fetches the banner list, turns each JSON element into a KeyValue holding a position and a full
 * image URL, and publishes the list in AppData.bannerList for other code to read. getInstance
 * yields the shared instance; sendRequest stores the caller's callback in one field and queues a
 * HeadersRequest with this object as both listeners, so the callback from the latest send receives
 * Volley's result. A loaded list is announced with tag 900 and message Load. HTTP errors and parse
 * failures give ERROR and a Crashlytics record.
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
import com.almeza.model2.KeyValue;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerListRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = BannerListRequest.class.getSimpleName();
    //Putting Network Queue
    RequestQueue requestQueue;
    Context context;
    //arrayList
    List<KeyValue> banners;
    //response
    ValueCallback callback;
    private static BannerListRequest instance;
    private static UserSession settings;
    /**
     * URL plus parameter names of the latest sendRequest; it prefixes every Crashlytics report
     * this class makes.
     */
    private String requestInfo = "blank";

    private BannerListRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates one shared instance on the first call. The application Context of the Context given
     * then is kept, and Contexts passed on later calls are ignored.
     */
    public static BannerListRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new BannerListRequest(context);
            settings = new UserSession(context);
        }
        return instance;

    }

    /**
     * Queues the request and returns at once; onResponse or onErrorResponse runs later and reads
     * the callback field set here.
     */
    public void sendRequest(ValueCallback callbackVal, String url, Map<String, String> parameter) {
        callback = callbackVal;
        HeadersRequest headersRequest = new HeadersRequest(settings, url, parameter, this, this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, url.toString() + parameter.toString());
        }
        requestInfo = url.toString() + parameter.keySet().toString();
        // One retry with backoff multiplier 1: the first attempt allows 300000 ms and the retry
        // 600000 ms, so a failure can take 900000 ms to reach the callback.
        headersRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1));

        requestQueue.add(headersRequest);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.android.volley.Response.ErrorListener#onErrorResponse(com.android.
     * volley.VolleyError)
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // Without an HTTP response body, as with a timeout or no connection, the callback gets
            // the generic server error.
            if (response != null && response.data != null) {
                // Matched against four HTTP codes: for example 504 gives
                // errorGatewayTimeoutMessage, while 400 or 401 fall to errorServerTitle.
                int status = 0;

                if (response != null) {
                    status = response.statusCode;
                }
                // handle your individual status here
                if (status == 404) {
                    callback.onValue("ERROR", Constants.errorNotFoundMessage);
                } else if (status == 500) {
                    callback.onValue("ERROR", Constants.errorGenericMessage);
                } else if (status == 503) {
                    callback.onValue("ERROR", Constants.maintenanceMessage);
                } else if (status == 504) {
                    callback.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
                } else {
                    callback.onValue("ERROR", Constants.errorServerTitle);
                }

                if (Constants.isFirstLaunch) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onValue("ERROR", Constants.errorServerTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onValue("ERROR", Constants.errorServerTitle);
        }
        // Recorded for every error, tagged with the URL and parameter names of the last
        // sendRequest.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + error.toString()));

    }


    @Override
    public void onResponse(String response) {
        try {
            //reading the array
            banners = new ArrayList<>();

            // For "null", "" or "[]", an empty list is published and the callback is not called,
            // so a caller waiting for tag 900 hears nothing for an empty answer.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                // A body that is not a JSON array throws here and leads to the ERROR callback.
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    KeyValue banner = new KeyValue();
                    banner.setPosition(jsonObject.getString("position"));
                    // The bannerurl value is appended directly after the stored domain with
                    // nothing inserted between, so any separator has to come from one of the two
                    // strings.
                    banner.setBannerUrl(settings.getDomain() + jsonObject.getString("bannerurl"));
                    banners.add(banner);
                }
                // Assigned only after every element parses; a missing position or bannerurl key
                // throws mid-loop and leaves the previous AppData.bannerList in place.
                AppData.bannerList = banners;
                callback.onValue("900", "Load");
            } else {


                AppData.bannerList = banners;


            }

        } catch (Exception e) {
            callback.onValue("ERROR", "Something wrong happening!!");
            // Carries the raw body, so the reply that failed to parse can be inspected.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + response));
            if (Constants.isFirstLaunch) {
                Log.e(TAG, e.toString());
            }
        }

        if (Constants.isFirstLaunch) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
