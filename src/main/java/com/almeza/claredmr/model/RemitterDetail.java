/*
 * Carries one reply-style record of code, status, message, transaction id, amount and date, all
 * strings marked @Expose for Gson. SessionData keeps a list of these in its field named
 * beneficiaries.
 */
package com.almeza.claredmr.model;

import com.google.gson.annotations.Expose;
import com.almeza.model2.BaseModel;

public class RemitterDetail extends BaseModel {

    /**
     * Fields start as empty strings, so getters return "" rather than null until set, though a
     * setter still stores a null it is given.
     */
    @Expose
    private String code = "";
    @Expose
    private String status = "";
    @Expose
    private String message = "";
    @Expose
    private String transactionId = "";
    /**
     * Amount and date are text; any parsing or formatting is left to callers.
     */
    @Expose
    private String amount = "";
    @Expose
    private String date = "";


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
