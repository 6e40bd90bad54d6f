/*
 * Stand-in for the app's backend and the hosted web APIs it calls (Google's Distance Matrix and
 * Directions, RajaOngkir), for runs and tests on this machine. It is a small JDK HTTP server on
 * 127.0.0.1 that keeps its state in memory, seeded from the JSON data files beside it, and does
 * the work the app asks for: each area of the app registers its endpoints from its own *Routes
 * class. Backend answers use the envelope {"status": true|false, "message": "...", "data": {...}}.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** The seed data files, read in this order; each holds top-level keys of the state. */
    private static final String[] SEED_FILES = {"core.json", "menu.json", "barang.json", "food.json", "ojek.json", "akun.json", "maps.json"};

    public static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).serializeNulls().create();

    public interface Handler {
        /** Returns the data of a successful answer (a Map, wrapped in the envelope) or a {@link Raw} answer. */
        Object handle(Req req) throws Exception;
    }

    /** An answer sent as it is, outside the envelope. */
    public static class Raw {
        final String contentType;
        final byte[] body;

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }

        public static Raw json(Object value) {
            return new Raw("application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Raw html(String html) {
            return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A refusal: answered with status false and this message. */
    public static class Refusal extends RuntimeException {
        public Refusal(String message) {
            super(message);
        }
    }

    public static class Req {
        public String method;
        public String path;
        public Matcher match;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> form = new LinkedHashMap<>();
        public Map<String, String> headers = new LinkedHashMap<>();

        /** A path group of the route's pattern. */
        public String group(int i) {
            return match.group(i);
        }

        /** A form field, or the query parameter of that name. */
        public String param(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }
    }

    private static class Route {
        final Pattern pattern;
        final Handler handler;

        Route(Pattern pattern, Handler handler) {
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    /** The state: every top-level key of the seed files. Handlers synchronize on the server. */
    public final Map<String, Object> db = new LinkedHashMap<>();
    /** Every request received, as "METHOD path?query" (for runs that show what the app asked). */
    public final List<String> log = new ArrayList<>();

    private final List<Route> routes = new ArrayList<>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastActivity = System.nanoTime();
    private HttpServer http;

    public StandInServer() {
        reset();
        CoreRoutes.register(this);
        MenuRoutes.register(this);
        BarangRoutes.register(this);
        FoodRoutes.register(this);
        OjekRoutes.register(this);
        AkunRoutes.register(this);
        MapsRoutes.register(this);
    }

    /** Puts the state back to the seed data. */
    @SuppressWarnings("unchecked")
    public synchronized void reset() {
        db.clear();
        for (String f : SEED_FILES) {
            InputStream in = StandInServer.class.getResourceAsStream(f);
            if (in == null) {
                continue;
            }
            Map<String, Object> part = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
            for (Map.Entry<String, Object> e : part.entrySet()) {
                // a table in several seed files holds the rows of all of them
                Object had = db.get(e.getKey());
                if (had instanceof List && e.getValue() instanceof List) {
                    ((List<Object>) had).addAll((List<Object>) e.getValue());
                } else {
                    db.put(e.getKey(), e.getValue());
                }
            }
        }
    }

    /** Registers a handler for the paths that the pattern matches whole (the path without the query). */
    public void on(String regex, Handler handler) {
        routes.add(new Route(Pattern.compile(regex), handler));
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    /** The address of this server, e.g. url("/puup/"). */
    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /** True when no request is being served and none came in the last quietMillis. */
    public boolean isQuiet(long quietMillis) {
        return inFlight.get() == 0 && System.nanoTime() - lastActivity > quietMillis * 1_000_000L;
    }

    // ---- helpers for the routes ----

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> table(String name) {
        Object t = db.get(name);
        if (t == null) {
            t = new ArrayList<Map<String, Object>>();
            db.put(name, t);
        }
        return (List<Map<String, Object>>) t;
    }


    @SuppressWarnings("unchecked")
    public Map<String, Object> object(String name) {
        return (Map<String, Object>) db.get(name);
    }

    /** The first row of the table whose field equals the value (compared as text), or null. */
    public Map<String, Object> find(String table, String field, String value) {
        for (Map<String, Object> row : table(table)) {
            if (value != null && value.equals(text(row.get(field)))) {
                return row;
            }
        }
        return null;
    }

    /** The next id of a table: one more than its largest numeric id. */
    public long nextId(String table) {
        long max = 0;
        for (Map<String, Object> row : table(table)) {
            max = Math.max(max, Long.parseLong(text(row.get("id"))));
        }
        return max + 1;
    }

    /** A value as the app reads it: whole numbers without ".0". */
    public static String text(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
            return Long.toString(((Double) v).longValue());
        }
        return v.toString();
    }

    /** A number as the app sends it, 0 when empty. */
    public static double number(Object v) {
        return v == null || text(v).isEmpty() ? 0 : Double.parseDouble(text(v));
    }

    /** The selling price of a goods item or dish: its harga less its discount percent. */
    public static String sellingPrice(Map<String, Object> row) {
        return Long.toString(Math.round(number(row.get("harga")) * (100 - number(row.get("discount"))) / 100));
    }

    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    // ---- serving ----

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        lastActivity = System.nanoTime();
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            parseForm(ex.getRequestURI().getRawQuery(), req.query);
            if (req.path.equals("/index.php") && req.query.containsKey("r")) {
                // the admin site's pages: index.php?r=api/x is routed as /index.php/api/x
                req.path = "/index.php/" + req.query.get("r");
            }
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), req.form);
            }
            for (String h : ex.getRequestHeaders().keySet()) {
                req.headers.put(h.toLowerCase(), ex.getRequestHeaders().getFirst(h));
            }
            synchronized (this) {
                log.add(req.method + " " + ex.getRequestURI());
            }
            Raw answer = answer(req);
            ex.getResponseHeaders().set("Content-Type", answer.contentType);
            ex.sendResponseHeaders(answer == NOT_FOUND ? 404 : 200, answer.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer.body);
            }
        } finally {
            lastActivity = System.nanoTime();
            inFlight.decrementAndGet();
        }
    }

    private static final Raw NOT_FOUND = new Raw("text/plain", "not found".getBytes(StandardCharsets.UTF_8));

    private Raw answer(Req req) {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(req.path);
            if (!m.matches()) {
                continue;
            }
            req.match = m;
            try {
                Object data;
                synchronized (this) {
                    data = route.handler.handle(req);
                }
                if (data instanceof Raw) {
                    return (Raw) data;
                }
                return Raw.json(map("status", true, "message", "OK", "data", data == null ? map() : data));
            } catch (Refusal r) {
                return Raw.json(map("status", false, "message", r.getMessage(), "data", map()));
            } catch (Exception e) {
                e.printStackTrace();
                return Raw.json(map("status", false, "message", "Server error: " + e, "data", map()));
            }
        }
        return NOT_FOUND;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
