/*
 * Searches live channels by category and keyword, and opens the channel that is tapped. initView
 * loads the categories once under request code 100011 and runs a first search under 100009. onNext
 * tells the two replies apart by their code and fills the matching list and adapter. Both a
 * category tap and the search button run getData again with the current categoryid and the trimmed
 * keyword, so the two filters are always sent together.
 */
package com.welvotia.ysf4android.activity;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ty.baselibrary.network.IModel;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.adapter.CategoryAdapter;
import com.welvotia.ysf4android.adapter.LiveAdapter;
import com.welvotia.ysf4android.base.BaseActivity;
import com.welvotia.ysf4android.model.CategoryModel;
import com.welvotia.ysf4android.model.LiveModel;
import com.welvotia.ysf4android.network.BaseModel;
import com.welvotia.ysf4android.network.HTTPHelper;
import com.welvotia.ysf4android.util.LiveUtils;
import com.welvotia.ysf4android.widget.MarginDecoration;
import com.welvotia.ysf4android.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Live search: the channels of a category (tapping the chosen one again drops it) whose channel or
 * store name holds the keyword.
 */
public class SearchLiveActivity extends BaseActivity {
    private EditText etSearch;
    private final List<CategoryModel.DataBean> categoryList = new ArrayList<>();
    private final List<LiveModel.DataBean> list = new ArrayList<>();
    private CategoryAdapter categoryAdapter;
    private LiveAdapter adapter;
    /**
     * "0" means no category is chosen, and it is sent to the server as is.
     */
    private String categoryid = "0";

    @Override
    protected int initLayout() {
        return R.layout.activity_search_live;
    }

    @Override
    public void initView() {
        super.initView();
        TitleBarLayout titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("搜索直播");
        titleBar.setBackFinish(this);
        etSearch = findViewById(R.id.et_search);
        RecyclerView rvCategory = findViewById(R.id.rv_category);
        rvCategory.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter(categoryList);
        rvCategory.setAdapter(categoryAdapter);
        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        // Channels are laid out two to a row.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerview.addItemDecoration(new MarginDecoration(this));
        adapter = new LiveAdapter(list);
        recyclerview.setAdapter(adapter);
        // Categories are fetched with no parameters, only here; the first search runs right after
        // without waiting for this reply.
        HTTPHelper.getInstance().getLiveCategory(new HashMap<String, String>(), 100011, this);
        getData();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("categoryid", categoryid);
        map.put("keyword", etSearch.getText().toString().trim());
        HTTPHelper.getInstance().getLiveList(map, 100009, this);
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
        categoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                String id = categoryList.get(i).getCategoryid();
                // Toggles the filter: with categoryid "0", tapping category "5" sets "5", and
                // tapping "5" again resets it to "0". Tapping a different category switches to
                // that one.
                categoryid = id.equals(categoryid) ? "0" : id;
                getData();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                // Prefixing "" turns the channel id into a String whatever type getChannelid
                // returns.
                LiveUtils.getInstance().goLive(SearchLiveActivity.this, "" + list.get(i).getChannelid());
            }
        });
    }

    @Override
    public void onNext(IModel model, int what) {
        super.onNext(model, what);
        // The reply is checked before its code is dispatched, so a rejected reply from either
        // request changes nothing.
        if (!handleHttpData((BaseModel) model)) {
            return;
        }
        if (what == 100011) {
            categoryList.clear();
            categoryList.addAll(((CategoryModel) model).getData());
            categoryAdapter.notifyDataSetChanged();
        } else if (what == 100009) {
            list.clear();
            list.addAll(((LiveModel) model).getData());
            adapter.notifyDataSetChanged();
        }
    }
}
