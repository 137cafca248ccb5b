/*
 * Screen for writing a new comment on an example sentence or editing an existing one. The intent
 * supplies the example id, comment id, mode and optional starting text. The toolbar send action is
 * enabled only while the text box is non-empty. Pressing send shows a progress dialog and calls
 * SceneExampleCommentService to create or update the comment; the call is subscribed on the io
 * scheduler and its results are observed on the main thread. Success posts a
 * SceneExampleCommentSavedEvent carrying the mode and closes the screen, while failure dismisses
 * the dialog and reports the error.
 */
package com.solvilix.words.learning.scene.comment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.MenuUtils;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.SceneExampleCommentService;
import com.solvilix.words.common.model.SceneExampleComment;
import com.solvilix.words.learning.scene.common.event.SceneExampleCommentSavedEvent;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SceneExampleCommentWriteActivity extends WordsActivity {

    @BindView(R.id.scene_example_comment_write_text)
    EditText mEtContent;

    @BindView(R.id.scene_example_comment_write_sync_layout)
    View mLayoutSyncToStudyRoom;

    @BindView(R.id.scene_example_comment_write_sync_checkbox)
    CheckBox mCbSyncToStudyRoom;

    /**
     * Used only in create mode (type == 1), as the example the new comment belongs to.
     */
    private String exampleId;
    /**
     * Used only in edit mode (any type other than 1), to name the comment being updated.
     */
    private String commentId;

    // 1 新增；其他为编辑
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_example_comment_write);
        ButterKnife.bind(this);

        mEtContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText below. Emptying the box disables
                // send, and any character re-enables it. Whitespace-only text counts as text,
                // because TextUtils.isEmpty checks only for null or zero length.
                boolean hasText = !TextUtils.isEmpty(s);
                setSendEnabled(hasText);
            }
        });

        exampleId = getIntent().getStringExtra("key_example_id");
        commentId = getIntent().getStringExtra("key_comment_id");
        // A missing key_type defaults to 1, so an intent without it creates a comment. For
        // example, key_type 2 makes send call updateComment with commentId.
        type = getIntent().getIntExtra("key_type", 1);

        String content = getIntent().getStringExtra("key_content");
        final boolean hasText = !TextUtils.isEmpty(content);
        // A null or empty key_content leaves the box empty, so the delayed call below disables
        // send.
        if (hasText) {
            mEtContent.setText(content);
        }
        // 菜单创建后再设置发送按钮状态
        getWindow().getDecorView().post(new Runnable() {

            @Override
            public void run() {
                // setSendEnabled does nothing while the send view is missing. Without this post,
                // the state requested by setText during onCreate could be lost.
                setSendEnabled(hasText);
            }
        });

        // 隐藏同步到自习室
        mLayoutSyncToStudyRoom.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_scene_example_comment_write, menu);
        MenuUtils.setupMenuItem(menu, R.id.send);
        return true;
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    private void setSendEnabled(boolean enabled) {
        // The send action's view is looked up inside the toolbar and can be null, for example
        // before the menu exists; in that case nothing changes.
        View item = getToolbar().findViewById(R.id.send);
        if (item != null) {
            item.setEnabled(enabled);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Only the send item is handled here; every other item falls through to the base class.
        switch (item.getItemId()) {
            case R.id.send:
                submitComment();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void submitComment() {
        // type == 1 sends createComment(exampleId, text), and any other type sends
        // updateComment(commentId, text). The text is sent exactly as typed, without trimming. The
        // dialog is dismissed in both callbacks. Because the request is bound to DESTROY, if the
        // screen is destroyed first the subscription is dropped and neither callback runs.
        showProgressDialog();

        (type == 1
                ? SceneExampleCommentService.getInstance(this).createComment(exampleId, mEtContent.getText().toString())
                : SceneExampleCommentService.getInstance(this).updateComment(commentId, mEtContent.getText().toString()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<SceneExampleComment>() {

                    @Override
                    public void onSuccess(SceneExampleComment sceneExampleComment) {
                        handleComment(sceneExampleComment);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        SceneExampleCommentWriteActivity.this.dismissProgressDialog();
                        // The base class handles common errors first; the message is shown as a
                        // toast only when that handler returns false.
                        if (!SceneExampleCommentWriteActivity.this.handleCommonException(e)) {
                            SceneExampleCommentWriteActivity.this.showToast(e.getMessage());
                        }
                    }

                    private void handleComment(SceneExampleComment sceneExampleComment) {
                        SceneExampleCommentWriteActivity.this.dismissProgressDialog();
                        // The event carries the same type, so listeners can tell a new comment
                        // from an edit. The screen finishes only on success, so after a failure
                        // the typed text stays for another try.
                        EventBusUtils.post(new SceneExampleCommentSavedEvent(type));
                        SceneExampleCommentWriteActivity.this.finish();
                    }
                });
    }
}
