package com.almeza.eko.data;

import com.almeza.eko.model.BankInfo;
import com.almeza.eko.model.LimitInfo;
import com.almeza.eko.model.ProviderInfo;
import com.almeza.eko.model.Recipient;
import com.almeza.eko.model.TransferDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Eko money-transfer state shared by the screens: the settings block of the app configuration,
 * the customer's limits, the bank list, the customer's recipients and transactions.
 */
public class BeneficiaryStore {
    public static TransferDetails ekoConfig = new TransferDetails();
    public static List<LimitInfo> limits = new ArrayList<>();
    public static List<BankInfo> banks = new ArrayList<>();
    public static List<Recipient> recipients = new ArrayList<>();
    public static List<ProviderInfo> transactions = new ArrayList<>();
}
