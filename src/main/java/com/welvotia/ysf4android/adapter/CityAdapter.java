/*
 * Renders a city list where each row shows a city name and, when the bean's show flag is set, its
 * first-spelling header above it. Tapping a name passes that name to an optional OnSelectListener.
 */
package com.welvotia.ysf4android.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.bean.CityBean;

import java.util.List;

public class CityAdapter extends BaseQuickAdapter<CityBean, BaseViewHolder> {

    public CityAdapter(List<CityBean> data) {
        super(R.layout.item_city, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CityBean item) {

        TextView tv_spel = helper.getView(R.id.tv_spel);
        tv_spel.setText(item.getFisrtSpell());
        TextView tv_name = helper.getView(R.id.tv_name);
        helper.setText(R.id.tv_name, item.getName());
        // Visibility is set in both branches because recycled rows keep whatever state the
        // previous item left.
        if (item.isShow()) {
            tv_spel.setVisibility(View.VISIBLE);
        } else {
            tv_spel.setVisibility(View.GONE);
        }

        // A new click listener is attached on every bind and captures this row's item. The
        // listener field is read at click time, so a listener set after binding still gets taps,
        // and taps before any listener is set do nothing.
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectListener != null) {
                    onSelectListener.onSelect(item.getName());
                }
            }
        });
    }


    OnSelectListener onSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }


    public interface OnSelectListener {
        void onSelect(String cityName);
    }
}
