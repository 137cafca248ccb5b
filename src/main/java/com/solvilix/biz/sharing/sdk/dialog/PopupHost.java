/*
 * Binds to a host view; its listener receives the selected position.
 */
package com.solvilix.biz.sharing.sdk.dialog;

import android.view.View;

public interface PopupHost {

    void bindView(View host);

    public interface Listener {
        void onPositionSelected(int position);
    }
}
