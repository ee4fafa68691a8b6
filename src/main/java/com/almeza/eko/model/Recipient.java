/*
 * Models one beneficiary from the "recipient_list" array that RecipientListRequest parses, with
 * one string field per JSON key such as recipient_id, account, ifsc and is_imps_scheduled. Flags
 * like verified or OTP-required are stored as the raw strings the server sends, not as booleans,
 * so callers compare text. Every field defaults to an empty string, so an object that was never
 * filled returns "" from each getter.
 */
package com.almeza.eko.model;

import com.almeza.model2.BaseModel;

public class Recipient extends BaseModel {

    private String verified = "";
    private String otpRequired = "";
    /**
     * recipientId holds recipient_id as text, not a number, so leading zeros or ids that are not
     * digits survive unchanged.
     */
    private String recipientId = "";
    private String recipientMobile = "";
    private String recipientName = "";
    private String recipientIdType = "";
    /**
     * allowedChannel and availableChannel come from separate keys (allowed_channel,
     * available_channel) and are kept apart, neither derived from the other or from channel.
     */
    private String allowedChannel = "";
    private String selfAccount = "";
    private String rblbcRecipient = "";
    private String account = "";
    private String ifscStatus = "";
    private String bank = "";
    private String channel = "";
    /**
     * Holds is_imps_scheduled exactly as received, and its getter returns that raw text, so any
     * test of it must match the server's spelling.
     */
    private String impsScheduled = "";
    private String availableChannel = "";
    private String ifsc = "";
    private String accountType = "";

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public void setOtpRequired(String otpRequired) {
        this.otpRequired = otpRequired;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getRecipientMobile() {
        return recipientMobile;
    }

    public void setRecipientMobile(String recipientMobile) {
        this.recipientMobile = recipientMobile;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setRecipientIdType(String recipientIdType) {
        this.recipientIdType = recipientIdType;
    }

    public void setAllowedChannel(String allowedChannel) {
        this.allowedChannel = allowedChannel;
    }

    public void setSelfAccount(String selfAccount) {
        this.selfAccount = selfAccount;
    }

    public void setRblbcRecipient(String rblbcRecipient) {
        this.rblbcRecipient = rblbcRecipient;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setIfscStatus(String ifscStatus) {
        this.ifscStatus = ifscStatus;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getImpsScheduled() {
        return impsScheduled;
    }

    public void setImpsScheduled(String impsScheduled) {
        this.impsScheduled = impsScheduled;
    }

    public void setAvailableChannel(String availableChannel) {
        this.availableChannel = availableChannel;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
