/*
 * Mutable record pairing a user (prid, username, name) with payment details: mode and its id,
 * timestamp, type, amount and bank fields, all strings.
 */
package com.almeza.model2;

public class CustomerProfile {

    private String prid;
    private String username;
    private String name;
    private String paymentMode;
    /**
     * paymentMode and paymentModeId are set separately; nothing here keeps the id consistent with
     * the mode text.
     */
    private String paymentModeId;
    /**
     * timestamp is a string, so no time zone or format is applied or checked.
     */
    private String timestamp;
    private String type;
    /**
     * amount stays text; any numeric handling, such as parsing "250.75", happens outside this
     * class.
     */
    private String amount;
    /**
     * bankId and bank are independent fields; changing one does not update the other.
     */
    private String bankId;
    private String bank;
    /**
     * A string keeps leading zeros that a numeric type would drop.
     */
    private String accountNumber;

    public String getPrid() {
        return prid;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getPaymentModeId() {
        return paymentModeId;
    }

    public void setPaymentModeId(String paymentModeId) {
        this.paymentModeId = paymentModeId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
}
