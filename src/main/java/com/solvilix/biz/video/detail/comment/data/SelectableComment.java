/*
 * Wraps a VideoWordComment with a selected flag, both fixed at construction. There are no setters,
 * so changing the selection needs a new instance.
 */
package com.solvilix.biz.video.detail.comment.data;

import com.solvilix.biz.common.BizCore;
import com.solvilix.biz.video.sdk.VideoWordComment;

public class SelectableComment extends BizCore {
    private VideoWordComment comment;
    private boolean selected;

    public SelectableComment(VideoWordComment comment, boolean selected) {
        this.comment = comment;
        this.selected = selected;
    }

    public VideoWordComment getComment() {
        return this.comment;
    }

    public boolean isSelected() {
        return this.selected;
    }
}
