/*
 * Stand-in for the live SDK's live-room screen (its player and chat are not rebuilt): it only hosts the
 * app's own parts of the room, the follow button, the channel detail and the gift popup, on the channel
 * held by UserInfoManager.
 */
package com.easefun.polyv.liveecommerce.scenes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easefun.polyv.livecommon.module.modules.chatroom.PLVCustomGiftBean;
import com.easefun.polyv.liveecommerce.R;
import com.easefun.polyv.liveecommerce.modules.reward.PopupReword;
import com.easefun.polyv.liveecommerce.network.HTTPHelper;
import com.easefun.polyv.liveecommerce.network.model.BaseModel;
import com.easefun.polyv.liveecommerce.network.model.LiveDetailModel;
import com.pelrinex.thirdpart.blankj.utilcode.util.ToastUtils;
import com.ty.baselibrary.network.IModel;
import com.ty.baselibrary.network.ResultSubscriber;

public class PLVLiveRoomActivity extends Activity implements ResultSubscriber.OnResultListener {
    public static final String EXTRA_CHANNEL_ID = "channelId";
    private TextView tvTitle;
    private TextView tvDetail;
    private TextView tvFollow;
    private TextView tvChat;
    private ImageView ivGift;
    private boolean followed;

    public static void launch(Activity activity, String channelId) {
        activity.startActivity(new Intent(activity, PLVLiveRoomActivity.class).putExtra(EXTRA_CHANNEL_ID, channelId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plv_live_room);
        tvTitle = findViewById(R.id.tv_live_title);
        tvDetail = findViewById(R.id.tv_live_detail);
        tvFollow = findViewById(R.id.tv_live_follow);
        tvChat = findViewById(R.id.tv_live_chat);
        ivGift = findViewById(R.id.iv_live_gift);
        tvTitle.setText("频道 " + getIntent().getStringExtra(EXTRA_CHANNEL_ID));
        showFollow(false);
        tvFollow.setOnClickListener(v -> {
            if (followed) {
                HTTPHelper.getInstance().cancelfollow(this);
            } else {
                HTTPHelper.getInstance().follow(this);
            }
        });
        findViewById(R.id.tv_live_gift).setOnClickListener(v -> {
            PopupReword popup = new PopupReword(this);
            popup.setOnPopupListener(new PopupReword.OnPopupListener() {
                @Override
                public void onSendGift(PLVCustomGiftBean gift) {
                    tvChat.append("我 送出 " + gift.getGiftName() + " x" + gift.getGiftCount() + "\n");
                    Glide.with(getApplicationContext()).load(gift.getGiftImg()).into(ivGift);
                }

                @Override
                public void onDismiss() {
                    PopupReword.setBackgroundAlpha(PLVLiveRoomActivity.this, 1f);
                }
            });
            PopupReword.setBackgroundAlpha(this, 0.6f);
            popup.show(v);
        });
        HTTPHelper.getInstance().getLiveDetail(this);
    }

    private void showFollow(boolean followed) {
        this.followed = followed;
        tvFollow.setText(followed ? "已关注" : "关注");
        tvFollow.setBackgroundColor(followed ? 0xFF666666 : 0xFFE9100A);
    }

    @Override
    public void onNext(IModel model, int reqId) {
        BaseModel m = (BaseModel) model;
        if (m.getCode() != 100) {
            ToastUtils.showShort(m.getMessage());
        } else if (reqId == HTTPHelper.REQ_CHANNEL_DETAIL) {
            LiveDetailModel.DataBean detail = ((LiveDetailModel) model).getData();
            tvTitle.setText(detail.getChannelname());
            tvDetail.setText(detail.getDescription());
            showFollow(detail.getIsfollow() == 1);
        } else {
            showFollow(reqId == HTTPHelper.REQ_FOLLOW);
        }
    }

    @Override
    public void onError(int reqId, Throwable throwable) {
        ToastUtils.showShort("网络请求失败");
    }

    @Override
    public void onStart(int reqId) {
    }

    @Override
    public void onCompleted(int reqId) {
    }
}
