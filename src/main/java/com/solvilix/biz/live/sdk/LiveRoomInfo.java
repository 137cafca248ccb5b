package com.solvilix.biz.live.sdk;

import android.support.annotation.Keep;

/** A live room: its title, teacher and the stream it plays. */
@Keep
public class LiveRoomInfo {
    public String id;
    public String title;
    public String teacher;
    public String playUrl;
}
