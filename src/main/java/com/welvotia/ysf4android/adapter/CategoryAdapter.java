/*
 * Binds category entries into item_category rows for a list: each row shows the category name, and
 * the element with id view is hidden on the first row only.
 */
package com.welvotia.ysf4android.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.model.CategoryModel;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<CategoryModel.DataBean, BaseViewHolder> {
    public CategoryAdapter(List<CategoryModel.DataBean> data) {
        super(R.layout.item_category, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryModel.DataBean item) {
        helper.setText(R.id.tv_category, item.getCategoryname());

        View view = helper.getView(R.id.view);

        // getItemPosition looks the item up in the adapter's data, so only the entry at index 0
        // hides the view. Both branches set visibility because a recycled row may still carry the
        // other state.
        if (getItemPosition(item) == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

    }

}
