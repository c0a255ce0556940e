package com.welvotia.ysf4android.util;

import android.app.Activity;
import android.content.Intent;

import com.welvotia.ysf4android.activity.LiveRoomActivity;

/**
 * Enters a live room. Plain form until the Live room issue: opens the room screen with the channel id.
 */
public class LiveUtils {
    private static final LiveUtils INSTANCE = new LiveUtils();

    public static LiveUtils getInstance() {
        return INSTANCE;
    }

    public void goLive(Activity activity, String channelId) {
        activity.startActivity(new Intent(activity, LiveRoomActivity.class).putExtra("channelId", channelId));
    }
}
