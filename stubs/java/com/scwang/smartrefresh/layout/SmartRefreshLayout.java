// Stands in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a thin layer over the 2.x kernel
// (com.scwang.smart.refresh.layout, on the classpath) that takes the 1.x listener types and, as 1.x does, brings a
// default header and footer (here a line of text following the state), without which the kernel can't open.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout
        implements com.scwang.smartrefresh.layout.api.RefreshLayout {

    static {
        // These creators are set when this class loads, so they replace any creator given earlier
        // through the 2.x class. Real 1.x falls back to its own default header and footer only
        // when no creator was set.
        setDefaultRefreshHeaderCreator((context, layout) -> new TextComponent(context, true));
        setDefaultRefreshFooterCreator((context, layout) -> new TextComponent(context, false));
    }

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public com.scwang.smartrefresh.layout.api.RefreshLayout setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(layout -> listener.onRefresh(SmartRefreshLayout.this));
        return this;
    }

    public com.scwang.smartrefresh.layout.api.RefreshLayout setOnLoadMoreListener(final OnLoadMoreListener listener) {
        super.setOnLoadMoreListener(layout -> listener.onLoadMore(SmartRefreshLayout.this));
        return this;
    }

    static class TextComponent extends SimpleComponent implements RefreshHeader, RefreshFooter {
        private final TextView text;
        private final boolean header;

        TextComponent(Context context, boolean header) {
            super(context, null, 0);
            this.header = header;
            text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(0xff999999);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (56 * context.getResources().getDisplayMetrics().density)));
            onStateChanged(null, RefreshState.None, RefreshState.None);
        }

        @Override
        public void onStateChanged(com.scwang.smart.refresh.layout.api.RefreshLayout layout, RefreshState oldState, RefreshState newState) {
            boolean busy = newState == RefreshState.Refreshing || newState == RefreshState.Loading;
            text.setText(header ? (busy ? "正在刷新…" : "下拉刷新") : (busy ? "正在加载…" : "上拉加载更多"));
        }
    }
}
