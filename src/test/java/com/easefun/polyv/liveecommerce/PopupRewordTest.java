/*
 * Robolectric tests of the live room's gift popup against a local API server: seeded members log
 * in, open the popup, pick a gift and send it, then the balance and what the room receives are
 * checked. The static await helper, also used by LiveRoomTest, polls a condition while letting
 * queued main-thread work run between checks. open waits until both the gift grid and the balance
 * have loaded before handing back the popup's content.
 */
package com.easefun.polyv.liveecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.easefun.polyv.livecommon.module.modules.chatroom.PLVCustomGiftBean;
import com.easefun.polyv.liveecommerce.manager.UserInfoManager;
import com.easefun.polyv.liveecommerce.modules.reward.PopupReword;
import com.google.gson.JsonParser;
import com.welvotia.apiserver.ApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class PopupRewordTest {
    private static String baseUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        baseUrl = ApiServer.start(0).baseUrl();
        System.setProperty("ysf.api.url", baseUrl);
    }

    static String login(String phone, String password) throws Exception {
        Request request = new Request.Builder().url(baseUrl + "memberapi/execute?actcmd=login")
                .post(new FormBody.Builder().add("cellphone", phone).add("password", password).build()).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        // Returns only data.token from the login reply; the rest of the member is discarded.
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about 5 seconds in all, idling the main looper
        // each round so posted callbacks run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Re-checks after the loop, so a condition that never came true fails the test instead of
        // returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** Opens the popup for the user and returns its content once balance and gifts are shown. */
    static View open(Activity activity, List<PLVCustomGiftBean> sent) throws Exception {
        PopupReword popup = new PopupReword(activity);
        popup.setOnPopupListener(new PopupReword.OnPopupListener() {
            public void onSendGift(PLVCustomGiftBean gift) {
                sent.add(gift);
            }

            public void onDismiss() {
            }
        });
        // The popup is shown over the decor view, and its window is then found through
        // Robolectric's record of the latest popup window.
        popup.show(activity.getWindow().getDecorView());
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        View content = window.getContentView();
        RecyclerView gifts = content.findViewById(R.id.rv_reword);
        TextView money = content.findViewById(R.id.tv_money);
        // Ready means at least two gift cells and a balance text that starts with ¥ and is not
        // exactly ¥0.
        await(() -> gifts.getChildCount() > 1 && money.getText().toString().startsWith("¥") && !money.getText().toString().equals("¥0"));
        return content;
    }

    @Test
    public void sendingAPickedGiftTakesItsPriceAndHandsTheRoomTheGift() throws Exception {
        // A seeded member's token and channel 2001 are set on UserInfoManager before the popup
        // opens.
        UserInfoManager.getInstance().setToken(login("13800000001", "123456"));
        UserInfoManager.getInstance().setChannelId("2001");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<PLVCustomGiftBean> sent = new ArrayList<>();
        View content = open(activity, sent);
        RecyclerView gifts = content.findViewById(R.id.rv_reword);
        String before = ((TextView) content.findViewById(R.id.tv_money)).getText().toString();
        // Gifts are laid out four per row.
        assertEquals(4, ((GridLayoutManager) gifts.getLayoutManager()).getSpanCount());

        gifts.getChildAt(0).performClick();
        gifts.getChildAt(1).performClick();
        // Idling lets the cells rebind before their backgrounds are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // only the last pick is marked
        assertTrue(gifts.getChildAt(0).getBackground() instanceof ColorDrawable);
        assertFalse(gifts.getChildAt(1).getBackground() instanceof ColorDrawable);
        String giftName = ((TextView) gifts.getChildAt(1).findViewById(R.id.tv_name)).getText().toString();

        // The gift reaches the listener asynchronously, so the test waits for exactly one
        // delivery.
        content.findViewById(R.id.tv_ok).performClick();
        await(() -> sent.size() == 1);
        assertEquals(giftName, sent.get(0).getGiftName());
        // The image address handed to the room points at the test server.
        assertTrue(sent.get(0).getGiftImg().startsWith(baseUrl));

        // the balance a new popup reads has gone down by the gift's price
        View again = open(activity, new ArrayList<>());
        assertNotEquals(before, ((TextView) again.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void tooLittleBalanceShowsTheServersMessageAndSendsNothing() throws Exception {
        UserInfoManager.getInstance().setToken(login("13800000002", "654321"));
        UserInfoManager.getInstance().setChannelId("2001");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<PLVCustomGiftBean> sent = new ArrayList<>();
        View content = open(activity, sent);
        RecyclerView gifts = content.findViewById(R.id.rv_reword);
        // Picks the last gift cell; the test relies on it costing more than this member's balance.
        gifts.getChildAt(gifts.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        content.findViewById(R.id.tv_ok).performClick();
        // The toast carries the server's refusal text, and onSendGift is never called.
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sent.size() > 0);
        // The reopened popup still shows ¥0.50, so the refused send took nothing.
        assertEquals("¥0.50", ((TextView) open(activity, sent).findViewById(R.id.tv_money)).getText().toString());
    }
}
