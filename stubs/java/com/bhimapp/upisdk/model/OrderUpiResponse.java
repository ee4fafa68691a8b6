// Stand-in for the UPI payment SDK's com.bhimapp.upisdk.model.OrderUpiResponse: the order the SDK
// took (see UpiSdk).
package com.bhimapp.upisdk.model;

public class OrderUpiResponse {

    private final String orderId;
    private final String amount;

    public OrderUpiResponse(String orderId, OrderUpiRequest request) {
        this.orderId = orderId;
        this.amount = request.amount();
    }

    @Override
    public String toString() {
        return "OrderUpiResponse{orderId=" + orderId + ", amount=" + amount + "}";
    }
}
