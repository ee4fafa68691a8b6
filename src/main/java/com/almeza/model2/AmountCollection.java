/*
 * Pairs an amount received with its timestamp, both kept as text exactly as set; nothing is parsed
 * or checked.
 */
package com.almeza.model2;

public class AmountCollection {

    private String amtReceived;
    private String timestamp;

    public String getAmtReceived() {
        return amtReceived;
    }

    public void setAmtReceived(String amtReceived) {
        this.amtReceived = amtReceived;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
