/*
 * Mutable contact record of name, mobile, email, postal address parts, a category and a remark,
 * each a string that the setters store unchanged.
 */
package com.almeza.model2;

public class ContactDetail {

    private String name;
    /**
     * mobile is stored as given, with no format or length validation.
     */
    private String mobile;
    private String email;
    private String address;
    private String city;
    private String state;
    /**
     * pincode is text, so leading zeros are preserved; nothing checks its length or digits.
     */
    private String pincode;
    /**
     * category and remark are free text; no allowed values are enforced here.
     */
    private String category;
    private String remark;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
