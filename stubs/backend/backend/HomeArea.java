// Part of the backend stand-in (the operator's web service): what the home screen loads and does:
// the operator list with each operator's field configs (USER_OPERATORS), the app settings
// (USER_CHANGE_SETTING), the offers (USER_OFFERS), the top and bottom banner lists
// (USER_GETSLIDER, USER_GETSLIDER + "2"), the call-back request (USER_CALLME), logout, which
// ends the API token, and a placeholder image for every file under the banners' folders and the
// users' operator icon path (iconpath).
package backend;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class HomeArea {

    /** The logout path the app fixes in Constants.logoutAction (not a Remote Config setting). */
    private static final String LOGOUT = "logout";

    /** Every field the app's operator parser (UserSession.parseProviders) reads, with its value for an operator record that leaves it out. */
    static final Map<String, Object> OPERATOR_FIELDS = new LinkedHashMap<>();

    static {
        OPERATOR_FIELDS.put("providercode", "");
        OPERATOR_FIELDS.put("providername", "");
        OPERATOR_FIELDS.put("providersmscode", "");
        OPERATOR_FIELDS.put("isenabled", "true");
        OPERATOR_FIELDS.put("providertype", "");
        OPERATOR_FIELDS.put("mnlabel", "Mobile Number");
        OPERATOR_FIELDS.put("mnlengthmin", 10);
        OPERATOR_FIELDS.put("mnlengthmax", 10);
        OPERATOR_FIELDS.put("mndatatype", "NUMERIC");
        for (int i = 1; i <= 10; i++) {
            OPERATOR_FIELDS.put("showfield" + i, "false");
            OPERATOR_FIELDS.put("field" + i + "label", "");
            OPERATOR_FIELDS.put("field" + i + "type", "textbox");
            OPERATOR_FIELDS.put("field" + i + "content", "");
            OPERATOR_FIELDS.put("field" + i + "datatype", "ALPHANUMERIC");
            OPERATOR_FIELDS.put("field" + i + "ismandatory", false);
        }
        OPERATOR_FIELDS.put("amtlabel", "Amount");
        OPERATOR_FIELDS.put("amttype", "textbox");
        OPERATOR_FIELDS.put("amtcontent", "");
        OPERATOR_FIELDS.put("minamt", 10);
        OPERATOR_FIELDS.put("maxamt", 10000);
        OPERATOR_FIELDS.put("isfixedprice", "false");
        OPERATOR_FIELDS.put("price", "0");
        OPERATOR_FIELDS.put("note", "");
        OPERATOR_FIELDS.put("enablefetchbill", false);
    }

    private final Store store;

    HomeArea(BackendServer server) {
        store = server.store;
        server.on(server.config.v5("USER_OPERATORS"), this::operators);
        server.on(server.config.v5("USER_CHANGE_SETTING"), this::settings);
        server.on(server.config.v5("USER_OFFERS"), this::offers);
        server.on(server.config.v5("USER_GETSLIDER"), request -> banners(request, "1"));
        server.on(server.config.v5("USER_GETSLIDER") + "2", request -> banners(request, "2"));
        server.on(server.config.v5("USER_CALLME"), this::callMe);
        server.on(server.config.get("V5") + LOGOUT, this::logout);
        Set<String> bannerFolders = new LinkedHashSet<>();
        for (Map<String, Object> banner : store.table("banners")) {
            String url = Store.str(banner, "bannerurl");
            bannerFolders.add(url.substring(0, url.lastIndexOf('/') + 1));
        }
        for (String folder : bannerFolders) {
            server.on(folder, request -> new BackendServer.Content("image/png", Files.readAllBytes(server.images.resolve("banner.png"))));
        }
        server.on(Store.str(store.userDefaults, "iconpath"), request -> new BackendServer.Content("image/png", Files.readAllBytes(server.images.resolve("icon.png"))));
    }

    /** The seed's operators, each with every field the app reads; option lists (fieldNcontent) go out as JSON text, as the app parses them. */
    private Object operators(Request request) {
        AuthArea.user(store, request);
        List<Map<String, Object>> answer = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> operator : store.table("operators")) {
                Map<String, Object> out = new LinkedHashMap<>();
                for (Map.Entry<String, Object> field : OPERATOR_FIELDS.entrySet()) {
                    Object value = operator.containsKey(field.getKey()) ? operator.get(field.getKey()) : field.getValue();
                    out.put(field.getKey(), value instanceof List ? Json.write(value) : value);
                }
                answer.add(out);
            }
        }
        return answer;
    }

    /** The app-wide settings record; asked for with and without an API token. */
    private Object settings(Request request) {
        List<Map<String, Object>> settings = store.table("settings");
        return settings.isEmpty() ? AuthArea.status("FAILED", "No settings") : settings.get(0);
    }

    private Object offers(Request request) {
        AuthArea.user(store, request);
        List<Map<String, Object>> offers = store.table("offers");
        if (offers.isEmpty()) {
            Map<String, Object> none = new LinkedHashMap<>();
            none.put("enableoffer", "false");
            none.put("title", "");
            none.put("content", "");
            return none;
        }
        return offers.get(0);
    }

    /** The banners of one slider ("1" top, "2" bottom) in position order, as [{position, bannerurl}]. */
    private Object banners(Request request, String slider) {
        AuthArea.user(store, request);
        List<Map<String, Object>> answer = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> banner : store.table("banners")) {
                if (slider.equals(Store.str(banner, "slider"))) {
                    Map<String, Object> out = new LinkedHashMap<>();
                    out.put("position", Store.str(banner, "position"));
                    out.put("bannerurl", Store.str(banner, "bannerurl"));
                    answer.add(out);
                }
            }
        }
        answer.sort((a, b) -> Integer.compare(Integer.parseInt((String) a.get("position")), Integer.parseInt((String) b.get("position"))));
        return answer;
    }

    /** Records a call-back request for the user's mobile number. */
    private Object callMe(Request request) {
        Map<String, Object> user = AuthArea.user(store, request);
        Map<String, Object> callback = new LinkedHashMap<>();
        callback.put("userid", Store.str(user, "userid"));
        callback.put("mobile", Store.str(user, "mobile"));
        callback.put("time", Store.str(user, "lastactivity"));
        synchronized (store) {
            store.table("callbacks").add(callback);
        }
        return AuthArea.status("SUCCESS", "Our team will call you on " + Store.str(user, "mobile") + " shortly");
    }

    /** Ends the request's API token: every later request with it is refused. */
    private Object logout(Request request) {
        AuthArea.user(store, request);
        store.endToken(request.param("PARAM_API"));
        return AuthArea.status("SUCCESS", "You have been logged out");
    }
}
