/*
 * Binds store list entries into item_shop rows. Each row shows a cover image loaded by Glide, the
 * store name, working hours, address and distance, and a live section whose visibility follows
 * livestatus.
 */
package com.welvotia.ysf4android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.model.ShopListModel;

import java.util.List;

public class ShopAdapter extends BaseQuickAdapter<ShopListModel.DataBean, BaseViewHolder> {
    public ShopAdapter(List<ShopListModel.DataBean> data) {
        super(R.layout.item_shop, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopListModel.DataBean item) {
        ImageView iv_cover = helper.getView(R.id.iv_cover);
        Glide.with(getContext())
                .load(item.getCoverimg())
                .into(iv_cover);

        helper.setText(R.id.tv_title, item.getStorename());
        helper.setText(R.id.tv_time, item.getWorktime());
        helper.setText(R.id.tv_address, item.getAddress());
        // Distance is the raw value with km appended, and no rounding is done here.
        helper.setText(R.id.tv_dis, item.getDistance() + "km");

        LinearLayout ll_live = helper.getView(R.id.ll_live);
        // Non-live stores use INVISIBLE rather than GONE, so the live section keeps its space and
        // rows line up whether or not a store is live.
        if (item.getLivestatus() == 1) {
            ll_live.setVisibility(View.VISIBLE);
        } else {
            ll_live.setVisibility(View.INVISIBLE);
        }
    }
}
