// Part of the backend stand-in (the operator's web service): self-registration (USER_REGISTER) and
// the forgotten-password reset (USER_FORGOT_PASS). Each new password is kept in the user's record,
// as the SMS would bring it to the phone.
package backend;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

final class AccountArea {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Store store;

    AccountArea(BackendServer server) {
        store = server.store;
        server.on(server.config.v5("USER_REGISTER"), this::register);
        server.on(server.config.v5("USER_FORGOT_PASS"), this::forgotPassword);
    }

    /** A new user with the mobile number as login id; the password is made here and sent by SMS. */
    private Object register(Request request) {
        String mobile = request.param("PARAM_MOBILE");
        String email = request.param("PARAM_EMAILID");
        String name = request.param("PARAM_NAME");
        if (mobile == null || mobile.length() < 10 || email == null || email.isEmpty() || name == null || name.isEmpty()) {
            return AuthArea.status("FAILED", "Mobile number, email and name are required");
        }
        synchronized (store) {
            if (store.user(mobile) != null) {
                return AuthArea.status("FAILED", "This mobile number is already registered");
            }
            int space = name.indexOf(' ');
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("userid", mobile);
            user.put("password", newPassword());
            user.put("mobile", mobile);
            user.put("email", email);
            user.put("firstname", space < 0 ? name : name.substring(0, space));
            user.put("lastname", space < 0 ? "" : name.substring(space + 1));
            user.put("balance", BigDecimal.ZERO);
            user.put("dmrbalance", BigDecimal.ZERO);
            store.table("users").add(user);
        }
        return AuthArea.status("SUCCESS", "Registration successful. Your password has been sent to " + mobile);
    }

    /** A known user gets a new password by SMS; an unknown one is refused. */
    private Object forgotPassword(Request request) {
        String userId = request.param("PARAM_USERID");
        synchronized (store) {
            Map<String, Object> user = store.user(userId);
            if (user == null) {
                return AuthArea.status("FAILED", "No user with this user id");
            }
            user.put("password", newPassword());
        }
        return AuthArea.status("SUCCESS", "A new password has been sent to your registered mobile number");
    }

    private static String newPassword() {
        return String.format("%08d", RANDOM.nextInt(100000000));
    }
}
