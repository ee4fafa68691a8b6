package com.almeza.ipaydmr.data;

import com.almeza.ipaydmr.model.BankInfo;
import com.almeza.ipaydmr.model.Beneficiary;
import com.almeza.ipaydmr.model.TransactionRecord;
import com.almeza.ipaydmr.model.TransferDetails;
import com.almeza.ipaydmr.model.TransferParams;

import java.util.ArrayList;
import java.util.List;

/**
 * iPay money-transfer state shared by the screens: the settings block of the app configuration,
 * the sender's beneficiaries and limits from the remitter details, the bank list and the sender's
 * transfer history.
 */
public class AppRegistry {
    public static TransferParams settings = new TransferParams();
    public static List<Beneficiary> beneficiaries = new ArrayList<>();
    public static List<TransferDetails> limits = new ArrayList<>();
    public static List<BankInfo> listings = new ArrayList<>();
    public static List<TransactionRecord> transactions = new ArrayList<>();
}
