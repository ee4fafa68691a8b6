/*
 * Fetches the secondary banner list, builds a LabelValue with position and full image URL for each
 * JSON element, and stores the list in AppData.secondaryBannerList. A caller obtains the shared
 * instance with getInstance and calls sendRequest, which saves the callback in one field and
 * queues a HeadersRequest delivering back to this object; the callback saved last receives the
 * outcome. A parsed list is signalled with tag 899 and message Load, while HTTP errors and parse
 * failures give ERROR. Failures are also recorded to Crashlytics.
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
import com.almeza.model2.LabelValue;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecondaryBannerListRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = SecondaryBannerListRequest.class.getSimpleName();
    //Putting Network Queue
    RequestQueue requestQueue;
    Context context;
    //arrayList
    List<LabelValue> banners;
    //response
    ValueCallback callback;
    private static SecondaryBannerListRequest instance;
    private static UserSession settings;
    /**
     * Latest request's URL followed by its parameter names; used to label Crashlytics reports.
     */
    private String requestInfo = "blank";

    private SecondaryBannerListRequest(Context context) {
        this.context = context;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates one shared instance on the first call. The application Context of the first Context
     * is kept, and later Contexts are ignored.
     */
    public static SecondaryBannerListRequest getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new SecondaryBannerListRequest(context);
            settings = new UserSession(context);
        }
        return instance;

    }

    /**
     * Queues the request and returns at once; onResponse or onErrorResponse later uses the
     * callback stored here.
     */
    public void sendRequest(ValueCallback callbackVal, String url, Map<String, String> parameter) {
        callback = callbackVal;
        HeadersRequest headersRequest = new HeadersRequest(settings, url, parameter, this, this);
        if (Constants.isFirstLaunch) {
            Log.e(TAG, url.toString() + parameter.toString());
        }
        requestInfo = url.toString() + parameter.keySet().toString();
        // Timeout 300000 ms with one retry; backoff multiplier 1 doubles the timeout to 600000 ms
        // for the retry, so failure may take 900000 ms in total.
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
            // With no response body (a timeout or no connectivity), the callback gets the generic
            // server error.
            if (response != null && response.data != null) {
                // Holds the HTTP code that picks the message: 500 gives errorGenericMessage, while
                // an unlisted code such as 502 gives errorServerTitle.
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
        // Sent on every error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestInfo + " " + error.toString()));

    }


    @Override
    public void onResponse(String response) {
        try {
            //reading the array
            banners = new ArrayList<>();

            // When the body is "null", "" or "[]", an empty list replaces
            // AppData.secondaryBannerList and no callback is made, so the caller is not told of
            // the empty result.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                // Text that is not a JSON array throws here and ends in the ERROR callback.
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    LabelValue banner = new LabelValue();
                    banner.setPosition(jsonObject.getString("position"));
                    // The relative bannerurl is joined to the stored domain with nothing in
                    // between, so any separator must already be part of one of the two strings.
                    banner.setBannerUrl(settings.getDomain() + jsonObject.getString("bannerurl"));
                    banners.add(banner);
                }
                // Set only after the loop completes; an element missing position or bannerurl
                // throws first, so the earlier list stays published.
                AppData.secondaryBannerList = banners;
                callback.onValue("899", "Load");
            } else {


                AppData.secondaryBannerList = banners;


            }

        } catch (Exception e) {
            callback.onValue("ERROR", "Something wrong happening!!");
            // Includes the raw body, unlike the report made on network errors.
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
