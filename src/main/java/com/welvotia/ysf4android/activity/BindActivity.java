/*
 * Sends an SMS code to a phone, then registers that phone together with the unionid taken from a
 * WeChat login and hands the new user on to LoginActivity. Each click builds a request map and
 * tags the request with a code. onNext uses that code to tell the code answer from the register
 * answer.
 */
package com.welvotia.ysf4android.activity;

import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ty.baselibrary.network.IModel;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.base.BaseActivity;
import com.welvotia.ysf4android.model.UserModel;
import com.welvotia.ysf4android.network.BaseModel;
import com.welvotia.ysf4android.network.HTTPHelper;

import java.util.HashMap;

/**
 * Binds a phone to a WeChat account that has none: the WeChat login answer comes in the "data"
 * extra, and the phone is registered with its unionid, which logs the user in.
 */
public class BindActivity extends BaseActivity implements View.OnClickListener {

    EditText etPhone;
    EditText etCode;
    EditText etPwd;
    private String unionid;

    @Override
    protected int initLayout() {
        return R.layout.activity_bind;
    }

    @Override
    public void initView() {
        super.initView();
        etPhone = $(R.id.et_phone);
        etCode = $(R.id.et_code);
        etPwd = $(R.id.et_pwd);
        // The data extra must hold the JSON of a user object. Gson returns null for a missing
        // extra, and getUnionid would then throw.
        unionid = new Gson().fromJson(getIntent().getStringExtra("data"), UserModel.DataBean.class).getUnionid();
    }

    @Override
    public void initListener() {
        super.initListener();
        // One listener serves all three buttons, and onClick tells them apart by view id.
        for (int id : new int[]{R.id.iv_back, R.id.tv_code, R.id.tv_bind}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // A fresh map is built on every click, and the back case leaves it unused.
        HashMap<String, String> data = new HashMap<>();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_code:
                data.put("phone", etPhone.getText().toString());
                data.put("needreg", "0");
                // Request code 100001 marks the SMS-code request, so onNext can tell its answer
                // from the register answer, which uses 100002.
                HTTPHelper.getInstance().getCode(data, 100001, this);
                break;
            case R.id.tv_bind:
                data.put("cellphone", etPhone.getText().toString());
                data.put("password", etPwd.getText().toString());
                // The single password field fills both password and repassword, so the
                // confirmation always matches.
                data.put("repassword", etPwd.getText().toString());
                data.put("smscode", etCode.getText().toString());
                // The invite code is always sent empty, because this form has no field for it.
                data.put("invitecode", "");
                data.put("unionid", unionid);
                HTTPHelper.getInstance().getRegister(data, 100002, this);
                break;
        }
    }

    @Override
    public void onNext(IModel model, int requestCode) {
        super.onNext(model, requestCode);
        // Neither branch runs unless handleHttpData accepts the answer.
        if (handleHttpData((BaseModel) model)) {
            if (requestCode == 100001) {
                showShortToast("验证码已发送");
            } else if (requestCode == 100002) {
                // The register answer is cast to UserModel, and its data goes to
                // LoginActivity.loggedIn.
                LoginActivity.loggedIn(this, ((UserModel) model).getData());
            }
        }
    }
}
