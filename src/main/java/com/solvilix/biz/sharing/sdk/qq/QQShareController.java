package com.solvilix.biz.sharing.sdk.qq;

import android.content.Intent;

/**
 * login() declares a checked Exception, so every caller must catch or rethrow it.
 */
public interface QQShareController {
    void release();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void login() throws Exception;

    public interface Listener {
        void onCancel();
        void onSuccess(String channel);
        void onError(int code, String message, String channel);
    }
}
