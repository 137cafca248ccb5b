/*
 * Screen operations the intro presenter calls: starting and ending the comment list load, showing
 * and redrawing comments, placing the input box, and opening the subtitle screen, the
 * write-comment screen and a per-comment menu; user actions come back through IntroEventListener.
 */
package com.solvilix.biz.video.detail.introduction.view;

import android.view.View;

import com.solvilix.biz.common.cview.loading.PagedLoadPresenter;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.video.detail.comment.adapter.CommentAdapter;
import com.solvilix.biz.video.detail.introduction.presenter.IntroEventListener;
import com.solvilix.biz.video.misc.SubtitleDetail;
import com.solvilix.biz.video.sdk.VideoWordComment;
import com.solvilix.biz.video.sdk.VideoWordCommentPage;

import java.util.ArrayList;
import java.util.List;

public interface IntroView extends SBMvpViewContract<IntroEventListener> {

    View getCommentContainer();

    void startLoading();

    void openSubtitleDetail(SubtitleDetail subtitleDetail, ArrayList<String> lines);

    void setCommentCount(String commentCount);

    void openWriteComment(String videoId, String comment, boolean isVideo);

    void stopLoading();

    void setPageListener(PagedLoadPresenter<VideoWordCommentPage> listener);

    void refreshCommentAt(int position);

    void updateInputMargin(int newHeight, int totalScrollRange, int offset);

    void setCommentListener(CommentAdapter.CommentListener listener);

    void showMoreMenu(View anchor, VideoWordComment comment, int position);

    /**
     * addComment true hides the input box; the presenter passes true when the first comment is the
     * current user's.
     */
    void showComments(List<VideoWordComment> comments, boolean addComment);


    void setHeader(IntroHeader header);

    /**
     * Title and description shown by setHeader.
     */
    class IntroHeader {
        public String title;
        public String description;
    }

}
