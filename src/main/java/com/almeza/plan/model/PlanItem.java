/*
 * Holds one plan item as four strings: amount, description, validity and last update value, each
 * with a getter and setter.
 */
package com.almeza.plan.model;

import com.almeza.model2.BaseModel;

public class PlanItem extends BaseModel {
    /**
     * The fields are public, so code can change them without the setters, and each starts as null.
     */
    public String amount, description, validity, lastUpdate;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
