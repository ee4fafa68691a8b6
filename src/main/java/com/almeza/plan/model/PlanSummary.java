/*
 * Holds a rate, description and plan name as strings. A field left unset reads as "0" for the rate
 * and "" for the others, not null.
 */
package com.almeza.plan.model;

import com.almeza.model2.BaseModel;

public class PlanSummary extends BaseModel {

    private String rate = "0";
    private String description = "";
    private String planName = "";

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }
}
