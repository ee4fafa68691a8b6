/*
 * Carries the totals given, received and outstanding as text, alongside integer forms of the given
 * and outstanding totals and a list of DataDetails items. The integer fields and the items have
 * setters only. Nothing here keeps the text and integer forms in step.
 */
package com.almeza.model2;

import java.util.List;

public class BalanceTotals {

    private String totalGiven;
    private String totalReceived;
    private String totalOutstanding;
    /**
     * No integer form of totalReceived is kept.
     */
    private int decimalTotalGiven;
    private int decimalTotalOutstanding;
    private List<DataDetails> items;

    public String getTotalGiven() {
        return totalGiven;
    }

    public void setTotalGiven(String totalGiven) {
        this.totalGiven = totalGiven;
    }

    public String getTotalReceived() {
        return totalReceived;
    }

    public void setTotalReceived(String totalReceived) {
        this.totalReceived = totalReceived;
    }

    public String getTotalOutstanding() {
        return totalOutstanding;
    }

    public void setTotalOutstanding(String totalOutstanding) {
        this.totalOutstanding = totalOutstanding;
    }

    public void setDecimalTotalGiven(int decimalTotalGiven) {
        this.decimalTotalGiven = decimalTotalGiven;
    }

    public void setDecimalTotalOutstanding(int decimalTotalOutstanding) {
        this.decimalTotalOutstanding = decimalTotalOutstanding;
    }

    public void setItems(List<DataDetails> items) {
        this.items = items;
    }
}
