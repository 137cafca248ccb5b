package com.solvilix.biz.sharing.sdk.core2;

/**
 * Shows, hides and reports the visibility of a share UI; the nested Listener receives its events.
 */
public interface ShareController {
    void show();
    void dismiss();
    boolean isShowing();

    public interface Listener {
        void onStart();
        /**
         * The channel names where the share went.
         */
        void onSuccess(String channel);
        void onCancel();
    }
}
