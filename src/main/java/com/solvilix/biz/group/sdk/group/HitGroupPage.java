package com.solvilix.biz.group.sdk.group;

/** The main page's groups, in sections. */
public class HitGroupPage {
    public java.util.List<HitGroup> hitGroups;
}
