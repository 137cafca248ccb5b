package com.solvilix.biz.sharing.sdk.core2;

/**
 * Releases, logs in and reports whether the platform can be used; the nested Listener receives its
 * events.
 */
public interface ShareController {
    void release();
    void login();
    boolean isAvailable();

    public interface Listener {
        void onStart();
        /**
         * The channel names where the share went.
         */
        void onSuccess(String channel);
        void onCancel();
    }
}
