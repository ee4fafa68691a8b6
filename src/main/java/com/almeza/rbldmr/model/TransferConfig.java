/*
 * Holds the choices for one transfer and inherits from BaseModel; unlike the other models here it
 * carries no Gson annotations.
 */
package com.almeza.rbldmr.model;

import com.almeza.model2.BaseModel;

public class TransferConfig extends BaseModel {

    /**
     * Defaults make a fresh object usable at once: mode IMPS, amount and fee "0", empty reference
     * and remarks, so getters return null only if a setter was passed null.
     */
    private String transferMode= "IMPS";
    private String amount= "0";
    private String fee= "0";
    private String reference= "";
    private String remarks= "";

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

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
