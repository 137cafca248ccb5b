/*
 * Plain fields with no behavior, preserved by Keep against code shrinking.
 */
package com.solvilix.biz.model;

import android.support.annotation.Keep;

/**
 * 分享时需要的数据，包括分享对象 ID，分享 code，和分享 url
 */
@Keep
public class TrackObject {
    public long objectId;
    public String code;
    public String shareUrl;
}
