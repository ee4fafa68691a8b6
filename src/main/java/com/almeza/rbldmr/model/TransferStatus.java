/*
 * Gson-mapped result of a transfer status query, combining the beneficiary's bank account with the
 * transaction's outcome, amount, time, identifiers and transfer type. Every field except utr has a
 * getter and a setter; utr is only settable here and is otherwise read by Gson's reflection. No
 * values are parsed or checked, since all are kept as strings.
 */
package com.almeza.rbldmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransferStatus {

    @SerializedName("BankAccountNumber")
    @Expose
    private String bankAccountNumber;

    @SerializedName("BankIfscode")
    @Expose
    private String bankIfscode;

    @SerializedName("BankName")
    @Expose
    private String bankName;

    @SerializedName("UTR")
    @Expose
    private String utr;

    /**
     * From here the JSON keys mix lowercase names (status, amount, timestamp, tranid,
     * transfertype) with capitalised ones; Gson matches keys case-sensitively, so these spellings
     * must match the payload exactly.
     */
    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("amount")
    @Expose
    private String amount;

    /**
     * The timestamp is an unparsed string, so ordering or formatting it is left to the caller.
     */
    @SerializedName("timestamp")
    @Expose
    private String timestamp;

    @SerializedName("tranid")
    @Expose
    private String tranid;

    @SerializedName("AckNo")
    @Expose
    private String ackNo;

    /**
     * The JSON key transfertype is all lowercase while the field is camel case; the annotation
     * bridges the two.
     */
    @SerializedName("transfertype")
    @Expose
    private String transferType;

    @SerializedName("BeneficiaryCode")
    @Expose
    private String beneficiaryCode;

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public String getBankIfscode() {
        return bankIfscode;
    }

    public void setBankIfscode(String bankIfscode) {
        this.bankIfscode = bankIfscode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setUtr(String utr) {
        this.utr = utr;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public String getAckNo() {
        return ackNo;
    }

    public void setAckNo(String ackNo) {
        this.ackNo = ackNo;
    }

    public String getTransferType() {
        return transferType;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }
}
