/*
 * Plain data holder for a group badge, with its award state, points, image and the data used to
 * share it.
 */
package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

public class GroupBadge extends Model {
    public String count;
    public String description;
    public int id;
    public String img;
    public boolean isAwarded;
    public int points;
    public String title;
    public String shareImg;
    public ChannelShareUrl shareUrls;
    public String shareContent;
    public String teamId;
}
