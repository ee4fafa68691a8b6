/*
 * Pairs a text with a count; both are set once in the constructor and only read afterwards.
 */
package com.almeza.plan.model;

public class PlanTag {

    private int count;

    public PlanTag(String text, int count) {
        this.text = text;
        this.count = count;
    }

    private String text;

    public String getText() {
        return text;
    }

    public int getCount() {
        return count;
    }
}
