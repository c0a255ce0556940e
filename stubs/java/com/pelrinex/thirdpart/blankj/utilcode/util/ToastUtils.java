/*
 * Stand-in for the vendored utility library's ToastUtils (not served by the registry under this
 * package): a short toast on the main thread, with the application as its context.
 */
package com.pelrinex.thirdpart.blankj.utilcode.util;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    public static void showShort(CharSequence text) {
        Application app;
        try {
            app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Each call queues a new toast; blankj's ToastUtils cancels the toast already showing
        // first.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show());
    }
}
