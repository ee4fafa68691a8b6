package com.almeza.plan.model;

/**
 * A set-top box offered with a new DTH connection: its code, name, title, pack description and
 * amount.
 */
public class ConnectionPlan {

    private String code, name, title, packDesc, amount;

    public ConnectionPlan(String code, String name, String title, String packDesc, String amount) {
        this.code = code;
        this.name = name;
        this.title = title;
        this.packDesc = packDesc;
        this.amount = amount;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getPackDesc() {
        return packDesc;
    }

    public String getAmount() {
        return amount;
    }
}
