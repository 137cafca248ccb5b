package com.solvilix.biz.video.sdk;

import android.support.annotation.Keep;

/** A lecture replay and the live room its questions are answered in. */
@Keep
public class Lecture {
    public String id;
    public String roomId;
}
