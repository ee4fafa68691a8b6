/*
 * Fetches the list of payment modes, caches it in AppData and the UserSession, and signals the
 * caller through a ValueCallback. getInstance returns one process-wide instance. sendRequest
 * stores the callback and a request description, and Volley then calls onResponse or
 * onErrorResponse on this object. Callers read the list from AppData.paymentModes or the session
 * after the MODE signal; the callback itself does not carry the list.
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
import com.almeza.model2.IdNamePair;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentModeRequest implements Response.ErrorListener,
		Response.Listener<String> {

	public static final String TAG = PaymentModeRequest.class.getSimpleName();
	Context context;
	ValueCallback callback;
	private static UserSession store;
	private static PaymentModeRequest instance;
	RequestQueue requestQueue;
	List<IdNamePair> paymentModes;


	private PaymentModeRequest(Context con) {
		context = con;
		requestQueue = getRequestQueue();
	}

	/**
	 * Returns Singleton class instance
	 * @param context context
	 * @return PaymentModeRequest
	 */
	public static PaymentModeRequest getInstance(Context context) {
		if (instance == null) {
			context = context.getApplicationContext();
			instance = new PaymentModeRequest(context);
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

		// Timeout is 300000 ms with one retry. With a backoff multiplier of 1, Volley doubles the
		// timeout, so the retry may wait up to 600000 ms.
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
			// Errors with no network response, such as timeouts or no connection, get the generic
			// server error.
			if (networkResponse != null && networkResponse.data != null) {
				int statusCode = 0;
				if (networkResponse != null) {
					statusCode = networkResponse.statusCode;
				}

				// Status codes map to messages: 404 gives not found, 500 gives generic, 503 gives
				// maintenance and 504 gives gateway timeout. Any other code, such as 502, gets
				// errorServerTitle.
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
			// If anything in the try throws, including the callback itself, the caller gets
			// errorServerTitle from here.
			e.printStackTrace();
			callback.onValue("ERROR", Constants.errorServerTitle);
		}

		// Recorded for every error, with the last URL and parameter names sent.
		FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
	}

	@Override
	public void onResponse(String response) {

		try {
			// "null", empty or "[]" leave both caches unchanged and send ELSE.
			if (response.equals("null") || response.equals("") || response.equals("[]")) {
				callback.onValue("ELSE", "Server not Responding!");
			} else {
				// A fresh list is built each time. If parsing fails partway, AppData and the
				// session keep the previous list.
				paymentModes = new ArrayList<>();
				JSONArray jsonarray = new JSONArray(response);
				// Each element must have string fields id and paymentmode, stored as the pair's
				// code and name. A missing key throws and aborts the whole list.
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jsonobject = jsonarray.getJSONObject(i);
					IdNamePair modes = new IdNamePair();
					modes.setCode(jsonobject.getString("id"));
					modes.setName(jsonobject.getString("paymentmode"));
					paymentModes.add(modes);
				}
				// Both caches are updated before the callback, so the caller can read them as soon
				// as MODE arrives.
				AppData.paymentModes =paymentModes;
				store.saveUserMode(paymentModes);
				callback.onValue("MODE", "Load");
			}


		} catch (Exception ex) {
			callback.onValue("ERROR", "Something wrong happening!!");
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
