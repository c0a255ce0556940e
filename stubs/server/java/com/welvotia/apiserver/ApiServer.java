// Stands in for the app's backend API server: serves both INetInterfaces (com.welvotia.ysf4android.network and
// com.easefun.polyv.liveecommerce.network) on one root, on 127.0.0.1, working on stubs/server/data/api-data.json.
package com.welvotia.apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The app's API: envelope {code, message, data}; 100 success, 201 missing/unknown token, 202 balance too short,
 * 101 any other failure. State is in memory, loaded from the data file at start.
 */
public class ApiServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static ApiServer running;

    private final HttpServer http;
    private final String base;
    private final JsonObject db;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        String file = System.getProperty("apiserver.data", "stubs/server/data/api-data.json");
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        db = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server (port 0 = any free port), or returns the one already running. */
    public static synchronized ApiServer start(int port) throws IOException {
        if (running == null) {
            running = new ApiServer(port);
        }
        return running;
    }

    /** Root URL with a trailing slash, usable as the app's Retrofit base URL, e.g. http://127.0.0.1:40123/ */
    public String baseUrl() {
        return base + "/";
    }

    public void stop() {
        synchronized (ApiServer.class) {
            http.stop(0);
            if (running == this) {
                running = null;
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("apiserver.port", "0"));
        System.out.println("API server listening on " + start(port).baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", image(path));
            } else if (path.startsWith("/h5/")) {
                String name = path.substring(4);
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + name + "</title></head><body><h1>"
                        + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/download/") && s(db.getAsJsonObject("version"), "download_url").endsWith(path)) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else {
                Map<String, String> p = params(ex);
                JsonObject answer;
                synchronized (this) {
                    answer = path.equals("/debug/smscode") ? debugSmsCode(p.get("phone"))
                            : api(route(path, p), p, ex.getRequestHeaders().getFirst("token"));
                }
                int status = answer == null ? 404 : 200;
                if (answer == null) {
                    answer = fail(101, "接口不存在");
                }
                send(ex, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(fail(101, "服务器错误")).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** "memberapi/execute:login" from ".../memberapi/execute?actcmd=login": the last two path segments, so a base URL path is ignored. */
    private static String route(String path, Map<String, String> p) {
        String[] seg = path.replaceAll("^/+|/+$", "").toLowerCase().split("/+");
        String key = seg.length < 2 ? seg[0] : seg[seg.length - 2] + "/" + seg[seg.length - 1];
        return key.endsWith("/execute") ? key + ":" + p.getOrDefault("actcmd", "") : key;
    }

    /** Query string, then a JSON body (@Body) or a form body (@FormUrlEncoded), as one map of strings. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** A plain placeholder picture for every image URL of the data: one solid colour per name. */
    private synchronized byte[] image(String path) throws IOException {
        byte[] png = images.get(path);
        if (png == null) {
            BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
            int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
            for (int y = 0; y < 160; y++) {
                for (int x = 0; x < 240; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            images.put(path, png = out.toByteArray());
        }
        return png;
    }

    /** The app package offered by GetAppVersion: a zip (as an APK is) naming the version. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(s(db.getAsJsonObject("version"), "version").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- endpoints

    private JsonObject api(String route, Map<String, String> p, String token) {
        JsonObject user = token == null ? null : tokens.get(token);
        switch (route) {
            case "commonapi/execute:sendsms":
                return sendSms(p.getOrDefault("phone", ""), p.getOrDefault("needreg", "0"));
            case "commonapi/getappversion":
                return ok("", db.get("version"));
            case "memberapi/execute:register":
                return register(p);
            case "memberapi/execute:findpwd":
                return findPwd(p);
            case "memberapi/execute:login":
                return login(p);
            case "memberapi/execute:wxlogin":
                return wxLogin(p.getOrDefault("unionid", ""));
            case "memberapi/execute:bindrelation":
                return user == null ? fail(201, "登录失效") : bindRelation(user, p.getOrDefault("invitecode", ""));
            case "memberapi/getmemberinfo":
                return user == null ? fail(201, "登录失效") : ok("", userData(user, token));
            case "advertapi/getadvbyposition":
                return ok("", filter("banners", o -> s(o, "position").equals(p.get("position"))));
            case "goodsapi/getgoodslist":
                return ok("", page(p, filter("goods", o -> flag(p, o, "isrecommand") && keyword(p, o, "goodsname", "source"))));
            case "pointsgoodsapi/getgoodslist":
                return ok("", page(p, filter("pointsgoods", o -> flag(p, o, "isrecommand") && flag(p, o, "isnew")
                        && flag(p, o, "ishot") && flag(p, o, "isspecial") && keyword(p, o, "name"))));
            case "storeapi/getstorelist":
                return ok("", page(p, stores(p)));
            case "storeapi/gettypelist":
                return ok("", db.get("storetypes"));
            case "shopareaapi/getcitys":
                return ok("", cities(p.getOrDefault("searchtxt", "").trim().toLowerCase()));
            case "shopareaapi/getcityareas":
                return ok("", areas(p.getOrDefault("city", "")));
            case "liveapi/getlivecategory":
                return ok("", db.get("livecategories"));
            case "liveapi/getlivelist":
                return ok("", page(p, channels(user, filter("channels", o -> same(p, o, "categoryid") && keyword(p, o, "channelname", "storename")))));
            case "liveapi/getmyfollowlist":
                if (token != null && user == null) {
                    return fail(201, "登录失效");
                }
                Set<String> mine = user == null ? Set.of() : followsOf(user);
                return ok("", page(p, channels(user, filter("channels", o -> mine.contains(s(o, "channelid"))))));
            case "liveapi/getlivedetail":
                return liveDetail(user, p.getOrDefault("channelid", ""));
            case "liveapi/getgiftlist":
                List<JsonObject> gifts = filter("gifts", o -> true);
                if ("price".equals(p.get("orderby"))) {
                    gifts.sort(Comparator.comparing(o -> o.get("price").getAsBigDecimal()));
                }
                return ok("", gifts);
            case "liveapi/execute:follow":
            case "liveapi/execute:cancelfollow":
                return user == null ? fail(201, "登录失效") : follow(user, p.getOrDefault("channelid", ""), route.endsWith(":follow"));
            case "liveapi/execute:addgiftorder":
                return user == null ? fail(201, "登录失效") : giftOrder(user, p);
            default:
                return null;
        }
    }

    // ---- members

    private JsonObject sendSms(String phone, String needreg) {
        if (!phone.matches("1\\d{10}")) {
            return fail(101, "手机号格式不正确");
        }
        boolean known = find("users", "cellphone", phone) != null;
        if ("1".equals(needreg) && !known) {
            return fail(101, "该手机号未注册");
        }
        if (!"1".equals(needreg) && known) {
            return fail(101, "该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("[apiserver] SMS code for " + phone + ": " + code);
        return ok("验证码已发送", JsonNull.INSTANCE);
    }

    private JsonObject debugSmsCode(String phone) {
        String code = phone == null ? null : smsCodes.get(phone);
        if (code == null) {
            return fail(101, "没有发给该手机号的验证码");
        }
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        data.addProperty("smscode", code);
        return ok("", data);
    }

    /** Shared checks of register and findpwd: null when the form is good. */
    private JsonObject checkPasswordForm(Map<String, String> p, boolean mustExist) {
        String phone = p.getOrDefault("cellphone", "");
        String pwd = p.getOrDefault("password", "");
        if (!phone.matches("1\\d{10}")) {
            return fail(101, "手机号格式不正确");
        }
        if ((find("users", "cellphone", phone) != null) != mustExist) {
            return fail(101, mustExist ? "该手机号未注册" : "该手机号已注册");
        }
        if (pwd.length() < 6 || pwd.length() > 20) {
            return fail(101, "密码长度6-20位");
        }
        if (!pwd.equals(p.get("repassword"))) {
            return fail(101, "两次密码不相同");
        }
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(p.get("smscode"))) {
            return fail(101, "验证码错误");
        }
        return null;
    }

    private JsonObject register(Map<String, String> p) {
        JsonObject bad = checkPasswordForm(p, false);
        if (bad != null) {
            return bad;
        }
        String invite = p.getOrDefault("invitecode", "").trim();
        JsonObject inviter = invite.isEmpty() ? null : find("users", "invitecode", invite);
        if (!invite.isEmpty() && inviter == null) {
            return fail(101, "邀请码不存在");
        }
        String unionid = p.getOrDefault("unionid", "").trim();
        if (!unionid.isEmpty() && find("users", "unionid", unionid) != null) {
            return fail(101, "该微信已绑定其他账号");
        }
        String phone = p.get("cellphone");
        smsCodes.remove(phone);
        int id = 1;
        for (JsonObject u : filter("users", o -> true)) {
            id = Math.max(id, u.get("userid").getAsInt() + 1);
        }
        JsonObject u = new JsonObject();
        u.addProperty("userid", id);
        u.addProperty("cellphone", phone);
        u.addProperty("password", p.get("password"));
        u.addProperty("membername", "用户" + phone.substring(7));
        u.addProperty("avatar", "");
        u.addProperty("balance", new BigDecimal("0.00"));
        u.addProperty("freebalance", new BigDecimal("0.00"));
        u.addProperty("points", 0);
        u.addProperty("buytotal", new BigDecimal("0.00"));
        u.addProperty("invitecode", "A" + (10000 + id));
        u.addProperty("unionid", unionid);
        u.addProperty("parentid", inviter == null ? 0 : inviter.get("userid").getAsInt());
        db.getAsJsonArray("users").add(u);
        return ok("注册成功", userData(u, newToken(u)));
    }

    private JsonObject findPwd(Map<String, String> p) {
        JsonObject bad = checkPasswordForm(p, true);
        if (bad != null) {
            return bad;
        }
        smsCodes.remove(p.get("cellphone"));
        find("users", "cellphone", p.get("cellphone")).addProperty("password", p.get("password"));
        return ok("重置成功", JsonNull.INSTANCE);
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject u = find("users", "cellphone", p.getOrDefault("cellphone", ""));
        if (u == null || !s(u, "password").equals(p.get("password"))) {
            return fail(101, "手机号或密码错误");
        }
        return ok("登录成功", userData(u, newToken(u)));
    }

    /** A bound unionid logs in (isbind 1); an unbound one answers isbind 0 with an empty cellphone and token. */
    private JsonObject wxLogin(String unionid) {
        if (unionid.isEmpty()) {
            return fail(101, "缺少unionid");
        }
        JsonObject u = find("users", "unionid", unionid);
        if (u != null) {
            return ok("登录成功", userData(u, newToken(u)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("isbind", 0);
        data.addProperty("unionid", unionid);
        data.addProperty("cellphone", "");
        data.addProperty("token", "");
        return ok("请绑定手机号", data);
    }

    private JsonObject bindRelation(JsonObject user, String invitecode) {
        JsonObject inviter = find("users", "invitecode", invitecode.trim());
        if (inviter == null) {
            return fail(101, "邀请码不存在");
        }
        if (inviter == user) {
            return fail(101, "不能绑定自己的邀请码");
        }
        if (user.get("parentid").getAsInt() != 0) {
            return fail(101, "已绑定过邀请人");
        }
        user.addProperty("parentid", inviter.get("userid").getAsInt());
        return ok("绑定成功", JsonNull.INSTANCE);
    }

    private String newToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    private static JsonObject userData(JsonObject u, String token) {
        JsonObject data = u.deepCopy();
        data.remove("password");
        data.addProperty("token", token);
        data.addProperty("isbind", 1);
        return data;
    }

    // ---- stores, cities, areas

    private List<JsonObject> stores(Map<String, String> p) {
        double lng = number(p.get("longitude"));
        double lat = number(p.get("latitude"));
        boolean located = !Double.isNaN(lng) && !Double.isNaN(lat);
        String place = city(p.getOrDefault("shopareaname", "").trim());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : filter("stores", o -> same(p, o, "typeid") && keyword(p, o, "storename", "address"))) {
            if (!place.isEmpty() && !place.equals(city(s(st, "city"))) && !place.equals(s(st, "area")) && !place.equals(s(st, "subarea"))) {
                continue;
            }
            JsonObject o = st.deepCopy();
            if (located) {
                o.addProperty("distance", Math.round(km(lat, lng, o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble()) * 100) / 100.0);
            } else {
                o.addProperty("distance", "");
            }
            out.add(o);
        }
        if (located) {
            out.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        }
        return out;
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** "杭州市" and "杭州" name the same city. */
    private static String city(String name) {
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }

    /** Cities by spell, each with fisrtSpell (its capital first letter); searchtxt matches the name or the spell's start. */
    private List<JsonObject> cities(String search) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : filter("cities", o -> search.isEmpty() || s(o, "name").contains(search) || s(o, "spell").startsWith(search))) {
            JsonObject o = c.deepCopy();
            o.addProperty("fisrtSpell", s(c, "spell").substring(0, 1).toUpperCase());
            out.add(o);
        }
        out.sort(Comparator.comparing(o -> s(o, "spell")));
        return out;
    }

    /** The areas of a city with their sub-areas, each with the count of stores in it. */
    private List<JsonObject> areas(String name) {
        String c = city(name.trim());
        List<JsonObject> stores = filter("stores", o -> city(s(o, "city")).equals(c));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : filter("areas", o -> city(s(o, "city")).equals(c))) {
            JsonObject o = a.deepCopy();
            int total = 0;
            for (JsonElement e : o.getAsJsonArray("arealist")) {
                JsonObject sub = e.getAsJsonObject();
                int n = (int) stores.stream().filter(st -> s(st, "area").equals(s(a, "title")) && s(st, "subarea").equals(s(sub, "title"))).count();
                sub.addProperty("storecount", n);
                total += n;
            }
            o.addProperty("storecount", total);
            out.add(o);
        }
        return out;
    }

    // ---- live room

    private Set<String> followsOf(JsonObject user) {
        return follows.computeIfAbsent(s(user, "userid"), k -> new LinkedHashSet<>());
    }

    /** Channel copies with the caller's isfollow and the channel's follower count. */
    private List<JsonObject> channels(JsonObject user, List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ch : list) {
            JsonObject o = ch.deepCopy();
            String id = s(ch, "channelid");
            o.addProperty("isfollow", user != null && followsOf(user).contains(id) ? 1 : 0);
            o.addProperty("fanscount", follows.values().stream().filter(f -> f.contains(id)).count());
            out.add(o);
        }
        return out;
    }

    private JsonObject liveDetail(JsonObject user, String channelid) {
        JsonObject ch = find("channels", "channelid", channelid);
        return ch == null ? fail(101, "直播间不存在") : ok("", channels(user, List.of(ch)).get(0));
    }

    private JsonObject follow(JsonObject user, String channelid, boolean on) {
        if (find("channels", "channelid", channelid) == null) {
            return fail(101, "直播间不存在");
        }
        Set<String> mine = followsOf(user);
        if (on ? !mine.add(channelid) : !mine.remove(channelid)) {
            return fail(101, on ? "已关注该直播间" : "未关注该直播间");
        }
        JsonObject data = new JsonObject();
        data.addProperty("channelid", channelid);
        data.addProperty("isfollow", on ? 1 : 0);
        return ok(on ? "关注成功" : "已取消关注", data);
    }

    /** Takes price * count off the balance; 202 and no order when the balance is short. */
    private JsonObject giftOrder(JsonObject user, Map<String, String> p) {
        if (find("channels", "channelid", p.getOrDefault("channelid", "")) == null) {
            return fail(101, "直播间不存在");
        }
        JsonObject gift = find("gifts", "giftid", p.getOrDefault("giftid", ""));
        if (gift == null) {
            return fail(101, "礼物不存在");
        }
        int count = (int) number(p.getOrDefault("giftcount", "1"));
        if (count < 1 || count != number(p.getOrDefault("giftcount", "1"))) {
            return fail(101, "礼物数量不正确");
        }
        BigDecimal amount = gift.get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(count));
        BigDecimal balance = user.get("balance").getAsBigDecimal();
        if (balance.compareTo(amount) < 0) {
            return fail(202, "余额不足");
        }
        user.addProperty("balance", balance.subtract(amount));
        if (!db.has("giftorders")) {
            db.add("giftorders", new JsonArray());
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderid", "GO" + (100001 + db.getAsJsonArray("giftorders").size()));
        order.addProperty("userid", user.get("userid").getAsInt());
        order.addProperty("channelid", p.get("channelid"));
        order.addProperty("giftid", s(gift, "giftid"));
        order.addProperty("giftcount", count);
        order.addProperty("amount", amount);
        order.addProperty("time", System.currentTimeMillis());
        db.getAsJsonArray("giftorders").add(order);
        JsonObject data = order.deepCopy();
        data.add("balance", user.get("balance"));
        return ok("打赏成功", data);
    }

    // ---------------------------------------------------------------- helpers

    private List<JsonObject> filter(String table, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject find(String table, String field, String value) {
        List<JsonObject> found = filter(table, o -> !value.isEmpty() && s(o, field).equals(value));
        return found.isEmpty() ? null : found.get(0);
    }

    /** pageindex (from 1) and pagesize; without a pagesize the whole list. */
    private static List<JsonObject> page(Map<String, String> p, List<JsonObject> list) {
        double index = number(p.get("pageindex"));
        double size = number(p.get("pagesize"));
        int n = Double.isNaN(size) || size < 1 ? Math.max(list.size(), 1) : (int) size;
        int from = (Double.isNaN(index) || index < 1 ? 0 : (int) index - 1) * n;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + n));
    }

    /** A "1" in the request keeps only items whose field is 1; anything else does not filter. */
    private static boolean flag(Map<String, String> p, JsonObject o, String key) {
        return !"1".equals(p.get(key)) || "1".equals(s(o, key));
    }

    /** An id in the request (not empty, not "0") keeps only items with that id. */
    private static boolean same(Map<String, String> p, JsonObject o, String key) {
        String v = p.getOrDefault(key, "").trim();
        return v.isEmpty() || v.equals("0") || v.equals(s(o, key));
    }

    private static boolean keyword(Map<String, String> p, JsonObject o, String... fields) {
        String k = p.getOrDefault("keyword", "").trim();
        for (String f : fields) {
            if (s(o, f).contains(k)) {
                return true;
            }
        }
        return k.isEmpty();
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static JsonObject ok(String message, Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 100);
        r.addProperty("message", message);
        r.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return r;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        r.add("data", JsonNull.INSTANCE);
        return r;
    }
}
