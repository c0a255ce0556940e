/*
 * Starts location requests on demand and keeps the last fix in a process-wide singleton, so other
 * screens can read it without asking again.
 */
package com.welvotia.ysf4android.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * One-shot location fixes, and the last fix kept for the screens that send it.
 */
public class AmapUtils {
    private static final AmapUtils INSTANCE = new AmapUtils();
    private AMapLocation aMapLocation;

    public static AmapUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a new client per call and delivers fixes straight to the listener; getaMapLocation
     * only sees a fix once a caller stores it with setaMapLocation.
     */
    public void getLatlng(Context context, AMapLocationListener listener) {
        AMapLocationClient client = new AMapLocationClient(context);
        client.setLocationListener(listener);
        client.startLocation();
    }

    public AMapLocation getaMapLocation() {
        return aMapLocation;
    }

    public void setaMapLocation(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
    }
}
