// Part of the backend stand-in (the operator's web service): money transfer through RBL (the RBL_WS endpoints and V5 + RBL_TRANSFER / RBL_VALIDATE).
// RBL_LOGIN starts an RBL session for the logged-in user; every other RBL_WS call carries its id
// (PARAM_RBL_SESSION_ID) and is refused (ResponseCode "1") without one ("rblsessions": session, userid). It keeps the senders
// ("rblsenders": mobile, firstname, lastname, gender, dob, pincode, consumed), their beneficiaries
// ("rblbeneficiaries": code, remitter, name, mobile, account, ifsc, bank, status ACTIVE/INACTIVE,
// transrefno, ackno) and the transfers ("rbltransfers": tranid, userid, remitter, benecode, account,
// ifsc, bank, amount, status, timestamp, utr, ackno, type; status CLAIMREFUND marks one for refund).
// OTPs go to store.otps under "rbl:<purpose>:<beneficiary code or tranid>".
package backend;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class RblArea {

    /** A sender's monthly limit. */
    static final BigDecimal LIMIT = new BigDecimal("25000");

    private final Store store;

    RblArea(BackendServer server) {
        store = server.store;
        Config config = server.config;
        server.on(config.ws("RBL_WS", "RBL_LOGIN"), this::login);
        server.on(config.ws("RBL_WS", "RBL_KEEP"), this::keep);
        server.on(config.ws("RBL_WS", "RBL_QUERY_REG"), this::querySender);
        server.on(config.ws("RBL_WS", "RBL_SENDER_REG_URL"), this::registerSender);
        server.on(config.ws("RBL_WS", "RBL_QUERY_BEN_LIST"), this::beneficiaries);
        server.on(config.ws("RBL_WS", "RBL_BEN_REG"), this::registerBeneficiary);
        server.on(config.ws("RBL_WS", "RBL_RESEND_BEN_REG_OTP"), this::beneficiaryOtp);
        server.on(config.ws("RBL_WS", "RBL_VALIDATE_BEN_REG"), this::activateBeneficiary);
        server.on(config.ws("RBL_WS", "RBL_DEACTIVATE_BEN"), this::removeOtp);
        server.on(config.ws("RBL_WS", "RBL_VALIDATE_DEACTIVATE_BEN"), this::removeBeneficiary);
        server.on(config.ws("RBL_WS", "RBL_GETHISTORY"), this::history);
        server.on(config.ws("RBL_WS", "RBL_VALIDATE_REFUND_TRANS"), this::claimRefund);
        server.on(config.ws("RBL_WS", "RBL_REFUND_TRANS"), this::refundOtp);
        server.on(config.ws("RBL_WS", "RBL_VALIDATEREFUND_TRANS"), this::refund);
        server.on(config.v5("RBL_VALIDATE"), this::accountCheck);
        server.on(config.v5("RBL_TRANSFER"), this::transfer);
    }

    /** Starts an RBL session for the user of the API token. */
    private Object login(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        String session = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("session", session);
        record.put("userid", Store.str(user, "userid"));
        synchronized (store) {
            store.table("rblsessions").add(record);
        }
        return answer("0", session, "RBL session started, tap Validate to continue");
    }

    /** Keeps a live session alive. */
    private Object keep(Request request) {
        String session = session(request);
        return session == null ? expired() : answer("0", session, "Session active");
    }

    /** The sender with PARAM_RBL_MOBILE (code 0 with its details and remaining limit), or code 1. */
    private Object querySender(Request request) {
        String session = session(request);
        if (session == null) {
            return expired();
        }
        Map<String, Object> sender = store.find("rblsenders", "mobile", request.param("PARAM_RBL_MOBILE"));
        if (sender == null) {
            return answer("1", session, "Sender not registered, please register the sender");
        }
        Map<String, Object> out = answer("0", session, "Sender found");
        out.put("TransactionRefNo", "Q" + System.currentTimeMillis());
        out.put("QueryRefNo", "Q" + Store.str(sender, "mobile"));
        out.put("ProductCode", "DMT");
        out.put("Name", Store.str(sender, "firstname") + " " + Store.str(sender, "lastname"));
        out.put("FirstName", Store.str(sender, "firstname"));
        out.put("MiddleName", "");
        out.put("LastName", Store.str(sender, "lastname"));
        out.put("Gender", Store.str(sender, "gender"));
        out.put("Mobile", Store.str(sender, "mobile"));
        out.put("Email", "");
        out.put("Address1", "");
        out.put("Address2", "");
        out.put("MotherMaidenName", "");
        out.put("City", "");
        out.put("State", "");
        out.put("PinCode", Store.str(sender, "pincode"));
        out.put("DateOfBirth", Store.str(sender, "dob"));
        out.put("TransactionStatus", "SUCCESS");
        out.put("AvailLimit", remaining(sender).toBigInteger().toString());
        return out;
    }

    /** Registers a new sender: a 10-digit mobile, first and last name, gender, a real date of birth and a 6-digit pincode. */
    private Object registerSender(Request request) {
        String session = session(request);
        if (session == null) {
            return expired();
        }
        String mobile = request.param("PARAM_RBL_MOBILE");
        String first = request.param("PARAM_RBL_FIRST_NAME");
        String last = request.param("PARAM_RBL_LAST_NAME");
        String gender = request.param("PARAM_RBL_GENDER");
        String dob = request.param("PARAM_RBL_DATE_OF_BIRTH");
        String pincode = request.param("PARAM_RBL_PIN_CODE");
        if (mobile == null || !mobile.matches("\\d{10}")) {
            return answer("1", session, "Enter a valid 10-digit mobile number");
        }
        if (Store.empty(first) || Store.empty(last)) {
            return answer("1", session, "First and last name are required");
        }
        if (!"MALE".equals(gender) && !"FEMALE".equals(gender)) {
            return answer("1", session, "Select the gender");
        }
        if (!date(dob)) {
            return answer("1", session, "Enter a valid date of birth");
        }
        if (pincode == null || !pincode.matches("\\d{6}")) {
            return answer("1", session, "Enter a valid 6-digit pincode");
        }
        synchronized (store) {
            if (store.find("rblsenders", "mobile", mobile) != null) {
                return answer("1", session, "Sender already registered");
            }
            Map<String, Object> sender = new LinkedHashMap<>();
            sender.put("mobile", mobile);
            sender.put("firstname", first.trim());
            sender.put("lastname", last.trim());
            sender.put("gender", gender);
            sender.put("dob", dob);
            sender.put("pincode", pincode);
            sender.put("consumed", "0");
            store.table("rblsenders").add(sender);
        }
        return answer("0", session, "Sender " + first.trim() + " " + last.trim() + " registered");
    }

    /** The beneficiaries of the sender PARAM_RBL_REMIT_CODE. */
    private Object beneficiaries(Request request) {
        String session = session(request);
        if (session == null) {
            return expired();
        }
        String mobile = request.param("PARAM_RBL_REMIT_CODE");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> record : store.table("rblbeneficiaries")) {
                if (Store.str(record, "remitter").equals(mobile)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("Name", Store.str(record, "name"));
                    row.put("BankName", Store.str(record, "bank"));
                    row.put("BankBranch", "");
                    row.put("BankCity", "");
                    row.put("BankIfscode", Store.str(record, "ifsc"));
                    row.put("BankAccountNumber", Store.str(record, "account"));
                    row.put("BeneficiaryType", "1");
                    row.put("BeneficiaryCode", Store.str(record, "code"));
                    row.put("Status", Store.str(record, "status"));
                    row.put("OrgTransRefNum", Store.str(record, "transrefno"));
                    row.put("OrgAckNo", Store.str(record, "ackno"));
                    rows.add(row);
                }
            }
        }
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("BeneficiaryDetail", rows);
        Map<String, Object> out = answer("0", session, rows.size() + " beneficiaries");
        out.put("BeneficiaryDetails", details);
        return out;
    }

    /** Adds an inactive beneficiary to a sender and sends the OTP that activates it. */
    private Object registerBeneficiary(Request request) {
        String session = session(request);
        if (session == null) {
            return expired();
        }
        Map<String, Object> sender = store.find("rblsenders", "mobile", request.param("PARAM_RBL_REMIT_CODE"));
        if (sender == null) {
            return answer("1", session, "Sender not registered");
        }
        String name = request.param("PARAM_RBL_NAME");
        String mobile = request.param("PARAM_RBL_MOBILE");
        String account = request.param("PARAM_RBL_BANK_ACCOUNT_NO");
        String ifsc = request.param("PARAM_RBL_BANK_IFSC");
        if (Store.empty(name) || account == null || !account.matches("\\d{6,20}")) {
            return answer("1", session, "Enter the beneficiary name and a valid account number");
        }
        Map<String, Object> bank = ifsc == null || !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") ? null : store.find("ifscbanks", "prefix", ifsc.substring(0, 4));
        if (bank == null) {
            return answer("1", session, "Invalid IFSC code");
        }
        Map<String, Object> beneficiary = new LinkedHashMap<>();
        synchronized (store) {
            List<Map<String, Object>> table = store.table("rblbeneficiaries");
            for (Map<String, Object> record : table) {
                if (Store.str(record, "remitter").equals(Store.str(sender, "mobile")) && Store.str(record, "account").equals(account)
                        && Store.str(record, "ifsc").equals(ifsc)) {
                    return answer("1", session, "Beneficiary already added");
                }
            }
            long next = 30001;
            for (Map<String, Object> record : table) {
                next = Math.max(next, Long.parseLong(Store.str(record, "code").substring(2)) + 1);
            }
            beneficiary.put("code", "RB" + next);
            beneficiary.put("remitter", Store.str(sender, "mobile"));
            beneficiary.put("name", name.trim());
            beneficiary.put("mobile", String.valueOf(mobile));
            beneficiary.put("account", account);
            beneficiary.put("ifsc", ifsc);
            beneficiary.put("bank", Store.str(bank, "bank"));
            beneficiary.put("status", "INACTIVE");
            beneficiary.put("transrefno", "RT" + (50000 + next - 30000));
            beneficiary.put("ackno", "AK" + (60000 + next - 30000));
            table.add(beneficiary);
        }
        store.newOtp("rbl:beneficiary:" + beneficiary.get("code"));
        Map<String, Object> out = answer("0", session, "Beneficiary added, OTP sent to " + Store.str(sender, "mobile"));
        out.put("TransactionRefNo", beneficiary.get("transrefno"));
        out.put("AckNo", beneficiary.get("ackno"));
        out.put("BeneficiaryCode", beneficiary.get("code"));
        return out;
    }

    /** Sends the activation OTP of an inactive beneficiary again. */
    private Object beneficiaryOtp(Request request) {
        String session = session(request);
        if (session == null) {
            return expired();
        }
        Map<String, Object> beneficiary = beneficiary(request);
        if (beneficiary == null || !Store.str(beneficiary, "transrefno").equals(request.param("PARAM_RBL_TRANS_REFNO"))
                || !"INACTIVE".equals(Store.str(beneficiary, "status"))) {
            return answer("1", session, "No beneficiary awaiting activation");
        }
        store.newOtp("rbl:beneficiary:" + Store.str(beneficiary, "code"));
        return answer("0", session, "OTP sent to " + Store.str(beneficiary, "remitter"));
    }

    /** Activates a beneficiary with its OTP. */
    private Object activateBeneficiary(Request request) {
        String session = session(request);
        if (session == null) {
            return expired();
        }
        Map<String, Object> beneficiary = beneficiary(request);
        if (beneficiary == null || !Store.str(beneficiary, "transrefno").equals(request.param("PARAM_RBL_TRANS_REFNO"))) {
            return answer("1", session, "Beneficiary not found");
        }
        if (!otp("rbl:beneficiary:" + Store.str(beneficiary, "code"), request)) {
            return answer("1", session, "Invalid OTP");
        }
        beneficiary.put("status", "ACTIVE");
        return answer("0", session, "Beneficiary " + Store.str(beneficiary, "name") + " activated");
    }

    /** Asks to remove a beneficiary: sends the OTP that confirms it. */
    private Object removeOtp(Request request) {
        String session = session(request);
        if (session == null) {
            return expired();
        }
        Map<String, Object> beneficiary = beneficiary(request);
        if (beneficiary == null) {
            return answer("1", session, "Beneficiary not found");
        }
        store.newOtp("rbl:remove:" + Store.str(beneficiary, "code"));
        return answer("0", session, "OTP sent to confirm the removal");
    }

    /** Removes a beneficiary with the OTP removeOtp sent. */
    private Object removeBeneficiary(Request request) {
        String session = session(request);
        if (session == null) {
            return expired();
        }
        Map<String, Object> beneficiary = beneficiary(request);
        if (beneficiary == null) {
            return answer("1", session, "Beneficiary not found");
        }
        if (!otp("rbl:remove:" + Store.str(beneficiary, "code"), request)) {
            return answer("1", session, "Invalid OTP");
        }
        store.table("rblbeneficiaries").remove(beneficiary);
        return answer("0", session, "Beneficiary " + Store.str(beneficiary, "name") + " removed");
    }

    /** The sender's transfers, newest first ("[]" when there are none). */
    private Object history(Request request) {
        if (session(request) == null) {
            return expired();
        }
        String mobile = request.param("PARAM_RBL_REMIT_CODE");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> record : store.table("rbltransfers")) {
                if (Store.str(record, "remitter").equals(mobile)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("BankAccountNumber", Store.str(record, "account"));
                    row.put("BankIfscode", Store.str(record, "ifsc"));
                    row.put("BankName", Store.str(record, "bank"));
                    row.put("UTR", Store.str(record, "utr"));
                    row.put("status", Store.str(record, "status"));
                    row.put("amount", Store.str(record, "amount"));
                    row.put("timestamp", Store.str(record, "timestamp"));
                    row.put("tranid", Store.str(record, "tranid"));
                    row.put("AckNo", Store.str(record, "ackno"));
                    row.put("transfertype", Store.str(record, "type"));
                    row.put("BeneficiaryCode", Store.str(record, "benecode"));
                    rows.add(0, row);
                }
            }
        }
        return rows;
    }

    /** Refunds a transfer marked for refund that has no beneficiary code left (nothing to confirm by OTP). */
    private Object claimRefund(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        String session = session(request);
        if (session == null) {
            return expired();
        }
        Map<String, Object> transfer = refundable(user, request);
        if (transfer == null || !Store.str(transfer, "benecode").isEmpty()) {
            return answer("1", session, "No refund to claim for this transaction");
        }
        return answer("0", session, credit(user, transfer));
    }

    /** Sends the OTP that confirms the refund of a transfer marked for refund. */
    private Object refundOtp(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        String session = session(request);
        if (session == null) {
            return expired();
        }
        Map<String, Object> transfer = refundable(user, request);
        if (transfer == null) {
            return answer("1", session, "No refund to claim for this transaction");
        }
        store.newOtp("rbl:refund:" + Store.str(transfer, "tranid"));
        return answer("0", session, "Refund OTP sent to " + Store.str(transfer, "remitter"));
    }

    /** Refunds a transfer marked for refund with the OTP refundOtp sent: the wallet is credited and the sender's limit restored. */
    private Object refund(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        String session = session(request);
        if (session == null) {
            return expired();
        }
        Map<String, Object> transfer = refundable(user, request);
        if (transfer == null) {
            return answer("1", session, "No refund to claim for this transaction");
        }
        if (!otp("rbl:refund:" + Store.str(transfer, "tranid"), request)) {
            return answer("1", session, "Invalid OTP");
        }
        return answer("0", session, credit(user, transfer));
    }

    /**
     * The account check (code 166): the holder of the account in PARAM_FIELD2 ("IFSC_account") from
     * "bankholders", in a transfer answer whose field1 carries the holder's name.
     */
    private Object accountCheck(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        String[] bank = String.valueOf(request.param("PARAM_FIELD2")).split("_", 2);
        Map<String, Object> holder = bank.length < 2 ? null : store.bankHolder(bank[1], bank[0]);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("reqid", "AV" + System.currentTimeMillis());
        if (!"166".equals(request.param("PARAM_CODE")) || holder == null) {
            out.put("status", "FAILED");
            out.put("remark", "No account " + (bank.length < 2 ? "" : bank[1] + " at " + bank[0]));
            out.put("field1", "");
        } else {
            out.put("status", "SUCCESS");
            out.put("remark", "Account verified: " + Store.str(holder, "name") + ", " + Store.str(holder, "bank"));
            out.put("field1", Store.str(holder, "name"));
        }
        out.put("balance", Store.money(user, store.dmrWallet(user)).toPlainString());
        out.put("mn", String.valueOf(request.param("PARAM_MOBILE_NUMBER")));
        out.put("ec", "SUCCESS".equals(out.get("status")) ? "0" : "1");
        return out;
    }

    /**
     * A transfer (code 89) from the sender PARAM_MOBILE_NUMBER to its active beneficiary named in
     * PARAM_FIELD1 ("code_ackno"): refused (FAILED, nothing changes) when the amount is not
     * positive, over the sender's remaining limit or over the wallet balance; otherwise the wallet
     * is debited, the limit consumed and the transfer recorded.
     */
    private Object transfer(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        String mobile = String.valueOf(request.param("PARAM_MOBILE_NUMBER"));
        Map<String, Object> sender = store.find("rblsenders", "mobile", mobile);
        String[] key = String.valueOf(request.param("PARAM_FIELD1")).split("_", 2);
        Map<String, Object> beneficiary = store.find("rblbeneficiaries", "code", key[0]);
        if (!"89".equals(request.param("PARAM_CODE")) || sender == null || beneficiary == null || key.length < 2
                || !Store.str(beneficiary, "ackno").equals(key[1]) || !Store.str(beneficiary, "remitter").equals(mobile)
                || !"ACTIVE".equals(Store.str(beneficiary, "status"))) {
            return result(user, mobile, "FAILED", "Beneficiary not found or not active");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.param("PARAM_AMOUNT"));
        } catch (RuntimeException e) {
            return result(user, mobile, "FAILED", "Enter a valid amount");
        }
        String wallet = store.dmrWallet(user);
        synchronized (store) {
            if (amount.signum() <= 0) {
                return result(user, mobile, "FAILED", "Enter a valid amount");
            }
            if (amount.compareTo(remaining(sender)) > 0) {
                return result(user, mobile, "FAILED", "Amount exceeds the sender's remaining limit of Rs " + remaining(sender).toPlainString());
            }
            BigDecimal balance = Store.money(user, wallet);
            if (amount.compareTo(balance) > 0) {
                return result(user, mobile, "FAILED", "Insufficient balance: Rs " + balance.toPlainString());
            }
            user.put(wallet, balance.subtract(amount));
            sender.put("consumed", Store.money(sender, "consumed").add(amount));
            List<Map<String, Object>> transfers = store.table("rbltransfers");
            String mode = "NEFT".equals(request.param("PARAM_FIELD2")) ? "NEFT" : "IMPS";
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("tranid", "R" + (7001 + transfers.size()));
            record.put("userid", Store.str(user, "userid"));
            record.put("remitter", mobile);
            record.put("benecode", Store.str(beneficiary, "code"));
            record.put("account", Store.str(beneficiary, "account"));
            record.put("ifsc", Store.str(beneficiary, "ifsc"));
            record.put("bank", Store.str(beneficiary, "bank"));
            record.put("amount", amount.setScale(2).toPlainString());
            record.put("status", "SUCCESS");
            record.put("timestamp", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
            record.put("utr", String.valueOf(501200000 + transfers.size()));
            record.put("ackno", "AK" + (70001 + transfers.size()));
            record.put("type", mode);
            transfers.add(record);
            store.recordDmr(user, wallet, record.get("tranid"), mode + " to " + Store.str(beneficiary, "bank") + " A/c "
                    + Store.str(beneficiary, "account") + " (" + Store.str(beneficiary, "name") + ")", record.get("amount"),
                    record.get("amount"), Store.str(record, "timestamp").replace('T', ' '), mode, mobile);
            return result(user, mobile, "SUCCESS", "Rs " + amount.toPlainString() + " sent to " + Store.str(beneficiary, "name")
                    + ", transaction id " + record.get("tranid"));
        }
    }

    /** The live session the request carries (it is the user's own), or null. */
    private String session(Request request) {
        String session = request.param("PARAM_RBL_SESSION_ID");
        Map<String, Object> user = AuthArea.user(store, request);
        Map<String, Object> record = store.find("rblsessions", "session", session);
        return record != null && Store.str(user, "userid").equals(Store.str(record, "userid")) ? session : null;
    }

    /** The beneficiary PARAM_RBL_BENE_CODE of the sender PARAM_RBL_REMIT_CODE, or null. */
    private Map<String, Object> beneficiary(Request request) {
        Map<String, Object> beneficiary = store.find("rblbeneficiaries", "code", request.param("PARAM_RBL_BENE_CODE"));
        return beneficiary != null && Store.str(beneficiary, "remitter").equals(request.param("PARAM_RBL_REMIT_CODE")) ? beneficiary : null;
    }

    /** The user's transfer PARAM_RBL_ORIGINAL_TRANS_REFNO of the sender PARAM_RBL_REMIT_CODE, marked for refund, or null. */
    private Map<String, Object> refundable(Map<String, Object> user, Request request) {
        Map<String, Object> transfer = store.find("rbltransfers", "tranid", request.param("PARAM_RBL_ORIGINAL_TRANS_REFNO"));
        return transfer != null && "CLAIMREFUND".equals(Store.str(transfer, "status"))
                && Store.str(transfer, "remitter").equals(request.param("PARAM_RBL_REMIT_CODE"))
                && Store.str(transfer, "userid").equals(Store.str(user, "userid")) ? transfer : null;
    }

    /** Credits a refunded transfer back to the wallet and the sender's limit; returns the message. */
    private String credit(Map<String, Object> user, Map<String, Object> transfer) {
        synchronized (store) {
            BigDecimal amount = Store.money(transfer, "amount");
            String wallet = store.dmrWallet(user);
            user.put(wallet, Store.money(user, wallet).add(amount));
            Map<String, Object> sender = store.find("rblsenders", "mobile", Store.str(transfer, "remitter"));
            if (sender != null) {
                sender.put("consumed", Store.money(sender, "consumed").subtract(amount).max(BigDecimal.ZERO));
            }
            transfer.put("status", "REFUNDED");
            store.recordDmr(user, wallet, transfer.get("tranid"), "Refund of " + Store.str(transfer, "tranid") + " (A/c " + Store.str(transfer, "account") + ")",
                    amount.toPlainString(), "0", Store.now(),
                    "Refund", Store.str(transfer, "remitter"));
            return "Rs " + amount.toPlainString() + " of transaction " + Store.str(transfer, "tranid") + " refunded to your wallet";
        }
    }

    /** Whether PARAM_RBL_OTP is the OTP last sent under this key; a matching OTP is used up. */
    private boolean otp(String key, Request request) {
        String sent = store.otps.get(key);
        if (sent == null || !sent.equals(request.param("PARAM_RBL_OTP"))) {
            return false;
        }
        store.otps.remove(key);
        return true;
    }

    private BigDecimal remaining(Map<String, Object> sender) {
        return LIMIT.subtract(Store.money(sender, "consumed"));
    }

    private static boolean date(String value) {
        try {
            return value != null && LocalDate.parse(value, DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(ResolverStyle.STRICT)).isBefore(LocalDate.now());
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static Map<String, Object> answer(String code, String session, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ResponseCode", code);
        answer.put("SessionID", session);
        answer.put("ResponseMessage", message);
        return answer;
    }

    private static Map<String, Object> expired() {
        return answer("1", "", "RBL session expired, please look the sender up again");
    }

    private Map<String, Object> result(Map<String, Object> user, String mobile, String status, String remark) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("reqid", "RB" + System.currentTimeMillis());
        answer.put("status", status);
        answer.put("remark", remark);
        answer.put("balance", Store.money(user, store.dmrWallet(user)).toPlainString());
        answer.put("mn", mobile);
        answer.put("field1", "");
        answer.put("ec", "SUCCESS".equals(status) ? "0" : "1");
        return answer;
    }
}
