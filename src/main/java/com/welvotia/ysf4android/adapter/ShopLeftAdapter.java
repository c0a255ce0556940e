/*
 * Lists top-level shop areas in item_shop_area rows. The title color is c_E9100A when the entry's
 * select flag is set and c_22 otherwise.
 */
package com.welvotia.ysf4android.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.model.ShopAreaModel;

import java.util.List;

public class ShopLeftAdapter extends BaseQuickAdapter<ShopAreaModel.DataBean, BaseViewHolder> {
    public ShopLeftAdapter(List<ShopAreaModel.DataBean> data) {
        super(R.layout.item_shop_area, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopAreaModel.DataBean item) {
        TextView tv_title = helper.getView(R.id.tv_title);
        helper.setText(R.id.tv_title, item.getTitle());
        // Selection is stored on the model, so highlighting a different area means changing the
        // flags and binding the rows again. The color is set in both branches so that recycled
        // rows are reset.
        if (item.isSelect()) {
            tv_title.setTextColor(getContext().getResources().getColor(R.color.c_E9100A));
        } else {
            tv_title.setTextColor(getContext().getResources().getColor(R.color.c_22));
        }
    }
}
