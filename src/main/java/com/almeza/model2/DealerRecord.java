/*
 * Holds a dealer's username, name, user id and two balances, balance and dmrBalance, all as
 * strings.
 */
package com.almeza.model2;

public class DealerRecord {

    /**
     * username and userId are distinct fields; setting one does not fill the other.
     */
    private String username;
    private String name;
    /**
     * Both balances are text and are set separately; no total or check ties them together.
     */
    private String balance;
    private String dmrBalance;
    private String userId;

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

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDmrBalance() {
        return dmrBalance;
    }

    public void setDmrBalance(String dmrBalance) {
        this.dmrBalance = dmrBalance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
