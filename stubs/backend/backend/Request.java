// Part of the backend stand-in (the operator's web service): one HTTP request, with the query
// string and the form-encoded body (Volley's getParams) decoded into one parameter map.
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {

    public final String method;
    public final String path;
    /** Every parameter by its name on the wire. */
    public final Map<String, String> params;
    /** The request body as sent (a JSON body is read from here). */
    public final String body;
    private final Map<String, String> headers;
    private final Config config;

    Request(String method, String path, String query, String body, Map<String, String> headers, Config config) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.config = config;
        this.body = body;
        this.params = new LinkedHashMap<>();
        decode(query);
        decode(body);
    }

    /** The parameter named by a setting, e.g. param("PARAM_USERID"); null when the request lacks it. */
    public String param(String key) {
        return params.get(config.get(key));
    }

    /** A request header (names compared without case), or null. */
    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    private void decode(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
