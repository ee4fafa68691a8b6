/*
 * A single shared instance, made from the application context on the first getInstance call,
 * queues the request on the shared Volley queue with no retries and acts as both its success and
 * error listener. onResponse walks the array, filters rows by their PaymentMode text, and replaces
 * the published list only when the answer is empty or fully parsed. onErrorResponse maps HTTP
 * statuses to messages and records each failure in Crashlytics with the URL and parameter names.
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
import com.almeza.model2.ReportRow;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a JSON array of fund transactions, keeps only the QR scan rows and publishes them to
 * AppData.fundList. The listener gets "FUND", "ELSE" or "ERROR".
 */
public class FundTransactionsRequest implements Response.ErrorListener, Response.Listener<String>{
	public static final String TAG = FundTransactionsRequest.class.getSimpleName();
	private static FundTransactionsRequest instance;
	/**
	 * Static and created once, with the first instance; every HeadersRequest is built with it.
	 */
	private static UserSession database;
	/**
	 * Overwritten by each request call, so every answer goes to the most recent listener.
	 */
	ValueCallback listener;
	Context context;
	RequestQueue requestQueue;
	private String lastRequest = "blank";
	/**
	 * Rebuilt at the start of each response, so rows from an earlier answer never carry over.
	 */
	List<ReportRow> fundTransactions;

	private FundTransactionsRequest(Context context) {
		this.context = context;
		requestQueue = RequestManager.getInstance(context).getRequestQueue();
	}
	/**
	 * Later calls ignore their context and return the first instance.
	 */
	public static FundTransactionsRequest getInstance(Context context) {
		if(instance == null) {
			context = context.getApplicationContext();
			instance = new FundTransactionsRequest(context);
			database = new UserSession(context);
		}
		return instance;
	}
	public void request(ValueCallback listener, String url, final Map<String, String> parameters) {
		this.listener = listener;
		HeadersRequest strReq = new HeadersRequest(database,url, parameters, this, this);
			if (Constants.isFirstLaunch)
		Log.e(TAG, url.toString()+parameters.toString());
		lastRequest = url.toString() + parameters.keySet().toString();

        // No retries here: 300000 ms (five minutes) is the only wait, and a timeout goes straight
        // to onErrorResponse with the generic server title.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0));
		requestQueue.add(strReq);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			// Without a network response, for example on a timeout, the listener gets the generic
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
						// Any other status, such as 401, gets the generic server title.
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
		FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+ " " +error.toString()));
	}

	@Override
	public void onResponse(String response) {
		try {
			fundTransactions = new ArrayList<>();

			// The texts "null", "" and "[]" publish an empty list and report "ELSE". Any other
			// text must be a JSON array, so a lone JSON object ends in "ERROR".
			if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
				JSONArray resultObjects = new JSONArray(response);
				for (int i = 0; i < resultObjects.length(); i++) {
					JSONObject obj0 = resultObjects.getJSONObject(i);
					ReportRow dummy = new ReportRow();

					// Only QR scan payments are listed
					if (obj0.getString("PaymentMode").equals("QR Scan")) {
						// Each kept row must hold all nine keys read below, or getString throws
						// and the whole response fails. For example, three rows of which one is
						// "QR Scan" give a published list of one.
						dummy.setCode(obj0.getString("CREDIT"));
						dummy.setAmount(obj0.getString("DEBIT"));
						dummy.setDate(obj0.getString("UserId"));
						dummy.setStatus(obj0.getString("Balance"));
						dummy.setMode(obj0.getString("paymentinfo"));
						dummy.setOperator(obj0.getString("tranid"));
						dummy.setNumber(obj0.getString("timestamp"));
						dummy.setReference(obj0.getString("PaymentMode"));
                        dummy.setRemark(obj0.getString("paymentby"));

						fundTransactions.add(dummy);
					}
				}
                // Published after the loop. An answer whose rows all have other payment modes
                // still reports "FUND", with an empty list.
                AppData.fundList = fundTransactions;
                listener.onValue("FUND", "Load");
			} else {
                AppData.fundList = fundTransactions;
                listener.onValue("ELSE", "No Record Found User!");
			}

		} catch (Exception e) {
			// After a parse failure, AppData.fundList keeps its previous list.
			listener.onValue("ERROR", "Something wrong happening!!");
			if (Constants.isFirstLaunch)
				Log.e(TAG, e.toString());
            // Only the exception's class name is recorded, together with the request text.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getSimpleName()));
		}
		if (Constants.isFirstLaunch)
			Log.e(TAG, "Response  :: "+response);
	}
}
