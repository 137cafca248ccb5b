/*
 * Lists comments that have received replies, fetched once when the screen opens and again whenever
 * the failure indicator asks for a retry. The fetched items are appended to the replies field,
 * which the adapter also uses as its data. The adapter reports taps by row position, and those
 * positions index into replies to open the user's profile, the article, or the article's comment
 * list.
 */
package com.solvilix.biz.footprint.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvilix.R;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.common.api.service.ArticleApi;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.model.ReplyedComment;
import com.solvilix.biz.footprint.adapter.ReplyedCommentAdapter;
import com.solvilix.biz.misc.event.PageEvent;
import com.solvilix.biz.account.user.profile.activity.ProfileActivity;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

/**
 * 新回复列表
 *
 */

public class FootprintReplyedCommentActivity extends BaseActivity
        implements ReplyedCommentAdapter.ReplyedCommentListener {

    /**
     * Shows the loading, failed and hidden states; its failure listener calls loadReplies again.
     */
    private IndicatorWrapper indicator; // 运行关闭数据加载动画
    private LinearLayout emptyContainer; // 没有数据显示
    /**
     * Shared with the adapter through setData, so rows and the click handlers index the same list.
     */
    private List<ReplyedComment> replies = new ArrayList<ReplyedComment>(); // 被回复评论数据
    private ReplyedCommentAdapter adapter; // 被回复评论适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_footprint_new_replyed_comment);
        indicator = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        indicator.setOnHandleFailureListener(new IndicatorWrapper.FailureListener(){
            @Override
            public void onHandleFailure() {
                loadReplies();
            }
        });
        emptyContainer = (LinearLayout) findViewById(R.id.reply_empty_container);
        adapter = new ReplyedCommentAdapter(FootprintReplyedCommentActivity.this);
        adapter.setData(replies);
        ((ListView)findViewById(R.id.list)).setAdapter(adapter);
        // PageEvent(14) is posted once per creation, before the fetch starts.
        EventBusUtils.post(new PageEvent(14));
        loadReplies();
    }

    // 加载被回复数据
    private void loadReplies() {
        showIndicator();
        // Subscribed on io, delivered on the main thread, and dropped when the activity is
        // destroyed.
        ArticleApi.getInstance(FootprintReplyedCommentActivity.this)
                .fetchReplyedComments()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<ReplyedComment>>() {
                    @Override
                    public void onSuccess(List<ReplyedComment> list) {
                        onRepliesLoaded(list);
                    }

                    // The parameter shadows the field, so the qualified this is used to reach the
                    // shared list.
                    public void onRepliesLoaded(List<ReplyedComment> replies) {
                        hideLoading();
                        // An empty result shows the empty container and leaves the list and
                        // adapter unchanged.
                        if (replies.isEmpty()) {
                            emptyContainer.setVisibility(View.VISIBLE);
                        } else {
                            emptyContainer.setVisibility(View.GONE);
                            // New items are appended to what the list already holds, then passed
                            // to the adapter again.
                            FootprintReplyedCommentActivity.this.replies.addAll(replies);
                            adapter.setData(FootprintReplyedCommentActivity.this.replies);
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // The failure indicator gives the user the retry that calls loadReplies.
                        showError();
                    }
                });
    }

    @Override
    public void onUserClick(int position) {
        // Positions outside 0 to size-1 are ignored, so a stale position from the adapter cannot
        // throw.
        if (position >= 0 && position < replies.size()) {
            ReplyedComment comment = replies.get(position);
            // The profile screen takes the user id as a string, built here by concatenating it
            // with "".
            startActivity(ProfileActivity.createIntent(FootprintReplyedCommentActivity.this, comment.user.id+""));
        }
    }

    @Override
    public void onArticleClick(int position) {
        if (position >= 0 && position < replies.size()) {
            ReplyedComment comment = replies.get(position);
            // Opens the details screen by id, so the article there is fetched by that id.
            startActivity(FootprintDetailsActivity.newIntentForId(FootprintReplyedCommentActivity.this,comment.articleId));
        }
    }

    @Override
    public void onCommentsClick(int position) {
        if (position >= 0 && position < replies.size()) {
            ReplyedComment comment = replies.get(position);
            // 去评论列表
            startActivity(FootprintCommentActivity.newIntent(FootprintReplyedCommentActivity.this, comment.articleId));
        }

    }

    /**
     * Each indicator helper checks for null and does nothing if the view was not found.
     */
    private void showIndicator() {
        if (indicator != null) {
            indicator.showIndicator();
        }
    }

    private void showError() {
        if (indicator != null) {
            indicator.showFailureIndicator();
        }
    }

    private void hideLoading() {
        if (indicator != null) {
            indicator.hideIndicator();
        }
    }

}
