/*
 * Connects MeFragment to its inflated layout. The constructor looks up each required view by id,
 * casts it to the field's type and assigns it into the fragment. For each clickable view it also
 * installs a listener that forwards to onViewClicked and keeps the view in a private field here.
 * unbind reverses all of this: it nulls the fragment's view fields, removes every listener and
 * drops the fragment reference. It can succeed once; a second call throws. The constructor must
 * run on the inflated layout before the fragment reads any of its view fields.
 */
package com.welvotia.ysf4android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvotia.ysf4android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * The only link back to the fragment; null marks the bindings as already cleared, which unbind
   * checks.
   */
  private MeFragment target;

  /**
   * Own copies of the 17 clickable views. unbind nulls the fragment's fields before it removes
   * listeners, so it needs these copies to reach the views.
   */
  private View ivHeadView;
  private View ivSettingView;
  private View ivScarView;
  private View tvRechargeView;
  private View llOrder2View;
  private View tvAllOrderView;
  private View llMeInfoView;
  private View llOrder0View;
  private View llOrder3View;
  private View llOrder1View;
  private View llMeMsgView;
  private View llMeWalletView;
  private View llMeGrowView;
  private View llMeCodeView;
  private View llMeAboutView;
  private View llTeamView;
  private View ivCartView;

  /**
   * A missing id or a view of the wrong type makes the Utils lookup throw at construction, with
   * the quoted field name in the message. So a layout change that drops or retypes one of these
   * ids fails as soon as the screen binds.
   */
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    // One local is reused for every clickable lookup; it is saved into the matching field here
    // before the next lookup overwrites it.
    View view;
    // Clickable views use the two-step form, findRequiredView then castView, so the same View
    // object can be stored in the fragment, kept here and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onViewClicked'");
    target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", CircleImageView.class);
    ivHeadView = view;
    // DebouncingOnClickListener ignores further clicks on any bound view until the main thread has
    // posted its re-enable, so a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view itself, which lets onViewClicked switch on its id.
        target.onViewClicked(p0);
      }
    });
    // Display-only views use the one-step typed lookup and get neither a listener nor a copy in
    // this class.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.llHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'llHead'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'onViewClicked'");
    target.ivSetting = Utils.castView(view, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    ivSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scar, "field 'ivScar' and method 'onViewClicked'");
    target.ivScar = Utils.castView(view, R.id.iv_scar, "field 'ivScar'", ImageView.class);
    ivScarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Layout id ic_money fills the field tvMoney even though the names differ. setInfo writes the
    // balance through this field, so renaming either side must keep them paired.
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.ic_money, "field 'tvMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_recharge, "field 'tvRecharge' and method 'onViewClicked'");
    target.tvRecharge = Utils.castView(view, R.id.tv_recharge, "field 'tvRecharge'", TextView.class);
    tvRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMyMoney = Utils.findRequiredViewAsType(source, R.id.tv_my_money, "field 'tvMyMoney'", TextView.class);
    target.tvInteger = Utils.findRequiredViewAsType(source, R.id.tv_integer, "field 'tvInteger'", TextView.class);
    target.tvCountMoney = Utils.findRequiredViewAsType(source, R.id.tv_count_money, "field 'tvCountMoney'", TextView.class);
    target.rlCard = Utils.findRequiredViewAsType(source, R.id.rl_card, "field 'rlCard'", RelativeLayout.class);
    // The four order entries are bound in id order, 0 to 3. Their tap targets are decided by the
    // switch in onViewClicked, not by this order.
    view = Utils.findRequiredView(source, R.id.ll_order_0, "field 'llOrder0' and method 'onViewClicked'");
    target.llOrder0 = Utils.castView(view, R.id.ll_order_0, "field 'llOrder0'", LinearLayout.class);
    llOrder0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_order_1, "field 'llOrder1' and method 'onViewClicked'");
    target.llOrder1 = Utils.castView(view, R.id.ll_order_1, "field 'llOrder1'", LinearLayout.class);
    llOrder1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_order_2, "field 'llOrder2' and method 'onViewClicked'");
    target.llOrder2 = Utils.castView(view, R.id.ll_order_2, "field 'llOrder2'", LinearLayout.class);
    llOrder2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_order_3, "field 'llOrder3' and method 'onViewClicked'");
    target.llOrder3 = Utils.castView(view, R.id.ll_order_3, "field 'llOrder3'", LinearLayout.class);
    llOrder3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Container views such as llOrder, llHead, rlCard and llMe only receive their typed reference
    // here, with no listener.
    target.llOrder = Utils.findRequiredViewAsType(source, R.id.ll_order, "field 'llOrder'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_me_info, "field 'llMeInfo' and method 'onViewClicked'");
    target.llMeInfo = Utils.castView(view, R.id.ll_me_info, "field 'llMeInfo'", LinearLayout.class);
    llMeInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_me_msg, "field 'llMeMsg' and method 'onViewClicked'");
    target.llMeMsg = Utils.castView(view, R.id.ll_me_msg, "field 'llMeMsg'", LinearLayout.class);
    llMeMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_me_wallet, "field 'llMeWallet' and method 'onViewClicked'");
    target.llMeWallet = Utils.castView(view, R.id.ll_me_wallet, "field 'llMeWallet'", LinearLayout.class);
    llMeWalletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_me_grow, "field 'llMeGrow' and method 'onViewClicked'");
    target.llMeGrow = Utils.castView(view, R.id.ll_me_grow, "field 'llMeGrow'", LinearLayout.class);
    llMeGrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_me_code, "field 'llMeCode' and method 'onViewClicked'");
    target.llMeCode = Utils.castView(view, R.id.ll_me_code, "field 'llMeCode'", LinearLayout.class);
    llMeCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_me_about, "field 'llMeAbout' and method 'onViewClicked'");
    target.llMeAbout = Utils.castView(view, R.id.ll_me_about, "field 'llMeAbout'", LinearLayout.class);
    llMeAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llMe = Utils.findRequiredViewAsType(source, R.id.ll_me, "field 'llMe'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_me_team, "field 'llTeam' and method 'onViewClicked'");
    target.llTeam = Utils.castView(view, R.id.ll_me_team, "field 'llTeam'", LinearLayout.class);
    llTeamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_all_order and iv_cart are wired last, but each lookup is independent, so their position
    // does not change behaviour.
    view = Utils.findRequiredView(source, R.id.tv_all_order, "field 'tvAllOrder' and method 'onViewClicked'");
    target.tvAllOrder = Utils.castView(view, R.id.tv_all_order, "field 'tvAllOrder'", TextView.class);
    tvAllOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cart, "field 'ivCart' and method 'onViewClicked'");
    target.ivCart = Utils.castView(view, R.id.iv_cart, "field 'ivCart'", ImageView.class);
    ivCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * The guard makes a second call fail with a clear message instead of calling setOnClickListener
   * on views that were already nulled.
   */
  @Override
  public void unbind() {
    // Reading target into a local before clearing the field lets the rest of the method still
    // reach the fragment, while this binder already counts as unbound.
    MeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all 27 view fields of the fragment so it no longer keeps the old view tree reachable.
    // Fragment code that touches them after this sees null.
    target.ivHead = null;
    target.tvName = null;
    target.tvPhone = null;
    target.llHead = null;
    target.ivSetting = null;
    target.ivScar = null;
    target.tvMoney = null;
    target.tvRecharge = null;
    target.tvMyMoney = null;
    target.tvInteger = null;
    target.tvCountMoney = null;
    target.rlCard = null;
    target.llOrder0 = null;
    target.llOrder1 = null;
    target.llOrder2 = null;
    target.llOrder3 = null;
    target.llOrder = null;
    target.llMeInfo = null;
    target.llMeMsg = null;
    target.llMeWallet = null;
    target.llMeGrow = null;
    target.llMeCode = null;
    target.llMeAbout = null;
    target.llMe = null;
    target.llTeam = null;
    target.tvAllOrder = null;
    target.ivCart = null;

    // Each of the 17 clickable views has its listener removed before its reference is dropped. The
    // anonymous listener captures target, so leaving it on a live view would keep the fragment
    // reachable.
    ivHeadView.setOnClickListener(null);
    ivHeadView = null;
    ivSettingView.setOnClickListener(null);
    ivSettingView = null;
    ivScarView.setOnClickListener(null);
    ivScarView = null;
    tvRechargeView.setOnClickListener(null);
    tvRechargeView = null;
    llOrder2View.setOnClickListener(null);
    llOrder2View = null;
    tvAllOrderView.setOnClickListener(null);
    tvAllOrderView = null;
    llMeInfoView.setOnClickListener(null);
    llMeInfoView = null;
    llOrder0View.setOnClickListener(null);
    llOrder0View = null;
    llOrder3View.setOnClickListener(null);
    llOrder3View = null;
    llOrder1View.setOnClickListener(null);
    llOrder1View = null;
    llMeMsgView.setOnClickListener(null);
    llMeMsgView = null;
    llMeWalletView.setOnClickListener(null);
    llMeWalletView = null;
    llMeGrowView.setOnClickListener(null);
    llMeGrowView = null;
    llMeCodeView.setOnClickListener(null);
    llMeCodeView = null;
    llMeAboutView.setOnClickListener(null);
    llMeAboutView = null;
    llTeamView.setOnClickListener(null);
    llTeamView = null;
    ivCartView.setOnClickListener(null);
    ivCartView = null;
  }
}
