/*
 * Plain data for one badge as fetchGroupBadges returns it; isAwarded marks whether the team of
 * teamId holds it, and ShareUrls nests two share links.
 */
package com.solvilix.biz.group.sdk.group;

/** A badge a group can be awarded. */
public class GroupBadge {
    public int id;
    public String title;
    public long teamId;
    public boolean isAwarded;
    public String img;
    public int points;
    public String description;
    public String shareContent;
    public String shareImg;
    public ShareUrls shareUrls;

    public static class ShareUrls {
        public String wechat;
        public String weibo;
    }
}
