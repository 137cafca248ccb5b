/*
 * Starts a share from an options string and reports the resulting URL or a cancellation through
 * Listener.
 */
package com.solvilix.biz.sharing.sdk.core;

public interface ShareLogHelper {

    void shareWithListener(String options, Listener listener);

    void dismiss();

    interface Listener {

        void onResult(String url);

        void onCancel();

    }
}
