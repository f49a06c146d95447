/*
 * Stand-in for the app's backend server, which can't be had (its hosts are placeholders).
 * A small JDK HTTP server on loopback (127.0.0.1), in memory, seeded from /backend-seed.txt
 * (stubs/data). Its answers are computed from the requests and the stored state, in the shapes
 * the app's parsers read. The app reaches it through the JVM property ez.server.
 *
 * Paths: every endpoint answers under /api/v1/ and /webapi/service.asmx/; the pay-now page
 * stand-in answers under /payment/. The endpoints live in AccountEndpoints (accounts, tokens,
 * loyalty profile, saved cards, tier), BookingEndpoints (locations, car classes, rates, extras,
 * bills, reservations), InfoEndpoints (states, countries, policy, terms) and PaymentPage.
 *
 * Run: java -cp <classes>:<gson jar> backend.BackendServer [port]   (port 8089 when not given)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    public static final int DEFAULT_PORT = 8089;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** Path prefixes the app's URLs put before an endpoint name. */
    private static final String[] PREFIXES = {"/api/v1/", "/webapi/service.asmx/", "/payment/"};

    interface Endpoint {
        Reply handle(Request request);
    }

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;

    final SeedData seed;
    final AccountEndpoints accounts;
    final BookingEndpoints booking;

    private BackendServer(int port) throws IOException {
        seed = SeedData.load();
        accounts = new AccountEndpoints(this);
        booking = new BookingEndpoints(this);
        new InfoEndpoints(this);
        new PaymentPage(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts a server with fresh state on the given port (0 = any free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Base address, e.g. http://127.0.0.1:8089 (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer backend = start(port);
        System.out.println("Backend replacement listening on " + backend.url());
        Thread.currentThread().join();
    }

    /** Registers an endpoint; name is the path segment after the prefix, e.g. "login". */
    void on(String method, String name, Endpoint endpoint) {
        endpoints.put(method + " " + name, endpoint);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Endpoint endpoint = endpoints.get(request.method + " " + request.name);
            if (endpoint == null) {
                reply = Reply.json(404, error(404, "Unknown endpoint " + request.method + " " + request.path));
            } else {
                // One lock for all state: the app sends few requests, and answers stay consistent.
                synchronized (this) {
                    reply = endpoint.handle(request);
                }
            }
        } catch (RuntimeException e) {
            reply = Reply.json(500, error(500, "Server error: " + e));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- answers -------------------------------------------------------------------------

    /** The error shape most parsers read: {"status":"error","error":{"errorCode":n,"errorMessage":s}}. */
    static JsonObject error(int code, String message) {
        return obj("status", "error", "error", obj("errorCode", code, "errorMessage", message));
    }

    /** Builds a JSON object from name/value pairs (String, Number, Boolean, JsonElement or null). */
    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            put(object, (String) pairs[i], pairs[i + 1]);
        }
        return object;
    }

    static void put(JsonObject object, String name, Object value) {
        if (value instanceof JsonElement) {
            object.add(name, (JsonElement) value);
        } else if (value instanceof Number) {
            object.addProperty(name, (Number) value);
        } else if (value instanceof Boolean) {
            object.addProperty(name, (Boolean) value);
        } else {
            object.addProperty(name, value == null ? null : value.toString());
        }
    }

    static final class Reply {
        final int status;
        final String contentType;
        final String body;

        Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(JsonElement body) {
            return json(200, body);
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body));
        }

        static Reply html(String body) {
            return new Reply(200, "text/html; charset=utf-8", body);
        }
    }

    // ---- requests ------------------------------------------------------------------------

    /**
     * A parsed request. Query and body values are decoded leniently: the app sends raw ':' and '/'
     * in query values, queries starting with "?&", '+' for spaces, and POST bodies that are
     * form-encoded, partly encoded or JSON.
     */
    static final class Request {
        final String method;
        final String path;
        /** Endpoint name: the path segment after the prefix. */
        final String name;
        /** What follows the name, e.g. the token of logout-user/{token}; "" if nothing. */
        final String tail;
        final Headers headers;
        final String body;
        private final Map<String, List<String>> params = new LinkedHashMap<>();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod().toUpperCase();
            path = exchange.getRequestURI().getRawPath();
            headers = exchange.getRequestHeaders();
            String rest = path;
            for (String prefix : PREFIXES) {
                if (path.startsWith(prefix)) {
                    rest = (prefix.equals("/payment/") ? "payment/" : "") + path.substring(prefix.length());
                    break;
                }
            }
            if (rest.startsWith("payment/")) {
                name = rest;
                tail = "";
            } else {
                int slash = rest.indexOf('/');
                name = slash < 0 ? rest : rest.substring(0, slash);
                tail = slash < 0 ? "" : decode(rest.substring(slash + 1));
            }
            parseForm(exchange.getRequestURI().getRawQuery());
            body = readBody(exchange.getRequestBody());
            String type = headers.getFirst("Content-Type");
            boolean json = (type != null && type.contains("json")) || body.trim().startsWith("{");
            boolean multipart = type != null && type.startsWith("multipart/");
            if (!json && !multipart) {
                parseForm(body);
            }
        }

        /** First value of a query or form field, or null when absent. */
        String param(String key) {
            List<String> values = params.get(key);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        String param(String key, String fallback) {
            String value = param(key);
            return value == null ? fallback : value;
        }

        List<String> params(String key) {
            List<String> values = params.get(key);
            return values == null ? Collections.emptyList() : values;
        }

        boolean has(String key) {
            return params.containsKey(key);
        }

        JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }

        private void parseForm(String text) {
            if (text == null) {
                return;
            }
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }

        private static String readBody(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** Percent-decoding that keeps a '%' not followed by two hex digits as it is; '+' is a space. */
    static String decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            if (b == '+') {
                out.write(' ');
            } else if (b == '%' && i + 2 < bytes.length && hex(bytes[i + 1]) >= 0 && hex(bytes[i + 2]) >= 0) {
                out.write(hex(bytes[i + 1]) * 16 + hex(bytes[i + 2]));
                i += 2;
            } else {
                out.write(b);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static int hex(byte b) {
        return Character.digit((char) b, 16);
    }
}
