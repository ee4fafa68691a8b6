// The backend stand-in: stands in for the operator's web service (and the plan-lookup service
// behind the MPLAN URLs). Plain JDK HTTP server on 127.0.0.1, a free port. Paths and parameter
// names come from remote_config.json (Config), state from seed.json (Store); the endpoints are
// registered by one class per area of the app (Areas).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BackendServer {

    /** The system property the Remote Config stand-in overlays on DOMAIN_MY_RECHARGE_SOL. */
    public static final String DOMAIN_PROPERTY = "firebase.rc.DOMAIN_MY_RECHARGE_SOL";

    /** What an endpoint does: answers a request with a JSON value (Map, List ...) or with plain text (a String). */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** Thrown by an endpoint to answer with an HTTP error status and a message. */
    public static final class Refused extends RuntimeException {
        final int status;

        public Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** An answer sent as it is, with its own content type (an HTML page, an uploaded image). */
    public static final class Content {
        final String type;
        final byte[] body;

        public Content(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    public final Config config;
    public final Store store;
    /** The folder of the placeholder images served for the seed's banner and icon paths (images/ beside the seed). */
    final Path images;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private HttpServer http;
    private String url;

    public BackendServer() throws IOException {
        this(Paths.get(System.getProperty("basedir", "."), "stubs", "backend", "seed.json"));
    }

    public BackendServer(Path seedFile) throws IOException {
        config = Config.load();
        store = Store.load(seedFile);
        images = seedFile.resolveSibling("images");
        Areas.register(this);
    }

    /** Starts listening (once) and points Remote Config's domain at this server; returns the base URL. */
    public synchronized String start() throws IOException {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", this::serve);
            http.start();
            url = "http://127.0.0.1:" + http.getAddress().getPort();
        }
        System.setProperty(DOMAIN_PROPERTY, url);
        return url;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public String url() {
        return url;
    }

    /** Registers the endpoint answering a path (from Config: config.v5("USER_..."), config.ws(...) ...); a path ending in / answers every file under it. */
    public void on(String path, Endpoint endpoint) {
        if (endpoints.putIfAbsent(path, endpoint) != null) {
            throw new IllegalStateException("two endpoints for " + path);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        byte[] raw = null;
        String type = "application/json; charset=utf-8";
        try {
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), headers, config);
            System.err.println("[backend] " + request.method + " " + request.path + " " + request.params);
            Endpoint endpoint = endpoints.get(request.path);
            if (endpoint == null) {
                // a file under a folder path (a banner or icon image): the folder's endpoint
                endpoint = endpoints.get(request.path.substring(0, request.path.lastIndexOf('/') + 1));
            }
            if (endpoint == null) {
                throw new Refused(404, "no endpoint " + request.path);
            }
            Object answer = endpoint.answer(request);
            if (answer instanceof Content) {
                body = "";
                raw = ((Content) answer).body;
                type = ((Content) answer).type;
            } else if (answer instanceof String) {
                body = (String) answer;
                type = "text/plain; charset=utf-8";
            } else {
                body = Json.write(answer);
            }
        } catch (Refused e) {
            status = e.status;
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("statuscode", "ERROR");
            answer.put("status", e.getMessage());
            body = Json.write(answer);
            System.err.println("[backend] " + status + " " + e.getMessage());
        } catch (Exception e) {
            status = 500;
            body = "{\"statuscode\":\"ERROR\",\"status\":\"server error\"}";
            e.printStackTrace();
        }
        byte[] bytes = raw != null ? raw : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
