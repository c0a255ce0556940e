/*
 * Shows a two-column grid of shop items under a list header that holds a banner carousel, four
 * category tiles and a more link. initView inflates the header and wires its views to this
 * fragment's onClick. It then starts two requests, the banner (code 100006) and the first page of
 * items (code 100007), and onNext routes each reply by code. Pull to refresh reloads the first
 * page and rebuilds the banner. Load-more only stops the indicators and fetches nothing, so page
 * stays 1. Item and banner taps open a web page or a live channel through WebUtils and LiveUtils.
 * Header taps open SearchMallActivity or a category page.
 */
package com.welvotia.ysf4android.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.activity.SearchMallActivity;
import com.welvotia.ysf4android.adapter.ImageAdapter;
import com.welvotia.ysf4android.adapter.MallAdapter;
import com.welvotia.ysf4android.base.BaseFragment;
import com.welvotia.ysf4android.model.BannerModel;
import com.welvotia.ysf4android.model.MallModel;
import com.welvotia.ysf4android.network.BaseModel;
import com.welvotia.ysf4android.network.HTTPHelper;
import com.welvotia.ysf4android.util.LiveUtils;
import com.welvotia.ysf4android.util.WebUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ty.baselibrary.network.IModel;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MallFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_search1)
    LinearLayout llSearch1;
    private MallAdapter adapter;
    private List<MallModel.DataBean> list;
    /**
     * Replaced by a new list on every getBanner call, so refreshed banners do not pile up on the
     * old ones.
     */
    private List<BannerModel.DataBean> bannerList;
    int page = 1;
    TextView tvMore;
    LinearLayout llMallNew;
    Banner banner;
    private ImageAdapter bannerAdapter;
    /**
     * Kept so getBanner can give the same click handler to each new banner adapter; null until
     * initListener sets it.
     */
    private OnBannerListener bannerListener;
    LinearLayout llMallAll;
    LinearLayout llMallTe;
    LinearLayout llMallHot;

    @Override
    protected int initLayout() {
        return R.layout.fragment_mall;
    }

    @Override
    public void initView() {
        super.initView();

        recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 2));
        list = new ArrayList<>();
        adapter = new MallAdapter(list);
        recyclerview.setAdapter(adapter);
        // Inflated without a parent; setHeaderView below places it above the grid items.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.layout_head_mall, null);
        tvMore = headView.findViewById(R.id.tv_more);
        llMallTe = headView.findViewById(R.id.ll_mall_te);
        llMallHot = headView.findViewById(R.id.ll_mall_hot);
        llMallNew = headView.findViewById(R.id.ll_mall_new);
        llMallAll = headView.findViewById(R.id.ll_mall_all);
        llMallAll.setOnClickListener(this);
        llMallNew.setOnClickListener(this);
        llMallHot.setOnClickListener(this);
        llMallTe.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        banner = headView.findViewById(R.id.banner);
        adapter.setHeaderView(headView);

        getBanner();
        getData();
    }

    private void getBanner() {
        // A fresh list and adapter on each call: the banner reply appends to bannerList, so
        // reusing the old list would repeat every banner after a refresh.
        bannerList = new ArrayList<>();
        bannerAdapter = new ImageAdapter(bannerList);
        banner.addBannerLifecycleObserver(this).setAdapter(bannerAdapter).setIndicator(new CircleIndicator(getContext()));
        // the banner hands its click listener only to the adapter it has, so a new adapter needs it again
        if (bannerListener != null) banner.setOnBannerListener(bannerListener);

        HashMap<String, String> map = new HashMap<>();
        // Sent with request code 100006, which routes the reply to the banner branch of onNext.
        map.put("position", "0201");
        HTTPHelper.getInstance().getBanner(map, 100006, this);
    }

    @Override
    public void initListener() {
        super.initListener();

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more fetches nothing here; it only ends the spinners, so the grid shows a
                // single page.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // getData clears the grid because page is 1, and getBanner starts a new banner
                // list, so a refresh replaces both.
                page = 1;
                getData();
                getBanner();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The item's URL is built by appending its spuid to WebUtils.URL_MALL.
                WebUtils.getInstance().goWeb(getContext(), "" + WebUtils.URL_MALL + list.get(position).getSpuid());
            }
        });
        // The assignment both installs the handler and keeps it in bannerListener for the adapters
        // that later getBanner calls create.
        banner.setOnBannerListener(bannerListener = new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // Each banner item is a BannerModel.DataBean from bannerList. Links of type h5
                // open their URL, app links with module live open the channel, and any other link
                // is ignored on click.
                BannerModel.DataBean model = (BannerModel.DataBean) data;
                Log.d(TAG, "OnBannerClick: " + model.getAdcode());
                if ("h5".equals(model.getAdlink().getType())) {
                    WebUtils.getInstance().goWeb(getContext(), model.getAdlink().getUrl());
                } else if ("app".equals(model.getAdlink().getType()) && "live".equals(model.getAdlink().getModule())) {
                    LiveUtils.getInstance().goLive(getActivity(), model.getAdlink().getParam().getChannelid());
                }
            }
        });
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageindex", "" + page);
        map.put("pagesize", "10");
        // Sends isrecommand=1 along with the paging fields.
        map.put("isrecommand", "1");

        HTTPHelper.getInstance().getMallList(map, 100007, this);
    }

    @Override
    public void onNext(IModel iModel, int requestCode) {
        super.onNext(iModel, requestCode);
        BaseModel baseModel = (BaseModel) iModel;
        // When handleHttpData rejects a reply, neither list is touched, and since page never moves
        // there is nothing to roll back.
        if (!handleHttpData(baseModel)) {
            return;
        }
        if (requestCode == 100007) {
            MallModel mallModel = (MallModel) iModel;
            if (page == 1) {
                list.clear();
            }
            list.addAll(mallModel.getData());
            adapter.notifyDataSetChanged();
        } else if (requestCode == 100006) {
            Log.d(TAG, "onNext: mall");
            BannerModel bannerModel = (BannerModel) iModel;
            // Appends to the list made by the latest getBanner call, then tells the banner adapter
            // to redraw.
            bannerList.addAll(bannerModel.getData());
            bannerAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.ll_search1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_search1:
                // The search bar opens SearchMallActivity with all three int flags at 0, the same
                // as the header's more link.
                SearchMallActivity.jump(getContext(), 0, 0, 0);
                break;
        }
    }

    @Override
    public void onCompleted(int requestCode) {
        super.onCompleted(requestCode);
        // Both indicators stop whichever request completed.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * Handles taps on the header views, which were given this fragment as their listener in
     * initView. The new, hot and te tiles each set one of the three jump flags to 1, in that
     * order, while the all tile opens the category web page instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_mall_all:
                WebUtils.getInstance().goWeb(getContext(), WebUtils.URL_CATEGORY);
                break;
            case R.id.ll_mall_new:
                SearchMallActivity.jump(getContext(), 1, 0, 0);
                break;
            case R.id.ll_mall_hot:
                SearchMallActivity.jump(getContext(), 0, 1, 0);
                break;
            case R.id.ll_mall_te:
                SearchMallActivity.jump(getContext(), 0, 0, 1);
                break;
            case R.id.tv_more:
                SearchMallActivity.jump(getContext(), 0, 0, 0);
                break;
        }
    }
}
