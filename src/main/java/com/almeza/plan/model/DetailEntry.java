package com.almeza.plan.model;

/**
 * One mobile plan or offer: its price, description, validity, last update and the category it
 * came under.
 */
public class DetailEntry {

    private String price, details, validity, date, type;

    public DetailEntry(String price, String details, String validity, String date, String type) {
        this.price = price;
        this.details = details;
        this.validity = validity;
        this.date = date;
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public String getDetails() {
        return details;
    }

    public String getValidity() {
        return validity;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }
}
