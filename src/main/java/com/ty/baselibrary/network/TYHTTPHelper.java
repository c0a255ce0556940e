package com.ty.baselibrary.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Base of the apps' HTTP helpers: one OkHttp client with the given timeout (milliseconds) and one
 * Retrofit for the base URL, with Gson bodies and RxJava 1 calls.
 */
public class TYHTTPHelper {
    private final Retrofit retrofit;

    protected TYHTTPHelper(long timeout, String baseUrl) {
        // One value is applied to connect, read and write separately. For example, 15000 gives
        // each phase up to 15 s.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        // Retrofit rejects a baseUrl that has a path but does not end in '/'. Every service made
        // here shares this client and these factories.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Each call builds a new proxy from the interface's annotations over the same client.
     */
    protected <S> S setNETInterfaca(Class<S> service) {
        return retrofit.create(service);
    }

    /**
     * Runs the request off the main thread and delivers its callbacks, tagged, on the main thread.
     */
    protected <T extends IModel> void initObservable(Observable<T> observable, int tag, ResultSubscriber.OnResultListener listener) {
        // subscribeOn(io) keeps the network call off the main thread. observeOn(mainThread) lets
        // the listener touch views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<T>(tag, listener));
    }
}
