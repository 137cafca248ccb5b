/*
 * A showable popup whose listener receives the index of the chosen item.
 */
package com.solvilix.biz.sharing.sdk.dialog;

public interface Popup {

    void show();

    public interface Listener {
        void onItemSelected(int which);
    }
}
