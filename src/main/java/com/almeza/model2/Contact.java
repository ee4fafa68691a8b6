/*
 * Mutable person record with name, email, phone, address parts, gender, notes, birth date and an
 * amount, all stored as strings and null until set.
 */
package com.almeza.model2;

public class Contact {

    private String firstName;
    private String lastName;
    private String email;
    /**
     * phone keeps formatting characters such as spaces or a plus sign exactly as set.
     */
    private String phone;
    /**
     * amount is text, so it is not parsed or summed here; "100.00" and "100" stay different
     * strings.
     */
    private String amount;
    private String city;
    private String state;
    /**
     * Kept as a string, so postal codes with leading zeros or letters survive intact.
     */
    private String zipCode;
    private String gender;
    private String notes;
    /**
     * dob is not parsed as a date; its format is whatever the caller supplies.
     */
    private String dob;
    /**
     * country is free text with no check against a code list.
     */
    private String country;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
