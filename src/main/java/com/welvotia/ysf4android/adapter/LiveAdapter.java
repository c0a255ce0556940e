/*
 * Binds live-channel entries into item_live cards. Each card shows a cover image, the store logo
 * and name, and an indicator that switches between a live icon and the tv_back label by
 * livestatus.
 */
package com.welvotia.ysf4android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.model.LiveModel;

import java.util.List;

public class LiveAdapter extends BaseQuickAdapter<LiveModel.DataBean, BaseViewHolder> {
    public LiveAdapter(List<LiveModel.DataBean> data) {
        super(R.layout.item_live, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveModel.DataBean item) {
        ImageView iv_cover = helper.getView(R.id.iv_cover);
        // The channel cover is used when it is non-null and non-empty. Otherwise the store cover
        // is loaded, so an entry with no channel cover still shows an image.
        Glide.with(getContext())
                .load(item.getChannelcoverimg() != null && !item.getChannelcoverimg().isEmpty() ? item.getChannelcoverimg() : item.getStorecoverimg())
                .into(iv_cover);

        ImageView iv_head = helper.getView(R.id.iv_head);
        Glide.with(getContext())
                .load(item.getStorelogo())
                .into(iv_head);

        helper.setText(R.id.tv_name, item.getStorename());
        ImageView iv_live = helper.getView(R.id.iv_live);
        TextView tv_back = helper.getView(R.id.tv_back);
        // Only a livestatus of 1 counts as live, and any other value shows tv_back instead. Both
        // views are set in each branch so that a recycled card never shows both.
        if (item.getLivestatus() == 1) {
            iv_live.setVisibility(View.VISIBLE);
            tv_back.setVisibility(View.GONE);
        } else {
            iv_live.setVisibility(View.GONE);
            tv_back.setVisibility(View.VISIBLE);
        }
    }
}
