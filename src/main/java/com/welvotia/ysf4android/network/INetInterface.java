/*
 * Declares the server endpoints as Retrofit methods that each return an Rx Observable of the reply
 * model. Methods marked FormUrlEncoded send their map or field as form data, the others send the
 * map as a request body, and some add a token header. getcityareas alone starts its path with a
 * slash, so Retrofit resolves it from the host root and drops any path part of the base URL.
 */
package com.welvotia.ysf4android.network;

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

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface INetInterface {
    /**
     * The command is chosen by the actcmd query in the path, so register, findpwd, login, wxlogin
     * and bindrelation share one endpoint path.
     */
    @FormUrlEncoded
    @POST("memberapi/execute?actcmd=register")
    Observable<UserModel> getRegister(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("memberapi/execute?actcmd=findpwd")
    Observable<BaseModel> resetPwd(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("memberapi/execute?actcmd=login")
    Observable<UserModel> login(@FieldMap HashMap<String, String> map);
    /**
     * A Body map is written by the converter of the Retrofit instance behind this interface, not
     * sent as form fields.
     */
    @POST("goodsapi/getgoodslist")
    Observable<GoodsListModel> getGoodList(@Body HashMap<String, String> map);

    @POST("advertapi/getadvbyposition")
    Observable<BannerModel> getBanner(@Body HashMap<String, String> map);

    @POST("pointsgoodsapi/getgoodslist")
    Observable<MallModel> getMallList(@Header("token") String token, @Body HashMap<String, String> map);

    @POST("storeapi/getstorelist")
    Observable<ShopListModel> getstorelist(@Body HashMap<String, String> map);

    @POST("liveapi/getlivelist")
    Observable<LiveModel> getLiveList(@Header("token") String token, @Body HashMap<String, String> map);

    @FormUrlEncoded
    @POST("commonapi/execute?actcmd=sendsms")
    Observable<BaseModel> getCode(@FieldMap HashMap<String, String> map);

    @POST("liveapi/GetMyFollowList")
    Observable<LiveModel> getFollowList(@Header("token") String token, @Body HashMap<String, String> map);

    @POST("liveapi/GetLiveCategory")
    Observable<CategoryModel> getLiveCategory(@Header("token") String token, @Body HashMap<String, String> map);

    @POST("storeapi/gettypelist")
    Observable<ShopTypeModel> getShopTypes(@Body HashMap<String, String> map);
    //获取个人信息接口
    @POST("memberapi/getmemberinfo")
    Observable<UserModel> getMeInfo(@Header("token") String token);
    //微信登录接口
    @FormUrlEncoded
    @POST("memberapi/execute?actcmd=wxlogin")
    Observable<UserModel> getWxLogin(@Field("unionid") String unionid);

    //绑定关系
    @FormUrlEncoded
    @POST("memberapi/execute?actcmd=bindrelation")
    Observable<BaseModel> bindrelation(@Header("token") String token,@Field("invitecode") String invitecode);


    /**
     * The sys value is fixed in the path for every call, and the request has no body.
     */
    @POST("commonapi/GetAppVersion?sys=2")
    Observable<VersionModel> getVersion();
    //位置信息接口
    @POST("shopareaapi/getcitys")
    Observable<CityListModel> getCityList(@Body HashMap<String, String> map);

    //位置信息接口
    @POST("/shopareaapi/getcityareas")
    Observable<ShopAreaModel> getcityareas(@Body HashMap<String, String> map);
}
