/*
 * Shows one scene example, received as JSON, with its paged comment list, a word-lookup popup and
 * a bottom comment input. The first page request pairs the user's own comment with the public page
 * and puts that comment on top. The refresh result then either shows the input for a new comment
 * (state 1) or hides it for editing (state 2). Later pages are appended, with duplicates dropped
 * by id through the shared commentIds set and comments list. Votes, deletes and posts run on the
 * io scheduler, come back on the main thread and patch the local example or comment in place.
 */
package com.solvilix.words.learning.scene.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonElement;
import com.solvilix.api.studyroom.StudyroomApi;
import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.biz.wordsearching.widget.WordSearchingWidget;
import com.solvilix.bay.biz.wordsearching.widget.presenter.WordSearchPresenter;
import com.solvilix.biz.common.UserCache;
import com.solvilix.biz.common.cview.loading.PagedLoadPresenter;
import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.SceneExampleCommentService;
import com.solvilix.words.common.model.SceneExample;
import com.solvilix.words.common.model.SceneExampleComment;
import com.solvilix.words.common.model.SceneExampleCommentPage;
import com.solvilix.words.learning.scene.common.event.SceneExampleVoteResult;
import com.solvilix.words.learning.scene.comment.CommentInputDialog;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import rx.functions.Func2;
import rx.Subscription;

/**
 * Callers should start this screen through createIntent, which writes the two extras that onCreate
 * reads back.
 */
public class SceneExampleDetailActivity extends WordsActivity {

    //当前场景例句
    private SceneExample example;

    //是否自动进入输入状态
    private boolean autoExpandKeyboard;

    //当前用户是否已对该例句评论
    private boolean hasOwnComment = false;

    //拉取评论列表时过滤重复评论
    private Set<String> commentIds = new HashSet<>();

    //评论列表展示数据源
    private List<SceneExampleComment> comments = new ArrayList<>();

    /**
     * Holds the subscriptions that the paged list presenter hands over through addSubscription,
     * and is cleared in onDestroy; the other requests end through bindUntilEvent(DESTROY) instead.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    // 评论列表
    private LoadingRecyclerView commentList;

    //评论列表适配器
    private CommentAdapter commentAdapter;

    //取词控件
    private WordSearchingWidget searchingWidget;

    //场景例句处理类
    private ExamplePresenter exampleHelper;

    //当前评论提交状态,1-评论例句，2-提交到replyToId对应的评论
    private int commentState;

    /**
     * Id of the comment that postComment updates while commentState is 2; it is set when a comment
     * in the list is tapped.
     */
    private String replyToId;

    //评论对话框
    private CommentInputDialog commentInputDialog;

    //是否同步学习圈
    private CheckBox syncStudyroomCheck;

    @Override
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_example_detail);

        //传入场景例句数据
        example = Model.fromJson(getIntent().getStringExtra("example"), SceneExample.class);
        // The key and the default of false match what createIntent writes; the flag is cleared
        // after the keyboard has been opened once.
        autoExpandKeyboard = getIntent().getBooleanExtra("auto_expend_keyboard", false);

        //初始化取词控件
        searchingWidget = new WordSearchingWidget.Builder(this)
                .setPresenter(new WordSearchPresenter())
                .setListener(new WordSearchingWidget.Listener() {
                    @Override
                    public void onShow(View v) {
                    }

                    @Override
                    public void onHide(View v) {
                    }

                    @Override
                    public void onDismiss(View v) {
                        // Closing the lookup popup also clears the word selected in the example
                        // text, so the two views stay in step.
                        exampleHelper.clearSelection();
                    }
                }).build();

        //初始化场景例句处理类
        exampleHelper = new ExamplePresenter(this);
        exampleHelper.setExample(example);
        // Word taps in the example text are routed to the lookup widget, and comment taps prefill
        // the input dialog.
        exampleHelper.setListener(new ExamplePresenter.Listener() {
            @Override
            public void onWordClick(String keyword) {
                searchingWidget.search(keyword);
            }

            @Override
            public void onCommentClick() {
                String content = "";
                //如果当前登录用户已对该例句添加评论，则使用该评论填充评论对话框
                if (commentAdapter != null) {
                    // Only position 0 is checked because the first-page refresh puts the user's
                    // own comment first. The cached user id is turned into a string to compare
                    // with the comment's string user id; any other author leaves the dialog text
                    // empty.
                    SceneExampleComment comment = commentAdapter.getItem(0);
                    if (comment != null && String.valueOf(UserCache.getUserId(SceneExampleDetailActivity.this)).equals(comment.user.id)) {
                        content = comment.content;
                    }
                }
                if (commentInputDialog != null) {
                    commentInputDialog.setContent(content);
                }
            }
        });

        //初始化评论列表适配器
        commentAdapter = new CommentAdapter(this);
        commentAdapter.setShowActions(true);

        //评论回调
        commentAdapter.setListener(new CommentAdapter.Listener() {
            // The up button toggles: an existing up vote is cancelled, otherwise an up vote is
            // sent.
            @Override
            public void onVoteUpClick(SceneExampleComment comment, int position) {
                //已赞->取消赞,没赞过->赞
                if (comment.isVotedUp) {
                    cancelVoteComment(comment, position);
                } else {
                    voteComment(comment, true, position);
                }
            }

            @Override
            public void onCommentClick(SceneExampleComment comment) {
                //记录评论id，并用其内容填充评论对话框
                commentState = 2;
                // Switching to state 2 makes the next send update this comment instead of creating
                // a new one.
                replyToId = comment.id;
                commentInputDialog.setContent(comment.content);
            }

            @Override
            public void onVoteDownClick(SceneExampleComment comment, int position) {
                //踩
                voteComment(comment, false, position);
            }

            @Override
            public void onDeleteClick(String id, int position) {
                //删除评论
                deleteComment(id, position);
            }
        });

        //初始化评论列表控件
        commentList = (LoadingRecyclerView) findViewById(R.id.scene_example_comment_list);
        commentList.setAdapter(commentAdapter);
        commentList.setListener(commentListListener);
        // A change duration of 0 lets notifyItemChanged redraw a row after a vote without the
        // change animation.
        commentList.getView().getItemAnimator().setChangeDuration(0);
        // Refreshing requests page 1, which goes through the paired own-comment request in
        // commentListListener.
        commentList.refresh();

        //初始化评论对话框
        View contentContainer = findViewById(R.id.scene_example_detail_comment_container);
        // The extra view is inflated without a parent so that it can be handed to the dialog
        // builder; its checkbox decides in postComment whether the comment is also shared to the
        // study room.
        View extraContainer = View.inflate(this, R.layout.layout_comment_extra_view, null);
        syncStudyroomCheck = (CheckBox) extraContainer.findViewById(R.id.comment_sync_studyroom_check);
        commentInputDialog = new CommentInputDialog.Builder(this)
                .setDimAmount(0.2f)
                .setExtraView(extraContainer)
                .setSendDisabledIcon(ContextCompat.getDrawable(this, R.drawable.icon_scene_example_comment_send_disable))
                .setSendEnabledIcon(ContextCompat.getDrawable(this, R.drawable.icon_scene_example_comment_send_enable))
                .setOnSendListener(new CommentInputDialog.OnSendListener() {
                    @Override
                    public void onSend(CommentInputDialog dialog, String content) {
                        //发表评论，勾选时同步学习圈
                        if (!StringUtils.isBlank(content)) {
                            // Blank or whitespace-only text sends no request.
                            postComment(content);
                        }
                    }
                })
                .build(contentContainer);
        // The input starts hidden; onRefreshSuccess shows it once it knows whether the user has
        // already commented.
        commentInputDialog.hide();

        commentInputDialog.setBottomOffset(getResources().getDimension(R.dimen.height10));
        // Registered here and unregistered in onDestroy.
        EventBusUtils.register(this);
    }

    /**
     * Deletes a comment by id, but only updates the screen when the deleted comment is the first
     * list item, the user's own comment placed there by the refresh. Any other deletion leaves the
     * list, the count and the state unchanged and shows no toast.
     */
    private void deleteComment(final String commentId, final int position) {
        SceneExampleCommentService.getInstance(this).deleteComment(commentId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {

                        //仅当删除的是列表首条评论时更新列表
                        if (comments.isEmpty() || !StringUtils.equals(comments.get(0).id, commentId)) {
                            return;
                        }
                        // Example: comments [mine, a, b], and commentId is mine's id, so the list
                        // becomes [a, b], numComment 5 becomes 4, and state 1 makes the next send
                        // create a comment. The removed id stays in commentIds until the next
                        // refresh clears it.
                        commentInputDialog.show();
                        comments.remove(0);
                        commentAdapter.setData(comments);
                        SceneExample example = exampleHelper.getExample();
                        example.numComment--;
                        // Setting the example again lets the presenter show the new comment count.
                        exampleHelper.setExample(example);
                        showToast("操作成功");
                        commentState = 1;
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // handleCommonException gets the error first; the message is shown only
                        // when it returns false.
                        if (!handleCommonException(error)) {
                            showErrorMessage(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Picks the comment request by commentState: state 1 creates a comment on the example, and any
     * other value updates replyToId. It returns without a request when the id it needs is blank.
     * The comment request is paired with an optional study-room share so that success fires only
     * after both have emitted.
     */
    private void postComment(String content) {
        rx.Observable<SceneExampleComment> commentObservable;
        if (commentState == 1) {
            if (StringUtils.isBlank(example.id)) {
                return;
            }
            commentObservable = SceneExampleCommentService.getInstance(this).createComment(example.id, content);
        } else {
            if (StringUtils.isBlank(replyToId)) {
                return;
            }
            commentObservable = SceneExampleCommentService.getInstance(this).updateComment(replyToId, content);
        }

        rx.Observable<JsonElement> postStudyroomObservable;
        if (syncStudyroomCheck.isChecked()) {
            // Blank share content and title are filled from the example on its own studyroomShare
            // object, so these values stay for later sends.
            if (StringUtils.isBlank(example.studyroomShare.content)) {
                example.studyroomShare.content = example.content;
            }
            if (StringUtils.isBlank(example.studyroomShare.title)) {
                example.studyroomShare.title = "场景例句";
            }
            postStudyroomObservable = StudyroomApi.getInstance(this).share(content, example.studyroomShare);
        } else {
            // When sharing is off, one null item still gives zip a second value to pair with.
            postStudyroomObservable = rx.Observable.just((JsonElement) null);
        }
        // zip pairs the first item of each request, drops the share result and passes the comment
        // on; an error from either request goes to onFailure.
        rx.Observable.zip(commentObservable, postStudyroomObservable, new Func2<SceneExampleComment, JsonElement, SceneExampleComment>() {
            @Override
            public SceneExampleComment call(SceneExampleComment comment, JsonElement jsonElement) {
                return comment;
            }
        })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<SceneExampleComment>() {
                    @Override
                    public void onSuccess(SceneExampleComment data) {
                        commentInputDialog.onSendSuccess();
                        commentInputDialog.hide();
                        // Only a newly created comment raises the count; an update leaves it as it
                        // is.
                        if (commentState == 1) {
                            SceneExample example = exampleHelper.getExample();
                            example.numComment++;
                            exampleHelper.setExample(example);
                        }
                        // The refresh reloads page 1, so the saved comment comes back on top
                        // through fetchMyComment, and onRefreshSuccess sets the state again when
                        // it arrives.
                        commentList.refresh();
                        commentState = 2;
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // The dialog is told the send failed before any error message is shown.
                        commentInputDialog.onSendFailure();
                        if (!handleCommonException(error)) {
                            showErrorMessage(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Presenter for the paged comment list. Page 1 pairs fetchMyComment with the public page, and
     * a failure of the own-comment request becomes null so the page still loads. hasOwnComment is
     * written in the zip function and read in onRefreshSuccess.
     */
    private PagedLoadPresenter<SceneExampleCommentPage> commentListListener = new PagedLoadPresenter<SceneExampleCommentPage>() {
        @Override
        public rx.Observable<SceneExampleCommentPage> createRequest(int page) {
            // Pages after the first are fetched without the own-comment request.
            if (page != 1) {
                return SceneExampleCommentService.getInstance(SceneExampleDetailActivity.this).fetchComments(example.id, page);
            } else {
                return rx.Observable.zip(SceneExampleCommentService.getInstance(SceneExampleDetailActivity.this).fetchMyComment(example.id)
                                .onErrorResumeNext(rx.Observable.just((SceneExampleComment) null)),
                        SceneExampleCommentService.getInstance(SceneExampleDetailActivity.this).fetchComments(example.id, page),
                        new Func2<SceneExampleComment, SceneExampleCommentPage, SceneExampleCommentPage>() {
                            @Override
                            public SceneExampleCommentPage call(SceneExampleComment comment, SceneExampleCommentPage commentPage) {
                                //如果已经评论过，则将其置于列表顶部
                                if (comment != null) {
                                    hasOwnComment = true;
                                    // Example: a page of 20 objects with total 57, plus the user's
                                    // comment, becomes 21 objects with total 58. If the same
                                    // comment also comes in the public page, addComments keeps
                                    // only the first copy at the top.
                                    commentPage.objects.add(0, comment);
                                    commentPage.total++;
                                } else {
                                    hasOwnComment = false;
                                }
                                return commentPage;
                            }
                        });
            }
        }

        //刷新之后，根据hasOwnComment设置评论对话框状态
        @Override
        public void onRefreshSuccess(SceneExampleCommentPage data) {
            // Both collections are reset before addComments, so a refresh rebuilds the list
            // instead of appending to it.
            commentIds.clear();
            comments.clear();
            if (hasOwnComment) {
                commentInputDialog.hide();
                commentState = 2;
            } else {
                if (autoExpandKeyboard) {
                    // The keyboard opens 200 ms later through the list's message queue; clearing
                    // the flag means only the first refresh does this.
                    commentList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            commentInputDialog.showWithKeyboard();
                            autoExpandKeyboard = false;
                        }
                    }, 200);
                } else {
                    commentInputDialog.show();
                }
                commentState = 1;
            }
            // A null page passes null, and addComments then just gives the adapter the cleared
            // list.
            SceneExampleDetailActivity.this.addComments(data != null ? data.objects : null);
        }

        @Override
        public void onMoreSuccess(SceneExampleCommentPage data) {
            // Further pages are appended, with comments already shown skipped by id.
            SceneExampleDetailActivity.this.addComments(data.objects);
        }

        @Override
        public int countItems(SceneExampleCommentPage data) {
            // On page 1 this count includes the prepended own comment.
            return data.objects.size();
        }

        public String getKey(SceneExampleComment comment) {
            return getCommentKey(comment);
        }

        @Override
        public int parseTotal(SceneExampleCommentPage data) {
            return syncCommentCount(data);
        }

        public boolean isHighlighted(SceneExampleComment comment) {
            return isCommentHighlighted(comment);
        }

        // Keys a comment by its author's user id, and gives null when the comment has no user.
        public String getCommentKey(SceneExampleComment comment) {
            SceneExampleComment.User user = comment.user;
            return user != null ? user.id : null;
        }

        public boolean isCommentHighlighted(SceneExampleComment comment) {
            return false;
        }

        @Override
        public void addSubscription(Subscription subscription) {
            // Collected here so that onDestroy can cancel them.
            subscriptions.add(subscription);
        }

        //如果评论数与场景例句保存的不同，修改
        public int syncCommentCount(SceneExampleCommentPage data) {
            // The server total is written back to the example when it differs. Example: the
            // example holds 3, and page 1 with the own comment reports 4, so numComment becomes 4
            // and the presenter is updated.
            if (example.numComment != data.total) {
                example.numComment = (data.total);
                exampleHelper.setExample(example);
            }
            return data.total;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's pending page requests.
        subscriptions.clear();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open lookup popup. Only after that does this back path post the
        // example, with its updated counts, on the event bus.
        if (!searchingWidget.isHidden()) {
            searchingWidget.hide();
            return;
        }
        EventBusUtils.post(new SceneExampleVoteResult(exampleHelper.getExample()));
        super.onBackPressed();
    }

    /**
     * Appends only comments whose id is not yet in commentIds, keeping the order in which they
     * arrive, then gives the adapter the whole list; null adds nothing.
     */
    private void addComments(final List<SceneExampleComment> data) {
        if (data != null) {
            for (SceneExampleComment comment : data) {
                if (!commentIds.contains(comment.id)) {
                    commentIds.add(comment.id);
                    comments.add(comment);
                }
            }
        }
        commentAdapter.setData(comments);
    }

    /**
     * On success the local comment is patched and only its row is redrawn; only numVoteUp is
     * tracked. Example: an up vote on a comment voted down with 4 up votes sets isVotedUp, clears
     * isVotedDown and gives 5. A down vote on a comment voted up with 7 up votes gives 6, with
     * isVotedUp false and isVotedDown true.
     */
    private void voteComment(final SceneExampleComment comment, final boolean up, final int position) {
        SceneExampleCommentService.getInstance(this).voteComment(comment.id, up)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        if (up) {
                            comment.isVotedUp = true;
                            comment.numVoteUp++;
                            comment.isVotedDown = false;
                        } else {
                            comment.isVotedDown = true;
                            comment.numVoteUp = comment.isVotedUp ? (comment.numVoteUp - 1) : comment.numVoteUp;
                            comment.isVotedUp = false;
                        }
                        commentAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Reached only when isVotedUp is true; it clears that flag, lowers numVoteUp by one and leaves
     * isVotedDown unchanged.
     */
    private void cancelVoteComment(final SceneExampleComment comment, final int position) {
        SceneExampleCommentService.getInstance(this).cancelVote(comment.id)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        comment.isVotedUp = false;
                        comment.numVoteUp--;
                        commentAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * The example is written as JSON under "example" and the flag under "auto_expend_keyboard",
     * the same keys that onCreate reads.
     */
    public static Intent createIntent(Context context, SceneExample example, boolean autoExpandKeyboard) {
        Intent intent = new Intent(context, SceneExampleDetailActivity.class);
        intent.putExtra("auto_expend_keyboard", autoExpandKeyboard);
        intent.putExtra("example", Model.toJson(example));
        return intent;
    }
}
