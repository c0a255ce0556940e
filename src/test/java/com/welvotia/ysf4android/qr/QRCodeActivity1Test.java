package com.welvotia.ysf4android.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvotia.apiserver.ApiServer;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.activity.QRCodeActivity1;
import com.welvotia.ysf4android.activity.WebActivity;
import com.welvotia.ysf4android.bean.User;
import com.welvotia.ysf4android.model.UserModel;
import com.welvotia.ysf4android.util.WebUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeActivity1Test {
    private static String baseUrl;
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        baseUrl = ApiServer.start(0).baseUrl();
        System.setProperty("ysf.api.url", baseUrl);
    }

    @After
    public void logOut() {
        User.getInstance().loginOut();
    }

    static JsonObject call(String path, String token, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(baseUrl + path).post(form.build());
        if (token != null) {
            request.header("token", token);
        }
        String body = new OkHttpClient().newCall(request.build()).execute().body().string();
        return JsonParser.parseString(body).getAsJsonObject();
    }

    File picture(String text) throws Exception {
        return QrRun.png(text, dir.newFile("qr.png"));
    }

    static QRCodeActivity1 scanner() {
        return Robolectric.buildActivity(QRCodeActivity1.class).setup().get();
    }

    static void assertOpensTransferPage(QRCodeActivity1 activity) {
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(WebUtils.URL_TRANS + "out&code=T77", web.getStringExtra(WebActivity.EXTRA_URL));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerPictureBindsTheLoggedInUserToTheInviter() throws Exception {
        // a new user, so no earlier run has bound it yet
        String phone = "139" + (10000000 + System.nanoTime() % 90000000);
        call("commonapi/execute?actcmd=sendsms", null, "phone", phone, "needreg", "0");
        String sms = JsonParser.parseString(new OkHttpClient().newCall(new Request.Builder().url(baseUrl + "debug/smscode?phone=" + phone)
                .build()).execute().body().string()).getAsJsonObject().getAsJsonObject("data").get("smscode").getAsString();
        call("memberapi/execute?actcmd=register", null, "cellphone", phone, "password", "qr1234", "repassword", "qr1234", "smscode", sms);
        JsonObject user = call("memberapi/execute?actcmd=login", null, "cellphone", phone, "password", "qr1234").getAsJsonObject("data");
        User.getInstance().login(new Gson().fromJson(user, UserModel.DataBean.class));

        QRCodeActivity1 activity = scanner();
        QrRun.pick(activity, picture("{\"function\":\"register\",\"code\":\"A10002\"}"));
        QrRun.await(activity);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        JsonObject after = call("memberapi/getmemberinfo", user.get("token").getAsString()).getAsJsonObject("data");
        assertEquals(2, after.get("parentid").getAsInt());
    }

    @Test
    public void transferPictureOpensTheTransferPage() throws Exception {
        QRCodeActivity1 activity = scanner();
        QrRun.pick(activity, picture("{\"function\":\"transfer\",\"type\":\"out\",\"code\":\"T77\"}"));
        assertOpensTransferPage(activity);
    }

    @Test
    public void pictureWithoutCodeKeepsTheScannerAndStrayTextsCloseIt() throws Exception {
        QRCodeActivity1 activity = scanner();
        QrRun.pick(activity, picture(null));
        assertEquals("二维码解析失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        QrRun.scan(activity, "just some words");
        assertTrue(activity.isFinishing());
        activity = scanner();
        QrRun.scan(activity, "{\"code\":\"A10002\"}");
        assertTrue(activity.isFinishing());
        activity = scanner();
        QrRun.scan(activity, " ");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraTextRoutesLikeAPicture() {
        QRCodeActivity1 activity = scanner();
        QrRun.scan(activity, "{\"function\":\"transfer\",\"type\":\"out\",\"code\":\"T77\"}");
        assertOpensTransferPage(activity);
    }

    @Test
    public void closeButtonClosesAndPictureButtonOpensTheGallery() {
        QRCodeActivity1 activity = scanner();
        activity.findViewById(R.id.iv_pic).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
