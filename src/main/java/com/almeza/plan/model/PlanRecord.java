/*
 * Holds a title, date, value and detail as strings, each with a getter and setter; the fields are
 * public and start as null.
 */
package com.almeza.plan.model;

import com.almeza.model2.BaseModel;

public class PlanRecord extends BaseModel {

    public String title, date, value, detail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getValue() {
        return value;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
