package com.almeza.model2;

/**
 * One row of the ledger history (LedgerHistoryLoader, read by HistoryAdapter2): complainType the
 * summary, userId the deduction, description the amount, ticketNo the balance after it, createdOn
 * the status, complainId the time, statusText the complaint button's label, reply the operator,
 * remark the number, resolvedOn the transaction id.
 */
public class ComplainInfo {

    private String complainType;
    private String userId;
    private String description;
    private String ticketNo;
    private String createdOn;
    private String complainId;
    private String statusText;
    private String isRefundProcessed;
    private String reply;
    private String remark;
    private String resolvedOn;

    public String getComplainType() {
        return complainType;
    }

    public void setComplainType(String complainType) {
        this.complainType = complainType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getComplainId() {
        return complainId;
    }

    public void setComplainId(String complainId) {
        this.complainId = complainId;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setIsRefundProcessed(String isRefundProcessed) {
        this.isRefundProcessed = isRefundProcessed;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getResolvedOn() {
        return resolvedOn;
    }

    public void setResolvedOn(String resolvedOn) {
        this.resolvedOn = resolvedOn;
    }
}
