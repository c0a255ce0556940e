/*
 * Shows followed stores as item_live_follow entries. Each entry has the store logo in a
 * CircleImageView, the store name, and a live icon shown only when livestatus is 1.
 */
package com.welvotia.ysf4android.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.model.LiveModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LiveFollowAdapter extends BaseQuickAdapter<LiveModel.DataBean, BaseViewHolder> {
    public LiveFollowAdapter(List<LiveModel.DataBean> data) {
        super(R.layout.item_live_follow, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveModel.DataBean item) {
        // The cover id holds the store logo here rather than a channel cover, unlike LiveAdapter.
        CircleImageView iv_cover = helper.getView(R.id.iv_cover);
        Glide.with(getContext())
                .load(item.getStorelogo())
                .into(iv_cover);

        helper.setText(R.id.tv_name, item.getStorename());
        ImageView iv_live = helper.getView(R.id.iv_live);
        // Any livestatus other than 1 uses GONE, so the icon takes no space. Both branches run so
        // that recycled entries are reset.
        if (item.getLivestatus() == 1) {
            iv_live.setVisibility(View.VISIBLE);
        } else {
            iv_live.setVisibility(View.GONE);
        }
    }
}
