// Stand-in for the UPI payment SDK's com.bhimapp.upisdk.listener.UpiPaymentListener (see UpiSdk).
package com.bhimapp.upisdk.listener;

import com.bhimapp.upisdk.model.OrderUpiResponse;
import com.bhimapp.upisdk.model.TransactionRes;

public interface UpiPaymentListener {

    void onTransactionResult(TransactionRes transactionRes);

    void onOrderFailed(String message);

    void onOrderResponse(OrderUpiResponse orderUpiResponse);
}
