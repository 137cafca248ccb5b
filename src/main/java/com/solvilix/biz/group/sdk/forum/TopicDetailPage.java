package com.solvilix.biz.group.sdk.forum;

import java.util.List;

/** A page of a thread's posts. */
public class TopicDetailPage {
    public TopicThread thread;
    public List<TopicDetail> posts;
    public int total;
    public com.solvilix.biz.common.model.ChannelShareUrl shareUrls;
}
