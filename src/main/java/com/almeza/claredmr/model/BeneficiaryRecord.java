/*
 * Holds one payee's details (id, mobile number, name, account, bank, recipient code, IFSC code and
 * verification status) as plain strings, with getters and setters that store values unchecked.
 * Every field is marked @Expose, so a Gson built to serialize only exposed fields includes all
 * eight.
 */
package com.almeza.claredmr.model;

import com.google.gson.annotations.Expose;
import com.almeza.model2.BaseModel;

public class BeneficiaryRecord extends BaseModel {

    /**
     * Fields start null, not empty, so getters return null until a setter or deserialization fills
     * them; callers that concatenate or compare these must expect that.
     */
    @Expose
    private String beneficiaryId  = null;
    @Expose
    private String mobileNumber  = null;
    @Expose
    private String name  = null;
    @Expose
    private String accountNumber  = null;
    @Expose
    private String bankName  = null;
    @Expose
    private String recipientCode  = null;
    @Expose
    private String ifscCode  = null;
    /**
     * Kept as free text; no set of allowed values is enforced here.
     */
    @Expose
    private String verificationStatus  = null;


    public String getBeneficiaryId() {
        return beneficiaryId;
    }

    public void setBeneficiaryId(String beneficiaryId) {
        this.beneficiaryId = beneficiaryId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getRecipientCode() {
        return recipientCode;
    }

    public void setRecipientCode(String recipientCode) {
        this.recipientCode = recipientCode;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public String getVerificationStatus() {
        return verificationStatus;
    }

    public void setVerificationStatus(String verificationStatus) {
        this.verificationStatus = verificationStatus;
    }
}
