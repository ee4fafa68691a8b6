/*
 * Collects the inputs of one transfer as strings: type, amount, fee, note, reference and channel.
 * SessionData holds a single shared instance of it.
 */
package com.almeza.claredmr.model;

import com.almeza.model2.BaseModel;

public class TransferRequest extends BaseModel {

    /**
     * Defaults to BULK until a setter replaces it.
     */
    private String transferType = "BULK";
    /**
     * Amount and fee are text defaulting to "0", so callers parse them before any arithmetic; no
     * value set here is checked.
     */
    private String amount = "0";
    private String fee = "0";
    private String note = "";
    private String reference = "";
    private String channel = "";


    public String getTransferType() {
        return transferType;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
