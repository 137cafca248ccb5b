/*
 * Bundles one message for sharing: image bytes, title, a numeric type, text, link, image URL and a
 * source name. It is built only through create and read back through getters.
 */
package com.solvilix.biz.sharing.sdk.core2;

public class ShareMessage {

    private byte[] imageData;
    private String title;
    private int type;
    private String text;
    private String url;
    private String imageUrl;
    private String sourceName;

    /**
     * Passes every argument straight through in the same order; nothing is checked, so any field
     * may be null.
     */
    public static ShareMessage create(byte[] imageData, String title, int type, String text, String url, String imageUrl, String sourceName) {
        return new ShareMessage(imageData, title, type, text, url, imageUrl, sourceName);
    }

    private ShareMessage(byte[] imageData, String title, int type, String text, String url, String imageUrl, String sourceName) {

        this.imageData = imageData;
        this.title = title;
        this.type = type;
        this.text = text;
        this.url = url;
        this.imageUrl = imageUrl;
        this.sourceName = sourceName;
    }

    /**
     * The stored array itself is returned, so callers share it with whoever built the message.
     */
    public byte[] getImageData() {
        return imageData;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSourceName() {
        return sourceName;
    }
}
