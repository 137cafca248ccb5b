package com.solvilix.biz.video.sdk;

import android.support.annotation.Keep;

import java.util.List;

/** A page of a program's comments. */
@Keep
public class VideoWordCommentPage {
    public int total;
    public List<VideoWordComment> objects;
}
