/*
 * Queries a payment's status and reports the result through a ValueCallback. getInstance creates
 * one shared instance. sendRequest records the callback and a URL-plus-parameter-names
 * description, then queues a HeadersRequest whose listeners are this object. onErrorResponse maps
 * the HTTP status to a message, and onResponse maps the server's statuscode. Both report failures
 * to Crashlytics with the stored description. Because callback is a single field, each reply goes
 * to whichever callback the latest sendRequest stored.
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

public class PaymentStatusRequest implements Response.ErrorListener,
		Response.Listener<String> {
	
	public static final String TAG = PaymentStatusRequest.class.getSimpleName();
	Context context;
	ValueCallback callback;
	private static UserSession store;
	private static PaymentStatusRequest instance;
	RequestQueue requestQueue;



	private PaymentStatusRequest(Context con) {
		context = con;
		requestQueue = getRequestQueue();
	}

	/**
	 * Returns Singleton class instance
	 * @param context context
	 * @return PaymentStatusRequest
	 */
	public static PaymentStatusRequest getInstance(Context context) {
		// Only the first call sets the application context and the static UserSession.
		if (instance == null) {
			context = context.getApplicationContext();
			instance = new PaymentStatusRequest(context);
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
		// Only parameter names are kept; their values never appear in the Crashlytics reports
		// built from this.
		lastRequest = url.toString() + params.keySet().toString();
		// Up to 300000 ms for a single attempt, with no retry.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				300000,
				0,
				1));
		requestQueue.add(stringRequest);

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			NetworkResponse networkResponse = error.networkResponse;
			// Errors without a network response, such as timeouts, get the generic server error.
			if (networkResponse != null && networkResponse.data != null) {
				int statusCode = 0;
				if (networkResponse != null) {
					statusCode = networkResponse.statusCode;
				}

				// For example, a 503 reply gives maintenanceMessage, while a 502 reply falls
				// through to errorServerTitle.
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

		// Reported for every error, after the callback has run.
		FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
	}

	@Override
	public void onResponse(String response) {
		
		try {
			// A null body throws on equals and is reported as ERROR by the catch.
			if (response.equals("null") || response.equals("") || response.equals("[]")) {
				callback.onValue("ELSE", "Server not Responding!");
			} else {
				JSONObject obj = new JSONObject(response);
				String code = null;
				String msg = null;
				// Both keys must exist; a missing one throws into the catch.
				code = obj.getString("statuscode");
				msg = obj.getString("status");
				// SUCCESS becomes PAY with the status text, and FAILED passes through unchanged.
				// Any other code keeps its code but replaces the text with "Server not
				// Responding!".
				if (code.equals("SUCCESS")) {
					callback.onValue("PAY", msg);
				}else if(code.equals("FAILED")){
					callback.onValue(code, msg);
				}else {
					callback.onValue(code, "Server not Responding!");
				}
			}


		} catch (Exception ex) {
			callback.onValue("ERROR", "Something wrong happening!!");
			// The raw body is recorded with the request description, so the reply that failed to
			// parse shows in the report.
			FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
			if (Constants.isFirstLaunch) {
				Log.e(TAG, ex.toString());
			}

		}

		if (Constants.isFirstLaunch) {
			Log.e(TAG, "Response  :: " + response);
		}

	}
	
}
