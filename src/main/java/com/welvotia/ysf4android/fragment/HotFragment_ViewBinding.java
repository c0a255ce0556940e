/*
 * Binds HotFragment's views from an inflated layout. The constructor looks up nine views by id and
 * stores them in the fragment's fields. It attaches debounced click listeners to five of them, and
 * each listener calls the fragment's single onViewClicked(View), which has to tell the views apart
 * by id. The binder keeps its own references to those five clickable views so that unbind() can
 * detach their listeners later. unbind() may run once; it clears every field it set and each
 * listener, so neither the fragment nor the listeners keep holding the view tree.
 */
package com.welvotia.ysf4android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvotia.ysf4android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public class HotFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); a null here is how a second unbind() call is detected.
   */
  private HotFragment target;

  private View ivScarView;

  private View tvMoreView;

  private View ivCartView;

  private View llSearch1View;

  private View tvCityView;

  public HotFragment_ViewBinding(final HotFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method when the id is absent from
    // source, so a layout without this id fails at bind time rather than at first use.
    view = Utils.findRequiredView(source, R.id.iv_scar, "field 'ivScar' and method 'onViewClicked'");
    target.ivScar = Utils.castView(view, R.id.iv_scar, "field 'ivScar'", ImageView.class);
    ivScarView = view;
    // DebouncingOnClickListener drops a click that arrives while a previous click is still being
    // handled, so a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views have no click handler, so they are bound directly by type and no reference is
    // kept here.
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    view = Utils.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'onViewClicked'");
    target.tvMore = Utils.castView(view, R.id.tv_more, "field 'tvMore'", TextView.class);
    tvMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_cart, "field 'ivCart' and method 'onViewClicked'");
    target.ivCart = Utils.castView(view, R.id.iv_cart, "field 'ivCart'", ImageView.class);
    ivCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_search1, "field 'llSearch1' and method 'onViewClicked'");
    target.llSearch1 = Utils.castView(view, R.id.ll_search1, "field 'llSearch1'", LinearLayout.class);
    llSearch1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_city, "field 'tvCity' and method 'onViewClicked'");
    target.tvCity = Utils.castView(view, R.id.tv_city, "field 'tvCity'", TextView.class);
    tvCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HotFragment target = this.target;
    // unbind() is single-use: the second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivScar = null;
    target.llSearch = null;
    target.banner = null;
    target.tvMore = null;
    target.recyclerview = null;
    target.refreshLayout = null;
    target.ivCart = null;
    target.llSearch1 = null;
    target.tvCity = null;

    // Each anonymous listener captures target, so leaving it on the view would keep the fragment
    // reachable from the view tree.
    ivScarView.setOnClickListener(null);
    ivScarView = null;
    tvMoreView.setOnClickListener(null);
    tvMoreView = null;
    ivCartView.setOnClickListener(null);
    ivCartView = null;
    llSearch1View.setOnClickListener(null);
    llSearch1View = null;
    tvCityView.setOnClickListener(null);
    tvCityView = null;
  }
}
