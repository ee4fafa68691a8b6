// Part of the backend stand-in (the operator's web service): money transfer through Eko (the EKO_WS endpoints and V5 + EKO_RECHARGE).
// It keeps the customers ("ekocustomers": mobile, name, verified, consumed), their recipients
// ("ekorecipients": id, customer, name, mobile, account, ifsc, bank) and the transfers ("ekotransfers":
// tid, userid, customer, recipient, acno, ifsc, bank, optxn, status, amount, timestamp). Answers use
// Eko's vocabulary (status, message, response_type_id, response_status_id, data). OTCs and refund
// OTPs go to store.otps under "eko:customer:<mobile>" and "eko:refund:<tid>".
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class EkoArea {

    /** A customer's monthly limit. */
    static final BigDecimal LIMIT = new BigDecimal("25000");

    private final Store store;

    EkoArea(BackendServer server) {
        store = server.store;
        Config config = server.config;
        server.on(config.ws("EKO_WS", "EKO_GET_CUSTOMER"), this::customer);
        server.on(config.ws("EKO_WS", "EKO_CREATE_CUSTOMER"), this::createCustomer);
        server.on(config.ws("EKO_WS", "EKO_VERIFICATION"), this::verify);
        server.on(config.ws("EKO_WS", "EKO_GETALLRECEIPENTS"), this::recipients);
        server.on(config.ws("EKO_WS", "EKO_ADDRECEIPENT"), this::addRecipient);
        server.on(config.ws("EKO_WS", "EKO_DELETERECEIPENT"), this::deleteRecipient);
        server.on(config.ws("EKO_WS", "EKO_GETHISTORY"), this::history);
        server.on(config.ws("EKO_WS", "EKO_RESEND_REFUND_OTP"), this::refundOtp);
        server.on(config.ws("EKO_WS", "EKO_REFUND"), this::refund);
        server.on(config.v5("EKO_RECHARGE"), this::transfer);
    }

    /** A verified customer (type 33, with limits and wallet balance), one awaiting its OTC (type 37) or none (463). */
    private Object customer(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        Map<String, Object> customer = store.find("ekocustomers", "mobile", request.param("PARAM_CUST_ID"));
        if (customer == null) {
            return answer("463", "Customer not found, please register", "-1", "1");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", Store.str(customer, "name"));
        if (!"1".equals(Store.str(customer, "verified"))) {
            Map<String, Object> answer = answer("0", "Customer verification pending, enter the OTC", "37", "0");
            answer.put("data", data);
            return answer;
        }
        Map<String, Object> limit = new LinkedHashMap<>();
        limit.put("remaining", remaining(customer).toPlainString());
        limit.put("status", "1");
        limit.put("priority", "1");
        limit.put("name", "IMPS");
        limit.put("used", Store.money(customer, "consumed").toPlainString());
        limit.put("pipe", "1");
        List<Object> limits = new ArrayList<>();
        limits.add(limit);
        data.put("limit", limits);
        data.put("balance", Store.money(user, store.dmrWallet(user)).toPlainString());
        data.put("state", "4");
        data.put("customer_id_type", "mobile_number");
        data.put("customer_id", Store.str(customer, "mobile"));
        data.put("state_desc", "Verified");
        data.put("currency", "INR");
        data.put("mobile", Store.str(customer, "mobile"));
        Map<String, Object> answer = answer("0", "Customer found", "33", "0");
        answer.put("data", data);
        return answer;
    }

    /** Registers a customer (or keeps an unverified one) and sends the OTC that verifies it; also the OTC resend. */
    private Object createCustomer(Request request) {
        AuthArea.user(store, request);
        String mobile = request.param("PARAM_CUST_ID");
        String name = request.param("PARAM_NAME");
        if (mobile == null || !mobile.matches("\\d{10}")) {
            return answer("1", "Enter a valid 10-digit mobile number", "-1", "1");
        }
        synchronized (store) {
            Map<String, Object> customer = store.find("ekocustomers", "mobile", mobile);
            if (customer != null && "1".equals(Store.str(customer, "verified"))) {
                return answer("1", "Customer already registered", "-1", "1");
            }
            if (customer == null) {
                if (Store.empty(name)) {
                    return answer("1", "Enter the customer's name", "-1", "1");
                }
                customer = new LinkedHashMap<>();
                customer.put("mobile", mobile);
                customer.put("verified", "0");
                customer.put("consumed", "0");
                store.table("ekocustomers").add(customer);
            }
            if (!Store.empty(name)) {
                customer.put("name", name);
            }
        }
        store.newOtp("eko:customer:" + mobile);
        return answer("0", "OTC sent to " + mobile, "327", "0");
    }

    /** Verifies a customer with the OTC createCustomer sent. */
    private Object verify(Request request) {
        AuthArea.user(store, request);
        Map<String, Object> customer = store.find("ekocustomers", "mobile", request.param("PARAM_CUST_ID"));
        if (customer == null) {
            return answer("463", "Customer not found", "-1", "1");
        }
        if (!otp("eko:customer:" + Store.str(customer, "mobile"), request)) {
            return answer("302", "Wrong OTC", "-1", "1");
        }
        customer.put("verified", "1");
        return answer("0", "Customer verified", "300", "0");
    }

    /** The customer's recipients (type 23). */
    private Object recipients(Request request) {
        AuthArea.user(store, request);
        Map<String, Object> customer = verifiedCustomer(request);
        if (customer == null) {
            return answer("463", "Customer not found", "-1", "1");
        }
        List<Object> list = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> record : store.table("ekorecipients")) {
                if (Store.str(record, "customer").equals(Store.str(customer, "mobile"))) {
                    Map<String, Object> recipient = new LinkedHashMap<>();
                    recipient.put("is_verified", "1");
                    recipient.put("is_otp_required", "0");
                    recipient.put("recipient_id", Store.str(record, "id"));
                    recipient.put("recipient_mobile", Store.str(record, "mobile"));
                    recipient.put("recipient_name", Store.str(record, "name"));
                    recipient.put("recipient_id_type", "acc_ifsc");
                    recipient.put("allowed_channel", "0");
                    recipient.put("is_self_account", "0");
                    recipient.put("is_rblbc_recipient", "0");
                    recipient.put("account", Store.str(record, "account"));
                    recipient.put("ifsc_status", "1");
                    recipient.put("bank", Store.str(record, "bank"));
                    recipient.put("channel", "0");
                    recipient.put("is_imps_scheduled", "0");
                    recipient.put("available_channel", "0");
                    recipient.put("ifsc", Store.str(record, "ifsc"));
                    recipient.put("account_type", "Bank Account");
                    list.add(recipient);
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("recipient_list", list);
        Map<String, Object> answer = answer("0", list.isEmpty() ? "No recipients" : "Recipients found", "23", "0");
        answer.put("data", data);
        return answer;
    }

    /** Adds a recipient ("<account>_<ifsc>") to a verified customer (type 43). */
    private Object addRecipient(Request request) {
        AuthArea.user(store, request);
        Map<String, Object> customer = verifiedCustomer(request);
        if (customer == null) {
            return answer("463", "Customer not found", "-1", "1");
        }
        String name = request.param("PARAM_RECIPIENT_NAME");
        String id = String.valueOf(request.param("PARAM_RECIPIENT_ID"));
        int split = id.indexOf('_');
        String account = split < 0 ? "" : id.substring(0, split);
        String ifsc = split < 0 ? "" : id.substring(split + 1);
        if (Store.empty(name) || !account.matches("\\d{6,20}")) {
            return answer("1", "Enter the recipient name and a valid account number", "-1", "1");
        }
        Map<String, Object> bank = ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") ? store.find("ifscbanks", "prefix", ifsc.substring(0, 4)) : null;
        if (bank == null) {
            return answer("1", "Invalid IFSC code", "-1", "1");
        }
        synchronized (store) {
            Map<String, Object> recipient = new LinkedHashMap<>();
            recipient.put("id", nextId("ekorecipients", 7001));
            recipient.put("customer", Store.str(customer, "mobile"));
            recipient.put("name", name);
            recipient.put("mobile", String.valueOf(request.param("PARAM_RECIPIENT_MOBILE")));
            recipient.put("account", account);
            recipient.put("ifsc", ifsc);
            recipient.put("bank", Store.str(bank, "bank"));
            store.table("ekorecipients").add(recipient);
        }
        return answer("0", "Recipient " + name + " added", "43", "0");
    }

    /** Removes a recipient of the customer (type 27). */
    private Object deleteRecipient(Request request) {
        AuthArea.user(store, request);
        Map<String, Object> customer = verifiedCustomer(request);
        Map<String, Object> recipient = store.find("ekorecipients", "id", request.param("PARAM_RECIPIENT_ID"));
        if (customer == null || recipient == null || !Store.str(recipient, "customer").equals(Store.str(customer, "mobile"))) {
            return answer("1", "Recipient not found", "-1", "1");
        }
        store.table("ekorecipients").remove(recipient);
        return answer("0", "Recipient " + Store.str(recipient, "name") + " deleted", "27", "0");
    }

    /** The customer's transfers, newest first. */
    private Object history(Request request) {
        AuthArea.user(store, request);
        String mobile = request.param("PARAM_CUST_ID");
        List<Object> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> record : store.table("ekotransfers")) {
                if (Store.str(record, "customer").equals(mobile)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (String field : new String[]{"acno", "ifsc", "bank", "optxn", "status", "amount", "timestamp"}) {
                        row.put(field, Store.str(record, field));
                    }
                    row.put("t_id", Store.str(record, "tid"));
                    rows.add(0, row);
                }
            }
        }
        return rows;
    }

    /** Sends the OTP that confirms the refund of a failed transfer (type 169). */
    private Object refundOtp(Request request) {
        AuthArea.user(store, request);
        Map<String, Object> transfer = failedTransfer(request);
        if (transfer == null) {
            return answer("1", "No failed transaction to refund", "-1", "1");
        }
        store.newOtp("eko:refund:" + Store.str(transfer, "tid"));
        return answer("0", "Refund OTP sent to " + Store.str(transfer, "customer"), "169", "0");
    }

    /** Refunds a failed transfer with its OTP: the wallet gets the amount back (type 74). */
    private Object refund(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        Map<String, Object> transfer = failedTransfer(request);
        if (transfer == null) {
            return answer("1", "No failed transaction to refund", "-1", "1");
        }
        String key = "eko:refund:" + Store.str(transfer, "tid");
        String sent = store.otps.get(key);
        if (sent == null || !sent.equals(request.param("PARAM_OTP"))) {
            return answer("1", "Wrong refund OTP", "-1", "1");
        }
        store.otps.remove(key);
        synchronized (store) {
            String wallet = store.dmrWallet(user);
            user.put(wallet, Store.money(user, wallet).add(Store.money(transfer, "amount")));
            Map<String, Object> customer = store.find("ekocustomers", "mobile", Store.str(transfer, "customer"));
            if (customer != null) {
                customer.put("consumed", Store.money(customer, "consumed").subtract(Store.money(transfer, "amount")));
            }
            transfer.put("status", "REFUNDED");
            store.recordDmr(user, wallet, transfer.get("tid"), "Refund of " + Store.str(transfer, "tid") + " (A/c " + Store.str(transfer, "acno") + ")",
                    Store.str(transfer, "amount"), "0", Store.now(),
                    "Refund", Store.str(transfer, "customer"));
        }
        return answer("0", "Rs " + Store.str(transfer, "amount") + " refunded for transaction " + Store.str(transfer, "tid"), "74", "0");
    }

    /**
     * A transfer (code 89) of PARAM_AMT to a recipient (PARAM_FIELD1) of the customer (PARAM_MOBILE_NUMBER);
     * PARAM_FIELD2 is "mode_ref_prooftype_proof_pincode_location". Refused (FAILED, nothing changes)
     * without a location, for an amount that is not positive, over the customer's remaining limit or
     * over the wallet balance; otherwise the wallet is debited, the limit consumed and the transfer recorded.
     */
    private Object transfer(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        Map<String, Object> customer = store.find("ekocustomers", "mobile", request.param("PARAM_MOBILE_NUMBER"));
        Map<String, Object> recipient = store.find("ekorecipients", "id", request.param("PARAM_FIELD1"));
        if (customer == null || recipient == null || !Store.str(recipient, "customer").equals(Store.str(customer, "mobile"))) {
            return AuthArea.remark("FAILED", "Recipient not found");
        }
        String[] details = String.valueOf(request.param("PARAM_FIELD2")).split("_", -1);
        if (details.length < 6 || !details[5].matches("-?[0-9.]+,-?[0-9.]+(,[0-9.]+)?")) {
            return AuthArea.remark("FAILED", "The device's location is required");
        }
        if (Store.empty(details[3]) || !details[4].matches("\\d{6}")) {
            return AuthArea.remark("FAILED", "Enter the customer's proof number and pincode");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.param("PARAM_AMT"));
        } catch (RuntimeException e) {
            return AuthArea.remark("FAILED", "Enter a valid amount");
        }
        String wallet = store.dmrWallet(user);
        synchronized (store) {
            if (amount.signum() <= 0) {
                return AuthArea.remark("FAILED", "Enter a valid amount");
            }
            if (amount.compareTo(remaining(customer)) > 0) {
                return AuthArea.remark("FAILED", "Amount exceeds the customer's remaining limit of Rs " + remaining(customer).toPlainString());
            }
            BigDecimal balance = Store.money(user, wallet);
            if (amount.compareTo(balance) > 0) {
                return AuthArea.remark("FAILED", "Insufficient balance: Rs " + balance.toPlainString());
            }
            user.put(wallet, balance.subtract(amount));
            customer.put("consumed", Store.money(customer, "consumed").add(amount));
            String mode = "1".equals(details[0]) ? "NEFT" : "IMPS";
            List<Map<String, Object>> transfers = store.table("ekotransfers");
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("tid", "EK" + (100001 + transfers.size()));
            record.put("userid", Store.str(user, "userid"));
            record.put("customer", Store.str(customer, "mobile"));
            record.put("recipient", Store.str(recipient, "id"));
            record.put("acno", Store.str(recipient, "account"));
            record.put("ifsc", Store.str(recipient, "ifsc"));
            record.put("bank", Store.str(recipient, "bank"));
            record.put("optxn", mode + (502600000 + transfers.size()));
            record.put("status", "SUCCESS");
            record.put("amount", amount.setScale(2).toPlainString());
            record.put("timestamp", Store.now());
            record.put("location", details[5]);
            transfers.add(record);
            store.recordDmr(user, wallet, record.get("tid"), mode + " to " + Store.str(recipient, "bank") + " A/c "
                    + Store.str(recipient, "account") + " (" + Store.str(recipient, "name") + ")", record.get("amount"),
                    record.get("amount"), (String) record.get("timestamp"), mode, Store.str(customer, "mobile"));
            return AuthArea.remark("SUCCESS", "Rs " + amount.toPlainString() + " sent to " + Store.str(recipient, "name")
                    + ", transaction id " + record.get("tid"));
        }
    }

    /**
     * The account check of USER_CALL with code 166 (RechargeArea.recharge hands it here): the holder
     * of the account PARAM_FIELD2 at the IFSC PARAM_FIELD1 from "bankholders", in a recharge answer
     * whose remark carries data.recipient_name/account/ifsc/bank (or a message when none is found).
     */
    static Object accountCheck(Store store, Map<String, Object> user, Request request) {
        String ifsc = String.valueOf(request.param("PARAM_FIELD1"));
        String account = String.valueOf(request.param("PARAM_FIELD2"));
        Map<String, Object> holder = store.bankHolder(account, ifsc);
        Map<String, Object> remark = new LinkedHashMap<>();
        String status;
        if (holder == null) {
            status = "FAILED";
            remark.put("message", "No account " + account + " at " + ifsc);
        } else {
            status = "SUCCESS";
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("recipient_name", Store.str(holder, "name"));
            data.put("account", account);
            data.put("ifsc", Store.str(holder, "ifsc"));
            data.put("bank", Store.str(holder, "bank"));
            remark.put("message", "Account verified");
            remark.put("data", data);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("reqid", "AV" + System.currentTimeMillis());
        answer.put("status", status);
        answer.put("remark", Json.write(remark));
        answer.put("balance", Store.money(user, "balance").toPlainString());
        answer.put("mn", String.valueOf(request.param("PARAM_MOBILE_NUMBER")));
        answer.put("field1", ifsc);
        answer.put("ec", "SUCCESS".equals(status) ? "0" : "1");
        return answer;
    }

    private Map<String, Object> verifiedCustomer(Request request) {
        Map<String, Object> customer = store.find("ekocustomers", "mobile", request.param("PARAM_CUST_ID"));
        return customer != null && "1".equals(Store.str(customer, "verified")) ? customer : null;
    }

    /** The FAILED transfer PARAM_T_ID, or null. */
    private Map<String, Object> failedTransfer(Request request) {
        Map<String, Object> transfer = store.find("ekotransfers", "tid", request.param("PARAM_T_ID"));
        return transfer != null && "FAILED".equals(Store.str(transfer, "status")) ? transfer : null;
    }

    /** Whether PARAM_OTP is the OTP last sent under this key; a matching OTP is used up. */
    private boolean otp(String key, Request request) {
        String sent = store.otps.get(key);
        if (sent == null || !sent.equals(request.param("PARAM_OTP"))) {
            return false;
        }
        store.otps.remove(key);
        return true;
    }

    private static BigDecimal remaining(Map<String, Object> customer) {
        return LIMIT.subtract(Store.money(customer, "consumed"));
    }

    /** One more than the highest id of the table (first when it is empty). */
    private String nextId(String table, long first) {
        long next = first;
        for (Map<String, Object> record : store.table(table)) {
            next = Math.max(next, Long.parseLong(Store.str(record, "id")) + 1);
        }
        return String.valueOf(next);
    }

    private static Map<String, Object> answer(String status, String message, String typeId, String statusId) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("message", message);
        answer.put("response_type_id", typeId);
        answer.put("response_status_id", statusId);
        return answer;
    }
}
