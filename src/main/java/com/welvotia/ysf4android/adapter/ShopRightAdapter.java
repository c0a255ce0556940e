/*
 * Lists the sub-areas of a shop area in item_shop_area_right rows. Each row shows a title and a
 * store count in parentheses, and both are colored c_E9100A when the entry is selected.
 */
package com.welvotia.ysf4android.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.model.ShopAreaModel;

import java.util.List;

public class ShopRightAdapter extends BaseQuickAdapter<ShopAreaModel.DataBean.ArealistBean, BaseViewHolder> {
    public ShopRightAdapter(List<ShopAreaModel.DataBean.ArealistBean> data) {
        super(R.layout.item_shop_area_right, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopAreaModel.DataBean.ArealistBean item) {

        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_count = helper.getView(R.id.tv_count);

        helper.setText(R.id.tv_title, item.getTitle());
        // The count is wrapped in parentheses, so a storecount of 12 shows as (12).
        helper.setText(R.id.tv_count, "(" + item.getStorecount() + ")");

        // Selected rows color the title and count alike. Unselected rows use c_22 for the title
        // but a fixed opaque gray parsed from #FF686868 for the count, so the two differ.
        if (item.isSelect()) {
            tv_title.setTextColor(getContext().getResources().getColor(R.color.c_E9100A));
            tv_count.setTextColor(getContext().getResources().getColor(R.color.c_E9100A));
        } else {
            tv_title.setTextColor(getContext().getResources().getColor(R.color.c_22));
            tv_count.setTextColor(Color.parseColor("#FF686868"));
        }


    }

}
