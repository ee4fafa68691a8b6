/*
 * Mutable ledger entry with code, amount, date, status, mode, operator, number, reference, remark
 * and note strings, plus a shared comparator for sorting rows by note.
 */
package com.almeza.model2;

import java.util.Comparator;

public class LedgerRow {

    /**
     * Orders rows A to Z by note, ignoring case (the list's sort icon).
     */
    public static final Comparator<LedgerRow> BY_NOTE = new Comparator<LedgerRow>() {
        // The comparator keeps no state, so the single static instance can be reused across sorts
        // and threads.
        @Override
        public int compare(LedgerRow first, LedgerRow second) {
            // A null note becomes "", which sorts before any non-empty note, so notes null, "beta"
            // and "Alpha" sort as null, "Alpha", "beta". The rows themselves must not be null,
            // because getNote() is called on them directly.
            String firstNote = first.getNote() == null ? "" : first.getNote();
            String secondNote = second.getNote() == null ? "" : second.getNote();
            // Notes that differ only in case, such as "abc" and "ABC", compare as 0, so a stable
            // sort keeps their existing relative order.
            return firstNote.compareToIgnoreCase(secondNote);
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
    private String note;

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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
