// Part of the backend stand-in (the operator's web service): money transfer through Clare (the CLARE_WS endpoints).
// It keeps each sender's beneficiaries ("clarebeneficiaries": id, transferer (the sender's mobile), acname,
// mobile, acno, ifsc, bankname, userid) and the transfers ("claretransfers": userid, transferer, bid, acname,
// acno, ifsc, amt, yourcost, status, rrn, type, timestamp), which the Transactions tab lists.
package backend;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ClareArea {

    private final Store store;

    ClareArea(BackendServer server) {
        store = server.store;
        Config config = server.config;
        server.on(config.ws("CLARE_WS", "CLARE_GETBEN_URL"), this::beneficiaries);
        server.on(config.ws("CLARE_WS", "CLARE_ADDBEN_URL"), this::addBeneficiary);
        server.on(config.ws("CLARE_WS", "CLARE_DELETE_BEN_URL"), this::deleteBeneficiary);
        server.on(config.ws("CLARE_WS", "CLARE_INITIATEIMPS_URL"), this::transfer);
        server.on(config.ws("CLARE_WS", "CLARE_GET_TRANSACTION_URL"), this::transactions);
    }

    /** The beneficiaries of the sender PARAM_CLARE_TRANSFERER (an empty list for a new sender). */
    private Object beneficiaries(Request request) {
        AuthArea.user(store, request);
        String transferer = request.param("PARAM_CLARE_TRANSFERER");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> record : store.table("clarebeneficiaries")) {
                if (Store.str(record, "transferer").equals(transferer)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (String field : new String[]{"id", "acname", "acno", "ifsc", "mobile", "bankname"}) {
                        row.put(field, Store.str(record, field));
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** Adds a beneficiary to the sender; refuses a bad account number, mobile or IFSC and an account the sender has already. */
    private Object addBeneficiary(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        String transferer = request.param("PARAM_CLARE_TRANSFERER");
        String name = request.param("PARAM_CLARE_ACNAME");
        String mobile = request.param("PARAM_CLARE_BENEMOBILE");
        String account = request.param("PARAM_CLARE_ACNO");
        String ifsc = request.param("PARAM_CLARE_IFSC");
        if (transferer == null || !transferer.matches("\\d{10,}")) {
            return AuthArea.remark("FAILED", "Enter the sender's mobile number first");
        }
        if (name == null || name.trim().isEmpty() || account == null || !account.matches("\\d{6,20}")) {
            return AuthArea.remark("FAILED", "Enter the account holder's name and a valid account number");
        }
        if (mobile == null || !mobile.matches("\\d{10}")) {
            return AuthArea.remark("FAILED", "Enter a valid 10-digit mobile number");
        }
        Map<String, Object> bank = ifsc == null || !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") ? null : store.find("ifscbanks", "prefix", ifsc.substring(0, 4));
        if (bank == null) {
            return AuthArea.remark("FAILED", "Invalid IFSC code");
        }
        synchronized (store) {
            List<Map<String, Object>> table = store.table("clarebeneficiaries");
            long next = 950001;
            for (Map<String, Object> record : table) {
                if (Store.str(record, "transferer").equals(transferer) && Store.str(record, "acno").equals(account)) {
                    return AuthArea.remark("FAILED", "This account is already a beneficiary of " + transferer);
                }
                next = Math.max(next, Long.parseLong(Store.str(record, "id")) + 1);
            }
            Map<String, Object> beneficiary = new LinkedHashMap<>();
            beneficiary.put("id", String.valueOf(next));
            beneficiary.put("transferer", transferer);
            beneficiary.put("acname", name.trim());
            beneficiary.put("mobile", mobile);
            beneficiary.put("acno", account);
            beneficiary.put("ifsc", ifsc);
            beneficiary.put("bankname", Store.str(bank, "bank"));
            beneficiary.put("userid", Store.str(user, "userid"));
            table.add(beneficiary);
        }
        return AuthArea.remark("SUCCESS", "Beneficiary " + name.trim() + " added");
    }

    /** Deletes the beneficiary PARAM_CLARE_BID. */
    private Object deleteBeneficiary(Request request) {
        AuthArea.user(store, request);
        synchronized (store) {
            Map<String, Object> beneficiary = store.find("clarebeneficiaries", "id", request.param("PARAM_CLARE_BID"));
            if (beneficiary == null) {
                return AuthArea.remark("FAILED", "Beneficiary not found");
            }
            store.table("clarebeneficiaries").remove(beneficiary);
            return AuthArea.remark("SUCCESS", "Beneficiary " + Store.str(beneficiary, "acname") + " deleted");
        }
    }

    /**
     * A transfer (PARAM_CLARE_TYPE IMPS or NEFT) to a beneficiary of the sender: refused (FAILED,
     * nothing changes) when the beneficiary is not the sender's, the amount is not positive or the
     * wallet (the DMR wallet when the user keeps one) does not cover it; otherwise the wallet is
     * debited and the transfer recorded.
     */
    private Object transfer(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        String transferer = request.param("PARAM_CLARE_TRANSFERER");
        Map<String, Object> beneficiary = store.find("clarebeneficiaries", "id", request.param("PARAM_CLARE_BID"));
        if (beneficiary == null || !Store.str(beneficiary, "transferer").equals(transferer)) {
            return AuthArea.remark("FAILED", "Beneficiary not found");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.param("PARAM_AMOUNT"));
        } catch (RuntimeException e) {
            return AuthArea.remark("FAILED", "Enter a valid amount");
        }
        if (amount.signum() <= 0) {
            return AuthArea.remark("FAILED", "Enter a valid amount");
        }
        String mode = "NEFT".equals(request.param("PARAM_CLARE_TYPE")) ? "NEFT" : "IMPS";
        String wallet = store.dmrWallet(user);
        synchronized (store) {
            BigDecimal balance = Store.money(user, wallet);
            if (amount.compareTo(balance) > 0) {
                return AuthArea.remark("FAILED", "Insufficient balance: Rs " + balance.toPlainString());
            }
            user.put(wallet, balance.subtract(amount));
            List<Map<String, Object>> transfers = store.table("claretransfers");
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("userid", Store.str(user, "userid"));
            record.put("transferer", transferer);
            record.put("bid", Store.str(beneficiary, "id"));
            record.put("acname", Store.str(beneficiary, "acname"));
            record.put("acno", Store.str(beneficiary, "acno"));
            record.put("ifsc", Store.str(beneficiary, "ifsc"));
            record.put("amt", amount.setScale(2).toPlainString());
            record.put("yourcost", amount.setScale(2).toPlainString());
            record.put("status", "SUCCESS");
            record.put("rrn", String.valueOf(402100000001L + transfers.size()));
            record.put("type", mode);
            record.put("timestamp", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
            transfers.add(record);
            store.recordDmr(user, wallet, "C" + (7001 + transfers.size()), mode + " to " + Store.str(beneficiary, "bankname") + " A/c "
                    + Store.str(beneficiary, "acno") + " (" + Store.str(beneficiary, "acname") + ")", record.get("amt"),
                    record.get("yourcost"), Store.str(record, "timestamp").replace('T', ' '), mode, transferer);
            return AuthArea.remark("SUCCESS", "Rs " + amount.toPlainString() + " sent to " + Store.str(beneficiary, "acname")
                    + ", RRN " + record.get("rrn"));
        }
    }

    /** The user's transfers for the sender PARAM_CLARE_TRANSFERER, newest first. */
    private Object transactions(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        String transferer = request.param("PARAM_CLARE_TRANSFERER");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> record : store.table("claretransfers")) {
                if (Store.str(record, "transferer").equals(transferer) && Store.str(record, "userid").equals(Store.str(user, "userid"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (String field : new String[]{"acname", "acno", "ifsc", "amt", "yourcost", "status", "rrn", "timestamp"}) {
                        row.put(field, Store.str(record, field));
                    }
                    rows.add(0, row);
                }
            }
        }
        return rows;
    }
}
