/*
 * Holds the settings of one transfer, with defaults so that an unfilled instance is still
 * complete: mode IMPS, amount and fee "0", and an empty remark and reference.
 */
package com.almeza.ipaydmr.model;

import com.almeza.model2.BaseModel;

public class TransferParams extends BaseModel {

    /**
     * Amounts stay strings; no setter parses or range-checks them, so a null or non-numeric value
     * passes through unchanged.
     */
    private String transferMode = "IMPS";
    private String amount = "0";
    private String fee = "0";
    private String remark = "";
    private String reference = "";

    public String getTransferMode() {
        return transferMode;
    }

    public void setTransferMode(String transferMode) {
        this.transferMode = transferMode;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
