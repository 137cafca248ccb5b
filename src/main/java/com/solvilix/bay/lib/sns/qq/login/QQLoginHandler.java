/*
 * Runs a QQ login through the Tencent SDK and hands the access token, an error or a cancel to a
 * QQShareController.Listener. login starts the SDK flow with scope "all". The result has to come
 * back through onActivityResult, which forwards request code 11101 to the one IUiListener built in
 * the constructor.
 */
package com.solvilix.bay.lib.sns.qq.login;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.solvilix.biz.sharing.sdk.qq.QQShareController;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginHandler implements QQShareController {

    private Activity activity;
    private Tencent tencent;
    private IUiListener listener;
    private QQShareController.Listener callback;

    public QQLoginHandler(Activity activity, String appId, @NonNull QQShareController.Listener listener) {
        this.activity = activity;
        // The application context is passed instead of the activity itself; the activity is still
        // kept for login.
        this.tencent = Tencent.createInstance(appId, activity.getApplicationContext());
        this.listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                try {
                    // The response is cast to JSONObject; if the access_token key is missing, the
                    // JSONException branch reports code -1 with the exception message as detail.
                    String accessToken = ((JSONObject) o).getString("access_token");
                    callback.onSuccess(accessToken);
                } catch (JSONException e) {
                    callback.onError(-1, "json exception", e.getMessage());
                }
            }

            @Override
            public void onError(UiError uiError) {
                callback.onError(uiError.errorCode, uiError.errorMessage, uiError.errorDetail);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        };

        // Assigned after the IUiListener is built, which works because the listener reads callback
        // only when the SDK calls back later.
        this.callback = listener;
    }

    @Override
    public synchronized void release() {
        if (tencent != null) {
            tencent.releaseResource();
        }
    }

    @Override
    public synchronized void login() throws Exception {
        if (tencent == null) {
            throw new Exception("Tencent null exception");
        }
        // Throws instead of returning quietly when no Tencent instance exists.
        tencent.login(activity, "all", listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 11101) {
            Tencent.handleResultData(intent, listener);
        }
    }
}
