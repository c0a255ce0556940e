/*
 * Hosts the app's five main pages in a ViewPager that a bottom tab bar switches, and handles two
 * kinds of incoming events. During setup it builds the page list, passes the launch intent's data
 * URI to the deep-link handler, and asks the server for version info. onNewIntent repeats the link
 * handling for intents delivered to the running activity. The version reply arrives in onNext,
 * which can show an update popup at most once per calendar day, recorded in shared preferences.
 * The link listener routes paths to live, goods or points-goods screens, and Back must be pressed
 * twice within two seconds to close every activity.
 */
package com.welvotia.ysf4android.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.welvotia.ysf4android.MyApplication;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.adapter.MainVPAdapter;
import com.welvotia.ysf4android.base.BaseActivity;
import com.welvotia.ysf4android.base.BaseFragment;
import com.welvotia.ysf4android.bean.User;
import com.welvotia.ysf4android.fragment.HotFragment;
import com.welvotia.ysf4android.fragment.LiveFragment;
import com.welvotia.ysf4android.fragment.MallFragment;
import com.welvotia.ysf4android.fragment.MeFragment;
import com.welvotia.ysf4android.fragment.ShopFragment;
import com.welvotia.ysf4android.model.VersionModel;
import com.welvotia.ysf4android.network.HTTPHelper;
import com.welvotia.ysf4android.popup.PopupUpdate;
import com.welvotia.ysf4android.util.LiveUtils;
import com.welvotia.ysf4android.util.PackageUtils;
import com.welvotia.ysf4android.util.WebUtils;
import com.welvotia.ysf4android.widget.BottomTabLayout;
import com.ty.baselibrary.network.IModel;
import com.ty.baselibrary.utils.ActivityUtils;
import com.ty.baselibrary.utils.SharedPreferencesHelper;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity {

    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.bottomlayout)
    BottomTabLayout bottomlayout;
    /**
     * Time in milliseconds of the last Back press that only showed the exit hint. It starts at 0,
     * so the first press always counts as a first press.
     */
    long clickTime;


    @Override
    public void initView() {
        super.initView();
        // The order of this list sets each tab index: 0 hot, 1 mall, 2 shop, 3 live, 4 me. The tab
        // listener depends on index 4 being MeFragment.
        List<BaseFragment> list = new ArrayList<>();
        list.add(new HotFragment());//热门
        list.add(new MallFragment());//购物商城
        list.add(new ShopFragment());//商品
        list.add(new LiveFragment());//直播
        list.add(new MeFragment());//我的
        MainVPAdapter mainVPAdapter = new MainVPAdapter(getSupportFragmentManager(),list);
        viewpager.setAdapter(mainVPAdapter);
        // With five pages, a limit of 5 keeps every page alive once it is created, so switching
        // tabs never destroys a fragment's view.
        viewpager.setOffscreenPageLimit(5);
        //拉新和回流的方法
        MobclickLink.handleUMLinkURI(this, getIntent().getData(), umlinkAdapter);

        // Sends the version request. Its reply comes back through onNext below.
        HTTPHelper.getInstance().getVersion(this);
    }


    @Override
    public void initListener() {
        super.initListener();
        bottomlayout.setOnItemSelectListener(new BottomTabLayout.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                // The page switches before the login check, so choosing the me tab while logged
                // out opens the login screen on top of the me page.
                viewpager.setCurrentItem(position);
                if (position == 4 && !User.getInstance().isLogin()) { //切换到 "我的" 页面
                    Intent intent = new Intent(MainActivity.this,LoginActivity.class);
                    startActivity(intent);
                }
            }

        });

    }


    @Override
    public void onNext(IModel model, int requestCode) {
        super.onNext(model, requestCode);
        // Only a reply tagged 100016 is cast to VersionModel. Replies with other codes get only
        // the base class handling.
        if (requestCode == 100016) {
            VersionModel versionModel = (VersionModel) model;
            String latestVersion = versionModel.getData().getVersion();
            String installedVersion = PackageUtils.getVersionName(this);
            Log.d(TAG, "verrrrr: "+latestVersion+"  "+installedVersion);

            // Dates are compared as eight-digit day strings, so the once-a-day limit resets at
            // local midnight, not 24 hours after the last showing.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            String today  = format.format(new Date(System.currentTimeMillis()));
            // The empty default never equals today, so on a first run the popup can show.
            String lastday = SharedPreferencesHelper.getInstance(MyApplication.getInstance()).getStringValue("popup_update","");


            // The check is plain string inequality of version names, not ordering. Any difference
            // shows the popup, even when the installed name is newer.
            if(!latestVersion.equals(installedVersion) && !today.equals(lastday)){
                // The popup's second argument is true only when isupgrade equals -1.
                PopupUpdate pop = new PopupUpdate(this,versionModel.getData().getIsupgrade()==-1);
                pop.show(R.layout.activity_main);
                pop.setOnPopupListener(new PopupUpdate.OnPopupListener() {
                    @Override
                    public void onSelect() {
                        String downloadUrl = versionModel.getData().getDownload_url();
                        // An empty download URL makes the tap do nothing.
                        if(downloadUrl.isEmpty()){
                            return;
                        }


                        // The download runs silently with no progress dialog. setContent supplies
                        // the prompt text about installing after the download.
                        AllenVersionChecker.getInstance()
                                .downloadOnly(UIData.create().setDownloadUrl(downloadUrl).setContent("下载完毕,立即安装?").setTitle(""))
                                .setShowDownloadingDialog(false)
                                .setSilentDownload(true)
                                .executeMission(MainActivity.this);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });

                // The day is saved as soon as the popup shows, not when the user answers, so
                // dismissing it still hides it until the next day.
                SharedPreferencesHelper.getInstance(MyApplication.getInstance()).putStringValue("popup_update",today);

            }
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent still returns the original launch intent here, so the link has to be read from
        // the new intent argument.
        super.onNewIntent(intent);
        //拉新和回流的方法
        MobclickLink.handleUMLinkURI(this, intent.getData(), umlinkAdapter);
    }

    /**
     * 拉新/回流的方法的监听
     */
    UMLinkListener umlinkAdapter = new UMLinkListener() {
        @Override
        public void onLink(String path, HashMap<String, String> map) {
            Log.d(TAG, "onLink: ");
            // An empty path stops here. A path that matches no case below passes through the
            // switch with no effect.
            if (path.isEmpty()) {
                return;
            }
            switch (path) {
                case "/live": //直播
                    // map.get returns null when channelid is absent, and that null is passed on
                    // unchanged.
                    LiveUtils.getInstance().goLive(MainActivity.this, map.get("channelid"));
                    break;

                case "/goods": //商品

                    // If the goodscode key is absent, string concatenation appends the literal
                    // text null to the URL.
                    WebUtils.getInstance(). goWeb(MainActivity.this, WebUtils.URL_GOOD_DETAIL + map.get("goodscode"));

                    break;

                case "/pointsgoods": //积分商城商品

                    WebUtils.getInstance(). goWeb(MainActivity.this, WebUtils.URL_MALL + map.get("spuid"));

                    break;

            }
        }

        // Install attribution and errors are only logged. Neither one navigates.
        @Override
        public void onInstall(HashMap<String, String> map, Uri uri) {
            Log.d(TAG, "onInstall: ");
        }

        @Override
        public void onError(String msg) {
            Log.d(TAG, "onError: ");
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long now = System.currentTimeMillis();
                // More than 2000 ms since the last hinted press counts as a first press: show the
                // hint, store the time and consume the event. For example, presses at 5000 and
                // 6500 ms exit, while presses at 5000 and 7500 ms show the hint twice.
                if( now -clickTime >2000){
                    showShortToast("再次点击返回键,退出App");
                    clickTime=now;
                    return true;
                }else {
                    // A second press inside the window closes every activity tracked by
                    // ActivityUtils. The break then still passes the event to the default handling
                    // below.
                    ActivityUtils.getInstance().popAllActivities();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
