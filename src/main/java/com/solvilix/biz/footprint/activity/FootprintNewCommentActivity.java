/*
 * Screen for writing the first comment on an article. Input is capped at 500 characters, and a
 * counter shows how many remain. On send, trimmed non-blank text is posted to the server; on
 * success, a CommentAddedEvent carrying the new comment is published and the screen closes.
 */
package com.solvilix.biz.footprint.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.common.api.service.ArticleApi;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.model.FootprintCommentPage;
import com.solvilix.biz.misc.event.CommentAddedEvent;

import org.apache.commons.lang.StringUtils;

import rx.schedulers.Schedulers;

/**
 * 评论界面（没有评论）
 *
 */
public class FootprintNewCommentActivity extends BaseActivity {
    private TextView limitText;
    private EditText contentInput;
    /**
     * Read from the "article_id" extra written by newIntent, with 0 as the default.
     */
    private long articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_footprint_new_comment);
        articleId = getIntent().getLongExtra("article_id", 0);
        limitText = (TextView) findViewById(R.id.limit);
        contentInput = (EditText) findViewById(R.id.content);
        // The length filter blocks input past 500 characters, so the remaining count below never
        // goes negative.
        contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the remaining allowance, for example "380" after 120 characters; the
                // counter is updated only after the text first changes.
                limitText.setText(String.format("%s", (500 - s.length())));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.biz_actionbar_footprint_new_comment, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send) {
            // The item is still passed on to super afterwards, whatever the send outcome.
            submitComment();
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitComment() {
        // Trimming means text made only of spaces or new lines counts as blank and is rejected
        // with a toast.
        String content = StringUtils.trim(contentInput.getText().toString());
        if (StringUtils.isBlank(content)) {
            showToast("请输入内容...");
        } else {
            showProgressDialog();
            ArticleApi.getInstance(this).
                    createComment(articleId, content).
                    subscribeOn(Schedulers.io()).
                    observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).
                    compose(this.bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY)).
                    subscribe(new SBRespHandler<FootprintCommentPage.Comment>() {
                        @Override
                        public void onSuccess(FootprintCommentPage.Comment response) {
                            onCommentSent(response);
                        }

                        public void onCommentSent(FootprintCommentPage.Comment comment) {
                            dismissProgressDialog();
                            showToast(R.string.biz_text_send_success);
                            // The event carries the article id and the comment returned by the
                            // server; the details screen uses it to raise its comment count.
                            EventBusUtils.post(new CommentAddedEvent(articleId, comment));
                            // Closing here returns to the screen that opened this one.
                            finish();
                        }

                        @Override
                        public void onFailure(RespException error) {
                            if (!handleCommonException(error)) {
                                showToast(error.getMessage());
                            }
                        }
                    });
        }
    }

    public static Intent newIntent(Context context, long articleId) {
        Intent intent = new Intent(context, FootprintNewCommentActivity.class);
        // The "article_id" key matches the one onCreate reads.
        intent.putExtra("article_id", articleId);
        return intent;
    }
}
