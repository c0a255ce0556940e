/*
 * Adds horizontal spacing to RecyclerView items by layout position: even positions get the margin
 * on both sides, odd positions only on the right, with no vertical offset.
 */
package com.welvotia.ysf4android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ty.baselibrary.utils.DensityUtil;

public class MarginDecoration extends RecyclerView.ItemDecoration {
    private int margin;

    public MarginDecoration(Context context){
        // Computed once from 5.0 via DensityUtil.dip2px.
        margin = DensityUtil.dip2px(context, 5.0F);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // When items alternate across two columns, this leaves the margin at both outer edges and
        // once between the columns.
        if (parent.getChildLayoutPosition(view) % 2 == 0) {
            outRect.set(margin, 0, margin, 0);
        } else {
            outRect.set(0, 0, margin, 0);
        }

    }
}
