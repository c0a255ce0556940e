/*
 * Connects Guide0Fragment's annotated fields to views found by id under the given root view, and
 * sends tv_ok clicks to onViewClicked. unbind then drops every view reference and the click
 * listener. Each lookup throws if its id is missing from the layout, and the message names the
 * field.
 */
package com.welvotia.ysf4android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvotia.ysf4android.R;

public class Guide0Fragment_ViewBinding implements Unbinder {
  private Guide0Fragment target;

  /**
   * Kept only so that unbind can remove the click listener from tv_ok.
   */
  private View viewTvOk;

  public Guide0Fragment_ViewBinding(final Guide0Fragment target, View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    viewTvOk = view;
    // The debouncing listener ignores repeat clicks that land right after one another, so one tap
    // starts MainActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.view0 = Utils.findRequiredView(source, R.id.view_0, "field 'view0'");
    target.view1 = Utils.findRequiredView(source, R.id.view_1, "field 'view1'");
    target.view2 = Utils.findRequiredView(source, R.id.view_2, "field 'view2'");
    target.view3 = Utils.findRequiredView(source, R.id.view_3, "field 'view3'");
    target.llDes = Utils.findRequiredViewAsType(source, R.id.ll_des, "field 'llDes'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Guide0Fragment target = this.target;
    // target is nulled before the fields are cleared, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvOk = null;
    target.tvDes = null;
    target.view0 = null;
    target.view1 = null;
    target.view2 = null;
    target.view3 = null;
    target.llDes = null;

    viewTvOk.setOnClickListener(null);
    viewTvOk = null;
  }
}
