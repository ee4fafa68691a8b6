/*
 * Holds one statement entry as eleven mutable strings: code, name, mobile, email, address, city,
 * state, pincode, a remark, and created and updated times. Each setter overwrites one field
 * without checks, and unset fields read as null.
 */
package com.almeza.model2;

public class StatementRow {

    /**
     * Both timestamps are kept as text in whatever form they were set. Comparing rows by time
     * needs parsing, since string order matches time order only for fixed-width formats such as
     * year-month-day.
     */
    private String updatedOn;
    private String createdOn;
    private String remark;
    /**
     * pincode is a String, so leading zeros are kept and no numeric range is checked.
     */
    private String pincode;
    private String state;
    private String city;
    private String address;
    private String email;
    private String mobile;
    private String name;
    private String code;

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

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
}
