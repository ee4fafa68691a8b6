/*
 * Holds one user's balance reconciliation line as strings: the opening balance, the additions,
 * transfers, old refunds, commission, surcharge and recharges, the closing balance, and an
 * expected closing and a difference. Values are stored exactly as given; nothing is computed or
 * checked here, and diff is not derived from the other fields.
 */
package com.almeza.model2;

public class BalanceSummary {

    /**
     * user and roleName have setters only, so a reader of this class cannot get the row's owner
     * back.
     */
    private String user;
    private String roleName;
    private String openingBalance;
    private String addBalance;
    private String balanceTransfer;
    private String addOldRefund;
    private String commission;
    private String surcharge;
    private String totalRecharge;
    private String closingBalance;
    /**
     * expectedClosing and diff are set-only too: readers get every balance through closingBalance,
     * but not these two.
     */
    private String expectedClosing;
    /**
     * Kept as text exactly as set, with no sign or format imposed.
     */
    private String diff;

    public void setUser(String user) {
        this.user = user;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getOpeningBalance() {
        return openingBalance;
    }

    public void setOpeningBalance(String openingBalance) {
        this.openingBalance = openingBalance;
    }

    public String getAddBalance() {
        return addBalance;
    }

    public void setAddBalance(String addBalance) {
        this.addBalance = addBalance;
    }

    public String getBalanceTransfer() {
        return balanceTransfer;
    }

    public void setBalanceTransfer(String balanceTransfer) {
        this.balanceTransfer = balanceTransfer;
    }

    public String getAddOldRefund() {
        return addOldRefund;
    }

    public void setAddOldRefund(String addOldRefund) {
        this.addOldRefund = addOldRefund;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }

    public String getTotalRecharge() {
        return totalRecharge;
    }

    public void setTotalRecharge(String totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

    public String getClosingBalance() {
        return closingBalance;
    }

    public void setClosingBalance(String closingBalance) {
        this.closingBalance = closingBalance;
    }

    public void setExpectedClosing(String expectedClosing) {
        this.expectedClosing = expectedClosing;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }
}
