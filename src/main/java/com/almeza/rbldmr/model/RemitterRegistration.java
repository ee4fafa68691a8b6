/*
 * Gson-mapped record of a remitter's registration data: identity, contact, address, date of birth,
 * transaction status and available limit. Every field has a setter but none has a getter in this
 * class, so values are set in code or filled by Gson, and are read back only by Gson's reflective
 * serialization. @SerializedName fixes each JSON key, matched case-sensitively.
 */
package com.almeza.rbldmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemitterRegistration {

    @SerializedName("TransactionRefNo")
    @Expose
    private String transactionRefNo;
    @SerializedName("QueryRefNo")
    @Expose
    private String queryRefNo;
    @SerializedName("ProductCode")
    @Expose
    private String productCode;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("FirstName")
    @Expose
    private String firstName;
    /**
     * Typed as Object, so Gson fills it by the JSON value's kind: a string stays a String, a
     * number becomes a Double, an object a map, an array a list, and JSON null leaves null.
     */
    @SerializedName("MiddleName")
    @Expose
    private Object middleName;
    @SerializedName("LastName")
    @Expose
    private String lastName;
    @SerializedName("Gender")
    @Expose
    private String gender;
    @SerializedName("Mobile")
    @Expose
    private String mobile;
    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("Address1")
    @Expose
    private String address1;
    @SerializedName("Address2")
    @Expose
    private String address2;
    /**
     * Same Object typing as middleName, so code using it must check the runtime type before
     * treating it as text.
     */
    @SerializedName("MotherMaidenName")
    @Expose
    private Object motherMaidenName;
    @SerializedName("City")
    @Expose
    private String city;
    @SerializedName("State")
    @Expose
    private String state;
    @SerializedName("PinCode")
    @Expose
    private String pinCode;
    /**
     * Held as a raw string; no date parsing or format check happens here.
     */
    @SerializedName("DateOfBirth")
    @Expose
    private String dateOfBirth;
    @SerializedName("TransactionStatus")
    @Expose
    private String transactionStatus;
    /**
     * The limit is a string, so any arithmetic needs an explicit parse by the caller, and a
     * non-numeric value would only fail at that point.
     */
    @SerializedName("AvailLimit")
    @Expose
    private String availLimit;

    public void setTransactionRefNo(String transactionRefNo) {
        this.transactionRefNo = transactionRefNo;
    }

    public void setQueryRefNo(String queryRefNo) {
        this.queryRefNo = queryRefNo;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(Object middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setMotherMaidenName(Object motherMaidenName) {
        this.motherMaidenName = motherMaidenName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setAvailLimit(String availLimit) {
        this.availLimit = availLimit;
    }
}
