/*
 * Share texts for four channels, each a detail holding a title, content and image string.
 */
package com.solvilix.biz.studyroom.sdk;

import com.solvilix.base.http.Model;

public class StudyRoomShareText extends Model {
    public StudyRoomShareTextDetail weibo;
    public StudyRoomShareTextDetail moments;
    public StudyRoomShareTextDetail qzone;
    public StudyRoomShareTextDetail friends;

    /**
     * Declared as a non-static inner class, so each detail instance is tied to an enclosing
     * StudyRoomShareText instance.
     */
    public class StudyRoomShareTextDetail extends Model {
        public String title;
        public String content;
        public String img;
    }
}
