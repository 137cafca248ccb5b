/*
 * Screen for editing an existing forum reply. createIntent carries the post id and current text,
 * onCreate prefills the EditText, and the publish menu item sends the trimmed text through
 * ForumRepository.editTopicReply on the io scheduler. On success it returns the new text and id
 * with result code 1 and finishes. Any touch released outside the focused EditText hides the soft
 * keyboard.
 */
package com.solvilix.biz.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.forum.http.ForumRepository;
import com.trello.rxlifecycle.ActivityEvent;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditReplyActivity extends BizActivity {

    /**
     * Stays -1 if the launching Intent lacks the extra, and that value is still sent on publish.
     */
    private long postId;
    private EditText contentView;

    public static Intent createIntent(Context context, long postId, String content) {
        Intent intent = new Intent(context, EditReplyActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("content", content);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_group_activity_edit_reply);
        postId = getIntent().getLongExtra("postId", -1);
        String content = getIntent().getStringExtra("content");
        contentView = (EditText) findViewById(R.id.content);

        if (StringUtils.isNotBlank(content)) {
            contentView.setText(content);
            // The cursor goes to the trimmed length, e.g. for "hi\n" it lands at 2, just before
            // the trailing newline.
            contentView.setSelection(content.trim().length());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard check only observes the event; super still dispatches it, so touches reach
        // their views as usual.
        hideKeyboardOnTouchOutside(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.biz_group_actionbar_edit_reply, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result;
        if (id == R.id.publish) {
            onCheckinSuccess();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void onCheckinSuccess() {
        final String content = contentView.getText().toString();
        // isBlank also rejects whitespace-only text, so nothing that would trim to empty reaches
        // the server.
        if (StringUtils.isBlank(content)) {
            showToast(R.string.biz_group_text_reply_content_empty);
            return;
        }
        showLoading();
        ForumRepository.getInstance(this).editTopicReply(postId, content.trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement data) {
                        dismissLoading();
                        Intent intent = new Intent();
                        // Returns the same trimmed text that was sent, so the caller can update
                        // its row without refetching.
                        intent.putExtra("result", content.trim());
                        intent.putExtra("id", postId);
                        // Code 1, not RESULT_OK (-1), so callers must check for 1.
                        setResult(1, intent);
                        finish();
                        showToast(R.string.biz_group_text_edit_reply_success);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // The shared handler gets the first chance at the error; the raw message
                        // is shown only when it declines.
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    private void hideKeyboardOnTouchOutside(MotionEvent ev) {
        View v = getCurrentFocus();
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationOnScreen(leftTop);
            // Converts the raw screen point into the parent's coordinates so it can be compared
            // with getLeft/getRight, e.g. view at screen x 100, left 20, raw x 150 gives x = 150 +
            // 20 - 100 = 70.
            float x = ev.getRawX() + v.getLeft() - leftTop[0];
            float y = ev.getRawY() + v.getTop() - leftTop[1];
            // Only a finger lift counts; right is exclusive while bottom is inclusive.
            if (ev.getAction() == MotionEvent.ACTION_UP &&
                    (x < v.getLeft() || x >= v.getRight() || y < v.getTop() || y > v.getBottom())) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
    }
}
