/*
 * Fills item_hot_search rows from the same goods model as the regular goods list and adds the
 * source and sales count. The first goods image is loaded by Glide, and the points label and
 * student-only handling follow the same rules as the goods list.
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

public class HotSearchAdapter extends BaseQuickAdapter<GoodsListModel.DataBean, BaseViewHolder> {
    public HotSearchAdapter(List<GoodsListModel.DataBean> data) {
        super(R.layout.item_hot_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsListModel.DataBean item) {
        ImageView iv_head = helper.getView(R.id.iv_head);
        Glide.with(getContext())
                .load(item.getGoodsimg().get(0))
                .into(iv_head);

        TextView tv_title = helper.getView(R.id.tv_title);
        helper.setText(R.id.tv_source, item.getSource());
        // Sales are shown as the count followed by 人购买, so 120 becomes 120人购买.
        helper.setText(R.id.tv_sell, item.getSales() + "人购买");
        helper.setText(R.id.tv_price, item.getSellprice() + "");

        // integer
        TextView tv_integer = helper.getView(R.id.tv_integer);
        // Zero points hides the label with INVISIBLE, which keeps its space. The text is still set
        // afterwards, so a recycled row never shows an old value once the label is visible again.
        if (item.getGivepoints() == 0) {
            tv_integer.setVisibility(View.INVISIBLE);
        } else {
            tv_integer.setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.tv_integer, "送" + item.getGivepoints() + "积分");

        TextView tv_stu = helper.getView(R.id.tv_stu);
        // A studentonly value of 1 shows the badge and passes the dip2px result for 60 and the
        // name to TextViewUtils.getSpannableString. Any other value hides the badge and sets the
        // name directly.
        if (item.getStudentonly() == 1) {
            tv_stu.setVisibility(View.VISIBLE);
            tv_title.setText(TextViewUtils.getSpannableString(DensityUtil.dip2px(getContext(), 60), item.getGoodsname()));
        } else {
            tv_stu.setVisibility(View.GONE);
            tv_title.setText(item.getGoodsname());
        }
    }
}
