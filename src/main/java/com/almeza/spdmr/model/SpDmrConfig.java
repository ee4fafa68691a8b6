/*
 * Settings for the transfer screen, held as strings: MoneySPaisaActivity shows the transfer mode
 * as its toolbar title and the remarks as a message line. BeneficiaryStore keeps one shared
 * instance in currentSettings.
 */
package com.almeza.spdmr.model;

import com.almeza.model2.BaseModel;

public class SpDmrConfig extends BaseModel {

    private String transferMode = "IMPS"; // Default to IMPS
    /**
     * The limits are text and read "0" until set; nothing in this class parses them or checks that
     * the minimum is at most the maximum.
     */
    private String minimumAmount = "0";
    private String maximumAmount = "0";
    private String remarks = "";
    private String reference = "";

    // Getters and Setters
    public String getTransferMode() {
        return transferMode;
    }

    public void setTransferMode(String transferMode) {
        this.transferMode = transferMode;
    }

    public String getMinimumAmount() {
        return minimumAmount;
    }

    public void setMinimumAmount(String minimumAmount) {
        this.minimumAmount = minimumAmount;
    }

    public String getMaximumAmount() {
        return maximumAmount;
    }

    public void setMaximumAmount(String maximumAmount) {
        this.maximumAmount = maximumAmount;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
