/*
 * Mutable record of one searched transaction, set field by field; every value is a string and
 * stays null until its setter runs.
 */
package com.almeza.model2;

/**
 * One transaction found by the mobile-number search (TransactionListRequest2, read by
 * TransactionAdapter3): customerName the operator, mobile the number, category the amount,
 * description the operator's transaction id, createdAt the request id, updatedAt the transaction
 * id, complaintId the time.
 */
public class ComplaintRecord {

    /**
     * Setters store values as given, with no trimming, validation or null check, so an empty
     * string and null remain distinct.
     */
    private String customerName;
    private String mobile;
    private String category;
    private String description;
    /**
     * status is free text; no set of allowed values is checked here.
     */
    private String status;
    private String complaintId;
    /**
     * The refund flags are strings rather than booleans, so whatever text arrives is kept verbatim
     * and any interpretation falls to the code that reads the record.
     */
    private String isRefundRequest;
    private String isRefundProcessed;
    /**
     * createdAt and updatedAt are plain strings, with no date parsing and no ordering enforced
     * between them.
     */
    private String createdAt;
    private String updatedAt;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComplaintId() {
        return complaintId;
    }

    public void setComplaintId(String complaintId) {
        this.complaintId = complaintId;
    }

    public void setIsRefundRequest(String isRefundRequest) {
        this.isRefundRequest = isRefundRequest;
    }

    public void setIsRefundProcessed(String isRefundProcessed) {
        this.isRefundProcessed = isRefundProcessed;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
