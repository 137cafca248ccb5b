/*
 * Declares a share session that can be released, handle an intent, share ShareParams and report
 * availability; a listener may leave onFailure out, since it defaults to nothing.
 */
package com.solvilix.biz.sharing.sdk.callback;

import android.content.Intent;

public interface ShareSession {
    void release();
    void handleIntent(Intent intent);
    void share(ShareParams shareContent);
    boolean isAvailable();

    public interface Listener {
        void onSuccess();
        void onComplete();
        void onCancel();

        default void onFailure() {
        }
    }
}
