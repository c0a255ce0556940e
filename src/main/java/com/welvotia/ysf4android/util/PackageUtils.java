package com.welvotia.ysf4android.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    /** The installed versionName, "" if the package can't be read. */
    public static String getVersionName(Context context) {
        try {
            // Flags 0: versionName needs only the basic package info.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
