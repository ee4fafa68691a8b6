// Stand-in for Razorpay's com.razorpay.Checkout (the payment gateway's checkout screen): no
// payment can be made here, so open() answers the activity's PaymentResultWithDataListener with a
// payment error, as the real checkout does when the customer cancels. Only test code may switch
// it to paid (setTestPaid); a paid checkout answers with a payment id and the Razorpay signature,
// the hex HMAC-SHA256 of "order_id|payment_id", keyed here by the key id.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Checkout {

    private static final int PAYMENT_CANCELED = 0;
    private static final int INVALID_OPTIONS = 3;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile boolean paid;

    private String keyId = "";

    /** Test hook only: makes every later checkout end paid (true) or unpaid (false, the default). */
    public static void setTestPaid(boolean value) {
        paid = value;
    }

    public static void preload(Context context) {
    }

    public void setKeyID(String keyId) {
        this.keyId = keyId == null ? "" : keyId;
    }

    public void open(final Activity activity, final JSONObject options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!(activity instanceof PaymentResultWithDataListener)) {
                    return;
                }
                PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
                String orderId = options.optString("order_id", "");
                if (keyId.isEmpty() || orderId.isEmpty()) {
                    listener.onPaymentError(INVALID_OPTIONS, "Invalid key or order id", new PaymentData(orderId, "", ""));
                } else if (!paid) {
                    listener.onPaymentError(PAYMENT_CANCELED, "Payment cancelled by user", new PaymentData(orderId, "", ""));
                } else {
                    String paymentId = "pay_" + randomId();
                    listener.onPaymentSuccess(paymentId, new PaymentData(orderId, paymentId, sign(orderId + "|" + paymentId)));
                }
            }
        });
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(keyId.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomId() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 14; i++) {
            id.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return id.toString();
    }
}
