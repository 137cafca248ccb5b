package com.solvilix.biz.sharing.sdk.core2;

/**
 * Call release() when done with it; isAvailable() lets callers skip a target that cannot share.
 */
public interface ShareTarget {
    void release();
    void shareContent(ShareContent2 content);
    void shareMessage(ShareMessage message);
    boolean isAvailable();

    public interface Listener {
        void onStart();
        /**
         * Errors carry a numeric code plus a readable message.
         */
        void onError(int code, String message);
        void onCancel();

        /**
         * A share that went through; listeners that implement only onStart take it there.
         */
        default void onSuccess() {
            onStart();
        }
    }
}
