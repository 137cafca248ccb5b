/*
 * Composes and sends a private message: the recipient, subject and content fields are checked in
 * that order, and only when all three are non-blank does MessageService.sendMessage run off the
 * main thread. Success closes the screen with RESULT_OK, and a failure leaves it open. Opening it
 * through createIntentForUser fills in the recipient and hides that field. Every touch is checked
 * first, so a tap outside the focused field closes the keyboard.
 */
package com.solvilix.biz.message;

import android.app.Activity;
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
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.message.http.MessageService;
import com.trello.rxlifecycle.ActivityEvent;

import org.apache.commons.lang.StringUtils;

/**
 * 新建短消息
 */
public class ShortMessageNewActivity extends BizActivity {

    private EditText recipientInput;

    private EditText subjectInput;

    private EditText contentInput;

    public static Intent createIntentForUser(Context context, String username) {
        Intent intent = new Intent(context, ShortMessageNewActivity.class);
        intent.putExtra("username", username);
        return intent;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ShortMessageNewActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_message_activity_short_message_new);
        recipientInput = (EditText) findViewById(R.id.recipient);
        subjectInput = (EditText) findViewById(R.id.subject);
        contentInput = (EditText) findViewById(R.id.content);

        String username = getIntent().getStringExtra("username");
        // A blank or missing username leaves the recipient field visible for manual entry;
        // otherwise the trimmed name fills the hidden field so validation still passes.
        if (StringUtils.isNotBlank(username)) {
            recipientInput.setText(username.trim());
            recipientInput.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the normal dispatch, so the tap still reaches its target after the keyboard
        // decision.
        hideKeyboardIfOutside(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.biz_message_actionbar_new_short_message, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.new_short_message) {
            // The menu's send action calls onCheckinSuccess, which holds the send logic.
            onCheckinSuccess();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onCheckinSuccess() {
        final String content = contentInput.getText().toString();
        final String recipient = recipientInput.getText().toString();
        final String subject = subjectInput.getText().toString();

        // Only the first blank field is reported, so a user who left all three empty sees the
        // recipient message.
        if (StringUtils.isBlank(recipient)) {
            showToast(R.string.biz_message_text_sms_recipient_empty);
        } else if (StringUtils.isBlank(subject)) {
            showToast(R.string.biz_message_text_sms_subject_empty);
        } else if (StringUtils.isBlank(content)) {
            showToast(R.string.biz_message_text_sms_content_empty);
        } else {
            showLoading();
            MessageService.getInstance(this).sendMessage(recipient, subject, content)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SBRespHandler<JsonElement>() {
                        @Override
                        public void onSuccess(JsonElement json) {
                            dismissLoading();
                            showToast(R.string.biz_message_text_send_success);
                            // RESULT_OK tells the caller a message was sent, before finish returns
                            // there.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailure(RespException e) {
                            if (!handleRespException(e)) {
                                showToast(e.getMessage());
                            }
                        }
                    });
        }
    }

    protected void hideKeyboardIfOutside(MotionEvent ev) {
        View v = getCurrentFocus();
        if (v != null && v instanceof EditText) {
            // x and y move the raw screen touch into the same parent coordinates as getLeft and
            // getTop: with the field at screen x 100 and left 20, a touch at raw x 90 gives 90 +
            // 20 - 100 = 10, left of 20, so it counts as outside.
            int[] l = new int[2];
            v.getLocationOnScreen(l);
            // Get coordinates relative to the edit text.
            float x = ev.getRawX() + v.getLeft() - l[0];
            float y = ev.getRawY() + v.getTop() - l[1];
            // Only ACTION_UP triggers hiding, so a drag that starts outside the field does not
            // close the keyboard until the finger lifts.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < v.getLeft() || x >= v.getRight()
                    || y < v.getTop() || y > v.getBottom())) {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

}
