/*
 * Drives the video intro tab by loading pages of comments for a video through a paging loader,
 * keeping them in one list and pushing that list to the view. The first page is fetched together
 * with a single separately loaded comment, which goes to the front unless that request answers
 * 404. Likes and dislikes go to the model on an io thread and, on success, change the comment
 * object in place before its row is redrawn. onCreate must run before start, since it obtains the
 * view; start registers on the event bus and onDestroy unregisters, and loads and selected
 * comments post the running total as a CommentPosition event.
 */
package com.solvilix.biz.video.detail.introduction.presenter;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.base.http.exception.SBRespException;
import com.solvilix.biz.common.cview.loading.UniquePagedLoadPresenter;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.video.detail.comment.adapter.CommentAdapter;
import com.solvilix.biz.video.detail.comment.data.CommentPosition;
import com.solvilix.biz.video.detail.comment.data.SelectableComment;
import com.solvilix.biz.video.detail.comment.model.CommentModel;
import com.solvilix.biz.video.detail.introduction.view.IntroView;
import com.solvilix.biz.video.misc.SubtitleDetail;
import com.solvilix.biz.video.sdk.VideoWordComment;
import com.solvilix.biz.video.sdk.VideoWordCommentPage;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;
import rx.Subscription;

public class IntroPresenterImpl extends SBMvpPresenter<CommentModel, IntroView> implements
        IntroPresenter {


    /**
     * Set in onCreate and cleared in onDestroy; every callback below reaches the view through it.
     */
    private IntroView introView;
    /**
     * Current user's id, read from the model in start; a list whose first comment has this user id
     * hides the input box.
     */
    private String userId;
    private String videoId;

    /**
     * Subtitle data stored by setSubtitle; while subtitleDetail is null a subtitle click is
     * ignored.
     */
    private ArrayList<String> subtitleLines;
    private SubtitleDetail subtitleDetail;

    /**
     * Total from the latest parsed page, raised by one when a selected comment arrives; sent out
     * in CommentPosition events.
     */
    private int commentTotal;
    /**
     * Backing list handed to the view by showComments: refreshed pages replace it, later pages
     * append, and event-bus comments change index 0.
     */
    private List<VideoWordComment> comments = new ArrayList<>();

    @Override
    protected void onCreate() {
        // Must run before start and the other methods, which all use the introView obtained here.
        introView = getView(IntroView.class);
        introView.setEventListener(new IntroEventListener() {

            @Override
            public void onSubtitleClick() {
                if (subtitleDetail != null) {
                    introView.openSubtitleDetail(subtitleDetail, subtitleLines);
                }
            }

            @Override
            public void onDislike(VideoWordComment comment, int position) {
                toggleDislike(comment, position);
            }

            @Override
            public void onWriteComment() {
                // A new comment on the video: empty starting text and isVideo true.
                introView.openWriteComment(videoId, "", true);
            }
        });
    }

    @Override
    public void start(String videoId) {

        this.userId = getModel().getUserId();
        this.videoId = videoId;

        // Both listeners must be in place before startLoading, which triggers the list refresh
        // that calls back into pageLoader.
        introView.setCommentListener(commentListener);
        introView.setPageListener(pageLoader);
        introView.startLoading();

        // Registers for the SelectableComment events handled by onEventMainThread.
        EventBusUtils.register(this);
    }

    @Override
    public void setSubtitle(SubtitleDetail subtitleDetail, ArrayList<String> subtitleLines) {
        this.subtitleDetail = subtitleDetail;
        this.subtitleLines = subtitleLines;
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        introView = null;
    }

    /**
     * Row callbacks installed on the adapter in start.
     */
    private CommentAdapter.CommentListener commentListener = new CommentAdapter.CommentListener() {

        @Override
        public void onVoteClick(VideoWordComment comment, int position) {
            toggleLike(comment, position);
        }

        @Override
        public void onMoreClick(View anchor, VideoWordComment comment, int position) {
            // Both anchor and comment are needed to place and fill the popup menu; otherwise the
            // click is ignored.
            if (anchor != null && comment != null) {
                introView.showMoreMenu(anchor, comment, position);
            }
        }

        @Override
        public void onEditClick(VideoWordComment comment) {
            if (comment != null) {
                // Editing reuses the write screen: the comment id goes in the videoId slot, its
                // content prefills the text, and isVideo is false.
                introView.openWriteComment(comment.id, comment.content, false);
            }
        }
    };

    /**
     * Sends the comment's id and current isVotedDown flag to cancelVote; local state changes only
     * after the server succeeds.
     */
    private void toggleDislike(final VideoWordComment target, final int position) {
        addSubscription(getModel().cancelVote(target.id, target.isVotedDown)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        handleDislikeSuccess(data);
                    }

                    public void handleDislikeSuccess(JsonElement data) {
                        // Flips the dislike flag and clears any like, taking one off the count if
                        // it was liked; for example isVotedUp true with numVoteUp 3 and
                        // isVotedDown false becomes false, 2 and true.
                        target.isVotedDown = !target.isVotedDown;

                        target.numVoteUp = target.isVotedUp ? target.numVoteUp - 1 : target.numVoteUp;
                        target.isVotedUp = false;

                        // Only this row is redrawn; position is the one passed from the more menu.
                        introView.refreshCommentAt(position);
                        introView.showToast("操作成功");
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // Errors that ErrorToaster handles as network errors are left to it; any
                        // other error shows its own message.
                        if (!ErrorToaster.handleNetworkError(error)) {
                            introView.showToast(error.getMessage());
                        }
                    }
                }));
    }

    /**
     * Paging callbacks handed to the list view in start; comments are keyed by id and shouldSkip
     * never drops one.
     */
    private UniquePagedLoadPresenter<VideoWordCommentPage, VideoWordComment> pageLoader = new UniquePagedLoadPresenter<VideoWordCommentPage, VideoWordComment>() {
        @Override
        public boolean shouldSkip(VideoWordComment item) {
            return false;
        }

        @Override
        public String getKey(VideoWordComment item) {
            return item.id;
        }

        @Override
        public void onRefreshSuccess(VideoWordCommentPage page) {
            // Refresh results replace the list and later pages are appended, as decided in
            // showComments.
            showComments(filter(page.objects, true), true);
        }

        @Override
        public void onMoreSuccess(VideoWordCommentPage page) {
            showComments(filter(page.objects, false), false);
        }

        @Override
        public int countItems(VideoWordCommentPage page) {
            return page.objects.size();
        }

        @Override
        public int parseTotal(VideoWordCommentPage result) {
            // Besides returning the total, keeps it in commentTotal for the CommentPosition event
            // posted from showComments.
            commentTotal = result.total;
            return result.total;
        }

        @Override
        public void addSubscription(Subscription subscription) {
            // Subscriptions the loader makes are added through the presenter's own
            // addSubscription.
            IntroPresenterImpl.this.addSubscription(subscription);
        }

        @Override
        public Observable<VideoWordCommentPage> createRequest(int page) {
            // 第一页：把单独请求的那条评论插到列表最前面（404 时不插入）
            Observable<VideoWordCommentPage> pageObservable = getModel()
                    .loadCommentPage(page, videoId);
            // Pages after the first are fetched alone; only page 1 is merged with the separately
            // loaded comment.
            if (page != 1) {
                return getModel().loadCommentPage(page, videoId);
            }

            // A loadComment error with status 404 becomes a null item so the page still loads; any
            // other error fails the whole first-page request.
            Observable<VideoWordComment> loadSelectionObservable = getModel()
                    .loadComment(videoId)
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends VideoWordComment>>() {
                        @Override
                        public Observable<? extends VideoWordComment> call(Throwable e) {
                            return handleLoadError(e);
                        }

                        public Observable<? extends VideoWordComment> handleLoadError(Throwable e) {
                            if (e instanceof SBRespException && ((SBRespException) e).getStatusCode() == 404) {
                                return Observable.just((VideoWordComment) null);
                            }
                            return Observable.error(e);
                        }
                    });

            // zip waits for both requests and emits once; a non-null comment is inserted at index
            // 0, so 20 server items plus the selection give a page of 21, which countItems then
            // reports.
            return Observable.zip(loadSelectionObservable, pageObservable,
                    new Func2<VideoWordComment, VideoWordCommentPage, VideoWordCommentPage>() {
                        @Override
                        public VideoWordCommentPage call(VideoWordComment selection,
                                                      VideoWordCommentPage page) {
                            if (selection != null) {
                                page.objects.add(0, selection);
                            }
                            return page;
                        }
                    });
        }
    };

    /**
     * When the flag is true (a refresh) the list is cleared first, otherwise items are appended.
     * The input box is hidden when the first comment belongs to the current user, and an empty
     * list always shows it. Every call posts the current commentTotal.
     */
    private void showComments(List<VideoWordComment> newItems, boolean append) {
        if (append) {
            comments.clear();
        }
        comments.addAll(newItems);
        if (comments.isEmpty()) {
            introView.showComments(comments, false);
        } else {
            VideoWordComment first = comments.get(0);
            introView.showComments(comments, TextUtils.equals(first.userId, userId));
        }

        EventBusUtils.post(new CommentPosition(videoId, commentTotal));
    }

    private void toggleLike(final VideoWordComment c, final int position) {
        // A null comment is ignored; the id and current isVotedUp flag go to voteComment, and
        // local state flips only on success.
        if (c != null) {
            addSubscription(getModel().voteComment(c.id, c.isVotedUp)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SBRespHandler<JsonElement>() {
                        @Override
                        public void onSuccess(JsonElement data) {
                            handleLikeSuccess(data);
                        }

                        public void handleLikeSuccess(JsonElement data) {
                            // Unliking takes one off the count; liking adds one and clears a
                            // dislike, e.g. 5 likes and not voted becomes 6, voted up and not
                            // voted down.
                            if (c.isVotedUp) {
                                c.isVotedUp = false;
                                c.numVoteUp--;

                                introView.showToast("取消点赞");
                            } else {
                                c.isVotedUp = true;
                                c.numVoteUp++;
                                c.isVotedDown = false;

                                introView.showToast("点赞成功");
                            }

                            introView.refreshCommentAt(position);
                        }

                        @Override
                        public void onFailure(RespException error) {
                            if (!ErrorToaster.handleNetworkError(error)) {
                                introView.showToast(error.getMessage());
                            }
                        }
                    }));
        }
    }

    /**
     * Event-bus handler run on the main thread. A selected comment is pushed to the front and
     * raises the total by one, e.g. 12 to 13, which is posted; an unselected one replaces index 0.
     * Either way the input box is hidden and the list's loading state ends.
     */
    public void onEventMainThread(SelectableComment comment) {
        if (comment.getComment() != null) {
            VideoWordComment newComment = comment.getComment();
            if (comment.isSelected()) {
                comments.add(0, newComment);
                EventBusUtils.post(new CommentPosition(videoId, ++commentTotal));
            } else {
                comments.set(0, newComment);
            }
            introView.showComments(comments, true);
            introView.stopLoading();
        }
    }
}
