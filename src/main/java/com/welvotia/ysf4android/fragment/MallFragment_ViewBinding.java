/*
 * Binds MallFragment's four annotated views and sends debounced clicks on the search bar to
 * onViewClicked(View). Views inside the grid header are found by MallFragment itself and are not
 * touched here. unbind() may run once, clearing the four fields and the search bar's listener so
 * that none of them keeps holding the fragment.
 */
package com.welvotia.ysf4android.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvotia.ysf4android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MallFragment_ViewBinding implements Unbinder {
  private MallFragment target;

  /**
   * Kept only so unbind() can remove this view's click listener.
   */
  private View llSearch1View;

  public MallFragment_ViewBinding(final MallFragment target, View source) {
    this.target = target;

    View view;
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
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
    MallFragment target = this.target;
    // target is null after the first unbind(), so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSearch = null;
    target.recyclerview = null;
    target.refreshLayout = null;
    target.llSearch1 = null;

    llSearch1View.setOnClickListener(null);
    llSearch1View = null;
  }
}
