/*
 * Groups the values of one money transfer as strings (mode, amount, fee, remarks and reference),
 * each readable and writable with no checks.
 */
package com.almeza.eko.model;

import com.almeza.model2.BaseModel;

public class TransferDetails extends BaseModel {

    /**
     * A fresh object has mode "IMPS" and amount and fee "0", so an unset amount or fee reads as
     * the text zero, never null, while remarks and reference start empty.
     */
    private String mode = "IMPS";
    private String amount = "0";
    private String fee = "0";
    private String remarks = "";
    private String reference = "";

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
