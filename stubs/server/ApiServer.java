/*
 * Stand-in for the app's API server, which cannot be had: a small HTTP server on 127.0.0.1
 * (the JDK's com.sun.net.httpserver). Its seed data lies in the JSON files beside this file;
 * it keeps what the app sends and computes every answer from its data and the request.
 * Each part of the app's API is a class beside this one that registers its routes.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer implements HttpHandler {
    /** Where the seed files are, relative to the project's folder. */
    public static final String DATA_DIR = "stubs/server";

    /** Answers with a Reply, a String, bytes (sent as they are: a stored picture) or an object sent as JSON. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** An answer with a status other than 200; the app reads code 300 as {"message": ...}. */
    public static class Reply {
        final int status;
        final Object body;

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }

        public static Reply error(String message) {
            Map<String, String> body = new LinkedHashMap<>();
            body.put("message", message);
            return new Reply(300, body);
        }
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final String body;
        public final byte[] raw;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            parseForm(exchange.getRequestURI().getRawQuery(), query);
            for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            raw = read(exchange.getRequestBody());
            body = new String(raw, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The body as JSON, or its form fields as JSON when it was sent as a form. */
        public com.google.gson.JsonObject json() {
            if (body.trim().startsWith("{")) {
                return JsonParser.parseString(body).getAsJsonObject();
            }
            Map<String, String> form = new LinkedHashMap<>();
            parseForm(body, form);
            return GSON.toJsonTree(form).getAsJsonObject();
        }

        /** The parts of a multipart/form-data body by name, each its bytes; a file part's name also gives "name.filename". */
        public Map<String, byte[]> parts() {
            Map<String, byte[]> parts = new LinkedHashMap<>();
            String type = header("content-type");
            if (type == null || !type.contains("boundary=")) {
                return parts;
            }
            // ISO-8859-1 keeps one char per byte, so a file's bytes come back as they were sent
            String all = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int headEnd = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(part);
                if (headEnd < 0 || !name.find() || name.start() > headEnd) {
                    continue;
                }
                parts.put(name.group(1), part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headEnd));
                if (file.find()) {
                    parts.put(name.group(1) + ".filename", file.group(1).getBytes(StandardCharsets.ISO_8859_1));
                }
            }
            return parts;
        }

        public int intParam(String name, int def) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? def : Integer.parseInt(value);
        }
    }

    static final Gson GSON = new Gson();

    private final HttpServer http;
    public InitApi init;
    public NewsApi news;
    public BbsApi bbs;
    public ActivityApi activities;
    public UserApi user;
    private final Map<String, Route> routes = new LinkedHashMap<>();

    public ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        new InitApi(this);
        TickerApi tickers = new TickerApi(this);
        new OptionalApi(this, tickers);
        new MarketApi(this, tickers);
        new NewsApi(this);
        new AuthorApi(this);
        new BbsApi(this);
        new ActivityApi(this);
        new UserApi(this);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** A route for one method and path; a path ending in "/*" takes every path below it. */
    public void on(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** An answer of one field: {name: value}. */
    static JsonObject answer(String name, Object value) {
        JsonObject answer = new JsonObject();
        answer.add(name, GSON.toJsonTree(value));
        return answer;
    }

    public static JsonElement seed(String name) {
        try {
            byte[] bytes = Files.readAllBytes(new File(DATA_DIR, name + ".json").toPath());
            return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("seed data " + name, e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status;
        byte[] bytes;
        try {
            Request request = new Request(exchange);
            Route route = find(request.method, request.path);
            Object answer = route == null ? new Reply(404, Reply.error("no such path").body) : route.handle(request);
            status = answer instanceof Reply ? ((Reply) answer).status : 200;
            Object content = answer instanceof Reply ? ((Reply) answer).body : answer;
            bytes = content instanceof byte[] ? (byte[]) content : (content instanceof String ? (String) content
                    : GSON.toJson(content)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            bytes = GSON.toJson(Reply.error(String.valueOf(e)).body).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Route find(String method, String path) {
        Route exact = routes.get(method + " " + path);
        if (exact != null) {
            return exact;
        }
        for (Map.Entry<String, Route> route : routes.entrySet()) {
            String key = route.getKey();
            if (key.endsWith("/*") && (method + " " + path).startsWith(key.substring(0, key.length() - 1))) {
                return route.getValue();
            }
        }
        return null;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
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
}
