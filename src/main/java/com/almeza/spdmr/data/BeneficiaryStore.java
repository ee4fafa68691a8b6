/*
 * Holds process-wide transfer state in public static fields that any screen reads or replaces
 * directly. MoneySPaisaActivity, for one, takes its toolbar title and message line from
 * currentSettings.
 */
package com.almeza.spdmr.data;

import com.almeza.model2.OperatorInfo;
import com.almeza.spdmr.model.Beneficiary;
import com.almeza.spdmr.model.RemittanceDetails;
import com.almeza.spdmr.model.SpDmrConfig;
import com.almeza.spdmr.model.TransactionDetails;

import java.util.ArrayList;
import java.util.List;

public class BeneficiaryStore {

    public static List<Beneficiary> beneficiaries = new ArrayList<>();

    public static List<OperatorInfo> recipients = new ArrayList<>();

    public static List<TransactionDetails> transactions = new ArrayList<>();

    public static RemittanceDetails currentTransfer = new RemittanceDetails();

    public static SpDmrConfig currentSettings = new SpDmrConfig();
}
