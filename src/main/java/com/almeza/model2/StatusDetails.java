/*
 * Holds a provider code, name and value for status data. The class keeps no history, so each
 * setter call replaces the earlier string and the old one is lost.
 */
package com.almeza.model2;

public class StatusDetails {

    private String providerCode;
    private String name;
    private String value;

    public String getProviderCode() {
        return providerCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
