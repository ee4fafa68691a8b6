// Part of the backend stand-in (the operator's web service): the downline users of the panel. The
// packages a new user can be put on (USER_PACKAGE, the "packages" table), creating a user under
// the caller (USER_CREATE: the roles the caller's allowcreate* flags allow; the password is made
// here and kept in the new user's record, as the SMS would bring it to the phone), the caller's
// downline, all of it or of one role (USER_PERSON), and a search in it (USER_SEARCH). The downline
// is the users whose "parent" is the caller, as WalletArea credits and debits them (USER_ADD,
// USER_SUB); a user's password reset is AccountArea's (USER_FORGOT_PASS).
package backend;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PanelArea {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The roles a user can be created in, each with the creator's flag that allows it. */
    private static final Map<String, String> CREATE_FLAGS = new LinkedHashMap<>();

    static {
        CREATE_FLAGS.put("SDealer", "allowcreatesdealer");
        CREATE_FLAGS.put("MDealer", "allowcreatemdealer");
        CREATE_FLAGS.put("Dealer", "allowcreatedealer");
        CREATE_FLAGS.put("Vendor", "allowcreatevendor");
        CREATE_FLAGS.put("Member", "allowcreatemember");
    }

    private final Store store;

    PanelArea(BackendServer server) {
        store = server.store;
        Config config = server.config;
        server.on(config.v5("USER_PACKAGE"), this::packages);
        server.on(config.v5("USER_CREATE"), this::create);
        server.on(config.v5("USER_PERSON"), request -> downline(request, false));
        server.on(config.v5("USER_SEARCH"), request -> downline(request, true));
    }

    private Object packages(Request request) {
        AuthArea.user(store, request);
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> record : store.table("packages")) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", Store.str(record, "id"));
                row.put("name", Store.str(record, "name"));
                rows.add(row);
            }
        }
        return rows;
    }

    private Object create(Request request) {
        Map<String, Object> me = AuthArea.user(store, request);
        String role = text(request.param("PARAM_ROLE"));
        String userId = text(request.param("PARAM_USERNAME"));
        String name = text(request.param("PARAM_NAME"));
        String mobile = text(request.param("PARAM_MOBILE"));
        String email = text(request.param("PARAM_EMAILID"));
        String address = text(request.param("PARAM_ADDRESSADD"));
        String flag = CREATE_FLAGS.get(role);
        if (flag == null || !"true".equals(store.userField(me, flag))) {
            return AuthArea.status("FAILED", "You are not allowed to create a user of type " + role);
        }
        if (userId.length() < 10 || mobile.length() < 10 || name.isEmpty() || email.isEmpty() || address.isEmpty()) {
            return AuthArea.status("FAILED", "User id, name, mobile number, email and address are required");
        }
        synchronized (store) {
            Map<String, Object> plan = store.find("packages", "id", request.param("PARAM_PACKAGEID"));
            if (plan == null) {
                return AuthArea.status("FAILED", "Select a valid package");
            }
            if (store.user(userId) != null || store.find("users", "mobile", mobile) != null) {
                return AuthArea.status("FAILED", "A user with this user id or mobile number already exists");
            }
            int space = name.indexOf(' ');
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("userid", userId);
            user.put("password", String.format("%08d", RANDOM.nextInt(100000000)));
            user.put("role", role);
            user.put("firstname", space < 0 ? name : name.substring(0, space));
            user.put("lastname", space < 0 ? "" : name.substring(space + 1));
            user.put("mobile", mobile);
            user.put("email", email);
            user.put("address", address);
            user.put("package", Store.str(plan, "id"));
            user.put("balance", BigDecimal.ZERO);
            user.put("dmrbalance", BigDecimal.ZERO);
            user.put("parent", Store.str(me, "userid"));
            store.table("users").add(user);
        }
        return AuthArea.status("SUCCESS", "User " + userId + " created in package " + request.param("PARAM_PACKAGEID")
                + ". The password has been sent to " + mobile);
    }

    /**
     * The caller's downline (of the role asked for, when one is), or with search only the users whose
     * user id, name or mobile number holds the input: username (the login id), name, balances, userid.
     */
    private Object downline(Request request, boolean search) {
        Map<String, Object> me = AuthArea.user(store, request);
        String role = request.param("PARAM_ROLE");
        String input = search ? text(request.param("PARAM_INPUT")).toLowerCase(Locale.ROOT) : "";
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> user : store.table("users")) {
                if (!Store.str(me, "userid").equals(Store.str(user, "parent"))
                        || (role != null && !role.isEmpty() && !role.equals(store.userField(user, "role")))) {
                    continue;
                }
                String name = (Store.str(user, "firstname") + " " + Store.str(user, "lastname")).trim();
                if (search && !(Store.str(user, "userid") + " " + name + " " + Store.str(user, "mobile"))
                        .toLowerCase(Locale.ROOT).contains(input)) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("username", Store.str(user, "userid"));
                row.put("name", name);
                row.put("balance", Store.money(user, "balance").toPlainString());
                row.put("dmrbalance", Store.money(user, "dmrbalance").toPlainString());
                row.put("userid", Store.str(user, "userid"));
                rows.add(row);
            }
        }
        return rows;
    }

    private static String text(String value) {
        return value == null ? "" : value.trim();
    }
}
