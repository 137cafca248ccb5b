package com.solvilix.biz.live.sdk;

import android.support.annotation.Keep;

import java.util.List;

/** One page of a room's messages, oldest first, after a cursor message. */
@Keep
public class HistoryLiveMessagePage {
    public int total;
    public List<LiveMessage> objects;
}
