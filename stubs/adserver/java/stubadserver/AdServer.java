// Stand-in of the in-app ad SDK's ad server (com.belnelia): settings, ad requests with a placeholder ad, tracking, on 127.0.0.1.
package stubadserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The SDK's server on 127.0.0.1:
 * <ul>
 * <li>POST /settings (body h=appid&amp;hid=user): the settings JSON, DES-encrypted with the SDK's key; it names the "ssp"
 * platform at /ad and each ad space with its platforms;</li>
 * <li>POST /ad (the SDK's request JSON): for a space with fill, a placeholder ad of the kind asked (banner_ad for banner,
 * interstitial and splash, native_ad, audio_ad, reward_video_ad) whose trackers point at /track/; 204 otherwise;</li>
 * <li>GET /track/{event}: recorded; /landing/{space}: a plain page; /img/, /media/, /files/: stubs/server/data.</li>
 * </ul>
 */
public class AdServer {

    /** An ad space: its platforms in order, with their weights, and how the server fills it. */
    public static class Space {
        public final Map<String, Integer> platforms = new LinkedHashMap<>();
        public boolean fill = true;
        /** Landing URL; null: the server's /landing/{space} page. */
        public String landing;
        public String deeplink;
        public int prefetch;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final String key;
    private final File dataDir;
    private final Map<String, Space> spaces = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<String> tracked = Collections.synchronizedList(new ArrayList<>());
    private final List<String> settingsRequests = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> adRequests = Collections.synchronizedList(new ArrayList<>());
    private volatile int version = 1;
    private volatile long delayMillis;

    private AdServer(int port, String key) throws IOException {
        this.key = key;
        dataDir = findDataDir();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubadserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the port (0 = a free one); key is the SDK's key for its settings. */
    public static AdServer start(int port, String key) throws IOException {
        return new AdServer(port, key);
    }

    private static File findDataDir() {
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File data = new File(d, "stubs/server/data");
            if (data.isDirectory()) return data;
        }
        throw new IllegalStateException("stubs/server/data not found");
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getSettingsUrl() {
        return baseUrl + "/settings";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Adds (or replaces) an ad space served by these platforms, each with weight 100. */
    public Space space(String id, String... platforms) {
        Space s = new Space();
        for (String p : platforms) s.platforms.put(p, 100);
        spaces.put(id, s);
        return s;
    }

    /** The settings version; change it to make the SDK take new settings. */
    public void setVersion(int version) {
        this.version = version;
    }

    /** /ad waits this long before it answers. */
    public void setDelay(long millis) {
        delayMillis = millis;
    }

    /** The tracking calls received, as "event?query", in order. */
    public List<String> getTracked() {
        return new ArrayList<>(tracked);
    }

    /** The bodies of the settings requests. */
    public List<String> getSettingsRequests() {
        return new ArrayList<>(settingsRequests);
    }

    /** The ad requests received. */
    public List<JsonObject> getAdRequests() {
        return new ArrayList<>(adRequests);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            if (path.equals("/settings")) {
                settingsRequests.add(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
                send(ex, 200, "application/octet-stream", encrypt(settings().toString().getBytes(StandardCharsets.UTF_8)));
            } else if (path.equals("/ad")) {
                JsonObject req = new JsonParser().parse(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
                adRequests.add(req);
                if (delayMillis > 0) Thread.sleep(delayMillis);
                JsonObject ad = ad(req.getAsJsonObject("imp"));
                if (ad == null) {
                    send(ex, 204, "text/plain", new byte[0]);
                } else {
                    JsonObject root = new JsonObject();
                    root.add("ad", ad);
                    send(ex, 200, "application/json", root.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/track/")) {
                String timestamp = ex.getRequestHeaders().getFirst("timestamp");
                tracked.add(path.substring("/track/".length()) + (query == null ? "" : "?" + query)
                        + (timestamp == null ? "" : " timestamp=" + timestamp));
                send(ex, 200, "text/plain", new byte[0]);
            } else if (path.startsWith("/landing/")) {
                send(ex, 200, "text/html", ("<html><body>" + path.substring(9) + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") || path.startsWith("/media/") || path.startsWith("/files/")) {
                File f = new File(dataDir, path.substring(1));
                if (f.isFile()) {
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
            } else {
                send(ex, 404, "text/plain", ("no path " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject settings() {
        JsonObject s = new JsonObject();
        s.addProperty("version", version);
        JsonArray platforms = new JsonArray();
        JsonObject spacesJson = new JsonObject();
        List<String> names = new ArrayList<>();
        synchronized (spaces) {
            for (Map.Entry<String, Space> e : spaces.entrySet()) {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, Integer> p : e.getValue().platforms.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", p.getKey());
                    o.addProperty("weight", p.getValue());
                    list.add(o);
                    if (!names.contains(p.getKey())) names.add(p.getKey());
                }
                JsonObject space = new JsonObject();
                space.add("platforms", list);
                spacesJson.add(e.getKey(), space);
            }
        }
        for (String name : names) {
            JsonObject p = new JsonObject();
            p.addProperty("name", name);
            if (name.equals("ssp")) p.addProperty("url", baseUrl + "/ad");
            JsonObject weights = new JsonObject();
            weights.addProperty("floating", 100);
            weights.addProperty("banner", 100);
            p.add("weights", weights);
            platforms.add(p);
        }
        s.add("platforms", platforms);
        s.add("spaces", spacesJson);
        return s;
    }

    private JsonArray track(String event, String spaceId, String impId) {
        JsonArray a = new JsonArray();
        a.add(baseUrl + "/track/" + event + "?space=" + spaceId + "&imp=" + impId
                + (event.equals("click") ? "&x=__ADOWN_X__&y=__ADOWN_Y__" : ""));
        return a;
    }

    private JsonObject ad(JsonObject imp) {
        String kind = imp.has("banner") ? "banner" : imp.has("naTive") ? "naTive" : imp.has("audio") ? "audio" : imp.has("reward_video") ? "reward_video" : null;
        if (kind == null) return null;
        String spaceId = imp.getAsJsonObject(kind).get("spaceid").getAsString();
        Space space = spaces.get(spaceId);
        if (space == null || !space.fill) return null;
        String impId = imp.get("id").getAsString();
        String landing = space.landing != null ? space.landing : baseUrl + "/landing/" + spaceId;
        String image = baseUrl + "/img/ad.png";
        JsonObject ad = new JsonObject();
        ad.addProperty("impid", impId);
        ad.addProperty("price", 1.0);
        ad.addProperty("lattr", 0);
        if (kind.equals("banner")) {
            JsonObject b = new JsonObject();
            b.addProperty("mtype", 1);
            b.addProperty("image_url", image);
            b.addProperty("landing", landing);
            if (space.deeplink != null) b.addProperty("deeplink", space.deeplink);
            b.addProperty("w", imp.getAsJsonObject("banner").get("w").getAsInt());
            b.addProperty("h", imp.getAsJsonObject("banner").get("h").getAsInt());
            b.addProperty("title", "Ad " + spaceId);
            b.addProperty("desc", "A placeholder ad");
            b.add("impress", track("impress", spaceId, impId));
            b.add("click", track("click", spaceId, impId));
            ad.add("banner_ad", b);
        } else if (kind.equals("naTive")) {
            JsonObject n = new JsonObject();
            JsonArray assets = new JsonArray();
            JsonObject img = new JsonObject();
            img.addProperty("label", "ad");
            img.addProperty("url", image);
            img.addProperty("w", 640);
            img.addProperty("h", 360);
            JsonObject a1 = new JsonObject();
            a1.add("img", img);
            assets.add(a1);
            assets.add(text("title", "Ad " + spaceId));
            assets.add(text("description", "A placeholder ad"));
            n.add("assets", assets);
            n.addProperty("landing", landing);
            if (space.deeplink != null) n.addProperty("deeplink", space.deeplink);
            n.add("impress", track("impress", spaceId, impId));
            n.add("click", track("click", spaceId, impId));
            ad.add("native_ad", n);
        } else if (kind.equals("audio")) {
            JsonObject a = new JsonObject();
            a.addProperty("url", baseUrl + "/media/video.mp4");
            a.add("start", track("start", spaceId, impId));
            a.add("end", track("end", spaceId, impId));
            ad.add("audio_ad", a);
        } else {
            JsonObject v = new JsonObject();
            v.addProperty("url", baseUrl + "/media/video.mp4");
            v.addProperty("prefetch", space.prefetch);
            for (String event : new String[]{"fetch_done", "mute", "unmute", "play_start", "play_done", "close", "error"}) {
                v.add(event, track(event, spaceId, impId));
            }
            JsonArray progress = new JsonArray();
            for (int percent = 25; percent < 100; percent += 25) {
                JsonObject p = new JsonObject();
                p.addProperty("percent", percent);
                p.add("urls", track("progress", spaceId, impId + "&percent=" + percent));
                progress.add(p);
            }
            v.add("progress", progress);
            JsonObject card = new JsonObject();
            card.addProperty("html", "<html><body>Ad " + spaceId + "</body></html>");
            card.addProperty("landing", landing);
            card.add("click", track("card_click", spaceId, impId));
            card.add("impress", track("card_impress", spaceId, impId));
            v.add("end_card", card);
            ad.add("reward_video_ad", v);
        }
        return ad;
    }

    private static JsonObject text(String label, String content) {
        JsonObject t = new JsonObject();
        t.addProperty("label", label);
        t.addProperty("content", content);
        JsonObject o = new JsonObject();
        o.add("text", t);
        return o;
    }

    private byte[] encrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher.doFinal(data);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, code == 204 ? -1 : body.length);
        if (code != 204) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
