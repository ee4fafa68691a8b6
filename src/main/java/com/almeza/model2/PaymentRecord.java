/*
 * Mutable record of one payment: ids for the payment and the customer, an amount, mode, date and
 * remarks, all strings.
 */
package com.almeza.model2;

public class PaymentRecord {

    private String paymentId;
    /**
     * customerId is a plain string; nothing here links it to another record.
     */
    private String customerId;
    /**
     * amount and date are text, so this class does no parsing, rounding or date validation.
     */
    private String amount;
    private String mode;
    private String date;
    private String remarks;

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
