/*
 * Collects report filter values (title, from and to dates, operator, status and mode) as mutable
 * strings. The dates are plain text, so nothing here checks their format or that fromDate comes
 * before toDate; each setter only replaces its own field.
 */
package com.almeza.model2;

public class ReportParams {

    private String title;
    private String fromDate;
    private String toDate;
    private String operator;
    private String status;
    private String mode;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
