/*
 * Holds process-wide state in static fields: one shared TransferRequest and two lists. Any caller
 * may change them, and nothing here synchronizes that access.
 */
package com.almeza.claredmr.session;

import com.almeza.claredmr.model.BeneficiaryRecord;
import com.almeza.claredmr.model.RemitterDetail;
import com.almeza.claredmr.model.TransferRequest;

import java.util.ArrayList;
import java.util.List;

public class SessionData {

    public static TransferRequest transferRequest = new TransferRequest();

    public static List<RemitterDetail> beneficiaries = new ArrayList<>();
    public static List<BeneficiaryRecord> transactions = new ArrayList<>();
}
