// Part of the backend stand-in (the operator's web service): the wallets. Every change of a
// balance is a wallet move ("walletmoves": tranid, fromuser/fromwallet, touser/towallet, amt,
// mode, info, timestamp and both balances after it; an empty user is money from or to outside:
// a payment gateway, a UPI payee, a bank). From those moves it answers the fund statements
// (transfers made, received, a downline's, wallet to wallet) with their dates and paging.
// Endpoints: moving DMR to main (movewallet); crediting and debiting a downline (USER_ADD,
// USER_SUB); fund requests to the upline (USER_PAYMODE, USER_PAYREQ, to a bank of "bankaccounts",
// USER_MYPAYREQ, USER_PAYREQDEL, USER_PAYREQS, USER_UPDATEREQ_STATUS); adding money by UPI intent
// (the generatororderupinative_* and generatedeeplinkdynamic orders and their callbacks: an order
// is credited once it is marked paid, as the bank tells the operator: upi/paid) and by the Razorpay
// gateway (generatororderrazorpay, then the signature check of razorpay.ashx); the receive QR
// (generatemyqr_*); paying a member (USER_GETNAME_BY, USER_ADDBAL_QRCODE) or a UPI id (verifyupi,
// vpatransfer); AEPS settlement to the user's own bank accounts ("settlementaccounts", settled
// from the user's "aepsbalance").
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Registers every endpoint with the server in the constructor; nearly all handlers first resolve
 * the caller through AuthArea.user, except the bank's paid notice, the UPI and Razorpay callbacks
 * and the QR image. Main and DMR balances change through move, which, holding the store's lock,
 * checks and debits the sender, credits the receiver and records a walletmoves entry (plus a
 * dmrtransactions entry for a DMR side); the statements filter those entries by date and page
 * them. A UPI order is credited on the first app callback after upi/paid marks it paid, a Razorpay
 * order once its HMAC-SHA256 signature matches, and settlement lowers aepsbalance directly.
 */
final class WalletArea {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final Pattern IFSC = Pattern.compile("[A-Z]{4}0[A-Z0-9]{6}");
    private static final Pattern ACCOUNT = Pattern.compile("[0-9]{9,18}");
    /** The UPI order paths the app fixes in Constants, with the provider each stands for. */
    private static final String[][] UPI_ORDERS = {{"/generatororderupinative_v3", "icici"},
            {"/generatororderupinative_v5", "razorpay"}, {"/generatedeeplinkdynamic", "lordafen"},
            {"/generatororderupinative_v7", "hdfc"}};
    private static final String[] QR_PATHS = {"/generatemyqr_icici", "/generatemyqr_dynamic", "/generatemyqr_hdfc"};

    private final BackendServer server;
    private final Store store;

    WalletArea(BackendServer server) {
        this.server = server;
        this.store = server.store;
        Config config = server.config;
        String v5 = config.get("V5");
        server.on(v5 + "movewallet", this::moveWallet);
        server.on(config.v5("USER_ADD"), request -> downlineMove(request, true));
        server.on(config.v5("USER_SUB"), request -> downlineMove(request, false));
        server.on(config.v5("USER_PAYMODE"), request -> list(request, "paymentmodes"));
        server.on(config.v5("USER_PAYREQ"), this::newRequest);
        server.on(config.v5("USER_MYPAYREQ"), this::myRequests);
        server.on(config.v5("USER_PAYREQDEL"), this::deleteRequest);
        server.on(config.v5("USER_PAYREQS"), this::downlineRequests);
        server.on(config.v5("USER_UPDATEREQ_STATUS"), this::updateRequest);
        server.on(v5 + "fundtransferstatement", request -> statement(request, "main", false, false));
        server.on(v5 + "fundtransferstatementdmr", request -> statement(request, "dmr", false, false));
        server.on(v5 + "fundreceivedstatement", request -> statement(request, "main", true, false));
        server.on(v5 + "fundreceivedstatementdmr", request -> statement(request, "dmr", true, false));
        server.on(v5 + "fundtransferstatementdownline", request -> statement(request, "main", false, true));
        server.on(v5 + "fundtransferstatementdownlinedmr", request -> statement(request, "dmr", false, true));
        server.on(config.v5("USER_WALLET_MAIN_HISTORY"), this::walletHistory);
        for (String[] order : UPI_ORDERS) {
            server.on(v5 + order[0], request -> upiOrder(request, order[1]));
        }
        server.on("/upi/callback", this::upiCallback);
        server.on("/upi/paid", this::upiPaid);
        server.on(v5 + "generatororderrazorpay", this::razorpayOrder);
        server.on("/integrations/Razorpay/razorpay.ashx", this::razorpayVerify);
        for (String path : QR_PATHS) {
            server.on(v5 + path, request -> myQr(request, false));
        }
        server.on(v5 + "/generatemyqr_razorpay", request -> myQr(request, true));
        server.on("/qr", this::qrImage);
        server.on(config.v5("USER_GETNAME_BY"), this::memberByMobile);
        server.on(config.v5("USER_ADDBAL_QRCODE"), this::payMember);
        server.on(config.get("CLARE_WS") + "/verifyupi", this::verifyUpi);
        server.on(v5 + "/vpatransfer", this::payUpi);
        server.on(v5 + "/getsettlementaccounts", this::settlementAccounts);
        server.on(v5 + "/addsettlementaccount", this::addSettlementAccount);
        server.on(v5 + "/dosettlement", this::settle);
        server.on(v5 + "/deletesettlementaccount", this::deleteSettlementAccount);
    }

    // ---- wallets and moves

    private static String balanceField(String wallet) {
        return "dmr".equals(wallet) ? "dmrbalance" : "balance";
    }

    /** A positive amount of money in the text, or null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
            return amount.signum() > 0 ? amount : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Store time "yyyy-MM-dd HH:mm:ss" as the app's lists read it, "yyyy-MM-ddTHH:mm:ss". */
    private static String iso(String time) {
        return time.replace(' ', 'T');
    }

    private String name(String userId) {
        Map<String, Object> user = store.user(userId);
        return user == null ? "" : (store.userField(user, "firstname") + " " + store.userField(user, "lastname")).trim();
    }

    /**
     * Moves money between wallets (a null user is outside money) and records the move; null when
     * the sender's wallet does not hold the amount.
     */
    private Map<String, Object> move(Map<String, Object> from, String fromWallet, Map<String, Object> to, String toWallet,
                                     BigDecimal amount, String mode, String info) {
        synchronized (store) {
            if (from != null) {
                BigDecimal balance = Store.money(from, balanceField(fromWallet));
                if (balance.compareTo(amount) < 0) {
                    return null;
                }
                from.put(balanceField(fromWallet), balance.subtract(amount));
            }
            if (to != null) {
                to.put(balanceField(toWallet), Store.money(to, balanceField(toWallet)).add(amount));
            }
            Map<String, Object> record = store.recordMove(from == null ? "" : Store.str(from, "userid"), from == null ? "" : fromWallet,
                    to == null ? "" : Store.str(to, "userid"), to == null ? "" : toWallet, amount, mode, info,
                    from == null ? "" : Store.money(from, balanceField(fromWallet)).toPlainString(),
                    to == null ? "" : Store.money(to, balanceField(toWallet)).toPlainString());
            ledgerDmr(record, from, fromWallet, false);
            ledgerDmr(record, to, toWallet, true);
            return record;
        }
    }

    /** A DMR wallet's change also goes to its own ledger ("dmrtransactions"), which the DMR report lists. */
    private void ledgerDmr(Map<String, Object> move, Map<String, Object> user, String wallet, boolean credit) {
        if (user == null || !"dmr".equals(wallet)) {
            return;
        }
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("tranid", move.get("tranid"));
        entry.put("userid", Store.str(user, "userid"));
        entry.put("summary", move.get("mode") + (credit ? " received" : " paid") + " Rs " + Store.str(move, "amt"));
        entry.put("amt", Store.str(move, "amt"));
        entry.put("deduction", credit ? "0" : Store.str(move, "amt"));
        entry.put("balance", Store.money(user, "dmrbalance").toPlainString());
        entry.put("status", "SUCCESS");
        entry.put("timestamp", move.get("timestamp"));
        entry.put("opname", move.get("mode"));
        entry.put("mn", credit ? Store.str(move, "fromuser") : Store.str(move, "touser"));
        store.table("dmrtransactions").add(entry);
    }

    private Object moveWallet(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        BigDecimal amount = amount(String.valueOf(request.param("PARAM_AMT")));
        if (amount == null) {
            return AuthArea.status("FAILED", "Enter a valid amount");
        }
        if (move(user, "dmr", user, "main", amount, "Move To Main Wallet", "DMR to main wallet") == null) {
            return AuthArea.status("FAILED", "Insufficient DMR balance: Rs " + Store.money(user, "dmrbalance").toPlainString());
        }
        return AuthArea.status("SUCCESS", "Rs " + amount.toPlainString() + " moved to the main wallet. DMR balance Rs "
                + Store.money(user, "dmrbalance").toPlainString() + ", main balance Rs " + Store.money(user, "balance").toPlainString());
    }

    /** Credits (USER_ADD) or takes back (USER_SUB) money between the caller and a user of the caller's downline. */
    private Object downlineMove(Request request, boolean credit) {
        Map<String, Object> me = AuthArea.user(store, request);
        Map<String, Object> member = store.user(request.param("PARAM_USERID"));
        if (member == null || !Store.str(me, "userid").equals(Store.str(member, "parent"))) {
            return AuthArea.status("FAILED", "This user is not in your downline");
        }
        if (!"true".equals(store.userField(me, credit ? "allowaddbalance" : "allowreversebalance"))) {
            return AuthArea.status("FAILED", credit ? "Adding balance is not allowed for your account" : "Reversing balance is not allowed for your account");
        }
        BigDecimal amount = amount(String.valueOf(request.param("PARAM_AMOUNT")));
        if (amount == null) {
            return AuthArea.status("FAILED", "Enter a valid amount");
        }
        String wallet = "dmr".equals(request.param("PARAM_TYPE")) ? "dmr" : "main";
        Map<String, Object> mode = store.find("paymentmodes", "id", request.param("PARAM_PAYMENTMODEID"));
        String modeName = mode == null ? "Wallet Transfer" : Store.str(mode, "paymentmode");
        Map<String, Object> moved = credit
                ? move(me, wallet, member, wallet, amount, modeName, request.param("PARAM_PAYMENTINFO"))
                : move(member, wallet, me, wallet, amount, "Reverse", request.param("PARAM_PAYMENTINFO"));
        if (moved == null) {
            return AuthArea.status("FAILED", credit ? "Insufficient balance" : "The user's balance is less than the amount");
        }
        // the cash notes the full credit form sends (a JSON list; "" without notes), for the outstanding details
        moved.put("denoms", request.param("PARAM_DENOM") == null ? "" : request.param("PARAM_DENOM"));
        return AuthArea.status("SUCCESS", "Rs " + amount.toPlainString() + (credit ? " credited to " : " debited from ")
                + name(Store.str(member, "userid")) + " (" + Store.str(member, "userid") + ")");
    }

    // ---- fund requests to the upline

    private Object list(Request request, String table) {
        AuthArea.user(store, request);
        synchronized (store) {
            return new ArrayList<>(store.table(table));
        }
    }

    private Object newRequest(Request request) {
        Map<String, Object> me = AuthArea.user(store, request);
        if (!"true".equals(store.userField(me, "allowrequestpayment"))) {
            return AuthArea.status("FAILED", "Payment requests are not allowed for your account");
        }
        BigDecimal amount = amount(String.valueOf(request.param("PARAM_AMOUNT")));
        Map<String, Object> mode = store.find("paymentmodes", "id", request.param("PARAM_PAYMENTMODEID"));
        Map<String, Object> bank = store.find("bankaccounts", "id", request.param("PARAM_BANKID"));
        if (amount == null) {
            return AuthArea.status("FAILED", "Enter a valid amount");
        }
        if (mode == null || bank == null) {
            return AuthArea.status("FAILED", "Select the payment mode and the bank");
        }
        synchronized (store) {
            List<Map<String, Object>> requests = store.table("payreqs");
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("prid", String.valueOf(5001 + requests.size()));
            record.put("userid", Store.str(me, "userid"));
            record.put("parent", Store.str(me, "parent"));
            record.put("amt", amount);
            record.put("paymentmodeid", Store.str(mode, "id"));
            record.put("paymentmode", Store.str(mode, "paymentmode"));
            record.put("paymentinfo", String.valueOf(request.param("PARAM_PAYMENTINFO")));
            record.put("bankid", Store.str(bank, "id"));
            record.put("type", "dmr".equals(request.param("PARAM_TYPE")) ? "dmr" : "main");
            record.put("slip", request.params.containsKey("slip") && !request.params.get("slip").isEmpty() ? "attached" : "");
            record.put("timestamp", Store.now());
            record.put("status", "Pending");
            record.put("declinereason", "");
            requests.add(record);
            return AuthArea.status("SUCCESS", "Payment request " + record.get("prid") + " of Rs " + amount.toPlainString() + " sent");
        }
    }

    private List<Map<String, Object>> requestsWhere(String field, String value, boolean pendingOnly) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> record : store.table("payreqs")) {
                if (value.equals(Store.str(record, field)) && (!pendingOnly || "Pending".equals(Store.str(record, "status")))) {
                    out.add(record);
                }
            }
        }
        out.sort(Comparator.comparing((Map<String, Object> r) -> Store.str(r, "timestamp")).reversed());
        return out;
    }

    private Object myRequests(Request request) {
        Map<String, Object> me = AuthArea.user(store, request);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> record : requestsWhere("userid", Store.str(me, "userid"), false)) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String field : new String[]{"prid", "amt", "paymentmode", "paymentmodeid", "paymentinfo", "type", "status", "declinereason"}) {
                row.put(field, Store.str(record, field));
            }
            row.put("timestamp", iso(Store.str(record, "timestamp")));
            rows.add(row);
        }
        return rows;
    }

    private Object deleteRequest(Request request) {
        Map<String, Object> me = AuthArea.user(store, request);
        synchronized (store) {
            Map<String, Object> record = store.find("payreqs", "prid", request.param("PARAM_PRID"));
            if (record == null || !Store.str(me, "userid").equals(Store.str(record, "userid"))) {
                return AuthArea.status("FAILED", "No such payment request");
            }
            if (!"Pending".equals(Store.str(record, "status"))) {
                return AuthArea.status("FAILED", "Only a pending request can be deleted");
            }
            store.table("payreqs").remove(record);
        }
        return AuthArea.status("SUCCESS", "Payment request deleted");
    }

    private Object downlineRequests(Request request) {
        Map<String, Object> me = AuthArea.user(store, request);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> record : requestsWhere("parent", Store.str(me, "userid"), true)) {
            Map<String, Object> bank = store.find("bankaccounts", "id", Store.str(record, "bankid"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("prid", Store.str(record, "prid"));
            row.put("username", Store.str(record, "userid"));
            row.put("name", name(Store.str(record, "userid")));
            row.put("paymentmode", Store.str(record, "paymentmode"));
            row.put("paymentmodeid", Store.str(record, "paymentmodeid"));
            row.put("timestamp", iso(Store.str(record, "timestamp")));
            row.put("type", Store.str(record, "type"));
            row.put("amt", Store.str(record, "amt"));
            row.put("bankid", Store.str(record, "bankid"));
            row.put("bank", bank == null ? "" : Store.str(bank, "bankname"));
            row.put("accountnumber", bank == null ? "" : Store.str(bank, "accountnumber"));
            rows.add(row);
        }
        return rows;
    }

    /** Marks a downline's pending request accepted (status 1; the credit itself goes through USER_ADD) or rejected (2). */
    private Object updateRequest(Request request) {
        Map<String, Object> me = AuthArea.user(store, request);
        String status = request.param("PARAM_STATUS");
        synchronized (store) {
            Map<String, Object> record = store.find("payreqs", "prid", request.param("PARAM_PRID"));
            if (record == null || !Store.str(me, "userid").equals(Store.str(record, "parent"))) {
                return AuthArea.status("FAILED", "No such payment request");
            }
            if (!"Pending".equals(Store.str(record, "status"))) {
                return AuthArea.status("FAILED", "This request is already " + Store.str(record, "status"));
            }
            if ("1".equals(status)) {
                record.put("status", "Accepted");
            } else if ("2".equals(status)) {
                record.put("status", "Rejected");
                record.put("declinereason", "Rejected by " + name(Store.str(me, "userid")));
            } else {
                return AuthArea.status("FAILED", "Unknown status");
            }
            return AuthArea.status("SUCCESS", "Payment request " + record.get("prid") + " " + Store.str(record, "status").toLowerCase());
        }
    }

    // ---- statements

    /**
     * The moves matching a test in the request's period (date_one to date_two, dd-MM-yyyy), newest
     * first, the page the request asks for (offset, row); null when the dates do not read.
     */
    private List<Map<String, Object>> moves(Request request, Predicate<Map<String, Object>> which) {
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(String.valueOf(request.param("PARAM_DATE_ONE")), DAY);
            to = LocalDate.parse(String.valueOf(request.param("PARAM_DATE_TWO")), DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> move : store.table("walletmoves")) {
                LocalDate day = LocalDateTime.parse(Store.str(move, "timestamp"), TIME).toLocalDate();
                if (which.test(move) && !day.isBefore(from) && !day.isAfter(to)) {
                    out.add(move);
                }
            }
        }
        out.sort(Comparator.comparing((Map<String, Object> r) -> Store.str(r, "tranid")).reversed());
        int offset = number(request.param("PARAM_OFFSET"), 0);
        int row = number(request.param("PARAM_ROW"), 50);
        return new ArrayList<>(out.subList(Math.min(offset, out.size()), Math.min(offset + row, out.size())));
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /**
     * Transfers made from (or money received into) a wallet: the caller's, or with downline the
     * transfers of the caller's downline user named by PARAM_USERNAME (all of them when none is
     * named). A bare array of rows.
     */
    private Object statement(Request request, String wallet, boolean received, boolean downline) {
        Map<String, Object> me = AuthArea.user(store, request);
        List<String> owners = new ArrayList<>();
        if (!downline) {
            owners.add(Store.str(me, "userid"));
        } else {
            // One downline user by PARAM_USERNAME, or with none named every user of the downline.
            String named = String.valueOf(request.param("PARAM_USERNAME"));
            synchronized (store) {
                for (Map<String, Object> member : store.table("users")) {
                    if (Store.str(me, "userid").equals(Store.str(member, "parent"))
                            && (named.isEmpty() || "null".equals(named) || named.equals(Store.str(member, "userid")))) {
                        owners.add(Store.str(member, "userid"));
                    }
                }
            }
        }
        List<Map<String, Object>> moves = moves(request, m -> received
                ? owners.contains(Store.str(m, "touser")) && wallet.equals(Store.str(m, "towallet"))
                : owners.contains(Store.str(m, "fromuser")) && wallet.equals(Store.str(m, "fromwallet")) && !Store.str(m, "touser").isEmpty());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> move : moves == null ? rows : moves) {
            String other = received ? Store.str(move, "fromuser") : Store.str(move, "touser");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("CREDIT", received ? Store.str(move, "amt") : "0");
            row.put("DEBIT", received ? "0" : Store.str(move, "amt"));
            row.put("UserId", other);
            row.put("Balance", received ? Store.str(move, "tobalance") : Store.str(move, "frombalance"));
            row.put("paymentinfo", Store.str(move, "info"));
            row.put("tranid", Store.str(move, "tranid"));
            row.put("timestamp", iso(Store.str(move, "timestamp")));
            row.put("PaymentMode", Store.str(move, "mode"));
            row.put("UserName", other);
            row.put("FirstName", name(other));
            String payer = Store.str(move, "fromuser");
            row.put("paymentby", payer.isEmpty() ? Store.str(move, "mode") : name(payer) + " (" + payer + ")");
            rows.add(row);
        }
        return rows;
    }

    /** Money between the caller's main wallet and other users' (USER_WALLET_MAIN_HISTORY); sent amounts are negative. */
    private Object walletHistory(Request request) {
        Map<String, Object> me = AuthArea.user(store, request);
        String userId = Store.str(me, "userid");
        List<Map<String, Object>> moves = moves(request, m -> "main".equals(Store.str(m, "fromwallet"))
                && "main".equals(Store.str(m, "towallet")) && !Store.str(m, "fromuser").equals(Store.str(m, "touser"))
                && (userId.equals(Store.str(m, "fromuser")) || userId.equals(Store.str(m, "touser"))));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> move : moves == null ? rows : moves) {
            boolean sent = userId.equals(Store.str(move, "fromuser"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("summary", Store.str(move, "mode") + " " + Store.str(move, "tranid"));
            row.put("amt", (sent ? "-" : "") + Store.str(move, "amt"));
            row.put("paymentinfo", Store.str(move, "info"));
            row.put("senderusername", Store.str(move, "fromuser"));
            row.put("receiverusername", Store.str(move, "touser"));
            row.put("timestamp", iso(Store.str(move, "timestamp")));
            rows.add(row);
        }
        return rows;
    }

    // ---- adding money: UPI intent

    private String domain() {
        return server.url();
    }

    /** A UPI order: the deep link to pay the operator's collection id, and the callback URL the app posts the order id to. */
    private Object upiOrder(Request request, String provider) {
        Map<String, Object> me = AuthArea.user(store, request);
        BigDecimal amount = amount(String.valueOf(request.param("PARAM_AMOUNT")));
        if (amount == null) {
            return AuthArea.status("FAILED", "Enter a valid amount");
        }
        String wallet = "dmr".equals(request.param("PARAM_TYPE")) ? "dmr" : "main";
        String orderId = "UPI" + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderid", orderId);
        order.put("userid", Store.str(me, "userid"));
        order.put("wallet", wallet);
        order.put("amt", amount);
        order.put("provider", provider);
        order.put("paid", "false");
        order.put("status", "PENDING");
        order.put("timestamp", Store.now());
        store.table("upiorders").add(order);
        Map<String, Object> answer = AuthArea.status("SUCCESS", "Order created");
        answer.put("orderid", orderId);
        answer.put("deeplink", "upi://pay?pa=" + collectionVpa(provider) + "&pn=" + encode("Almeza Wallet") + "&am="
                + amount.toPlainString() + "&tr=" + orderId + "&tn=" + encode("Add money " + orderId) + "&cu=INR");
        answer.put("callback", domain() + "/upi/callback");
        return answer;
    }

    private static String collectionVpa(String provider) {
        return "almeza." + provider + "@upi";
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** The bank's notice that an order's upi://pay link was paid (its tr and am): marks that order paid. */
    private Object upiPaid(Request request) {
        synchronized (store) {
            Map<String, Object> order = store.find("upiorders", "orderid", request.params.get("tr"));
            BigDecimal amount = amount(String.valueOf(request.params.get("am")));
            if (order == null || amount == null || amount.compareTo(Store.money(order, "amt")) != 0) {
                return AuthArea.status("FAILED", "No such order of that amount");
            }
            order.put("paid", "true");
            return AuthArea.status("SUCCESS", "Order " + Store.str(order, "orderid") + " paid");
        }
    }

    /** The app's post of {"orderId"} after the UPI app returns: credits a paid order once, answers its status. */
    private Object upiCallback(Request request) {
        Matcher matcher = Pattern.compile("\"orderId\"\\s*:\\s*\"([^\"]*)\"").matcher(request.body == null ? "" : request.body);
        String orderId = matcher.find() ? matcher.group(1) : "";
        synchronized (store) {
            Map<String, Object> order = store.find("upiorders", "orderid", orderId);
            if (order == null) {
                return AuthArea.status("FAILED", "No such order");
            }
            if ("PENDING".equals(Store.str(order, "status"))) {
                if (!"true".equals(Store.str(order, "paid"))) {
                    order.put("status", "FAILED");
                } else {
                    Map<String, Object> user = store.user(Store.str(order, "userid"));
                    move(null, "", user, Store.str(order, "wallet"), Store.money(order, "amt"), "UPI", "Add money " + orderId);
                    order.put("status", "SUCCESS");
                }
            }
            String wallet = Store.str(order, "wallet");
            return AuthArea.status(Store.str(order, "status"), "SUCCESS".equals(Store.str(order, "status"))
                    ? "Rs " + Store.str(order, "amt") + " added to the " + wallet + " wallet"
                    : "Payment not received for order " + orderId);
        }
    }

    // ---- adding money: Razorpay gateway

    private Object razorpayOrder(Request request) {
        Map<String, Object> me = AuthArea.user(store, request);
        String wallet = "dmr".equals(request.params.get("TYPE")) ? "dmr" : "main";
        if (!"true".equals(store.userField(me, "enablepg")) || !"true".equals(store.userField(me, "dmr".equals(wallet) ? "enablepgdmr" : "enablepgmain"))) {
            return AuthArea.status("FAILED", "The payment gateway is not enabled for the " + wallet + " wallet");
        }
        BigDecimal min = new BigDecimal(store.userField(me, "pgminamt"));
        BigDecimal max = new BigDecimal(store.userField(me, "pgmaxamt"));
        String text = request.params.get("amt");
        BigDecimal amount = text == null || text.trim().isEmpty() ? min.setScale(2, RoundingMode.HALF_UP) : amount(text);
        if (amount == null || amount.compareTo(min) < 0 || amount.compareTo(max) > 0) {
            return AuthArea.status("FAILED", "Enter an amount from Rs " + min.toPlainString() + " to Rs " + max.toPlainString());
        }
        String orderId = "order_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderid", orderId);
        order.put("userid", Store.str(me, "userid"));
        order.put("wallet", wallet);
        order.put("amt", amount);
        order.put("status", "CREATED");
        order.put("timestamp", Store.now());
        store.table("pgorders").add(order);
        Map<String, Object> answer = AuthArea.status("SUCCESS", "Order created");
        answer.put("orderid", orderId);
        return answer;
    }

    /** The checkout's result: a signed payment credits the order's wallet once; anything else fails the order. */
    private Object razorpayVerify(Request request) {
        String orderId = String.valueOf(request.params.get("razorpay_order_id"));
        String paymentId = String.valueOf(request.params.get("razorpay_payment_id"));
        String signature = String.valueOf(request.params.get("razorpay_signature"));
        synchronized (store) {
            Map<String, Object> order = store.find("pgorders", "orderid", orderId);
            if (order == null) {
                return AuthArea.status("FAILED", "No such order");
            }
            if (!"CREATED".equals(Store.str(order, "status"))) {
                return AuthArea.status("FAILED", "Order " + orderId + " is already " + Store.str(order, "status").toLowerCase());
            }
            Map<String, Object> user = store.user(Store.str(order, "userid"));
            String wallet = Store.str(order, "wallet");
            String key = store.userField(user, "dmr".equals(wallet) ? "razorpay_key_dmr" : "razorpay_key");
            if (paymentId.isEmpty() || "null".equals(paymentId)) {
                order.put("status", "FAILED");
                return AuthArea.status("FAILED", "Payment failed or cancelled for order " + orderId);
            }
            if (key.isEmpty() || !hmac(key, orderId + "|" + paymentId).equals(signature)) {
                order.put("status", "FAILED");
                return AuthArea.status("FAILED", "Payment verification failed for order " + orderId);
            }
            move(null, "", user, wallet, Store.money(order, "amt"), "Payment Gateway", paymentId);
            order.put("status", "PAID");
            return AuthArea.status("SUCCESS", "Rs " + Store.str(order, "amt") + " added to the " + wallet + " wallet");
        }
    }

    private static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- my receive QR

    /** The user's receive address for a wallet, as a link to its QR image (Razorpay: in data.image_url). */
    private Object myQr(Request request, boolean razorpay) {
        Map<String, Object> me = AuthArea.user(store, request);
        String wallet = "dmr".equals(request.params.get("TYPE")) ? "dmr" : "main";
        String vpa = "almeza." + Store.str(me, "userid") + ("dmr".equals(wallet) ? ".dmr" : "") + "@upi";
        String link = "upi://pay?pa=" + vpa + "&pn=" + encode(store.userField(me, "outletname")) + "&cu=INR";
        String image = domain() + "/qr?data=" + encode(link);
        Map<String, Object> answer = AuthArea.status("SUCCESS", "QR for the " + wallet + " wallet");
        if (razorpay) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("image_url", image);
            answer.put("data", data);
        } else {
            answer.put("qrcodelink", image);
        }
        return answer;
    }

    /** A PNG of the receive link's QR code (zxing), 200 by 200. */
    private Object qrImage(Request request) throws Exception {
        String data = String.valueOf(request.params.get("data"));
        BitMatrix code = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new BackendServer.Content("image/png", out.toByteArray());
    }

    // ---- paying a member

    private Object memberByMobile(Request request) {
        Map<String, Object> me = AuthArea.user(store, request);
        Map<String, Object> member = store.user(request.param("PARAM_USERID"));
        if (member == null || member == me) {
            return AuthArea.status("FAILED", "No member with this mobile number");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("username", Store.str(member, "userid"));
        data.put("firstname", store.userField(member, "firstname"));
        data.put("lastname", store.userField(member, "lastname"));
        data.put("outletname", store.userField(member, "outletname"));
        Map<String, Object> answer = AuthArea.status("SUCCESS", "Member found");
        answer.put("data", data);
        return answer;
    }

    private Object payMember(Request request) {
        Map<String, Object> me = AuthArea.user(store, request);
        Map<String, Object> member = store.user(request.param("PARAM_USERID"));
        if (member == null || member == me) {
            return AuthArea.status("FAILED", "No member with this mobile number");
        }
        BigDecimal amount = amount(String.valueOf(request.param("PARAM_AMOUNT")));
        if (amount == null) {
            return AuthArea.status("FAILED", "Enter a valid amount");
        }
        if (move(me, "main", member, "main", amount, "QR Scan", request.param("PARAM_PAYMENTINFO")) == null) {
            return AuthArea.status("FAILED", "Insufficient balance: Rs " + Store.money(me, "balance").toPlainString());
        }
        return AuthArea.status("SUCCESS", "Rs " + amount.toPlainString() + " paid to " + name(Store.str(member, "userid")));
    }

    // ---- paying a UPI id

    /** The UPI directory entry ("upihandles": vpa, name) of a UPI id or of a upi://pay link's payee, or null. */
    private Map<String, Object> payee(String upi) {
        String vpa = upi == null ? "" : upi.trim();
        Matcher matcher = Pattern.compile("[?&]pa=([^&]+)").matcher(vpa);
        if (vpa.startsWith("upi://") && matcher.find()) {
            vpa = URLDecoder.decode(matcher.group(1), StandardCharsets.UTF_8);
        }
        return store.find("upihandles", "vpa", vpa.toLowerCase());
    }

    private static Map<String, Object> upiStatus(String status, String remark) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("remark", remark);
        return answer;
    }

    private Object verifyUpi(Request request) {
        AuthArea.user(store, request);
        Map<String, Object> payee = payee(request.params.get("upihandle"));
        if (payee == null) {
            return upiStatus("FAILED", "This UPI ID could not be verified");
        }
        Map<String, Object> answer = upiStatus("SUCCESS", "UPI ID verified");
        answer.put("acname", Store.str(payee, "name"));
        return answer;
    }

    private Object payUpi(Request request) {
        Map<String, Object> me = AuthArea.user(store, request);
        Map<String, Object> payee = payee(request.params.get("upidata"));
        if (payee == null) {
            return upiStatus("FAILED", "The UPI ID is not verified");
        }
        BigDecimal amount = amount(String.valueOf(request.params.get("amount")));
        if (amount == null) {
            return upiStatus("FAILED", "Enter a valid amount");
        }
        if (move(me, "main", null, "", amount, "UPI Transfer", Store.str(payee, "vpa") + " " + request.param("PARAM_PAYMENTINFO")) == null) {
            return upiStatus("FAILED", "Insufficient balance: Rs " + Store.money(me, "balance").toPlainString());
        }
        return upiStatus("SUCCESS", "Rs " + amount.toPlainString() + " paid to " + Store.str(payee, "name") + " (" + Store.str(payee, "vpa") + ")");
    }

    // ---- AEPS settlement

    private Object settlementAccounts(Request request) {
        Map<String, Object> me = AuthArea.user(store, request);
        List<Map<String, Object>> accounts = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> account : store.table("settlementaccounts")) {
                if (Store.str(me, "userid").equals(Store.str(account, "userid"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (String field : new String[]{"id", "accountno", "bank", "ifsc"}) {
                        row.put(field, Store.str(account, field));
                    }
                    accounts.add(row);
                }
            }
        }
        Map<String, Object> answer = AuthArea.status("SUCCESS", accounts.isEmpty() ? "No settlement account added" : "Settlement accounts");
        String unsettled = Store.money(me, "aepsbalance").toPlainString();
        answer.put("unsettledamount", unsettled);
        answer.put("unsettledamountstr", "Rs " + unsettled);
        answer.put("data", accounts);
        return answer;
    }

    private Object addSettlementAccount(Request request) {
        Map<String, Object> me = AuthArea.user(store, request);
        String accountNo = String.valueOf(request.params.get("accountno")).trim();
        String ifsc = String.valueOf(request.params.get("ifsc")).trim().toUpperCase();
        String location = request.param("PARAM_LOCATION");
        if (!ACCOUNT.matcher(accountNo).matches() || !IFSC.matcher(ifsc).matches()) {
            return AuthArea.status("FAILED", "Enter a valid account number and IFSC");
        }
        if (location == null || location.trim().isEmpty()) {
            return AuthArea.status("FAILED", "Location is required to add a settlement account");
        }
        Map<String, Object> bank = store.find("ifscbanks", "prefix", ifsc.substring(0, 4));
        if (bank == null) {
            return AuthArea.status("FAILED", "Unknown IFSC " + ifsc);
        }
        synchronized (store) {
            for (Map<String, Object> account : store.table("settlementaccounts")) {
                if (Store.str(me, "userid").equals(Store.str(account, "userid")) && accountNo.equals(Store.str(account, "accountno"))) {
                    return AuthArea.status("FAILED", "This account is already added");
                }
            }
            List<Map<String, Object>> accounts = store.table("settlementaccounts");
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("id", String.valueOf(301 + accounts.size()));
            account.put("userid", Store.str(me, "userid"));
            account.put("accountno", accountNo);
            account.put("ifsc", ifsc);
            account.put("bank", Store.str(bank, "bank"));
            account.put("location", location);
            accounts.add(account);
        }
        return AuthArea.status("SUCCESS", "Settlement account added");
    }

    private Map<String, Object> ownAccount(Map<String, Object> me, String id) {
        Map<String, Object> account = store.find("settlementaccounts", "id", id);
        return account != null && Store.str(me, "userid").equals(Store.str(account, "userid")) ? account : null;
    }

    private Object settle(Request request) {
        Map<String, Object> me = AuthArea.user(store, request);
        BigDecimal amount = amount(String.valueOf(request.params.get("amt")));
        synchronized (store) {
            Map<String, Object> account = ownAccount(me, request.params.get("beneid"));
            if (account == null) {
                return AuthArea.status("FAILED", "No such settlement account");
            }
            if (amount == null) {
                return AuthArea.status("FAILED", "Enter a valid amount");
            }
            BigDecimal unsettled = Store.money(me, "aepsbalance");
            if (unsettled.compareTo(amount) < 0) {
                return AuthArea.status("FAILED", "The amount is more than the unsettled amount Rs " + unsettled.toPlainString());
            }
            me.put("aepsbalance", unsettled.subtract(amount));
            List<Map<String, Object>> settlements = store.table("settlements");
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("tranid", "S" + (900001 + settlements.size()));
            record.put("userid", Store.str(me, "userid"));
            record.put("accountid", Store.str(account, "id"));
            record.put("amt", amount);
            record.put("timestamp", Store.now());
            settlements.add(record);
            return AuthArea.status("SUCCESS", "Rs " + amount.toPlainString() + " settled to " + Store.str(account, "bank")
                    + " account " + Store.str(account, "accountno") + " (" + record.get("tranid") + ")");
        }
    }

    private Object deleteSettlementAccount(Request request) {
        Map<String, Object> me = AuthArea.user(store, request);
        synchronized (store) {
            Map<String, Object> account = ownAccount(me, request.params.get("id"));
            if (account == null) {
                return AuthArea.status("FAILED", "No such settlement account");
            }
            for (Iterator<Map<String, Object>> it = store.table("settlementaccounts").iterator(); it.hasNext(); ) {
                if (it.next() == account) {
                    it.remove();
                }
            }
        }
        return AuthArea.status("SUCCESS", "Settlement account deleted");
    }
}
