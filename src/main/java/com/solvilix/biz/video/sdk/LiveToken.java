package com.solvilix.biz.video.sdk;

import android.support.annotation.Keep;

/** The token that lets the learner into a lecture's live room. */
@Keep
public class LiveToken {
    public String token;
}
