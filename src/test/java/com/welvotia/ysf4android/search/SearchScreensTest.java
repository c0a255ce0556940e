package com.welvotia.ysf4android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ty.baselibrary.eventbus.EventMessage;
import com.ty.baselibrary.utils.SharedPreferencesHelper;
import com.welvotia.apiserver.ApiServer;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.activity.CityListActivity;
import com.welvotia.ysf4android.activity.SearchHotActivity;
import com.welvotia.ysf4android.activity.SearchLiveActivity;
import com.welvotia.ysf4android.activity.SearchMallActivity;
import com.welvotia.ysf4android.activity.SearchShopActivity;
import com.welvotia.ysf4android.activity.WebActivity;
import com.welvotia.ysf4android.util.WebUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SearchScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("ysf.api.url", ApiServer.start(0).baseUrl());
    }

    /** Runs the main looper until the texts of the list rows (view id) are the expected ones. */
    static List<String> await(RecyclerView rv, int id, String... expected) throws InterruptedException {
        Supplier<List<String>> shown = () -> {
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < rv.getChildCount(); i++) {
                texts.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
            }
            return texts;
        };
        for (int i = 0; i < 500 && !shown.get().equals(Arrays.asList(expected)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(expected), shown.get());
        return shown.get();
    }

    static void search(Activity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(keyword);
        activity.findViewById(R.id.tv_search).performClick();
    }

    static void tap(RecyclerView rv, int position) {
        rv.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The address of the web page the screen opened. */
    static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getStringExtra(WebActivity.EXTRA_URL);
    }

    @Test
    public void goodsSearchListsMatchesOpensTheGoodsAndShowsNothingForNoMatch() throws Exception {
        SearchHotActivity activity = Robolectric.buildActivity(SearchHotActivity.class).setup().get();
        RecyclerView rv = list(activity, R.id.recyclerview);
        await(rv, R.id.tv_title, "龙井绿茶 250g", "学生文具套装", "手工红糖 500g", "蓝牙耳机", "保温杯 500ml", "绿茶饼干", "竹编收纳篮", "手工香皂", "桂花糕");
        search(activity, "绿茶");
        await(rv, R.id.tv_title, "龙井绿茶 250g", "绿茶饼干");
        tap(rv, 1);
        assertTrue(opened(activity).startsWith(WebUtils.URL_GOOD_DETAIL + "G"));
        search(activity, "无此商品");
        await(rv, R.id.tv_title);
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pointsGoodsKeepTheFlagOfTheJumpAndTheKeyword() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchMallActivity.jump(host, 0, 1, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        SearchMallActivity activity = Robolectric.buildActivity(SearchMallActivity.class, intent).setup().get();
        RecyclerView rv = list(activity, R.id.recyclerview);
        await(rv, R.id.tv_title, "陶瓷茶杯", "帆布购物袋");
        search(activity, "茶");
        await(rv, R.id.tv_title, "陶瓷茶杯");
        tap(rv, 0);
        assertTrue(opened(activity).startsWith(WebUtils.URL_MALL + "300"));
    }

    @Test
    public void storesFollowTypeAreaAndSubAreaWithTheChosenAreaInRed() throws Exception {
        SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).putStringValue("city", "杭州");
        SearchShopActivity activity = Robolectric.buildActivity(SearchShopActivity.class).setup().get();
        RecyclerView stores = list(activity, R.id.recyclerview);
        RecyclerView types = list(activity, R.id.rv_type);
        await(stores, R.id.tv_title, "西湖茶舍", "乡味小铺", "数码港", "文华书店");
        await(types, R.id.tv_category, "美食", "茶饮", "数码", "书店");
        tap(types, 1);
        await(stores, R.id.tv_title, "西湖茶舍");
        tap(types, 1);
        await(stores, R.id.tv_title, "西湖茶舍", "乡味小铺", "数码港", "文华书店");

        activity.findViewById(R.id.tv_area).performClick();
        RecyclerView left = list(activity, R.id.rv_left);
        RecyclerView right = list(activity, R.id.rv_right);
        await(left, R.id.tv_title, "西湖区", "上城区");
        tap(left, 0);
        await(stores, R.id.tv_title, "西湖茶舍", "数码港");
        await(right, R.id.tv_title, "北山街", "文三路");
        tap(right, 1);
        await(stores, R.id.tv_title, "数码港");
        activity.findViewById(R.id.tv_area).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int red = activity.getResources().getColor(R.color.c_E9100A);
        assertEquals(red, ((TextView) left.getChildAt(0).findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals(red, ((TextView) right.getChildAt(1).findViewById(R.id.tv_title)).getCurrentTextColor());
        assertTrue(red != ((TextView) right.getChildAt(0).findViewById(R.id.tv_title)).getCurrentTextColor());
        tap(stores, 0);
        assertTrue(opened(activity).startsWith(WebUtils.URL_SERVICE + "S2003"));
    }

    @Test
    public void liveChannelsFollowTheCategoryAndKeywordAndOpenTheRoom() throws Exception {
        SearchLiveActivity activity = Robolectric.buildActivity(SearchLiveActivity.class).setup().get();
        RecyclerView channels = list(activity, R.id.recyclerview);
        RecyclerView categories = list(activity, R.id.rv_category);
        await(channels, R.id.tv_name, "西湖茶舍", "乡味小铺", "外滩咖啡馆", "数码港", "乡味小铺", "数码港", "乡味小铺", "数码港", "乡味小铺", "数码港", "乡味小铺");
        await(categories, R.id.tv_category, "美食", "茶饮", "好物");
        tap(categories, 1);
        await(channels, R.id.tv_name, "西湖茶舍", "外滩咖啡馆");
        search(activity, "外滩");
        await(channels, R.id.tv_name, "外滩咖啡馆");
        tap(channels, 0);
        assertTrue(String.valueOf(shadowOf(activity).getNextStartedActivity().getExtras()).contains("2003"));
    }

    public static class Received {
        final List<Object> cities = new ArrayList<>();

        @Subscribe
        public void on(EventMessage message) {
            if (message.getTag() == 10005) cities.add(message.getObject());
        }
    }

    @Test
    public void citiesAreGroupedByLetterAndATapSavesAndAnnouncesTheCity() throws Exception {
        CityListActivity activity = Robolectric.buildActivity(CityListActivity.class).setup().get();
        RecyclerView rv = list(activity, R.id.recyclerview);
        await(rv, R.id.tv_name, "北京", "广州", "杭州", "合肥", "宁波", "上海", "深圳");
        // the letter heads only the first city of its group
        List<String> heads = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View spel = rv.getChildAt(i).findViewById(R.id.tv_spel);
            if (spel.getVisibility() == View.VISIBLE) heads.add(((TextView) spel).getText().toString());
        }
        assertEquals(Arrays.asList("B", "G", "H", "N", "S"), heads);
        search(activity, "he");
        await(rv, R.id.tv_name, "合肥");

        Received received = new Received();
        EventBus.getDefault().register(received);
        rv.getChildAt(0).findViewById(R.id.tv_name).performClick();
        EventBus.getDefault().unregister(received);
        assertEquals(Arrays.asList("合肥"), received.cities);
        assertEquals("合肥", SharedPreferencesHelper.getInstance(activity).getStringValue("city", ""));
        assertTrue(activity.isFinishing());
    }
}
