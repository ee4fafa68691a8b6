/*
 * Plain holder for a payee's bank name, name, account number, IFSC code, mobile number and branch.
 * Unlike the claredmr models it extends nothing and carries no @Expose marks.
 */
package com.almeza.model;

public class RechargeDetails {

    /**
     * No field has an initializer, so each getter returns null until its setter is called.
     */
    private String bankName;
    private String name;
    private String accountNumber;
    private String ifscCode;
    private String mobileNumber;
    private String branch;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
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

    public String getIfscCode() {
        return ifscCode;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }
}
