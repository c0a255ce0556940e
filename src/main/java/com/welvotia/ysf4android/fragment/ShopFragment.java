/*
 * Shows a store list under an image banner. The banner loads once the view is built. The store
 * list loads each time a device location arrives or a city choice is posted on the event bus. Both
 * replies come back through onNext, told apart by the request code given to HTTPHelper, and go
 * into the lists the two adapters wrap. Pull-to-refresh runs the banner load and the location
 * lookup again, and onCompleted ends the refresh and load-more animations after any request.
 * Clicks on stores and banners open web pages or a live channel.
 */
package com.welvotia.ysf4android.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welvotia.ysf4android.MyApplication;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.activity.SearchShopActivity;
import com.welvotia.ysf4android.adapter.ImageAdapter;
import com.welvotia.ysf4android.adapter.ShopAdapter;
import com.welvotia.ysf4android.base.BaseFragment;
import com.welvotia.ysf4android.model.BannerModel;
import com.welvotia.ysf4android.model.ShopListModel;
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

public class ShopFragment extends BaseFragment {

    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.ll_search1)
    LinearLayout llSearch1;
    /**
     * City name sent as shopareaname in the store request; initView sets it from the saved "city"
     * preference and event 10005 replaces it.
     */
    private String city;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * Store rows for adapter; onNext clears it only while page is 1, then appends the reply's
     * data.
     */
    private List<ShopListModel.DataBean> list;
    private ShopAdapter adapter;
    /**
     * Nothing in this class changes page, so each store reply takes the page == 1 branch and
     * replaces the list instead of adding to it.
     */
    int page = 1;
    private ImageAdapter bannerAdapter;
    /**
     * Kept so getBanner can give the same click handler to each new banner adapter; it stays null
     * until initListener assigns it, and getBanner skips it while null.
     */
    private OnBannerListener bannerListener;
    /**
     * Replaced by a fresh list on every getBanner call, so banner replies after a refresh do not
     * pile onto old entries.
     */
    private List<BannerModel.DataBean> bannerList;

    @Override
    protected int initLayout() {
        return R.layout.fragment_shop;
    }

    @Override
    public void initView() {
        super.initView();
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        list = new ArrayList<>();
        adapter = new ShopAdapter(list);
        recyclerview.setAdapter(adapter);
        getBanner();
        // The store request needs coordinates, so getData runs only inside the location callback,
        // after the fix has been stored in AmapUtils.
        AmapUtils.getInstance().getLatlng(getContext(), new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                //得到经纬度
                AmapUtils.getInstance().setaMapLocation(aMapLocation);
                getData();
            }
        });
        // The city is read after the location request is started; getData sends whatever city
        // holds when the callback runs.
        city = SharedPreferencesHelper.getInstance(MyApplication.getInstance()).getStringValue("city", "");
    }

    private void getBanner() {
        bannerList = new ArrayList<>();
        bannerAdapter = new ImageAdapter(bannerList);
        banner.addBannerLifecycleObserver(this)//添加生命周期观察者
                .setAdapter(bannerAdapter)
                .setIndicator(new CircleIndicator(getContext()));
        // the banner hands its click listener only to the adapter it has, so a new adapter needs it again
        if (bannerListener != null) banner.setOnBannerListener(bannerListener);
        final HashMap<String, String> map = new HashMap<>();
        map.put("position", "0301");
        // The reply to this request reaches onNext tagged 100006.
        HTTPHelper.getInstance().getBanner(map, 100006, this);
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        // Reads the location saved by a location callback, so it expects one to have been stored
        // already; the event-bus path reuses the last one stored.
        map.put("longitude", AmapUtils.getInstance().getaMapLocation().getLongitude() + "");
        map.put("latitude", AmapUtils.getInstance().getaMapLocation().getLatitude() + "");
        map.put("shopareaname", city);
        HTTPHelper.getInstance().getstorelist(map, 100008, this);
    }

    @Override
    public void onNext(IModel model, int requestCode) {
        super.onNext(model, requestCode);
        BaseModel baseModel = (BaseModel) model;
        // Replies are used only when handleHttpData accepts them; the request code then decides
        // which model type model is cast to, so each tag must belong to one request type.
        if (handleHttpData(baseModel)) {
            if (requestCode == 100008) {
                ShopListModel shopListModel = (ShopListModel) model;
                if (page == 1) {
                    list.clear();
                }
                // Example: a first load of 5 stores followed by a refresh returning 4 leaves 4
                // rows, because page is 1 and the list is cleared first.
                list.addAll(shopListModel.getData());
                adapter.notifyDataSetChanged();
            } else if (requestCode == 100006) {
                Log.d(TAG, "onNext: shop");
                BannerModel bannerModel = (BannerModel) model;
                // Appends to the list made by the latest getBanner call, which starts empty.
                bannerList.addAll(bannerModel.getData());
                bannerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onEventBus(EventMessage message) {
        super.onEventBus(message);
        // city chosen elsewhere: reload the shop list for it
        if (message.getTag() == 10005) {
            city = message.getObject().toString();
            // No new location is requested here; the last stored coordinates go with the new city.
            getData();
        }
    }

    /*
     * 实现接口方法
     * */
    @Override
    public void onCompleted(int requestCode) {
        super.onCompleted(requestCode);
        // Runs for each finished request, so whichever of the banner and store requests ends first
        // stops the refresh animation.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    public void initListener() {
        super.initListener();
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more only closes its footer; no further page is requested.
                refreshLayout.finishLoadMore();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh repeats the start-up sequence: a new banner adapter and request, then a
                // fresh location fix that triggers the store request.
                getBanner();
                AmapUtils.getInstance().getLatlng(getContext(), new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        //得到经纬度
                        AmapUtils.getInstance().setaMapLocation(aMapLocation);
                        getData();
                    }
                });
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Looks the clicked row up by position in list and opens the web page at
                // WebUtils.URL_SERVICE followed by that store's code.
                WebUtils.getInstance().goWeb(getContext(), WebUtils.URL_SERVICE+list.get(position).getStorecode());
            }
        });
        // Stored in bannerListener in the same statement so later getBanner calls can reattach it
        // to new adapters.
        banner.setOnBannerListener(bannerListener = new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                BannerModel.DataBean bean = (BannerModel.DataBean)data;
                Log.d(TAG, "OnBannerClick: "+bean.getAdcode());
                // An "h5" link opens its URL in a web page; an "app" link opens a live channel
                // only when its module is "live"; any other type or module does nothing.
                if ("h5".equals(bean.getAdlink().getType())){
                    WebUtils.getInstance().goWeb(getContext(),bean.getAdlink().getUrl());
                }else  if ("app".equals(bean.getAdlink().getType())){
                    if ("live".equals(bean.getAdlink().getModule())){
                        LiveUtils.getInstance().goLive(getActivity(),bean.getAdlink().getParam().getChannelid());
                    }
                }
            }
        });
    }


    @OnClick({R.id.ll_search1, R.id.tv_more})
    public void onViewClicked(View view) {
        // Both the lower search bar and the more link open the same store search screen; ll_search
        // is bound but has no click handler here.
        switch (view.getId()) {
            case R.id.ll_search1:
            case R.id.tv_more:
                Intent intentSearchShop = new Intent(getContext(), SearchShopActivity.class);
                startActivity(intentSearchShop);
                break;
        }
    }
}
