package com.welvotia.ysf4android.activity;

import android.content.Context;
import android.content.Intent;

import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.base.BaseActivity;

/**
 * Points-goods search, pre-filtered by the new / hot / special flags. Plain form until the Search screens issue.
 */
public class SearchMallActivity extends BaseActivity {

    public static void jump(Context context, int isNew, int isHot, int isSpecial) {
        context.startActivity(new Intent(context, SearchMallActivity.class)
                .putExtra("isNew", isNew).putExtra("isHot", isHot).putExtra("isSpecial", isSpecial));
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_blank;
    }
}
