package com.solvilix.biz.group.sdk.forum;

import java.util.List;

/** A page of forum threads. */
public class HotThreadPage {
    public List<TopicThread> threads;
    public int total;
}
