/*
 * Runs each user-facing job of the app under Robolectric against the local API server that AppRun
 * starts. Tests launch activities, click views by id name, settle the looper, and then read the
 * next started Intent to see where the app navigated. Each test begins logged out with the
 * location fixed at lat 30.259, lon 120.1485, and ends with all activities closed and the map
 * location cleared. Counts, codes and balances from the served data are asserted directly, so
 * changing that data means updating these numbers. The config swaps in AppRun.CityGeocoder and a
 * 360 by 640 dp screen.
 */
package com.welvotia.ysf4android;

import static com.welvotia.ysf4android.AppRun.click;
import static com.welvotia.ysf4android.AppRun.find;
import static com.welvotia.ysf4android.AppRun.launch;
import static com.welvotia.ysf4android.AppRun.settle;
import static com.welvotia.ysf4android.AppRun.tapBanner;
import static com.welvotia.ysf4android.AppRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.easefun.polyv.liveecommerce.scenes.PLVLiveRoomActivity;
import com.google.gson.Gson;
import com.welvotia.ysf4android.activity.CityListActivity;
import com.welvotia.ysf4android.activity.GuideActivity;
import com.welvotia.ysf4android.activity.LoginActivity;
import com.welvotia.ysf4android.activity.MainActivity;
import com.welvotia.ysf4android.activity.QRCodeActivity1;
import com.welvotia.ysf4android.activity.SearchHotActivity;
import com.welvotia.ysf4android.activity.SearchMallActivity;
import com.welvotia.ysf4android.activity.WebActivity;
import com.welvotia.ysf4android.bean.User;
import com.welvotia.ysf4android.fragment.HotFragment;
import com.welvotia.ysf4android.model.GoodsListModel;
import com.welvotia.ysf4android.model.UserModel;
import com.welvotia.ysf4android.util.AmapUtils;
import com.welvotia.ysf4android.util.WebUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ty.baselibrary.eventbus.EventMessage;
import com.ty.baselibrary.utils.SharedPreferencesHelper;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** The app's jobs, each run from its start against the replacement API server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRun.CityGeocoder.class, qualifiers = "w360dp-h640dp")
public class AppJobsTest {

    /**
     * Logs out the User singleton, which outlives single tests, and fixes the device location
     * before any screen is launched.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.startServer();
        User.getInstance().loginOut();
        AppRun.locate(30.259, 120.1485, "杭州");
    }

    @After
    public void tearDown() {
        AppRun.closeAll();
        AmapUtils.getInstance().setaMapLocation(null);
    }

    /**
     * Pops the next Intent the shadow recorded; each call consumes one, and null means nothing was
     * started since the last call.
     */
    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Asserts that the Intent targets WebActivity and returns its URL extra, so callers compare
     * the URL alone.
     */
    private static String web(Intent intent) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(WebActivity.EXTRA_URL);
    }

    /**
     * The row must already be laid out, because findViewHolderForAdapterPosition gives null for an
     * unbound position and the click would then throw.
     */
    private static void tapRow(RecyclerView list, int adapterPosition) {
        list.findViewHolderForAdapterPosition(adapterPosition).itemView.performClick();
    }

    private static MainActivity main() {
        return launch(MainActivity.class, null);
    }

    @Test
    public void firstStartShowsGuideThenMainScreen() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        GuideActivity guide = launch(GuideActivity.class, launcher);
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // The guide has four pages; jumping to index 3 without animation shows the last page,
        // whose OK button opens the main screen.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(texts(pager).contains("附近好店，一键直达"));
        pager.setCurrentItem(3, false);
        settle();
        assertTrue(texts(pager).contains("现在就开始吧"));
        click(guide, "tv_ok");
        assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());

        // A second launcher start finishes the guide at once and goes straight to MainActivity, so
        // the guide shows only on the first start.
        GuideActivity second = launch(GuideActivity.class, launcher);
        assertTrue(second.isFinishing());
        assertEquals(MainActivity.class.getName(), next(second).getComponent().getClassName());
    }

    @Test
    public void bottomTabsShowTheirPageAndMeAsksForLogin() {
        MainActivity main = main();
        ViewPager pager = main.findViewById(R.id.viewpager);
        String[] pageTexts = {"为你推荐", "积分推荐", "附近门店", "正在直播"};
        // The selected tab label uses c_f3 and the other four use c_22; the inner loop checks all
        // five labels after each click.
        int on = main.getColor(R.color.c_f3), off = main.getColor(R.color.c_22);
        for (int tab = 3; tab >= 0; tab--) {
            click(main, "ll_" + tab);
            assertEquals(tab, pager.getCurrentItem());
            assertTrue(texts(pager).contains(pageTexts[tab]));
            for (int i = 0; i < 5; i++) {
                assertEquals(i == tab ? on : off, ((TextView) find(main, "tv_" + i)).getCurrentTextColor());
            }
        }
        // Tabs 0 to 3 start no activity. Tab 4 switches the pager but also opens LoginActivity
        // while logged out.
        assertNull(next(main));
        click(main, "ll_4");
        assertEquals(4, pager.getCurrentItem());
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void hotPage() {
        MainActivity main = main();
        Banner banner = (Banner) find(main, "banner");
        // The served data gives two banner items and a two-column goods grid.
        assertEquals(2, banner.getRealCount());
        RecyclerView goods = (RecyclerView) find(main, "recyclerview");
        assertEquals(2, ((GridLayoutManager) goods.getLayoutManager()).getSpanCount());
        // the served data has 11 recommended goods: page 2 appends the last one, a refresh goes back to page 1
        assertEquals(10, goods.getAdapter().getItemCount());
        SmartRefreshLayout refresh = (SmartRefreshLayout) find(main, "refresh_layout");
        refresh.autoLoadMore();
        settle();
        assertEquals(11, goods.getAdapter().getItemCount());
        refresh.autoRefresh();
        settle();
        assertEquals(10, goods.getAdapter().getItemCount());
        // the banner still opens its links after a refresh
        tapBanner(banner, 0);
        assertTrue(web(next(main)).startsWith("http"));
        tapBanner(banner, 1);
        Intent live = next(main);
        assertEquals(PLVLiveRoomActivity.class.getName(), live.getComponent().getClassName());
        assertFalse(live.getStringExtra(PLVLiveRoomActivity.EXTRA_CHANNEL_ID).isEmpty());

        // The second row opens goods G1002, built as URL_GOOD_DETAIL plus the goods code.
        tapRow(goods, 1);
        assertEquals(WebUtils.URL_GOOD_DETAIL + "G1002", web(next(main)));

        assertEquals("杭州", ((TextView) find(main, "tv_city")).getText().toString());
        // An EventMessage with tag 10005 carries a new city name, and the header label follows it
        // once the looper settles.
        EventBus.getDefault().post(new EventMessage(10005, "宁波"));
        settle();
        assertEquals("宁波", ((TextView) find(main, "tv_city")).getText().toString());
        // LinkedHashMap keeps the clicks in this order; each click must start exactly the mapped
        // activity, with the view id as the failure message.
        Map<String, Class<?>> opens = new LinkedHashMap<>();
        opens.put("iv_scar", QRCodeActivity1.class);
        opens.put("ll_search1", SearchHotActivity.class);
        opens.put("tv_more", SearchHotActivity.class);
        opens.put("tv_city", CityListActivity.class);
        opens.put("iv_cart", WebActivity.class);
        for (Map.Entry<String, Class<?>> e : opens.entrySet()) {
            click(main, e.getKey());
            assertEquals(e.getKey(), e.getValue().getName(), next(main).getComponent().getClassName());
        }

        // A newly launched main screen takes its city label from the saved preference, which here
        // wins over the located city.
        SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).putStringValue("city", "上海");
        assertEquals("上海", ((TextView) find(main(), "tv_city")).getText().toString());
    }

    @Test
    public void mallPage() {
        MainActivity main = main();
        click(main, "ll_1");
        assertEquals(2, ((Banner) find(main, "banner")).getRealCount());
        RecyclerView goods = (RecyclerView) find(main, "recyclerview");
        // The count stays 1 + 3 after a refresh, so refreshing replaces rows instead of appending
        // them.
        assertEquals(1 + 3, goods.getAdapter().getItemCount());
        ((SmartRefreshLayout) find(main, "refresh_layout")).autoRefresh();
        settle();
        assertEquals(1 + 3, goods.getAdapter().getItemCount());
        assertTrue(texts(goods).contains("品牌雨伞"));
        tapBanner((Banner) find(main, "banner"), 0);
        assertTrue(web(next(main)).startsWith("http"));

        // Each entry pairs a view id with the isNew, isHot and isSpecial extras written as three
        // digits; for example, ll_mall_hot expects 010, meaning isHot 1 and the others 0. A
        // missing extra reads as -1 and breaks the three-digit string.
        String[][] flags = {{"ll_mall_new", "100"}, {"ll_mall_hot", "010"}, {"ll_mall_te", "001"}, {"tv_more", "000"}, {"ll_search1", "000"}};
        for (String[] f : flags) {
            click(main, f[0]);
            Intent search = next(main);
            assertEquals(SearchMallActivity.class.getName(), search.getComponent().getClassName());
            assertEquals(f[0], f[1], "" + search.getIntExtra("isNew", -1) + search.getIntExtra("isHot", -1) + search.getIntExtra("isSpecial", -1));
        }
        // ll_mall_all opens the category page, and row 1 opens points goods 3001 through URL_MALL.
        click(main, "ll_mall_all");
        assertEquals(WebUtils.URL_CATEGORY, web(next(main)));
        tapRow(goods, 1);
        assertEquals(WebUtils.URL_MALL + "3001", web(next(main)));
    }

    @Test
    public void shopPageListsNearbyStores() {
        // the first list is of the saved city
        SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).putStringValue("city", "杭州");
        MainActivity main = main();
        click(main, "ll_2");
        assertEquals(1, ((Banner) find(main, "banner")).getRealCount());
        RecyclerView stores = (RecyclerView) find(main, "recyclerview");
        // Four stores are listed for the saved city, one row shows a distance of 0.0km, and the
        // first row's first text is the expected store name.
        assertEquals(4, stores.getAdapter().getItemCount());
        assertTrue(texts(stores).contains("0.0km"));
        assertEquals("西湖茶舍", texts(stores.getChildAt(0)).get(0));
        // Switching the city by event reloads the list to one store, whose row opens the service
        // page for S2005.
        EventBus.getDefault().post(new EventMessage(10005, "上海"));
        settle();
        assertEquals(1, stores.getAdapter().getItemCount());
        tapRow(stores, 0);
        assertEquals(WebUtils.URL_SERVICE + "S2005", web(next(main)));
    }

    @Test
    public void livePageListsChannelsAndFollowed() throws Exception {
        // Logs in the seeded account so that the follow call below has a token.
        AppRun.login("13800000001", "123456");
        MainActivity main = main();
        click(main, "ll_3");
        RecyclerView channels = (RecyclerView) find(main, "recyclerview");
        // Ten channels on the first page, eleven after loading more.
        assertEquals(10, channels.getAdapter().getItemCount());
        ((SmartRefreshLayout) find(main, "refresh_layout")).autoLoadMore();
        settle();
        assertEquals(11, channels.getAdapter().getItemCount());
        // The first channel shows the live icon and no back label, while the second shows the back
        // label; with nothing followed, ll_follow is hidden.
        View first = channels.findViewHolderForAdapterPosition(0).itemView, second = channels.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_live).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_back).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_back).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_follow).getVisibility());

        // The follow goes straight to the server, and only the refresh makes the screen fetch it;
        // after that, rv_follow holds the single channel 2003.
        AppRun.post("liveapi/execute?actcmd=follow", User.getInstance().getUserInfo().getToken(), "channelid=2003");
        ((SmartRefreshLayout) find(main, "refresh_layout")).autoRefresh();
        settle();
        RecyclerView followed = (RecyclerView) find(main, "rv_follow");
        assertEquals(1, followed.getAdapter().getItemCount());
        tapRow(followed, 0);
        assertEquals("2003", next(main).getStringExtra(PLVLiveRoomActivity.EXTRA_CHANNEL_ID));
        tapRow(channels, 1);
        assertEquals("2002", next(main).getStringExtra(PLVLiveRoomActivity.EXTRA_CHANNEL_ID));
    }

    @Test
    public void mePageShowsMemberAndOpensLinks() throws Exception {
        AppRun.login("13800000001", "123456");
        SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).putStringValue("city", "上海");
        MainActivity main = main();
        click(main, "ll_4");
        // Logged in, the me tab starts no activity, unlike the logged-out case.
        assertNull(next(main));
        // the member refresh keeps the other preferences
        assertEquals("上海", SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).getStringValue("city", ""));
        java.util.List<String> shown = texts(find(main, "ll_head").getRootView());
        // The page must show the seeded member's name, phone and amounts; the list of all visible
        // texts serves as the failure message.
        assertTrue(shown.toString(), shown.containsAll(java.util.List.of("张小青", "13800000001", "100.00", "20.00", "350", "268.50")));
        // One of gift 2 costs 5.00. Leaving the tab and coming back reloads the member, so the
        // balance reads 95.00 instead of 100.00.
        AppRun.post("liveapi/execute?actcmd=addgiftorder", User.getInstance().getUserInfo().getToken(), "channelid=2001&giftid=2&giftcount=1");
        click(main, "ll_0");
        click(main, "ll_4");
        assertEquals("95.00", ((TextView) find(main, "ic_money")).getText().toString());

        // Maps each view id to the URL its click opens in WebActivity. The order links add a
        // status digit: tv_all_order gets 0, and ll_order_0 to ll_order_2 get 1 to 3, while
        // ll_order_3 opens URL_SOLD.
        String[][] links = {{"iv_setting", WebUtils.URL_SETTING}, {"ll_me_wallet", WebUtils.URL_WALLET}, {"ll_me_grow", WebUtils.URL_MEGROW},
                {"tv_recharge", WebUtils.URL_RECHARGE}, {"iv_head", WebUtils.URL_MEINFO}, {"ll_me_info", WebUtils.URL_MEINFO},
                {"iv_cart", WebUtils.URL_CART}, {"ll_me_msg", WebUtils.URL_MESSAGE}, {"ll_me_code", WebUtils.URL_CODE},
                {"ll_me_about", WebUtils.URL_ABOUT}, {"ll_me_team", WebUtils.URL_TEAM}, {"tv_all_order", WebUtils.URL_ORDER + "0"},
                {"ll_order_0", WebUtils.URL_ORDER + "1"}, {"ll_order_1", WebUtils.URL_ORDER + "2"}, {"ll_order_2", WebUtils.URL_ORDER + "3"},
                {"ll_order_3", WebUtils.URL_SOLD}};
        for (String[] link : links) {
            click(main, link[0]);
            assertEquals(link[0], link[1], web(next(main)));
        }
        click(main, "iv_scar");
        assertEquals(QRCodeActivity1.class.getName(), next(main).getComponent().getClassName());
        // WebActivity loads its URL extra into the WebView, checked through the shadow's last
        // loaded URL.
        WebActivity page = launch(WebActivity.class, new Intent().putExtra(WebActivity.EXTRA_URL, WebUtils.URL_WALLET));
        assertEquals(WebUtils.URL_WALLET, shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void updatePromptOnceADayDownloadsTheFile() {
        MainActivity main = main();
        // Launching the main screen shows the update popup, and its OK button starts the download.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_ok).performClick();
        // Settles up to 20 times until the install dialog is the latest dialog, because the
        // download finishes asynchronously.
        for (int i = 0; i < 20 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) settle();
        AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("下载完毕,立即安装?", shadowOf(install).getMessage().toString());
        // The download lands in update/update.apk under the cache directory, and the dialog's
        // positive button starts an Intent with the APK MIME type.
        assertTrue(new File(main.getCacheDir(), "update/update.apk").length() > 0);
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("application/vnd.android.package-archive", next(main).getType());

        // A second launch shows no new popup, since the latest popup is still the same object.
        main();
        assertTrue(popup == shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void deepLinksOpenLiveRoomAndPages() {
        // A launch Intent holding a live deep link opens the live room for its channelid.
        MainActivity main = launch(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("ysf4android://app/live?channelid=2001")));
        assertEquals("2001", next(main).getStringExtra(PLVLiveRoomActivity.EXTRA_CHANNEL_ID));
        // On a screen that is already running, newIntent sends goods links to their goodscode and
        // pointsgoods links to their spuid.
        ActivityController<MainActivity> running = AppRun.start(MainActivity.class, null);
        running.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ysf4android://app/goods?goodscode=G1003")));
        assertEquals(WebUtils.URL_GOOD_DETAIL + "G1003", web(next(running.get())));
        running.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ysf4android://app/pointsgoods?spuid=3002")));
        assertEquals(WebUtils.URL_MALL + "3002", web(next(running.get())));
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        MainActivity main = main();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only shows the asserted toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再次点击返回键,退出App", ShadowToast.getTextOfLatestToast());
        // After 2100 ms the two-second window has passed, so the second press counts as a first
        // press again and shows a second toast.
        AppRun.step(2100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // A third press 500 ms later falls inside the window and finishes the activity.
        AppRun.step(500);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    /**
     * Minimal BaseFragment that counts its onLazyLoad calls.
     */
    public static class LazyPage extends com.welvotia.ysf4android.base.BaseFragment {
        int loads;

        @Override
        protected int initLayout() {
            return R.layout.fragment_guide_0;
        }

        @Override
        protected void onLazyLoad() {
            loads++;
        }
    }

    @Test
    public void pageShownBeforeItsViewLoadsOnceTheViewExists() {
        LazyPage page = new LazyPage();
        // The visible hint is set before the fragment has a view, so the load waits for the view
        // and then runs exactly once; setting the hint again does not load twice.
        page.setUserVisibleHint(true);
        androidx.fragment.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(1, page.loads);
        page.setUserVisibleHint(true);
        assertEquals(1, page.loads);
    }

    @Test
    public void failedAnswersAndRequestsShowMessages() throws Exception {
        // A token the server never issued: opening the me tab shows the asserted toast and opens
        // LoginActivity.
        User.getInstance().login(new Gson().fromJson("{\"token\":\"expired\"}", UserModel.DataBean.class));
        MainActivity main = main();
        click(main, "ll_4");
        assertEquals("登录失效", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

        HotFragment hot = (HotFragment) main.getSupportFragmentManager().getFragments().get(0);
        // A code-101 answer passed straight to the fragment's onNext toasts the answer's own
        // message.
        hot.onNext(new Gson().fromJson("{\"code\":101,\"message\":\"商品已下架\"}", GoodsListModel.class), 100005);
        assertEquals("商品已下架", ShadowToast.getTextOfLatestToast());

        // The port is kept so that the restarted server answers at the base URL the app already
        // uses.
        int port = Uri.parse(AppRun.server.baseUrl()).getPort();
        AppRun.server.stop();
        try {
            click(main, "ll_0");
            ((SmartRefreshLayout) find(main, "refresh_layout")).autoRefresh();
            // Settles up to ten times until the asserted toast appears.
            for (int i = 0; i < 10 && !"网络请求失败".equals(ShadowToast.getTextOfLatestToast()); i++) settle();
            assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarted in finally, so the later steps find the server even when the assertion
            // failed.
            AppRun.server = com.welvotia.apiserver.ApiServer.start(port);
        }
        // the failed request stopped the spinner, so the list can be pulled again
        settle();
        assertTrue(((SmartRefreshLayout) find(main, "refresh_layout")).autoRefresh());
    }
}
