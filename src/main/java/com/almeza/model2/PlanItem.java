/*
 * Read-only plan entry with price, validity and details strings; only getters are declared here.
 */
package com.almeza.model2;

public class PlanItem {

    private String price;
    private String validity;
    private String details;

    public String getPrice() {
        return price;
    }

    public String getValidity() {
        return validity;
    }

    public String getDetails() {
        return details;
    }
}
