/*
 * Stand-in for the app's server, for tests and the start: a small working replacement built on the
 * JDK's HttpServer and Gson, listening on 127.0.0.1 only, keeping everything in
 * memory. It routes on the last path segment ("personLogin.action"), so "//com/...", "com/example/...",
 * ".../action/..." and a trailing "?" all reach the same endpoint. Replies are {"values":{...}} in the
 * shapes the app reads; a new session gets "Set-Cookie: JSESSIONID=...; Path=/". No "Code" header, ever.
 */
package com.bradenia.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class StubServer {

    private static final int MAX_BODY = 1 << 20;
    private static final Pattern HOST = Pattern.compile("[A-Za-z0-9.\\-]+(:\\d{1,5})?|\\[[0-9A-Fa-f:.]+\\](:\\d{1,5})?");
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService workers = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "stub-worker");
        t.setDaemon(true);
        return t;
    });
    private final StubApi api;
    private final Clock clock;

    /** One request as the endpoints see it. */
    static final class Call {
        final Map<String, String> params;
        final String base;
        final LocalDateTime now;
        StubApi.Session session;
        String setCookie;

        Call(Map<String, String> params, String base, LocalDateTime now) {
            this.params = params; this.base = base; this.now = now;
        }

        /** The parameter, trimmed; "" when absent or when the app sent a Java null as "null". */
        String p(String name) {
            String v = params.get(name);
            if (v == null) return "";
            v = v.trim();
            return "null".equals(v) ? "" : v;
        }
    }

    /** An HTML page (the bank's stand-in pages) instead of a JSON reply. */
    record Html(String body) { }

    private StubServer(HttpServer http, StubApi api, Clock clock) {
        this.http = http; this.api = api; this.clock = clock;
        http.createContext("/", this::handle);
        http.setExecutor(workers);
        http.start();
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        return start(port, Clock.systemDefaultZone());
    }

    /** Same, with the clock that decides "now" (departed trips, pay time left, refund rates). */
    public static StubServer start(int port, Clock clock) throws IOException {
        StubApi api = new StubApi(StubData.load());
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        return new StubServer(http, api, clock);
    }

    public int getPort() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        System.out.println("http://127.0.0.1:" + s.getPort() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            serve(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", GSON.toJson(Map.of("values", Map.of("result", "服务器内部错误"))));
        } finally {
            ex.close();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        while (path.endsWith("/") && path.length() > 1) path = path.substring(0, path.length() - 1);
        String action = path.substring(path.lastIndexOf('/') + 1);
        String method = ex.getRequestMethod();

        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        if ("POST".equals(method)) {
            byte[] body = readBody(ex.getRequestBody());
            if (body == null) { send(ex, 413, "text/plain;charset=UTF-8", "too large"); return; }
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }

        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null && HOST.matcher(host).matches() ? host : "127.0.0.1:" + getPort()) + "/";
        Call c = new Call(params, base, LocalDateTime.now(clock));
        Object out;
        synchronized (api) {
            if (!api.known(action)) {
                send(ex, 404, "application/json;charset=UTF-8", GSON.toJson(Map.of("values", Map.of("result", "no such action: " + action))));
                return;
            }
            if (!api.isPage(action) && !"POST".equals(method)) {
                ex.getResponseHeaders().set("Allow", "POST");
                send(ex, 405, "text/plain;charset=UTF-8", "POST only");
                return;
            }
            if (!api.isPage(action)) c.session = api.session(cookie(ex.getRequestHeaders().getFirst("Cookie")), c);
            out = api.call(action, c);
        }
        if (c.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + c.setCookie + "; Path=/; HttpOnly");
        if (out instanceof Html h) send(ex, 200, "text/html;charset=UTF-8", h.body());
        else send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(Map.of("values", out)));
    }

    private static String cookie(String header) {
        if (header == null) return null;
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("JSESSIONID")) return kv[1].trim();
        }
        return null;
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            if (out.size() > MAX_BODY) return null;
        }
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                into.put(k, v);
            } catch (IllegalArgumentException ignored) {
                // a malformed %-escape: skip that pair
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }
}
