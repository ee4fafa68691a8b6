// Part of the backend stand-in (the operator's web service): its state, in memory, seeded from
// stubs/backend/seed.json. Each top-level array of the seed is a table of records (JSON objects as
// maps); areas read and change them and add tables of their own (table() makes a missing one).
package backend;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    private static final java.time.format.DateTimeFormatter TIME = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    /** Seed "userDefaults": the fields of every user record that the record itself leaves out. */
    public final Map<String, Object> userDefaults;
    /** The last OTP sent to each user id, as the SMS would bring it to the phone. */
    public final Map<String, String> otps = new HashMap<>();
    /** API token -> user id; a token stays valid until its logout, as a user may be logged in more than once. */
    private final Map<String, String> tokens = new HashMap<>();

    @SuppressWarnings("unchecked")
    private Store(Map<String, Object> seed) {
        Object defaults = seed.remove("userDefaults");
        userDefaults = defaults == null ? new LinkedHashMap<>() : (Map<String, Object>) defaults;
        for (Map.Entry<String, Object> entry : seed.entrySet()) {
            tables.put(entry.getKey(), (List<Map<String, Object>>) entry.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    public static Store load(Path seedFile) throws IOException {
        return new Store((Map<String, Object>) Json.parse(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)));
    }

    /** The records of a table ("users", "operators", "banks", "plans" ...), made empty when missing. */
    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, n -> new ArrayList<>());
    }

    /** The user record with this login id ("userid"), or null. */
    public Map<String, Object> user(String userId) {
        return find("users", "userid", userId);
    }

    /** The first record of a table whose field holds the value (compared as text), or null. */
    public synchronized Map<String, Object> find(String table, String field, String value) {
        for (Map<String, Object> record : table(table)) {
            if (value != null && value.equals(str(record, field))) {
                return record;
            }
        }
        return null;
    }

    public synchronized String issueToken(Map<String, Object> user) {
        String userId = str(user, "userid");
        String token = randomHex(16);
        tokens.put(token, userId);
        return token;
    }

    /** Ends an API token (logout): it is refused from then on. */
    public synchronized void endToken(String token) {
        tokens.remove(token);
    }

    /** The user an API token was issued to, or null when the token was never issued or has been ended. */
    public synchronized Map<String, Object> userByToken(String token) {
        return token == null ? null : user(tokens.get(token));
    }

    /** Makes a new six-digit OTP for a user id and keeps it as the one sent. */
    public synchronized String newOtp(String userId) {
        String otp = String.format("%06d", RANDOM.nextInt(1000000));
        otps.put(userId, otp);
        return otp;
    }

    /** A field of a record as text, "" when absent or null. */
    public static String str(Map<String, Object> record, String field) {
        Object value = record.get(field);
        if (value == null) {
            return "";
        }
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
    }

    /** A field of a user record as text; a field the record lacks comes from userDefaults. */
    public String userField(Map<String, Object> user, String field) {
        return str(user.containsKey(field) ? user : userDefaults, field);
    }

    /** A money field of a record (balances, amounts), 0.00 when absent. */
    public static BigDecimal money(Map<String, Object> record, String field) {
        Object value = record.get(field);
        BigDecimal amount = value == null || value.toString().isEmpty() ? BigDecimal.ZERO : new BigDecimal(value.toString());
        return amount.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Records a transaction (a recharge or payment) in the shared list the report screens read,
     * the "recharges" table: tranid, userid, type (the service), code (operator code),
     * providername, mn (number), amt, status, timestamp and balance (the wallet after it).
     */
    public synchronized Map<String, Object> addTransaction(String userId, String type, String code, String providerName,
                                                           String number, BigDecimal amount, String status, BigDecimal balanceAfter) {
        List<Map<String, Object>> transactions = table("recharges");
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("tranid", String.valueOf(100001 + transactions.size()));
        record.put("userid", userId);
        record.put("type", type);
        record.put("code", code);
        record.put("providername", providerName);
        record.put("mn", number);
        record.put("amt", amount.setScale(2, RoundingMode.HALF_UP));
        record.put("status", status);
        record.put("timestamp", now());
        record.put("balance", balanceAfter.setScale(2, RoundingMode.HALF_UP));
        transactions.add(record);
        return record;
    }

    /**
     * Records a wallet move ("walletmoves": an empty user and wallet is money from or to outside) with
     * the balances after it, as the statements read it.
     */
    public synchronized Map<String, Object> recordMove(String fromUser, String fromWallet, String toUser, String toWallet,
            BigDecimal amount, String mode, String info, String fromBalance, String toBalance) {
        List<Map<String, Object>> moves = table("walletmoves");
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("tranid", "W" + (700001 + moves.size()));
        record.put("fromuser", fromUser);
        record.put("fromwallet", fromWallet);
        record.put("touser", toUser);
        record.put("towallet", toWallet);
        record.put("amt", amount);
        record.put("mode", mode);
        record.put("info", info == null ? "" : info);
        record.put("timestamp", now());
        record.put("frombalance", fromBalance);
        record.put("tobalance", toBalance);
        moves.add(record);
        return record;
    }

    /** The time now as the stand-in stores it, "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        return java.time.LocalDateTime.now().format(TIME);
    }

    private static String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        StringBuilder out = new StringBuilder();
        for (byte b : data) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    /** The wallet a money transfer debits: the DMR wallet when the user keeps one apart, else the main one. */
    public String dmrWallet(Map<String, Object> user) {
        return "true".equals(userField(user, "separatedmrbalance")) ? "dmrbalance" : "balance";
    }

    /** Adds a transfer debited from the DMR wallet to the DMR ledger ("dmrtransactions") that the reports read. */
    public synchronized void recordDmr(Map<String, Object> user, String wallet, Object tranid, String summary, Object amount,
            Object deduction, String timestamp, String mode, String mobile) {
        if (!"dmrbalance".equals(wallet)) {
            return;
        }
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("tranid", tranid);
        entry.put("userid", str(user, "userid"));
        entry.put("summary", summary);
        entry.put("amt", amount);
        entry.put("deduction", deduction);
        entry.put("balance", money(user, wallet).toPlainString());
        entry.put("status", "SUCCESS");
        entry.put("timestamp", timestamp);
        entry.put("opname", mode);
        entry.put("mn", mobile);
        table("dmrtransactions").add(entry);
    }

    /** The holder of a bank account ("bankholders") when the account is held at that IFSC (any case), or null. */
    public Map<String, Object> bankHolder(String account, String ifsc) {
        Map<String, Object> holder = find("bankholders", "account", account);
        return holder != null && str(holder, "ifsc").equalsIgnoreCase(ifsc) ? holder : null;
    }

    static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
