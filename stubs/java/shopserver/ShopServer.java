// Replacement for the app's shop server (an OpenCart-style server that can't be had): answers the app's
// index.php?route=api/<route>&api_token=<token> calls from an in-memory store seeded from seed.json, and serves
// image/<path> (uploads, and a blank PNG for the seed's pictures). Point the app at it with -Djlt.server=http://127.0.0.1:PORT/
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ShopServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Api api;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private ShopServer(int port) throws IOException {
        String dir = System.getProperty("shopserver.data");
        File data = dir != null ? new File(dir) : Files.createTempDirectory("shopserver").toFile();
        data.mkdirs();
        store = new Store(data);
        api = new Api(store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shopserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shopserver: listening on http://127.0.0.1:" + server.port() + "/ (uploads in "
                + server.store.dataDir + "); start the app with -Djlt.server=http://127.0.0.1:" + server.port() + "/");
    }

    /** Starts a server with a fresh store from the seed; port 0 takes a free port. */
    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this phone and not used yet (what its owner would read), or null. */
    public String smsCode(String telephone) {
        synchronized (store) {
            String[] register = store.smsCodes.get("register:" + telephone), reset = store.smsCodes.get("reset:" + telephone);
            return register != null ? register[0] : reset != null ? reset[0] : null;
        }
    }

    // One part of a multipart body
    static final class Part {
        String filename;
        byte[] bytes;
    }

    // A call's parameters (query string, form or multipart fields), files and base address
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        String base;

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        boolean has(String key) {
            return !p(key).isEmpty();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/image/") || path.startsWith("/download/")) {
                serveFile(ex, URLDecoder.decode(path.substring(path.indexOf('/', 1) + 1), "UTF-8"), path.startsWith("/download/"));
                return;
            }
            if (!path.endsWith("/index.php")) {
                send(ex, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = new Req();
            req.base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            readBody(ex, req);
            String route = req.p("route");
            Object answer = null;
            if (route.startsWith("api/")) {
                synchronized (store) {
                    answer = api.handle(route.substring(4), req, store.session(req.params.get("api_token")));
                }
            }
            if (answer == null) {
                send(ex, 404, "application/json", ("{\"error\":\"no route " + route + "\"}").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", ("{\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    // image/<path>: an upload, or a blank PNG for a picture the seed names; download/<file>: the update's package
    private void serveFile(HttpExchange ex, String path, boolean download) throws IOException {
        File f = new File(store.dataDir, (download ? "download/" : "") + path);
        boolean inside = f.getCanonicalPath().startsWith(store.dataDir.getCanonicalPath() + File.separator);
        if (inside && f.isFile()) {
            String type = URLConnection.guessContentTypeFromName(f.getName());
            send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
        } else if (!download && store.seedMedia.contains(path)) {
            // A seed video is answered with an empty body under the video/mp4 type, unlike the
            // real server, which sends the video's own bytes.
            boolean video = path.toLowerCase(Locale.US).endsWith(".mp4");
            send(ex, 200, video ? "video/mp4" : "image/png", video ? new byte[0] : store.blankPng);
        } else if (download && isUpdatePackage(path)) {
            send(ex, 200, "application/vnd.android.package-archive", updatePackage(path));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean isUpdatePackage(String path) {
        for (Store.Update u : store.updates) if (u.url.equals("download/" + path)) return true;
        return false;
    }

    // The update's package is not here: a zip that names the version stands in for it
    private static byte[] updatePackage(String path) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(buf)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(path.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return buf.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readBody(HttpExchange ex, Req req) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        byte[] body = buf.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return;
        if (type.startsWith("multipart/form-data")) {
            int at = type.indexOf("boundary=");
            parseMultipart(body, type.substring(at + 9).replace("\"", "").trim(), req);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, next - 2 - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = attribute(head, "name"), filename = attribute(head, "filename");
            if (name != null) {
                if (filename != null) {
                    Part part = new Part();
                    part.filename = filename;
                    part.bytes = content;
                    req.files.put(name, part);
                } else {
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String head, String key) {
        int at = head.indexOf(" " + key + "=\"");
        if (at < 0) at = head.indexOf(";" + key + "=\"");
        if (at < 0) return null;
        int from = at + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
