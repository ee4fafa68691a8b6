/*
 * Holds one recharge entry as six mutable strings: id, mobile number, operator, amount, status and
 * date. Amount and date are plain text, so sorting or summing them needs parsing elsewhere.
 * Nothing here checks a format or fills a default, and unset fields read as null.
 */
package com.almeza.model2;

public class RechargeRecord {

    private String rechargeId;
    private String mobileNumber;
    private String operator;
    private String amount;
    private String status;
    private String date;

    public String getRechargeId() {
        return rechargeId;
    }

    public void setRechargeId(String rechargeId) {
        this.rechargeId = rechargeId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
