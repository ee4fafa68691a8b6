/*
 * Asks the server to create an order and returns its order id through a ValueCallback. getInstance
 * makes one shared instance. sendRequest stores the callback and a request description, then
 * queues a HeadersRequest that calls back onResponse or onErrorResponse on this object. Success
 * yields RAZOR with the order id, and a reply with any other statuscode yields FAILED. Network and
 * parse errors yield ERROR and a Crashlytics report.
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
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

public class RazorOrderRequest implements Response.ErrorListener,
		Response.Listener<String> {

	public static final String TAG = RazorOrderRequest.class.getSimpleName();
	Context context;
	ValueCallback callback;
	private static UserSession store;
	private static RazorOrderRequest instance;
	RequestQueue requestQueue;

	private RazorOrderRequest(Context con) {
		context = con;
		requestQueue = getRequestQueue();
	}

	/**
	 * Returns Singleton class instance
	 * @param context context
	 * @return RazorOrderRequest
	 */
	public static RazorOrderRequest getInstance(Context context) {
		// Uses the context as given; only the first call builds the instance and the static
		// UserSession.
		if (instance == null) {
			instance = new RazorOrderRequest(context);
			store = new UserSession(context);
		}
		return instance;
	}

	private RequestQueue getRequestQueue() {
		return RequestManager.getInstance(context).getRequestQueue();
	}

	private String lastRequest = "blank";

	/**
	 * Send string request to server
	 * @param request callback for the result
	 * @param url api
	 * @param params parameters
	 */
	public void sendRequest(ValueCallback request, String url,
			Map<String, String> params) {

		callback = request;

		HeadersRequest stringRequest = new HeadersRequest(store, url, params, this, this);

		if (Constants.isFirstLaunch) {
			Log.e(TAG, url.toString() + params.toString());
		}
		lastRequest = url.toString() + params.keySet().toString();

		// A 300000 ms timeout with one retry. Volley doubles the retry's timeout to 600000 ms
		// because the backoff multiplier is 1.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				300000,
				1,
				1));
		requestQueue.add(stringRequest);

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			NetworkResponse networkResponse = error.networkResponse;
			// Errors without a network response get the generic server error; all errors are
			// also reported to Crashlytics.
			if (networkResponse != null && networkResponse.data != null) {
				int statusCode = 0;
				if (networkResponse != null) {
					statusCode = networkResponse.statusCode;
				}

				// For example, a 500 reply gives errorGenericMessage.
				if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
					callback.onValue("ERROR", Constants.errorNotFoundMessage);
				} else if (statusCode == 500) {

					callback.onValue("ERROR", Constants.errorGenericMessage);

				} else if (statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {

					callback.onValue("ERROR", Constants.maintenanceMessage);

				} else if (statusCode == 504) {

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

		FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
	}

	@Override
	public void onResponse(String response) {

		try {
			// "null", empty or "[]" mean no reply. A null body throws and goes to the catch.
			if (response.equals("null") || response.equals("") || response.equals("[]")) {
				callback.onValue("ELSE", "Server not Responding!");
			} else {
				// Parsing as an object throws for a JSON array or plain text, which ends in the
				// ERROR callback.
				JSONObject obj = new JSONObject(response);



				if (response.equals("null") || response.equals("") || response.equals("[]")) {
					callback.onValue("ELSE", "Server not Responding!");
				} else {
					String order;
					String code = null;
					String msg = null;
					// status is read before the branch, so a SUCCESS reply without a status key
					// still fails into the catch.
					code = obj.getString("statuscode");
					msg = obj.getString("status");
					if (code.equals("SUCCESS")) {
						// orderid is required only on SUCCESS; if it is missing there, the call
						// throws into the catch.
						order = obj.getString("orderid");
						callback.onValue("RAZOR", order);
					}else {
						// Every non-SUCCESS code, whatever its value, is reported as FAILED with
						// the server's status text.
						callback.onValue("FAILED", msg);
					}

				}
			}


		} catch (Exception ex) {
			callback.onValue("ERROR", "Something wrong happening!!");
			if (Constants.isFirstLaunch) {
				Log.e(TAG, ex.toString());
			}
			FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));

		}

		if (Constants.isFirstLaunch) {
			Log.e(TAG, "Response  :: " + response);
		}

	}

}
