/*
 * Carries the details of one transfer in progress (sender, receiver, bank, amount and outcome) as
 * strings with plain getters and setters. Every field starts as an empty string, so readers get ""
 * rather than null before anything is set. The setters accept null without a check, though, and a
 * null passed in is stored as is. BeneficiaryStore keeps one shared instance in currentTransfer.
 */
package com.almeza.spdmr.model;

import com.almeza.model2.BaseModel;

public class RemittanceDetails extends BaseModel {

    private String remitterName = "";
    private String remitterMobile = "";
    private String remitterId = "";
    private String beneficiaryName = "";
    private String beneficiaryAccount = "";
    private String ifscCode = "";
    private String bankName = "";
    /**
     * Starts empty, so code reading it cannot tell an unset id from one set to "".
     */
    private String transactionId = "";
    /**
     * The amount is text, not a number; parsing it and rejecting bad input are left to callers.
     */
    private String amount = "";
    private String message = "";
    private String branchName = "";
    /**
     * Address, state and city, like branch name, are plain text with no structure or check.
     */
    private String address = "";
    private String state = "";
    private String city = "";

    public String getRemitterName() {
        return remitterName;
    }

    public void setRemitterName(String remitterName) {
        this.remitterName = remitterName;
    }

    public String getRemitterMobile() {
        return remitterMobile;
    }

    public void setRemitterMobile(String remitterMobile) {
        this.remitterMobile = remitterMobile;
    }

    public String getRemitterId() {
        return remitterId;
    }

    public void setRemitterId(String remitterId) {
        this.remitterId = remitterId;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public String getBeneficiaryAccount() {
        return beneficiaryAccount;
    }

    public void setBeneficiaryAccount(String beneficiaryAccount) {
        this.beneficiaryAccount = beneficiaryAccount;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
