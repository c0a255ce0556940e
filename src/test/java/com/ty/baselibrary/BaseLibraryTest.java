/*
 * Exercises the base library's shared pieces under Robolectric. A TYHTTPHelper subclass sends
 * Retrofit calls to a local HTTP server and reports back through
 * ResultSubscriber.OnResultListener. TYBaseActivity instances join the default EventBus and the
 * ActivityUtils stack. sendNotification posts through a notification channel, and
 * SharedPreferencesHelper keeps a value until it is cleared. Network callbacks arrive only when
 * the paused main looper is idled, which Recorder does while it waits.
 */
package com.ty.baselibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.ty.baselibrary.base.TYBaseActivity;
import com.ty.baselibrary.eventbus.EventMessage;
import com.ty.baselibrary.network.IModel;
import com.ty.baselibrary.network.ResultSubscriber;
import com.ty.baselibrary.network.TYHTTPHelper;
import com.ty.baselibrary.utils.ActivityUtils;
import com.ty.baselibrary.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import retrofit2.http.POST;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest {

    /**
     * Model the JSON body maps onto: message receives the server's "message" value, and Recorder
     * casts each onNext model to this type.
     */
    public static class Answer implements IModel {
        String message;
    }

    /**
     * Both paths are relative to the helper's base URL, which ends with a slash, so they resolve
     * to /ok and /fail on the local server.
     */
    interface Api {
        @POST("ok")
        Observable<Answer> ok();

        @POST("fail")
        Observable<Answer> fail();
    }

    /**
     * Exposes TYHTTPHelper's setup and dispatch to the test, passing 5000L and the base URL to the
     * parent constructor.
     */
    static class Helper extends TYHTTPHelper {
        final Api api;

        Helper(String baseUrl) {
            super(5000L, baseUrl);
            api = setNETInterfaca(Api.class);
        }

        /**
         * Hands the call, its tag and the listener to initObservable; the test expects every
         * callback to carry this same tag.
         */
        void run(Observable<Answer> call, int tag, ResultSubscriber.OnResultListener listener) {
            initObservable(call, tag, listener);
        }
    }

    /** Records each callback as "name:tag", with whether it came on the main thread. */
    static class Recorder implements ResultSubscriber.OnResultListener {
        final List<String> calls = new ArrayList<>();
        /**
         * Set by onCompleted or onError, whichever ends the call, so await can stop polling.
         */
        boolean done;

        public void onStart(int what) {
            calls.add("start:" + what);
        }

        public void onCompleted(int what) {
            calls.add("completed:" + what);
            done = true;
        }

        public void onError(int what, Throwable e) {
            calls.add("error:" + what);
            done = true;
        }

        public void onNext(IModel model, int what) {
            // The true/false suffix lets the test assert that results are delivered on the main
            // looper, not on a network thread.
            boolean main = Looper.myLooper() == Looper.getMainLooper();
            calls.add("next:" + what + ":" + ((Answer) model).message + ":" + main);
        }

        /**
         * Polls at most 500 times at 10 ms, about five seconds, idling the main looper each round
         * so that callbacks posted there run. On timeout it returns quietly, and the following
         * assertEquals reports the missing calls.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void requestReachesListenerOnMainThreadWithItsTag() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", ex -> {
            byte[] body = "{\"message\":\"hello\"}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            // The length argument becomes Content-Length, here the UTF-8 byte count of the JSON.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.createContext("/fail", ex -> {
            // A length of -1 sends the 500 status with no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.start();
        try {
            Helper helper = new Helper("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            Recorder ok = new Recorder();
            helper.run(helper.api.ok(), 7, ok);
            ok.await();
            assertEquals(List.of("start:7", "next:7:hello:true", "completed:7"), ok.calls);

            Recorder failed = new Recorder();
            helper.run(helper.api.fail(), 8, failed);
            failed.await();
            // A failed call yields only start and error, with no next and no completed.
            assertEquals(List.of("start:8", "error:8"), failed.calls);
        } finally {
            // Stops the server at once, even when an assertion failed.
            server.stop(0);
        }
    }

    /**
     * Records the tag of each EventMessage received; ThreadMode.MAIN means delivery waits for the
     * main looper.
     */
    public static class PlainActivity extends TYBaseActivity {
        final List<Integer> tags = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        @Override
        public void onEventBus(EventMessage eventMessage) {
            tags.add(eventMessage.getTag());
        }
    }

    @Test
    public void baseActivityJoinsStackAndEventBusAndPopAllFinishesAll() {
        ActivityController<PlainActivity> first = Robolectric.buildActivity(PlainActivity.class).setup();
        ActivityController<PlainActivity> second = Robolectric.buildActivity(PlainActivity.class).setup();
        // setup() drives the lifecycle to resumed, by which point the base activity has registered
        // on the default EventBus.
        assertTrue(EventBus.getDefault().isRegistered(first.get()));

        // An event sent from the second activity reaches the first; idling runs the MAIN-mode
        // handler, so tags ends up holding exactly 10004.
        second.get().sendEvent(new EventMessage(10004, "x"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(10004), first.get().tags);

        // Both activities joined the ActivityUtils stack during setup, so popping all finishes
        // each one.
        ActivityUtils.getInstance().popAllActivities();
        assertTrue(first.get().isFinishing());
        assertTrue(second.get().isFinishing());
    }

    @Test
    public void notificationGoesOutOnAChannel() {
        PlainActivity activity = Robolectric.buildActivity(PlainActivity.class).setup().get();
        activity.sendNotification(PlainActivity.class, "ticker", "title", "text", android.R.drawable.ic_dialog_info, 1);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // Takes the channel id of the first posted notification and checks that the manager knows
        // that channel, so sendNotification must create it.
        assertNotNull(manager.getNotificationChannel(shadowOf(manager).getNotification(0).getChannelId()));
    }

    @Test
    public void preferencesKeepValueAcrossInstancesUntilCleared() {
        // The helper is fetched again on each call, so the value has to survive across getInstance
        // calls; after clear, the default empty string comes back.
        SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).putStringValue("city", "杭州");
        assertEquals("杭州", SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).getStringValue("city", ""));
        SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).clear();
        assertEquals("", SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).getStringValue("city", ""));
    }
}
