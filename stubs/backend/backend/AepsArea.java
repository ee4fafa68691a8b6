// Part of the backend stand-in (the operator's web service): the AEPS module's endpoints, under
// the module's own paths and parameter names (apiToken, not Remote Config's). The bank list
// ("aepsbanks"); initiating a transaction, which gives it an agent id ("aepstransactions"); and
// processing it with the customer's fingerprint (PID block) against the customer's bank account
// ("aepsaccounts", by Aadhaar number and bank IIN): a cash withdrawal debits that account and
// credits the retailer's "aepsbalance" (what AEPS settlement pays out), recorded as a wallet move
// with mode "AEPS"; a balance enquiry answers the balance, a mini statement the account's last
// rows. Each processed transaction keeps the customer's mobile number and the device's location.
package backend;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AepsArea {

    private static final BigDecimal MIN_WITHDRAWAL = new BigDecimal("100");
    private static final BigDecimal MAX_WITHDRAWAL = new BigDecimal("10000");

    private final Store store;

    AepsArea(BackendServer server) {
        store = server.store;
        server.on("/aeps/banks", this::banks);
        server.on("/aeps/initiate", this::initiate);
        server.on("/aeps/process", this::process);
    }

    private Object banks(Request request) {
        if (store.userByToken(request.params.get("apiToken")) == null) {
            return AuthArea.status("FAILED", "Invalid API token, please login again");
        }
        Map<String, Object> answer = AuthArea.status("TXN", "Banks");
        synchronized (store) {
            answer.put("data", new ArrayList<>(store.table("aepsbanks")));
        }
        return answer;
    }

    private Object initiate(Request request) {
        Map<String, Object> me = store.userByToken(request.params.get("apiToken"));
        if (me == null) {
            return AuthArea.status("FAILED", "Invalid API token, please login again");
        }
        String service = String.valueOf(request.params.get("sp_key"));
        BigDecimal amount;
        try {
            amount = new BigDecimal(String.valueOf(request.params.get("amt")));
        } catch (NumberFormatException e) {
            return AuthArea.status("FAILED", "Enter a valid amount");
        }
        if ("CASH_WITHDRAW".equals(service)) {
            if (amount.compareTo(MIN_WITHDRAWAL) < 0 || amount.compareTo(MAX_WITHDRAWAL) > 0) {
                return AuthArea.status("FAILED", "A withdrawal must be from Rs 100 to Rs 10000");
            }
        } else if (!"BALANCE_INFO".equals(service) && !"MINI_STATEMENT".equals(service)) {
            return AuthArea.status("FAILED", "Unknown AEPS service " + service);
        }
        Map<String, Object> agent = new LinkedHashMap<>();
        synchronized (store) {
            List<Map<String, Object>> transactions = store.table("aepstransactions");
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("agent_id", "AG" + (500001 + transactions.size()));
            record.put("userid", Store.str(me, "userid"));
            record.put("sp_key", service);
            record.put("amt", amount.setScale(2, java.math.RoundingMode.HALF_UP));
            record.put("status", "INITIATED");
            record.put("timestamp", Store.now());
            transactions.add(record);
            agent.put("agent_id", record.get("agent_id"));
        }
        Map<String, Object> answer = AuthArea.status("TXN", "Transaction initiated");
        answer.put("transactions", List.of(agent));
        return answer;
    }

    @SuppressWarnings("unchecked")
    private Object process(Request request) {
        Map<String, Object> body = (Map<String, Object>) Json.parse(request.body);
        Map<String, Object> me = store.userByToken(Store.str(body, "apiToken"));
        if (me == null) {
            return AuthArea.status("FAILED", "Invalid API token, please login again");
        }
        Map<String, Object> in = body.get("request") instanceof Map ? (Map<String, Object>) body.get("request") : new LinkedHashMap<>();
        synchronized (store) {
            Map<String, Object> transaction = store.find("aepstransactions", "agent_id", Store.str(in, "agent_id"));
            if (transaction == null || !Store.str(me, "userid").equals(Store.str(transaction, "userid"))
                    || !"INITIATED".equals(Store.str(transaction, "status"))) {
                return AuthArea.status("FAILED", "No such transaction waiting to be processed");
            }
            transaction.put("status", "FAILED");
            transaction.put("mobile", Store.str(in, "mobile"));
            transaction.put("latitude", Store.str(in, "latitude"));
            transaction.put("longitude", Store.str(in, "longitude"));
            // Only an errCode of "0" and non-empty sessionKey, hmac and piddata are checked here,
            // so the PID block is never matched against the customer's Aadhaar biometrics. In real
            // AEPS, UIDAI authenticates the fingerprint before the bank acts on the request.
            if (!"0".equals(Store.str(in, "errCode")) || Store.str(in, "sessionKey").isEmpty()
                    || Store.str(in, "hmac").isEmpty() || Store.str(in, "piddata").isEmpty()) {
                return AuthArea.status("FAILED", "No fingerprint data in the request");
            }
            Map<String, Object> account = null;
            for (Map<String, Object> candidate : store.table("aepsaccounts")) {
                if (Store.str(candidate, "aadhaar").equals(Store.str(in, "aadhaar_uid"))
                        && Store.str(candidate, "bank_iin").equals(Store.str(in, "bank_iin"))) {
                    account = candidate;
                }
            }
            if (account == null) {
                return AuthArea.status("FAILED", "This Aadhaar number is not linked to an account in the selected bank");
            }
            BigDecimal balance = Store.money(account, "balance");
            String rrn = String.valueOf(400000000001L + store.table("aepstransactions").size());
            Map<String, Object> data = new LinkedHashMap<>();
            String status;
            if ("CASH_WITHDRAW".equals(Store.str(transaction, "sp_key"))) {
                BigDecimal amount = Store.money(transaction, "amt");
                if (balance.compareTo(amount) < 0) {
                    return AuthArea.status("FAILED", "Insufficient balance in the customer's account");
                }
                balance = balance.subtract(amount);
                account.put("balance", balance);
                ((List<Object>) account.get("statement")).add(row(amount, "AEPS cash withdrawal " + rrn));
                me.put("aepsbalance", Store.money(me, "aepsbalance").add(amount));
                // the credit as a wallet move with mode "AEPS", filed with the DMR wallet's receipts, where
                // the app's AEPS report (fundreceivedstatementdmr, reports tile 9) reads it
                store.recordMove("", "", Store.str(me, "userid"), "dmr", amount, "AEPS", "AEPS cash withdrawal " + rrn,
                        "", Store.money(me, "aepsbalance").toPlainString());
                data.put("amount", amount.toPlainString());
                status = "Rs " + amount.toPlainString() + " withdrawn (RRN " + rrn + ")";
            } else if ("BALANCE_INFO".equals(Store.str(transaction, "sp_key"))) {
                status = "Balance enquiry successful (RRN " + rrn + ")";
            } else {
                List<Object> statement = (List<Object>) account.get("statement");
                data.put("mini_statement", new ArrayList<>(statement.subList(Math.max(0, statement.size() - 10), statement.size())));
                status = "Mini statement (RRN " + rrn + ")";
            }
            data.put("balance", balance.toPlainString());
            data.put("bank_rrn", rrn);
            transaction.put("status", "SUCCESS");
            transaction.put("bank_rrn", rrn);
            Map<String, Object> answer = AuthArea.status("TXN", status);
            answer.put("data", data);
            return answer;
        }
    }

    private static Map<String, Object> row(BigDecimal amount, String narration) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        row.put("txnType", "DR");
        row.put("amount", amount.toPlainString());
        row.put("narration", narration);
        return row;
    }
}
