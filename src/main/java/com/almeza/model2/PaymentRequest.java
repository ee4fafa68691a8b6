/*
 * Holds a request made by a user: awarded amount, description, scheme name, timestamp and parent,
 * all strings set through setters.
 */
package com.almeza.model2;

public class PaymentRequest {

    private String user;
    /**
     * awardedAmount is text; a value like "500" is stored and returned unchanged and never parsed
     * here.
     */
    private String awardedAmount;
    private String description;
    private String schemeName;
    private String timestamp;
    /**
     * parent is a plain string, not a reference to another object.
     */
    private String parent;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getAwardedAmount() {
        return awardedAmount;
    }

    public void setAwardedAmount(String awardedAmount) {
        this.awardedAmount = awardedAmount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }
}
