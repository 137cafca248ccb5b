/*
 * Serializable share payload in one of two shapes: a web page with title, summary, link and logo,
 * or an image with a summary and local path. The type field records which factory built it, so
 * consumers can branch on TYPE_IMG or TYPE_WEB_PAGE.
 */
package com.solvilix.biz.sharing.sdk.qq;

import java.io.Serializable;

public class QZoneShareData implements Serializable {

    public static final int TYPE_IMG = 0;
    public static final int TYPE_WEB_PAGE = 1;

    private String title;
    private String summary;
    private String logoUrl;
    private String shareUrl;
    private String imgPath;
    private int type;

    /**
     * The fourth argument is stored as logoUrl, not imgPath, and the url passes through formatUrl
     * first.
     */
    public static QZoneShareData create(String title, String summary, String url, String imgPath) {
        return new QZoneShareData(title, summary, imgPath, formatUrl(url), null, TYPE_WEB_PAGE);
    }

    /**
     * Only the summary and image path are set; title, logo and link stay null.
     */
    public static QZoneShareData create(String summary, String imgPath) {
        return new QZoneShareData(null, summary, null, null, imgPath, TYPE_IMG);
    }

    private QZoneShareData(String title, String summary, String logoUrl, String shareUrl, String imgPath, int type) {
        this.title = title;
        this.summary = summary;
        this.logoUrl = logoUrl;
        this.shareUrl = shareUrl;
        this.imgPath = imgPath;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getType() {
        return type;
    }

    private static String formatUrl(String url) {
        StringBuilder shareUrlSB = new StringBuilder();
        if (url.startsWith("www"))
            shareUrlSB.append("https://");
        shareUrlSB.append(url);
        return shareUrlSB.toString();
    }
}
