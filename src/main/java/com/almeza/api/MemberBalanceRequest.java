/*
 * Fetches a member's statement summary as a JSON object, copies its twelve string fields into a
 * StatementSummary, and publishes it as AppData.statementSummary before telling the listener
 * "RPM". A single shared instance, built from the application context on the first getInstance
 * call, queues requests on the shared Volley queue. Each request wraps this object in a
 * RequestReply, which is handed to HeadersRequest as both listeners and carries a callback
 * restoring that request's listener and request text. Errors give "ERROR", with a message chosen
 * by HTTP status or parse outcome, and a Crashlytics record.
 */
package com.almeza.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.model2.StatementSummary;
import com.almeza.network.HeadersRequest;
import com.almeza.network.RequestManager;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import org.json.JSONObject;

public class MemberBalanceRequest implements Response.ErrorListener, Response.Listener<String>{
	public static final String TAG = MemberBalanceRequest.class.getSimpleName();
	private static MemberBalanceRequest instance;
	/**
	 * Static and created once, with the first instance; each HeadersRequest is built with it.
	 */
	private static UserSession database;
	ValueCallback listener;
	Context context;
	RequestQueue requestQueue;
	private String lastRequest = "blank";
	/**
	 * Replaced by a fresh object at the start of every response; only a fully parsed one is
	 * published.
	 */
	private StatementSummary memberBalance;

	private MemberBalanceRequest(Context context) {
		this.context = context;
		requestQueue = RequestManager.getInstance(context).getRequestQueue();
	}
	/**
	 * Only the first call uses its context, switched to the application context, and the session
	 * store is made at the same time.
	 */
	public static MemberBalanceRequest getInstance(Context context) {
		if(instance == null) {
			context = context.getApplicationContext();
			instance = new MemberBalanceRequest(context);
			database = new UserSession(context);
		}
		return instance;
	}
	public void request(ValueCallback listener, String url, final Map<String, String> parameters) {
		// Only one listener is held; each RequestReply restores the listener of its own request
		// before the handlers below run, so a request sent before the previous one answers does
		// not take over that answer too.
		this.listener = listener;
		// Built once and captured by the lambda, so the request text belongs to this call even if
		// request runs again before the answer.
		String issued = url.toString() + parameters.keySet().toString();
		RequestReply reply = new RequestReply(this, () -> {
			this.listener = listener;
			lastRequest = issued;
		});
		HeadersRequest strReq = new HeadersRequest(database,url, parameters, reply, reply);
			if (Constants.isFirstLaunch)
		Log.e(TAG, url.toString()+parameters.toString());
		lastRequest = issued;

        // Five-minute timeout and one retry, whose timeout the multiplier of 1 doubles to 600000
        // ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1));
		requestQueue.add(strReq);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			// Without a network response, such as on a timeout, the listener gets the generic
			// server message.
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
						// Other statuses, for example 401, get the generic server title.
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
		// Recorded on every error. Its RequestReply has set lastRequest back to the failing request.
		FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+ " " +error.toString()));
	}

	@Override
	public void onResponse(String response) {
		try {
			memberBalance = new StatementSummary();

			// The texts "null", "" and "[]" give "ELSE" and leave AppData.statementSummary as it
			// was.
			if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
				JSONObject obj0 = new JSONObject(response);

				StatementSummary dummy = new StatementSummary();

				// All twelve keys are required. A missing one throws, the catch reports "ERROR",
				// and the half-filled object is dropped unpublished.
				dummy.setUser(obj0.getString("user"));
                dummy.setRoleName(obj0.getString("Rolename"));
				dummy.setOpeningBalance(obj0.getString("openingbal"));
				dummy.setAddBalance(obj0.getString("addbalance"));
				dummy.setBalanceTransfer(obj0.getString("baltransfer"));
				dummy.setAddOldRefund(obj0.getString("addoldrefund"));
				dummy.setCommission(obj0.getString("commission"));
				dummy.setSurcharge(obj0.getString("surcharge"));
				dummy.setTotalRecharge(obj0.getString("totalrecharge"));
				dummy.setClosingBalance(obj0.getString("closingbalance"));
				dummy.setExpectedClosing(obj0.getString("expectedclosing"));
                dummy.setDiff(obj0.getString("diff"));
				memberBalance = dummy;
                AppData.statementSummary = memberBalance;

                // The listener is called after publishing, so it can read AppData.statementSummary
                // at once.
                listener.onValue("RPM", "");
			} else {
				listener.onValue("ELSE", "Server not Responding!");
			}

		} catch (Exception e) {
			listener.onValue("ERROR", "Something wrong happening!!");
			// Pairs the request text with the exception's class name only, never the response
			// text.
			FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + e.getClass().getSimpleName()));
			if (Constants.isFirstLaunch)
				Log.e(TAG, e.toString());
		}
		if (Constants.isFirstLaunch)
			Log.e(TAG, "Response  :: "+response);
	}
}
