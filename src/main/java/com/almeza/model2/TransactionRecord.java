package com.almeza.model2;

/**
 * A menu tile: id, icon drawable id, title, code and an optional description.
 */
public class TransactionRecord {

    private int id;
    private int userId;
    private String title;
    private String amountLimit;
    private String description;

    public TransactionRecord(int id, int userId, String title, String amountLimit) {
        this.id = id;
        this.userId = userId;
        this.title = title;
        this.amountLimit = amountLimit;
    }

    public TransactionRecord(int id, int userId, String title, String amountLimit, String description) {
        this(id, userId, title, amountLimit);
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public String getAmountLimit() {
        return amountLimit;
    }
}
