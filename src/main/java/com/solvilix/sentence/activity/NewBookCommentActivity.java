/*
 * Lets the user write a comment on one book and publish it from the action bar. The book id comes
 * from the "book_id" extra that newIntent adds. publishComment trims the input, rejects blank text
 * and sends the comment. On success it returns result 68 with the book id, which MyBookActivity
 * uses to mark that book as commented, then opens the book detail for the new comment and
 * finishes.
 */
package com.solvilix.sentence.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.sentence.SentenceResources;
import com.solvilix.sentence.common.SentenceActivity;
import com.solvilix.sentence.common.api.audio.BookApiClient;
import com.solvilix.sentence.model.UserComment;
import com.trello.rxlifecycle.ActivityEvent;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewBookCommentActivity extends SentenceActivity {


    private EditText contentInput;
    /**
     * Is -1 when the intent carries no "book_id" extra, and publishComment then does nothing.
     */
    private long bookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SentenceResources.LayoutRes2.biz_sentence_activity_new_book_comment);

        contentInput = (EditText) findViewById(SentenceResources.IdRes2.content);
        bookId = getIntent().getLongExtra("book_id", -1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(SentenceResources.MenuRes.biz_sentence_actionbar_new_book_comment, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == SentenceResources.IdRes2.publish) {
            publishComment();
        }
        // super is called even after publishing, so the base class also sees every selected item.
        return super.onOptionsItemSelected(item);
    }

    private void publishComment() {
        if (bookId == -1) {
            return;
        }
        String content = StringUtils.trim(contentInput.getText().toString());
        // Text that is empty or only whitespace after trimming is rejected with a toast and never
        // sent.
        if (StringUtils.isBlank(content)) {
            showToast("请输入评论!");
            return;
        }

        BookApiClient.getInstance(this).commentBook(bookId, "", content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<UserComment>() {
                    @Override
                    public void onSuccess(UserComment comment) {
                        // A null comment sets no result and does not finish, so the screen stays
                        // open with its text.
                        if (comment == null) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("book_id", bookId);
                        // The result is set before finish, so the caller's onActivityResult
                        // receives 68 together with the book id.
                        setResult(68, intent);

                        startActivity(BookDetailActivity.createNewCommentIntent(getApplicationContext(), bookId));
                        showToast("评论成功!");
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

    /**
     * The only place shown that puts in the "book_id" extra that onCreate reads back.
     */
    public static Intent newIntent(Context context, long bookId) {
        Intent intent = new Intent(context, NewBookCommentActivity.class);
        intent.putExtra("book_id", bookId);
        return intent;
    }
}
