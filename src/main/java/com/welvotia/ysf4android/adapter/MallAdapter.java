/*
 * Binds points-mall products into item_mall cells. Horizontal padding alternates by position, the
 * main image is loaded with Glide, and each cell shows the points price and exchange count, plus
 * an offer badge and a differently built title when isoffer is 1.
 */
package com.welvotia.ysf4android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.model.MallModel;
import com.welvotia.ysf4android.util.TextViewUtils;
import com.ty.baselibrary.utils.DensityUtil;

import java.util.List;

public class MallAdapter extends BaseQuickAdapter<MallModel.DataBean, BaseViewHolder> {

    public MallAdapter(List<MallModel.DataBean> data) {
        super(R.layout.item_mall, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MallModel.DataBean item) {

        ImageView imageView = helper.getView(R.id.iv_cover);
        TextView tv_sale = helper.getView(R.id.tv_sale);
        TextView tv_title = helper.getView(R.id.tv_title);
        LinearLayout ll_root = helper.getView(R.id.ll_root);


        // Both insets are the dip2px result for 10, so alternating items get equal insets on
        // opposite sides.
        int leftDis = DensityUtil.dip2px(getContext(), 10);
        int rightDis = DensityUtil.dip2px(getContext(), 10);
        // Even positions get left padding only and odd positions get right padding only: position
        // 0 is inset on the left, 1 on the right, and 2 on the left. setPadding replaces all four
        // sides, which clears any padding a recycled cell carried.
        if (getItemPosition(item) % 2 == 0) {
            ll_root.setPadding(leftDis, 0, 0, 0);
        } else {
            ll_root.setPadding(0, 0, rightDis, 0);
        }


        Glide.with(getContext())
                .load(item.getMainimgurl())
                .into(imageView);
        helper.setText(R.id.tv_price, item.getSellpoints() + "");
        // The exchange count is the sales value followed by 人兑换.
        helper.setText(R.id.tv_integer, item.getSales() + "人兑换");

        // When isoffer is 1, the title is built by TextViewUtils.getSpannableString with the
        // dip2px result for 40 and tv_sale is shown. Other values use the plain name and hide
        // tv_sale.
        if (item.getIsoffer() == 1) {
            tv_title.setText(TextViewUtils.getSpannableString(DensityUtil.dip2px(getContext(), 40), item.getName()));
            tv_sale.setVisibility(View.VISIBLE);
        } else {
            tv_title.setText(item.getName());
            tv_sale.setVisibility(View.GONE);
        }
    }
}
