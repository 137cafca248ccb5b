/*
 * Screen for writing a new reply or editing an existing video comment. createIntent packs the
 * starting text, an id and a create flag, and onCreate reads them back and prefills the input. The
 * send menu item checks the trimmed text, then calls createComment or updateComment on
 * VideoWordService. On success it posts a SelectableComment event and closes the screen.
 */
package com.solvilix.biz.video.detail.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.video.R;
import com.solvilix.biz.video.detail.comment.data.SelectableComment;
import com.solvilix.biz.video.http.VideoWordService;
import com.solvilix.biz.video.sdk.VideoWordComment;
import com.trello.rxlifecycle.ActivityEvent;

import rx.Observable;
import rx.schedulers.Schedulers;

public class WriteCommentActivity extends BizActivity {

    private EditText commentInput;
    private String originalContent;
    private String commentId; //回复评论id/主评论id
    /**
     * True sends createComment with commentId as its target; false sends updateComment for the
     * comment with that id. It defaults to false when the extra is absent.
     */
    private boolean isCreateComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_video_activity_write_comment);
        originalContent = getIntent().getStringExtra("comment_content");
        commentId = getIntent().getStringExtra("id");
        isCreateComment = getIntent().getBooleanExtra("is_create_comment", false);
        commentInput = (EditText) findViewById(R.id.video_comment_input_box);

        commentInput.setText(originalContent);
        // Puts the cursor at the end of the prefilled text. originalContent must be non-null here,
        // which the @NonNull content parameter of createIntent asks for.
        commentInput.setSelection(originalContent.length());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.biz_video_actionbar_write_comment, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The send item is consumed here; any other item is passed to the base class.
        if (id == R.id.send) {
            onCheckinSuccess();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The checks run in order: blank after trimming, then unchanged. The comparison is against the
     * untrimmed original. For an original of "ok " with the box left untouched, the input trims to
     * "ok", which differs, so it is sent.
     */
    private void onCheckinSuccess() {
        String content = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入评论内容");
            return;
        }
        if (TextUtils.equals(content, originalContent)) {
            showToast("评论内容未更改");
            return;
        }
        sendComment(content);
    }

    private void sendComment(String content) {
        // Only the choice of request depends on isCreateComment. Both return a VideoWordComment,
        // and the handler below treats the two alike.
        Observable<VideoWordComment> observable = isCreateComment
                ? VideoWordService.getInstance(this).createComment(commentId, content)
                : VideoWordService.getInstance(this).updateComment(commentId, content);
        showLoading();
        // The request runs on the io scheduler and its result arrives on the main thread.
        // bindUntilEvent stops delivery once the activity is destroyed, so the callbacks do not
        // act on a destroyed screen.
        observable.subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler() {
                    @Override
                    public void onSuccess(Object data) {
                        onSend((VideoWordComment)data);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // handleRespException gets the first chance at the error. The raw message
                        // is shown as a toast only when it returns false.
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }

                    public void onSend(VideoWordComment comment) {
                        // The event carries the create flag, so listeners can tell a new reply
                        // from an edit. It is posted before this screen finishes.
                        EventBusUtils.post(new SelectableComment(comment, isCreateComment));
                        dismissLoading();
                        showToast("评论成功");
                        finish();
                    }
                });
    }

    /**
     * The extra keys must match the ones read in onCreate. The content becomes the prefilled text
     * and the baseline for the unchanged check.
     */
    public static Intent createIntent(Context context, @NonNull String content,  @NonNull String commentId, boolean isCreate) {
        Intent intent = new Intent(context, WriteCommentActivity.class);
        intent.putExtra("comment_content", content);
        intent.putExtra("id", commentId);
        intent.putExtra("is_create_comment", isCreate);
        return intent;
    }

}
