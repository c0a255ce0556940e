/*
 * Loads the city list from the server, filtered by the search text, and shows it in a RecyclerView
 * with the first city of each letter marked as a group head. A tap stores the city name in the
 * shared preferences, posts it as an event and closes the screen. Each search answer refills the
 * one list that the adapter holds and then notifies the adapter.
 */
package com.welvotia.ysf4android.activity;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ty.baselibrary.eventbus.EventMessage;
import com.ty.baselibrary.network.IModel;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.adapter.CityAdapter;
import com.welvotia.ysf4android.base.BaseActivity;
import com.welvotia.ysf4android.bean.CityBean;
import com.welvotia.ysf4android.model.CityListModel;
import com.welvotia.ysf4android.network.BaseModel;
import com.welvotia.ysf4android.network.HTTPHelper;
import com.welvotia.ysf4android.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * City picker: cities grouped by first letter; the chosen one is saved as "city" and sent as event
 * 10005 to the Hot and Shop tabs.
 */
public class CityListActivity extends BaseActivity {
    private EditText etSearch;
    /**
     * The adapter holds this list by reference, so it is only cleared and refilled, never
     * replaced.
     */
    private final List<CityBean> list = new ArrayList<>();
    private CityAdapter adapter;

    @Override
    protected int initLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        super.initView();
        TitleBarLayout titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("选择城市");
        titleBar.setBackFinish(this);
        etSearch = findViewById(R.id.et_search);
        etSearch.setHint("城市名或拼音");
        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created here because initListener sets the select listener on it.
        adapter = new CityAdapter(list);
        recyclerview.setAdapter(adapter);
        // The first load runs while the search field is still empty, so it sends an empty query
        // string.
        getData();
    }

    private void getData() {
        // The text is trimmed before it is sent. The answer reaches onNext with request code
        // 100017.
        HTTPHelper.getInstance().getCityList(etSearch.getText().toString().trim(), this);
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
        adapter.setOnSelectListener(new CityAdapter.OnSelectListener() {
            @Override
            public void onSelect(String cityName) {
                // The city is saved before the event is sent and the screen closes.
                getSharedPreferencesHelper().putStringValue("city", cityName);
                sendEvent(new EventMessage(10005, cityName));
                finish();
            }
        });
    }

    @Override
    public void onNext(IModel model, int what) {
        super.onNext(model, what);
        if (what == 100017 && handleHttpData((BaseModel) model)) {
            // Clearing before the refill makes each search replace the rows instead of adding to
            // them.
            list.clear();
            // The cities come sorted by spell: a letter heads only the first city that has it.
            String letter = null;
            for (CityBean city : ((CityListModel) model).getData()) {
                // The first city is compared with null, so it is always shown. For spells A, A, B
                // the show flags come out as true, false, true.
                city.setShow(!city.getFisrtSpell().equals(letter));
                letter = city.getFisrtSpell();
                list.add(city);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
