/*
 * Home tab showing recommended goods in a two-column paged grid, with a banner of adverts and the
 * current city on top. Requests are tagged with what codes: 100005 for the goods list and 100006
 * for the banner. onNext routes each reply by its code. The page counter is shared by
 * pull-to-refresh, load-more, onNext and onError: page 1 replaces the list, later pages append to
 * it, and a failed goods request steps the counter back. onCompleted stops both refresh spinners
 * for any request, including failed ones.
 */
package com.welvotia.ysf4android.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welvotia.ysf4android.MyApplication;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.activity.CityListActivity;
import com.welvotia.ysf4android.activity.QRCodeActivity1;
import com.welvotia.ysf4android.activity.SearchHotActivity;
import com.welvotia.ysf4android.adapter.GoodAdapter;
import com.welvotia.ysf4android.adapter.ImageAdapter;
import com.welvotia.ysf4android.base.BaseFragment;
import com.welvotia.ysf4android.model.BannerModel;
import com.welvotia.ysf4android.model.GoodsListModel;
import com.welvotia.ysf4android.network.BaseModel;
import com.welvotia.ysf4android.network.HTTPHelper;
import com.welvotia.ysf4android.util.AmapUtils;
import com.welvotia.ysf4android.util.LiveUtils;
import com.welvotia.ysf4android.util.WebUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ty.baselibrary.eventbus.EventMessage;
import com.ty.baselibrary.network.IModel;
import com.ty.baselibrary.utils.SharedPreferencesHelper;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotFragment extends BaseFragment{


    /**
     * 1-based page index sent as "pageindex"; page 1 means the reply replaces the list.
     */
    int page = 1;
    @BindView(R.id.iv_scar)
    ImageView ivScar;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.iv_cart)
    ImageView ivCart;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.tv_more)
    TextView tvMore;
    /**
     * The same list backs the adapter, so onNext changes it in place and then notifies the
     * adapter.
     */
    private List<GoodsListModel.DataBean> list;
    private GoodAdapter adapter;
    private List<BannerModel.DataBean> bannerList;
    private ImageAdapter bannerAdapter;
    /**
     * Kept so that getBanner can hand it to the banner again each time it builds a new adapter.
     */
    private OnBannerListener bannerListener;
    private int REQUEST_CODE_SCAN = 1000;
    @BindView(R.id.ll_search1)
    LinearLayout llSearch1;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;

    @Override
    protected int initLayout() {
        return R.layout.fragment_hot;
    }

    @Override
    public void initView() {
        super.initView();
        // Two items per row.
        recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 2));
        list = new ArrayList<>();
        adapter = new GoodAdapter(list);
        recyclerview.setAdapter(adapter);

        // initView runs before initListener, so on this first getBanner call bannerListener is
        // still null; the listener is attached later in initListener.
        getBanner();
        getData();
        setCity();
    }

    private void setCity() {
        // A city stored under "city" wins. Only when it is empty is a location lookup started, and
        // its result is shown but not stored.
        String city = SharedPreferencesHelper.getInstance(MyApplication.getInstance()).getStringValue("city", "");
        if (city.isEmpty()) {
            AmapUtils.getInstance().getLatlng(getContext(), new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    tvCity.setText(aMapLocation.getCity());
                }
            });
        } else {
            tvCity.setText(city);
        }
    }

    private void getBanner() {
        // A fresh list and adapter on each call. The 100006 reply fills bannerList, which is
        // whatever the latest call created.
        bannerList = new ArrayList<>();
        bannerAdapter = new ImageAdapter(bannerList);
        banner.addBannerLifecycleObserver(this)//添加生命周期观察者
                .setAdapter(bannerAdapter)
                .setIndicator(new CircleIndicator(getContext()));
        // the banner hands its click listener only to the adapter it has, so a new adapter needs it again
        if (bannerListener != null) banner.setOnBannerListener(bannerListener);
        HashMap<String, String> param = new HashMap<>();
        // The position code is sent exactly as written.
        param.put("position", "0101");
        HTTPHelper.getInstance().getBanner(param, 100006, this);
    }

    @Override
    public void onEventBus(EventMessage eventMessage) {
        super.onEventBus(eventMessage);
        // Events tagged 10005 have their object shown as the city text.
        if (eventMessage.getTag() == 10005) {
            tvCity.setText(eventMessage.getObject().toString());
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Back to page 1 so that the reply clears the old items rather than appending to
                // them.
                page = 1;
                getData();
                getBanner();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request; a failed request steps it back, so the next load
                // asks for that page again.
                page++;
                getData();
            }
        });
        // The adapter is built on list, so a click position indexes list directly.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                WebUtils.getInstance().goWeb(getContext(), WebUtils.URL_GOOD_DETAIL + list.get(position).getGoodscode());
            }
        });
        banner.setOnBannerListener(bannerListener = new OnBannerListener() {
            @Override
            public void OnBannerClick(Object o, int position) {
                // The banner hands back the clicked item as an Object; the cast assumes it came
                // from bannerList.
                BannerModel.DataBean dataBean = (BannerModel.DataBean) o;
                Log.d(TAG, "OnBannerClick: " + dataBean.getAdcode());
                // Type "h5" opens the link URL in the web view. Type "app" with module "live"
                // opens that live channel. Any other combination does nothing.
                if ("h5".equals(dataBean.getAdlink().getType())) {
                    WebUtils.getInstance().goWeb(getContext(), dataBean.getAdlink().getUrl());
                } else if ("app".equals(dataBean.getAdlink().getType())) {
                    if ("live".equals(dataBean.getAdlink().getModule())) {
                        LiveUtils.getInstance().goLive(getActivity(), dataBean.getAdlink().getParam().getChannelid());
                    }
                }
            }

        });
    }

    /**
     * Asks for ten recommended goods per page; for example, page 3 sends pageindex "3" and
     * pagesize "10".
     */
    private void getData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("isrecommand", "1");
        param.put("pageindex", page + "");
        param.put("pagesize", "10");
        HTTPHelper.getInstance().getHotList(param, 100005, this);
    }

    @Override
    public void onNext(IModel model, int what) {
        super.onNext(model, what);
        // On a non-100 code handleHttpData has already shown a toast, or opened login for 201.
        if (handleHttpData((BaseModel) model)) {
            if (what == 100005) {
                GoodsListModel goodsListModel = (GoodsListModel) model;
                // Example: after a refresh, page is 1, so the reply replaces everything. After one
                // load-more, page is 2, so its ten items are appended after the first ten.
                if (page == 1) list.clear();
                list.addAll(goodsListModel.getData());
                adapter.notifyDataSetChanged();
            } else if (what == 100006) {
                Log.d(TAG, "onNext: " + "hot");
                BannerModel bannerModel = (BannerModel) model;
                // The banner reply always replaces the current banner items in full.
                bannerList.clear();
                bannerList.addAll(bannerModel.getData());
                bannerAdapter.notifyDataSetChanged();
            }

        } else if (what == 100005 && page > 1) {
            // a dropped load-more page is asked for again next time
            page--;
        }

    }


    @OnClick({R.id.iv_scar, R.id.ll_search1, R.id.tv_city, R.id.iv_cart, R.id.tv_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_scar:
                startActivity(new Intent(getContext(), QRCodeActivity1.class));
                break;
            case R.id.ll_search1:
            // The search bar and the "more" label open the same search screen.
            case R.id.tv_more:
                startActivity(new Intent(getContext(), SearchHotActivity.class));
                break;
            case R.id.tv_city:
                startActivity(new Intent(getContext(), CityListActivity.class));
                break;
            case R.id.iv_cart:
                WebUtils.getInstance().goWeb(getContext(), WebUtils.URL_CART);
                break;
        }
    }


    @Override
    public void onCompleted(int what) {
        super.onCompleted(what);
        // Both spinners are stopped whichever request finished, because refresh and load-more
        // share this one callback.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onError(int what, Throwable error) {
        // super shows the failure toast and then calls onCompleted, which here stops the spinners.
        // Example: load-more raises page from 2 to 3; if that fails, page drops back to 2, so the
        // next load-more asks for page 3 again.
        super.onError(what, error);
        if (what == 100005 && page > 1) page--;
    }



}
