/*
 * Mutable snapshot of a cash account. It holds the amounts given, pending and received, each as
 * both a string and an int, along with a denomination summary, per-note counts, a timestamp, a
 * transaction id and a list of AmountCollection entries. No field is derived from another, so
 * callers fill each one through its setter.
 */
package com.almeza.model2;

import java.util.List;

public class DataDetails {

    /**
     * The string amounts are independent of the dec* ints below: setAmountGiven("1500") leaves
     * decAmtGiven at 0, so both must be set whenever the amount changes.
     */
    private String amountGiven;
    private String amountPending;
    private String amountReceived;
    /**
     * The int forms default to 0 until set, so an unset value cannot be told apart from a real
     * zero; as ints they hold whole numbers up to about 2.1 billion.
     */
    private int decAmtGiven;
    private int decAmtPending;
    private int decAmtReceived;
    /**
     * denoms is stored apart from the individual note counts and is not rebuilt from them.
     */
    private String denoms;
    // the note counts stay empty, their cards hidden, when a credit came without notes
    private String twoThousand = "";
    private String oneThousand = "";
    private String fiveHundred = "";
    private String twoHundred = "";
    private String oneHundred = "";
    private String fifty = "";
    private String twenty = "";
    private String ten = "";
    private String five = "";
    private String two = "";
    private String one = "";
    /**
     * timestamp and tranId are plain strings and, unlike the note counts, stay null until set.
     */
    private String timestamp;
    private String tranId;
    /**
     * The list reference is stored as passed, so later changes to that list show through
     * getAmtCollection(); it is null until set.
     */
    private List<AmountCollection> amtCollection;

    public String getAmountGiven() {
        return amountGiven;
    }

    public void setAmountGiven(String amountGiven) {
        this.amountGiven = amountGiven;
    }

    public String getAmountPending() {
        return amountPending;
    }

    public void setAmountPending(String amountPending) {
        this.amountPending = amountPending;
    }

    public String getAmountReceived() {
        return amountReceived;
    }

    public void setAmountReceived(String amountReceived) {
        this.amountReceived = amountReceived;
    }

    public int getDecAmtGiven() {
        return decAmtGiven;
    }

    public void setDecAmtGiven(int decAmtGiven) {
        this.decAmtGiven = decAmtGiven;
    }

    public int getDecAmtPending() {
        return decAmtPending;
    }

    public void setDecAmtPending(int decAmtPending) {
        this.decAmtPending = decAmtPending;
    }

    public int getDecAmtReceived() {
        return decAmtReceived;
    }

    public void setDecAmtReceived(int decAmtReceived) {
        this.decAmtReceived = decAmtReceived;
    }

    public String getDenoms() {
        return denoms;
    }

    public void setDenoms(String denoms) {
        this.denoms = denoms;
    }

    public String getTwoThousand() {
        return twoThousand;
    }

    public void setTwoThousand(String twoThousand) {
        this.twoThousand = twoThousand;
    }

    public String getOneThousand() {
        return oneThousand;
    }

    public void setOneThousand(String oneThousand) {
        this.oneThousand = oneThousand;
    }

    public String getFiveHundred() {
        return fiveHundred;
    }

    public void setFiveHundred(String fiveHundred) {
        this.fiveHundred = fiveHundred;
    }

    public String getTwoHundred() {
        return twoHundred;
    }

    public void setTwoHundred(String twoHundred) {
        this.twoHundred = twoHundred;
    }

    public String getOneHundred() {
        return oneHundred;
    }

    public void setOneHundred(String oneHundred) {
        this.oneHundred = oneHundred;
    }

    public String getFifty() {
        return fifty;
    }

    public void setFifty(String fifty) {
        this.fifty = fifty;
    }

    public String getTwenty() {
        return twenty;
    }

    public void setTwenty(String twenty) {
        this.twenty = twenty;
    }

    public String getTen() {
        return ten;
    }

    public void setTen(String ten) {
        this.ten = ten;
    }

    public String getFive() {
        return five;
    }

    public void setFive(String five) {
        this.five = five;
    }

    public String getTwo() {
        return two;
    }

    public void setTwo(String two) {
        this.two = two;
    }

    public String getOne() {
        return one;
    }

    public void setOne(String one) {
        this.one = one;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTranId() {
        return tranId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public List<AmountCollection> getAmtCollection() {
        return amtCollection;
    }

    public void setAmtCollection(List<AmountCollection> amtCollection) {
        this.amtCollection = amtCollection;
    }
}
