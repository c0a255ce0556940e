/*
 * Base fragment with the same layout binding, init order and reply-code handling as the activity
 * base, plus a lazy load. onLazyLoad runs once per created view, at the first moment the view
 * exists and the fragment is also visible to the user, whichever happens last. onCreateView arms
 * the two flags, and both onViewCreated and setUserVisibleHint try lazyLoad, which clears
 * isFirstLoad when it fires.
 */
package com.welvotia.ysf4android.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.welvotia.ysf4android.bean.User;
import com.welvotia.ysf4android.network.BaseModel;
import com.welvotia.ysf4android.widget.TYLoadingDialog;
import com.ty.baselibrary.base.TYBaseFragment;
import com.ty.baselibrary.network.IModel;
import com.ty.baselibrary.network.ResultSubscriber;

public abstract class BaseFragment extends TYBaseFragment implements ResultSubscriber.OnResultListener {

    protected String TAG = "[" + this.getClass().getSimpleName() + "]";
    /**
     * Set when a view is inflated and never cleared in this class.
     */
    private boolean hasViewCreated;
    /**
     * Re-armed for each new view and cleared when onLazyLoad runs, so a view triggers it at most
     * once.
     */
    private boolean isFirstLoad;

    protected boolean handleHttpData(BaseModel baseModel) {
        if (100 == baseModel.getCode()) return true;
        else if (201 == baseModel.getCode()) {
            showShortToast("登录失效");
            // 重新跳转登录页面
            User.getInstance().gotoLogin(getContext());
            return false;
        } else if (202 == baseModel.getCode()) {
            showShortToast("余额不足");
            return false;
        } else {
            showShortToast(baseModel.getMessage());
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hasViewCreated = true;
        isFirstLoad = true;
        // Inflated with no parent; the fragment system attaches the returned view itself.
        return inflater.inflate(initLayout(), null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bind before init so that initView and the later hooks see the bound fields.
        ButterKnife.bind(this, view);
        init();
        // A page shown before its view existed loads now.
        lazyLoad();
    }

    protected abstract int initLayout();

    TYLoadingDialog loading;

    protected void showLoading(String msg, boolean isCancle) {
        if (loading == null) loading = new TYLoadingDialog(getActivity(), isCancle);
        loading.show(msg);
    }

    protected void hidenLoading() {
        if (loading != null) loading.dismiss();
    }

    public void init() {
        initView();
        initAdapter();
        initListener();
        initValidata();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Example: a true hint that arrives before the view exists finds hasViewCreated false and
        // waits, and onViewCreated then runs the load. A later true hint finds isFirstLoad false
        // and does nothing.
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /**
     * 这里是懒加载代码
     */
    private void lazyLoad() {
        // 控件已创建、第一次加载且当前fragment可见时，才调用onLazyLoad()方法
        if (hasViewCreated && isFirstLoad && getUserVisibleHint()) {
            isFirstLoad = false;
            onLazyLoad();
        }
    }

    /**
     * Hook for subclasses that does nothing by default.
     */
    protected void onLazyLoad(){};


    @Override
    public void onCompleted(int what) {

    }

    @Override
    public void onError(int what, Throwable error) {
        showShortToast("网络请求失败");
        // onCompleted does not follow an error, so what it ends (a page's spinners) ends here too.
        onCompleted(what);
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onNext(IModel model, int what) {

    }

    /**
     * 设置搜索
     * @param s
     */
    public void setSearch(String s){};


}
