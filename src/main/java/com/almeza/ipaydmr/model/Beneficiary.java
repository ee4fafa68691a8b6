/*
 * Carries one payee record that Gson maps from JSON, with each private field bound to a key
 * through @SerializedName and @Expose. Every value, the last-success date included, is kept as an
 * unparsed string. The accessors only assign or return fields; mobile and imps have setters but no
 * getter in this class.
 */
package com.almeza.ipaydmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Beneficiary {

    @Expose
    @SerializedName(value = "id")
    private String id;

    @Expose
    @SerializedName(value = "name")
    private String name;

    @Expose
    @SerializedName(value = "mobile")
    private String mobile;

    @Expose
    @SerializedName(value = "account")
    private String account;

    @Expose
    @SerializedName(value = "bank")
    private String bank;

    @Expose
    @SerializedName(value = "ifsc")
    private String ifsc;

    /**
     * status and imps are free text too, and this class applies no check or conversion to either.
     */
    @Expose
    @SerializedName(value = "status")
    private String status;

    @Expose
    @SerializedName(value = "imps")
    private String imps;

    /**
     * The three last_success keys are independent fields; any the JSON omits stay null, since Gson
     * leaves absent fields at their default value.
     */
    @Expose
    @SerializedName(value = "last_success_date")
    private String lastSuccessDate;

    @Expose
    @SerializedName(value = "last_success_name")
    private String lastSuccessName;

    @Expose
    @SerializedName(value = "last_success_imps")
    private String lastSuccessImps;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setImps(String imps) {
        this.imps = imps;
    }

    public String getLastSuccessDate() {
        return lastSuccessDate;
    }

    public void setLastSuccessDate(String lastSuccessDate) {
        this.lastSuccessDate = lastSuccessDate;
    }

    public String getLastSuccessName() {
        return lastSuccessName;
    }

    public void setLastSuccessName(String lastSuccessName) {
        this.lastSuccessName = lastSuccessName;
    }

    public String getLastSuccessImps() {
        return lastSuccessImps;
    }

    public void setLastSuccessImps(String lastSuccessImps) {
        this.lastSuccessImps = lastSuccessImps;
    }
}
