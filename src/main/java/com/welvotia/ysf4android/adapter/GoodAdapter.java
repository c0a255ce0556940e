/*
 * Binds goods entries into item_good rows. Each row loads the first goods image with Glide, shows
 * the sell price and a points label, and marks student-only goods with a badge and a differently
 * built title.
 */
package com.welvotia.ysf4android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.model.GoodsListModel;
import com.welvotia.ysf4android.util.TextViewUtils;
import com.ty.baselibrary.utils.DensityUtil;

import java.util.List;

public class GoodAdapter extends BaseQuickAdapter<GoodsListModel.DataBean, BaseViewHolder> {
    public GoodAdapter(List<GoodsListModel.DataBean> data) {
        super(R.layout.item_good, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsListModel.DataBean item) {
        ImageView iv_img = helper.getView(R.id.iv_cover);
        // Only the first image is used, so goodsimg is expected to hold at least one entry.
        Glide.with(getContext())
                .load(item.getGoodsimg().get(0))
                .into(iv_img);

        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_stu = helper.getView(R.id.tv_stu);
        helper.setText(R.id.tv_price, item.getSellprice() + "");
        // The label is 送, then the givepoints value, then 积分; 5 points becomes 送5积分.
        helper.setText(R.id.tv_integer, "送" + item.getGivepoints() + "积分");
        TextView tv_integer = helper.getView(R.id.tv_integer);
        // INVISIBLE rather than GONE keeps the label's space when no points are given, so the row
        // layout is the same for zero and non-zero values.
        if (item.getGivepoints() == 0) {
            tv_integer.setVisibility(View.INVISIBLE);
        } else {
            tv_integer.setVisibility(View.VISIBLE);
        }

        // Only studentonly equal to 1 shows the badge, and the title is then built by
        // TextViewUtils.getSpannableString with the dip2px result for 60. Any other value hides
        // the badge and sets the name as plain text.
        if (item.getStudentonly() == 1) {
            tv_stu.setVisibility(View.VISIBLE);
            tv_title.setText(TextViewUtils.getSpannableString(DensityUtil.dip2px(getContext(), 60), item.getGoodsname()));
        } else {
            tv_stu.setVisibility(View.GONE);
            tv_title.setText(item.getGoodsname());
        }
    }
}
