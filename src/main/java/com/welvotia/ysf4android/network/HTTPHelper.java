/*
 * Turns each server call the app makes into one method. The method takes the request from
 * INetInterface and hands it, with a request tag and a result listener, to initObservable from
 * TYHTTPHelper, and the listener later gets the reply under that tag. One shared instance, built
 * lazily from BASE_URL, holds the INetInterface implementation all methods use. Calls that send a
 * token header read the current user's token at call time. The later methods fix their own tags
 * instead of taking one from the caller.
 */
package com.welvotia.ysf4android.network;

import com.welvotia.ysf4android.bean.User;
import com.welvotia.ysf4android.model.BannerModel;
import com.welvotia.ysf4android.model.CategoryModel;
import com.welvotia.ysf4android.model.CityListModel;
import com.welvotia.ysf4android.model.GoodsListModel;
import com.welvotia.ysf4android.model.LiveModel;
import com.welvotia.ysf4android.model.MallModel;
import com.welvotia.ysf4android.model.ShopAreaModel;
import com.welvotia.ysf4android.model.ShopListModel;
import com.welvotia.ysf4android.model.ShopTypeModel;
import com.welvotia.ysf4android.model.UserModel;
import com.welvotia.ysf4android.model.VersionModel;
import com.ty.baselibrary.network.ResultSubscriber;
import com.ty.baselibrary.network.TYHTTPHelper;

import java.util.HashMap;

import rx.Observable;

public class HTTPHelper extends TYHTTPHelper {

    /**
     * Read when HTTPHelper is initialized; the system property ysf.api.url, when set, replaces the
     * default address.
     */
    static String BASE_URL = System.getProperty("ysf.api.url", "https://api.storefront.example/");
    /**
     * Set once in the constructor and shared by every request method.
     */
    private INetInterface mNetService;

    /**
     * The holder class is initialized only on the first getInstance call, so the single instance
     * is built then, with whatever BASE_URL holds at that moment. Class initialization also makes
     * that creation happen once across threads.
     */
    private static class SingletonHolder {
        private static HTTPHelper INSTANCE = new HTTPHelper(10000L, BASE_URL);
    }

    public static HTTPHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    protected HTTPHelper(long time, String baseUrl) {
        // The super call must come first because setNETInterfaca depends on the base address the
        // superclass was given.
        super(time, baseUrl);
        mNetService = setNETInterfaca(INetInterface.class);
    }

    /**
     * The caller picks tag and the listener's onNext uses it to tell which model arrived, as
     * ShopFragment does with 100008 for stores and 100006 for banners.
     */
    public <T extends BaseModel> void getRegister(HashMap<String, String> map, int tag, ResultSubscriber.OnResultListener onResultListener) {
        Observable<UserModel> observable = mNetService.getRegister(map);
        initObservable(observable, tag, onResultListener);
    }

    public <T extends BaseModel> void resetPwd(HashMap<String, String> map, int tag, ResultSubscriber.OnResultListener onResultListener) {
        Observable<BaseModel> observable = mNetService.resetPwd(map);
        initObservable(observable, tag, onResultListener);
    }

    public <T extends BaseModel> void login(HashMap<String, String> map, int tag, ResultSubscriber.OnResultListener onResultListener) {
        Observable<UserModel> observable = mNetService.login(map);
        initObservable(observable, tag, onResultListener);
    }

    public <T extends BaseModel> void getHotList(HashMap<String, String> map, int tag, ResultSubscriber.OnResultListener onResultListener) {
        Observable<GoodsListModel> observable = mNetService.getGoodList(map);
        initObservable(observable, tag, onResultListener);
    }

    public <T extends BaseModel> void getBanner(HashMap<String, String> map, int tag, ResultSubscriber.OnResultListener onResultListener) {
        Observable<BannerModel> observable = mNetService.getBanner(map);
        initObservable(observable, tag, onResultListener);
    }

    public <T extends BaseModel> void getMallList(HashMap<String, String> map, int tag, ResultSubscriber.OnResultListener onResultListener) {
        // The token header comes from the stored user at call time, so these token calls expect
        // user info to be present.
        Observable<MallModel> observable = mNetService.getMallList(User.getInstance().getUserInfo().getToken(), map);
        initObservable(observable, tag, onResultListener);
    }

    public <T extends BaseModel> void getstorelist(HashMap<String, String> map, int tag, ResultSubscriber.OnResultListener onResultListener) {
        // ShopFragment calls this with longitude, latitude and shopareaname entries.
        Observable<ShopListModel> observable = mNetService.getstorelist(map);
        initObservable(observable, tag, onResultListener);
    }

    public <T extends BaseModel> void getLiveList(HashMap<String, String> map, int tag, ResultSubscriber.OnResultListener onResultListener) {
        Observable<LiveModel> observable = mNetService.getLiveList(User.getInstance().getUserInfo().getToken(), map);
        initObservable(observable, tag, onResultListener);
    }

    public <T extends BaseModel> void getCode(HashMap<String, String> map, int tag, ResultSubscriber.OnResultListener onResultListener) {
        Observable<BaseModel> observable = mNetService.getCode(map);
        initObservable(observable, tag, onResultListener);
    }

    public <T extends BaseModel> void getFollowList(HashMap<String, String> map, int tag, ResultSubscriber.OnResultListener onResultListener) {
        Observable<LiveModel> observable = mNetService.getFollowList(User.getInstance().getUserInfo().getToken(), map);
        initObservable(observable, tag, onResultListener);
    }

    public <T extends BaseModel> void getLiveCategory(HashMap<String, String> map, int tag, ResultSubscriber.OnResultListener onResultListener) {
        Observable<CategoryModel> observable = mNetService.getLiveCategory(User.getInstance().getUserInfo().getToken(), map);
        initObservable(observable, tag, onResultListener);
    }

    public <T extends BaseModel> void getShopTypes(HashMap<String, String> map, int tag, ResultSubscriber.OnResultListener onResultListener) {
        Observable<ShopTypeModel> observable = mNetService.getShopTypes(map);
        initObservable(observable, tag, onResultListener);
    }

    //获取个人信息接口
    public <T extends BaseModel> void getMeInfo( ResultSubscriber.OnResultListener onResultListener) {
        // Fixed tag: the listener sees 100013 for this reply whatever screen asked for it, and the
        // methods below likewise use 100014 to 100018.
        int tag = 100013;
        Observable<UserModel> observable = mNetService.getMeInfo(User.getInstance().getUserInfo().getToken());
        initObservable(observable, tag, onResultListener);
    }

    //微信登录接口
    public <T extends BaseModel> void getWxLogin( String unionid, ResultSubscriber.OnResultListener onResultListener) {
        int tag = 100014;
        Observable<UserModel> observable = mNetService.getWxLogin(unionid);
        initObservable(observable, tag, onResultListener);
    }
    //绑定关系
    public <T extends BaseModel> void bindrelation( String invitecode, ResultSubscriber.OnResultListener onResultListener) {
        int tag = 100015;
        Observable<BaseModel> observable = mNetService.bindrelation(User.getInstance().getUserInfo().getToken(),invitecode);
        initObservable(observable, tag, onResultListener);
    }
    //版本更新
    public <T extends BaseModel> void getVersion( ResultSubscriber.OnResultListener onResultListener) {
        int tag = 100016;
        Observable<VersionModel> observable = mNetService.getVersion();
        initObservable(observable, tag, onResultListener);
    }

    //查询城市
    public <T extends BaseModel> void getCityList( String key, ResultSubscriber.OnResultListener onResultListener) {
        int tag = 100017;
        // Unlike the caller-built maps above, the request map is built here with the single
        // searchtxt entry.
        HashMap<String, String> map = new HashMap<>();
        map.put("searchtxt", key);
        Observable<CityListModel> observable = mNetService.getCityList(map);
        initObservable(observable, tag, onResultListener);
    }
    //查询区域
    public <T extends BaseModel> void getcityareas( String city, ResultSubscriber.OnResultListener onResultListener) {
        int tag = 100018;
        // Same pattern with a single city entry, replied under tag 100018.
        HashMap<String, String> map = new HashMap<>();
        map.put("city", city);
        Observable<ShopAreaModel> observable = mNetService.getcityareas(map);
        initObservable(observable, tag, onResultListener);
    }
}
