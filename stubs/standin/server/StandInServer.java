/*
 * Stand-in for the app's own backend, which can't be had here: a small HTTP server on this machine
 * (127.0.0.1, the port that the app's R.string.online_host/test_host name) holding its state in memory.
 * Each area of the app adds its paths in a Routes class of its own (install(StandInServer)); replies are
 * computed from what the app and the tests sent before. Content a server would simply hold comes from
 * stubs/standin/server/data.json.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
    public static final int PORT = 18080;
    public static final String HOST = "http://127.0.0.1:" + PORT;

    /** A reply: status and body; a route returning a JSONObject/JSONArray/String replies 200 with it. */
    public static class Reply {
        public final int status;
        public final byte[] body;
        public final String contentType;

        public Reply(int status, Object body) {
            this(status, String.valueOf(body), "application/json; charset=utf-8");
        }

        public Reply(int status, String body, String contentType) {
            this(status, body.getBytes(StandardCharsets.UTF_8), contentType);
        }

        public Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        public static Reply error(int status, String message) {
            try {
                return new Reply(status, new JSONObject().put("error_msg", message));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static class Request {
        public final String method;
        public final String path;
        /** The query and form parameters together (form wins). */
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;

        Request(String method, String path, String query, byte[] body, String contentType) {
            this.method = method;
            this.path = path;
            this.body = body;
            parse(query, params);
            if (body.length > 0 && (contentType == null || contentType.contains("form-urlencoded"))) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
        }

        public String param(String key) {
            return params.get(key);
        }

        public String param(String key, String def) {
            String v = params.get(key);
            return v == null ? def : v;
        }

        /** The user the app names on every call (`u`), or NA. */
        public String user() {
            return param("u", "NA");
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        private static void parse(String s, Map<String, String> into) {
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
    }

    public interface Route {
        Object handle(Request request) throws Exception;
    }

    private static StandInServer instance;

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Every request seen, newest last, as "METHOD path?query". */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /** The area state, by name; each Routes class keeps its own entry. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    /**
     * One listening HttpServer per JVM, kept in the system properties: each Robolectric sandbox (a class
     * loader of its own, e.g. per GraphicsMode) loads this class anew, and start() points the port at its
     * own instance.
     */
    private StandInServer() throws IOException {
        HttpServer shared = (HttpServer) System.getProperties().get("standin.server.http");
        if (shared == null) {
            shared = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            shared.start();
            System.getProperties().put("standin.server.http", shared);
        }
        http = shared;
    }

    /** Starts the server once per process and installs every area's paths; later calls return it. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                instance = new StandInServer();
                instance.install();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server can't listen on " + PORT, e);
            }
        }
        synchronized (System.getProperties()) {
            if (System.getProperties().get("standin.server.owner") != instance) {
                try {
                    instance.http.removeContext("/");
                } catch (IllegalArgumentException none) {
                    // This is the first owner.
                }
                instance.http.createContext("/", instance::serve);
                System.getProperties().put("standin.server.owner", instance);
            }
        }
        return instance;
    }

    /** Forgets all that was sent before (tests start from a clean server). */
    public synchronized void reset() {
        state.clear();
        synchronized (log) {
            log.clear();
        }
        routes.clear();
        install();
    }

    /** Each area's paths: one line per Routes class. */
    private void install() {
        AdRoutes.install(this);
        PushRoutes.install(this);
        SettingsRoutes.install(this);
        NetworkRoutes.install(this);
        AccountRoutes.install(this);
        MainRoutes.install(this);
        StepRoutes.install(this);
        CentreRoutes.install(this);
        CompetitionRoutes.install(this);
        FeedbackRoutes.install(this);
        AssistantRoutes.install(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T state(String key, java.util.function.Supplier<T> create) {
        return (T) state.computeIfAbsent(key, k -> create.get());
    }

    /** Content a server would simply hold, read from stubs/standin/server/data.json. */
    public static JSONObject data() {
        try {
            return new JSONObject(new String(Files.readAllBytes(new File("stubs/standin/server/data.json").toPath()),
                    StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("stub data file missing", e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        byte[] body = readAll(ex.getRequestBody());
        synchronized (log) {
            log.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        }
        Reply reply;
        Route route = routes.get(path);
        if (route == null && !path.endsWith("/")) {
            route = routes.get(path + "/");
        }
        try {
            if (route == null) {
                reply = Reply.error(404, "no such path: " + path);
            } else {
                Request request = new Request(ex.getRequestMethod(), path, query, body,
                        ex.getRequestHeaders().getFirst("Content-Type"));
                Object out = route.handle(request);
                reply = out instanceof Reply ? (Reply) out : new Reply(200, out);
            }
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        byte[] bytes = reply.body;
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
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
