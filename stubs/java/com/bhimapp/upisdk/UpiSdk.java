// Stand-in for the UPI payment SDK com.bhimapp.upisdk (not served by any registry): it takes the
// order, reports it back, and ends the payment unpaid (FAILED), since no UPI payment can be made
// here. Only test code may switch it to paid (setTestPaid), which ends the payment SUCCESS.
package com.bhimapp.upisdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.bhimapp.upisdk.listener.UpiPaymentListener;
import com.bhimapp.upisdk.model.OrderUpiRequest;
import com.bhimapp.upisdk.model.OrderUpiResponse;
import com.bhimapp.upisdk.model.TransactionRes;

import java.util.UUID;

public final class UpiSdk {

    private static volatile boolean paid;

    private UpiSdk() {
    }

    /** Test hook only: makes every later payment end paid (true) or unpaid (false, the default). */
    public static void setTestPaid(boolean value) {
        paid = value;
    }

    public static void startPayment(Activity activity, final UpiPaymentListener listener, final OrderUpiRequest request,
                                    FragmentManager fragmentManager) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String problem = request.problem();
                if (problem != null) {
                    listener.onOrderFailed(problem);
                    return;
                }
                String orderId = "UPI" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
                listener.onOrderResponse(new OrderUpiResponse(orderId, request));
                if (paid) {
                    listener.onTransactionResult(new TransactionRes("SUCCESS", "Payment of Rs " + request.amount() + " received for order " + orderId));
                } else {
                    listener.onTransactionResult(new TransactionRes("FAILED", "UPI payment not completed for order " + orderId));
                }
            }
        });
    }
}
