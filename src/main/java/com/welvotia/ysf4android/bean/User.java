/*
 * Holds the signed-in user for the whole app as one lazily made instance. The user is kept in
 * memory and also as JSON under "USER_INFO" in shared preferences. login, updateUserInfo and
 * refreshUser write both copies, and loginOut clears both. isLogin and getUserInfo fall back to
 * the stored JSON, and a hit there reloads it into memory through login.
 */
package com.welvotia.ysf4android.bean;

import android.content.Context;
import android.content.Intent;

import com.welvotia.ysf4android.MyApplication;
import com.welvotia.ysf4android.activity.BindActivity;
import com.welvotia.ysf4android.activity.LoginActivity;
import com.welvotia.ysf4android.model.UserModel;
import com.google.gson.Gson;
import com.ty.baselibrary.utils.SharedPreferencesHelper;

/**
 * 用户管理类
 */

public class User {

    /**
     * In-memory copy, null until login or until a reload from storage.
     */
    UserModel.DataBean userInfo;
    boolean isLogin;

    public static User getInstance() {
        return User.SingletonHolder.INSTANCE;
    }

    /**
     * 判断是否登录
     *
     * @return true 登录，false 未登录
     */
    public boolean isLogin() {
        // Reads storage on every call, and a stored user is loaded back into memory as a side
        // effect.
        return checkLogined();
    }

    /**
     * 获取用户信息
     *
     * @return 用户信息
     */
    public UserModel.DataBean getUserInfo() {
        // When no user is found, an empty DataBean comes back in place of null.
        if (!checkUser()) {
            return new UserModel.DataBean();
        }
        return userInfo;
    }

    /**
     * 校验用户
     *
     * @return 是否已登录
     */
    boolean checkUser() {
        // Checks memory first, so storage is read only while no copy is held.
        if (null == userInfo) {
            return checkLogined();
        } else {
            return true;
        }
    }

    public void loginOut() {
        isLogin = false;
        userInfo = null;
        // Clears the whole preferences helper, not just the "USER_INFO" key.
        SharedPreferencesHelper.getInstance(MyApplication.getInstance()).clear();
    }

    /**
     * 登录
     *
     * @param userInfo 用户信息
     */
    public void login(UserModel.DataBean userInfo) {
        this.userInfo = userInfo;
        this.isLogin = true;
        // Serialized with Gson so that checkLogined can rebuild it from the same key.
        SharedPreferencesHelper.getInstance(MyApplication.getInstance()).putStringValue("USER_INFO", new Gson().toJson(userInfo));
    }

    public void updateUserInfo(UserModel.DataBean userInfo) {
        this.userInfo = userInfo;
        SharedPreferencesHelper.getInstance(MyApplication.getInstance()).putStringValue("USER_INFO", new Gson().toJson(userInfo));

    }

    /**
     * 检查是否缓存了登录信息
     *
     * @return 是否已登录
     */
    public boolean checkLogined() {
        String userJson = SharedPreferencesHelper.getInstance(MyApplication.getInstance()).getStringValue("USER_INFO", "");
        // The lookup defaults to empty, so a missing key reads as logged out.
        if (!userJson.isEmpty()) {
            // Goes through login, which also writes the same JSON back to storage.
            this.login(new Gson().fromJson(userJson, UserModel.DataBean.class));
            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新用户信息
     */
    public void refreshUser(UserModel model) {
        // Takes the user from the data of a server reply; isLogin is left unchanged.
        userInfo = model.getData();
        SharedPreferencesHelper.getInstance(MyApplication.getInstance()).putStringValue("USER_INFO", new Gson().toJson(userInfo));
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call. JVM class initialization makes that happen once,
         * even across threads.
         */
        private static final User INSTANCE = new User();
    }


    public void gotoLogin(Context context) {
        // Callers in these files pass either the activity itself or the fragment's context.
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public void gotoBind(Context context,String data) {
        Intent intent = new Intent(context, BindActivity.class);
        // BindActivity receives the string as the extra "data".
        intent.putExtra("data",data);
        context.startActivity(intent);
    }
}
