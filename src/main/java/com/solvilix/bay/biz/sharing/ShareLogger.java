package com.solvilix.bay.biz.sharing;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.api.impl.SnsApi;
import com.solvilix.biz.sharing.sdk.core.ShareLogHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Logs a shared url with the server (api/v1/share/log/).
 */
class ShareLogger implements ShareLogHelper {

    private final Context context;
    private Subscription subscription;

    ShareLogger(Context context) {
        this.context = context;
    }

    @Override
    public void shareWithListener(final String url, final Listener listener) {
        subscription = SnsApi.getService(context).report(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        listener.onResult(url);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        listener.onCancel();
                    }
                });
    }

    @Override
    public void dismiss() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
