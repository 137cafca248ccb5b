/*
 * Read-only holder of a title, description, link and optional thumbnail for one share, with no
 * setters. The constructor is private, so instances come only from the two factories.
 */
package com.solvilix.biz.sharing.sdk.callback;

import android.graphics.Bitmap;

public class ShareParams {
    private String title;
    private String description;
    private String url;
    private Bitmap thumbnail;

    private ShareParams(String title, String description, String url, Bitmap thumbnail) {
        this.description = description;
        this.title = title;
        this.url = url;
        this.thumbnail = thumbnail;
    }

    /**
     * Leaves the thumbnail null; use createWithThumbnail when a bitmap should go along.
     */
    public static ShareParams create(String title, String description, String url) {
        return new ShareParams(title, description, url, null);
    }

    /**
     * Despite its name, imgPath is a Bitmap, stored as the thumbnail as given.
     */
    public static ShareParams createWithThumbnail(String title, String description, String url, Bitmap imgPath) {
        return new ShareParams(title, description, url, imgPath);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }
}
