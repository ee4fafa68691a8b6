/*
 * Describes a named group with active and enabled flags, a description, a total and a list of
 * BatchItem entries, each entry holding a min and max range and its commission. count can only be
 * set; total is the number that can be read back.
 */
package com.almeza.model2;

import java.util.List;

public class Batch {

    private String name;
    private int count;
    private boolean active;
    private String description;
    private boolean enabled;
    private int total;
    /**
     * Stored and returned as the same list object, so edits made through getItems change this
     * batch.
     */
    private List<BatchItem> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<BatchItem> getItems() {
        return items;
    }

    public void setItems(List<BatchItem> items) {
        this.items = items;
    }
}
