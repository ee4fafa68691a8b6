/*
 * Sends an order status query through the shared Volley queue and turns the reply into a single
 * ValueCallback call. getInstance builds one instance per process. sendRequest stores the caller's
 * callback and a request description in instance fields, then queues a HeadersRequest with this
 * object as both listeners. Volley later calls onResponse or onErrorResponse, which read those
 * fields. A second sendRequest made before the first reply arrives therefore sends both replies to
 * the newer callback.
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

public class OrderStatusRequest implements Response.ErrorListener,
		Response.Listener<String> {

	public static final String TAG = OrderStatusRequest.class.getSimpleName();
	Context context;
	ValueCallback callback;
	private static UserSession store;
	private static OrderStatusRequest instance;
	RequestQueue requestQueue;



	private OrderStatusRequest(Context con) {
		context = con;
		requestQueue = getRequestQueue();
	}

	/**
	 * Returns Singleton class instance
	 * @param context context
	 * @return OrderStatusRequest
	 */
	public static OrderStatusRequest getInstance(Context context) {
		// Only the first call sets the application context and the static UserSession; later calls
		// ignore their context argument.
		if (instance == null) {
			context = context.getApplicationContext();
			instance = new OrderStatusRequest(context);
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
		// Only the parameter names are kept, not their values, so the Crashlytics reports below
		// carry the URL plus a key set such as "[a, b]".
		lastRequest = url.toString() + params.keySet().toString();

		// One attempt with a 300000 ms timeout and no retry.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				300000,
				0,
				0));
		requestQueue.add(stringRequest);

	}

	@Override
	public void onErrorResponse(VolleyError error) {

		// Every failure gets this same connection message, whatever its HTTP status.
		callback.onValue("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");

		if (Constants.isFirstLaunch) {
			Log.e(TAG, "onErrorResponse  :: " + error.toString());
		}

		FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));

	}

	@Override
	public void onResponse(String response) {
		
		try {
			String orderId;


			// A body of "null", empty or "[]" counts as no reply. A null body throws on equals and
			// ends in the catch.
			if (response.equals("null") || response.equals("") || response.equals("[]")) {
				callback.onValue("ELSE", "Server not Responding!");
				FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
			} else {
				JSONObject obj = new JSONObject(response);
				String code = null;
				String msg = null;
				// getString throws when either key is missing, and the catch then sends the ERROR
				// callback.
				code = obj.getString("statuscode");
				msg = obj.getString("status");

				// SUCCESS is renamed to ORDERID, with the status text as its value. Every other
				// code, PENDING and FAILED included, is passed through as the code and its text.
				if (code.equals("SUCCESS")) {
					orderId = msg;

					callback.onValue("ORDERID",orderId);
				} else if (code.equals("PENDING")) {
					callback.onValue(code, msg);
				}else if (code.equals("FAILED")) {

					callback.onValue(code, msg);
				}else {
					callback.onValue(code, msg);
				}
			}


		} catch (Exception ex) {
			callback.onValue("ERROR", "Something wrong happening!!");
			if (Constants.isFirstLaunch) {
				Log.e(TAG, ex.toString());
			}
			FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));

		}

		if (Constants.isFirstLaunch) {
			Log.e(TAG, "Response  :: " + response);
		}

	}
	
}
