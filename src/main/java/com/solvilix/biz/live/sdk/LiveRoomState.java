package com.solvilix.biz.live.sdk;

import android.support.annotation.Keep;

/** Whether a live room is on air. */
@Keep
public class LiveRoomState {
    public boolean open;

    public boolean isOpen() {
        return open;
    }
}
