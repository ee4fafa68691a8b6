/*
 * Holds one history entry as strings: several identifiers, time, amount, status and remark.
 * Getters and setters do no parsing or checks. Fields start as null, so any field never set reads
 * as null. BeneficiaryStore keeps a shared list of these in transactions.
 */
package com.almeza.spdmr.model;

import com.almeza.model2.BaseModel;

/**
 * One row of a customer's SPaisa transfer history, all fields as the text the service sends.
 */
public class TransactionDetails extends BaseModel {

    private String agentTransId;
    private String mrTransId;
    private String topupTransId;
    /**
     * Kept as raw text with no date format assumed or checked, so any comparison on it is a string
     * comparison, not a time comparison.
     */
    private String transDateTime;
    /**
     * Text, like the other fields; callers convert it before any arithmetic.
     */
    private String amount;
    private String status;
    /**
     * Stored as text, not a boolean; this class attaches no meaning to its values.
     */
    private String reinitiate;
    private String benefAccNo;
    private String originalTransId;
    private String remark;

    public String getAgentTransId() {
        return agentTransId;
    }

    public void setAgentTransId(String agentTransId) {
        this.agentTransId = agentTransId;
    }

    public String getMrTransId() {
        return mrTransId;
    }

    public void setMrTransId(String mrTransId) {
        this.mrTransId = mrTransId;
    }

    public String getTopupTransId() {
        return topupTransId;
    }

    public void setTopupTransId(String topupTransId) {
        this.topupTransId = topupTransId;
    }

    public String getTransDateTime() {
        return transDateTime;
    }

    public void setTransDateTime(String transDateTime) {
        this.transDateTime = transDateTime;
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

    public String getReinitiate() {
        return reinitiate;
    }

    public void setReinitiate(String reinitiate) {
        this.reinitiate = reinitiate;
    }

    public String getBenefAccNo() {
        return benefAccNo;
    }

    public void setBenefAccNo(String benefAccNo) {
        this.benefAccNo = benefAccNo;
    }

    public String getOriginalTransId() {
        return originalTransId;
    }

    public void setOriginalTransId(String originalTransId) {
        this.originalTransId = originalTransId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
