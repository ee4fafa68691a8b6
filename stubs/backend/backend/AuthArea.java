// Part of the backend stand-in (the operator's web service): login (USER_LOGINS), the login OTP
// (USER_OTP) and the API-token check every other area calls (AuthArea.user).
package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AuthArea {

    private final Store store;

    AuthArea(BackendServer server) {
        store = server.store;
        server.on(server.config.v5("USER_LOGINS"), this::login);
        server.on(server.config.v5("USER_OTP"), this::otp);
    }

    /**
     * The API-token check: the user the request's PARAM_API token was issued to at login. A token
     * never issued, or ended by a logout, is refused with HTTP 401.
     */
    public static Map<String, Object> user(Store store, Request request) {
        Map<String, Object> user = store.userByToken(request.param("PARAM_API"));
        if (user == null) {
            throw new BackendServer.Refused(401, "Invalid API token, please login again");
        }
        user.put("lastactivity", Store.now());
        return user;
    }

    /** A plain {statuscode, status} answer. */
    public static Map<String, Object> status(String statuscode, String status) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("statuscode", statuscode);
        answer.put("status", status);
        return answer;
    }

    /** An answer of a status and its remark (the transfer answers). */
    public static Map<String, Object> remark(String status, String remark) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("remark", remark);
        return answer;
    }

    private Object login(Request request) {
        Map<String, Object> user = checkPassword(request);
        if (user == null) {
            return status("FAILED", "Invalid user id or password");
        }
        // The device's push-messaging token, kept as the address of the user's notifications.
        user.put("pushtoken", request.param("PARAM_REG"));
        if ("true".equals(store.userField(user, "loginotp"))) {
            store.newOtp(Store.str(user, "userid"));
            Map<String, Object> answer = profile(user, "LOGINOTP", "OTP sent to your registered mobile number");
            answer.put("otpstatus", "true");
            return answer;
        }
        Map<String, Object> answer = profile(user, "SUCCESS", "Login successful");
        answer.put("otpstatus", "false");
        answer.put("apiToken", store.issueToken(user));
        user.put("lastlogin", Store.now());
        return answer;
    }

    private Object otp(Request request) {
        Map<String, Object> user = checkPassword(request);
        if (user == null) {
            return status("FAILED", "Invalid user id or password");
        }
        String userId = Store.str(user, "userid");
        String sent = store.otps.get(userId);
        if (sent == null || !sent.equals(request.param("PARAM_OTP"))) {
            return status("FAILED", "Invalid OTP");
        }
        store.otps.remove(userId);
        Map<String, Object> answer = status("SUCCESS", "OTP verified");
        answer.put("apiToken", store.issueToken(user));
        user.put("lastlogin", Store.now());
        return answer;
    }

    private Map<String, Object> checkPassword(Request request) {
        Map<String, Object> user = store.user(request.param("PARAM_USERID"));
        if (user == null || !Store.str(user, "password").equals(request.param("PARAM_PASSWORD"))) {
            return null;
        }
        return user;
    }

    /**
     * The user's profile as the login answer carries it: every field of the seed's userDefaults,
     * from the user's record where it has one, with balances, times, totals, KYC, notices and the
     * last recharge from the store.
     */
    private Map<String, Object> profile(Map<String, Object> user, String statuscode, String status) {
        Map<String, Object> answer = status(statuscode, status);
        for (String field : store.userDefaults.keySet()) {
            answer.put(field, store.userField(user, field));
        }
        answer.put("balance", Store.money(user, "balance").toPlainString());
        answer.put("dmrbalance", Store.money(user, "dmrbalance").toPlainString());
        answer.put("lastactivity", Store.now());
        answer.put("kyc", user.get("kyc"));
        answer.put("notices", store.table("notices"));

        String userId = Store.str(user, "userid");
        Map<String, Integer> totals = new LinkedHashMap<>();
        for (String state : new String[]{"success", "failed", "pending", "refund"}) {
            totals.put(state, 0);
        }
        Map<String, Object> last = null;
        List<Map<String, Object>> recharges = store.table("recharges");
        synchronized (store) {
            for (Map<String, Object> recharge : recharges) {
                if (userId.equals(Store.str(recharge, "userid"))) {
                    totals.computeIfPresent(Store.str(recharge, "status").toLowerCase(), (k, n) -> n + 1);
                    last = recharge;
                }
            }
        }
        for (Map.Entry<String, Integer> total : totals.entrySet()) {
            answer.put("total" + total.getKey(), String.valueOf(total.getValue()));
        }
        if (last == null) {
            answer.put("lastrecharge", null);
        } else {
            Map<String, Object> lastRecharge = new LinkedHashMap<>();
            for (String field : new String[]{"providername", "mn", "amt", "timestamp", "status"}) {
                lastRecharge.put(field, Store.str(last, field));
            }
            answer.put("lastrecharge", lastRecharge);
        }
        return answer;
    }
}
