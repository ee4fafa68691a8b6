/*
 * Holds one bracket of a commission table: int min and max bounds, the commission as text and a
 * percent flag. Nothing here checks that min is at most max or that brackets do not overlap.
 */
package com.almeza.model2;

public class BatchItem {

    private int min;
    private int max;
    private boolean percent;
    private String commission;

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public boolean getPercent() {
        return percent;
    }

    public void setPercent(boolean percent) {
        this.percent = percent;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }
}
