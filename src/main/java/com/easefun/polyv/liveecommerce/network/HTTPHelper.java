/*
 * Wraps the app's server calls behind one shared instance. Each public method reads the user's
 * token, and where needed the current channel id, from UserInfoManager. It calls the matching
 * INetInterface method to get an Observable, then hands that to the inherited initObservable with
 * a request code and the caller's listener.
 */
package com.easefun.polyv.liveecommerce.network;

import com.easefun.polyv.liveecommerce.manager.UserInfoManager;
import com.easefun.polyv.liveecommerce.network.model.BaseModel;
import com.ty.baselibrary.network.ResultSubscriber;
import com.ty.baselibrary.network.TYHTTPHelper;

import java.util.HashMap;

public class HTTPHelper extends TYHTTPHelper {

    /**
     * The singleton takes whatever value this holds when getInstance is first called, and later
     * changes don't reach it; the ysf.api.url system property overrides the default.
     */
    static String BASE_URL = System.getProperty("ysf.api.url", "https://api.live-shop.example/");
    private INetInterface mNetService;
    /**
     * Request codes passed to initObservable with each call, one per method, from 1001 to 1006.
     */
    public static int REQ_FOLLOW = 1001;
    public static int REQ_CANCEL_FOLLOW = 1002;
    public static int REQ_REWORD = 1003;
    public static int REQ_REWORD_SEND = 1004;
    public static int REQ_ME_INFO = 1005;
    public static int REQ_CHANNEL_DETAIL = 1006;

    /**
     * The holder class is initialized on the first call, so the instance is built lazily and only
     * once, under JVM class-initialization locking.
     */
    public static HTTPHelper getInstance(){
        return  SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static HTTPHelper INSTANCE = new HTTPHelper(10*1000,BASE_URL);
    }
    protected HTTPHelper(long timeout, String baseurl) {
        super(timeout, baseurl);
        // The service proxy is created once here and reused by every request method.
        mNetService = setNETInterfaca(INetInterface.class);
    }
    ResultSubscriber.OnResultListener listener;
    public <T extends BaseModel> void follow(ResultSubscriber.OnResultListener listener){
        HashMap<String, String> params = new HashMap<String, String>();
        // Token and channel id are read at call time, so each request reflects the current
        // UserInfoManager state.
        params.put("channelid",UserInfoManager.getInstance().getChannelId());
        initObservable(mNetService.follow(UserInfoManager.getInstance().getToken(),params),REQ_FOLLOW,listener);
    }
    public <T extends BaseModel> void cancelfollow(ResultSubscriber.OnResultListener listener){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("channelid",UserInfoManager.getInstance().getChannelId());
        initObservable(mNetService.cancelfollow(UserInfoManager.getInstance().getToken(),params),REQ_CANCEL_FOLLOW,listener);
    }
    public <T extends BaseModel> void getRewordList(ResultSubscriber.OnResultListener listener){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderby","");
        initObservable(mNetService.getReword(UserInfoManager.getInstance().getToken(),params),REQ_REWORD,listener);
    }
    /**
     * The caller's map is sent unchanged as the form body, and the token is added only as a
     * header.
     */
    public <T extends BaseModel> void sendReword(HashMap<String, String> params, ResultSubscriber.OnResultListener listener){
        initObservable(mNetService.sendReword(UserInfoManager.getInstance().getToken(),params),REQ_REWORD_SEND,listener);
    }

    public <T extends BaseModel> void getMemberInfo(ResultSubscriber.OnResultListener listener){
        initObservable(mNetService.getMemberInfo(UserInfoManager.getInstance().getToken()),REQ_ME_INFO,listener);
    }
    public <T extends BaseModel> void getLiveDetail(ResultSubscriber.OnResultListener listener){
        // Unlike follow, this passes the channel id as a single named field, not in a map.
        initObservable(mNetService.getlivedetail(UserInfoManager.getInstance().getToken(),UserInfoManager.getInstance().getChannelId()),REQ_CHANNEL_DETAIL,listener);
    }


}
