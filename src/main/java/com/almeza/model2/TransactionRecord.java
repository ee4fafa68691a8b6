/*
 * Unchanging after construction: every field is assigned only in a constructor, and getters are
 * exposed for id, icon id, title and code.
 */
package com.almeza.model2;

/**
 * A menu tile: id, icon drawable id, title, code and an optional description.
 */
public class TransactionRecord {

    private int id;
    private int iconId;
    private String title;
    private String code;
    private String description;

    public TransactionRecord(int id, int iconId, String title, String code) {
        this.id = id;
        this.iconId = iconId;
        this.title = title;
        this.code = code;
    }

    public TransactionRecord(int id, int iconId, String title, String code, String description) {
        // Delegating to the four-argument constructor keeps one assignment path, and the shorter
        // form leaves description null.
        this(id, iconId, title, code);
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }
}
