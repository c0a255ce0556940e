/*
 * Binds ShopFragment's views. The constructor finds each view by id in the inflated layout, stores
 * it in the matching fragment field, and hooks clicks on tv_more and ll_search1 to onViewClicked.
 * unbind clears those fields and listeners and may run only once.
 */
package com.welvotia.ysf4android.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvotia.ysf4android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public class ShopFragment_ViewBinding implements Unbinder {
  private ShopFragment target;

  /**
   * Kept apart from the fragment fields so unbind can still remove the click listeners after those
   * fields are nulled.
   */
  private View tvMoreView;

  private View llSearch1View;

  public ShopFragment_ViewBinding(final ShopFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description when the id is absent or the view has another
    // type, so the layout must contain all six views.
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    view = Utils.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'onViewClicked'");
    target.tvMore = Utils.castView(view, R.id.tv_more, "field 'tvMore'", TextView.class);
    tvMoreView = view;
    // The debouncing listener filters out rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_search1, "field 'llSearch1' and method 'onViewClicked'");
    target.llSearch1 = Utils.castView(view, R.id.ll_search1, "field 'llSearch1'", LinearLayout.class);
    llSearch1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShopFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSearch = null;
    target.banner = null;
    target.tvMore = null;
    target.recyclerview = null;
    target.refreshLayout = null;
    target.llSearch1 = null;

    tvMoreView.setOnClickListener(null);
    tvMoreView = null;
    llSearch1View.setOnClickListener(null);
    llSearch1View = null;
  }
}
