package com.welvotia.ysf4android.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvotia.apiserver.ApiServer;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.activity.BindActivity;
import com.welvotia.ysf4android.activity.LoginActivity;
import com.welvotia.ysf4android.activity.RegisterActivity;
import com.welvotia.ysf4android.activity.WebActivity;
import com.welvotia.ysf4android.bean.User;
import com.welvotia.ysf4android.fragment.MeFragment;
import com.welvotia.ysf4android.model.UserModel;
import com.welvotia.ysf4android.util.WebUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Account screens against an ApiServer of their own, started once for the class.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private static String baseUrl;
    /**
     * Start varies with the clock; each newPhone adds one.
     */
    private static long serial = System.nanoTime() % 100_000_000L;

    @BeforeClass
    public static void startServer() throws Exception {
        // A free port of its own; only ysf.api.url is set, not the H5 address.
        baseUrl = ApiServer.start(0).baseUrl();
        System.setProperty("ysf.api.url", baseUrl);
    }

    @Before
    public void loggedOut() {
        // Each test starts logged out, whatever the one before left.
        User.getInstance().loginOut();
    }

    static String newPhone() {
        // "137" plus 8 digits makes 11; the modulo keeps 8 digits, e.g. serial 42 gives
        // "13700000042".
        return String.format("137%08d", ++serial % 100_000_000L);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 × 10 ms = 5 s; idle runs main-thread work due now without moving the clock.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A timeout fails the test here rather than later.
        assertTrue(done.getAsBoolean());
    }

    static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Reset so a later awaitToast cannot match this toast again.
        ShadowToast.reset();
    }

    /** The SMS code the server issued for the phone, or null. */
    public static String smsCode(String phone) throws Exception {
        // Asks whichever server ysf.api.url names last.
        String body = new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("ysf.api.url") + "debug/smscode?phone=" + phone).build())
                .execute().body().string();
        JsonObject o = JsonParser.parseString(body).getAsJsonObject();
        // Code 100 means a code was issued; anything else gives null.
        return o.get("code").getAsInt() == 100 ? o.getAsJsonObject("data").get("smscode").getAsString() : null;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Fills the register/reset screen, asks for a code and returns it once the countdown runs. */
    static String fill(Activity a, String phone, String pwd) throws Exception {
        type(a, R.id.et_phone, phone);
        click(a, R.id.tv_code);
        // The button leaves "获取验证码" only once the countdown starts, which the app does after the
        // server accepted the request.
        await(() -> !text(a, R.id.tv_code).equals("获取验证码"));
        String code = smsCode(phone);
        type(a, R.id.et_code, code);
        type(a, R.id.et_pwd, pwd);
        type(a, R.id.et_pwd_again, pwd);
        return code;
    }

    static LoginActivity login(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, pwd);
        click(login, R.id.tv_login);
        return login;
    }

    static RegisterActivity register(boolean reset) {
        return Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("type", reset)).setup().get();
    }

    @Test
    public void registerNeedsAnElevenDigitPhoneTheIssuedCodeAndTwoEqualPasswords() throws Exception {
        RegisterActivity a = register(false);
        assertFalse(a.findViewById(R.id.tv_register).isEnabled());
        String phone = newPhone();
        // Ten digits: refused, so no countdown and no code on the server.
        type(a, R.id.et_phone, phone.substring(1));
        click(a, R.id.tv_code);
        assertEquals("获取验证码", text(a, R.id.tv_code));
        assertNull(smsCode(phone.substring(1)));
        // a refused request (known phone) starts no countdown
        type(a, R.id.et_phone, "13800000001");
        click(a, R.id.tv_code);
        awaitToast("该手机号已注册");
        assertEquals("获取验证码", text(a, R.id.tv_code));

        String code = fill(a, phone, "abc123");
        type(a, R.id.et_pwd_again, "abc124");
        click(a, R.id.tv_register);
        assertEquals("两次密码不相同", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_pwd_again, "abc123");
        // Any code sure to differ from the issued one.
        type(a, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(a, R.id.tv_register);
        awaitToast("验证码错误");
        assertFalse(a.isFinishing());
        type(a, R.id.et_code, code);
        click(a, R.id.tv_register);
        awaitToast("注册成功");
        // A successful register closes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        String phone = newPhone();
        RegisterActivity reg = register(false);
        fill(reg, phone, "first1");
        click(reg, R.id.tv_register);
        awaitToast("注册成功");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forget);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        assertEquals("重置密码", text(reset, R.id.tv_title));
        fill(reset, phone, "second2");
        click(reset, R.id.tv_register);
        awaitToast("重置成功");

        // After the reset the old password is refused.
        login(phone, "first1");
        awaitToast("手机号或密码错误");
        assertFalse(User.getInstance().isLogin());
        LoginActivity again = login(phone, "second2");
        await(again::isFinishing);
        assertEquals(phone, User.getInstance().getUserInfo().getCellphone());
    }

    static MeFragment meTab() {
        // A bare FragmentActivity hosts MeFragment alone, without the main screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeFragment me = new MeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        return me;
    }

    @Test
    public void loginShowsTheProfileOnTheMeTab() throws Exception {
        MeFragment me = meTab();
        login("13800000001", "wrong1");
        awaitToast("手机号或密码错误");
        LoginActivity login = login("13800000001", "123456");
        await(login::isFinishing);
        assertEquals("13800000001", ((TextView) me.getView().findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("张小青", ((TextView) me.getView().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void weChatLoginLogsInABoundAccountAndBindsAnUnboundOne() throws Exception {
        // This union id is bound to 13800000001, so the login goes straight through.
        System.setProperty("wechat.unionid", "wx-union-0001");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_wx);
        await(login::isFinishing);
        assertEquals("13800000001", User.getInstance().getUserInfo().getCellphone());

        User.getInstance().loginOut();
        // A union id new to the server, so it is unbound and leads to BindActivity.
        String unionid = "wx-test-" + serial;
        System.setProperty("wechat.unionid", unionid);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_wx);
        LoginActivity from = login;
        // peek leaves the intent in place for getNextStartedActivity below.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BindActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(User.getInstance().isLogin());

        BindActivity bind = Robolectric.buildActivity(BindActivity.class, next).setup().get();
        String phone = newPhone();
        type(bind, R.id.et_phone, phone);
        click(bind, R.id.tv_code);
        awaitToast("验证码已发送");
        type(bind, R.id.et_code, smsCode(phone));
        type(bind, R.id.et_pwd, "bind12");
        click(bind, R.id.tv_bind);
        await(bind::isFinishing);
        // Binding also closes the login screen that opened it.
        assertTrue(login.isFinishing());
        UserModel.DataBean user = User.getInstance().getUserInfo();
        assertEquals(phone, user.getCellphone());
        assertEquals(unionid, user.getUnionid());
    }

    @Test
    public void passwordsShowAsTextAndLinksOpenTheirPages() throws Exception {
        RegisterActivity a = register(false);
        click(a, R.id.iv_see);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((TextView) a.findViewById(R.id.et_pwd)).getInputType());
        click(a, R.id.iv_see_again);
        // Two taps turn the second field back to hidden.
        click(a, R.id.iv_see_again);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                ((TextView) a.findViewById(R.id.et_pwd_again)).getInputType());
        click(a, R.id.tv_0);
        assertEquals(WebUtils.URL_AGREEMENT, shadowOf(a).getNextStartedActivity().getStringExtra(WebActivity.EXTRA_URL));
        click(a, R.id.tv_1);
        assertEquals(WebUtils.URL_PRIVACY, shadowOf(a).getNextStartedActivity().getStringExtra(WebActivity.EXTRA_URL));
        click(a, R.id.iv_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void anUnknownTokenShowsLoginExpiredAndOpensLogin() throws Exception {
        // A token the server never issued.
        User.getInstance().login(new com.google.gson.Gson().fromJson("{\"token\":\"stale\"}", UserModel.DataBean.class));
        MeFragment me = meTab();
        // Making the tab visible starts its request with the stale token.
        me.setUserVisibleHint(true);
        awaitToast("登录失效");
        Intent next = shadowOf(me.getActivity()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
