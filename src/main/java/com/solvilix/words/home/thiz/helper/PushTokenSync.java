/*
 * Registers and unregisters push subscriptions through MiPushHelper, and sends the current push
 * registration id to the server when it differs from the one stored locally. The stored id marks
 * the id the server has accepted, so repeated calls do nothing until the id changes.
 */
package com.solvilix.words.home.thiz.helper;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.words.common.api.service.PushService;
import com.solvilix.words.push.MiPushHelper;
import com.solvilix.words.push.PushDeviceStore;

import org.apache.commons.lang.StringUtils;

import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PushTokenSync {

    private CompositeSubscription subscriptions = new CompositeSubscription();

    public void unregisterPush() {
        MiPushHelper.unsubscribeFeedback(AppContextHolder.getContext());
        MiPushHelper.unsubscribeMessage(AppContextHolder.getContext());
    }

    public void registerPush(String currentUserId) {
        MiPushHelper.subscribe(AppContextHolder.getContext(), currentUserId);
    }

    public void syncPushToken() {
        // Any in-flight submission is cancelled before a new one is considered.
        cancelSync();

        final String regId = MiPushHelper.getRegId(AppContextHolder.getContext());
        final String deviceId = PushDeviceStore.getDeviceId(AppContextHolder.getContext());
        if (StringUtils.isBlank(regId) || StringUtils.equals(regId, deviceId)) {
            // 注册码无效或与已存储的注册码相同，不进行与服务器同步
            return;
        }

        if (subscriptions != null) {
            // There is no observeOn, so the handlers below run on an io thread.
            subscriptions.add(PushService.getInstance(AppContextHolder.getContext())
                    .submitDeviceId(regId)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new SBRespHandler<JsonElement>() {
                        @Override
                        public void onSuccess(JsonElement jsonElement) {
                            onPushTokenSaved(jsonElement);
                        }

                        public void onPushTokenSaved(JsonElement jsonElement) {
                            PushDeviceStore.saveDeviceId(AppContextHolder.getContext(), regId);
                        }

                        @Override
                        public void onFailure(RespException error) {
                            // Besides success, only a failure matching isDataError409 stores the
                            // id; other failures leave it unsaved, so the next call submits it
                            // again.
                            if (isDataError409(error)) {
                                PushDeviceStore.saveDeviceId(AppContextHolder.getContext(), regId);
                            }
                        }
                    }));
        }
    }

    public void cancelSync() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }
}
