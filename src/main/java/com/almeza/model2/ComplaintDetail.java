/*
 * Mutable holder of one complaint-related transaction's text fields, filled through setters and
 * read back through getters with no logic in between.
 */
package com.almeza.model2;

public class ComplaintDetail {

    private String summary;
    /**
     * deduction, amount and balance are kept as strings, so no numeric parsing, rounding or sign
     * check happens here; a value such as "12.50" is returned exactly as stored.
     */
    private String deduction;
    private String amount;
    private String balance;
    private String status;
    /**
     * dateTime is a plain string with no date parsing; its format is whatever the caller stored.
     */
    private String dateTime;
    private String refundStatus;
    private String statusCode;
    private String provider;
    /**
     * Kept as text, so leading zeros and any country prefix in the number survive unchanged.
     */
    private String mobileNumber;
    /**
     * txnId is an opaque string; no uniqueness is enforced here.
     */
    private String txnId;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDeduction() {
        return deduction;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(String refundStatus) {
        this.refundStatus = refundStatus;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }
}
