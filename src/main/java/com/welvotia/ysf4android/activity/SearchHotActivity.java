/*
 * Searches goods by keyword and opens a goods' detail web page when one is tapped. getData posts
 * request 100005 with the trimmed keyword, and onNext replaces the contents of the list that the
 * adapter shows. Both the first load and every tap on the search button go through getData. The
 * list changes only in onNext, so item positions always refer to the latest accepted reply.
 */
package com.welvotia.ysf4android.activity;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ty.baselibrary.network.IModel;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.adapter.HotSearchAdapter;
import com.welvotia.ysf4android.base.BaseActivity;
import com.welvotia.ysf4android.model.GoodsListModel;
import com.welvotia.ysf4android.network.BaseModel;
import com.welvotia.ysf4android.network.HTTPHelper;
import com.welvotia.ysf4android.util.WebUtils;
import com.welvotia.ysf4android.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Goods search: every goods at first, then those whose name or source holds the keyword.
 */
public class SearchHotActivity extends BaseActivity {
    private EditText etSearch;
    /**
     * Shared with the adapter as the same instance; it is final and updated in place so the
     * adapter always sees the current data.
     */
    private final List<GoodsListModel.DataBean> list = new ArrayList<>();
    private HotSearchAdapter adapter;

    @Override
    protected int initLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        super.initView();
        TitleBarLayout titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("搜索商品");
        titleBar.setBackFinish(this);
        etSearch = findViewById(R.id.et_search);
        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HotSearchAdapter(list);
        recyclerview.setAdapter(adapter);
        // Runs while the search field is still empty, so the first request sends an empty keyword.
        getData();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", etSearch.getText().toString().trim());
        HTTPHelper.getInstance().getHotList(map, 100005, this);
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                // Builds the detail URL by appending the tapped goods' goodscode to
                // URL_GOOD_DETAIL; position i indexes this list because the adapter holds the same
                // list.
                WebUtils.getInstance().goWeb(SearchHotActivity.this, WebUtils.URL_GOOD_DETAIL + list.get(i).getGoodscode());
            }
        });
    }

    @Override
    public void onNext(IModel model, int what) {
        super.onNext(model, what);
        // A reply that handleHttpData rejects leaves the current results on screen unchanged.
        if (what == 100005 && handleHttpData((BaseModel) model)) {
            // Clearing before adding makes each search replace the results rather than append to
            // them.
            list.clear();
            list.addAll(((GoodsListModel) model).getData());
            adapter.notifyDataSetChanged();
        }
    }
}
