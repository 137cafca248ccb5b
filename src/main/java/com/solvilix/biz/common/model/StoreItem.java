package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

public class StoreItem extends Model {
    public String id;
    public String name;
    public String url;
    public String imageUrl;
    public String promotionImageUrl;
    /** 0: a cell of a two-column row, 1: a full-width promotion. */
    public int itemType;
}
