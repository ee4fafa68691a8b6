/*
 * Holds a message and a type string; type is free text, and no fixed set of values is checked
 * here.
 */
package com.almeza.model2;

public class OptionItem {

    private String message;
    private String type;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
