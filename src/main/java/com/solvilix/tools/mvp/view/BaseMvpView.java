package com.solvilix.tools.mvp.view;

import android.app.Activity;

/**
 * View bound to an activity; getActivity() (also getView()) gives the activity, getEventListener() the event listener
 * (null until set), also under the names getListener and getPresenter.
 */
public abstract class BaseMvpView<E> implements IMvpView<E> {

    private Activity activity;
    private E listener;

    public BaseMvpView(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setEventListener(E listener) {
        this.listener = listener;
    }

    public Activity getActivity() {
        return activity;
    }

    public Activity getView() {
        return activity;
    }

    public android.content.Context getContext() {
        return activity;
    }

    public E getListener() {
        return listener;
    }

    public E getEventListener() {
        return listener;
    }

    public E getPresenter() {
        return listener;
    }
}
