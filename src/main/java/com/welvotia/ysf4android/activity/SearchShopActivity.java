/*
 * Searches stores in one city and opens a store's service page when one is tapped. initView
 * settles the city, then sends three requests: store types under 100012, the city's areas (handled
 * under 100018), and a first store search under 100008. typeid, area and the keyword are shared
 * state. Each filter tap updates its own field and calls getData, which sends all of them, along
 * with the device coordinates when a location is known. The area panel has two levels: choosing an
 * area fills the sub-area list, and choosing a sub-area narrows the search further.
 */
package com.welvotia.ysf4android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ty.baselibrary.network.IModel;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.adapter.ShopAdapter;
import com.welvotia.ysf4android.adapter.ShopLeftAdapter;
import com.welvotia.ysf4android.adapter.ShopRightAdapter;
import com.welvotia.ysf4android.adapter.ShopTypeAdapter;
import com.welvotia.ysf4android.base.BaseActivity;
import com.welvotia.ysf4android.model.ShopAreaModel;
import com.welvotia.ysf4android.model.ShopListModel;
import com.welvotia.ysf4android.model.ShopTypeModel;
import com.welvotia.ysf4android.network.BaseModel;
import com.welvotia.ysf4android.network.HTTPHelper;
import com.welvotia.ysf4android.util.AmapUtils;
import com.welvotia.ysf4android.util.WebUtils;
import com.welvotia.ysf4android.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Store search in the current city: a store type (tapping the chosen one again drops it), an area
 * or one of its sub-areas (tapping the chosen area again drops it) and a keyword narrow the stores.
 */
public class SearchShopActivity extends BaseActivity {
    private EditText etSearch;
    private TextView tvArea;
    private View llArea;
    private final List<ShopTypeModel.DataBean> typeList = new ArrayList<>();
    private final List<ShopAreaModel.DataBean> leftList = new ArrayList<>();
    private final List<ShopAreaModel.DataBean.ArealistBean> rightList = new ArrayList<>();
    private final List<ShopListModel.DataBean> list = new ArrayList<>();
    private ShopTypeAdapter typeAdapter;
    private ShopLeftAdapter leftAdapter;
    private ShopRightAdapter rightAdapter;
    private ShopAdapter adapter;
    /**
     * City sent to the area request and used as the store search area whenever no area is chosen;
     * it can be empty when nothing is stored and no location is known.
     */
    private String city;
    /**
     * "0" means no store type is chosen.
     */
    private String typeid = "0";
    /**
     * Empty means no area is chosen, and getData then searches the whole city.
     */
    private String area = "";

    @Override
    protected int initLayout() {
        return R.layout.activity_search_shop;
    }

    @Override
    public void initView() {
        super.initView();
        TitleBarLayout titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("搜索门店");
        titleBar.setBackFinish(this);
        etSearch = findViewById(R.id.et_search);
        tvArea = findViewById(R.id.tv_area);
        llArea = findViewById(R.id.ll_area);
        // The chosen city, else the located one, as the Hot tab shows it.
        city = getSharedPreferencesHelper().getStringValue("city", "");
        // The stored city wins; the located city is used only when nothing is stored and a
        // location exists.
        AMapLocation location = AmapUtils.getInstance().getaMapLocation();
        if (city.isEmpty() && location != null) {
            city = location.getCity();
        }
        typeAdapter = new ShopTypeAdapter(typeList);
        leftAdapter = new ShopLeftAdapter(leftList);
        rightAdapter = new ShopRightAdapter(rightList);
        adapter = new ShopAdapter(list);
        RecyclerView rvType = findViewById(R.id.rv_type);
        rvType.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvType.setAdapter(typeAdapter);
        RecyclerView rvLeft = findViewById(R.id.rv_left);
        rvLeft.setLayoutManager(new LinearLayoutManager(this));
        rvLeft.setAdapter(leftAdapter);
        RecyclerView rvRight = findViewById(R.id.rv_right);
        rvRight.setLayoutManager(new LinearLayoutManager(this));
        rvRight.setAdapter(rightAdapter);
        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter);
        HTTPHelper.getInstance().getShopTypes(new HashMap<String, String>(), 100012, this);
        // This call passes the city but no request code; onNext picks up its reply under 100018.
        HTTPHelper.getInstance().getcityareas(city, this);
        // The first search sends type "0", the city as the area and an empty keyword.
        getData();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        AMapLocation location = AmapUtils.getInstance().getaMapLocation();
        // Coordinates are added only when a location exists; otherwise the request has no
        // longitude or latitude keys.
        if (location != null) {
            map.put("longitude", location.getLongitude() + "");
            map.put("latitude", location.getLatitude() + "");
        }
        // With no area chosen, shopareaname is the city. After a sub-area is tapped, it is that
        // sub-area's title.
        map.put("shopareaname", area.isEmpty() ? city : area);
        map.put("typeid", typeid);
        map.put("keyword", etSearch.getText().toString().trim());
        HTTPHelper.getInstance().getstorelist(map, 100008, this);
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
        tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area label toggles the panel open and closed.
                llArea.setVisibility(llArea.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                String id = typeList.get(i).getTypeid();
                typeid = id.equals(typeid) ? "0" : id;
                getData();
            }
        });
        leftAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                ShopAreaModel.DataBean chosen = leftList.get(i);
                // The new state is worked out before the loop below clears every flag, the chosen
                // area's own flag included.
                boolean select = !chosen.isSelect();
                // Clears every area and sub-area so that at most one area is selected and no
                // sub-area of an earlier area stays marked.
                for (ShopAreaModel.DataBean item : leftList) {
                    item.setSelect(false);
                    for (ShopAreaModel.DataBean.ArealistBean sub : item.getArealist()) {
                        sub.setSelect(false);
                    }
                }
                chosen.setSelect(select);
                rightList.clear();
                // The right pane shows sub-areas only while an area is selected; deselecting an
                // area empties it. The panel stays open after an area tap.
                if (select) {
                    rightList.addAll(chosen.getArealist());
                }
                // Deselecting resets area to "", so the label returns to "区域" and getData falls
                // back to the city.
                area = select ? chosen.getTitle() : "";
                tvArea.setText(select ? area : "区域");
                leftAdapter.notifyDataSetChanged();
                rightAdapter.notifyDataSetChanged();
                getData();
            }
        });
        rightAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                // Only the tapped sub-area stays marked. Tapping it again keeps it selected rather
                // than toggling it off.
                for (ShopAreaModel.DataBean.ArealistBean sub : rightList) {
                    sub.setSelect(false);
                }
                rightList.get(i).setSelect(true);
                // The sub-area's title replaces the area's title in the search. The parent area
                // stays marked in the left list.
                area = rightList.get(i).getTitle();
                tvArea.setText(area);
                // Choosing a sub-area closes the panel, unlike choosing an area.
                llArea.setVisibility(View.GONE);
                rightAdapter.notifyDataSetChanged();
                getData();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                WebUtils.getInstance().goWeb(SearchShopActivity.this, WebUtils.URL_SERVICE + list.get(i).getStorecode());
            }
        });
    }

    @Override
    public void onNext(IModel model, int what) {
        super.onNext(model, what);
        if (!handleHttpData((BaseModel) model)) {
            return;
        }
        // Each accepted reply refills only the list its code belongs to.
        if (what == 100012) {
            typeList.clear();
            typeList.addAll(((ShopTypeModel) model).getData());
            typeAdapter.notifyDataSetChanged();
        } else if (what == 100018) {
            leftList.clear();
            leftList.addAll(((ShopAreaModel) model).getData());
            leftAdapter.notifyDataSetChanged();
        } else if (what == 100008) {
            list.clear();
            list.addAll(((ShopListModel) model).getData());
            adapter.notifyDataSetChanged();
        }
    }
}
