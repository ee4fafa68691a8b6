// Part of the backend stand-in (the operator's web service): money transfer through iPay (the
// IPAY_WS endpoints and V5 + IPAY_RECHARGE_IPAY). It keeps the senders ("ipaysenders": mobile, id,
// name, surname, pincode, verified, kycstatus, kycdocs, limit, consumed), their beneficiaries
// ("ipaybeneficiaries": id, remitter, name, mobile, account, ifsc, bank, status) and the transfers
// ("ipaytransfers", which the DMR reports also read). OTPs go to store.otps under "ipay:<purpose>:<id>".
package backend;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class IpayArea {

    /** A sender's monthly limit before and after KYC. */
    static final BigDecimal LIMIT = new BigDecimal("25000");
    static final BigDecimal KYC_LIMIT = new BigDecimal("200000");

    private final Store store;

    IpayArea(BackendServer server) {
        store = server.store;
        Config config = server.config;
        server.on(config.ws("IPAY_WS", "IPAY_REMITTER_DETAILS"), this::remitterDetails);
        server.on(config.ws("IPAY_WS", "IPAY_REMITTER_RESENDOTP"), this::registerSender);
        server.on(config.ws("IPAY_WS", "IPAY_REMITTER_VALIDATE"), this::validateSender);
        server.on(config.ws("IPAY_WS", "IPAY_BENEFICIARY_REGISTER"), this::registerBeneficiary);
        server.on(config.ws("IPAY_WS", "IPAY_BENEFICIARY_RESEND_OTP"), this::beneficiaryOtp);
        server.on(config.ws("IPAY_WS", "IPAY_BENEFICIARY_REGISTER_VALIDATE"), this::activateBeneficiary);
        server.on(config.ws("IPAY_WS", "IPAY_BENEFICIARY_REMOVE"), this::removeOtp);
        server.on(config.ws("IPAY_WS", "IPAY_BENEFICIARY_REMOVE_VALIDATE"), this::removeBeneficiary);
        server.on(config.ws("IPAY_WS", "IPAY_GET_HISTORY"), this::history);
        server.on(config.ws("IPAY_WS", "IPAY_KYC_REMITTER"), this::kycOtp);
        server.on(config.ws("IPAY_WS", "IPAY_KYC_REMITTER_VALIDATE"), this::kyc);
        server.on(config.v5("IPAY_RECHARGE_IPAY"), this::transfer);
    }

    /** The sender with this mobile: its details, beneficiaries and limits (TXN), or RNF. */
    private Object remitterDetails(Request request) {
        AuthArea.user(store, request);
        Map<String, Object> sender = store.find("ipaysenders", "mobile", request.param("PARAM_IPAY_MOBILE"));
        if (sender == null) {
            return AuthArea.status("RNF", "Sender not found, please register");
        }
        Map<String, Object> remitter = new LinkedHashMap<>();
        remitter.put("id", Store.str(sender, "id"));
        remitter.put("is_verified", Store.str(sender, "verified"));
        remitter.put("name", Store.str(sender, "name") + " " + Store.str(sender, "surname"));
        remitter.put("mobile", Store.str(sender, "mobile"));
        remitter.put("address", "");
        remitter.put("pincode", Store.str(sender, "pincode"));
        remitter.put("city", "");
        remitter.put("state", "");
        remitter.put("kycstatus", Store.str(sender, "kycstatus"));
        remitter.put("kycdocs", Store.str(sender, "kycdocs"));
        BigDecimal consumed = Store.money(sender, "consumed");
        BigDecimal remaining = limit(sender).subtract(consumed);
        remitter.put("consumedlimit", consumed.toBigInteger().toString());
        remitter.put("remaininglimit", remaining.toBigInteger().toString());
        List<Map<String, Object>> beneficiaries = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> record : store.table("ipaybeneficiaries")) {
                if (Store.str(record, "remitter").equals(Store.str(sender, "id"))) {
                    Map<String, Object> beneficiary = new LinkedHashMap<>();
                    for (String field : new String[]{"id", "name", "mobile", "account", "bank", "ifsc", "status"}) {
                        beneficiary.put(field, Store.str(record, field));
                    }
                    beneficiary.put("imps", "1");
                    beneficiary.put("last_success_date", Store.str(record, "last_success_date"));
                    beneficiary.put("last_success_name", Store.str(record, "last_success_name"));
                    beneficiary.put("last_success_imps", Store.str(record, "last_success_imps"));
                    beneficiaries.add(beneficiary);
                }
            }
        }
        Map<String, Object> mode = new LinkedHashMap<>();
        mode.put("imps", "1");
        mode.put("neft", "1");
        Map<String, Object> limit = new LinkedHashMap<>();
        limit.put("total", limit(sender).toBigInteger().toString());
        limit.put("consumed", remitter.get("consumedlimit"));
        limit.put("remaining", remitter.get("remaininglimit"));
        Map<String, Object> remitterLimit = new LinkedHashMap<>();
        remitterLimit.put("code", "IPAY");
        remitterLimit.put("status", "1");
        remitterLimit.put("mode", mode);
        remitterLimit.put("limit", limit);
        List<Object> limits = new ArrayList<>();
        limits.add(remitterLimit);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("remitter", remitter);
        data.put("beneficiary", beneficiaries);
        data.put("remitter_limit", limits);
        Map<String, Object> answer = AuthArea.status("TXN", "Transaction Successful");
        answer.put("data", data);
        return answer;
    }

    /** Registers a new sender (or updates an unverified one) and sends the OTP that verifies it. */
    private Object registerSender(Request request) {
        AuthArea.user(store, request);
        String mobile = request.param("PARAM_IPAY_MOBILE");
        String name = request.param("PARAM_IPAY_NAME");
        String surname = request.param("PARAM_IPAY_SURNAME");
        String pincode = request.param("PARAM_IPAY_PINCODE");
        if (mobile == null || !mobile.matches("\\d{10}")) {
            return AuthArea.status("ERR", "Enter a valid 10-digit mobile number");
        }
        if (Store.empty(name) || Store.empty(surname) || pincode == null || !pincode.matches("\\d{6}")) {
            return AuthArea.status("ERR", "Name, surname and a 6-digit pincode are required");
        }
        Map<String, Object> sender;
        synchronized (store) {
            sender = store.find("ipaysenders", "mobile", mobile);
            if (sender != null && "1".equals(Store.str(sender, "verified"))) {
                return AuthArea.status("ERR", "Sender already registered");
            }
            if (sender == null) {
                sender = new LinkedHashMap<>();
                sender.put("id", nextId("ipaysenders", 810001));
                sender.put("mobile", mobile);
                sender.put("verified", "0");
                sender.put("kycstatus", "0");
                sender.put("kycdocs", "REQUIRED");
                sender.put("consumed", "0");
                store.table("ipaysenders").add(sender);
            }
            sender.put("name", name);
            sender.put("surname", surname);
            sender.put("pincode", pincode);
        }
        store.newOtp("ipay:sender:" + mobile);
        return withRemitter(AuthArea.status("TXN", "OTP sent to " + mobile), sender);
    }

    /** Verifies a sender with the OTP registerSender sent. */
    private Object validateSender(Request request) {
        AuthArea.user(store, request);
        Map<String, Object> sender = store.find("ipaysenders", "id", request.param("PARAM_IPAY_REMITTER_ID"));
        if (sender == null || !Store.str(sender, "mobile").equals(request.param("PARAM_IPAY_MOBILE"))) {
            return AuthArea.status("RNF", "Sender not found");
        }
        if (!otp("ipay:sender:" + Store.str(sender, "mobile"), request)) {
            return AuthArea.status("OTP", "Invalid OTP");
        }
        sender.put("verified", "1");
        return withRemitter(AuthArea.status("TXN", "Sender verified"), sender);
    }

    /** Adds a beneficiary to a verified sender; it stays inactive until its OTP is validated. */
    @SuppressWarnings("unchecked")
    private Object registerBeneficiary(Request request) {
        AuthArea.user(store, request);
        Map<String, Object> sender = verifiedSender(request);
        if (sender == null) {
            return AuthArea.status("RNF", "Sender not found");
        }
        String name = request.param("PARAM_IPAY_BENIFICIARY_NAME");
        String account = request.param("PARAM_IPAY_BENIFICIARY_ACCOUNT_NO");
        String ifsc = request.param("PARAM_IPAY_BENIFICIARY_IFSC");
        if (Store.empty(name) || account == null || !account.matches("\\d{6,20}")) {
            return AuthArea.status("ERR", "Enter the beneficiary name and a valid account number");
        }
        Map<String, Object> bank = ifsc == null || !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") ? null : store.find("ifscbanks", "prefix", ifsc.substring(0, 4));
        if (bank == null) {
            return AuthArea.status("ERR", "Invalid IFSC code");
        }
        Map<String, Object> beneficiary = new LinkedHashMap<>();
        synchronized (store) {
            beneficiary.put("id", nextId("ipaybeneficiaries", 920001));
            beneficiary.put("remitter", Store.str(sender, "id"));
            beneficiary.put("name", name);
            beneficiary.put("mobile", String.valueOf(request.param("PARAM_IPAY_BENIFICIARY_MOBILE")));
            beneficiary.put("account", account);
            beneficiary.put("ifsc", ifsc);
            beneficiary.put("bank", Store.str(bank, "bank"));
            beneficiary.put("status", "0");
            store.table("ipaybeneficiaries").add(beneficiary);
        }
        store.newOtp("ipay:beneficiary:" + beneficiary.get("id"));
        Map<String, Object> answer = withRemitter(AuthArea.status("TXN", "Beneficiary added, OTP sent"), sender);
        Map<String, Object> data = (Map<String, Object>) answer.get("data");
        Map<String, Object> added = new LinkedHashMap<>();
        added.put("id", beneficiary.get("id"));
        added.put("status", "0");
        data.put("beneficiary", added);
        return answer;
    }

    /** Sends the activation OTP of a beneficiary again. */
    private Object beneficiaryOtp(Request request) {
        AuthArea.user(store, request);
        Map<String, Object> beneficiary = beneficiary(request);
        if (beneficiary == null) {
            return AuthArea.status("ERR", "Beneficiary not found");
        }
        store.newOtp("ipay:beneficiary:" + Store.str(beneficiary, "id"));
        return AuthArea.status("TXN", "OTP sent");
    }

    /** Activates a beneficiary with its OTP. */
    private Object activateBeneficiary(Request request) {
        AuthArea.user(store, request);
        Map<String, Object> beneficiary = beneficiary(request);
        if (beneficiary == null) {
            return AuthArea.status("ERR", "Beneficiary not found");
        }
        if (!otp("ipay:beneficiary:" + Store.str(beneficiary, "id"), request)) {
            return AuthArea.status("OTP", "Invalid OTP");
        }
        beneficiary.put("status", "1");
        return AuthArea.status("TXN", "Beneficiary activated");
    }

    /** Asks to remove a beneficiary: sends the OTP that confirms it. */
    private Object removeOtp(Request request) {
        AuthArea.user(store, request);
        Map<String, Object> beneficiary = beneficiary(request);
        if (beneficiary == null) {
            return AuthArea.status("ERR", "Beneficiary not found");
        }
        store.newOtp("ipay:remove:" + Store.str(beneficiary, "id"));
        return AuthArea.status("TXN", "OTP sent to confirm the removal");
    }

    /** Removes a beneficiary with the OTP removeOtp sent. */
    private Object removeBeneficiary(Request request) {
        AuthArea.user(store, request);
        Map<String, Object> beneficiary = beneficiary(request);
        if (beneficiary == null) {
            return AuthArea.status("ERR", "Beneficiary not found");
        }
        if (!otp("ipay:remove:" + Store.str(beneficiary, "id"), request)) {
            return AuthArea.status("OTP", "Invalid OTP");
        }
        store.table("ipaybeneficiaries").remove(beneficiary);
        return AuthArea.status("TXN", "Beneficiary removed");
    }

    /** The transfers to a sender's beneficiaries (the sender named by its mobile), newest first. */
    private Object history(Request request) {
        AuthArea.user(store, request);
        String mobile = request.param("PARAM_IPAY_REMITTER_ID");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> record : store.table("ipaytransfers")) {
                if (mobile != null && mobile.equals(Store.str(record, "remitter"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (String field : new String[]{"acno", "ifsc", "bank", "optxn", "status", "amount", "timestamp", "tranid", "ipay_id", "type"}) {
                        row.put(field, Store.str(record, field));
                    }
                    rows.add(0, row);
                }
            }
        }
        return rows;
    }

    /** Starts a sender's KYC with the Aadhaar number: sends the OTP. */
    private Object kycOtp(Request request) {
        AuthArea.user(store, request);
        Map<String, Object> sender = store.find("ipaysenders", "mobile", request.param("PARAM_IPAY_MOBILE_NUMBER"));
        if (sender == null) {
            return AuthArea.status("RNF", "Sender not found");
        }
        String aadhaar = request.param("PARAM_IPAY_AADHAAR_NUMBER");
        if (aadhaar == null || !aadhaar.matches("\\d{12}")) {
            return AuthArea.status("ERR", "Invalid Aadhaar number");
        }
        sender.put("aadhaar", aadhaar);
        store.newOtp("ipay:kyc:" + Store.str(sender, "mobile"));
        return AuthArea.status("TXN", "OTP sent");
    }

    /** Completes the KYC with the OTP and the Aadhaar photo: the sender's limit is raised. */
    private Object kyc(Request request) {
        AuthArea.user(store, request);
        Map<String, Object> sender = store.find("ipaysenders", "mobile", request.param("PARAM_IPAY_MOBILE_NUMBER"));
        if (sender == null || !Store.str(sender, "aadhaar").equals(request.param("PARAM_IPAY_AADHAAR_NUMBER"))) {
            return AuthArea.status("ERR", "Start the KYC with the Aadhaar number first");
        }
        if (!otp("ipay:kyc:" + Store.str(sender, "mobile"), request)) {
            return AuthArea.status("OTP", "Invalid OTP");
        }
        if (Store.empty(request.param("PARAM_IPAY_AADHAAR_CARD"))) {
            return AuthArea.status("ERR", "The Aadhaar photo is required");
        }
        sender.put("kycstatus", "1");
        sender.put("kycdocs", "VERIFIED");
        return AuthArea.status("TXN", "KYC completed");
    }

    /**
     * A transfer to an active beneficiary of the sender (PARAM_MOBILE_NUMBER): refused (FAILED,
     * nothing changes) when the amount is not positive, over the sender's remaining limit or over
     * the wallet balance; otherwise the wallet (the DMR wallet when the user keeps one) is debited,
     * the sender's limit consumed and the transfer recorded.
     */
    private Object transfer(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        Map<String, Object> sender = store.find("ipaysenders", "mobile", request.param("PARAM_MOBILE_NUMBER"));
        Map<String, Object> beneficiary = store.find("ipaybeneficiaries", "id", request.param("PARAM_FIELD1"));
        if (sender == null || beneficiary == null || !Store.str(beneficiary, "remitter").equals(Store.str(sender, "id"))
                || !"1".equals(Store.str(beneficiary, "status"))) {
            return AuthArea.remark("FAILED", "Beneficiary not found or not active");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.param("PARAM_AMOUNT"));
        } catch (RuntimeException e) {
            return AuthArea.remark("FAILED", "Enter a valid amount");
        }
        String wallet = store.dmrWallet(user);
        synchronized (store) {
            BigDecimal remaining = limit(sender).subtract(Store.money(sender, "consumed"));
            if (amount.signum() <= 0) {
                return AuthArea.remark("FAILED", "Enter a valid amount");
            }
            if (amount.compareTo(remaining) > 0) {
                return AuthArea.remark("FAILED", "Amount exceeds the sender's remaining limit of Rs " + remaining.toPlainString());
            }
            BigDecimal balance = Store.money(user, wallet);
            if (amount.compareTo(balance) > 0) {
                return AuthArea.remark("FAILED", "Insufficient balance: Rs " + balance.toPlainString());
            }
            user.put(wallet, balance.subtract(amount));
            sender.put("consumed", Store.money(sender, "consumed").add(amount));
            String mode = "NEFT".equals(request.param("PARAM_FIELD2")) ? "NEFT" : "IMPS";
            String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
            List<Map<String, Object>> transfers = store.table("ipaytransfers");
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("userid", Store.str(user, "userid"));
            record.put("remitter", Store.str(sender, "mobile"));
            record.put("acno", Store.str(beneficiary, "account"));
            record.put("ifsc", Store.str(beneficiary, "ifsc"));
            record.put("bank", Store.str(beneficiary, "bank"));
            record.put("optxn", mode + (401600000 + transfers.size()));
            record.put("status", "SUCCESS");
            record.put("amount", amount.setScale(2).toPlainString());
            record.put("timestamp", time.replace('T', ' '));
            record.put("tranid", "D" + (5101 + transfers.size()));
            record.put("ipay_id", "IP" + (700001 + transfers.size()));
            record.put("type", mode);
            transfers.add(record);
            store.recordDmr(user, wallet, record.get("tranid"), mode + " to " + Store.str(beneficiary, "bank") + " A/c "
                    + Store.str(beneficiary, "account") + " (" + Store.str(beneficiary, "name") + ")", record.get("amount"),
                    record.get("amount"), (String) record.get("timestamp"), mode, Store.str(sender, "mobile"));
            beneficiary.put("last_success_date", time.substring(0, 10));
            beneficiary.put("last_success_name", Store.str(beneficiary, "name"));
            beneficiary.put("last_success_imps", "IMPS".equals(mode) ? "1" : "0");
            return AuthArea.remark("SUCCESS", "Rs " + amount.toPlainString() + " sent to " + Store.str(beneficiary, "name")
                    + ", transaction id " + record.get("tranid"));
        }
    }

    /** One more than the highest id of the table (first when it is empty). */
    private String nextId(String table, long first) {
        long next = first;
        for (Map<String, Object> record : store.table(table)) {
            next = Math.max(next, Long.parseLong(Store.str(record, "id")) + 1);
        }
        return String.valueOf(next);
    }

    private BigDecimal limit(Map<String, Object> sender) {
        return "1".equals(Store.str(sender, "kycstatus")) ? KYC_LIMIT : LIMIT;
    }

    /** The verified sender named by PARAM_IPAY_REMITTER_ID, or null. */
    private Map<String, Object> verifiedSender(Request request) {
        Map<String, Object> sender = store.find("ipaysenders", "id", request.param("PARAM_IPAY_REMITTER_ID"));
        return sender != null && "1".equals(Store.str(sender, "verified")) ? sender : null;
    }

    /** The beneficiary PARAM_IPAY_BENEFICIARY_ID of the sender PARAM_IPAY_REMITTER_ID, or null. */
    private Map<String, Object> beneficiary(Request request) {
        Map<String, Object> sender = verifiedSender(request);
        Map<String, Object> beneficiary = store.find("ipaybeneficiaries", "id", request.param("PARAM_IPAY_BENEFICIARY_ID"));
        return sender != null && beneficiary != null && Store.str(beneficiary, "remitter").equals(Store.str(sender, "id")) ? beneficiary : null;
    }

    /** Whether PARAM_IPAY_OTP is the OTP last sent under this key; a matching OTP is used up. */
    private boolean otp(String key, Request request) {
        String sent = store.otps.get(key);
        if (sent == null || !sent.equals(request.param("PARAM_IPAY_OTP"))) {
            return false;
        }
        store.otps.remove(key);
        return true;
    }

    private static Map<String, Object> withRemitter(Map<String, Object> answer, Map<String, Object> sender) {
        Map<String, Object> remitter = new LinkedHashMap<>();
        remitter.put("id", Store.str(sender, "id"));
        remitter.put("is_verified", Store.str(sender, "verified"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("remitter", remitter);
        answer.put("data", data);
        return answer;
    }
}
