/*
 * Backs the post reader. onCreate makes this presenter the listener of the post view and of a
 * comment list view that it creates and hands to the post view. showPost or loadPost fetches the
 * post's content, shows it and then fetches the first page of comments. Each request is subscribed
 * on the io scheduler and observed on the main thread. The loaded content is the shared state that
 * likes and comments update in place, and most actions do nothing until it exists. replyTo carries
 * the comment being answered, from opening the input until sending.
 */
package com.solvilix.biz.studyroom.postread.presenter.impl;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.biz.studyroom.common.mvp.comment.presenter.CommentPresenter;
import com.solvilix.bay.biz.studyroom.common.mvp.comment.view.impl.StudyRoomCommentListViewImpl;
import com.solvilix.bay.biz.studyroom.common.mvp.post.event.PostActionEvent;
import com.solvilix.bay.biz.studyroom.common.mvp.post.event.PostIdEvent;
import com.solvilix.bay.biz.studyroom.common.utils.PostTextUtils;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.studyroom.common.model.StudyRoomCommentList;
import com.solvilix.biz.studyroom.postread.model.impl.PostReadAdapter;
import com.solvilix.biz.studyroom.postread.presenter.PostReadPresenter;
import com.solvilix.biz.studyroom.postread.presenter.StudyRoomPostReadPresenter;
import com.solvilix.biz.studyroom.postread.view.StudyRoomPostReadView;
import com.solvilix.biz.studyroom.sdk.StudyRoomComment;
import com.solvilix.biz.studyroom.sdk.StudyRoomPost;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostContent;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Reads one post: loads its content and comments, and sends comments, replies, likes, favourites
 * and deletion through the model. The comment list's row events come here too.
 */
public class PostReadPresenterImpl extends SBMvpPresenter<PostReadAdapter, StudyRoomPostReadView>
        implements PostReadPresenter, StudyRoomPostReadPresenter, CommentPresenter {

    /**
     * Comments are loaded once, as page 1 of up to 50; no later page is requested here.
     */
    private static final int COMMENTS_IPP = 50;

    private StudyRoomPostReadView view;
    private StudyRoomCommentListViewImpl commentList;
    /** The post as handed in (it carries the report url), else as loaded. */
    private StudyRoomPost post;
    private StudyRoomPostContent content;
    /** The comment the input replies to; null for a comment on the post. */
    private String replyTo;

    @Override
    protected void onCreate() {
        view = getView(StudyRoomPostReadView.class);
        view.setEventListener(this);
        commentList = createView(StudyRoomCommentListViewImpl.class);
        commentList.setEventListener(this);
        view.showCommentList(commentList);
    }

    @Override
    protected void onDestroy() {
        // Closes any open photo viewer when the presenter is destroyed.
        view.hidePhotoViewer();
    }

    @Override
    public void showPost(StudyRoomPost post, boolean favor, int type) {
        // Keeping the post handed in means showContent will not replace it with one converted from
        // the content.
        this.post = post;
        loadPost(post.id, type);
    }

    @Override
    public void loadPost(String postId, final int type) {
        view.startIndicator();
        request(getModel().getPostContent(postId), new SBRespHandler<StudyRoomPostContent>() {
            @Override
            public void onSuccess(StudyRoomPostContent data) {
                view.hideIndicator();
                showContent(data);
                loadComments();
                // Any non-zero type focuses the comment input, and only after the post has loaded
                // and shown.
                if (type != 0) {
                    view.focusCommentInput();
                }
            }

            @Override
            public void onFailure(RespException error) {
                view.stopIndicator();
                ErrorToaster.showErrorToast(error);
            }
        });
    }

    private void showContent(StudyRoomPostContent data) {
        content = data;
        // Only when no post was handed in, as when loadPost is called directly, is one built from
        // the loaded content. onReportClick and the delete event then still have a post.
        if (post == null) {
            post = data.convertToPost();
        }
        view.setPostAuthor(data.user.id);
        view.setPostHeader(data.user.nickname, PostTextUtils.buildPostInfo(data.createdAt, data.source, true),
                data.user.avatar);
        view.showPostContent(data);
        view.setTags(data.tags);
        view.setLiked(data.isVoted);
        showCounts();
    }

    private void showCounts() {
        view.updateCounts(content.numRepost, content.numComment, content.numVote);
    }

    private void loadComments() {
        // Runs after showContent has stored the content, so content.id is set.
        request(getModel().getComments(content.id, 1, COMMENTS_IPP), new SBRespHandler<StudyRoomCommentList>() {
            @Override
            public void onSuccess(StudyRoomCommentList data) {
                commentList.setComments(data.objects);
            }

            @Override
            public void onFailure(RespException error) {
                ErrorToaster.showErrorToast(error);
            }
        });
    }

    private <T> void request(Observable<T> observable, SBRespHandler<T> handler) {
        // Work runs on the io scheduler and results arrive on the main thread, so the handlers can
        // touch views directly.
        addSubscription(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(handler));
    }

    @Override
    public boolean handleBackPressed() {
        return view.handleBackPressed();
    }

    @Override
    public void postComment(String text, final OnCommentPostedListener listener) {
        // With no content yet there is no post id, so the call is dropped and the listener is
        // never called.
        if (content == null) {
            return;
        }
        // replyTo is null for a comment on the post, or the id of the comment set by onReplyClick.
        request(getModel().createComment(content.id, text, replyTo), new SBRespHandler<StudyRoomComment>() {
            @Override
            public void onSuccess(StudyRoomComment comment) {
                listener.onCommentPosted(comment);
                // The count is raised locally instead of reloaded; for example, 4 comments show as
                // 5.
                content.numComment++;
                showCounts();
            }

            @Override
            public void onFailure(RespException error) {
                ErrorToaster.showErrorToast(error);
            }
        });
    }

    @Override
    public void onCommentClick() {
        // Clearing replyTo makes the next send a comment on the post, even if a reply input was
        // open before.
        replyTo = null;
        view.showCommentInputFor(null);
        view.setReplyHint(null);
    }

    @Override
    public void onReplyClick(StudyRoomComment comment, int position) {
        replyTo = comment.id;
        view.showCommentInputFor(comment.id);
        view.setReplyHint(comment.user.nickname);
    }

    @Override
    public void onCommentClick(StudyRoomComment comment) {
        view.openProfile(comment.user.id);
    }

    @Override
    public void onCommentInputHidden() {
        // Dropping the reply target keeps a later send from answering a comment that is no longer
        // shown.
        replyTo = null;
    }

    @Override
    public void onLikeClick() {
        if (content == null) {
            return;
        }
        // Requests the opposite of the current state, so a voted post is unvoted. The stored state
        // changes only on success, so a failed request leaves the display as it was.
        final boolean liked = !content.isVoted;
        Observable<JsonElement> request = liked ? getModel().vote(content.id) : getModel().unvote(content.id);
        request(request, new SBRespHandler<JsonElement>() {
            @Override
            public void onSuccess(JsonElement data) {
                content.isVoted = liked;
                // For example, 10 votes become 11 on a like and 9 on an unlike.
                content.numVote += liked ? 1 : -1;
                if (liked) {
                    view.showLikeAnimation();
                } else {
                    view.cancelLikeAnimation();
                }
                showCounts();
                // Announces on the event bus that this post's id changed.
                EventBusUtils.post(new PostIdEvent(content.id));
            }

            @Override
            public void onFailure(RespException error) {
                ErrorToaster.showErrorToast(error);
            }
        });
    }

    @Override
    public void onFavoriteClick() {
        if (content == null) {
            return;
        }
        request(getModel().favorite(content.id), new SBRespHandler<JsonElement>() {
            @Override
            public void onSuccess(JsonElement data) {
                view.showFavoriteHint();
            }

            @Override
            public void onFailure(RespException error) {
                ErrorToaster.showErrorToast(error);
            }
        });
    }

    @Override
    public void onDeleteConfirmed() {
        if (content == null) {
            return;
        }
        request(getModel().deletePost(content.id), new SBRespHandler<JsonElement>() {
            @Override
            public void onSuccess(JsonElement data) {
                // Announces the deletion on the event bus with the stored post, not the loaded
                // content.
                EventBusUtils.post(new PostActionEvent(3, post));
                view.showDeletedHint();
            }

            @Override
            public void onFailure(RespException error) {
                ErrorToaster.showErrorToast(error);
            }
        });
    }

    @Override
    public void onShareClick() {
        view.showShareDialog();
    }

    @Override
    public void onEditClick() {
        if (content == null) {
            return;
        }
        view.openEditor(content);
    }

    @Override
    public void onReportClick() {
        view.openReport(post.reportUrl);
    }

    @Override
    public void onAvatarClick() {
        view.openProfile(content.user.id);
    }

    @Override
    public void onTagClick(StudyRoomTag tag) {
        view.openTagDetail(tag);
    }

    @Override
    public void onRepostClick() {
        if (content == null) {
            return;
        }
        // Converted from the loaded content rather than taken from the stored post.
        view.openRepost(content.convertToPost());
    }
}
