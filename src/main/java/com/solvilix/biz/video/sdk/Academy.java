package com.solvilix.biz.video.sdk;

import android.support.annotation.Keep;

import java.util.List;

/**
 * An academy video: its title, intro, covers, video and homework links, and the learner's place in
 * it (where they stopped and how long it runs).
 */
@Keep
public class Academy {
    public long positionSeconds;
    public long durationSeconds;
    public String title;
    public String intro;
    public List<String> coverUrls;
    public List<String> videoUrls;
    public List<String> homeworkUrls;
}
