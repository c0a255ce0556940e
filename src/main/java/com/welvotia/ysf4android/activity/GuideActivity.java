package com.welvotia.ysf4android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.adapter.MainVPAdapter;
import com.welvotia.ysf4android.base.BaseActivity;
import com.welvotia.ysf4android.base.BaseFragment;
import com.welvotia.ysf4android.fragment.Guide0Fragment;
import com.welvotia.ysf4android.model.BannerModel;
import com.welvotia.ysf4android.network.BaseModel;
import com.welvotia.ysf4android.network.HTTPHelper;
import com.ty.baselibrary.network.IModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Launcher. On the first start it shows the four guide pages, made from the adverts of the guide
 * position; later starts go straight to MainActivity. The flag has its own preferences file, since
 * User clears the shared one.
 */
public class GuideActivity extends BaseActivity {
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @Override
    protected int initLayout() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        super.initView();
        if (guidePrefs().getBoolean("shown", false)) {
            openMain();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("position", "0001");
        HTTPHelper.getInstance().getBanner(map, 100006, this);
    }

    private SharedPreferences guidePrefs() {
        return getSharedPreferences("guide", Context.MODE_PRIVATE);
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onNext(IModel model, int what) {
        super.onNext(model, what);
        if (what != 100006 || !handleHttpData((BaseModel) model)) return;
        List<BannerModel.DataBean> data = ((BannerModel) model).getData();
        if (data.size() < 4) {
            openMain();
            return;
        }
        List<BaseFragment> pages = new ArrayList<>();
        for (int i = 0; i < 4; i++) pages.add(Guide0Fragment.newInstance(i, data.get(i)));
        viewpager.setAdapter(new MainVPAdapter(getSupportFragmentManager(), pages));
        guidePrefs().edit().putBoolean("shown", true).apply();
    }

    @Override
    public void onError(int what, Throwable error) {
        super.onError(what, error);
        openMain();
    }
}
