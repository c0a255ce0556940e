package com.welvotia.ysf4android.activity;

import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.base.BaseActivity;

/**
 * Phone binding after a WeChat login. Plain form until the Accounts issue.
 */
public class BindActivity extends BaseActivity {

    @Override
    protected int initLayout() {
        return R.layout.activity_blank;
    }
}
