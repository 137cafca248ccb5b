/*
 * Wraps one post content object as an event payload, set once through the constructor.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.post.event;

import com.solvilix.biz.studyroom.sdk.StudyRoomPostContent;

import com.solvilix.biz.common.BizCore;

public class PostContentEvent extends BizCore {

    public StudyRoomPostContent content;

    public PostContentEvent(StudyRoomPostContent content) {
        this.content = content;
    }
}
