/*
 * Fetches payment request rows as a JSON array, turns each element into a CustomerProfile, and
 * publishes the list as AppData.paymentRequests before telling the listener "REQ". A single shared
 * instance, created from the application context on the first getInstance call, queues each
 * request on the shared Volley queue and receives both callbacks, so answers go to the listener of
 * the latest request call. An empty answer publishes an empty list with "ELSE". HTTP errors and
 * parse failures give "ERROR" and a Crashlytics record.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.model2.CustomerProfile;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentRequestListRequest2 implements Response.ErrorListener, Response.Listener<String>{
	public static final String TAG = PaymentRequestListRequest2.class.getSimpleName();
	private static PaymentRequestListRequest2 instance;
	/**
	 * Static and created once, with the first instance; every HeadersRequest is built with it.
	 */
	private static UserSession database;
	ValueCallback listener;
	Context context;
	RequestQueue requestQueue;
	private String lastRequest = "blank";
	/**
	 * Rebuilt per response; the published list is replaced only on an empty answer or after every
	 * element has parsed.
	 */
	List<CustomerProfile> paymentRequests;

	private PaymentRequestListRequest2(Context context) {
		this.context = context;
		requestQueue = RequestManager.getInstance(context).getRequestQueue();
	}
	/**
	 * Later calls ignore their context and return the first instance.
	 */
	public static PaymentRequestListRequest2 getInstance(Context context) {
		if(instance == null) {
			context = context.getApplicationContext();
			instance = new PaymentRequestListRequest2(context);
			database = new UserSession(context);
		}
		return instance;
	}
	public void request(ValueCallback listener, String url, final Map<String, String> parameters) {
		this.listener = listener;
		HeadersRequest strReq = new HeadersRequest(database,url, parameters, this, this);
			if (Constants.isFirstLaunch)
		Log.e(TAG, url.toString()+parameters.toString());
		// Only parameter names, not values, are kept for Crashlytics records.
		lastRequest = url.toString() + parameters.keySet().toString();

        // Five-minute timeout and one retry, with the retry's timeout doubled to 600000 ms by the
        // multiplier of 1.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
		requestQueue.add(strReq);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			// If there is no network response, such as on a timeout, the listener gets the generic
			// server error.
			NetworkResponse resp = error.networkResponse;
			if (resp != null) {
				if (resp.data != null) {
					int errorCode = 0;
					if(resp != null)
						errorCode = resp.statusCode;

					// Map the HTTP status code to a user-facing message
					if (errorCode == 404) {
						listener.onValue("ERROR", Constants.errorNotFoundMessage);
					} else if (errorCode == 500) {
						listener.onValue("ERROR", Constants.errorGenericMessage);
					} else if (errorCode == 503) {
						listener.onValue("ERROR", Constants.maintenanceMessage);
					} else if (errorCode == 504) {
						listener.onValue("ERROR", Constants.errorGatewayTimeoutMessage);
					} else {
						// Other codes, such as 401 or 502, get the generic server title.
						listener.onValue("ERROR", Constants.errorServerTitle);
					}
					if (Constants.isFirstLaunch) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
				}
			} else {
				listener.onValue("ERROR", Constants.errorServerTitle);
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.onValue("ERROR", Constants.errorServerTitle);
		}
		// Recorded after every error, whatever the listener was told.
		FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+ " " +error.toString()));
	}

	@Override
	public void onResponse(String response) {
		try {
			paymentRequests = new ArrayList<>();

			// The texts "null", "" and "[]" mean no requests. Any other text must be a JSON array,
			// so an answer that is a JSON object ends in "ERROR".
			if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
				JSONArray resultObjects = new JSONArray(response);
				for (int i = 0; i < resultObjects.length(); i++) {
					JSONObject obj0 = resultObjects.getJSONObject(i);
					CustomerProfile dummy = new CustomerProfile();

					// All eleven keys are required in every element. One missing key in any
					// element fails the whole response, and AppData.paymentRequests keeps its old
					// list.
					dummy.setPrid(obj0.getString("prid"));
					dummy.setUsername(obj0.getString("username"));
					dummy.setName(obj0.getString("name"));
					dummy.setPaymentMode(obj0.getString("paymentmode"));
					dummy.setPaymentModeId(obj0.getString("paymentmodeid"));
					dummy.setTimestamp(obj0.getString("timestamp"));
					dummy.setType(obj0.getString("type"));
					dummy.setAmount(obj0.getString("amt"));
					dummy.setBankId(obj0.getString("bankid"));
					dummy.setBank(obj0.getString("bank"));
					dummy.setAccountNumber(obj0.getString("accountnumber"));

					paymentRequests.add(dummy);
				}
                // Set before the listener call so the listener sees the new list; an array of
                // three elements publishes three rows.
                AppData.paymentRequests = paymentRequests;
                listener.onValue("REQ", "Load");
			} else {
                AppData.paymentRequests = paymentRequests;
                listener.onValue("ELSE", "No Payment Requests");
			}

		} catch (Exception e) {
			listener.onValue("ERROR", "Something wrong happening!!");
            // Records the class name of the exception, not the response text.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getSimpleName()));
			if (Constants.isFirstLaunch)
				Log.e(TAG, e.toString());
		}
		if (Constants.isFirstLaunch)
			Log.e(TAG, "Response  :: "+response);
	}
}
