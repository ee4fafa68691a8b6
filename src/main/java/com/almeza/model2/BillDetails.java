/*
 * Holds a bill's details as strings: due date, amount, status message, payment and part-payment
 * flags, maximum amount, customer name, bill number, bill date and bill period. Every value stays
 * text as given, so the reader must interpret flags and parse amounts and dates. acceptPayment is
 * the one field without a getter.
 */
package com.almeza.model2;

public class BillDetails {

    private String dueDate;
    private String billAmount;
    private String statusMessage;
    /**
     * Set-only: no getter exposes it, unlike acceptPartPay.
     */
    private String acceptPayment;
    private String acceptPartPay;
    /**
     * Kept as text; nothing here ties it to billAmount or checks that one is the larger.
     */
    private String maxBillAmount;
    private String customerName;
    private String billNumber;
    private String billDate;
    private String billPeriod;

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setAcceptPayment(String acceptPayment) {
        this.acceptPayment = acceptPayment;
    }

    public String getAcceptPartPay() {
        return acceptPartPay;
    }

    public void setAcceptPartPay(String acceptPartPay) {
        this.acceptPartPay = acceptPartPay;
    }

    public String getMaxBillAmount() {
        return maxBillAmount;
    }

    public void setMaxBillAmount(String maxBillAmount) {
        this.maxBillAmount = maxBillAmount;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getBillPeriod() {
        return billPeriod;
    }

    public void setBillPeriod(String billPeriod) {
        this.billPeriod = billPeriod;
    }
}
