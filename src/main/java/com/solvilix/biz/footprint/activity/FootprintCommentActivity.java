/*
 * Lists the comments of one article, whose id comes from the "articleId" extra, and lets the user
 * reply to a chosen comment through an input bar. Pages load on scroll and are de-duplicated by
 * comment id. Replies are inserted at the top. A drafts map keeps unsent text per target comment,
 * so switching reply targets does not lose typing. onReplyClick must set replyTarget before the
 * send button is used. Successful replies are posted as CommentAddedEvent, which this activity
 * also receives, and commentIds stops the same comment from appearing twice.
 */
package com.solvilix.biz.footprint.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solvilix.R2;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.common.api.service.ArticleApi;
import com.solvilix.biz.common.cview.LoadMoreListener;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.BitmapUtils;
import com.solvilix.biz.common.model.FootprintCommentPage;
import com.solvilix.biz.common.model.FootprintCommentPage.Comment;
import com.solvilix.biz.footprint.adapter.CommentAdapter;
import com.solvilix.biz.misc.event.CommentAddedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import rx.schedulers.Schedulers;

public class FootprintCommentActivity extends BaseActivity
        implements View.OnClickListener, CommentAdapter.OnReplyClickListener {

    /**
     * Next page to request; it starts at 1 and advances after each successful response.
     */
    private int pageIndex = 1;
    /**
     * Read from the intent in onCreate, and 0 when the extra is absent.
     */
    private long articleId;

    private ListView listView;
    private LinearLayout emptyView;
    private View footerView;

    private LoadMoreListener scrollListener;
    private CommentAdapter adapter;

    private EditText inputBox;
    private LinearLayout inputContainer;

    /**
     * Id of the comment whose draft is currently in the input box. It is -1 when there is none,
     * and drafts may also store text typed before any target was chosen under that -1 key.
     */
    private long replyToId = -1;
    /**
     * Set by onReplyClick. onClick and both send handlers read its fields.
     */
    private Comment replyTarget;

    /**
     * Last page received; its total is kept and incremented as comments are added locally.
     */
    private FootprintCommentPage commentPage;
    /**
     * Ids already present in comments, checked before any insert so overlapping pages or events
     * add nothing twice.
     */
    private Set<Long> commentIds = new HashSet<>();
    /**
     * Unsent input text keyed by comment id. Each newly loaded comment starts with an empty
     * string.
     */
    private Map<Long, String> drafts = new HashMap<>();
    private List<Comment> comments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R2.layout.biz_activity_footprint_comment);

        articleId = getIntent().getLongExtra("articleId", 0);

        emptyView = (LinearLayout) findViewById(R2.id.container_empty);
        listView = (ListView) findViewById(R2.id.comment_container);
        adapter = new CommentAdapter(this);

        footerView = LayoutInflater.from(this)
                .inflate(R2.layout.biz_common_item_load_more, null);

        // The list stays hidden until the first response chooses between it and the empty view.
        listView.setVisibility(View.GONE);

        inputContainer = (LinearLayout) findViewById(R2.id.input_box_container);
        inputBox = (EditText) findViewById(R2.id.input_box_content);

        ((ImageButton) findViewById(R2.id.input_box_send)).setOnClickListener(this);

        scrollListener = new LoadMoreListener() {
            @Override
            protected void onLoadMore() {
                addFooter();
                loadComments();
            }

            @Override
            protected void onLoadFinished() {
                removeFooter();
            }

            @Override
            protected void onNoMore() {
                removeFooter();
            }
        };


        listView.setOnScrollListener(scrollListener);
        // The footer is added before setAdapter, which older Android versions require for it to
        // appear.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        loadComments();

        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBusUtils.unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R2.menu.biz_actionbar_footprint_comment, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R2.id.comment) {
            startActivity(FootprintNewCommentActivity.newIntent(this, articleId));
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadComments() {
        ArticleApi.getInstance(this)
                .fetchFootprintComments(articleId, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<FootprintCommentPage>() {

                    @Override
                    public void onSuccess(FootprintCommentPage data) {
                        handlePage(data);
                    }

                    public void handlePage(FootprintCommentPage page) {
                        // A total of 0 shows the empty view instead of the list. The check runs on
                        // every page, not just the first.
                        if (page.total == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }

                        // The page is kept so its total can be incremented when comments are added
                        // later.
                        commentPage = page;
                        if (commentPage.comments != null && commentPage.comments.size() > 0) {
                            for (Comment comment : commentPage.comments) {
                                // A comment already held is skipped, for example one inserted
                                // earlier from a local reply or an event.
                                if (!commentIds.contains(comment.id)) {
                                    commentIds.add(comment.id);
                                    comments.add(comment);
                                    drafts.put(comment.id, "");
                                }
                            }
                            // The adapter gets the server's total rather than the list size.
                            adapter.setData(comments, commentPage.total);
                        } else {
                            scrollListener.markNoMore();
                        }
                        // Both branches fall through to here, so the index advances and
                        // finishLoading runs even after markNoMore.
                        pageIndex++;
                        scrollListener.finishLoading();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // pageIndex is not advanced, so the next load requests the same page.
                        scrollListener.finishLoading();
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Returns without any request for a negative id or blank text. Otherwise it shows a progress
     * dialog and posts the reply.
     */
    private void sendComment(long contentId, String content) {

        if (contentId < 0 || StringUtils.isBlank(content)) {
            return;
        }

        showProgressDialog();
        ArticleApi.getInstance(this)
                .replyFootprintComment(articleId, content, contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<Comment>() {
                    @Override
                    public void onSuccess(Comment data) {
                        handleSentComment(data);
                    }

                    public void handleSentComment(Comment data) {
                        // Closes the progress dialog opened in sendComment.
                        dismissProgressDialog();

                        // Recording the id first means the CommentAddedEvent posted below, which
                        // reaches this activity too, finds the id and is not inserted a second
                        // time.
                        commentIds.add(data.id);
                        // The new comment goes to the top, and setSelection(0) scrolls the list
                        // there.
                        comments.add(0, data);
                        // The total is bumped before it is passed, so 10 becomes 11. Before a
                        // successful load the shown comments give the total.
                        adapter.setData(comments, commentPage != null ? ++commentPage.total : comments.size());
                        listView.setSelection(0);

                        // The sent draft is dropped and replyToId is reset, so picking the same
                        // comment again is treated as a new target with no saved draft.
                        drafts.remove(replyTarget.id);
                        replyToId = -1;

                        // Notifies other screens, such as the article list, which raises that
                        // article's comment count.
                        EventBusUtils.post(new CommentAddedEvent(articleId, data));
                        showToast("回复成功!");

                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleCommonException(error)) {
                            showToast(error.getMessage());
                            // When the error is not handled in common, the typed text is saved
                            // under the target's id so reopening that reply restores it.
                            drafts.put(replyTarget.id, inputBox.getText().toString());
                        }
                    }
                });
    }

    @Override
    public void onReplyClick(int position) {

        // Position 1 selects comments.get(0); any position outside comments is ignored.
        int i = position - 1;
        if (i >= 0 && i < comments.size()) {

            this.replyTarget = comments.get(i);

            // Switching targets first saves the box text as the previous target's draft, under -1
            // if none, then loads the new target's draft. Reselecting the current target leaves
            // the box as it is.
            if (replyToId != replyTarget.id) {

                drafts.put(replyToId, inputBox.getText().toString());

                replyToId = replyTarget.id;

                // A blank draft clears the box and shows a hint with the target's nickname.
                // Otherwise the draft is restored with the cursor at its end.
                if (StringUtils.isBlank(drafts.get(replyTarget.id))) {
                    inputBox.getText().clear();
                    inputBox.setHint("回复 " + replyTarget.user.nickname + ": ");
                    inputBox.setSelection(0);
                } else {
                    inputBox.setText(drafts.get(replyTarget.id));
                    inputBox.setSelection(drafts.get(replyTarget.id).length());
                }

            }

            showInputBox();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R2.id.input_box_send) {
            // Blank input is rejected with a toast and the bar stays open.
            if (StringUtils.isBlank(inputBox.getText().toString())) {
                showToast("请输入回复内容!");
                return;
            }
            hideInputBox();
            // The target user's id is passed as the contentId that sendComment checks for being
            // negative.
            sendComment(replyTarget.user.id, inputBox.getText().toString());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // While the bar is visible, a touch-down outside its bounds hides the keyboard, and also
        // hides the bar when the box is empty. Every event still goes on to super, so the touched
        // view receives it.
        if (inputContainer.getVisibility() == View.VISIBLE) {

            float x = event.getX();
            float y = event.getY();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // getLocationInWindow fills in the container's top-left corner. Together with its
                // width and height this gives the rectangle tested below, whose edges count as
                // outside because the comparisons are strict.
                int[] location = {0, 0};
                inputContainer.getLocationInWindow(location);

                int left = location[0];
                int top = location[1];

                int bottom = top + inputContainer.getHeight();
                int right = left + inputContainer.getWidth();

                if (x > left && x < right && y > top && y < bottom) {
                    // do nothing
                } else {
                    BitmapUtils.hideSoftKeyboard(this, inputContainer);
                    // Typed but unsent text keeps the bar open.
                    if (inputBox != null && inputBox.getText().toString().equals("")) {
                        hideInputBox();
                    }
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

    private void showInputBox() {
        inputContainer.setVisibility(View.VISIBLE);

        // The list's bottom margin is set to the bar's height so the bar does not cover the last
        // rows, and hideInputBox sets it back to 0. The cast requires the list's parent to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        lp.bottomMargin = inputContainer.getHeight();
        listView.setLayoutParams(lp);
        BitmapUtils.showSoftKeyboard(this, inputContainer);
        inputBox.requestFocus();
    }

    private void hideInputBox() {
        inputContainer.setVisibility(View.GONE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        lp.bottomMargin = 0;
        listView.setLayoutParams(lp);
    }

    private void addFooter() {
        // The footer count check keeps repeated calls from attaching or detaching the footer
        // twice.
        if (listView.getFooterViewsCount() <= 0 && footerView != null) {
            listView.addFooterView(footerView);
        }
    }

    private void removeFooter() {
        if (listView.getFooterViewsCount() > 0 && footerView != null) {
            listView.removeFooterView(footerView);
        }
    }

    /**
     * Receives comments added from any screen, including this one's own replies. An id already
     * present is ignored. A new comment goes to the top and the total grows by one, for example 10
     * to 11.
     */
    public void onEventMainThread(CommentAddedEvent e) {

        long id = e.getComment().id;

        if (!commentIds.contains(id)) {
            commentIds.add(id);
            comments.add(0, e.getComment());
            // Before a successful load the shown comments give the total.
            adapter.setData(comments, commentPage != null ? ++commentPage.total : comments.size());
        }
    }

    /**
     * Builds the intent onCreate reads. The extra key must match the "articleId" read there.
     */
    public static Intent newIntent(Context context, long articleId) {
        Intent intent = new Intent(context, FootprintCommentActivity.class);
        intent.putExtra("articleId", articleId);
        return intent;
    }

}
