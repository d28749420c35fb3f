// Stand-in of the app's API server: serves its /m/ paths, the IP look-up, the net log and the static files it names on 127.0.0.1.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's API server on 127.0.0.1: the /m/ paths answer the [code, message, data] envelope computed by {@link Api};
 * /log.php keeps the net logs posted to it;
 * /files/, /img/ and /media/ serve stubs/server/data (with HTTP ranges), /avatars/ the uploaded avatars.
 * "{base}" in the data stands for {@link #getBaseUrl()}.
 */
public class ApiServer {
    static final String BASE = "{base}";

    private final HttpServer http;
    private final ExecutorService pool;
    private final File dataDir;
    private final String baseUrl;
    private final Api api;
    private final Map<String, Integer> failures = new HashMap<>();
    private final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<String> netLogs = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private ApiServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        api = new Api(dataDir, Files.createTempDirectory("stubserver-avatars").toFile(), baseUrl);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the port (0 = a free one) with the data in stubs/server/data. */
    public static ApiServer start(int port) throws IOException {
        return start(port, findDataDir());
    }

    public static ApiServer start(int port, File dataDir) throws IOException {
        return new ApiServer(port, dataDir);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server stand-in at " + server.getBaseUrl());
    }

    private static File findDataDir() {
        String dir = System.getProperty("stubserver.data");
        if (dir != null) {
            return new File(dir);
        }
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File data = new File(d, "stubs/server/data");
            if (data.isDirectory()) {
                return data;
            }
        }
        throw new IllegalStateException("stubs/server/data not found");
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- state for tests ----

    /** The paths asked for, in order. */
    public List<String> getRequests() {
        return requests;
    }

    /** The net logs (field msg) posted to /log.php, in order. */
    public List<String> getNetLogs() {
        return netLogs;
    }

    /** The statistics events received on /m/statlog, in order. */
    public List<JsonObject> getStats() {
        return api.stats();
    }

    public List<User> getUsers() {
        return api.users();
    }

    public User getUser(int userId) {
        return api.user(userId);
    }

    /** Makes a guest user as /m/loginguest does, for a test that starts logged in. */
    public User createUser(String name) {
        return api.newUser(name, "guest");
    }

    /** The comments of a programme, oldest first. */
    public List<JsonObject> getComments(String programId) {
        return api.comments(programId);
    }

    /** The favourites as "userId:typeId:resId". */
    public List<String> getFavourites() {
        return api.favourites();
    }

    public List<Order> getOrders() {
        return api.orders();
    }

    /** What the payment service's notice would do: marks the order paid and extends its user's VIP. Tests alone. */
    public boolean payOrder(String orderId) {
        return api.payOrder(orderId);
    }

    /** The ad slot config (a JSON text) that /m/params serves as ad_params from now on; the data's is "[]". */
    public void setAdParams(String adParams) {
        api.setAdParams(adParams);
    }

    /** The play policy (policy.json's form) that /m/playpolicy serves from now on; null = policy.json's again. */
    public void setPolicy(String json) throws IOException {
        api.setPolicy(json);
    }

    /** The next `times` requests of the path (e.g. "/media/vod/seg1.ts") fail with HTTP 500. */
    public void failNext(String path, int times) {
        synchronized (failures) {
            failures.put(path, times);
        }
    }

    public static class User {
        public int userId;
        public String name;
        public String thumb;
        public String sex = "u";
        public String signature = "";
        public String areaId;
        public String source;
        public String openid;
        public long createDate;
        public long vipExpireDate;

        public boolean isVip() {
            return vipExpireDate > System.currentTimeMillis();
        }
    }

    public static class Order {
        public String orderId;
        public int userId;
        public int packageId;
        public String price;
        public int days;
        public long time;
        public boolean paid;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            if (shouldFail(path)) {
                send(ex, 500, "text/plain", "failure asked by the test".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/m/")) {
                Request req = Request.read(ex);
                JsonElement reply = api.call(path, req);
                sendJson(ex, reply != null ? 200 : 404, reply != null ? reply : Api.fail(Api.NOT_FOUND, "no path " + path));
            } else if (path.equals("/log.php")) {
                String msg = Request.read(ex).get("msg");
                if (msg != null) {
                    netLogs.add(msg);
                }
                send(ex, msg != null ? 200 : 400, "text/plain", (msg != null ? "ok" : "no msg").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/service/getIpInfo.php")) {
                sendJson(ex, 200, api.ipLookup(ex.getRemoteAddress().getAddress().getHostAddress()));
            } else if (path.startsWith("/avatars/")) {
                sendFile(ex, new File(api.avatarDir(), path.substring("/avatars/".length())));
            } else if (path.startsWith("/files/") || path.startsWith("/img/") || path.startsWith("/media/")) {
                sendFile(ex, new File(dataDir, path.substring(1)));
            } else {
                send(ex, 404, "text/plain", ("no path " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, Api.fail(Api.FAILED, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private boolean shouldFail(String path) {
        synchronized (failures) {
            Integer left = failures.get(path);
            if (left == null || left <= 0) {
                return false;
            }
            failures.put(path, left - 1);
            return true;
        }
    }

    private void sendJson(HttpExchange ex, int status, JsonElement reply) throws IOException {
        send(ex, status, "application/json; charset=utf-8",
                gson.toJson(reply).replace(BASE, baseUrl).getBytes(StandardCharsets.UTF_8));
    }

    private void sendFile(HttpExchange ex, File file) throws IOException {
        if (file.getPath().contains("..") || !file.isFile()) {
            send(ex, 404, "text/plain", ("no file " + file.getName()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName();
        byte[] body = Files.readAllBytes(file.toPath());
        if (name.endsWith(".m3u8") || name.endsWith(".html")) {
            body = new String(body, StandardCharsets.UTF_8).replace(BASE, baseUrl).getBytes(StandardCharsets.UTF_8);
        }
        Headers headers = ex.getResponseHeaders();
        headers.set("Accept-Ranges", "bytes");
        if (ex.getRequestURI().getPath().startsWith("/files/")) {
            headers.set("Content-Disposition", "attachment; filename=\"" + name + "\"");
        }
        int from = 0;
        int to = body.length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String spec = range.substring(6).trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    from = Math.max(0, body.length - Integer.parseInt(spec.substring(1)));
                } else {
                    from = Integer.parseInt(spec.substring(0, dash));
                    if (dash < spec.length() - 1) {
                        to = Math.min(to, Integer.parseInt(spec.substring(dash + 1)));
                    }
                }
            } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                from = -1;
            }
            if (from < 0 || from > to) {
                headers.set("Content-Range", "bytes */" + body.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            headers.set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        }
        byte[] part = new byte[to - from + 1];
        System.arraycopy(body, from, part, 0, part.length);
        send(ex, status, contentType(name), part);
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "m3u8": return "application/vnd.apple.mpegurl";
            case "ts": return "video/mp2t";
            case "mp4": return "video/mp4";
            case "apk": return "application/vnd.android.package-archive";
            case "jar": return "application/java-archive";
            case "html": return "text/html; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.flush();
    }

    /** A request's params from the query and the body (form-urlencoded or multipart), and its uploaded files. */
    static class Request {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        String get(String name) {
            return params.get(name);
        }

        static Request read(HttpExchange ex) throws IOException {
            Request r = new Request();
            r.parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
                r.parseMultipart(body, boundary);
            } else if (body.length > 0) {
                r.parseForm(new String(body, StandardCharsets.UTF_8));
            }
            return r;
        }

        private void parseForm(String form) throws UnsupportedEncodingException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                if (!key.isEmpty()) {
                    params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        private void parseMultipart(byte[] body, String boundary) throws UnsupportedEncodingException {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delimiter, start);
                if (headersEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                int contentEnd = next - 2 >= headersEnd + 4 ? next - 2 : next; // the part ends with CRLF before the delimiter
                byte[] content = new byte[contentEnd - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                String name = URLDecoder.decode(attribute(head, "name"), "UTF-8");
                String fileName = attribute(head, "filename");
                if (fileName != null && !fileName.isEmpty()) {
                    files.put(name, content);
                    fileNames.put(name, fileName);
                } else if (!name.isEmpty()) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attribute(String head, String attr) {
            String key = "; " + attr + "=\"";
            int i = head.indexOf(key);
            if (i < 0) {
                return attr.equals("name") ? "" : null;
            }
            int from = i + key.length();
            return head.substring(from, head.indexOf('"', from));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    static List<String> split(String list) {
        List<String> out = new ArrayList<>();
        if (list != null) {
            for (String s : list.split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }
}
