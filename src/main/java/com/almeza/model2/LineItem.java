/*
 * Read-only pair of description and amount strings; only getters are declared, with no setters.
 */
package com.almeza.model2;

public class LineItem {

    private String description;
    private String amount;

    public String getDescription() {
        return description;
    }

    public String getAmount() {
        return amount;
    }
}
