package com.ty.baselibrary.network;

import rx.Subscriber;

/**
 * Hands the RxJava callbacks of one request, with the request's tag, to its listener.
 * As in RxJava, onError ends the request: onCompleted is not called after it.
 */
public class ResultSubscriber<T extends IModel> extends Subscriber<T> {

    public interface OnResultListener {
        void onStart(int what);

        void onCompleted(int what);

        void onError(int what, Throwable e);

        void onNext(IModel model, int what);
    }

    private final int tag;
    private final OnResultListener listener;

    public ResultSubscriber(int tag, OnResultListener listener) {
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        // RxJava 1 calls onStart inside subscribe(), on the subscribing thread, before subscribeOn
        // switches threads.
        listener.onStart(tag);
    }

    @Override
    public void onCompleted() {
        listener.onCompleted(tag);
    }

    @Override
    public void onError(Throwable e) {
        listener.onError(tag, e);
    }

    @Override
    public void onNext(T model) {
        // Every item reaches the listener with the same tag. A Retrofit call emits at most one.
        listener.onNext(model, tag);
    }
}
