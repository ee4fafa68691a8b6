// Stand-in for Razorpay's com.razorpay.PaymentResultWithDataListener: what the activity that
// opened the checkout is told when it ends (see Checkout).
package com.razorpay;

public interface PaymentResultWithDataListener {

    void onPaymentSuccess(String paymentId, PaymentData paymentData);

    void onPaymentError(int code, String description, PaymentData paymentData);
}
