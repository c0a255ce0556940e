package com.welvotia.ysf4android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import android.widget.EditText;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welvotia.ysf4android.activity.GuideActivity;
import com.welvotia.ysf4android.activity.MainActivity;
import com.welvotia.ysf4android.activity.QRCodeActivity1;
import com.welvotia.ysf4android.accounts.AccountsTest;
import com.welvotia.ysf4android.bean.User;
import com.welvotia.ysf4android.model.UserModel;
import com.welvotia.ysf4android.qr.QrRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The app's start: the replacement API server, then the launcher activity, printing what each
 * screen shows and drawing the last one to target/start-app.png.
 * <pre>
 * mvn -B -q test -Dtest=StartApp                      first start: the guide
 * mvn -B -q test -Dtest=StartApp -Dtab=2              through the guide to the main screen, then tab 0..4
 * options: -Dlat=30.259 -Dlng=120.1485 -Dcity=杭州 (the device's position), -Dlogin=13800000001:123456,
 *          -Dlink=ysf4android://app/goods?goodscode=G1001 (a deep link), -Dback=1 (back presses on the main screen),
 *          -Dclick=step,step,.. done in order on the screen in front, following the screens they open:
 *          "id" taps (a showing popup's views too), "id=text" types ("et_code=@sms": the code the server sent
 *          to et_phone's number), "list#N" taps row N of a list, "back", "banner" / "banner#N" taps the banner's page,
 *          "refresh" / "more" pulls the list; -Dtoken=T starts with a kept login of token T;
 *          on the QR scanner -Dqr=TEXT / -Dpick=FILE / -Dscan=TEXT (see QrRun)
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppRun.CityGeocoder.class, qualifiers = "w360dp-h640dp")
public class StartApp {

    /** One step on the screen in front: "id" taps the view (also in a showing popup), "id=text" types into it,
     *  "list#N" taps row N of that list, "back" presses back, "banner" taps the banner's page in front ("banner#N"
     *  its page N), "refresh" and "more" pull the list down and up. */
    private static void step(Activity screen, String step) throws Exception {
        // Down then up, so the screen sees a whole press.
        if (step.equals("back")) {
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (step.contains("=")) {
            // Everything after the first '=' is the text, so the text may itself hold '='.
            String text = step.substring(step.indexOf('=') + 1);
            // "@sms" types the code the server sent to the phone typed in et_phone
            if (text.equals("@sms")) text = AccountsTest.smsCode(((EditText) AppRun.find(screen, "et_phone")).getText().toString());
            ((EditText) AppRun.find(screen, step.substring(0, step.indexOf('=')))).setText(text);
        } else if (step.startsWith("banner")) {
            Banner banner = (Banner) AppRun.find(screen, "banner");
            // Without "#N", the page in front: getRealPosition turns the current item back into a
            // page number.
            AppRun.tapBanner(banner, step.contains("#") ? Integer.parseInt(step.split("#")[1]) : banner.getAdapter().getRealPosition(banner.getCurrentItem()));
        } else if (step.equals("refresh")) {
            ((SmartRefreshLayout) AppRun.find(screen, "refresh_layout")).autoRefresh();
        } else if (step.equals("more")) {
            // pulls up for the next page, then scrolls down to what it brought
            SmartRefreshLayout layout = (SmartRefreshLayout) AppRun.find(screen, "refresh_layout");
            layout.autoLoadMore();
            // Settles before scrolling so the rows of the new page exist to scroll to.
            AppRun.settle();
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof NestedScrollView) ((NestedScrollView) layout.getChildAt(i)).fullScroll(View.FOCUS_DOWN);
            }
        } else if (step.contains("#")) {
            RecyclerView list = (RecyclerView) AppRun.find(screen, step.split("#")[0]);
            // The row must already be laid out, or no holder is found.
            list.findViewHolderForAdapterPosition(Integer.parseInt(step.split("#")[1])).itemView.performClick();
        } else {
            AppRun.find(screen, step).performClick();
        }
        // Each step waits for its requests and drawing before the next one.
        AppRun.settle();
    }

    @Test
    public void start() throws Exception {
        // The server comes first so its address is set before the app reads it.
        System.out.println("API server: " + AppRun.startServer().baseUrl());
        AppRun.locate(Double.parseDouble(System.getProperty("lat", "30.259")), Double.parseDouble(System.getProperty("lng", "120.1485")),
                System.getProperty("city", "杭州"));
        String login = System.getProperty("login", "");
        // Expects "phone:password"; a value without ':' fails here.
        if (!login.isEmpty()) AppRun.login(login.split(":")[0], login.split(":")[1]);
        // a login kept from before whose token the server does not know (as after its restart)
        String token = System.getProperty("token", "");
        // Only the token is filled in; every other user field stays empty.
        if (!token.isEmpty()) User.getInstance().login(new Gson().fromJson("{\"token\":\"" + token + "\"}", UserModel.DataBean.class));

        // The launcher intent, as the system sends it on a cold start.
        Activity screen = AppRun.launch(GuideActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        System.out.print(AppRun.describe(screen));
        String tab = System.getProperty("tab", "");
        String click = System.getProperty("click", "");
        String link = System.getProperty("link", "");
        int back = Integer.parseInt(System.getProperty("back", "0"));
        // With none of these options, the run ends on the guide.
        if (!tab.isEmpty() || !click.isEmpty() || !link.isEmpty() || back > 0) {
            // through the guide: its last page's button opens the main screen
            ViewPager pager = screen.findViewById(R.id.viewpager);
            // Page 3 is the guide's last page, which holds tv_ok.
            pager.setCurrentItem(3, false);
            AppRun.settle();
            AppRun.click(screen, "tv_ok");
            // The guide's own intent is handed to MainActivity, so its extras reach it.
            Intent main = shadowOf(screen).getNextStartedActivity();
            ActivityController<MainActivity> controller = AppRun.start(MainActivity.class, main);
            screen = controller.get();
            System.out.print(AppRun.describe(screen));
            if (!tab.isEmpty()) {
                // Tab buttons are named "ll_" plus the tab number, 0 to 4.
                AppRun.click(screen, "ll_" + tab);
                System.out.print(AppRun.describe(screen));
            }
            if (!link.isEmpty()) {
                // The link reaches the running main screen as a new intent, not a new screen.
                controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                AppRun.settle();
            }
            Deque<Activity> behind = new ArrayDeque<>();
            // A screen opened by the main screen, e.g. from the link, becomes the one in front.
            Activity next = AppRun.follow(screen);
            if (next != null) {
                // Screens to return to when the one in front closes, newest on top.
                behind.push(screen);
                System.out.print(AppRun.describe(screen = next));
            }
            for (String step : click.split(",")) {
                // An empty -Dclick splits into one empty step, which is skipped.
                if (step.isEmpty()) continue;
                step(screen, step);
                next = AppRun.follow(screen);
                // Pushed before screen is switched to next below.
                if (next != null) behind.push(screen);
                // a screen that closes gives way to the one it was opened from
                while (next == null && screen.isFinishing() && !behind.isEmpty()) screen = behind.pop();
                System.out.print(AppRun.describe(next == null ? screen : (screen = next)));
                // The scanner is driven by QrRun, then the screen it opens is followed.
                if (next instanceof QRCodeActivity1) {
                    QrRun.drive(screen);
                    next = AppRun.follow(screen);
                    System.out.print(AppRun.describe(next == null ? screen : (screen = next)));
                }
            }
            for (int i = 0; i < back; i++) {
                // Only onKeyDown is sent, and the same screen is described after each press even
                // if it closes.
                screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                AppRun.settle();
                System.out.print(AppRun.describe(screen));
            }
        }
        File png = new File("target/start-app.png");
        // Draws whichever screen is in front at the end.
        AppRun.png(screen, png);
        System.out.println("screen drawn to " + png.getAbsolutePath());
    }
}
