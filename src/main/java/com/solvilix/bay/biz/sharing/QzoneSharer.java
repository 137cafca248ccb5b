package com.solvilix.bay.biz.sharing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.biz.common.utils.AppConfigUtils;
import com.solvilix.biz.sharing.sdk.qq.QQShareController;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareData;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareSession;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shares to QZone through the QQ SDK; its result comes back through the activity's onActivityResult.
 */
class QzoneSharer implements QZoneShareSession, QQShareController, IUiListener {

    private final Activity activity;
    private final QZoneShareSession.Listener listener;
    private final QQShareController.Listener controllerListener;
    private final String text;
    private final Tencent tencent;

    QzoneSharer(Activity activity, QZoneShareSession.Listener listener, QQShareController.Listener controllerListener, String text) {
        this.activity = activity;
        this.listener = listener;
        this.controllerListener = controllerListener;
        this.text = text;
        tencent = Tencent.createInstance(AppConfigUtils.getAppIdForPackage(activity), activity);
    }

    @Override
    public void prepare() {
    }

    @Override
    public void share(QZoneShareData data) {
        if (listener != null) listener.onStart();
        Bundle params = new Bundle();
        params.putInt("req_type", data.getType() == QZoneShareData.TYPE_IMG ? 3 : 1);
        params.putString("title", data.getTitle());
        params.putString("summary", data.getSummary());
        params.putString("targetUrl", data.getShareUrl());
        String image = data.getType() == QZoneShareData.TYPE_IMG ? data.getImgPath() : data.getLogoUrl();
        if (image != null) {
            params.putStringArrayList("imageUrl", new ArrayList<>(Collections.singletonList(image)));
        }
        tencent.shareToQzone(activity, params, this);
    }

    @Override
    public void show() {
        if (controllerListener != null) controllerListener.onStart();
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("summary", text);
        tencent.publishToQzone(activity, params, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public boolean isAvailable() {
        return tencent.isQQInstalled(activity);
    }

    @Override
    public boolean isInstalled() {
        return tencent.isQQInstalled(activity);
    }

    @Override
    public void dismiss() {
        release();
    }

    void release() {
        tencent.releaseResource();
    }

    @Override
    public void onComplete(Object response) {
        if (listener != null) listener.onComplete();
        if (controllerListener != null) controllerListener.onSuccess("qzone");
    }

    @Override
    public void onError(UiError e) {
        if (listener != null) listener.onError(e.errorCode, e.errorMessage, "qzone");
        if (controllerListener != null) controllerListener.onError(e.errorCode, e.errorMessage, "qzone");
    }

    @Override
    public void onCancel() {
        if (listener != null) listener.onCancel();
    }
}
