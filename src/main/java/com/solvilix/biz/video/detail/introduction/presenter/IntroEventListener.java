/*
 * Callbacks the intro view fires on user actions, which the presenter handles to open subtitles,
 * toggle dislikes and write comments.
 */
package com.solvilix.biz.video.detail.introduction.presenter;

import com.solvilix.biz.video.sdk.VideoWordComment;
import com.solvilix.tools.mvp.Marker;

public interface IntroEventListener extends Marker {

    /**
     * 点击字幕
     */
    void onSubtitleClick();

    /**
     * 不喜欢
     */
    void onDislike(VideoWordComment comment, int position);

    /**
     * 写评论
     */
    void onWriteComment();
}
