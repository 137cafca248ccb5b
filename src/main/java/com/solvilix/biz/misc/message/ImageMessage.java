/*
 * Carries a single Uri, set by the constructor and returned by getUri.
 */
package com.solvilix.biz.misc.message;

import android.net.Uri;

import com.solvilix.biz.common.BizCore;

/**
 * description:图片类型消息
 */
public class ImageMessage extends BizCore {
    private Uri uri;

    public ImageMessage(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri(){
        return uri;
    }
}
