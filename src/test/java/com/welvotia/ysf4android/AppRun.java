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

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.welvotia.apiserver.ApiServer;
import com.welvotia.ysf4android.bean.User;
import com.welvotia.ysf4android.model.UserModel;
import com.welvotia.ysf4android.network.HTTPHelper;
import com.ty.baselibrary.network.IModel;
import com.ty.baselibrary.network.ResultSubscriber;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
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
    /**
     * Null until startServer runs; post reads it without checking, so startServer must come first.
     */
    public static ApiServer server;

    /** Geocoder of the run: every position lies in {@link #city}. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Empty until locate sets it; every lookup reports this locality whatever the coordinates.
         */
        public static String city = "";

        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder present lets the app try lookups at all.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(city);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            // Always exactly one address, whatever maxResults asks for.
            return Collections.singletonList(address);
        }
    }

    /** Starts the server (one per sandbox, shared with other tests) and points the app at it. */
    public static ApiServer startServer() throws Exception {
        // Only the first call starts a server and sets the properties; later calls get the same
        // one.
        if (server == null) {
            // Port 0 lets the system pick a free port; baseUrl carries the one chosen.
            server = ApiServer.start(0);
            System.setProperty("ysf.api.url", server.baseUrl());
            // The H5 pages live under "h5/" on the same server.
            System.setProperty("ysf.h5.url", server.baseUrl() + "h5/");
        }
        return server;
    }

    /** Puts the device at the position, in the city. */
    public static void locate(double latitude, double longitude, String city) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted so the app is not refused a position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current time, so the fix reads as a fresh one.
        location.setTime(System.currentTimeMillis());
        // The GPS provider is enabled before the fix is pushed to it.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        CityGeocoder.city = city;
    }

    /** Logs in through the app's HTTPHelper.login and User, as the login screen does. */
    public static void login(String phone, String password) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cellphone", phone);
        map.put("password", password);
        // One-element array, so the anonymous listener can hand the answer out.
        UserModel[] answer = new UserModel[1];
        HTTPHelper.getInstance().login(map, 100003, new ResultSubscriber.OnResultListener() {
            public void onStart(int what) {
            }

            public void onCompleted(int what) {
            }

            public void onError(int what, Throwable e) {
                // A failed request throws out of the looper run inside step, ending the login.
                throw new IllegalStateException(e);
            }

            public void onNext(IModel model, int what) {
                answer[0] = (UserModel) model;
            }
        });
        // Waits at most 200 × 20 ms = 4 s of real and device time.
        for (int i = 0; i < 200 && answer[0] == null; i++) step(20);
        // No answer in time, or any code but 100, fails; the answer is printed as JSON to show
        // why.
        if (answer[0] == null || answer[0].getCode() != 100) throw new IllegalStateException("login failed: " + new Gson().toJson(answer[0]));
        User.getInstance().login(answer[0].getData());
    }

    /** A form POST straight to the server, e.g. as another device would do; returns the answer. */
    public static String post(String path, String token, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The token header is sent only when a token is given.
        if (token != null) c.setRequestProperty("token", token);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading the answer is what completes the request.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Runs the main looper, with the clock, for ms milliseconds of real and device time, and draws the screens (scrolls move on drawing). */
    public static void step(long ms) {
        try {
            // Real sleep gives the server and network threads time; idleFor then moves the device
            // clock by the same amount.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        for (ActivityController<?> controller : launched) {
            View decor = controller.get().getWindow().getDecorView();
            // Destroyed screens and windows not yet laid out are skipped, since a bitmap cannot
            // have width or height 0.
            if (!controller.get().isDestroyed() && decor.getWidth() > 0) {
                decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** Lets the requests in flight answer and the screen settle (about half a second). */
    public static void settle() {
        // 25 × 20 ms = 500 ms.
        for (int i = 0; i < 25; i++) step(20);
    }

    /**
     * Every controller started here, in order: step draws them, closeAll ends them.
     */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume to visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        settle();
        return controller;
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    /** Closes the screens launched so far, so their fragments leave EventBus. */
    public static void closeAll() {
        for (ActivityController<?> controller : launched) {
            // Lifecycle goes pause, stop, destroy in that order; screens already destroyed are
            // left alone.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        launched.clear();
    }

    /** The screen the activity started last, launched; null if it started none. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity consumes the intent, so a second call does not return it again.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        // The intent needs an explicit component; it is passed on so its extras reach the new
        // screen.
        return launch((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** The shown view with the id of that name, e.g. "tv_city", of the page in front (pages share ids), maybe scrolled off. */
    public static View find(Activity activity, String idName) {
        // An unknown name gives 0, which matches no view, so it ends in the exception below.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> found = new ArrayList<>();
        View decor = activity.getWindow().getDecorView();
        // Only views whose left edge lies inside the window, so a pager's side page with the same
        // id is passed over.
        collect(decor, v -> v.getId() == id && v.isShown() && inFront(v, decor.getWidth()), found);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A popup is searched only when the window has no match; its views are checked by their
        // own visibility.
        if (found.isEmpty() && popup != null && popup.isShowing()) {
            collect(popup.getContentView(), v -> v.getId() == id && v.getVisibility() == View.VISIBLE, found);
        }
        if (found.isEmpty()) throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
        // The first match in tree order wins.
        return found.get(0);
    }

    public static void click(Activity activity, String idName) {
        find(activity, idName).performClick();
        settle();
    }

    /** Turns the banner to its page N (from 0) and taps that page. */
    public static void tapBanner(Banner banner, int realPosition) {
        // Item numbers run one ahead of page numbers: page N is item N + 1.
        banner.setCurrentItem(realPosition + 1, false);
        settle();
        // The ViewPager2's first child is the RecyclerView holding its pages.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        // The holder exists only once settle has laid the page out.
        pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.performClick();
    }

    /** The texts shown on the view tree, in drawing order. */
    public static List<String> texts(View root) {
        List<View> views = new ArrayList<>();
        // Unlike find, texts scrolled or clipped off the screen are left out.
        collect(root, v -> v instanceof TextView && onScreen(v) && ((TextView) v).getText().length() > 0, views);
        List<String> texts = new ArrayList<>();
        for (View v : views) texts.add(((TextView) v).getText().toString());
        return texts;
    }

    private static boolean inFront(View v, int width) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[0] >= 0 && at[0] < width;
    }

    private static boolean onScreen(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    private static void collect(View v, java.util.function.Predicate<View> keep, List<View> out) {
        // Parent before children, so results follow drawing order.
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
        // Only a popup opened from this activity's context is listed, not one left from another
        // screen.
        if (popup != null && popup.isShowing() && popup.getContentView().getContext() == activity) {
            out.append("  [popup]").append(windowTexts(popup.getContentView())).append('\n');
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) out.append("  [dialog]").append(windowTexts(dialog.getWindow().getDecorView())).append('\n');
        // The last toast stays until ShadowToast.reset, so it may come from an earlier screen.
        if (ShadowToast.getTextOfLatestToast() != null) out.append("  [toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        if (activity.getIntent().getExtras() != null) out.append("  [extras] ").append(activity.getIntent().getExtras()).append('\n');
        return out.toString();
    }

    private static String windowTexts(View root) {
        List<View> views = new ArrayList<>();
        // Visibility only: views of a popup or dialog window are checked on their own flags.
        collect(root, v -> v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0, views);
        StringBuilder out = new StringBuilder();
        for (View v : views) out.append(" ").append(((TextView) v).getText());
        return out.toString();
    }

    /** Draws the activity's window into a PNG. */
    public static void png(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The window must be laid out; width or height 0 throws.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
