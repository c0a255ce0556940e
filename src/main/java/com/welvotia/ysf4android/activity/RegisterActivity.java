/*
 * Serves both sign-up and password reset on one form, chosen by the boolean "type" extra. Four
 * text watchers copy the phone, code and two passwords into fields and call checkBtn, which
 * enables the submit button only when all four are non-empty. Tapping the code button sends an
 * SMS-code request with needreg, and a successful reply starts a 60-second countdown on that
 * button. Submitting first checks that the two passwords match, then sends a reset or a register
 * request. onNext uses handleHttpData to decide success, then acts by request code.
 */
package com.welvotia.ysf4android.activity;

import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.base.BaseActivity;
import com.welvotia.ysf4android.network.BaseModel;
import com.welvotia.ysf4android.network.HTTPHelper;
import com.welvotia.ysf4android.util.WebUtils;
import com.ty.baselibrary.network.IModel;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.iv_see)
    ImageView ivSee;
    @BindView(R.id.et_pwd_again)
    EditText etPwdAgain;
    @BindView(R.id.iv_see_again)
    ImageView ivSeeAgain;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.tv_0)
    TextView tv0;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.ll_xieyi)
    LinearLayout llXieyi;

    /**
     * True when the form is used for password reset. It changes the title, the button text and
     * which request submit sends.
     */
    private boolean isResetPwd;
    private String  phone, code, pwd1, pwd2;
    /**
     * Whether each password field shows plain text. Both start false, which matches masked input.
     */
    private boolean isSee, isSeeAgain;


    @Override
    public void initView() {
        super.initView();
        // A missing extra defaults to false, which means sign-up.
        isResetPwd = getIntent().getBooleanExtra("type", false);

        if (isResetPwd) {
            tvTitle.setText("重置密码");
            tvRegister.setText("重置");
            // Reset mode sends needreg 1 with code requests, while sign-up keeps the default 0.
            needreg = 1;
            llXieyi.setVisibility(View.GONE);
            etPwd.setHint("设置新密码，长度6-20位");
        }

        //下划线
        tv0.setPaintFlags(tv0.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv1.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | tv1.getPaintFlags());
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_register;
    }

    @OnClick({R.id.iv_back, R.id.tv_code, R.id.tv_register, R.id.tv_0, R.id.tv_1, R.id.iv_see, R.id.iv_see_again})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_see:
                // Each tap flips the flag and swaps both the icon and the input type, so the icon
                // always matches the masking.
                if (isSee) {
                    isSee = false;
                    ivSee.setImageResource(R.mipmap.ic_see_0);
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isSee = true;
                    ivSee.setImageResource(R.mipmap.ic_see_1);
                    // The class bit goes with the variation, so the field stays a text field.
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.iv_see_again:
                if (isSeeAgain) {
                    isSeeAgain = false;
                    ivSeeAgain.setImageResource(R.mipmap.ic_see_0);
                    etPwdAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isSeeAgain = true;
                    ivSeeAgain.setImageResource(R.mipmap.ic_see_1);
                    etPwdAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.tv_0:
                WebUtils.getInstance(). goWeb(this, WebUtils.URL_AGREEMENT);
                break;

            case R.id.tv_1:
                WebUtils.getInstance(). goWeb(this, WebUtils.URL_PRIVACY);
                break;

            case R.id.tv_code: { //获取验证码

                // Only an 11-character phone passes. Anything else, including a phone never typed,
                // returns silently without a request.
                if (phone == null || phone.isEmpty() || phone.length() != 11) {
                    return;
                }
                HashMap<String, String> data = new HashMap<>();
                data.put("phone", phone);
                // String concatenation sends needreg as the text 0 or 1.
                data.put("needreg",""+needreg);
                HTTPHelper.getInstance().getCode(
                        data
                        , 100001
                        , RegisterActivity.this
                );
            }
            break;
            case R.id.tv_register: {
                //注册
                if (!pwd1.equals(pwd2)) {
                    showShortToast("两次密码不相同");
                    return;
                }
                HashMap<String, String> data = new HashMap<>();
                data.put("cellphone", phone);
                data.put("password", pwd1);
                data.put("repassword", pwd2);
                data.put("smscode", code);
                if (isResetPwd) {
                    //重置密码
                    HTTPHelper.getInstance().resetPwd(
                            data
                            , 100004
                            , RegisterActivity.this
                    );
                } else {
                    //注册
                    data.put("invitecode", "");
                    // Only sign-up adds invitecode, always as an empty string. Reset requests
                    // leave the key out.
                    HTTPHelper.getInstance().getRegister(
                            data
                            , 100002
                            , RegisterActivity.this
                    );
                }

            }
            break;

        }
    }


    @Override
    public void initListener() {
        super.initListener();
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher stores the field's whole current text, not just the changed range,
                // and then recomputes the button state.
                phone = etPhone.getText().toString();
                checkBtn();
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                code = etCode.getText().toString();
                checkBtn();
            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pwd1 = etPwd.getText().toString();
                checkBtn();
            }
        });
        etPwdAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pwd2 = etPwdAgain.getText().toString();
                checkBtn();
            }
        });
    }

    /**
     * A field still null has never been typed into. Every field must be non-null and non-empty to
     * enable the button, and the background and text color change with the enabled state.
     */
    private void checkBtn() {
        if (phone == null || code == null || pwd1 == null || pwd2 == null
                || phone.isEmpty() || code.isEmpty() || pwd1.isEmpty() || pwd2.isEmpty()) {
            tvRegister.setEnabled(false);
            tvRegister.setBackgroundResource(R.drawable.shape_solide_f5_3);
            tvRegister.setTextColor(getResources().getColor(R.color.c_99));
        } else {
            tvRegister.setEnabled(true);
            tvRegister.setBackgroundResource(R.drawable.shape_solide_eb_3);
            // 0xffffffff is opaque white in ARGB.
            tvRegister.setTextColor(0xffffffff);
        }
    }

    @Override
    public void onNext(IModel model, int requestCode) {
        super.onNext(model, requestCode);

        BaseModel baseModel = (BaseModel) model;

        // When handleHttpData returns false, nothing more happens; for example, a failed code
        // request starts no countdown.
        if (handleHttpData(baseModel)) {
            if (requestCode == 100001) {
                timeCount();
            } else if (requestCode == 100002) {
                showShortToast("注册成功");
                finish();
            } else if (requestCode == 100004) {
                showShortToast("重置成功");
                finish();
            }
        }
    }


    private void timeCount() {
        // Counts down 60000 ms with one tick each 1000 ms. The button stays disabled while it
        // counts and is enabled again in onFinish.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A new timer is made on each successful request; the last one is cancelled when
                // the screen is destroyed.
                tvCode.setEnabled(false);
                // Integer division drops the fraction, so 59800 ms remaining shows 59.
                tvCode.setText(millisUntilFinished / 1000 + "");

            }

            @Override
            public void onFinish() {
                tvCode.setEnabled(true);
                // The original label is restored, and the button can send a new code request.
                tvCode.setText("获取验证码");

            }
        };
        timer.start();
    }

    private CountDownTimer timer;

    @Override
    protected void onDestroy() {
        // Cancelling keeps the timer from calling onTick or onFinish on this screen's views after
        // it is destroyed.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    /**
     * Sent as the text of the needreg field in code requests. initView sets it to 1 in reset mode.
     */
    int needreg = 0;
}
