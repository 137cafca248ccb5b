package com.solvilix.base.http;

import rx.Subscriber;

/**
 * Subscriber of an audio download: the file's path goes to onSuccess, any error to onFailure.
 */
public abstract class AudioRespHandler<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public final void onNext(T result) {
        onSuccess(result);
    }

    @Override
    public final void onError(Throwable e) {
        onFailure(e);
    }

    public void onSuccess(T result) {
    }

    public abstract void onFailure(Throwable e);
}
