/*
 * Shows two lists of live channels, a two-column paged grid and a horizontal followed list, both
 * loaded through HTTPHelper with this fragment as the callback. Requests are told apart by code:
 * 100009 for the grid and 100010 for the followed list. onNext fills the matching list in place
 * and notifies its adapter. The shared page field drives paging: pull to refresh resets it to 1
 * and reloads both lists, load-more increments it and fetches only the grid, and a failed grid
 * page is rolled back so it is requested again. Tapping a card in either list opens that channel
 * through LiveUtils.
 */
package com.welvotia.ysf4android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.activity.SearchLiveActivity;
import com.welvotia.ysf4android.adapter.LiveAdapter;
import com.welvotia.ysf4android.adapter.LiveFollowAdapter;
import com.welvotia.ysf4android.base.BaseFragment;
import com.welvotia.ysf4android.model.LiveModel;
import com.welvotia.ysf4android.network.BaseModel;
import com.welvotia.ysf4android.network.HTTPHelper;
import com.welvotia.ysf4android.util.LiveUtils;
import com.easefun.polyv.livescenes.feature.login.IPLVSceneLoginManager;
import com.easefun.polyv.livescenes.feature.login.PLVSceneLoginManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ty.baselibrary.network.IModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveFragment extends BaseFragment {
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_search1)
    LinearLayout llSearch1;
    @BindView(R.id.rv_follow)
    RecyclerView rvFollow;
    @BindView(R.id.ll_follow)
    LinearLayout llFollow;
    private LiveAdapter adapter;
    private LiveFollowAdapter adapterFollow;
    /**
     * These are the same list objects handed to the adapters, so they are changed in place, never
     * reassigned, and the adapter is notified after each change.
     */
    private List<LiveModel.DataBean> list;
    private List<LiveModel.DataBean> listFollow;
    /**
     * 1-based page index shared by both requests; only load-more raises it, and load-more fetches
     * only the grid.
     */
    int page = 1;
    private IPLVSceneLoginManager loginManager;

    @Override
    protected int initLayout() {
        return R.layout.fragment_live;
    }

    @Override
    public void initView() {
        super.initView();

        // Lists and adapters must exist before initListener runs, since it attaches item listeners
        // to adapter and adapterFollow.
        recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rvFollow.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        list = new ArrayList<>();
        listFollow = new ArrayList<>();
        adapter = new LiveAdapter(list);
        adapterFollow = new LiveFollowAdapter(listFollow);
        recyclerview.setAdapter(adapter);
        rvFollow.setAdapter(adapterFollow);

        loginManager = new PLVSceneLoginManager();
        getData();
        getFollowList();
    }

    private void getFollowList() {
        HashMap<String, String> map = new HashMap<>();
        // From onRefresh this runs right after page is reset to 1, so a refresh always fetches the
        // first 10 followed entries.
        map.put("pageindex", "" + page);
        map.put("pagesize", "10");

        HTTPHelper.getInstance().getFollowList(map, 100010, this);
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageindex", "" + page);
        map.put("pagesize", "10");

        // The reply comes back through onNext or onError with code 100009, which is how it is told
        // apart from the followed list.
        HTTPHelper.getInstance().getLiveList(map, 100009, this);
    }

    @Override
    public void onNext(IModel iModel, int requestCode) {
        super.onNext(iModel, requestCode);
        BaseModel baseModel = (BaseModel) iModel;
        // handleHttpData decides whether the response is usable; when it returns false nothing is
        // shown or cleared, and a dropped load-more page is asked for again next time.
        if (!handleHttpData(baseModel)) {
            if (requestCode == 100009 && page > 1) page--;
            return;
        }
        if (requestCode == 100009) {
            LiveModel liveModel = (LiveModel) iModel;
            // Page 1 means a fresh load, so old items are dropped; later pages append. Example:
            // after a refresh and one load-more, list holds page 1's items followed by page 2's.
            if (page == 1) {
                list.clear();
            }
            list.addAll(liveModel.getData());
            adapter.notifyDataSetChanged();
        } else if (requestCode == 100010) {
            LiveModel liveModel = (LiveModel) iModel;
            if (page == 1) {
                listFollow.clear();
            }
            listFollow.addAll(liveModel.getData());
            adapterFollow.notifyDataSetChanged();
            // The whole followed section is hidden while it has no entries, and shown again once a
            // response brings some.
            if (listFollow.size() == 0) {
                llFollow.setVisibility(View.GONE);
            } else {
                llFollow.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCompleted(int requestCode) {
        super.onCompleted(requestCode);
        // Both indicators stop whichever request finished; after a refresh, the first of the two
        // replies to complete ends the refresh animation.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onError(int requestCode, Throwable error) {
        super.onError(requestCode, error);
        // Undoes a failed load-more so the same page is asked for next time: if page 3 fails, page
        // drops to 2 and the next load-more requests 3 again. Page 1 is never decremented.
        if (requestCode == 100009 && page > 1) page--;
    }

    @Override
    public void initListener() {
        super.initListener();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getData();
                getFollowList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request is sent; onNext or onError lowers it again if that
                // page fails.
                page++;
                getData();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                // i indexes list directly, and the channel id is turned into a string by
                // concatenation before being passed to goLive.
                LiveUtils.getInstance().goLive(getActivity(), "" + list.get(i).getChannelid());
            }
        });
        adapterFollow.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                LiveUtils.getInstance().goLive(getActivity(), "" + listFollow.get(i).getChannelid());
            }
        });
    }

    @OnClick({R.id.ll_search1, R.id.tv_more})
    public void onViewClicked(View view) {
        // The search bar and the more link both open the same search screen.
        switch (view.getId()) {
            case R.id.ll_search1:
            case R.id.tv_more:
                startActivity(new Intent(getContext(), SearchLiveActivity.class));
                break;
        }
    }
}
