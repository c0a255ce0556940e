/*
 * Builds the H5 page addresses from one base host and opens any of them in WebActivity through
 * goWeb.
 */
package com.welvotia.ysf4android.util;

import android.content.Context;
import android.content.Intent;

import com.welvotia.ysf4android.activity.WebActivity;

/**
 * The H5 pages of the shop and the in-app screen that opens them. The pages' host is read from the
 * system property ysf.h5.url when set.
 */
public class WebUtils {
    /**
     * Read once when the class loads, so setting the property later changes nothing; the base must
     * end with a slash because each path is appended to it directly.
     */
    public static final String URL_H5 = System.getProperty("ysf.h5.url", "https://h5.storefront.example/");
    /**
     * Constants ending in = expect the caller to append a value: a goods code A1 gives base +
     * goods?goodscode=A1, and nothing here URL-encodes that value.
     */
    public static final String URL_GOOD_DETAIL = URL_H5 + "goods?goodscode=";
    public static final String URL_MALL = URL_H5 + "pointsgoods?spuid=";
    public static final String URL_SERVICE = URL_H5 + "store?storecode=";
    public static final String URL_ORDER = URL_H5 + "order?state=";
    public static final String URL_TRANS = URL_H5 + "transfer?type=";
    public static final String URL_SOLD = URL_H5 + "aftersale";
    public static final String URL_CART = URL_H5 + "cart";
    public static final String URL_CATEGORY = URL_H5 + "category";
    public static final String URL_SETTING = URL_H5 + "setting";
    public static final String URL_WALLET = URL_H5 + "wallet";
    public static final String URL_MEGROW = URL_H5 + "growth";
    public static final String URL_RECHARGE = URL_H5 + "recharge";
    public static final String URL_MEINFO = URL_H5 + "meinfo";
    public static final String URL_MESSAGE = URL_H5 + "message";
    public static final String URL_CODE = URL_H5 + "mycode";
    public static final String URL_ABOUT = URL_H5 + "about";
    public static final String URL_TEAM = URL_H5 + "team";
    public static final String URL_AGREEMENT = URL_H5 + "agreement";
    public static final String URL_PRIVACY = URL_H5 + "privacy";

    private static final WebUtils INSTANCE = new WebUtils();

    public static WebUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Passes the URL as the WebActivity.EXTRA_URL extra and starts the screen from the given
     * context, adding no intent flags.
     */
    public void goWeb(Context context, String url) {
        context.startActivity(new Intent(context, WebActivity.class).putExtra(WebActivity.EXTRA_URL, url));
    }
}
