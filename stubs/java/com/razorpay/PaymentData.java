// Stand-in for Razorpay's com.razorpay.PaymentData: the order id, payment id and signature a
// checkout ends with (see Checkout).
package com.razorpay;

public class PaymentData {

    private final String orderId;
    private final String paymentId;
    private final String signature;

    PaymentData(String orderId, String paymentId, String signature) {
        this.orderId = orderId;
        this.paymentId = paymentId;
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getSignature() {
        return signature;
    }
}
