/*
 * Gson-mapped acknowledgement of a transfer holding its transaction reference, acknowledgement
 * number and beneficiary code. ackNo can be set but has no getter here, so it is read only through
 * Gson's reflective serialization.
 */
package com.almeza.rbldmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransferAcknowledgement {

    @SerializedName("TransactionRefNo")
    @Expose
    private String transactionRefNo;

    @SerializedName("AckNo")
    @Expose
    private String ackNo;

    @SerializedName("BeneficiaryCode")
    @Expose
    private String beneficiaryCode;

    public String getTransactionRefNo() {
        return transactionRefNo;
    }

    public void setTransactionRefNo(String transactionRefNo) {
        this.transactionRefNo = transactionRefNo;
    }

    public void setAckNo(String ackNo) {
        this.ackNo = ackNo;
    }

    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }
}
