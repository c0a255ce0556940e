// Stands in for the QR library's viewfinder (com.yzq.zxinglibrary.view.ViewfinderView); plain stand-in until the
// QR scanner issue.
package com.yzq.zxinglibrary.view;

import android.content.Context;
import android.view.View;

import com.yzq.zxinglibrary.bean.ZxingConfig;

public class ViewfinderView extends View {
    private ZxingConfig config;

    public ViewfinderView(Context context) {
        super(context);
    }

    public void setZxingConfig(ZxingConfig config) {
        this.config = config;
    }
}
