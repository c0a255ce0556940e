package com.welvotia.ysf4android;

import android.app.Application;

/**
 * The application; its instance is the Context that singletons and preferences use.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance is null until this runs. Android runs it before any activity starts.
        instance = this;
    }
}
