/*
 * Stand-in for the SDK's server and the statistics server (a game's servers, not rebuilt): one small HTTP server
 * on 127.0.0.1 that answers each path the SDK calls with the fields its callers read, and keeps what it is told
 * in memory. The tests and the example start it with get(), which also sets the setting sdk.server to its base.
 */
package com.aldedex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** Answers one call. A path registered with a trailing "*" answers every path that starts with it. */
    public interface Route {
        Reply answer(Call call) throws Exception;
    }

    /** One request as it arrived: method, path, headers, the form or query parameters and the raw body. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;

        Call(String method, String path, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        /** The parameter's value, or "" when it was not sent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** An answer: a status, a body and its content type. */
    public static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        public static Reply json(Object json) {
            return new Reply(200, String.valueOf(json).getBytes(StandardCharsets.UTF_8), "application/json");
        }

        public static Reply bytes(byte[] body) {
            return new Reply(200, body, "application/octet-stream");
        }

        /** A refusal as the SDK's server gives it: a 4xx status with the reason in error_description. */
        public static Reply refuse(int status, String description) {
            try {
                return new Reply(status, new JSONObject().put("error_description", description).toString()
                        .getBytes(StandardCharsets.UTF_8), "application/json");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static StandInServer instance;

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Every call answered, oldest first, for tests to read. */
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    private final HttpServer http;
    public final String base;

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The one server of this process, started on a free port, with sdk.server pointing at it. */
    public static synchronized StandInServer get() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("sdk.server", instance.base);
            // Each part of the SDK registers the paths it calls here.
            CoreRoutes.register(instance);
            LoginRoutes.register(instance);
            StatsRoutes.register(instance);
            PayRoutes.register(instance);
            UserCentreRoutes.register(instance);
        }
        return instance;
    }

    /** Registers (or replaces) the answer to "METHOD path", for example route("POST", "/v2/users", r). */
    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** The calls made to a path, oldest first. */
    public List<Call> callsTo(String path) {
        List<Call> found = new CopyOnWriteArrayList<>();
        for (Call call : calls) {
            if (call.path.equals(path)) {
                found.add(call);
            }
        }
        return found;
    }

    private Route find(String method, String path) {
        Route route = routes.get(method + " " + path);
        if (route != null) {
            return route;
        }
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            String key = entry.getKey();
            if (key.endsWith("*") && (method + " " + path).startsWith(key.substring(0, key.length() - 1))) {
                return entry.getValue();
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    read(exchange.getRequestBody()));
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                call.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            parseForm(exchange.getRequestURI().getRawQuery(), call.params);
            String type = call.headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(call.body, StandardCharsets.UTF_8), call.params);
            }
            calls.add(call);
            Route route = find(call.method, call.path);
            reply = route == null ? Reply.refuse(404, "No such path: " + call.path) : route.answer(call);
        } catch (Exception e) {
            reply = new Reply(500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}
