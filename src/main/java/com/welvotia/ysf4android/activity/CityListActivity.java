package com.welvotia.ysf4android.activity;

import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.base.BaseActivity;

/**
 * City picker. Plain form until the Search screens issue.
 */
public class CityListActivity extends BaseActivity {

    @Override
    protected int initLayout() {
        return R.layout.activity_blank;
    }
}
