package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's REST API: a table of (method, path pattern) -> handler over one State.
 * "v1" routes answer in the SBResponse envelope {status_code, msg, data}; "v3" routes answer the
 * bare body and report errors as HTTP codes with an HttpErrorV3 body {msg}.
 */
public class Router {

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A data error inside the envelope (HTTP 200, status_code != 0). */
    public static class Fail extends RuntimeException {
        final int statusCode;
        final Object data;

        public Fail(int statusCode, String msg) {
            this(statusCode, msg, null);
        }

        /** A data error that carries data, as some app calls read it (an error's getErrorData). */
        public Fail(int statusCode, String msg, Object data) {
            super(msg);
            this.statusCode = statusCode;
            this.data = data;
        }
    }

    /** An HTTP error with body {"msg": ...}; 401 means "not logged in" to the app. */
    public static class HttpFail extends RuntimeException {
        final int httpCode;

        public HttpFail(int httpCode, String msg) {
            super(msg);
            this.httpCode = httpCode;
        }
    }

    /** A reply that is not JSON (an image...). */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private static class Route {
        String method;
        Pattern path;
        List<String> names = new ArrayList<>();
        boolean envelope;
        Handler handler;
    }

    private final List<Route> routes = new ArrayList<>();
    final State state;

    public Router(State state) {
        this.state = state;
    }

    /** Path patterns: "{name}" matches one segment; a leading "/" and a trailing "/" are optional. */
    public Router v1(String method, String path, Handler handler) {
        return add(method, path, true, handler);
    }

    public Router v3(String method, String path, Handler handler) {
        return add(method, path, false, handler);
    }

    private Router add(String method, String path, boolean envelope, Handler handler) {
        Route r = new Route();
        r.method = method;
        String p = path.replaceAll("^/|/$", "");
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(p);
        while (m.find()) {
            r.names.add(m.group(1));
        }
        r.path = Pattern.compile("/" + p.replaceAll("\\{\\w+\\}", "([^/]+)") + "/?");
        r.envelope = envelope;
        r.handler = handler;
        routes.add(r);
        return this;
    }

    void dispatch(HttpExchange ex) throws IOException {
        Req req = new Req(ex, state);
        Object out;
        int code = 200;
        boolean envelope = false;
        try {
            Route route = find(req);
            if (route == null) {
                throw new HttpFail(404, "no such endpoint: " + req.method + " " + req.path);
            }
            envelope = route.envelope;
            checkCsrf(req);
            synchronized (state) {
                out = route.handler.handle(req);
            }
            if (envelope) {
                out = envelope(0, "SUCCESS", out);
            }
        } catch (Fail f) {
            out = envelope(f.statusCode, f.getMessage(), f.data);
        } catch (HttpFail f) {
            code = f.httpCode;
            JsonObject body = new JsonObject();
            body.addProperty("msg", f.getMessage());
            out = body;
        } catch (Exception e) {
            code = 500;
            JsonObject body = new JsonObject();
            body.addProperty("msg", String.valueOf(e));
            out = body;
        }
        for (String cookie : req.setCookies) {
            ex.getResponseHeaders().add("Set-Cookie", cookie);
        }
        byte[] body;
        if (out instanceof Raw) {
            ex.getResponseHeaders().set("Content-Type", ((Raw) out).type);
            body = ((Raw) out).body;
        } else {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            body = State.GSON.toJson(out == null ? new JsonObject() : out).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Route find(Req req) {
        for (Route r : routes) {
            Matcher m = r.path.matcher(req.path);
            if (r.method.equals(req.method) && m.matches()) {
                for (int i = 0; i < r.names.size(); i++) {
                    req.pathParams.put(r.names.get(i), m.group(i + 1));
                }
                return r;
            }
        }
        return null;
    }

    /** Unsafe methods that carry the csrftoken cookie must echo it in X-CSRFToken. */
    private static void checkCsrf(Req req) {
        String cookie = req.cookies.get("csrftoken");
        if (!req.method.equals("GET") && cookie != null && !cookie.equals(req.header("X-CSRFToken"))) {
            throw new HttpFail(403, "CSRF token missing or incorrect.");
        }
    }

    static JsonObject envelope(int statusCode, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", statusCode);
        o.addProperty("msg", msg);
        o.add("data", data == null ? null : State.GSON.toJsonTree(data));
        return o;
    }

    /** One request: method, path, params (query, form, multipart or JSON body), cookies, the session user. */
    public static class Req {
        public final String method;
        public final String path;
        public final String host;
        public final Map<String, String> pathParams = new HashMap<>();
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> cookies = new HashMap<>();
        /** The file parts of a multipart body, by name: their bytes as sent. */
        public final Map<String, byte[]> files = new HashMap<>();
        public JsonObject json = new JsonObject();
        /** The body as sent. */
        public byte[] bytes;
        final List<String> setCookies = new ArrayList<>();
        private final HttpExchange ex;
        private final State state;

        Req(HttpExchange ex, State state) throws IOException {
            this.ex = ex;
            this.state = state;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] raw = bytes = read(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            String type = String.valueOf(header("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(new String(raw, StandardCharsets.ISO_8859_1), type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
            } else if (type.contains("json") && !body.isEmpty()) {
                JsonElement e = new JsonParser().parse(body);
                if (e.isJsonObject()) {
                    json = e.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> en : json.entrySet()) {
                        if (en.getValue().isJsonPrimitive()) {
                            params.put(en.getKey(), en.getValue().getAsString());
                        }
                    }
                }
            } else if (!type.startsWith("image/")) {
                parseForm(body);
            }
            List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
            if (cookieHeaders != null) {
                for (String line : cookieHeaders) {
                    for (String pair : line.split(";")) {
                        String[] kv = pair.trim().split("=", 2);
                        if (kv.length == 2) {
                            cookies.put(kv[0], kv[1]);
                        }
                    }
                }
            }
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        public String param(String name) {
            String v = params.get(name);
            return v != null ? v : pathParams.get(name);
        }

        public String require(String name) {
            String v = param(name);
            if (v == null || v.isEmpty()) {
                throw new HttpFail(400, name + " is required");
            }
            return v;
        }

        /** The logged-in user, or a 401 the app takes as "log in again". */
        public JsonObject user() {
            JsonObject u = state.sessionUser(cookies.get("auth_token"));
            if (u == null) {
                throw new HttpFail(401, "请先登录");
            }
            return u;
        }

        /** Cookies for the session: shared by every host of the app's domain, as the app expects. */
        public void setCookie(String name, String value, boolean remove) {
            String domain = host.endsWith("vocabapp.example") ? "; Domain=vocabapp.example" : "";
            setCookies.add(name + "=" + value + domain + "; Path=/" + (remove ? "; Max-Age=0" : ""));
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(decode(kv[0]), kv.length == 2 ? decode(kv[1]) : "");
            }
        }

        /** Text parts by name (UTF-8); a file part by name as its size in bytes, its bytes in files. */
        private void parseMultipart(String raw, String boundary) {
            for (String part : raw.split("--" + Pattern.quote(boundary))) {
                int cut = part.indexOf("\r\n\r\n");
                Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(cut < 0 ? "" : part.substring(0, cut));
                if (m.find()) {
                    byte[] value = part.substring(cut + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                    if (part.substring(0, cut).contains("filename=")) {
                        files.put(m.group(1), value);
                        params.put(m.group(1), String.valueOf(value.length));
                    } else {
                        params.put(m.group(1), new String(value, StandardCharsets.UTF_8));
                    }
                }
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IOException e) {
                return s;
            }
        }

        private static byte[] read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
