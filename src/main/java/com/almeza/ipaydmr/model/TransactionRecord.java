/*
 * Holds one iPay transfer-history row as strings, filled in through setters. Amounts and
 * timestamps stay text exactly as received, so any arithmetic or sorting needs parsing by the
 * reader. operatorTxnId and ipayId can be set but have no getters, so they cannot be read back
 * through this class.
 */
package com.almeza.ipaydmr.model;

/**
 * One row of a sender's iPay transfer history (acno, ifsc, bank, optxn, status, amount, timestamp,
 * tranid, ipay_id, type).
 */
public class TransactionRecord {
    private String accountNumber;
    private String ifsc;
    private String bank;
    /**
     * Set-only: stored here, but no getter exposes it.
     */
    private String operatorTxnId;
    private String status;
    /**
     * Text as received, for example a decimal string; it is never parsed here.
     */
    private String amount;
    private String timestamp;
    private String transactionId;
    /**
     * Set-only like operatorTxnId: no getter reads it back.
     */
    private String ipayId;
    private String type;

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setOperatorTxnId(String operatorTxnId) {
        this.operatorTxnId = operatorTxnId;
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

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setIpayId(String ipayId) {
        this.ipayId = ipayId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
