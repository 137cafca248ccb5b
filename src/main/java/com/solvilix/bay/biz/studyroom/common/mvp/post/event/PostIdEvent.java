/*
 * Carries only a post id; the handler refetches the full post from the model.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.post.event;

import com.solvilix.biz.common.BizCore;

public class PostIdEvent extends BizCore {

    public String postId;

    public PostIdEvent(String postId) {
        this.postId = postId;
    }
}
