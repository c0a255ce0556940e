package com.welvotia.ysf4android.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ty.baselibrary.eventbus.EventMessage;
import com.ty.baselibrary.network.IModel;
import com.welvotia.wechat.WeChatSignIn;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.base.BaseActivity;
import com.welvotia.ysf4android.bean.User;
import com.welvotia.ysf4android.model.UserModel;
import com.welvotia.ysf4android.network.BaseModel;
import com.welvotia.ysf4android.network.HTTPHelper;

import java.util.HashMap;

/**
 * Login with phone and password or with WeChat; links to register and to password reset
 * (RegisterActivity with the "type" extra false / true).
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    EditText etPhone;
    EditText etPwd;

    @Override
    protected int initLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        super.initView();
        etPhone = $(R.id.et_phone);
        etPwd = $(R.id.et_pwd);
    }

    @Override
    public void initListener() {
        super.initListener();
        for (int id : new int[]{R.id.iv_back, R.id.tv_login, R.id.tv_register, R.id.tv_forget, R.id.tv_wx}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_login: {
                HashMap<String, String> data = new HashMap<>();
                data.put("cellphone", etPhone.getText().toString());
                data.put("password", etPwd.getText().toString());
                HTTPHelper.getInstance().login(data, 100003, this);
            }
            break;
            case R.id.tv_register:
            case R.id.tv_forget:
                // Both links open the same screen. The clicked id decides the flag, true for
                // tv_forget.
                startActivity(new Intent(this, RegisterActivity.class).putExtra("type", view.getId() == R.id.tv_forget));
                break;
            case R.id.tv_wx:
                // The answer comes back to onNext as 100014.
                HTTPHelper.getInstance().getWxLogin(WeChatSignIn.getUnionid(), this);
                break;
        }
    }

    @Override
    public void onNext(IModel model, int requestCode) {
        super.onNext(model, requestCode);
        // Phone login (100003) and WeChat login (100014) share the handling below.
        if ((requestCode == 100003 || requestCode == 100014) && handleHttpData((BaseModel) model)) {
            UserModel.DataBean data = ((UserModel) model).getData();
            // Only the WeChat answer is checked for a missing phone.
            if (requestCode == 100014 && TextUtils.isEmpty(data.getCellphone())) {
                // a WeChat account with no phone yet binds one first
                User.getInstance().gotoBind(this, new Gson().toJson(data));
            } else {
                loggedIn(this, data);
            }
        }
    }

    /**
     * Stores the user, tells the Me tab (event 10004) and closes the screen; the bind screen ends
     * its login the same way.
     */
    static void loggedIn(BaseActivity activity, UserModel.DataBean data) {
        // The user is stored before the event, so a 10004 listener already finds it.
        User.getInstance().login(data);
        // This screen also hears 10004 and calls finish again, which has no further effect.
        activity.sendEvent(new EventMessage(10004, null));
        activity.finish();
    }

    @Override
    public void onEventBus(EventMessage message) {
        super.onEventBus(message);
        // a login made on the bind screen closes this screen too
        if (message.getTag() == 10004) finish();
    }
}
