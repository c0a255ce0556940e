/*
 * Robolectric tests that drive the live tab and the live room against a local API server: they
 * register members, tap a channel, follow and unfollow, and read a room's detail. One server
 * starts per class and its base URL is published as the ysf.api.url system property before any
 * test runs. signUp also logs the app in, so later screens act as that member, and each test signs
 * up its own phone number.
 */
package com.easefun.polyv.liveecommerce;

import static com.easefun.polyv.liveecommerce.PopupRewordTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.easefun.polyv.liveecommerce.manager.UserInfoManager;
import com.easefun.polyv.liveecommerce.scenes.PLVLiveRoomActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.welvotia.apiserver.ApiServer;
import com.welvotia.ysf4android.adapter.LiveAdapter;
import com.welvotia.ysf4android.adapter.LiveFollowAdapter;
import com.welvotia.ysf4android.bean.User;
import com.welvotia.ysf4android.fragment.LiveFragment;
import com.welvotia.ysf4android.model.UserModel;
import com.welvotia.ysf4android.util.LiveUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    private static String baseUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick a free port; baseUrl keeps the address for post and for
        // signUp's direct request.
        baseUrl = ApiServer.start(0).baseUrl();
        System.setProperty("ysf.api.url", baseUrl);
    }

    static String post(String path, String token, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // Form arguments alternate name and value, so (phone, p, needreg, 0) adds two fields,
        // while an odd count throws on the last name.
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request.Builder request = new Request.Builder().url(baseUrl + path).post(body.build());
        // A null token makes an anonymous call, as the SMS and register steps are; otherwise the
        // token goes in the token header.
        if (token != null) request.header("token", token);
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }

    /** Registers a new member and logs the app in as it. */
    static UserModel.DataBean signUp(String phone) throws Exception {
        // Requests an SMS code with needreg 0, ignores the reply, and reads the code back from the
        // server's debug endpoint.
        post("commonapi/execute?actcmd=sendsms", null, "phone", phone, "needreg", "0");
        String code = new OkHttpClient().newCall(new Request.Builder().url(baseUrl + "debug/smscode?phone=" + phone).build())
                .execute().body().string();
        // Takes data.smscode from the debug reply; a reply without it fails here with an
        // exception.
        code = JsonParser.parseString(code).getAsJsonObject().getAsJsonObject("data").get("smscode").getAsString();
        UserModel.DataBean user = new Gson().fromJson(post("memberapi/execute?actcmd=register", null, "cellphone", phone,
                "password", "pw1234", "repassword", "pw1234", "smscode", code), UserModel.class).getData();
        // Logging the app in is what later lets LiveUtils.goLive read a token from User.
        User.getInstance().login(user);
        return user;
    }

    static FragmentActivity liveTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist when the caller looks
        // them up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LiveFragment()).commitNow();
        return host;
    }

    static PLVLiveRoomActivity enter(String channelId) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LiveUtils.getInstance().goLive(from, channelId);
        // goLive does not open the room itself; its login callback starts an intent, which is
        // taken from the launching activity to build the room.
        Intent room = shadowOf(from).getNextStartedActivity();
        PLVLiveRoomActivity activity = Robolectric.buildActivity(PLVLiveRoomActivity.class, room).setup().get();
        TextView title = activity.findViewById(R.id.tv_live_title);
        // Waits until the title stops starting with its initial prefix, meaning the channel detail
        // has loaded.
        await(() -> !title.getText().toString().startsWith("频道"));
        return activity;
    }

    @Test
    public void tappingAChannelOpensItsRoomLoggedInWithTheAppsToken() throws Exception {
        UserModel.DataBean user = signUp("13977770001");
        FragmentActivity tab = liveTab();
        RecyclerView grid = tab.findViewById(com.welvotia.ysf4android.R.id.recyclerview);
        // Needs at least three cells because the test taps the third.
        await(() -> grid.getChildCount() > 2);
        grid.getChildAt(2).performClick();

        String channel = ((LiveAdapter) grid.getAdapter()).getItem(2).getChannelid();
        Intent room = shadowOf(tab).getNextStartedActivity();
        assertEquals(PLVLiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(channel, room.getStringExtra(PLVLiveRoomActivity.EXTRA_CHANNEL_ID));
        // The channel must reach both the intent extra and UserInfoManager, and the token must be
        // the one from signUp.
        assertEquals(channel, UserInfoManager.getInstance().getChannelId());
        assertEquals(user.getToken(), UserInfoManager.getInstance().getToken());
    }

    @Test
    public void followThenUnfollowChangesTheLiveTabsFollowedRow() throws Exception {
        UserModel.DataBean user = signUp("13977770002");
        // Follows channel 2001 through the API first, so the followed row starts with one entry.
        post("liveapi/execute?actcmd=follow", user.getToken(), "channelid", "2001");
        PLVLiveRoomActivity room = enter("2002");
        TextView follow = room.findViewById(R.id.tv_live_follow);
        assertEquals("关注", follow.getText().toString());

        follow.performClick();
        await(() -> "已关注".equals(follow.getText().toString()));
        // Each check builds a new live tab, so the row is read from a freshly created fragment.
        RecyclerView row = liveTab().findViewById(com.welvotia.ysf4android.R.id.rv_follow);
        // Following adds 2002 after the earlier 2001; unfollowing later leaves 2001 alone at
        // position 0.
        await(() -> row.getAdapter().getItemCount() == 2);
        assertEquals("2002", ((LiveFollowAdapter) row.getAdapter()).getItem(1).getChannelid());

        follow.performClick();
        await(() -> "关注".equals(follow.getText().toString()));
        RecyclerView rowAfter = liveTab().findViewById(com.welvotia.ysf4android.R.id.rv_follow);
        await(() -> rowAfter.getAdapter().getItemCount() == 1);
        assertEquals("2001", ((LiveFollowAdapter) rowAfter.getAdapter()).getItem(0).getChannelid());
    }

    @Test
    public void theRoomShowsTheChannelDetail() throws Exception {
        signUp("13977770003");
        PLVLiveRoomActivity room = enter("2001");
        assertEquals("西湖茶舍·春茶开采", ((TextView) room.findViewById(R.id.tv_live_title)).getText().toString());
        assertEquals("现场炒茶，边看边买", ((TextView) room.findViewById(R.id.tv_live_detail)).getText().toString());

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // An unknown channel still passes goLive's login and yields a room intent; the failure
        // shows only as a toast from the room.
        LiveUtils.getInstance().goLive(from, "9999");
        Robolectric.buildActivity(PLVLiveRoomActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        await(() -> "直播间不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
