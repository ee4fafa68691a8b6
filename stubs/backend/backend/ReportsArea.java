// Part of the backend stand-in (the operator's web service): the report endpoints, answering from
// the transactions the other areas record ("recharges": Store.addTransaction; "walletmoves" and
// "dmrtransactions": WalletArea's wallet moves and DMR ledger; "ipaytransfers": bank transfers of
// the send-money providers: userid, acno, ifsc, bank, optxn, status, amount, timestamp, tranid,
// ipay_id, type; "awards": cash-back scheme wins; "collections": cash collected against credit)
// with the date filters (dd-MM-yyyy, end not before start) and paging (offset, row) the app
// sends: the recharge and pay-bill ledgers (USER_RECHARGE_HISTORY, "transactionsdmrpaybill"),
// complaints on a transaction (USER_COMPLAINTS), the DMR ledger with the recharge commission it
// earns (USER_DMR_HISTORY), search by number (USER_TRAN_SEARCH), scan-to-pay and send-money
// histories ("getipaydmrhistoryupi", IPAY_GET_DMR_HISTORY), the account summaries (USER_TODAY,
// USER_TODAY_DMR), the commission chart (USER_COMM), cash-back awards (USER_WINNER), account
// statements (USER_STATEMENT_NEW, USER_STATEMENT_NEW_DMR), downline transactions
// (USER_DOWNLINE, USER_DOWNLINE_TRAN) and outstanding credit: balance given to a downline user's
// main wallet less the cash collected against it (USER_OUTSTAND*, USER_COLLECT).
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ReportsArea {

    /** The pay-bill ledger's path the app fixes in Constants.actionTransactionsDmrPayBill (not a Remote Config setting). */
    private static final String PAYBILL = "transactionsdmrpaybill";
    /** The scan-to-pay history's path the app fixes in Constants.actionIpayDmrHistoryUpi. */
    private static final String SCAN_PAY_HISTORY = "getipaydmrhistoryupi";
    /** The services whose transactions the recharge ledger lists; every other service is a bill payment. */
    private static final List<String> RECHARGE_TYPES = Arrays.asList("Prepaid", "DTH", "DTH CONNECTION", "Data Card");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Store store;

    ReportsArea(BackendServer server) {
        store = server.store;
        Config config = server.config;
        server.on(config.v5("USER_RECHARGE_HISTORY"), request -> ledger(request, true));
        server.on(config.get("V5") + PAYBILL, request -> ledger(request, false));
        server.on(config.v5("USER_COMPLAINTS"), this::complain);
        server.on(config.v5("USER_DMR_HISTORY"), this::dmrLedger);
        server.on(config.v5("USER_TRAN_SEARCH"), this::searchByNumber);
        server.on(config.get("V5") + SCAN_PAY_HISTORY, this::scanPayHistory);
        server.on(config.get("V5") + config.get("IPAY_GET_DMR_HISTORY"), this::sendMoneyHistory);
        server.on(config.v5("USER_TODAY"), request -> summary(request, false));
        server.on(config.v5("USER_TODAY_DMR"), request -> summary(request, true));
        server.on(config.v5("USER_COMM"), this::commissionChart);
        server.on(config.v5("USER_WINNER"), this::awards);
        server.on(config.v5("USER_STATEMENT_NEW"), request -> statement(request, false));
        server.on(config.v5("USER_STATEMENT_NEW_DMR"), request -> statement(request, true));
        server.on(config.v5("USER_DOWNLINE"), this::downlineUsers);
        server.on(config.v5("USER_DOWNLINE_TRAN"), this::downlineTransactions);
        server.on(config.v5("USER_OUTSTAND"), request -> outstanding(request, Scope.MINE));
        server.on(config.v5("USER_OUTSTAND_DOWN"), request -> outstanding(request, Scope.DOWNLINE));
        server.on(config.v5("USER_OUTSTAND_FOS"), request -> outstanding(request, Scope.FOS));
        server.on(config.v5("USER_OUTSTAND_DETAILS"), request -> outstandingDetails(request, Scope.MINE));
        server.on(config.v5("USER_OUTSTAND_DETAILS_DOWN"), request -> outstandingDetails(request, Scope.DOWNLINE));
        server.on(config.v5("USER_OUTSTAND_FOS_DETAILS"), request -> outstandingDetails(request, Scope.FOS));
        server.on(config.v5("USER_COLLECT"), this::collect);
    }

    /** The dates of a report request: from date_one to date_two inclusive, or a refusal. */
    private static final class Period {
        final LocalDate from;
        final LocalDate to;
        final Map<String, Object> refusal;

        Period(LocalDate from, LocalDate to, Map<String, Object> refusal) {
            this.from = from;
            this.to = to;
            this.refusal = refusal;
        }

        boolean holds(Map<String, Object> record) {
            LocalDate day = LocalDateTime.parse(Store.str(record, "timestamp"), TIME).toLocalDate();
            return !day.isBefore(from) && !day.isAfter(to);
        }
    }

    static Period period(Request request) {
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(String.valueOf(request.param("PARAM_DATE_ONE")), DAY);
            to = LocalDate.parse(String.valueOf(request.param("PARAM_DATE_TWO")), DAY);
        } catch (DateTimeParseException e) {
            return new Period(null, null, AuthArea.status("FAILED", "Enter the dates as dd-mm-yyyy"));
        }
        if (to.isBefore(from)) {
            return new Period(from, to, AuthArea.status("FAILED", "The end date is before the start date"));
        }
        return new Period(from, to, null);
    }

    /** The page of rows the request asks for (offset, row; 0 and 50 when left out). */
    static <T> List<T> page(Request request, List<T> rows) {
        int offset = number(request.param("PARAM_OFFSET"), 0);
        int row = number(request.param("PARAM_ROW"), 50);
        return new ArrayList<>(rows.subList(Math.min(offset, rows.size()), Math.min(offset + row, rows.size())));
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** {statuscode SUCCESS, data: rows}. */
    static Map<String, Object> success(Object data) {
        Map<String, Object> answer = AuthArea.status("SUCCESS", "Success");
        answer.put("data", data);
        return answer;
    }

    /** The user's records of a table in the period, newest first. */
    private List<Map<String, Object>> records(String table, String userId, Period period) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> record : store.table(table)) {
                if (userId.equals(Store.str(record, "userid")) && (period == null || period.holds(record))) {
                    out.add(record);
                }
            }
        }
        out.sort(Comparator.comparing((Map<String, Object> r) -> Store.str(r, "timestamp")).reversed());
        return out;
    }

    /** The user's recharge (or bill-payment) transactions in the period, filtered by number and status. */
    private Object ledger(Request request, boolean recharges) {
        Map<String, Object> user = AuthArea.user(store, request);
        Period period = period(request);
        if (period.refusal != null) {
            return period.refusal;
        }
        String number = request.param("PARAM_MOBILE_NUMBER");
        String status = request.param("PARAM_STATUS");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> record : records("recharges", Store.str(user, "userid"), period)) {
            if (RECHARGE_TYPES.contains(Store.str(record, "type")) == recharges
                    && (number == null || number.isEmpty() || number.equals(Store.str(record, "mn")))
                    && (status == null || status.isEmpty() || status.equalsIgnoreCase(Store.str(record, "status")))) {
                rows.add(ledgerRow(record));
            }
        }
        return success(page(request, rows));
    }

    /** A transaction as the history lists show it; "Complain" labels the ones a complaint may still be raised on. */
    private static Map<String, Object> ledgerRow(Map<String, Object> record) {
        String status = Store.str(record, "status");
        boolean debited = "SUCCESS".equals(status) || "PENDING".equals(status);
        boolean complained = record.containsKey("complaint");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("summary", Store.str(record, "providername") + " " + Store.str(record, "mn") + " Rs " + Store.str(record, "amt") + " " + status);
        row.put("deduction", debited ? Store.str(record, "amt") : "0");
        row.put("amt", Store.str(record, "amt"));
        row.put("balance", Store.str(record, "balance"));
        row.put("status", status);
        row.put("timestamp", Store.str(record, "timestamp"));
        row.put("isrefundrequest", complained ? "Complaint raised" : debited ? "Complain" : "");
        row.put("isrefundprocessed", Store.str(record, "complaintstatus").isEmpty() ? "false" : "true");
        row.put("opname", Store.str(record, "providername"));
        row.put("mn", Store.str(record, "mn"));
        row.put("tranid", Store.str(record, "tranid"));
        return row;
    }

    /** A complaint with its reason on one of the user's successful or pending transactions, once per transaction. */
    private Object complain(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        String tranId = request.param("PARAM_REQID");
        String reason = request.param("PARAM_REASON");
        synchronized (store) {
            Map<String, Object> record = store.find("recharges", "tranid", tranId);
            if (record == null || !Store.str(user, "userid").equals(Store.str(record, "userid"))) {
                return AuthArea.status("FAILED", "No transaction " + tranId);
            }
            if (reason == null || reason.trim().isEmpty()) {
                return AuthArea.status("FAILED", "Enter the reason for the complaint");
            }
            String status = Store.str(record, "status");
            if (!"SUCCESS".equals(status) && !"PENDING".equals(status)) {
                return AuthArea.status("FAILED", "No complaint can be raised on a " + status.toLowerCase() + " transaction");
            }
            if (record.containsKey("complaint")) {
                return AuthArea.status("FAILED", "A complaint is already registered for transaction " + tranId);
            }
            record.put("complaint", reason.trim());
            record.put("complainttime", LocalDateTime.now().format(TIME));
        }
        return AuthArea.status("SUCCESS", "Complaint registered for transaction " + tranId);
    }

    /**
     * The DMR wallet's ledger: its own entries ("dmrtransactions": tranid, userid, summary, amt,
     * deduction, balance, status, timestamp, opname, mn) and a RECHARGECOM row for the commission
     * each successful recharge in the period earns (the "commissions" chart of USER_COMM).
     */
    private Object dmrLedger(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        Period period = period(request);
        if (period.refusal != null) {
            return period.refusal;
        }
        String userId = Store.str(user, "userid");
        String number = request.param("PARAM_MOBILE_NUMBER");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> record : records("dmrtransactions", userId, period)) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String field : new String[]{"summary", "deduction", "amt", "balance", "status", "timestamp"}) {
                row.put(field, Store.str(record, field));
            }
            row.put("isrefundrequest", "");
            row.put("isrefundprocessed", "false");
            for (String field : new String[]{"opname", "mn", "tranid"}) {
                row.put(field, Store.str(record, field));
            }
            rows.add(row);
        }
        for (Map<String, Object> record : records("recharges", userId, period)) {
            BigDecimal commission = commission(record);
            if ("SUCCESS".equals(Store.str(record, "status")) && commission.signum() > 0) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("summary", "Commission on " + Store.str(record, "providername") + " " + Store.str(record, "mn") + " Rs " + Store.str(record, "amt"));
                row.put("deduction", "0");
                row.put("amt", commission.toPlainString());
                row.put("balance", "");
                row.put("status", "RECHARGECOM");
                row.put("timestamp", Store.str(record, "timestamp"));
                row.put("isrefundrequest", "");
                row.put("isrefundprocessed", "false");
                row.put("opname", Store.str(record, "providername"));
                row.put("mn", Store.str(record, "mn"));
                row.put("tranid", Store.str(record, "tranid"));
                rows.add(row);
            }
        }
        String status = request.param("PARAM_STATUS");
        rows.removeIf(row -> number != null && !number.isEmpty() && !number.equals(row.get("mn"))
                || status != null && !status.isEmpty() && !status.equalsIgnoreCase(String.valueOf(row.get("status"))));
        rows.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("timestamp"))).reversed());
        return success(page(request, rows));
    }

    /** Every transaction of the user for a mobile number, newest first (a plain list). */
    private Object searchByNumber(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        String number = String.valueOf(request.param("PARAM_MOBILE_NUMBER"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> record : records("recharges", Store.str(user, "userid"), null)) {
            if (number.equals(Store.str(record, "mn"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("providername", Store.str(record, "providername"));
                row.put("mn", Store.str(record, "mn"));
                row.put("amt", Store.str(record, "amt"));
                row.put("optranid", Store.str(record, "optranid"));
                row.put("status", Store.str(record, "status"));
                row.put("timestamp", Store.str(record, "timestamp"));
                row.put("isrefundrequest", record.containsKey("complaint") ? "true" : "false");
                row.put("isrefundprocessed", "false");
                row.put("reqid", Store.str(record, "reqid"));
                row.put("tranid", Store.str(record, "tranid"));
                rows.add(row);
            }
        }
        return rows;
    }

    /** The user's payments to UPI ids in the period (WalletArea's "UPI Transfer" moves), newest first. */
    private Object scanPayHistory(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        Period period = period(request);
        if (period.refusal != null) {
            return period.refusal;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> move : moves(Store.str(user, "userid"), period)) {
            if ("UPI Transfer".equals(Store.str(move, "mode")) && Store.str(user, "userid").equals(Store.str(move, "fromuser"))) {
                String info = Store.str(move, "info");
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("acno", info.contains(" ") ? info.substring(0, info.indexOf(' ')) : info);
                row.put("ifsc", "");
                row.put("bank", "UPI");
                row.put("optxn", Store.str(move, "tranid"));
                row.put("status", "SUCCESS");
                row.put("amount", Store.str(move, "amt"));
                row.put("timestamp", Store.str(move, "timestamp"));
                row.put("tranid", Store.str(move, "tranid"));
                row.put("ipay_id", "");
                row.put("type", "UPI");
                rows.add(0, row);
            }
        }
        return rows;
    }

    /** The user's bank transfers in the period ("ipaytransfers"), newest first. */
    private Object sendMoneyHistory(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        Period period = period(request);
        if (period.refusal != null) {
            return period.refusal;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> record : records("ipaytransfers", Store.str(user, "userid"), period)) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String field : new String[]{"acno", "ifsc", "bank", "optxn", "status", "amount", "timestamp", "tranid", "ipay_id", "type"}) {
                row.put(field, Store.str(record, field));
            }
            rows.add(row);
        }
        return rows;
    }

    /** WalletArea's moves into or out of the user's wallets in the period (all of them when period is null), oldest first. */
    private List<Map<String, Object>> moves(String userId, Period period) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> move : store.table("walletmoves")) {
                if ((userId.equals(Store.str(move, "fromuser")) || userId.equals(Store.str(move, "touser")))
                        && (period == null || period.holds(move))) {
                    out.add(move);
                }
            }
        }
        out.sort(Comparator.comparing((Map<String, Object> r) -> Store.str(r, "timestamp")));
        return out;
    }

    /** One change of a wallet: when, the balance before and after, the amount, its kind and text. */
    private static final class Entry {
        String time;
        String id;
        BigDecimal before;
        BigDecimal after;
        BigDecimal credit = BigDecimal.ZERO;
        BigDecimal debit = BigDecimal.ZERO;
        String kind;
        String summary;
    }

    /**
     * The changes of one of the user's wallets, oldest first: for the main wallet the recharges and
     * the wallet moves; for the DMR wallet its own ledger. A failed transaction leaves the balance.
     */
    private List<Entry> entries(String userId, boolean dmr) {
        List<Entry> out = new ArrayList<>();
        synchronized (store) {
            if (dmr) {
                for (Map<String, Object> record : store.table("dmrtransactions")) {
                    if (!userId.equals(Store.str(record, "userid"))) {
                        continue;
                    }
                    Entry entry = new Entry();
                    entry.time = Store.str(record, "timestamp");
                    entry.id = Store.str(record, "tranid");
                    entry.summary = Store.str(record, "summary");
                    entry.after = Store.money(record, "balance");
                    boolean done = !"FAILED".equals(Store.str(record, "status"));
                    BigDecimal deduction = Store.money(record, "deduction");
                    if (done && deduction.signum() > 0) {
                        entry.debit = deduction;
                        boolean move = store.find("walletmoves", "tranid", entry.id) != null;
                        entry.kind = move ? "transfer" : "recharge";
                        entry.credit = move ? BigDecimal.ZERO : Store.money(record, "amt");
                    } else if (done) {
                        entry.credit = Store.money(record, "amt");
                        entry.kind = "add";
                    } else {
                        entry.kind = "failed";
                    }
                    entry.before = entry.after.add(entry.debit).subtract("recharge".equals(entry.kind) ? BigDecimal.ZERO : entry.credit);
                    out.add(entry);
                }
            } else {
                for (Map<String, Object> record : store.table("recharges")) {
                    if (!userId.equals(Store.str(record, "userid"))) {
                        continue;
                    }
                    Entry entry = new Entry();
                    entry.time = Store.str(record, "timestamp");
                    entry.id = Store.str(record, "tranid");
                    String status = Store.str(record, "status");
                    entry.summary = Store.str(record, "providername") + " " + Store.str(record, "mn") + " " + status;
                    entry.after = Store.money(record, "balance");
                    if ("SUCCESS".equals(status) || "PENDING".equals(status)) {
                        entry.debit = Store.money(record, "amt");
                        entry.kind = "recharge";
                    } else if ("REFUND".equals(status)) {
                        entry.credit = Store.money(record, "amt");
                        entry.kind = "refund";
                    } else {
                        entry.kind = "failed";
                    }
                    entry.before = entry.after.add(entry.debit).subtract(entry.credit);
                    out.add(entry);
                }
                for (Map<String, Object> move : store.table("walletmoves")) {
                    boolean out1 = userId.equals(Store.str(move, "fromuser")) && "main".equals(Store.str(move, "fromwallet"));
                    boolean in1 = userId.equals(Store.str(move, "touser")) && "main".equals(Store.str(move, "towallet"));
                    if (!out1 && !in1) {
                        continue;
                    }
                    Entry entry = new Entry();
                    entry.time = Store.str(move, "timestamp");
                    entry.id = Store.str(move, "tranid");
                    entry.summary = Store.str(move, "mode") + " " + Store.str(move, "info");
                    BigDecimal amount = Store.money(move, "amt");
                    if (out1) {
                        entry.debit = amount;
                        entry.after = Store.money(move, "frombalance");
                        entry.kind = "transfer";
                    } else {
                        entry.credit = amount;
                        entry.after = Store.money(move, "tobalance");
                        entry.kind = "add";
                    }
                    entry.before = entry.after.add(entry.debit).subtract(entry.credit);
                    out.add(entry);
                }
            }
        }
        out.sort(Comparator.comparing((Entry e) -> e.time));
        return out;
    }

    private static String day(String time) {
        return time.substring(0, 10);
    }

    /**
     * The account summary of a user (the caller or one of the caller's downline, PARAM_USERNAME)
     * for the period: the balance before its first day, what was added, transferred, recharged,
     * refunded and charged, and the balance after its last day, which the figures must explain.
     */
    private Object summary(Request request, boolean dmr) {
        Map<String, Object> me = AuthArea.user(store, request);
        Map<String, Object> user = store.user(request.param("PARAM_USERNAME"));
        if (user == null || !(Store.str(user, "userid").equals(Store.str(me, "userid")) || inDownline(me, user))) {
            return AuthArea.status("FAILED", "No such user in your account");
        }
        Period period = period(request);
        if (period.refusal != null) {
            return period.refusal;
        }
        String from = period.from.toString();
        String to = period.to.toString();
        List<Entry> entries = entries(Store.str(user, "userid"), dmr);
        BigDecimal current = Store.money(user, dmr ? "dmrbalance" : "balance");
        BigDecimal opening = null;
        BigDecimal closing = null;
        BigDecimal added = BigDecimal.ZERO.setScale(2);
        BigDecimal transferred = added;
        BigDecimal recharged = added;
        BigDecimal refunded = added;
        BigDecimal surcharge = added;
        for (Entry entry : entries) {
            String day = day(entry.time);
            if (day.compareTo(from) < 0) {
                opening = entry.after;
                closing = entry.after;
            } else if (day.compareTo(to) <= 0) {
                if (opening == null) {
                    opening = entry.before;
                }
                closing = entry.after;
                if ("add".equals(entry.kind)) {
                    added = added.add(entry.credit);
                } else if ("transfer".equals(entry.kind)) {
                    transferred = transferred.add(entry.debit);
                } else if ("recharge".equals(entry.kind)) {
                    BigDecimal amount = dmr ? entry.credit : entry.debit;
                    recharged = recharged.add(amount);
                    surcharge = surcharge.add(entry.debit.subtract(amount));
                } else if ("refund".equals(entry.kind)) {
                    refunded = refunded.add(entry.credit);
                }
            } else {
                if (opening == null) {
                    opening = entry.before;
                }
                if (closing == null) {
                    closing = entry.before;
                }
                break;
            }
        }
        if (opening == null) {
            opening = current;
        }
        if (closing == null) {
            closing = current;
        }
        BigDecimal commission = BigDecimal.ZERO.setScale(2);
        BigDecimal expected = opening.add(added).add(refunded).add(commission).subtract(transferred).subtract(recharged).subtract(surcharge);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("user", name(user) + " (" + Store.str(user, "userid") + ")");
        answer.put("Rolename", store.userField(user, "role"));
        answer.put("openingbal", opening.toPlainString());
        answer.put("addbalance", added.toPlainString());
        answer.put("baltransfer", transferred.toPlainString());
        answer.put("addoldrefund", refunded.toPlainString());
        answer.put("commission", commission.toPlainString());
        answer.put("surcharge", surcharge.toPlainString());
        answer.put("totalrecharge", recharged.toPlainString());
        answer.put("closingbalance", closing.toPlainString());
        answer.put("expectedclosing", expected.toPlainString());
        answer.put("diff", closing.subtract(expected).toPlainString());
        return answer;
    }

    private String name(Map<String, Object> user) {
        return (store.userField(user, "firstname") + " " + store.userField(user, "lastname")).trim();
    }

    /** Whether a user is below another in the parent chain. */
    private boolean inDownline(Map<String, Object> upline, Map<String, Object> user) {
        String top = Store.str(upline, "userid");
        Map<String, Object> at = user;
        for (int depth = 0; at != null && depth < 10; depth++) {
            String parent = Store.str(at, "parent");
            if (top.equals(parent)) {
                return true;
            }
            at = parent.isEmpty() ? null : store.user(parent);
        }
        return false;
    }

    /** The users whose parent is the given user. */
    private List<Map<String, Object>> children(String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> user : store.table("users")) {
                if (userId.equals(Store.str(user, "parent"))) {
                    out.add(user);
                }
            }
        }
        return out;
    }

    /** The commission chart: each service with its operators' rates and slabs ("commissions" by operator). */
    private Object commissionChart(Request request) {
        AuthArea.user(store, request);
        Map<String, List<Map<String, Object>>> byType = new LinkedHashMap<>();
        synchronized (store) {
            for (Map<String, Object> operator : store.table("operators")) {
                Map<String, Object> rate = store.find("commissions", "providercode", Store.str(operator, "providercode"));
                if (rate == null) {
                    continue;
                }
                Map<String, Object> provider = new LinkedHashMap<>();
                provider.put("providername", Store.str(operator, "providername"));
                provider.put("providercode", Integer.valueOf(Store.str(operator, "providercode")));
                provider.put("ispercent", "true".equals(Store.str(rate, "ispercent")));
                provider.put("commission", Store.str(rate, "commission"));
                List<Map<String, Object>> slabs = new ArrayList<>();
                if (rate.get("slabs") instanceof List) {
                    for (Object item : (List<?>) rate.get("slabs")) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> slab = (Map<String, Object>) item;
                        Map<String, Object> out = new LinkedHashMap<>();
                        out.put("min", Integer.valueOf(Store.str(slab, "min")));
                        out.put("max", Integer.valueOf(Store.str(slab, "max")));
                        out.put("ispercent", "true".equals(Store.str(slab, "ispercent")));
                        out.put("commission", Store.str(slab, "commission"));
                        slabs.add(out);
                    }
                }
                provider.put("isslab", !slabs.isEmpty());
                provider.put("slabcount", slabs.size());
                provider.put("slab", slabs);
                byType.computeIfAbsent(Store.str(operator, "providertype"), t -> new ArrayList<>()).add(provider);
            }
        }
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> type : byType.entrySet()) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("providertype", type.getKey());
            group.put("icon", type.getKey().substring(0, 1));
            group.put("providerscount", type.getValue().size());
            group.put("data", type.getValue());
            answer.add(group);
        }
        return answer;
    }

    /** The cash-back awards ("awards") won by the user and the user's downline, newest first. */
    private Object awards(Request request) {
        Map<String, Object> me = AuthArea.user(store, request);
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> award : store.table("awards")) {
                Map<String, Object> winner = store.user(Store.str(award, "userid"));
                if (winner != null && (winner == me || inDownline(me, winner))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("user", name(winner) + " (" + Store.str(winner, "userid") + ")");
                    row.put("awardedamount", Store.str(award, "awardedamount"));
                    row.put("description", Store.str(award, "description"));
                    row.put("schemename", Store.str(award, "schemename"));
                    row.put("timestamp", Store.str(award, "timestamp").replace(' ', 'T'));
                    row.put("parent", Store.str(winner, "parent"));
                    rows.add(row);
                }
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("timestamp"))).reversed());
        return rows;
    }

    /** The statement of the user's main or DMR wallet in the period: each change with its credit, debit and balance, newest first. */
    private Object statement(Request request, boolean dmr) {
        Map<String, Object> user = AuthArea.user(store, request);
        Period period = period(request);
        if (period.refusal != null) {
            return period.refusal;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Entry entry : entries(Store.str(user, "userid"), dmr)) {
            String day = day(entry.time);
            if (day.compareTo(period.from.toString()) < 0 || day.compareTo(period.to.toString()) > 0 || "failed".equals(entry.kind)) {
                continue;
            }
            BigDecimal net = entry.after.subtract(entry.before);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", entry.id);
            row.put("credit", net.signum() > 0 ? net.toPlainString() : "0");
            row.put("debit", net.signum() < 0 ? net.negate().toPlainString() : "0");
            row.put("balance", entry.after.toPlainString());
            row.put("summary", entry.summary);
            row.put("timestamp", entry.time.replace(' ', 'T'));
            rows.add(0, row);
        }
        return success(page(request, rows));
    }

    /** The caller's downline users (username, name) for the downline reports' user picker. */
    private Object downlineUsers(Request request) {
        Map<String, Object> me = AuthArea.user(store, request);
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> user : store.table("users")) {
                if (inDownline(me, user)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("username", Store.str(user, "userid"));
                    row.put("name", name(user));
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** The recharges of the caller's downline (or of one downline user, PARAM_USERNAME) in the period, newest first. */
    private Object downlineTransactions(Request request) {
        Map<String, Object> me = AuthArea.user(store, request);
        Period period = period(request);
        if (period.refusal != null) {
            return period.refusal;
        }
        String only = request.param("PARAM_USERNAME");
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> record : store.table("recharges")) {
                Map<String, Object> user = store.user(Store.str(record, "userid"));
                if (user == null || !inDownline(me, user) || !period.holds(record)
                        || only != null && !only.isEmpty() && !only.equals(Store.str(user, "userid"))) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("username", Store.str(user, "userid"));
                row.put("uname", name(user));
                row.put("amountcharged", Store.str(record, "amt"));
                row.put("mn", Store.str(record, "mn"));
                row.put("amt", Store.str(record, "amt"));
                row.put("status", Store.str(record, "status"));
                row.put("providername", Store.str(record, "providername"));
                row.put("providertype", Store.str(record, "type"));
                row.put("optranid", Store.str(record, "optranid"));
                row.put("timestamp", Store.str(record, "timestamp"));
                row.put("reqid", Store.str(record, "reqid"));
                row.put("tranid", Store.str(record, "tranid"));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("timestamp"))).reversed());
        return success(page(request, rows));
    }

    // ---- outstanding credit: main-wallet balance a user gives a downline user, less the cash collected against it

    private enum Scope { MINE, DOWNLINE, FOS }

    /** The credits given to a user in the period (the wallet moves from the user's parent into the user's main wallet), oldest first. */
    private List<Map<String, Object>> credits(Map<String, Object> user, Period period) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> move : moves(Store.str(user, "userid"), period)) {
            if (Store.str(user, "userid").equals(Store.str(move, "touser")) && "main".equals(Store.str(move, "towallet"))
                    && Store.str(user, "parent").equals(Store.str(move, "fromuser")) && !Store.str(move, "fromuser").isEmpty()) {
                out.add(move);
            }
        }
        return out;
    }

    private BigDecimal collected(Map<String, Object> move) {
        BigDecimal sum = BigDecimal.ZERO;
        synchronized (store) {
            for (Map<String, Object> collection : store.table("collections")) {
                if (Store.str(move, "tranid").equals(Store.str(collection, "tranid"))) {
                    sum = sum.add(Store.money(collection, "amount"));
                }
            }
        }
        return sum;
    }

    /** The users an outstanding report covers: the caller (MINE), the caller's direct downline, or a downline user's own downline (FOS). */
    private List<Map<String, Object>> covered(Map<String, Object> me, Request request, Scope scope) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (scope == Scope.MINE) {
            out.add(me);
        } else if (scope == Scope.DOWNLINE) {
            out.addAll(children(Store.str(me, "userid")));
        } else {
            Map<String, Object> user = store.user(request.param("PARAM_USERNAME"));
            if (user != null && inDownline(me, user)) {
                out.addAll(children(Store.str(user, "userid")));
            }
        }
        return out;
    }

    private Object outstanding(Request request, Scope scope) {
        Map<String, Object> me = AuthArea.user(store, request);
        Period period = period(request);
        if (period.refusal != null) {
            return period.refusal;
        }
        BigDecimal given = BigDecimal.ZERO;
        BigDecimal received = BigDecimal.ZERO;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> user : covered(me, request, scope)) {
            BigDecimal userGiven = BigDecimal.ZERO;
            BigDecimal userReceived = BigDecimal.ZERO;
            for (Map<String, Object> move : credits(user, period)) {
                userGiven = userGiven.add(Store.money(move, "amt"));
                userReceived = userReceived.add(collected(move));
            }
            given = given.add(userGiven);
            received = received.add(userReceived);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user", name(user));
            row.put("userid", Store.str(user, "userid"));
            row.put("rolename", store.userField(user, "role"));
            row.put("amtgiven", userGiven.toPlainString());
            row.put("amtoutstanding", userGiven.subtract(userReceived).toPlainString());
            row.put("amtreceived", userReceived.toPlainString());
            row.put("parent", Store.str(user, "parent"));
            rows.add(row);
        }
        return totals(given, received, rows);
    }

    private static Map<String, Object> totals(BigDecimal given, BigDecimal received, List<Map<String, Object>> rows) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("totalamtgiven", given.toPlainString());
        answer.put("totalamtreceived", received.toPlainString());
        answer.put("totalamtoutstanding", given.subtract(received).toPlainString());
        answer.put("dectotalamtgiven", given.intValue());
        answer.put("dectotalamtoutstanding", given.subtract(received).intValue());
        answer.put("data", rows);
        return answer;
    }

    /** The credits given to one covered user (PARAM_USER_ID) in the period, each with the cash collected against it. */
    private Object outstandingDetails(Request request, Scope scope) {
        Map<String, Object> me = AuthArea.user(store, request);
        Period period = period(request);
        if (period.refusal != null) {
            return period.refusal;
        }
        Map<String, Object> user = store.user(request.param("PARAM_USER_ID"));
        if (user == null || !(scope == Scope.MINE ? user == me : inDownline(me, user))) {
            return AuthArea.status("FAILED", "No such user in your account");
        }
        BigDecimal given = BigDecimal.ZERO;
        BigDecimal received = BigDecimal.ZERO;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> move : credits(user, period)) {
            BigDecimal amount = Store.money(move, "amt");
            BigDecimal got = collected(move);
            given = given.add(amount);
            received = received.add(got);
            List<Map<String, Object>> collections = new ArrayList<>();
            synchronized (store) {
                for (Map<String, Object> collection : store.table("collections")) {
                    if (Store.str(move, "tranid").equals(Store.str(collection, "tranid"))) {
                        Map<String, Object> out = new LinkedHashMap<>();
                        out.put("amtreceived", Store.str(collection, "amount"));
                        out.put("timestamp", Store.str(collection, "timestamp").replace(' ', 'T'));
                        collections.add(out);
                    }
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("amtgiven", amount.toPlainString());
            row.put("amtpending", amount.subtract(got).toPlainString());
            row.put("amtreceived", got.toPlainString());
            row.put("decamtgiven", amount.intValue());
            row.put("decamtpending", amount.subtract(got).intValue());
            row.put("decamtreceived", got.intValue());
            String denoms = Store.str(move, "denoms");
            row.put("denoms", denoms.isEmpty() ? "" : Json.parse(denoms));
            row.put("timestamp", Store.str(move, "timestamp").replace(' ', 'T'));
            row.put("tranid", Store.str(move, "tranid"));
            row.put("amtcollection", collections);
            rows.add(0, row);
        }
        return totals(given, received, rows);
    }

    /** Cash collected from a downline user against a credit given to them (PARAM_TRANID); more than is pending is refused. */
    private Object collect(Request request) {
        Map<String, Object> me = AuthArea.user(store, request);
        synchronized (store) {
            Map<String, Object> move = store.find("walletmoves", "tranid", request.param("PARAM_TRANID"));
            Map<String, Object> user = move == null ? null : store.user(Store.str(move, "touser"));
            if (user == null || !Store.str(me, "userid").equals(Store.str(move, "fromuser")) || !inDownline(me, user)) {
                return AuthArea.status("FAILED", "No credit given by you with this transaction id");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(String.valueOf(request.param("PARAM_AMOUNT"))).setScale(2, RoundingMode.HALF_UP);
            } catch (NumberFormatException e) {
                return AuthArea.status("FAILED", "Enter a valid amount");
            }
            BigDecimal pending = Store.money(move, "amt").subtract(collected(move));
            if (amount.signum() <= 0 || amount.compareTo(pending) > 0) {
                return AuthArea.status("FAILED", "The amount must be more than 0 and at most the pending Rs " + pending.toPlainString());
            }
            Map<String, Object> collection = new LinkedHashMap<>();
            collection.put("tranid", Store.str(move, "tranid"));
            collection.put("amount", amount);
            collection.put("timestamp", LocalDateTime.now().format(TIME));
            store.table("collections").add(collection);
            return AuthArea.status("SUCCESS", "Rs " + amount.toPlainString() + " collected from " + name(user));
        }
    }

    /** The commission a transaction earns by the chart: its slab for the amount, else the operator's flat or percent rate. */
    BigDecimal commission(Map<String, Object> record) {
        Map<String, Object> rate = store.find("commissions", "providercode", Store.str(record, "code"));
        if (rate == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal amount = Store.money(record, "amt");
        Object slabs = rate.get("slabs");
        if (slabs instanceof List) {
            for (Object item : (List<?>) slabs) {
                @SuppressWarnings("unchecked")
                Map<String, Object> slab = (Map<String, Object>) item;
                if (amount.compareTo(Store.money(slab, "min")) >= 0 && amount.compareTo(Store.money(slab, "max")) <= 0) {
                    rate = slab;
                    break;
                }
            }
        }
        BigDecimal value = Store.money(rate, "commission");
        if ("true".equals(Store.str(rate, "ispercent"))) {
            value = amount.multiply(value).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        }
        return value;
    }
}
