/*
 * Drives the API server end to end over real HTTP. All tests share one server started on a free
 * port. Requests go out as form posts or JSON posts with an optional token header, and each reply
 * is parsed as a JSON object whose "code" field carries the outcome. register chains an SMS code
 * request, a rejected and then an accepted registration, and a login, and returns the token that
 * later calls send back. Server state persists across tests, so each test registers its own phone
 * number.
 */
package com.welvotia.apiserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Real flows against the replacement API server over HTTP, with the requests the app's INetInterfaces send. */
public class ApiServerTest {
    /**
     * Shared by every test; created in up and stopped in down.
     */
    private static ApiServer server;

    @BeforeClass
    public static void up() throws IOException {
        // Port 0 makes the server pick a free port, which baseUrl then carries.
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    /** A form post (@FormUrlEncoded) with an optional token header. */
    private static JsonObject form(String path, String token, String... kv) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // The first pair gets no leading ampersand, so phone then needreg gives
            // phone=13911112222&needreg=0.
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        return post(path, token, "application/x-www-form-urlencoded", body.toString());
    }

    /** A JSON post (@Body HashMap). */
    private static JsonObject json(String path, String token, String... kv) throws IOException {
        // LinkedHashMap keeps the keys in argument order in the JSON, and a repeated key keeps its
        // last value. Every value is sent as a JSON string, numbers included, as in
        // "pageindex":"1".
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return post(path, token, "application/json; charset=UTF-8", new com.google.gson.Gson().toJson(map));
    }

    /**
     * Paths are appended to baseUrl exactly as given, so they carry no leading slash.
     */
    private static JsonObject post(String path, String token, String type, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        // The header is left out for null, so the no-token case is tested apart from an unknown
        // token.
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        // The stream closes before the reply is read. HttpURLConnection throws IOException on
        // status 400 or above, so these flows rely on failures arriving in the JSON code.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String smsCode(String phone) throws IOException {
        // phone is concatenated without encoding, which suits digit-only numbers.
        URL url = new URL(server.baseUrl() + "debug/smscode?phone=" + phone);
        String text = new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Returns data.smscode, the code the server issued for this phone.
        return JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("data").get("smscode").getAsString();
    }

    private static String register(String phone, String password) throws IOException {
        assertEquals(100, form("commonapi/execute?actcmd=sendsms", null, "phone", phone, "needreg", "0").get("code").getAsInt());
        String code = smsCode(phone);
        // Picks a code sure to differ from the issued one: 111111 when the real code is 000000,
        // otherwise 000000.
        JsonObject wrong = form("memberapi/execute?actcmd=register", null, "cellphone", phone, "password", password,
                "repassword", password, "smscode", code.equals("000000") ? "111111" : "000000", "invitecode", "");
        assertEquals(101, wrong.get("code").getAsInt());
        // The accepted registration carries invite code A10001; registerLoginAndMemberInfo later
        // expects a non-zero parentid.
        JsonObject reg = form("memberapi/execute?actcmd=register", null, "cellphone", phone, "password", password,
                "repassword", password, "smscode", code, "invitecode", "A10001");
        assertEquals(reg.toString(), 100, reg.get("code").getAsInt());
        JsonObject login = form("memberapi/execute?actcmd=login", null, "cellphone", phone, "password", password);
        assertEquals(100, login.get("code").getAsInt());
        return login.getAsJsonObject("data").get("token").getAsString();
    }

    @Test
    public void registerLoginAndMemberInfo() throws IOException {
        String token = register("13911112222", "secret1");
        // A wrong password after registration answers 101.
        assertEquals(101, form("memberapi/execute?actcmd=login", null, "cellphone", "13911112222", "password", "nope12").get("code").getAsInt());
        // the phone is known now: no second registration code
        assertEquals(101, form("commonapi/execute?actcmd=sendsms", null, "phone", "13911112222", "needreg", "0").get("code").getAsInt());

        // An empty JSON body is enough here, because the member is identified by the token header
        // alone.
        JsonObject me = post("memberapi/getmemberinfo", token, "application/json", "");
        assertEquals(100, me.get("code").getAsInt());
        JsonObject data = me.getAsJsonObject("data");
        assertEquals("13911112222", data.get("cellphone").getAsString());
        assertEquals(0, data.get("balance").getAsBigDecimal().signum());
        // The member payload leaves out the password field.
        assertFalse(data.has("password"));
        assertNotEquals(0, data.get("parentid").getAsInt());
    }

    @Test
    public void tokenNeeded() throws IOException {
        // Both a missing header and a token the server never issued answer 201, on a form endpoint
        // too.
        assertEquals(201, post("memberapi/getmemberinfo", null, "application/json", "").get("code").getAsInt());
        assertEquals(201, post("memberapi/getmemberinfo", "no-such-token", "application/json", "").get("code").getAsInt());
        assertEquals(201, form("liveapi/execute?actcmd=follow", null, "channelid", "2001").get("code").getAsInt());
    }

    @Test
    public void giftOrderTakesBalanceOrAnswers202() throws IOException {
        String poor = register("13911113333", "secret2");
        // A freshly registered account has zero balance, so even one gift is refused with 202.
        assertEquals(202, form("liveapi/execute?actcmd=addgiftorder", poor, "channelid", "2001", "giftid", "1", "giftcount", "1").get("code").getAsInt());

        // The seeded account has a balance; three of gift 2 cost 15.0, that is 5.0 each, taken
        // from it.
        String rich = form("memberapi/execute?actcmd=login", null, "cellphone", "13800000001", "password", "123456")
                .getAsJsonObject("data").get("token").getAsString();
        double before = post("memberapi/getmemberinfo", rich, "application/json", "").getAsJsonObject("data").get("balance").getAsDouble();
        assertEquals(100, form("liveapi/execute?actcmd=addgiftorder", rich, "channelid", "2001", "giftid", "2", "giftcount", "3").get("code").getAsInt());
        double after = post("memberapi/getmemberinfo", rich, "application/json", "").getAsJsonObject("data").get("balance").getAsDouble();
        assertEquals(before - 15.0, after, 0.001);
        // Gift 4 is refused with 202 even for this account, and the balance stays at the
        // post-order value.
        assertEquals(202, form("liveapi/execute?actcmd=addgiftorder", rich, "channelid", "2001", "giftid", "4", "giftcount", "1").get("code").getAsInt());
        assertEquals(after, post("memberapi/getmemberinfo", rich, "application/json", "").getAsJsonObject("data").get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void followListFollowsTheToken() throws IOException {
        String token = register("13911114444", "secret3");
        // The follow list belongs to the token: after following 2003 it holds only that channel,
        // and cancelling empties it again.
        assertEquals(100, form("liveapi/execute?actcmd=follow", token, "channelid", "2003").get("code").getAsInt());
        JsonArray list = json("liveapi/GetMyFollowList", token, "pageindex", "1", "pagesize", "10").getAsJsonArray("data");
        assertEquals(1, list.size());
        assertEquals("2003", list.get(0).getAsJsonObject().get("channelid").getAsString());
        assertEquals(100, form("liveapi/execute?actcmd=cancelfollow", token, "channelid", "2003").get("code").getAsInt());
        assertEquals(0, json("liveapi/GetMyFollowList", token, "pageindex", "1", "pagesize", "10").getAsJsonArray("data").size());
    }

    @Test
    public void pagingAndFilters() throws IOException {
        // With page size 3, pages 1 to 4 hold 3, 3, 3 and 2 items, so 11 recommended goods, and
        // page 5 is empty. Page 4 must begin with a different item than page 1.
        JsonArray page1 = json("goodsapi/getgoodslist", null, "isrecommand", "1", "pageindex", "1", "pagesize", "3").getAsJsonArray("data");
        JsonArray page4 = json("goodsapi/getgoodslist", null, "isrecommand", "1", "pageindex", "4", "pagesize", "3").getAsJsonArray("data");
        JsonArray page5 = json("goodsapi/getgoodslist", null, "isrecommand", "1", "pageindex", "5", "pagesize", "3").getAsJsonArray("data");
        assertEquals(3, page1.size());
        assertEquals(2, page4.size());
        assertEquals(0, page5.size());
        assertNotEquals(page1.get(0), page4.get(0));

        // Four stores come back for this city and these coordinates, with S2001 first.
        JsonArray near = json("storeapi/getstorelist", null, "longitude", "120.15", "latitude", "30.26", "shopareaname", "杭州市").getAsJsonArray("data");
        assertEquals(4, near.size());
        assertEquals("S2001", near.get(0).getAsJsonObject().get("storecode").getAsString());
        // The points-goods query combines isnew with a keyword and matches a single item.
        assertEquals(1, json("pointsgoodsapi/getgoodslist", null, "isnew", "1", "keyword", "雨伞").getAsJsonArray("data").size());
    }
}
