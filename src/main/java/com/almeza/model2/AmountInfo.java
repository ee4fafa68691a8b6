/*
 * Fixes a max amount, a count, a label and a code at construction, with no setters. code has no
 * getter, so only the other three can be read back.
 */
package com.almeza.model2;

/**
 * A home-menu entry: menu id, icon drawable id and label.
 */
public class AmountInfo {

    private int maxAmount;
    private int count;
    private String label;
    private String code;

    public AmountInfo(int maxAmount, int count, String label, String code) {
        this.maxAmount = maxAmount;
        this.count = count;
        this.label = label;
        this.code = code;
    }

    public int getMaxAmount() {
        return maxAmount;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }
}
