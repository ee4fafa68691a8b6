/*
 * Groups a list of Batch items under a name and code, with a separate count field.
 */
package com.almeza.model2;

import java.util.List;

public class CategoryGroup {

    private String name;
    private String code;
    /**
     * count is set on its own; nothing here keeps it equal to items.size().
     */
    private int count;
    /**
     * Stored as the caller's reference and null until setItems runs.
     */
    private List<Batch> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Batch> getItems() {
        return items;
    }

    public void setItems(List<Batch> items) {
        this.items = items;
    }
}
