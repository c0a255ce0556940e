/*
 * Base activity holding shared setup and helpers for subclasses. onCreate removes the title bar,
 * adds the activity to the ActivityUtils stack and registers it on the default EventBus. onDestroy
 * undoes both, so each subclass gets event delivery between those two points. The empty init
 * methods are hooks that nothing here calls; the rest are helpers for status bar styling, view
 * lookup, starting activities, toasts, notifications and preferences. CHANNEL_ID is
 * package-visible so TYBaseFragment posts on the same channel.
 */
package com.ty.baselibrary.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import com.ty.baselibrary.eventbus.EventMessage;
import com.ty.baselibrary.utils.ActivityUtils;
import com.ty.baselibrary.utils.Logw;
import com.ty.baselibrary.utils.SharedPreferencesHelper;
import com.ty.baselibrary.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *     描述：        封装基本的功能方法
 */
public class TYBaseActivity extends FragmentActivity {
    private static final String TAG = "[TYBaseActivity]";
    private static final String PUSH_UP = "pushUp";
    // The one channel of the activity's and the fragment's notifications.
    static final String CHANNEL_ID = "notification";

    /**
     * Read from the pushUp intent extra in onCreate; false when the extra is absent.
     */
    private boolean isFromBottom = false;

    /**
     * 初始化操作，如 findViewById
     */
    public void initView() {
    }

    /**
     * 初始化适配器
     */
    public void initAdapter() {
    }

    /**
     * 初始化监听器
     */
    public void initListener() {
    }

    /**
     * 初始化参数，如 初始化数据 ，数据校验
     */
    public void initValidata() {
    }

    //-----------------------------------Activity生命周期-------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any content is added, so it runs ahead of
        // super.onCreate and any setContentView in a subclass.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //添加当前的Activity堆栈中
        ActivityUtils.getInstance().pushActivity(this);
        // Paired with unregister in onDestroy; EventBus throws if the same object registers twice.
        EventBus.getDefault().register(this);
        isFromBottom = getIntent().getBooleanExtra(PUSH_UP, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage eventMessage) {
    }

    /**
     * 发送消息
     *
     * @param eventMessage 消息
     */
    public void sendEvent(EventMessage eventMessage) {
        EventBus.getDefault().post(eventMessage);
    }


    /**
     * 标题栏显示，是否亮色
     * 沉言标题 是否支持状态栏改变标题内容
     *
     * @param color     颜色
     * @param isLight   是否支持亮色
     * @param isKitkat  沉言标题 是否支持状态栏改变标题内容
     */
    public void setStatusBar(int color, boolean isLight, boolean isKitkat) {
        // The KitKat branch makes the status bar translucent. The other branch colours it and sets
        // fitsSystemWindows on the first content child, so the layout keeps clear of the status
        // bar.
        if (isKitkat) {
            StatusBarUtil.applyKitKatTranslucency(this, true, color);
            if (isLight) {
                StatusBarUtil.StatusBarLightMode(this);
            }
        } else {
            StatusBarUtil.setStatusBarColor(this, color);
            if (isLight) {
                StatusBarUtil.StatusBarLightMode(this);
            }
            ViewGroup contentViewGroup = findViewById(android.R.id.content);
            View rootView = contentViewGroup.getChildAt(0);
            // rootView is null when no content view has been set yet, and the call is then
            // skipped.
            if (rootView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                rootView.setFitsSystemWindows(true);
            }
        }
    }

    /**
     * 查找View
     *
     * @param <T> T是View的子类
     * @param id  控件ID
     * @return 对应控件
     */
    @SuppressWarnings("unchecked")
    public <T> T $(int id) {
        // Unchecked cast: the type is taken from the assignment, and a wrong one throws
        // ClassCastException there.
        return (T) findViewById(id);
    }

    /**
     * 启动Activity
     *
     * @param context         上下文
     * @param targetActivity 需要启动的Activity
     */
    public void startNewActivity(Context context, Class<?> targetActivity) {
        Intent startActivityIntent = new Intent(context, targetActivity);
        startActivity(startActivityIntent);
    }

    /**
     * 销毁当前的Activity，并从弹栏中移除
     *
     * @param context 上下文
     */
    public void finish(Context context) {
        // Finishes, then removes this activity from the ActivityUtils stack at once rather than
        // waiting for onDestroy; the context argument is not used.
        finish();
        ActivityUtils.getInstance().popActivity(this);
    }

    /**
     * 显示短时间的Toast
     *
     * @param strToastText toast文字内容
     */
    public void showShortToast(String strToastText) {
        Toast.makeText(this, strToastText, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示长时间的Toast
     *
     * @param strToastText 文字内容
     */
    public void showLongToast(String strToastText) {
        Toast.makeText(this, strToastText, Toast.LENGTH_LONG).show();
    }

    /**
     * 发送状态栏通知
     *
     * @param targetActivity 点击通知栏要启动的Activity
     * @param tickerText     通知出现时状态栏显示的内容
     * @param title          通知栏上的标题
     * @param text           通知栏上的内容
     * @param iconResID      小图标，必须设置小图标
     * @param icNumber       序号
     */
    public void sendNotification(
            Class<?> targetActivity,
            String tickerText,
            String title,
            String text,
            int iconResID,
            int icNumber) {
        // Always 0, so each notification from this activity or a TYBaseFragment replaces the one
        // shown before.
        int mNotificationId = 0;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setSmallIcon(iconResID);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setTicker(tickerText);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        // A count of 0 or below leaves the number unset.
        if (icNumber > 0) builder.setNumber(icNumber);
        // Creates an Intent for the Activity
        if (targetActivity != null) {
            Intent notifyIntent = new Intent(this, targetActivity);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and
            // refreshes its extras; FLAG_IMMUTABLE is required when targeting Android 12 and
            // later.
            PendingIntent notifyPendingIntent =
                    PendingIntent.getActivity(
                            this,
                            0,
                            notifyIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    );
            builder.setContentIntent(notifyPendingIntent);
        }
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0 and later show a notification only on a channel the app has created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not reset the importance the user chose,
            // so this can repeat on every call.
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // mNotificationId allows you to update the notification later on.
        mNotificationManager.notify(mNotificationId, builder.build());

    }

    public SharedPreferencesHelper getSharedPreferencesHelper() {
        return SharedPreferencesHelper.getInstance(this);
    }

    @Override
    protected void onStart() {
        // Each lifecycle callback logs the subclass's local class name through Logw before calling
        // super.
        Logw.i(TAG, this.getLocalClassName() + " onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Logw.i(TAG, this.getLocalClassName() + " onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Logw.i(TAG, this.getLocalClassName() + " onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Logw.i(TAG, this.getLocalClassName() + " onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logw.i(TAG, this.getLocalClassName() + " onDestroy");
        // Removed from the ActivityUtils stack before super.onDestroy; EventBus registration ends
        // after it.
        ActivityUtils.getInstance().popActivity(this);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //-----------------------------------按键事件-------------------------------//
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logw.d(TAG, "onKeyDown");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Logw.i(TAG, "onBackPressed");
        super.onBackPressed();
    }
}
