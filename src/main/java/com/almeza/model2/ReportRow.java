/*
 * Holds one report line as nine mutable strings and provides BY_REMARK, a shared stateless
 * comparator that reads only the remark, so the other fields never affect the order it gives.
 */
package com.almeza.model2;

import java.util.Comparator;

public class ReportRow {

    /**
     * Orders rows A to Z by remark, ignoring case (the list's sort icon).
     */
    public static final Comparator<ReportRow> BY_REMARK = new Comparator<ReportRow>() {
        @Override
        public int compare(ReportRow first, ReportRow second) {
            // A null remark is treated as empty text. Rows with no remark therefore sort before
            // every non-empty one and compare equal to rows whose remark is the empty string.
            String firstRemark = first.getRemark() == null ? "" : first.getRemark();
            String secondRemark = second.getRemark() == null ? "" : second.getRemark();
            // compareToIgnoreCase folds case character by character. For example, "apple" against
            // "Banana" gives a negative result, so apple comes first, while "ABC" and "abc"
            // compare equal and keep their relative order under a stable sort such as List.sort.
            return firstRemark.compareToIgnoreCase(secondRemark);
        }
    };

    private String code;
    private String amount;
    private String date;
    private String status;
    private String mode;
    private String operator;
    private String number;
    private String reference;
    private String remark;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
