// Stand-in for the UPI payment SDK com.bhimapp.upisdk (not served by any registry): it places the
// order with the operator's web service at the domain and API token the app hands it (the
// generatedeeplinkdynamic order), reports it back, and ends the payment with what the order's
// callback answers. No UPI payment can be made here, so the order stays unpaid and ends FAILED.
// Only test code may switch it to paid (setTestPaid): the order's upi://pay link is then paid and
// the bank's notice of it (upi/paid) reaches the operator, whose callback credits the wallet.
package com.bhimapp.upisdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.bhimapp.upisdk.listener.UpiPaymentListener;
import com.bhimapp.upisdk.model.OrderUpiRequest;
import com.bhimapp.upisdk.model.OrderUpiResponse;
import com.bhimapp.upisdk.model.TransactionRes;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class UpiSdk {

    /** The operator's order path: its API path V5 ("/api/v5/") followed by "/generatedeeplinkdynamic". */
    private static final String ORDER_PATH = "/api/v5//generatedeeplinkdynamic";
    private static final String BANK_NOTICE_PATH = "/upi/paid";

    private static volatile boolean paid;

    private UpiSdk() {
    }

    /** Test hook only: makes every later payment end paid (true) or unpaid (false, the default). */
    public static void setTestPaid(boolean value) {
        paid = value;
    }

    public static void startPayment(Activity activity, final UpiPaymentListener listener, final OrderUpiRequest request,
                                    FragmentManager fragmentManager) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String problem = request.problem();
                try {
                    if (problem == null) {
                        JSONObject order = new JSONObject(post(request.domainName() + ORDER_PATH, request.form()));
                        problem = "SUCCESS".equals(order.optString("statuscode")) ? null : order.optString("status");
                        if (problem == null) {
                            final String orderId = order.getString("orderid");
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onOrderResponse(new OrderUpiResponse(orderId, request));
                                }
                            });
                            String link = order.getString("deeplink");
                            if (paid) {
                                post(request.domainName() + BANK_NOTICE_PATH, link.substring(link.indexOf('?') + 1));
                            }
                            final JSONObject result = new JSONObject(post(order.getString("callback"), new JSONObject().put("orderId", orderId).toString()));
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onTransactionResult(new TransactionRes(result.optString("statuscode"), result.optString("status")));
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    problem = "Could not reach the payment service: " + e.getMessage();
                }
                if (problem != null) {
                    final String message = problem;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onOrderFailed(message);
                        }
                    });
                }
            }
        }).start();
    }

    /** Posts the body (form fields, or the callback's JSON) and returns the answer, error answers included. */
    private static String post(String url, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
