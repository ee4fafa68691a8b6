/*
 * Holds one bank record that Gson reads from or writes to JSON. Each field is bound to a
 * snake_case key through @SerializedName and marked @Expose, so a Gson set to skip unexposed
 * fields still maps it. The fields are public, so callers may read them directly; the setters and
 * the two getters only assign or return them.
 */
package com.almeza.ipaydmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.almeza.model2.BaseModel;

public class BankInfo extends BaseModel{

    @Expose
    @SerializedName(value = "id")
    public String id;

    @Expose
    @SerializedName(value = "bank_name")
    public String bankName;

    @Expose
    @SerializedName(value = "bank_sort_name")
    public String bankSortName;

    @Expose
    @SerializedName(value = "ifsc_alias")
    public String ifscAlias;

    /**
     * branch_ifsc and ifsc_alias are separate keys with their own fields, and only branchIfsc also
     * has a getter.
     */
    @Expose
    @SerializedName(value = "branch_ifsc")
    public String branchIfsc;

    /**
     * The enabled and down flags stay raw strings; nothing here turns them into booleans, so
     * callers compare the text themselves.
     */
    @Expose
    @SerializedName(value = "imps_enabled")
    public String impsEnabled;

    @Expose
    @SerializedName(value = "aeps_enabled")
    public String aepsEnabled;

    @Expose
    @SerializedName(value = "bank_iin")
    public String bankIin;

    @Expose
    @SerializedName(value = "is_down")
    public String isDown;

    public void setIsDown(String isDown) {
        this.isDown = isDown;
    }

    public void setBankIin(String bankIin) {
        this.bankIin = bankIin;
    }

    public void setIfscAlias(String ifscAlias) {
        this.ifscAlias = ifscAlias;
    }

    public String getBranchIfsc() {
        return branchIfsc;
    }

    public void setBranchIfsc(String branchIfsc) {
        this.branchIfsc = branchIfsc;
    }

    public void setBankSortName(String bankSortName) {
        this.bankSortName = bankSortName;
    }

    public void setAepsEnabled(String aepsEnabled) {
        this.aepsEnabled = aepsEnabled;
    }

    public void setImpsEnabled(String impsEnabled) {
        this.impsEnabled = impsEnabled;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {this.bankName = bankName;}

    public void setId(String id) {
        this.id = id;
    }
}
