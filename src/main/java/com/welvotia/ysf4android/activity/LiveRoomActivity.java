package com.welvotia.ysf4android.activity;

import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.base.BaseActivity;

/**
 * Live room of a channel (extra "channelId"). Plain form until the Live room issue.
 */
public class LiveRoomActivity extends BaseActivity {

    @Override
    protected int initLayout() {
        return R.layout.activity_blank;
    }
}
