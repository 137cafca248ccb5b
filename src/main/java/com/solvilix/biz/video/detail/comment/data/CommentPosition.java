/*
 * Immutable pairing of a comment id with an integer position, both set once in the constructor and
 * only read afterwards.
 */
package com.solvilix.biz.video.detail.comment.data;

import com.solvilix.biz.common.BizCore;

public class CommentPosition extends BizCore {
    private int position;
    private String id;

    public CommentPosition(String id, int position) {
        this.id = id;
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    public String getId() {
        return this.id;
    }
}
