package com.solvilix.biz.video.sdk;

import android.support.annotation.Keep;

/** The learner's place in an academy video: where they stopped and how long it runs. */
@Keep
public class Academy {
    public long positionSeconds;
    public long durationSeconds;
}
