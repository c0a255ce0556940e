package com.ty.baselibrary.network;

/**
 * Marker for every answer model that a request hands to ResultSubscriber.OnResultListener.onNext.
 */
public interface IModel {
}
