/*
 * Plain data holder for one payee record, its values kept as strings behind getters and setters
 * that do no validation or conversion. Fields have no initial value, so anything never set reads
 * as null, unlike RemittanceDetails where every field starts empty.
 */
package com.almeza.spdmr.model;

import com.almeza.model2.BaseModel;

public class Beneficiary extends BaseModel {

    private String name;
    private String mobile;
    /**
     * Kept as a String, so leading zeros in the account number survive; no format is checked here.
     */
    private String accountNumber;
    private String ifscCode;
    private String bankName;
    /**
     * Free text as set by the caller; nothing here restricts its values.
     */
    private String status;
    private String beneCode;
    private String accountType;

    // Getters and Setters
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBeneCode() {
        return beneCode;
    }

    public void setBeneCode(String beneCode) {
        this.beneCode = beneCode;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
