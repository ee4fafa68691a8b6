/*
 * Carries one entry of the "limit" array that LimitListRequest reads from the customer reply, with
 * each field copied as a raw string from the matching JSON key.
 */
package com.almeza.eko.model;

import com.almeza.model2.BaseModel;

public class LimitInfo extends BaseModel {

    /**
     * These fields have no initial value, so a getter returns null for any key not yet set, unlike
     * the empty-string defaults in BankInfo and Recipient.
     */
    private String remaining;
    private String status;
    private String priority;
    private String name;
    private String used;
    private String pipe;

    public String getRemaining() {
        return remaining;
    }

    public void setRemaining(String remaining) {
        this.remaining = remaining;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public void setPipe(String pipe) {
        this.pipe = pipe;
    }
}
