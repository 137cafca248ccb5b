/*
 * Declares a launcher contract: release it, forward activity results to it, log in and ask if it
 * can be used, with a listener for cancel, success and failure.
 */
package com.solvilix.biz.sharing.sdk.callback;

import android.content.Intent;

public interface ShareLauncher {
    void release();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void login();
    boolean isAvailable();

    public interface Listener {
        void onCancel();
        void onSuccess(String channel, String platform);
        void onFailure(String channel, String message);
    }
}
