/*
 * Describes one forum topic thread: sticky, closed and new flags, view and post counts, number of
 * authors, title, post times kept as strings, share URLs, and its forum and author.
 */
package com.solvilix.community.model;

import com.solvilix.biz.common.model.Author;
import com.solvilix.biz.common.model.ChannelShareUrl;
import com.solvilix.biz.group.sdk.forum.Forum;
import com.solvilix.model.Model;

public class TopicThread extends Model {
    public boolean sticky;
    public boolean closed;
    public boolean isNew;
    public long views;
    public long id;
    public long authorId;
    public long posts;
    public int numAuthors;
    public String title;
    public long topicPostId;
    public String topicPostTime;
    public String latestPostTime;
    public ChannelShareUrl shareUrls;
    public Forum forum;
    public Author author;
}
