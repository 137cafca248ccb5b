/*
 * Lists what the post reader's presenter asks of its screen. It covers the post's header, content,
 * tags, counts and like state, the comment input with its reply hint, the hints after favourite
 * and delete, and opening the share, edit, report, repost, tag and profile screens. The menu and
 * the back key are forwarded here as well.
 */
package com.solvilix.biz.studyroom.postread.view;

import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.bay.biz.studyroom.common.mvp.comment.view.impl.StudyRoomCommentListViewImpl;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.studyroom.postread.presenter.StudyRoomPostReadPresenter;
import com.solvilix.biz.studyroom.sdk.StudyRoomPost;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostContent;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;

import java.util.List;

/**
 * The post reader's screen: the post as the header of its comments, the bottom bar and the menu.
 */
public interface StudyRoomPostReadView extends SBMvpViewContract<StudyRoomPostReadPresenter> {

    boolean onCreateMenu(Menu menu);

    boolean onMenuItemSelected(MenuItem item);

    boolean handleBackPressed();

    void showCommentList(StudyRoomCommentListViewImpl commentListView);

    void hidePhotoViewer();

    void showPostContent(StudyRoomPostContent content);

    void showShareDialog();

    void showFavoriteHint();

    void openEditor(StudyRoomPostContent content);

    void showDeletedHint();

    /**
     * The presenter passes the post's report url here.
     */
    void openReport(String targetId);

    void openRepost(StudyRoomPost post);

    void openTagDetail(StudyRoomTag tag);

    /**
     * A comment id opens the input as a reply to that comment; null opens it for a comment on the
     * post.
     */
    void showCommentInputFor(String commentId);

    void updateCounts(int repostCount, int commentCount, int likeCount);

    void setPostAuthor(String postAuthor);

    void setPostHeader(String nickname, CharSequence info, String avatarUrl);

    void setReplyHint(String comment);

    void setTags(List<StudyRoomTag> tags);

    void showLikeAnimation();

    void cancelLikeAnimation();

    void setLiked(boolean liked);

    void openProfile(String userId);

    void focusCommentInput();
}
