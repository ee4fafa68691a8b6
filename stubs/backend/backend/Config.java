// Part of the backend stand-in (the operator's web service): the settings file remote_config.json
// (stubs/resources, on the class path), the same one the Remote Config stand-in serves to the app.
// Endpoint paths and request parameter names are looked up here by their keys, never written
// into the handlers.
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Config {

    private final Map<String, Object> file;
    /** Every key of the JSON-object settings (DEVHIT, DEVPARAM, SPAISA, EKO, RBL, CLARE, IPAY, MPLAN_URL). */
    private final Map<String, String> names = new HashMap<>();

    @SuppressWarnings("unchecked")
    private Config(Map<String, Object> file) {
        this.file = file;
        for (Object value : file.values()) {
            if (value instanceof Map) {
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                    names.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static Config load() throws IOException {
        try (InputStream in = Config.class.getClassLoader().getResourceAsStream("remote_config.json")) {
            if (in == null) {
                throw new IOException("remote_config.json is not on the class path");
            }
            return new Config((Map<String, Object>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
    }

    /** A plain setting (V5, BILL, DTHCONN ...) or any key inside the grouped settings (USER_LOGINS, PARAM_USERID, EKO_WS ...). */
    public String get(String key) {
        Object value = file.get(key);
        if (value instanceof String) {
            return (String) value;
        }
        String name = names.get(key);
        if (name == null) {
            throw new IllegalArgumentException("no setting " + key + " in remote_config.json");
        }
        return name;
    }

    /** A setting as the file holds it (a list such as MPLAN_OP, or a map). */
    public Object raw(String key) {
        return file.get(key);
    }

    /** The path of an API endpoint: V5 followed by its DEVHIT entry, e.g. v5("USER_LOGINS"). */
    public String v5(String devhitKey) {
        return get("V5") + get(devhitKey);
    }

    /** The path of a money-transfer provider's endpoint: its _WS entry followed by the endpoint's, e.g. ws("EKO_WS", "EKO_SENDMONEY"). */
    public String ws(String wsKey, String endpointKey) {
        return get(wsKey) + get(endpointKey);
    }

    /** The path of an MPLAN lookup (URL_ROFFER ...): the template without its query. */
    public String mplanPath(String urlKey) {
        String template = get(urlKey);
        int query = template.indexOf('?');
        return query < 0 ? template : template.substring(0, query);
    }

    /** The query parameter of an MPLAN lookup that carries a placeholder, e.g. mplanParam("URL_ROFFER", "MPLAN_NO"). */
    public String mplanParam(String urlKey, String placeholder) {
        String template = get(urlKey);
        for (String pair : template.substring(template.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(eq + 1).equals(placeholder)) {
                return pair.substring(0, eq);
            }
        }
        throw new IllegalArgumentException(urlKey + " has no parameter for " + placeholder);
    }
}
