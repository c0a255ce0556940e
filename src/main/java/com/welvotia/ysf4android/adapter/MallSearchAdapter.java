/*
 * Renders points-mall search results into item_mall_search rows from the same product model as the
 * mall grid, without the alternating padding. Each row shows the image, points price, exchange
 * count and an offer badge.
 */
package com.welvotia.ysf4android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.model.MallModel;
import com.welvotia.ysf4android.util.TextViewUtils;
import com.ty.baselibrary.utils.DensityUtil;

import java.util.List;

public class MallSearchAdapter extends BaseQuickAdapter<MallModel.DataBean, BaseViewHolder> {
    public MallSearchAdapter(List<MallModel.DataBean> data) {
        super(R.layout.item_mall_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MallModel.DataBean item) {

        ImageView iv_head = helper.getView(R.id.iv_head);
        TextView tv_sale = helper.getView(R.id.tv_sale);

        TextView tv_sales = helper.getView(R.id.tv_sales);
        // Sales are written straight to the looked-up view with 人兑换 appended, so 30 sales show as
        // 30人兑换.
        tv_sales.setText(item.getSales() + "人兑换");
        helper.setText(R.id.tv_point, item.getSellpoints() + "");

        Glide.with(getContext())
                .load(item.getMainimgurl())
                .into(iv_head);
        TextView tv_title = helper.getView(R.id.tv_title);

        // Offer items (isoffer is 1) get the spannable title built with the dip2px result for 40
        // and a visible tv_sale. Any other value shows the plain name and hides tv_sale with GONE.
        if (item.getIsoffer() == 1) {
            tv_title.setText(TextViewUtils.getSpannableString(DensityUtil.dip2px(getContext(), 40), item.getName()));
            tv_sale.setVisibility(View.VISIBLE);
        } else {
            tv_title.setText(item.getName());
            tv_sale.setVisibility(View.GONE);
        }
    }
}
