// Stand-in of the app's API server: the answers of its /m/ paths, computed from the data files and the state requests change.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.ApiServer.Order;
import stubserver.ApiServer.Request;
import stubserver.ApiServer.User;

/** Each /m/ path's answer; the state (users, stats, comments, favourites, orders, positions) lives here. */
final class Api {
    static final int OK = 1;
    static final int FAILED = 0;
    static final int NO_USER = 2;
    static final int NOT_FOUND = 3;

    private final String baseUrl;
    private final String defaultAvatar;
    private final File data;
    private final File avatars;
    private final JsonObject params;
    private final JsonObject channels;
    private final JsonObject iptv;
    private final JsonObject vod;
    private final JsonObject schedules;
    private final JsonObject policy;
    private final JsonObject prices;
    private final JsonObject ip;
    private final int commentPageSize;

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private int nextUserId = 10001;
    private final List<JsonObject> stats = new ArrayList<>();
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private int nextCommentId = 1;
    private final Set<String> favourites = new LinkedHashSet<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextOrderId = 1;
    private final Map<String, JsonObject> positions = new HashMap<>();

    Api(File data, File avatars, String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        defaultAvatar = baseUrl + "/img/avatar.png";
        this.data = data;
        this.avatars = avatars;
        params = load("params.json");
        channels = load("channels.json");
        iptv = load("iptv.json");
        vod = load("vod.json");
        schedules = load("epg.json").getAsJsonObject("schedules");
        policy = load("policy.json");
        prices = load("prices.json");
        ip = load("ip.json");
        JsonObject seeds = load("comments.json");
        commentPageSize = seeds.get("pageSize").getAsInt();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> e : seeds.getAsJsonObject("comments").entrySet()) {
            for (JsonElement c : e.getValue().getAsJsonArray()) {
                JsonObject seed = c.getAsJsonObject();
                addComment(e.getKey(), seed.get("userId").getAsString(), seed.get("userName").getAsString(),
                        defaultAvatar, seed.get("content").getAsString(), now - seed.get("ago").getAsLong() * 1000);
            }
        }
    }

    private JsonObject load(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
        return new JsonParser().parse(text).getAsJsonObject();
    }

    /** The envelope of the path's answer, or null for a path that isn't served. */
    synchronized JsonArray call(String path, Request r) {
        try {
            switch (path) {
                case "/m/params": return ok(params());
                case "/m/loginguest": return ok(loginBean(newUser(need(r, "userName"), "guest")));
                case "/m/externallogin": return ok(loginBean(externalLogin(r)));
                case "/m/userinfo": return ok(userInfo(user(r)));
                case "/m/updateuserinfo": return ok(userInfo(updateUser(r)));
                case "/m/updateuseravatar": return updateAvatar(r);
                case "/m/userpos": return ok(userPos(r));
                case "/m/statlog": return ok(statLog(r));
                case "/m/showlivingchannelv2": return ok(livingChannels(r));
                case "/m/iptvchannels": return ok(iptv.deepCopy());
                case "/m/tvwalllist": return ok(tvWall(r, "full"));
                case "/m/tvwallmodifylist": return ok(tvWall(r, "modify"));
                case "/m/tvwallwillplay": return ok(tvWall(r, "willplay"));
                case "/m/chepg": return ok(channelEpg(r));
                case "/m/search": return ok(search(r));
                case "/m/programlist": return ok(programImages(r));
                case "/m/vodhomepagetab": return ok(vodTabs());
                case "/m/objcate": return ok(categoryPrograms(r));
                case "/m/vodmoreprogram": return ok(moreProgram(r));
                case "/m/objrecommend": return ok(recommend(r));
                case "/m/objectvodv3": return ok(episodes(r));
                case "/m/programdetail": return ok(programDetail(r));
                case "/m/favobj": return ok(favourite(r));
                case "/m/commentlist": return ok(commentList(r));
                case "/m/postcomment": return postComment(r);
                case "/m/playpolicy": return ok(playPolicy(r));
                case "/m/price": return ok(prices.deepCopy());
                case "/m/createorder": return createOrder(r);
                default: return null;
            }
        } catch (Failure f) {
            return fail(f.code, f.getMessage());
        }
    }

    static JsonArray ok(JsonElement data) {
        return reply(OK, "ok", data);
    }

    static JsonArray fail(int code, String message) {
        return reply(code, message, null);
    }

    private static JsonArray reply(int code, String message, JsonElement data) {
        JsonArray a = new JsonArray();
        a.add(code);
        a.add(message);
        if (data != null) {
            a.add(data);
        }
        return a;
    }

    /** The look-up that IpLocationControl makes first: {code:0, data:{...}} with the caller's address. */
    JsonObject ipLookup(String address) {
        JsonObject d = ip.deepCopy();
        d.addProperty("ip", address);
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.add("data", d);
        return o;
    }

    private static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static String need(Request r, String name) {
        String v = r.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new Failure(FAILED, "缺少参数 " + name);
        }
        return v.trim();
    }

    private static int number(Request r, String name, int otherwise) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, longNumber(r, name, otherwise)));
    }

    private static long longNumber(Request r, String name, long otherwise) {
        String v = r.get(name);
        try {
            return v == null || v.trim().isEmpty() ? otherwise : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new Failure(FAILED, "参数 " + name + " 不是数字");
        }
    }

    // ---- users ----

    synchronized User newUser(String name, String source) {
        User u = new User();
        u.userId = nextUserId++;
        u.name = name;
        u.thumb = defaultAvatar;
        u.source = source;
        u.createDate = System.currentTimeMillis();
        users.put(u.userId, u);
        return u;
    }

    /** The user of the request's userid param. */
    private User user(Request r) {
        String id = need(r, "userid");
        User u = null;
        try {
            u = users.get(Integer.parseInt(id));
        } catch (NumberFormatException ignored) {
        }
        if (u == null) {
            throw new Failure(NO_USER, "用户不存在 " + id);
        }
        return u;
    }

    /** The user of that QQ (3) or WeChat (4) account; a new one binds the guest anonUserId names, if any. */
    private User externalLogin(Request r) {
        String source = need(r, "source");
        String openid = need(r, "openid");
        String name = r.get("name");
        String thumb = r.get("thumbUrl");
        User found = null;
        for (User u : users.values()) {
            if (source.equals(u.source) && openid.equals(u.openid)) {
                found = u;
            }
        }
        if (found == null) {
            String anon = r.get("anonUserId");
            User guest = anon != null && anon.matches("\\d+") ? users.get(Integer.parseInt(anon)) : null;
            found = guest != null && "guest".equals(guest.source) ? guest : newUser(null, source);
            found.source = source;
            found.openid = openid;
        }
        if (name != null && !name.isEmpty()) {
            found.name = name;
        } else if (found.name == null) {
            found.name = "用户" + found.userId;
        }
        if (thumb != null && !thumb.isEmpty()) {
            found.thumb = thumb;
        }
        return found;
    }

    private User updateUser(Request r) {
        User u = user(r);
        String name = r.get("userName");
        if (name != null) {
            if (name.trim().isEmpty()) {
                throw new Failure(FAILED, "昵称不能为空");
            }
            u.name = name.trim();
        }
        String sex = r.get("sex");
        if (sex != null && sex.matches("[umf]")) {
            u.sex = sex;
        }
        if (r.get("signature") != null) {
            u.signature = r.get("signature");
        }
        if (r.get("areaId") != null) {
            u.areaId = r.get("areaId");
        }
        return u;
    }

    /** Stores the uploaded file as the user's avatar; the message is its new URL. */
    private JsonArray updateAvatar(Request r) {
        User u = user(r);
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) {
            throw new Failure(FAILED, "缺少头像文件");
        }
        String original = r.fileNames.get("file");
        String ext = original.contains(".") ? original.substring(original.lastIndexOf('.')) : ".png";
        String name = u.userId + "-" + System.currentTimeMillis() + ext.replaceAll("[^.A-Za-z0-9]", "");
        try {
            Files.write(new File(avatars, name).toPath(), file);
        } catch (IOException e) {
            throw new Failure(FAILED, "保存头像失败");
        }
        u.thumb = baseUrl + "/avatars/" + name;
        return reply(OK, u.thumb, userInfo(u));
    }

    File avatarDir() {
        return avatars;
    }

    private static JsonObject loginBean(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("name", u.name);
        o.addProperty("thumb", u.thumb);
        o.addProperty("createDate", u.createDate);
        return o;
    }

    private static JsonObject userInfo(User u) {
        JsonObject o = loginBean(u);
        o.addProperty("isVIP", u.isVip());
        if (u.vipExpireDate > 0) {
            o.addProperty("vipExpireDate", String.valueOf(u.vipExpireDate));
        }
        o.addProperty("msgCount", 0);
        o.addProperty("sex", u.sex);
        o.addProperty("signature", u.signature);
        return o;
    }

    synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    synchronized User user(int userId) {
        return users.get(userId);
    }

    // ---- config, position, statistics ----

    /** The config, with the md5 of each plug-in and upgrade file that data/files holds, and the channel categories. */
    synchronized void setAdParams(String adParams) {
        params.addProperty("ad_params", adParams);
    }

    private JsonObject params() {
        JsonObject p = params.deepCopy();
        for (String key : new String[]{"liveJar", "sourceJar"}) {
            for (JsonElement jar : p.getAsJsonArray(key)) {
                fillMd5(jar.getAsJsonObject());
            }
        }
        fillMd5(p.getAsJsonObject("upgrade"));
        p.add("channel_category", channels.get("channelCategory").deepCopy());
        return p;
    }

    private void fillMd5(JsonObject o) {
        String prefix = ApiServer.BASE + "/files/";
        String url = o.get("url").getAsString();
        File f = new File(data, "files/" + url.substring(Math.min(prefix.length(), url.length())));
        if (url.startsWith(prefix) && f.isFile()) {
            try {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) {
                    hex.append(String.format("%02x", b));
                }
                o.addProperty("md5", hex.toString());
            } catch (IOException | NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Keeps the location the app posts (d = the look-up's data plus uid) and names it by a posid. */
    private JsonObject userPos(Request r) {
        JsonObject d;
        try {
            d = new JsonParser().parse(need(r, "d")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw e instanceof Failure ? e : new Failure(FAILED, "参数 d 不是 JSON 对象");
        }
        String uid = d.has("uid") ? d.get("uid").getAsString() : r.get("userid");
        String posid = text(d, "region_id") + "-" + text(d, "isp_id") + "-" + uid;
        positions.put(posid, d);
        JsonObject o = new JsonObject();
        o.addProperty("posid", posid);
        return o;
    }

    /** Stores each event of d (a JSON array) for the tests. */
    private JsonObject statLog(Request r) {
        JsonArray events;
        try {
            events = new JsonParser().parse(need(r, "d")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw e instanceof Failure ? e : new Failure(FAILED, "参数 d 不是 JSON 数组");
        }
        for (JsonElement e : events) {
            stats.add(e.getAsJsonObject());
        }
        JsonObject o = new JsonObject();
        o.addProperty("received", events.size());
        return o;
    }

    synchronized List<JsonObject> stats() {
        return new ArrayList<>(stats);
    }

    // ---- live: channels, programme guide ----

    /** The channels, a regional one only for its region (regionId, else the region of posid). */
    private JsonObject livingChannels(Request r) {
        String region = r.get("regionId");
        JsonObject pos = r.get("posid") != null ? positions.get(r.get("posid")) : null;
        if (region == null && pos != null) {
            region = text(pos, "region_id");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : channels.getAsJsonArray("channelDataList")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            JsonElement only = c.remove("regionId");
            if (only == null || only.getAsString().equals(region)) {
                list.add(c);
            }
        }
        JsonObject o = new JsonObject();
        o.add("channelDataList", list);
        o.add("channelCategory", channels.get("channelCategory").deepCopy());
        return o;
    }

    private JsonObject findChannel(String cid) {
        for (JsonElement e : channels.getAsJsonArray("channelDataList")) {
            if (text(e.getAsJsonObject(), "channelId").equals(cid)) {
                return e.getAsJsonObject();
            }
        }
        for (JsonElement e : iptv.getAsJsonArray("channels")) {
            if (text(e.getAsJsonObject(), "cid").equals(cid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** One showing of a schedule item. */
    private static final class Showing {
        JsonObject item;
        long start;
        long end;
    }

    /** The channel's showings from the day before `time` to the day after, in order. */
    private List<Showing> showings(String cid, long time) {
        List<Showing> out = new ArrayList<>();
        JsonElement schedule = schedules.get(cid);
        if (schedule == null) {
            return out;
        }
        for (int day = -1; day <= 1; day++) {
            out.addAll(showingsOfDay(schedule.getAsJsonArray(), dayStart(time, day)));
        }
        return out;
    }

    private static List<Showing> showingsOfDay(JsonArray schedule, long dayStart) {
        List<Showing> out = new ArrayList<>();
        for (int i = 0; i < schedule.size(); i++) {
            Showing s = new Showing();
            s.item = schedule.get(i).getAsJsonObject();
            s.start = at(dayStart, text(s.item, "start"));
            s.end = i + 1 < schedule.size() ? at(dayStart, text(schedule.get(i + 1).getAsJsonObject(), "start"))
                    : at(dayStart(dayStart, 1), text(schedule.get(0).getAsJsonObject(), "start"));
            out.add(s);
        }
        return out;
    }

    private static long dayStart(long time, int plusDays) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return c.getTimeInMillis();
    }

    private static long at(long dayStart, String hhmm) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart);
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(2)));
        return c.getTimeInMillis();
    }

    /**
     * The programmes of the channels in cinfo ("cid|0|..." joined by ",") and of the IPTV channels, by the clock:
     * full = the one before, the one playing and three after; modify = the same, for the channels where one started
     * since `time` (the app replaces a channel's programmes with those it gets); willplay = the next one.
     */
    private JsonObject tvWall(Request r, String kind) {
        long now = System.currentTimeMillis();
        long since = longNumber(r, "time", now);
        Set<String> cids = new LinkedHashSet<>();
        for (String entry : ApiServer.split(r.get("cinfo"))) {
            cids.add(entry.split("\\|")[0]);
        }
        for (JsonElement e : iptv.getAsJsonArray("channels")) {
            cids.add(text(e.getAsJsonObject(), "cid"));
        }
        JsonArray pgs = new JsonArray();
        for (String cid : cids) {
            JsonObject channel = findChannel(cid);
            List<Showing> list = showings(cid, now);
            int current = -1;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).start <= now && now < list.get(i).end) {
                    current = i;
                }
            }
            if (channel == null || current < 0) {
                continue;
            }
            boolean changed = false;
            for (Showing s : list) {
                changed |= s.start > since && s.start <= now;
            }
            for (int i = 0; i + 1 < list.size(); i++) {
                Showing s = list.get(i);
                boolean take;
                if ("full".equals(kind)) {
                    take = i >= current - 1 && i <= current + 3;
                } else if ("modify".equals(kind)) {
                    take = changed && i >= current - 1 && i <= current + 3;
                } else {
                    take = i == current + 1;
                }
                if (take) {
                    pgs.add(programme(channel, cid, s, list.get(i + 1)));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("iptvChannelVersion", iptv.get("version").getAsInt());
        o.addProperty("isFull", "full".equals(kind));
        o.addProperty("nowTime", now);
        o.add("pgs", pgs);
        o.addProperty("recommendDataInfo", "");
        return o;
    }

    private JsonObject programme(JsonObject channel, String cid, Showing s, Showing next) {
        JsonObject p = new JsonObject();
        p.addProperty("cid", cid);
        p.addProperty("ctry", channel.has("country") ? text(channel, "country") : text(channel, "ctyId"));
        p.addProperty("sn", text(s.item, "sn"));
        p.addProperty("cdate", s.start);
        p.addProperty("cedate", s.end);
        p.addProperty("duration", (s.end - s.start) / 1000);
        p.addProperty("ndate", next.start);
        p.addProperty("nedate", next.end);
        p.addProperty("nn", text(next.item, "sn"));
        p.addProperty("flcate", text(s.item, "flcate"));
        String pid = text(s.item, "programId");
        JsonObject linked = pid.isEmpty() ? null : findProgram(pid);
        if (!pid.isEmpty()) {
            p.addProperty("programId", pid);
            p.addProperty("typeId", text(s.item, "typeId"));
        }
        p.addProperty("number", text(s.item, "number"));
        p.addProperty("thumb", linked != null ? text(linked, "thumb")
                : ApiServer.BASE + "/img/program.png?cid=" + cid + "&start=" + s.start);
        p.addProperty("ishd", hasHd(channel) ? 1 : 0);
        p.addProperty("isVOD", 0);
        p.addProperty("rank", 0);
        p.addProperty("weight", channel.has("priority") ? channel.get("priority").getAsInt() : 0);
        p.addProperty("vid", "");
        p.addProperty("vodData", "");
        p.addProperty("epgExt", "");
        return p;
    }

    private static boolean hasHd(JsonObject channel) {
        JsonArray sources = channel.has("channelLiveInfos") ? channel.getAsJsonArray("channelLiveInfos")
                : channel.getAsJsonArray("urls");
        for (JsonElement e : sources) {
            JsonObject o = e.getAsJsonObject();
            if ((o.has("quality") ? o.get("quality") : o.get("definitionType")).getAsInt() >= 1) {
                return true;
            }
        }
        return false;
    }

    /** The channel's programme guide for day (yyyyMMdd), for catch-up. */
    private JsonObject channelEpg(Request r) {
        String cid = need(r, "channelId");
        String day = need(r, "day");
        if (!schedules.has(cid)) {
            throw new Failure(NOT_FOUND, "频道不存在 " + cid);
        }
        long dayStart;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setLenient(false);
            dayStart = format.parse(day).getTime();
        } catch (ParseException e) {
            throw new Failure(FAILED, "日期格式错误 " + day);
        }
        JsonArray list = new JsonArray();
        for (Showing s : showingsOfDay(schedules.getAsJsonArray(cid), dayStart)) {
            JsonObject o = new JsonObject();
            o.addProperty("startTime", s.start);
            o.addProperty("endTime", s.end);
            o.addProperty("name", text(s.item, "sn"));
            String pid = text(s.item, "programId");
            o.addProperty("resId", pid.isEmpty() ? cid + "_" + s.start : pid);
            String type = text(s.item, "typeId");
            o.addProperty("typeId", type.isEmpty() ? 0 : Integer.parseInt(type));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("date", day);
        o.add("epgList", list);
        return o;
    }

    // ---- search ----

    /** Channels (among chinfo's, when given) and, for type 0, programmes whose name holds the key. */
    private JsonObject search(Request r) {
        String key = need(r, "key").toLowerCase();
        boolean liveOnly = number(r, "type", 0) == 1;
        List<String> allowed = ApiServer.split(r.get("chinfo"));
        JsonArray list = new JsonArray();
        for (JsonElement e : channels.getAsJsonArray("channelDataList")) {
            JsonObject c = e.getAsJsonObject();
            String token = text(c, "channelId") + "_" + text(c, "country");
            if ((allowed.isEmpty() || allowed.contains(token))
                    && (text(c, "channelName") + " " + text(c, "shortChannelName")).toLowerCase().contains(key)) {
                list.add(searchItem(text(c, "channelName"), "直播", 1, token, 0));
            }
        }
        for (JsonElement e : iptv.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            String token = text(c, "cid") + text(c, "ctyId");
            if ((allowed.isEmpty() || allowed.contains(token)) && text(c, "name").toLowerCase().contains(key)) {
                list.add(searchItem(text(c, "name"), "直播", 3, text(c, "cid"), 0));
            }
        }
        if (!liveOnly) {
            for (JsonObject p : programs()) {
                if (text(p, "name").toLowerCase().contains(key)) {
                    list.add(searchItem(text(p, "name"), categoryName(p.get("category").getAsInt()), 2,
                            text(p, "programId"), Integer.parseInt(text(p, "typeId"))));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("key", r.get("key"));
        o.add("list", list);
        return o;
    }

    private static JsonObject searchItem(String name, String label, int type, String resId, int typeId) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("label", label);
        o.addProperty("type", type);
        o.addProperty("resId", resId);
        o.addProperty("typeId", typeId);
        return o;
    }

    // ---- VOD ----

    private List<JsonObject> programs() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : vod.getAsJsonArray("programs")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject findProgram(String programId) {
        for (JsonObject p : programs()) {
            if (text(p, "programId").equals(programId)) {
                return p;
            }
        }
        return null;
    }

    private JsonObject program(Request r, String param) {
        String id = need(r, param);
        JsonObject p = findProgram(id);
        if (p == null) {
            throw new Failure(NOT_FOUND, "节目不存在 " + id);
        }
        return p;
    }

    private JsonObject category(int id) {
        for (JsonElement e : vod.getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new Failure(NOT_FOUND, "分类不存在 " + id);
    }

    private String categoryName(int id) {
        return text(category(id), "name");
    }

    /** A programme as the lists show it; title = what is out so far. */
    private static JsonObject listItem(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"programId", "typeId", "name", "thumb"}) {
            o.addProperty(key, text(p, key));
        }
        int episodes = p.get("episodes").getAsInt();
        o.addProperty("title", episodes > 1 ? "更新至第" + episodes + ("11".equals(text(p, "typeId")) ? "期" : "集")
                : text(p, "year"));
        return o;
    }

    private JsonArray page(List<JsonObject> programs, int start, int size) {
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, start); i < programs.size() && i < start + size; i++) {
            list.add(listItem(programs.get(i)));
        }
        return list;
    }

    private static Comparator<JsonObject> order(String sort) {
        Comparator<JsonObject> hot = Comparator.comparingInt(p -> -p.get("hot").getAsInt());
        return "最新".equals(sort) ? Comparator.<JsonObject>comparingInt(p -> -Integer.parseInt(text(p, "year"))).thenComparing(hot) : hot;
    }

    private JsonObject vodTabs() {
        JsonArray list = new JsonArray();
        for (JsonElement e : vod.getAsJsonArray("categories")) {
            JsonObject o = new JsonObject();
            o.add("id", e.getAsJsonObject().get("id"));
            o.add("name", e.getAsJsonObject().get("name"));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /** The category's filter rows and one page (from start) of its programmes, filtered and sorted as asked. */
    private JsonObject categoryPrograms(Request r) {
        int id = number(r, "id", -1);
        JsonObject cat = category(id);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : programs()) {
            if (p.get("category").getAsInt() == id && matches(p, "cate", r.get("cate"))
                    && matches(p, "region", r.get("region")) && matches(p, "year", r.get("year"))) {
                found.add(p);
            }
        }
        found.sort(order(r.get("sort")));
        JsonObject filters = new JsonObject();
        for (String key : new String[]{"cate", "year", "region", "sort"}) {
            filters.add(key, cat.get(key).deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("category", filters);
        o.add("list", page(found, number(r, "start", 0), vod.get("pageSize").getAsInt()));
        return o;
    }

    private static boolean matches(JsonObject p, String key, String wanted) {
        return wanted == null || wanted.isEmpty() || "全部".equals(wanted) || text(p, key).equals(wanted);
    }

    /** The "more" list: category id1, its sub-category id2 (1-based in cate; 0 = all), a page from start. */
    private JsonObject moreProgram(Request r) {
        int id = number(r, "id1", -1);
        int sub = number(r, "id2", 0);
        JsonObject cat = category(id);
        JsonArray cates = cat.getAsJsonArray("cate");
        String cate = sub > 0 && sub <= cates.size() ? cates.get(sub - 1).getAsString() : null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : programs()) {
            if (p.get("category").getAsInt() == id && matches(p, "cate", cate)) {
                found.add(p);
            }
        }
        found.sort(order(null));
        int size = vod.get("pageSize").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", text(cat, "name") + (cate != null ? " · " + cate : ""));
        o.addProperty("pageSize", size);
        o.add("list", page(found, number(r, "start", 0), size));
        return o;
    }

    /** Programmes like pid: its category first, then the rest, by popularity, a page from start. */
    private JsonObject recommend(Request r) {
        JsonObject p = program(r, "pid");
        int cat = p.get("category").getAsInt();
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject o : programs()) {
            if (o != p) {
                others.add(o);
            }
        }
        others.sort(Comparator.<JsonObject>comparingInt(o -> o.get("category").getAsInt() == cat ? 0 : 1).thenComparing(order(null)));
        JsonObject o = new JsonObject();
        o.addProperty("name", "猜你喜欢");
        o.add("programList", page(others, number(r, "start", 0), params.get("remommend_item_count").getAsInt()));
        return o;
    }

    /** The episodes of programId, each with one video per source; episodes from vipFrom on are VIP. A series' title is its bare number. */
    private JsonObject episodes(Request r) {
        JsonObject p = program(r, "programId");
        String pid = text(p, "programId");
        String typeId = text(p, "typeId");
        int count = p.get("episodes").getAsInt();
        int vipFrom = p.get("vipFrom").getAsInt();
        JsonArray list = new JsonArray();
        for (int n = 1; n <= count; n++) {
            int vip = vipFrom > 0 && n >= vipFrom ? 1 : 0;
            JsonArray videos = new JsonArray();
            int order = 1;
            for (JsonElement e : vod.getAsJsonArray("sources")) {
                JsonObject s = e.getAsJsonObject();
                JsonObject v = new JsonObject();
                v.add("sourceId", s.get("sourceId"));
                v.add("source", s.get("source"));
                v.addProperty("videoId", text(s, "videoId").replace("{pid}", pid).replace("{ep}", String.valueOf(n)));
                v.addProperty("orderId", order++);
                v.addProperty("isVIP", vip);
                v.addProperty("videoKey", n);
                videos.add(v);
            }
            JsonObject ep = new JsonObject();
            ep.addProperty("title", "12".equals(typeId) ? text(p, "name") : "11".equals(typeId) ? "第" + n + "期" : String.valueOf(n));
            ep.addProperty("secId", n);
            ep.addProperty("secNum", String.valueOf(n));
            ep.addProperty("videoType", 1);
            ep.addProperty("isVIP", vip);
            ep.addProperty("downloadState", 0);
            ep.add("videoDataList", videos);
            list.add(ep);
        }
        JsonObject o = new JsonObject();
        o.addProperty("typeId", typeId);
        o.addProperty("programId", pid);
        o.add("vodDataList", list);
        return o;
    }

    /** Description (of episode secNum, if given) and cast; favNum and like count the favourites of actor (21) and role (91). */
    private JsonObject programDetail(Request r) {
        JsonObject p = program(r, "programId");
        String secNum = r.get("secNum");
        String viewer = r.get("userid");
        JsonArray actors = new JsonArray();
        JsonArray roles = new JsonArray();
        if (p.has("actors")) {
            for (JsonElement e : p.getAsJsonArray("actors")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject actor = new JsonObject();
                actor.add("starId", a.get("starId"));
                actor.add("actName", a.get("actName"));
                actor.add("starName", a.get("actName"));
                actor.add("charId", a.get("charId"));
                actor.add("charName", a.get("charName"));
                actor.addProperty("thumb", defaultAvatar + "?star=" + a.get("starId").getAsInt());
                actor.addProperty("groupName", "主演");
                actor.addProperty("listGroupName", "演员表");
                actor.addProperty("favNum", a.get("favNum").getAsInt() + favouriteCount("21", text(a, "starId"))
                        + favouriteCount("91", text(a, "charId")));
                actor.addProperty("like", favourites.contains(viewer + ":21:" + text(a, "starId"))
                        || favourites.contains(viewer + ":91:" + text(a, "charId")));
                actors.add(actor);
                JsonObject role = new JsonObject();
                role.add("roleName", a.get("charName"));
                JsonArray stars = new JsonArray();
                stars.add(actor.deepCopy());
                role.add("starList", stars);
                roles.add(role);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("programId", text(p, "programId"));
        o.addProperty("type", Integer.parseInt(text(p, "typeId")));
        o.addProperty("desc", (secNum != null && !secNum.isEmpty() ? "第" + secNum + "集：" : "") + text(p, "desc"));
        o.add("actList", actors);
        o.add("roleList", roles);
        return o;
    }

    private int favouriteCount(String typeId, String resId) {
        int n = 0;
        for (String f : favourites) {
            if (f.endsWith(":" + typeId + ":" + resId)) {
                n++;
            }
        }
        return n;
    }

    /** The user likes resId of typeId (21 actor, 91 role); each user counts once. */
    private JsonObject favourite(Request r) {
        User u = user(r);
        String resId = r.get("resId");
        String typeId = r.get("typeId");
        if (resId == null && typeId == null) {
            throw new Failure(FAILED, "缺少参数 resId");
        }
        favourites.add(u.userId + ":" + typeId + ":" + resId);
        JsonObject o = new JsonObject();
        o.addProperty("favNum", favouriteCount(typeId, resId));
        return o;
    }

    synchronized List<String> favourites() {
        return new ArrayList<>(favourites);
    }

    // ---- comments ----

    private JsonObject addComment(String programId, String userId, String userName, String thumb, String content, long time) {
        JsonObject c = new JsonObject();
        c.addProperty("commentId", "c" + nextCommentId++);
        c.addProperty("userId", userId);
        c.addProperty("userName", userName);
        c.addProperty("thumb", thumb);
        c.addProperty("content", content);
        c.addProperty("time", time);
        List<JsonObject> list = comments.get(programId);
        if (list == null) {
            list = new ArrayList<>();
            comments.put(programId, list);
        }
        list.add(c);
        list.sort(Comparator.comparingLong(o -> o.get("time").getAsLong()));
        return c;
    }

    /** A page of programId's comments: isOld=1 the newest before `time`, isOld=0 the oldest after it. */
    private JsonObject commentList(Request r) {
        String programId = need(r, "programId");
        boolean older = number(r, "isOld", 1) == 1;
        long time = longNumber(r, "time", older ? Long.MAX_VALUE : 0);
        List<JsonObject> all = comments.containsKey(programId) ? comments.get(programId) : new ArrayList<JsonObject>();
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject c : all) {
            long t = c.get("time").getAsLong();
            if (older ? t < time : t > time) {
                picked.add(c);
            }
        }
        if (older && picked.size() > commentPageSize) {
            picked = picked.subList(picked.size() - commentPageSize, picked.size());
        } else if (!older && picked.size() > commentPageSize) {
            picked = picked.subList(0, commentPageSize);
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : picked) {
            list.add(c.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /** Stores the user's comment; the data is its id. */
    private JsonArray postComment(Request r) {
        User u = user(r);
        String programId = need(r, "programId");
        String content = need(r, "contents");
        JsonObject c = addComment(programId, String.valueOf(u.userId), u.name, u.thumb, content, System.currentTimeMillis());
        return reply(OK, "评论成功", new JsonPrimitive(c.get("commentId").getAsString()));
    }

    synchronized List<JsonObject> comments(String programId) {
        List<JsonObject> out = new ArrayList<>();
        if (comments.containsKey(programId)) {
            for (JsonObject c : comments.get(programId)) {
                out.add(c.deepCopy());
            }
        }
        return out;
    }

    // ---- play policy, VIP orders ----

    /** The policy of resid for the user uid names: a VIP user's list or the others'. */
    private JsonObject playPolicy(Request r) {
        need(r, "resid");
        String uid = r.get("uid") != null ? r.get("uid") : r.get("userid");
        User u = uid != null && uid.matches("\\d+") ? users.get(Integer.parseInt(uid)) : null;
        boolean vip = u != null && u.isVip();
        JsonObject o = new JsonObject();
        o.addProperty("isvip", vip ? 1 : 0);
        o.add("list", policy.get(vip ? "vipUser" : "otherUser").deepCopy());
        return o;
    }

    /** Serves the play policy json (policy.json's form) from now on; null = policy.json's again. Tests alone. */
    synchronized void setPolicy(String json) throws IOException {
        JsonObject p = json == null ? load("policy.json") : new JsonParser().parse(json).getAsJsonObject();
        policy.add("vipUser", p.get("vipUser"));
        policy.add("otherUser", p.get("otherUser"));
    }

    private JsonObject vipPackage(String pid) {
        for (JsonElement group : prices.getAsJsonArray("list")) {
            for (JsonElement li : group.getAsJsonObject().getAsJsonArray("li")) {
                if (text(li.getAsJsonObject(), "id").equals(pid)) {
                    return li.getAsJsonObject();
                }
            }
        }
        throw new Failure(NOT_FOUND, "套餐不存在 " + pid);
    }

    /** An unpaid order of package pid for the user; the message is the order string for the payment SDK. */
    private JsonArray createOrder(Request r) {
        User u = user(r);
        JsonObject li = vipPackage(need(r, "pid"));
        Order order = new Order();
        order.orderId = "O" + System.currentTimeMillis() + "-" + nextOrderId++;
        order.userId = u.userId;
        order.packageId = li.get("id").getAsInt();
        order.price = text(li, "price");
        order.days = li.get("days").getAsInt();
        order.time = System.currentTimeMillis();
        orders.put(order.orderId, order);
        String info;
        try {
            info = "out_trade_no=" + order.orderId + "&product_id=" + order.packageId + "&total_amount=" + order.price
                    + "&subject=" + URLEncoder.encode(text(li, "name"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderId", order.orderId);
        o.addProperty("pid", order.packageId);
        o.addProperty("price", order.price);
        o.addProperty("paid", false);
        return reply(OK, info, o);
    }

    synchronized boolean payOrder(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || order.paid) {
            return false;
        }
        order.paid = true;
        User u = users.get(order.userId);
        u.vipExpireDate = Math.max(System.currentTimeMillis(), u.vipExpireDate) + order.days * 86400000L;
        return true;
    }

    synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    // ---- VOD history pictures ----

    /** Picture and latest title of each programme of programIds (a JSON array). */
    private JsonObject programImages(Request r) {
        JsonArray ids;
        try {
            ids = new JsonParser().parse(need(r, "programIds")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw e instanceof Failure ? e : new Failure(FAILED, "参数 programIds 不是 JSON 数组");
        }
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject p = findProgram(id.getAsString());
            if (p != null) {
                JsonObject item = listItem(p);
                JsonObject o = new JsonObject();
                o.add("programId", item.get("programId"));
                o.add("thumb", item.get("thumb"));
                o.add("title", item.get("title"));
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
