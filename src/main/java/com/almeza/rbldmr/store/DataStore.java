/*
 * Holds app-wide mutable state in public static fields: a remitter registration, a transfer
 * acknowledgement, the beneficiary and transfer lists, and the transfer settings, each created
 * empty when the class loads and shared by every reader and writer in the process.
 */
package com.almeza.rbldmr.store;

import com.almeza.rbldmr.model.BeneficiaryDetails;
import com.almeza.rbldmr.model.RemitterRegistration;
import com.almeza.rbldmr.model.TransferAcknowledgement;
import com.almeza.rbldmr.model.TransferConfig;
import com.almeza.rbldmr.model.TransferStatus;

import java.util.ArrayList;
import java.util.List;

public class DataStore {
    public static RemitterRegistration userData = new RemitterRegistration();

    public static TransferAcknowledgement bankData = new TransferAcknowledgement();

    public static List<BeneficiaryDetails> beneficiaries = new ArrayList<>();

    public static List<TransferStatus> transactions = new ArrayList<>();

    public static TransferConfig settings = new TransferConfig();
}
