/*
 * Deprecated holder with the same three fields as TrackObject, preserved by Keep.
 */
package com.solvilix.biz.model;

import android.support.annotation.Keep;

/**
 * 分享时需要的数据，包括分享 URL，分享 ID
 */
@Deprecated
@Keep
public class ShareTrack {
    public long objectId;
    public String code;
    public String shareUrl;
}
