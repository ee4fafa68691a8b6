/*
 * Plain data holder for one beneficiary's bank details and status, filled from or written to JSON
 * by Gson. Each @SerializedName gives the exact, case-sensitive JSON key, and @Expose keeps the
 * field included when Gson is built to skip unannotated fields. The accessors only read or replace
 * fields, with no validation or conversion.
 */
package com.almeza.rbldmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BeneficiaryDetails {

    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("BankName")
    @Expose
    private String bankName;

    @SerializedName("BankBranch")
    @Expose
    private String bankBranch;

    @SerializedName("BankCity")
    @Expose
    private String bankCity;

    /**
     * IFSC code and account number are kept as strings with no format check, so whatever text the
     * JSON holds is stored unchanged.
     */
    @SerializedName("BankIfscode")
    @Expose
    private String bankIfscode;

    @SerializedName("BankAccountNumber")
    @Expose
    private String bankAccountNumber;

    @SerializedName("BeneficiaryType")
    @Expose
    private String beneficiaryType;

    @SerializedName("BeneficiaryCode")
    @Expose
    private String beneficiaryCode;

    @SerializedName("Status")
    @Expose
    private String status;

    @SerializedName("OrgTransRefNum")
    @Expose
    private String orgTransRefNum;

    @SerializedName("OrgAckNo")
    @Expose
    private String orgAckNo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * bankBranch, bankCity and beneficiaryType have setters but no getters here; Gson still reads
     * these fields directly by reflection when serializing.
     */
    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    public String getBankIfscode() {
        return bankIfscode;
    }

    public void setBankIfscode(String bankIfscode) {
        this.bankIfscode = bankIfscode;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public void setBeneficiaryType(String beneficiaryType) {
        this.beneficiaryType = beneficiaryType;
    }

    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Status is free text; nothing in this class restricts which values it may hold.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrgTransRefNum() {
        return orgTransRefNum;
    }

    public void setOrgTransRefNum(String orgTransRefNum) {
        this.orgTransRefNum = orgTransRefNum;
    }

    public String getOrgAckNo() {
        return orgAckNo;
    }

    public void setOrgAckNo(String orgAckNo) {
        this.orgAckNo = orgAckNo;
    }
}
