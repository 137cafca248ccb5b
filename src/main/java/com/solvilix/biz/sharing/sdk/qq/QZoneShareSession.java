/*
 * Declares a session that shares QZoneShareData, takes activity results and reports availability
 * and installation; a listener may leave onCancel out, since it defaults to nothing.
 */
package com.solvilix.biz.sharing.sdk.qq;

import android.content.Intent;

public interface QZoneShareSession {
    void release();
    void share(QZoneShareData data);
    void onActivityResult(int requestCode, int errorCode, Intent data);
    boolean isAvailable();
    boolean isInstalled();

    public interface Listener {
        void onSuccess();
        void onError(int code, String message, String channel);
        void onComplete();

        default void onCancel() {
        }
    }
}
