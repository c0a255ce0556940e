/*
 * Shows the logged-in member's profile page (name, phone, avatar and four account figures) and
 * turns taps on its views into navigation. All values come from the shared User singleton. setInfo
 * copies them into the bound views, and each update path either reuses the stored info or
 * refreshes the singleton before calling it. When the fragment becomes visible, or tag 10003
 * arrives while logged in, getMeInfo is requested with this fragment as listener. onNext with code
 * 100013 then stores the reply and redraws. Most taps open a web page through WebUtils, while the
 * head image opens the login screen when no one is logged in.
 */
package com.welvotia.ysf4android.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.activity.LoginActivity;
import com.welvotia.ysf4android.activity.QRCodeActivity1;
import com.welvotia.ysf4android.base.BaseFragment;
import com.welvotia.ysf4android.bean.User;
import com.welvotia.ysf4android.model.UserModel;
import com.welvotia.ysf4android.network.BaseModel;
import com.welvotia.ysf4android.network.HTTPHelper;
import com.welvotia.ysf4android.util.WebUtils;
import com.ty.baselibrary.eventbus.EventMessage;
import com.ty.baselibrary.network.IModel;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeFragment extends BaseFragment {

    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.ll_head)
    LinearLayout llHead;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.iv_scar)
    ImageView ivScar;
    @BindView(R.id.ic_money)
    TextView tvMoney;
    @BindView(R.id.tv_recharge)
    TextView tvRecharge;
    @BindView(R.id.tv_my_money)
    TextView tvMyMoney;
    @BindView(R.id.tv_integer)
    TextView tvInteger;
    @BindView(R.id.tv_count_money)
    TextView tvCountMoney;
    @BindView(R.id.rl_card)
    RelativeLayout rlCard;
    @BindView(R.id.ll_order_0)
    LinearLayout llOrder0;
    @BindView(R.id.ll_order_1)
    LinearLayout llOrder1;
    @BindView(R.id.ll_order_2)
    LinearLayout llOrder2;
    @BindView(R.id.ll_order_3)
    LinearLayout llOrder3;
    @BindView(R.id.ll_order)
    LinearLayout llOrder;
    @BindView(R.id.ll_me_info)
    LinearLayout llMeInfo;
    @BindView(R.id.ll_me_msg)
    LinearLayout llMeMsg;
    @BindView(R.id.ll_me_wallet)
    LinearLayout llMeWallet;
    @BindView(R.id.ll_me_grow)
    LinearLayout llMeGrow;
    @BindView(R.id.ll_me_code)
    LinearLayout llMeCode;
    @BindView(R.id.ll_me_about)
    LinearLayout llMeAbout;
    @BindView(R.id.ll_me)
    LinearLayout llMe;
    @BindView(R.id.ll_me_team)
    LinearLayout llTeam;
    @BindView(R.id.tv_all_order)
    TextView tvAllOrder;
    @BindView(R.id.iv_cart)
    ImageView ivCart;

    /**
     * Fills the views only when logged in, because setInfo reads the stored user info. Otherwise
     * the layout keeps what it was inflated with until an event or an HTTP reply calls setInfo.
     */
    @Override
    public void initView() {
        super.initView();
        if (User.getInstance().isLogin()) {
            setInfo();
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_me;
    }


    /**
     * Single handler for every id in this list; the binding class forwards a tap on each of these
     * views here. The switch has no default, so an id added to the list without a matching case
     * does nothing when tapped.
     */
    @OnClick({R.id.iv_head, R.id.tv_recharge, R.id.ll_order_2, R.id.tv_all_order, R.id.ll_me_info,
            R.id.iv_scar, R.id.iv_cart, R.id.iv_setting, R.id.ll_me_msg, R.id.ll_me_wallet,
            R.id.ll_me_grow, R.id.ll_me_code, R.id.ll_me_about, R.id.ll_me_team, R.id.ll_order_0, R.id.ll_order_3, R.id.ll_order_1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // 设置
            case R.id.iv_setting:
                WebUtils.getInstance().goWeb(getContext(), WebUtils.URL_SETTING);
                break;
            // 我的钱包
            case R.id.ll_me_wallet:
                WebUtils.getInstance().goWeb(getContext(), WebUtils.URL_WALLET);
                break;
            // 我的成长值
            case R.id.ll_me_grow:
                WebUtils.getInstance().goWeb(getContext(), WebUtils.URL_MEGROW);
                break;
            // zhifu
            case R.id.tv_recharge:
                WebUtils.getInstance().goWeb(getContext(), WebUtils.URL_RECHARGE);
                break;
            // 个人信息
            case R.id.iv_head:
                // The head image is the only entry that checks login. Logged out, it starts
                // LoginActivity; logged in, it opens the same info page as ll_me_info.
                if (User.getInstance().isLogin()) {
                    WebUtils.getInstance().goWeb(getContext(), WebUtils.URL_MEINFO);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            // Apart from the logged-out head tap, this is the only case that starts a native
            // activity rather than a web page.
            case R.id.iv_scar:
                startActivity(new Intent(getContext(), QRCodeActivity1.class));
                break;
            case R.id.iv_cart:
                WebUtils.getInstance().goWeb(getContext(), WebUtils.URL_CART);
                break;
            case R.id.ll_me_msg:
                WebUtils.getInstance().goWeb(getContext(), WebUtils.URL_MESSAGE);
                break;
            case R.id.ll_me_code:
                WebUtils.getInstance().goWeb(getContext(), WebUtils.URL_CODE);
                break;
            case R.id.ll_me_about:
                WebUtils.getInstance().goWeb(getContext(), WebUtils.URL_ABOUT);
                break;
            case R.id.ll_me_team:
                WebUtils.getInstance().goWeb(getContext(), WebUtils.URL_TEAM);
                break;
            // Order entries share URL_ORDER plus a one-digit suffix, shifted by one against the
            // view names: tv_all_order appends "0", ll_order_0 "1", ll_order_1 "2" and ll_order_2
            // "3". ll_order_3 uses URL_SOLD instead.
            case R.id.tv_all_order:
                WebUtils.getInstance().goWeb(getContext(), WebUtils.URL_ORDER + "0");
                break;
            case R.id.ll_order_0:
                WebUtils.getInstance().goWeb(getContext(), WebUtils.URL_ORDER + "1");
                break;
            case R.id.ll_order_1:
                WebUtils.getInstance().goWeb(getContext(), WebUtils.URL_ORDER + "2");
                break;
            case R.id.ll_order_2:
                WebUtils.getInstance().goWeb(getContext(), WebUtils.URL_ORDER + "3");
                break;
            case R.id.ll_order_3:
                WebUtils.getInstance().goWeb(getContext(), WebUtils.URL_SOLD);
                break;
            case R.id.ll_me_info:
                WebUtils.getInstance().goWeb(getContext(), WebUtils.URL_MEINFO);
                break;
        }
    }


    /**
     * The base handler runs first; after that only tags 10004 and 10003 are acted on, and other
     * tags are ignored here.
     */
    @Override
    public void onEventBus(EventMessage message) {
        super.onEventBus(message);
        // Shows the stored user info at once, then registers the stored cellphone as push alias
        // with alias type "android". The callback only logs the outcome, so a failed registration
        // is not retried here.
        if (message.getTag() == 10004) {
            setInfo();
            PushAgent.getInstance(getContext()).setAlias(User.getInstance().getUserInfo().getCellphone(), "android", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String msg) {
                    Log.d("TAG", "注册onMessage: " + isSuccess + "  " + msg);
                }
            });
        } else if (message.getTag() == 10003) {
            if (User.getInstance().isLogin()) {
                HTTPHelper.getInstance().getMeInfo(this);
            }
        }
    }

    /**
     * Copies the stored user info into the views. Appending "" turns whatever each getter returns
     * into its string form, so a points value of 30 is shown as "30". It dereferences getUserInfo
     * without a null check, so the info must already be stored when it runs.
     */
    private void setInfo() {
        UserModel.DataBean dataBean = User.getInstance().getUserInfo();
        tvName.setText(dataBean.getMembername());
        tvPhone.setText(User.getInstance().getUserInfo().getCellphone());
        // Glide is bound to this fragment, so the avatar request follows the fragment's lifecycle
        // rather than the activity's.
        Glide.with(this).load(User.getInstance().getUserInfo().getAvatar())
                .into(ivHead);
        tvMoney.setText(dataBean.getBalance() + "");
        tvMyMoney.setText(dataBean.getFreebalance() + "");
        tvInteger.setText(dataBean.getPoints() + "");
        tvCountMoney.setText(dataBean.getBuytotal() + "");
    }

    /**
     * Each time the fragment is reported visible while logged in, the profile is fetched again.
     * Becoming hidden does nothing beyond the base call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (User.getInstance().isLogin())
                HTTPHelper.getInstance().getMeInfo(this);
        }
    }

    /**
     * Only request code 100013 is processed. handleHttpData from the base class decides whether
     * the reply counts as success, and only then is the model cast to UserModel. It is stored in
     * the User singleton before setInfo runs, so the views show the new values rather than the old
     * ones.
     */
    @Override
    public void onNext(IModel model, int what) {
        super.onNext(model, what);
        if (what == 100013) {
            if (handleHttpData((BaseModel) model)) {
                UserModel userModel = (UserModel) model;
                User.getInstance().refreshUser(userModel);
                setInfo();
            }
        }
    }
}
