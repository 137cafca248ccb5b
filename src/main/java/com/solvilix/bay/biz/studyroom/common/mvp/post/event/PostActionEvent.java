/*
 * Carries a post together with an integer action code; PostPresenterImpl switches on that code to
 * refresh, add or remove the post.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.post.event;

import com.solvilix.biz.studyroom.sdk.StudyRoomPost;

import com.solvilix.biz.common.BizCore;

public class PostActionEvent extends BizCore {

    /**
     * The post the action applies to, compared by equality when tags are filtered and passed to
     * the view as is.
     */
    public StudyRoomPost post;
    public int action;

    public PostActionEvent(int action, StudyRoomPost post) {
        this.post = post;
        this.action = action;
    }
}
