/*
 * Holds one bank entry that BankListRequest fills from the bank list reply, one field per JSON key
 * (id, bankname, ifsc, bank_code, bank_id). Every field starts as an empty string, so a getter
 * returns "" rather than null for a key that was never set.
 */
package com.almeza.eko.model;

import com.almeza.model2.BaseModel;

public class BankInfo extends BaseModel {

    private String recordId = "";
    private String bankName = "";
    private String ifsc = "";
    private String bankCode = "";
    private String bankId = "";

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }
}
