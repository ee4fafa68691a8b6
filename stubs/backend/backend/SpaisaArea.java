// Part of the backend stand-in (the operator's web service): money transfer through SPaisa (the SPAISA_WS endpoints).
// It keeps the customers ("spaisacustomers": number, firstname, lastname, verified, limit, consumed),
// their beneficiaries ("spaisabeneficiaries": benecode, customer, nickname, name, mobile, account,
// actype, ifsc, bank, status), the OTCs waiting for confirmation ("spaisaotcs": ref, purpose,
// customer, benecode; the OTC itself goes to store.otps under "spaisa:otc:<ref>") and the transfers
// ("spaisatransfers"). It also answers the bank list ("spaisabanks": id, bankname, ifsc, bank_code,
// bank_id), which the Clare, RBL and Eko screens load too.
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SpaisaArea {

    /** A new customer's monthly limit. */
    static final String LIMIT = "25000";

    private final Store store;
    /** The last OTC reference made. */
    private long lastOtc = 100000;

    SpaisaArea(BackendServer server) {
        store = server.store;
        Config config = server.config;
        server.on(config.ws("SPAISA_WS", "SPAISA_GETBANK_IFSC"), this::banks);
        server.on(config.ws("SPAISA_WS", "SPAISA_VALIDATE"), this::validate);
        server.on(config.ws("SPAISA_WS", "SPAISA_REGISTER"), this::register);
        server.on(config.ws("SPAISA_WS", "SPAISA_ADDBENEFICIARYOTC"), this::confirmOtc);
        server.on(config.ws("SPAISA_WS", "SPAISA_ADDBENEFICIARYOTCRESEND"), this::resendOtc);
        server.on(config.ws("SPAISA_WS", "SPAISA_GETBENEFICIARIES"), this::beneficiaries);
        server.on(config.ws("SPAISA_WS", "SPAISA_ADDBENEFICIARY"), this::addBeneficiary);
        server.on(config.ws("SPAISA_WS", "SPAISA_VALIDATE_BENE"), this::verifyBeneficiary);
        server.on(config.ws("SPAISA_WS", "SPAISA_DELETEBENEFICIARY"), this::deleteBeneficiary);
        server.on(config.ws("SPAISA_WS", "SPAISA_GET_TRANS"), this::transactions);
        server.on(config.ws("SPAISA_WS", "SPAISA_REMIT"), this::remit);
        server.on(config.ws("SPAISA_WS", "SPAISA_REINITIALIZE"), this::reinitialize);
    }

    /** The banks with their IFSC: a JSON array of {id, bankname, ifsc, bank_code, bank_id}. */
    private Object banks(Request request) {
        AuthArea.user(store, request);
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> bank : store.table("spaisabanks")) {
                rows.add(new LinkedHashMap<>(bank));
            }
        }
        return rows;
    }

    /** Looks a customer up: "0" for a registered one, "23" (register first) otherwise; with the wallet balance and the customer's remaining limit. */
    private Object validate(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        Map<String, Object> customer = store.find("spaisacustomers", "number", request.param("PARAM_NUMBER"));
        boolean known = customer != null && "1".equals(Store.str(customer, "verified"));
        Map<String, Object> answer = AuthArea.status(known ? "0" : "23", known ? "Customer found" : "Customer not registered, please register");
        answer.put("balance", Store.money(user, store.dmrWallet(user)).toPlainString());
        answer.put("remitlimitavailable", known ? remaining(customer).toBigInteger().toString() : "0");
        return answer;
    }

    /** Registers a customer (or updates one never confirmed) and sends the OTC that confirms it: "23" with the OTC reference. */
    private Object register(Request request) {
        AuthArea.user(store, request);
        String number = request.param("PARAM_NUMBER");
        String firstname = request.param("PARAM_FIRSTNAME");
        String lastname = request.param("PARAM_LASTNAME");
        if (number == null || !number.matches("\\d{10}")) {
            return AuthArea.status("1", "Enter a valid 10-digit customer number");
        }
        if (Store.empty(firstname) || Store.empty(lastname)) {
            return AuthArea.status("1", "First and last name are required");
        }
        synchronized (store) {
            Map<String, Object> customer = store.find("spaisacustomers", "number", number);
            if (customer != null && "1".equals(Store.str(customer, "verified"))) {
                return AuthArea.status("1", "Customer already registered");
            }
            if (customer == null) {
                customer = new LinkedHashMap<>();
                customer.put("number", number);
                customer.put("verified", "0");
                customer.put("limit", LIMIT);
                customer.put("consumed", "0");
                store.table("spaisacustomers").add(customer);
            }
            customer.put("firstname", firstname);
            customer.put("lastname", lastname);
        }
        Map<String, Object> answer = AuthArea.status("23", "OTC sent to " + number);
        answer.put("OTCReferenceCode", newOtc("register", number, ""));
        return answer;
    }

    /** Confirms what an OTC was sent for (a registration, a new beneficiary or a removal) with the OTC. */
    private Object confirmOtc(Request request) {
        AuthArea.user(store, request);
        Map<String, Object> pending = pending(request);
        if (pending == null) {
            return AuthArea.status("1", "Invalid OTC reference");
        }
        String ref = Store.str(pending, "ref");
        String sent = store.otps.get("spaisa:otc:" + ref);
        if (sent == null || !sent.equals(request.param("PARAM_OTC"))) {
            return AuthArea.status("FAILED", "Invalid OTC");
        }
        synchronized (store) {
            store.otps.remove("spaisa:otc:" + ref);
            store.table("spaisaotcs").remove(pending);
            String purpose = Store.str(pending, "purpose");
            if ("register".equals(purpose)) {
                store.find("spaisacustomers", "number", Store.str(pending, "customer")).put("verified", "1");
                return AuthArea.status("0", "Customer registered");
            }
            Map<String, Object> beneficiary = store.find("spaisabeneficiaries", "benecode", Store.str(pending, "benecode"));
            if (beneficiary == null) {
                return AuthArea.status("1", "Beneficiary not found");
            }
            if ("delete".equals(purpose)) {
                store.table("spaisabeneficiaries").remove(beneficiary);
                return AuthArea.status("0", "Beneficiary " + Store.str(beneficiary, "name") + " deleted");
            }
            beneficiary.put("status", "1");
            return AuthArea.status("0", "Beneficiary " + Store.str(beneficiary, "name") + " added");
        }
    }

    /** Sends the OTC of a pending reference again. */
    private Object resendOtc(Request request) {
        AuthArea.user(store, request);
        Map<String, Object> pending = pending(request);
        if (pending == null) {
            return AuthArea.status("1", "Invalid OTC reference");
        }
        store.newOtp("spaisa:otc:" + Store.str(pending, "ref"));
        return AuthArea.status("0", "OTC sent again to " + Store.str(pending, "customer"));
    }

    /** The customer's confirmed beneficiaries. */
    private Object beneficiaries(Request request) {
        AuthArea.user(store, request);
        Map<String, Object> customer = customer(request);
        if (customer == null) {
            return AuthArea.status("23", "Customer not registered");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> record : store.table("spaisabeneficiaries")) {
                if (Store.str(record, "customer").equals(Store.str(customer, "number")) && "1".equals(Store.str(record, "status"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("acnickname", Store.str(record, "nickname"));
                    row.put("benecode", Store.str(record, "benecode"));
                    row.put("acnumber", Store.str(record, "account"));
                    row.put("actype", Store.str(record, "actype"));
                    row.put("acifsc", Store.str(record, "ifsc"));
                    row.put("bankname", Store.str(record, "bank"));
                    rows.add(row);
                }
            }
        }
        Map<String, Object> answer = AuthArea.status("0", rows.size() + " beneficiaries");
        answer.put("beneficiaries", rows);
        return answer;
    }

    /** Adds a beneficiary to a registered customer; it shows once the OTC sent for it is confirmed ("0" with the OTC reference). */
    private Object addBeneficiary(Request request) {
        AuthArea.user(store, request);
        Map<String, Object> customer = customer(request);
        if (customer == null) {
            return AuthArea.status("23", "Customer not registered");
        }
        String name = request.param("PARAM_BENNAME");
        String account = request.param("PARAM_BENACCOUNTNUMBER");
        String ifsc = request.param("PARAM_BENIFSC");
        if (Store.empty(name) || account == null || !account.matches("\\d{6,20}")) {
            return AuthArea.status("1", "Enter the beneficiary name and a valid account number");
        }
        Map<String, Object> bank = ifsc == null || !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") ? null : store.find("spaisabanks", "bank_code", ifsc.substring(0, 4));
        if (bank == null) {
            return AuthArea.status("1", "Invalid IFSC code");
        }
        String benecode;
        synchronized (store) {
            for (Map<String, Object> record : store.table("spaisabeneficiaries")) {
                if (Store.str(record, "customer").equals(Store.str(customer, "number")) && Store.str(record, "account").equals(account)
                        && "1".equals(Store.str(record, "status"))) {
                    return AuthArea.status("1", "Beneficiary already added");
                }
            }
            List<Map<String, Object>> beneficiaries = store.table("spaisabeneficiaries");
            long next = 7001;
            for (Map<String, Object> record : beneficiaries) {
                next = Math.max(next, Long.parseLong(Store.str(record, "benecode").substring(2)) + 1);
            }
            benecode = "SB" + next;
            Map<String, Object> beneficiary = new LinkedHashMap<>();
            beneficiary.put("benecode", benecode);
            beneficiary.put("customer", Store.str(customer, "number"));
            beneficiary.put("nickname", Store.empty(request.param("PARAM_BENNICK")) ? name : request.param("PARAM_BENNICK"));
            beneficiary.put("name", name);
            beneficiary.put("mobile", String.valueOf(request.param("PARAM_BENMOBILE")));
            beneficiary.put("account", account);
            beneficiary.put("actype", "SAVINGS");
            beneficiary.put("ifsc", ifsc);
            beneficiary.put("bank", Store.str(bank, "bankname"));
            beneficiary.put("status", "0");
            beneficiaries.add(beneficiary);
        }
        Map<String, Object> answer = AuthArea.status("0", "OTC sent to " + Store.str(customer, "number"));
        answer.put("OTCReferenceCode", newOtc("add", Store.str(customer, "number"), benecode));
        return answer;
    }

    /** Checks a beneficiary's account with its bank: the holder's name and the branch (SUCCESS), or FAILED. */
    private Object verifyBeneficiary(Request request) {
        AuthArea.user(store, request);
        Map<String, Object> beneficiary = beneficiary(request);
        if (beneficiary == null) {
            return AuthArea.remark("FAILED", "Beneficiary not found");
        }
        Map<String, Object> holder = store.find("bankholders", "account", Store.str(beneficiary, "account"));
        if (holder == null || !Store.str(holder, "ifsc").equals(Store.str(beneficiary, "ifsc"))) {
            return AuthArea.remark("FAILED", "Account " + Store.str(beneficiary, "account") + " not found at " + Store.str(beneficiary, "bank"));
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("Message", "Account verified");
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("BeneficiaryName", Store.str(holder, "name"));
        account.put("AccountNo", Store.str(holder, "account"));
        account.put("IFSC", Store.str(holder, "ifsc"));
        Map<String, Object> branch = new LinkedHashMap<>();
        branch.put("BankName", Store.str(holder, "bank"));
        branch.put("BranchName", Store.str(holder, "ifsc"));
        branch.put("Address", "");
        branch.put("State", "");
        branch.put("City", "");
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("MoneyRemittance", message);
        json.put("Beneficiary", account);
        json.put("BankDetail", branch);
        Map<String, Object> answer = AuthArea.remark("SUCCESS", "Account verified");
        answer.put("json", json);
        return answer;
    }

    /** Asks to delete a beneficiary: sends the OTC that confirms it ("0" with the OTC reference). */
    private Object deleteBeneficiary(Request request) {
        AuthArea.user(store, request);
        Map<String, Object> beneficiary = beneficiary(request);
        if (beneficiary == null) {
            Map<String, Object> answer = AuthArea.status("1", "Beneficiary not found");
            answer.put("OTCReferenceCode", "");
            return answer;
        }
        Map<String, Object> answer = AuthArea.status("0", "OTC sent to confirm the deletion");
        answer.put("OTCReferenceCode", newOtc("delete", Store.str(beneficiary, "customer"), Store.str(beneficiary, "benecode")));
        return answer;
    }

    /** The customer's transfers, newest first. */
    private Object transactions(Request request) {
        AuthArea.user(store, request);
        String number = request.param("PARAM_NUMBER");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> record : store.table("spaisatransfers")) {
                if (Store.str(record, "customer").equals(number)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (String field : new String[]{"AgentTransId", "MrTransId", "TopupTransId", "TransDateTime", "Amount", "Status",
                            "Reinitiate", "BenefAccNo", "OriginalTransId", "Remark"}) {
                        row.put(field, Store.str(record, field));
                    }
                    rows.add(0, row);
                }
            }
        }
        Map<String, Object> answer = AuthArea.status("0", rows.size() + " transactions");
        answer.put("transdetails", rows);
        return answer;
    }

    /** A transfer to a confirmed beneficiary: SUCCESS with the transaction id, or FAILED (nothing changes). */
    @SuppressWarnings("unchecked")
    private Object remit(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        Map<String, Object> beneficiary = beneficiary(request);
        if (beneficiary == null) {
            return AuthArea.remark("FAILED", "Beneficiary not found");
        }
        String mode = "NEFT".equals(request.param("PARAM_IMPSTYPE")) ? "NEFT" : "IMPS";
        Object sent = send(user, beneficiary, request.param("PARAM_AMOUNTS"), mode, "");
        if (sent instanceof String) {
            return AuthArea.remark("FAILED", (String) sent);
        }
        Map<String, Object> record = (Map<String, Object>) sent;
        return AuthArea.remark("SUCCESS", "Rs " + new BigDecimal(Store.str(record, "Amount")).stripTrailingZeros().toPlainString() + " sent to "
                + Store.str(beneficiary, "name") + ", transaction id " + record.get("AgentTransId"));
    }

    /** Sends a failed transfer again (to the beneficiary chosen now): "0" with the new transaction id, or the refusal. */
    private Object reinitialize(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        Map<String, Object> beneficiary = beneficiary(request);
        if (beneficiary == null) {
            return AuthArea.status("1", "Beneficiary not found");
        }
        synchronized (store) {
            Map<String, Object> failed = store.find("spaisatransfers", "AgentTransId", request.param("PARAM_TRANSREFID"));
            if (failed == null || !Store.str(failed, "customer").equals(Store.str(beneficiary, "customer"))
                    || !"FAILED".equals(Store.str(failed, "Status")) || !"1".equals(Store.str(failed, "Reinitiate"))) {
                return AuthArea.status("1", "No failed transfer to re-initiate");
            }
            Object sent = send(user, beneficiary, request.param("PARAM_AMOUNTS"), "IMPS", Store.str(failed, "AgentTransId"));
            if (sent instanceof String) {
                return AuthArea.status("1", (String) sent);
            }
            failed.put("Reinitiate", "0");
            Map<String, Object> answer = AuthArea.status("0", "Transfer re-initiated");
            answer.put("opr_id", ((Map<?, ?>) sent).get("AgentTransId"));
            return answer;
        }
    }

    /**
     * Debits the wallet and the customer's limit and records the transfer; refuses (the reason,
     * nothing changed) an amount that is not a whole number of rupees, under the SPaisa minimum,
     * over its maximum, over the customer's remaining limit or over the wallet balance.
     */
    private Object send(Map<String, Object> user, Map<String, Object> beneficiary, String amountText, String mode, String original) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountText);
        } catch (RuntimeException e) {
            return "Enter a valid amount";
        }
        Map<String, Object> settings = settings();
        BigDecimal min = Store.money(settings, "minamt");
        BigDecimal max = Store.money(settings, "maxamt");
        String wallet = store.dmrWallet(user);
        synchronized (store) {
            Map<String, Object> customer = store.find("spaisacustomers", "number", Store.str(beneficiary, "customer"));
            if (amount.compareTo(min) < 0 || amount.compareTo(max) > 0) {
                return "Amount must be from Rs " + min.toBigInteger() + " to Rs " + max.toBigInteger();
            }
            BigDecimal remaining = remaining(customer);
            if (amount.compareTo(remaining) > 0) {
                return "Amount exceeds the customer's remaining limit of Rs " + remaining.toBigInteger();
            }
            BigDecimal balance = Store.money(user, wallet);
            if (amount.compareTo(balance) > 0) {
                return "Insufficient balance: Rs " + balance.toPlainString();
            }
            user.put(wallet, balance.subtract(amount));
            customer.put("consumed", Store.money(customer, "consumed").add(amount).toPlainString());
            List<Map<String, Object>> transfers = store.table("spaisatransfers");
            int n = 6001 + transfers.size();
            String time = Store.now();
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("userid", Store.str(user, "userid"));
            record.put("customer", Store.str(customer, "number"));
            record.put("benecode", Store.str(beneficiary, "benecode"));
            record.put("AgentTransId", "SP" + n);
            record.put("MrTransId", "MR" + n);
            record.put("TopupTransId", "TP" + n);
            record.put("TransDateTime", time);
            record.put("Amount", amount.setScale(2).toPlainString());
            record.put("Status", "SUCCESS");
            record.put("Reinitiate", "0");
            record.put("BenefAccNo", Store.str(beneficiary, "account"));
            record.put("OriginalTransId", original);
            record.put("Remark", mode + " to " + Store.str(beneficiary, "bank") + " A/c " + Store.str(beneficiary, "account"));
            transfers.add(record);
            store.recordDmr(user, wallet, record.get("AgentTransId"), record.get("Remark") + " (" + Store.str(beneficiary, "name") + ")",
                    record.get("Amount"), record.get("Amount"), time, mode, Store.str(customer, "number"));
            return record;
        }
    }

    /** The wallet money transfers debit: the DMR wallet when the user keeps one apart. */
    /** The SPaisa amounts of the settings (minamt, maxamt) the app shows. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> settings() {
        List<Map<String, Object>> settings = store.table("settings");
        Object spaisa = settings.isEmpty() ? null : settings.get(0).get("spaisadmr");
        return spaisa instanceof Map ? (Map<String, Object>) spaisa : new LinkedHashMap<>();
    }

    private static BigDecimal remaining(Map<String, Object> customer) {
        return Store.money(customer, "limit").subtract(Store.money(customer, "consumed"));
    }

    /** Makes an OTC reference for this purpose, sends its OTC and returns the reference. */
    private String newOtc(String purpose, String customer, String benecode) {
        String ref;
        synchronized (store) {
            List<Map<String, Object>> otcs = store.table("spaisaotcs");
            ref = "OTC" + (++lastOtc);
            Map<String, Object> pending = new LinkedHashMap<>();
            pending.put("ref", ref);
            pending.put("purpose", purpose);
            pending.put("customer", customer);
            pending.put("benecode", benecode);
            otcs.add(pending);
        }
        store.newOtp("spaisa:otc:" + ref);
        return ref;
    }

    /** The pending OTC reference PARAM_OTCREFCODE of the customer PARAM_NUMBER, or null. */
    private Map<String, Object> pending(Request request) {
        Map<String, Object> pending = store.find("spaisaotcs", "ref", request.param("PARAM_OTCREFCODE"));
        return pending != null && Store.str(pending, "customer").equals(request.param("PARAM_NUMBER")) ? pending : null;
    }

    /** The registered customer PARAM_NUMBER, or null. */
    private Map<String, Object> customer(Request request) {
        Map<String, Object> customer = store.find("spaisacustomers", "number", request.param("PARAM_NUMBER"));
        return customer != null && "1".equals(Store.str(customer, "verified")) ? customer : null;
    }

    /** The confirmed beneficiary PARAM_BENECODE of the registered customer PARAM_NUMBER, or null. */
    private Map<String, Object> beneficiary(Request request) {
        Map<String, Object> customer = customer(request);
        Map<String, Object> beneficiary = store.find("spaisabeneficiaries", "benecode", request.param("PARAM_BENECODE"));
        return customer != null && beneficiary != null && Store.str(beneficiary, "customer").equals(Store.str(customer, "number"))
                && "1".equals(Store.str(beneficiary, "status")) ? beneficiary : null;
    }
}
