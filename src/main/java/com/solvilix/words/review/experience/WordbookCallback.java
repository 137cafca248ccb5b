package com.solvilix.words.review.experience;

import com.solvilix.base.http.exception.RespException;
import com.solvilix.words.activity.BaseActivity;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * A callback of the older client bound to its screen: a failure is shown there (the server's
 * message, or the network failure), then handed to onFailure.
 */
public abstract class WordbookCallback<T> implements Callback<T> {

    private final BaseActivity activity;

    protected WordbookCallback(BaseActivity activity, Class<?> classOfT) {
        this.activity = activity;
    }

    @Override
    public void failure(RetrofitError error) {
        if (!(error.getCause() instanceof RespException)
                || !activity.handleRespException((RespException) error.getCause())) {
            activity.showNetworkFailure();
        }
        onFailure(error);
    }

    protected void onFailure(RetrofitError error) {
    }
}
