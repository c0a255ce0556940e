/*
 * Searches points-mall goods, with the search pre-filtered by the new, hot and special flags that
 * jump puts in the intent. The title shows the first flag that equals 1. getData resends all three
 * flags with the trimmed keyword under request 100007 on the first load and on each search tap.
 * onNext replaces the contents of the list the adapter shows. Tapping an item opens its mall page
 * in the web screen.
 */
package com.welvotia.ysf4android.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ty.baselibrary.network.IModel;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.adapter.MallSearchAdapter;
import com.welvotia.ysf4android.base.BaseActivity;
import com.welvotia.ysf4android.model.MallModel;
import com.welvotia.ysf4android.network.BaseModel;
import com.welvotia.ysf4android.network.HTTPHelper;
import com.welvotia.ysf4android.util.WebUtils;
import com.welvotia.ysf4android.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Points-goods search, pre-filtered by the new / hot / special flags (1 = only goods with that flag).
 */
public class SearchMallActivity extends BaseActivity {
    private EditText etSearch;
    private final List<MallModel.DataBean> list = new ArrayList<>();
    private MallSearchAdapter adapter;

    /**
     * Flags go into the intent as int extras. For example, jump(context, 0, 1, 0) gives the title
     * "热门" and sends ishot=1 with isnew and isspecial set to 0.
     */
    public static void jump(Context context, int isNew, int isHot, int isSpecial) {
        context.startActivity(new Intent(context, SearchMallActivity.class)
                .putExtra("isNew", isNew).putExtra("isHot", isHot).putExtra("isSpecial", isSpecial));
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        super.initView();
        TitleBarLayout titleBar = findViewById(R.id.title_bar);
        // Checks the flags in the order new, hot, special and uses the title of the first one
        // equal to 1. When none equals 1, it falls back to "积分商城".
        titleBar.setTitle(getIntent().getIntExtra("isNew", 0) == 1 ? "新品" : getIntent().getIntExtra("isHot", 0) == 1 ? "热门"
                : getIntent().getIntExtra("isSpecial", 0) == 1 ? "特惠" : "积分商城");
        titleBar.setBackFinish(this);
        etSearch = findViewById(R.id.et_search);
        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MallSearchAdapter(list);
        recyclerview.setAdapter(adapter);
        getData();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        // The extras are read again on each call, with 0 as the default, and "" + int turns them
        // into strings such as "0" or "1".
        map.put("isnew", "" + getIntent().getIntExtra("isNew", 0));
        map.put("ishot", "" + getIntent().getIntExtra("isHot", 0));
        map.put("isspecial", "" + getIntent().getIntExtra("isSpecial", 0));
        map.put("keyword", etSearch.getText().toString().trim());
        HTTPHelper.getInstance().getMallList(map, 100007, this);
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
                // The mall URL is URL_MALL with the tapped item's spuid appended.
                WebUtils.getInstance().goWeb(SearchMallActivity.this, WebUtils.URL_MALL + list.get(i).getSpuid());
            }
        });
    }

    @Override
    public void onNext(IModel model, int what) {
        super.onNext(model, what);
        // Only a reply to request 100007 that handleHttpData accepts replaces the results.
        if (what == 100007 && handleHttpData((BaseModel) model)) {
            list.clear();
            list.addAll(((MallModel) model).getData());
            adapter.notifyDataSetChanged();
        }
    }
}
