/*
 * Bundles the image resource id, title and content text that an empty-list placeholder shows
 * together.
 */
package com.solvilix.bay.biz.studyroom.common.mvp;

public class EmptyInfo {

    public int imageResId;
    public String title;
    public String content;

    public EmptyInfo (int imageResId, String title, String content) {
        this.imageResId = imageResId;
        this.title = title;
        this.content = content;
    }
}
