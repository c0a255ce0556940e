package com.welvotia.ysf4android.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.base.BaseActivity;
import com.ty.baselibrary.eventbus.EventMessage;

/**
 * In-app web screen for the H5 pages of WebUtils. On leaving it posts 10003, so the Me tab reloads
 * the balances a page may have changed.
 */
public class WebActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.webview)
    WebView webview;

    @Override
    protected int initLayout() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {
        super.initView();
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tvTitle.setText(title);
            }
        });
        webview.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onDestroy() {
        sendEvent(new EventMessage(10003, null));
        super.onDestroy();
    }
}
