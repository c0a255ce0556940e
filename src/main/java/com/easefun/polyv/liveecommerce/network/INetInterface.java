/*
 * Declares the Retrofit POST endpoints that HTTPHelper calls, as relative paths. Each one sends
 * the login token in a token header and returns an RxJava Observable of the parsed response model.
 */
package com.easefun.polyv.liveecommerce.network;

import com.easefun.polyv.liveecommerce.network.model.BaseModel;
import com.easefun.polyv.liveecommerce.network.model.FollowModel;
import com.easefun.polyv.liveecommerce.network.model.LiveDetailModel;
import com.easefun.polyv.liveecommerce.network.model.MemberInfoModel;
import com.easefun.polyv.liveecommerce.network.model.RewordModel;

import java.util.HashMap;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface INetInterface {
    /**
     * follow and cancelfollow post to the same execute path, and only the actcmd query value
     * differs.
     */
    @FormUrlEncoded
    @POST("liveapi/execute?actcmd=follow")
    Observable<FollowModel> follow(@Header("token") String token, @FieldMap HashMap<String, String> entry);


    @FormUrlEncoded
    @POST("liveapi/execute?actcmd=cancelfollow")
    Observable<FollowModel> cancelfollow(@Header("token") String token, @FieldMap HashMap<String, String> entry);

    @FormUrlEncoded
    @POST("liveapi/getgiftlist")
    Observable<RewordModel> getReword(@Header("token") String token, @FieldMap HashMap<String, String> entry);

    /**
     * Sends channelid as one form field instead of a map.
     */
    @FormUrlEncoded
    @POST("liveapi/getlivedetail")
    Observable<LiveDetailModel> getlivedetail(@Header("token") String token,@Field("channelid") String channelid);

    /**
     * Only BaseModel is parsed from the reply, so no order-specific fields reach the caller.
     */
    @FormUrlEncoded
    @POST("liveapi/execute?actcmd=addgiftorder")
    Observable<BaseModel> sendReword(@Header("token") String token, @FieldMap HashMap<String, String> entry);
    /**
     * Has no form encoding because the request carries no body fields, only the header.
     */
    @POST("memberapi/getmemberinfo")
    Observable<MemberInfoModel> getMemberInfo(@Header("token") String token);

}
