package com.solvilix.biz.sns;

import android.graphics.Bitmap;

/**
 * What WeiboAppShareActivity shares: text, link and an image (remote url, local path, or the loaded bitmap).
 */
public class ShareInfo {
    public String text;
    public String link;
    public String remoteImageUrl;
    public String localImagePath;
    public transient Bitmap bitmap;
}
