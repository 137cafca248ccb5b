/*
 * Holds the pieces of one share: title, text, link, thumbnail, image URL, raw image bytes, an
 * enabled flag and a scene number. Fields are set once, through the public constructor or the two
 * factories, and then only read through getters.
 */
package com.solvilix.biz.sharing.sdk.core2;

import android.graphics.Bitmap;

public class ShareContent2 {
    private String title;
    private String text;
    private String url;
    private Bitmap thumbnail;
    private String imageUrl;
    private byte[] imageData;
    private Bitmap image;
    private boolean enabled;
    private int scene;

    /**
     * Carries title, text, url, raw bytes and the enabled flag; scene is fixed at 3.
     */
    public static ShareContent2 createWithBytes(String title, String text, String url, byte[] imageData, boolean enabled) {
        return new ShareContent2(title, text, url, null, null, imageData, null, enabled, 3);
    }

    /**
     * The bitmap goes into the thumbnail slot, not the image slot, all text fields and the image
     * bytes stay null, and scene is 0.
     */
    public static ShareContent2 createWithBitmap(Bitmap image, boolean enabled) {
        return new ShareContent2(null, null, null, image, null, null, null, enabled, 0);
    }

    /**
     * Argument order matters: thumbnail comes before imageUrl, imageData and image, and two Bitmap
     * parameters sit apart, so swapping them still compiles.
     */
    public ShareContent2(String title, String text, String url, Bitmap thumbnail, String imageUrl, byte[] imageData, Bitmap image, boolean enabled, int scene) {
        this.title = title;
        this.text = text;
        this.url = url;
        this.thumbnail = thumbnail;
        this.imageUrl = imageUrl;
        this.imageData = imageData;
        this.image = image;
        this.enabled = enabled;
        this.scene = scene;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns the array given at construction, not a copy, so the caller and the builder see the
     * same bytes.
     */
    public byte[] getImageData() {
        return imageData;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getScene() {
        return scene;
    }
}
