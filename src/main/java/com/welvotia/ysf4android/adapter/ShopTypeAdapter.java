/*
 * Shows shop types with the same item_category layout and rules as the category list. The type
 * name goes in tv_category, and the element with id view is hidden only on the first row.
 */
package com.welvotia.ysf4android.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.model.ShopTypeModel;

import java.util.List;

public class ShopTypeAdapter extends BaseQuickAdapter<ShopTypeModel.DataBean, BaseViewHolder> {
    public ShopTypeAdapter(List<ShopTypeModel.DataBean> data) {
        super(R.layout.item_category, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopTypeModel.DataBean item) {
        helper.setText(R.id.tv_category, item.getTypename());

        View view = helper.getView(R.id.view);

        // The position comes from getItemPosition on the data list. Index 0 gets GONE and every
        // later row gets VISIBLE, and this is reset on each bind because rows are recycled.
        if (getItemPosition(item) == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }
}
