/*
 * Tells whether the app holds the record-audio permission. A null context counts as not granted.
 */
package com.lanmefen.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class AudioPermission {
    public static boolean isGranted(Context context) {
        return context != null
                && context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}
