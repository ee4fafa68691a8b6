/*
 * Holds four strings, operator, code, simple and roffer, each with a plain getter and setter;
 * values are stored exactly as passed and stay null until set.
 */
package com.almeza.model2;

public class ContactInfo {

    private String operator;
    private String code;
    private String simple;
    private String roffer;

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSimple() {
        return simple;
    }

    public void setSimple(String simple) {
        this.simple = simple;
    }

    public String getRoffer() {
        return roffer;
    }

    public void setRoffer(String roffer) {
        this.roffer = roffer;
    }
}
