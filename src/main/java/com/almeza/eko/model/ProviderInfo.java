/*
 * Plain holder of string fields describing a provider, each exposed through a getter and setter
 * pair with no checks or conversion.
 */
package com.almeza.eko.model;

import com.almeza.model2.BaseModel;

public class ProviderInfo extends BaseModel {

    /**
     * All fields start as null, and nothing in this class fills them, so callers must set each
     * value they later read.
     */
    private String providerId;
    private String providerName;
    private String providerCode;
    private String description;
    private String status;
    private String type;
    /**
     * Amount is kept as text, not a number, so any arithmetic or comparison needs parsing by the
     * caller, and an unset amount reads as null rather than zero.
     */
    private String amount;
    private String currency;

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
