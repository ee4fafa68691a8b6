/*
 * Holds one settlement bank account as four string fields, which the settlement list reply parser
 * fills through the setters.
 */
package com.almeza.settlement.model;

import com.almeza.model2.BaseModel;

public class SettlementAccount extends BaseModel {

    /**
     * All four fields start as empty strings, so the getters return non-null values until a setter
     * is given null.
     */
    private String id = "";
    private String accountNo = "";
    private String ifsc = "";
    private String bank = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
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
}
