/*
 * Base fragment mirroring TYBaseActivity's helpers, with the activity replaced by getActivity() or
 * getView(). onCreate registers the fragment on the default EventBus and onDestroy unregisters it.
 * Subscribers therefore stay registered between onDestroyView and onDestroy, when the view is
 * gone. Unlike the activity, it does not use the ActivityUtils stack, and its notifications share
 * TYBaseActivity's channel and id. Helpers that call getActivity() or getView() need the fragment
 * attached and its view created.
 */
package com.ty.baselibrary.base;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.ty.baselibrary.eventbus.EventMessage;
import com.ty.baselibrary.utils.Logw;
import com.ty.baselibrary.utils.SharedPreferencesHelper;
import com.ty.baselibrary.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TYBaseFragment extends Fragment {
    private static String TAG = "[TYBaseFragment]";
    private static final String PUSH_UP = "pushUp";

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

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Logw.i(TAG, "onCreateView");
        // Fragment's own onCreateView returns null unless a layout id was passed to its
        // constructor, so a subclass either does that or overrides this to return its view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logw.i(TAG, "onCreate");
        // EventBus rejects a class with no @Subscribe method, so the empty onEventBus below keeps
        // this from failing. Unregistration happens in onDestroy rather than onDestroyView, so
        // events can arrive while getView() is null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logw.i(TAG, "onViewCreated");
    }

    //----------------------------------EventBus------------------------------------------//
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
     *
     * @param color    颜色
     * @param isLight  是否支持亮色
     */
    public void setStatusBar(int color, boolean isLight) {
        // Needs the fragment attached: getActivity() is null otherwise and these calls fail.
        // Unlike the activity version there is no translucent branch: the colour is always set and
        // the activity's first content child is made to fit system windows.
        StatusBarUtil.setStatusBarColor(getActivity(), color);
        if (isLight) {
            StatusBarUtil.StatusBarLightMode(getActivity());
        }
        ViewGroup contentViewGroup = getActivity().findViewById(android.R.id.content);
        View rootView = contentViewGroup.getChildAt(0);
        if (rootView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            rootView.setFitsSystemWindows(true);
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
        // getView() is null before onCreateView returns a view and after onDestroyView, and this
        // then throws NullPointerException; the cast is unchecked as in the activity.
        return (T) getView().findViewById(id);
    }

    /**
     * 启动Activity
     *
     * @param context        上下文
     * @param targetActivity 需要启动的Activity
     */
    public void startNewActivity(Context context, Class<?> targetActivity) {
        Intent startActivityIntent = new Intent(context, targetActivity);
        // The intent is built with the given context but started by the host activity.
        getActivity().startActivity(startActivityIntent);
    }

    /**
     * 显示短时间的Toast
     *
     * @param strToastText toast文字内容
     */
    public void showShortToast(String strToastText) {
        Toast.makeText(getActivity(), strToastText, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示长时间的Toast
     *
     * @param strToastText 文字内容
     */
    public void showLongToast(String strToastText) {
        Toast.makeText(getActivity(), strToastText, Toast.LENGTH_LONG).show();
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
        // Same id and channel as TYBaseActivity, so it replaces any notification either one shows.
        int mNotificationId = 0;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity(), TYBaseActivity.CHANNEL_ID);
        builder.setSmallIcon(iconResID);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setTicker(tickerText);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        if (icNumber > 0) builder.setNumber(icNumber);
        // Creates an Intent for the Activity
        if (targetActivity != null) {
            Intent notifyIntent = new Intent(getActivity(), targetActivity);
            // Request code 0 matches the activity's; an equal intent from either shares one
            // pending intent whose extras are replaced.
            PendingIntent notifyPendingIntent =
                    PendingIntent.getActivity(
                            getActivity(),
                            0,
                            notifyIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    );
            builder.setContentIntent(notifyPendingIntent);
        }
        NotificationManager mNotificationManager =
                (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // The fragment creates the channel too, so notifying from it works even if TYBaseActivity
        // never sent one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(TYBaseActivity.CHANNEL_ID, "通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // mNotificationId allows you to update the notification later on.
        mNotificationManager.notify(mNotificationId, builder.build());
    }

    public SharedPreferencesHelper getSharedPreferencesHelper() {
        // Passes the host activity, so it needs the fragment attached.
        return SharedPreferencesHelper.getInstance(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        Logw.i(TAG, "onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logw.i(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        // These overrides only call super; logic added to them must keep that call, as Fragment
        // throws SuperNotCalledException without it.
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances onCreate's register; without it the bus keeps a reference to the destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
