/*
 * Stand-in for the app's own servers (API backend, tracking, welfare config, book library, TTS),
 * which can't be had here. It runs on 127.0.0.1 inside the test or start-command JVM, does the
 * real work of each call on the small data files in stubs/server/data, and records every request
 * it receives. start() sets the system property "app.server" that HttpUtil uses to point every
 * host the app names at it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One domain's calls. handle returns null for a path that is not its own. */
    public interface Route {
        Response handle(Request request) throws IOException;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String query(String name, String fallback) {
            String v = query.get(name);
            return v == null ? fallback : v;
        }
    }

    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String contentType, String text) {
            return new Response(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The domains' routes, asked in this order. */
    private static final List<Route> ROUTES = new ArrayList<>();

    static {
        ROUTES.add(new BookRoutes());
        ROUTES.add(new TtsRoutes());
        ROUTES.add(new WelfareRoutes());
        ROUTES.add(new ShellRoutes());
        ROUTES.add(new MediaRoutes());
        ROUTES.add(new AdsRoutes());
    }

    private static final List<Request> RECEIVED = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer server;
    private static String base;

    private StubServer() {
    }

    /** Starts the server once per JVM on a free loopback port and points the app at it. */
    public static synchronized String start() throws IOException {
        if (base == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StubServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty("app.server", base);
        return base;
    }

    /** Every request received so far whose path ends with the given suffix. */
    public static List<Request> received(String pathSuffix) {
        List<Request> out = new ArrayList<>();
        synchronized (RECEIVED) {
            for (Request r : RECEIVED) {
                if (r.path.endsWith(pathSuffix)) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    /** A data file of stubs/server/data (the folder can be moved with -Dstub.data=DIR). */
    public static String data(String name) throws IOException {
        return new String(Files.readAllBytes(dataPath(name)), StandardCharsets.UTF_8);
    }

    public static Path dataPath(String name) {
        return Paths.get(System.getProperty("stub.data", "stubs/server/data"), name);
    }

    private static void serve(HttpExchange ex) throws IOException {
        Response response;
        try {
            Request request = new Request(ex.getRequestMethod(), ex.getRequestURI().getRawPath(),
                    parseQuery(ex.getRequestURI().getRawQuery()), headers(ex), readBody(ex.getRequestBody()));
            RECEIVED.add(request);
            response = null;
            for (Route route : ROUTES) {
                response = route.handle(request);
                if (response != null) {
                    break;
                }
            }
            if (response == null) {
                response = Response.text(404, "text/plain", "no such path: " + request.path);
            }
        } catch (Exception e) {
            response = Response.text(500, "text/plain", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", response.contentType);
        ex.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static Map<String, String> headers(HttpExchange ex) {
        Map<String, String> out = new LinkedHashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> out.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        return out;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
