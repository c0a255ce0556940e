package com.welvotia.ysf4android.util;

import android.app.Activity;

import com.easefun.polyv.liveecommerce.manager.UserInfoManager;
import com.easefun.polyv.liveecommerce.scenes.PLVLiveRoomActivity;
import com.easefun.polyv.livescenes.feature.login.IPLVSceneLoginManager;
import com.easefun.polyv.livescenes.feature.login.PLVSceneLoginManager;
import com.pelrinex.thirdpart.blankj.utilcode.util.ToastUtils;
import com.welvotia.ysf4android.bean.User;

/**
 * Enters a live room: hands the app user's token and the channel to the live-room module, logs in to
 * the channel's live scene and opens the room.
 */
public class LiveUtils {
    /** The app's account with the live SDK. */
    private static final String LIVE_APP_ID = "ysf4android";
    private static final LiveUtils INSTANCE = new LiveUtils();
    /**
     * One login manager serves every call, since the class is a singleton.
     */
    private final IPLVSceneLoginManager loginManager = new PLVSceneLoginManager();

    public static LiveUtils getInstance() {
        return INSTANCE;
    }

    public void goLive(Activity activity, String channelId) {
        // Token and channel are set before the login call so the room opened on success sees them;
        // a later goLive overwrites both.
        UserInfoManager.getInstance().setToken(User.getInstance().getUserInfo().getToken());
        UserInfoManager.getInstance().setChannelId(channelId);
        loginManager.loginLive(LIVE_APP_ID, channelId, new IPLVSceneLoginManager.OnLoginListener() {
            @Override
            public void onLoginSuccess(String channelId) {
                // The room is opened only after the live login succeeds.
                PLVLiveRoomActivity.launch(activity, channelId);
            }

            @Override
            public void onLoginFailed(String message) {
                // On failure the login message is toasted and no room opens.
                ToastUtils.showShort(message);
            }
        });
    }
}
