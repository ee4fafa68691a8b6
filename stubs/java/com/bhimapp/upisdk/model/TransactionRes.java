// Stand-in for the UPI payment SDK's com.bhimapp.upisdk.model.TransactionRes: how a payment ended
// (see UpiSdk).
package com.bhimapp.upisdk.model;

public class TransactionRes {

    private final String statuscode;
    private final String status;

    public TransactionRes(String statuscode, String status) {
        this.statuscode = statuscode;
        this.status = status;
    }

    public String getStatuscode() {
        return statuscode;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "TransactionRes{statuscode=" + statuscode + ", status=" + status + "}";
    }
}
