package com.welvotia.ysf4android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvotia.apiserver.ApiServer;
import com.welvotia.ysf4android.bean.User;
import com.welvotia.ysf4android.model.UserModel;
import com.welvotia.ysf4android.network.HTTPHelper;
import com.ty.baselibrary.network.IModel;
import com.ty.baselibrary.network.ResultSubscriber;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Runs the app under Robolectric against the replacement API server: starts the server and points
 * the app at it, sets the device position, waits for answers, reads and draws the screen. Used by
 * StartApp (the README's start) and by the tests.
 */
public final class AppRun {
    public static ApiServer server;

    /** Geocoder of the run: every position lies in {@link #city}. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        public static String city = "";

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(city);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    /** Starts the server once per sandbox (on the given data file, or its own) and points the app at it. */
    public static ApiServer startServer(String dataFile) throws Exception {
        if (server == null) {
            if (dataFile != null) System.setProperty("apiserver.data", dataFile);
            server = ApiServer.start(0);
            System.setProperty("ysf.api.url", server.baseUrl());
            System.setProperty("ysf.h5.url", server.baseUrl() + "h5/");
        }
        return server;
    }

    /** Puts the device at the position, in the city. */
    public static void locate(double latitude, double longitude, String city) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        CityGeocoder.city = city;
    }

    /** Logs in through the app's HTTPHelper.login and User, as the login screen does. */
    public static void login(String phone, String password) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cellphone", phone);
        map.put("password", password);
        UserModel[] answer = new UserModel[1];
        HTTPHelper.getInstance().login(map, 100003, new ResultSubscriber.OnResultListener() {
            public void onStart(int what) {
            }

            public void onCompleted(int what) {
            }

            public void onError(int what, Throwable e) {
                throw new IllegalStateException(e);
            }

            public void onNext(IModel model, int what) {
                answer[0] = (UserModel) model;
            }
        });
        for (int i = 0; i < 200 && answer[0] == null; i++) step(20);
        if (answer[0] == null || answer[0].getCode() != 100) throw new IllegalStateException("login failed: " + new Gson().toJson(answer[0]));
        User.getInstance().login(answer[0].getData());
    }

    /** Runs the main looper, with the clock, for ms milliseconds of real and device time. */
    public static void step(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the requests in flight answer and the screen settle (about half a second). */
    public static void settle() {
        for (int i = 0; i < 25; i++) step(20);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The screen the activity started last, launched; null if it started none. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        return launch((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** The shown view with the id of that name, e.g. "tv_city" (of the page in front, where pages share ids). */
    public static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), v -> v.getId() == id && onScreen(v), found);
        if (found.isEmpty()) throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
        return found.get(0);
    }

    public static void click(Activity activity, String idName) {
        find(activity, idName).performClick();
        settle();
    }

    /** The texts shown on the view tree, in drawing order. */
    public static List<String> texts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, v -> v instanceof TextView && onScreen(v) && ((TextView) v).getText().length() > 0, views);
        List<String> texts = new ArrayList<>();
        for (View v : views) texts.add(((TextView) v).getText().toString());
        return texts;
    }

    private static boolean onScreen(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    private static void collect(View v, java.util.function.Predicate<View> keep, List<View> out) {
        if (keep.test(v)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), keep, out);
        }
    }

    /** What the screen shows: its texts, the page a web screen loads, a popup and the last toast. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closing)" : "") + "\n");
        for (String text : texts(activity.getWindow().getDecorView())) out.append("  ").append(text.replace('\n', ' ')).append('\n');
        List<View> webs = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), v -> v instanceof WebView, webs);
        for (View web : webs) out.append("  [web page] ").append(shadowOf((WebView) web).getLastLoadedUrl()).append('\n');
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            List<View> views = new ArrayList<>();
            collect(popup.getContentView(), v -> v instanceof TextView && v.getVisibility() == View.VISIBLE, views);
            out.append("  [popup]");
            for (View v : views) out.append(" ").append(((TextView) v).getText());
            out.append('\n');
        }
        if (ShadowToast.getTextOfLatestToast() != null) out.append("  [toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        if (activity.getIntent().getExtras() != null) out.append("  [extras] ").append(activity.getIntent().getExtras()).append('\n');
        return out.toString();
    }

    /** Draws the activity's window into a PNG. */
    public static void png(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
