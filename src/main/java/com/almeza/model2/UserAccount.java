/*
 * Holds one user's account figures as seven mutable strings: user, userId, role name, parent and
 * three amounts. No amount is computed from another. amountGiven, amountReceived and
 * amountOutstanding are each stored exactly as set, so keeping them in agreement is up to the
 * caller.
 */
package com.almeza.model2;

public class UserAccount {

    private String user;
    private String userId;
    private String roleName;
    private String amountGiven;
    private String amountOutstanding;
    private String amountReceived;
    /**
     * parent is plain text. Nothing links it to the userId of another UserAccount, so following a
     * hierarchy means matching strings.
     */
    private String parent;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getAmountGiven() {
        return amountGiven;
    }

    public void setAmountGiven(String amountGiven) {
        this.amountGiven = amountGiven;
    }

    public String getAmountOutstanding() {
        return amountOutstanding;
    }

    public void setAmountOutstanding(String amountOutstanding) {
        this.amountOutstanding = amountOutstanding;
    }

    public String getAmountReceived() {
        return amountReceived;
    }

    public void setAmountReceived(String amountReceived) {
        this.amountReceived = amountReceived;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }
}
