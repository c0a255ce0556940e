/*
 * Base screen for the app. onCreate sets a transparent status bar, inflates the subclass layout,
 * binds its views and then runs the init hooks. The class also receives network results, turning
 * reply codes into toasts or a jump to login. A single loading dialog is built on first use and
 * reused after that.
 */
package com.welvotia.ysf4android.base;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.welvotia.ysf4android.bean.User;
import com.welvotia.ysf4android.network.BaseModel;
import com.welvotia.ysf4android.widget.TYLoadingDialog;
import com.ty.baselibrary.base.TYBaseActivity;
import com.ty.baselibrary.network.IModel;
import com.ty.baselibrary.network.ResultSubscriber;
import com.ty.baselibrary.utils.StatusBarUtil;

public abstract class BaseActivity extends TYBaseActivity implements ResultSubscriber.OnResultListener {

    /**
     * Built from the runtime class, so a subclass named X logs as "[X]".
     */
    protected String TAG = "[" + this.getClass().getSimpleName() + "]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(initLayout());
        // Binding has to follow setContentView, because the views it looks up exist only once the
        // layout is set. init comes last so the hooks can use the bound fields.
        butterknife.ButterKnife.bind(this);
        init();
    }

    protected abstract int initLayout();

    /**
     * Returns true only for code 100. Code 201 also opens the login screen, 202 shows a balance
     * toast, and any other code shows the server's own message; callers drop the reply on false.
     */
    protected boolean handleHttpData(BaseModel baseModel) {
        if (100 == baseModel.getCode()) return true;
        else if (201 == baseModel.getCode()) {
            showShortToast("登录失效");
            // 重新跳转登录页面
            User.getInstance().gotoLogin(this);
            return false;
        } else if (202 == baseModel.getCode()) {
            showShortToast("余额不足");
            return false;
        }else {
            showShortToast(baseModel.getMessage());
            return false;
        }
    }

    TYLoadingDialog loading;

    protected void showLoading(String msg, boolean isCancle) {
        // The dialog is built only once, so the isCancle passed on the first call holds for every
        // later call.
        if (loading == null) loading = new TYLoadingDialog(this, isCancle);
        loading.show(msg);
    }

    protected void hidenLoading() {
        // Does nothing if loading was never shown.
        if (loading != null) loading.dismiss();
    }

    public void init() {
        initView();
        initAdapter();
        initListener();
        initValidata();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onCompleted(int what) {

    }

    @Override
    public void onError(int what, Throwable error) {
        showShortToast("网络请求失败");
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onNext(IModel model, int what) {

    }
}
