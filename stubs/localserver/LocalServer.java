/*
 * Stand-in for the app's servers (config.voxelservice.example, files.example, updates.example),
 * which do not resolve here: a small HTTP server on 127.0.0.1 that serves the files under
 * stubs/localserver/www/<host>/ and answers the template list requests from their data files.
 * The app reaches it through the JVM proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=<port>); a direct request names the host as its first path segment
 * (http://127.0.0.1:<port>/<host>/<path>).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class LocalServer {

    /**
     * Resolved against the working directory, then made absolute and normalized, so that
     * serveFile's parent and prefix checks compare paths in the same form.
     */
    private static final Path ROOT = Paths.get("stubs/localserver/www").toAbsolutePath().normalize();
    /**
     * The only host whose two items paths are computed from a data file; every other host and path
     * is served as a plain file.
     */
    private static final String ITEMS_HOST = "config.voxelservice.example";

    /**
     * Shared by start and stop, which are both synchronized, so one server exists at a time.
     */
    private static HttpServer server;

    /**
     * Starts the server once and returns its port; later calls return the same port.
     */
    public static synchronized int start() {
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot start the local server", e);
            }
            // One context at "/" receives every request path, so handle does all the routing.
            server.createContext("/", LocalServer::handle);
            server.start();
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            // stop(0) does not wait for exchanges in progress; clearing the field makes the next
            // start create a new server, which may get a different port.
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            // Only GET is answered; any other method gets 405 with no body.
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "");
                return;
            }
            URI uri = exchange.getRequestURI();
            // A proxied request carries an absolute URI, so getHost names the target host. A
            // direct request has no host: for example, GET /files.example/img/a.png becomes host
            // files.example and path /img/a.png.
            String host = uri.getHost();
            String path = uri.getPath();
            if (host == null || host.equals("127.0.0.1")) {
                // Direct request: /<host>/<path>
                String[] parts = path.substring(1).split("/", 2);
                // "/" or "/files.example" splits into fewer than two parts and gets 404.
                // "/files.example/" gives path "/", which later fails as a non-file.
                if (parts.length < 2) {
                    send(exchange, 404, "text/plain", "Not found");
                    return;
                }
                host = parts[0];
                path = "/" + parts[1];
            }
            // Exact match only: a trailing slash or any other path under this host falls through
            // to serveFile.
            if (ITEMS_HOST.equals(host) && (path.equals("/services/pixelArt3D/items") || path.equals("/services/pixelArt2D/items"))) {
                // The raw query is passed so that parseQuery decodes each name and value itself,
                // after splitting on & and =.
                serveItems(exchange, host, path, parseQuery(uri.getRawQuery()));
            } else {
                serveFile(exchange, host, path);
            }
        } catch (RuntimeException e) {
            // A data file that does not parse.
            send(exchange, 500, "text/plain", "Server error: " + e);
        } finally {
            // Runs after every response, including the 500 path, and also when send itself throws.
            exchange.close();
        }
    }

    /**
     * Answers {"page":[...]}: the items of <path>.json whose activeTime lies within
     * [startActiveTime, endActiveTime] (an empty or missing bound is open), at most pageSize of
     * them, in file order.
     */
    private static void serveItems(HttpExchange exchange, String host, String path, Map<String, String> query) throws IOException {
        // For example, /services/pixelArt3D/items maps to
        // www/config.voxelservice.example/services/pixelArt3D/items.json.
        Path dataFile = ROOT.resolve(host).resolve(path.substring(1) + ".json");
        if (!Files.isRegularFile(dataFile)) {
            send(exchange, 404, "text/plain", "Not found");
            return;
        }
        LocalDate start;
        LocalDate end;
        int pageSize;
        try {
            start = parseDate(query.get("startActiveTime"));
            end = parseDate(query.get("endActiveTime"));
            String size = query.get("pageSize");
            // A missing or empty pageSize means no limit. A non-number throws
            // NumberFormatException, which is caught below as 400.
            pageSize = size == null || size.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(size);
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", "Bad query: " + e.getMessage());
            return;
        }
        JsonArray items;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            // Content that is not a JSON array throws a RuntimeException, which handle turns into
            // 500.
            items = new JsonParser().parse(reader).getAsJsonArray();
        }
        JsonArray page = new JsonArray();
        for (JsonElement item : items) {
            // Checked before each item, so pageSize 0 or a negative number returns an empty page.
            if (page.size() >= pageSize) {
                break;
            }
            JsonElement activeTime = item.getAsJsonObject().get("activeTime");
            // Items without activeTime are kept only when both bounds are open.
            if (activeTime == null || activeTime.isJsonNull()) {
                if (start == null && end == null) {
                    page.add(item);
                }
                continue;
            }
            // A malformed date in the data file, or an item that is not an object, throws and ends
            // as 500.
            LocalDate date = LocalDate.parse(activeTime.getAsString());
            // Both bounds are inclusive: an item dated exactly on start or end is kept.
            if ((start == null || !date.isBefore(start)) && (end == null || !date.isAfter(end))) {
                page.add(item);
            }
        }
        JsonObject body = new JsonObject();
        body.add("page", page);
        send(exchange, 200, "application/json; charset=utf-8", body.toString());
    }

    private static void serveFile(HttpExchange exchange, String host, String path) throws IOException {
        // The host comes from the request, so it must name exactly one directory directly under
        // ROOT. A host of ".." normalizes to ROOT's parent and gets 403. startsWith rejects a path
        // that climbs out with "..".
        Path hostDir = ROOT.resolve(host).normalize();
        Path file = hostDir.resolve(path.substring(1)).normalize();
        if (!ROOT.equals(hostDir.getParent()) || !file.startsWith(hostDir)) {
            send(exchange, 403, "text/plain", "Forbidden");
            return;
        }
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found");
            return;
        }
        // The type is guessed from the file extension alone. An unknown extension gets
        // application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
    }

    private static LocalDate parseDate(String value) {
        // Null marks an open bound. A malformed value throws DateTimeParseException, which
        // serveItems answers with 400.
        return value == null || value.isEmpty() ? null : LocalDate.parse(value);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                // A pair without '=' gets an empty value, and "a=b=c" gives name a with value
                // "b=c". For a repeated name, the last value wins.
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body; 0 would mean chunked.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
