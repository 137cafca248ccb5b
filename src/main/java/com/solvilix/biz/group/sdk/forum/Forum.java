package com.solvilix.biz.group.sdk.forum;

/** A forum (channel) of the community: its slug names it for ChannelNames. */
public class Forum {
    public long id;
    public String title;
    public String slug;
    public String icon;
}
