package com.welvotia.ysf4android.accounts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvotia.apiserver.ApiServer;
import com.welvotia.ysf4android.activity.MainActivity;
import com.welvotia.ysf4android.bean.User;
import com.welvotia.ysf4android.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Runs the account screens from the main screen by hand: the Me tab while logged out opens login,
 * then each step of -Dsteps (split by ";") is done and the screen printed.
 * <pre>
 * mvn -B -q test -Dtest=AccountsRun -Dsteps="tv_register;et_phone=13911112222;tv_code;et_code=@sms;et_pwd=abc123;et_pwd_again=abc123;tv_register"
 * </pre>
 * A step is "id" (tap), "id=text" (type; "@sms" types the code the server sent to et_phone's
 * number) or "back". -Dwechat.unionid=... is the account the WeChat sign-in stand-in hands back;
 * -Dtoken=... starts with a kept login of that token.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsRun {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        String url = ApiServer.start(0).baseUrl();
        System.setProperty("ysf.api.url", url);
        System.setProperty("ysf.h5.url", url + "h5/");
        String token = System.getProperty("token", "");
        // a login kept from before whose token the server does not know (as after its restart)
        if (!token.isEmpty()) User.getInstance().login(new Gson().fromJson("{\"token\":\"" + token + "\"}", UserModel.DataBean.class));
        screens.push(Robolectric.buildActivity(MainActivity.class).setup());
        step("ll_4");
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) step(step.trim());
        }
    }

    private Activity top() {
        return screens.peek().get();
    }

    private void step(String step) throws Exception {
        System.out.println("> " + step);
        ShadowToast.reset();
        Activity a = top();
        if (step.equals("back")) {
            a.onBackPressed();
        } else if (step.contains("=")) {
            String id = step.substring(0, step.indexOf('=')), text = step.substring(step.indexOf('=') + 1);
            if (text.equals("@sms")) text = AccountsTest.smsCode(AccountsTest.text(a, id("et_phone")));
            ((TextView) a.findViewById(id(id))).setText(text);
        } else {
            a.findViewById(id(step)).performClick();
        }
        for (int i = 0; i < 150 && ShadowToast.getTextOfLatestToast() == null && shadowOf(a).peekNextStartedActivity() == null
                && !a.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(a).getNextStartedActivity();
        if (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screens.push(Robolectric.buildActivity(type, next).setup());
        }
        while (screens.size() > 1 && top().isFinishing()) {
            screens.pop().pause().stop().destroy();
            screens.peek().resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        View decor = top().getWindow().getDecorView();
        // a frame lets scrolls (the main screen's pager) come to rest
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
        StringBuilder out = new StringBuilder(top().getClass().getSimpleName() + ":");
        texts(top().getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private int id(String name) {
        return top().getResources().getIdentifier(name, "id", top().getPackageName());
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof WebView) out.append(" [page ").append(shadowOf((WebView) v).getLastLoadedUrl()).append("]");
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            // a masked password shows as dots
            if (((TextView) v).getTransformationMethod() instanceof PasswordTransformationMethod) t = t.replaceAll(".", "•");
            String name = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId()) + "=";
            if (!t.isEmpty() || !name.isEmpty()) out.append(" [").append(name).append(t).append("]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
