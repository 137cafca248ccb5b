/*
 * Shows one private-message thread with its subject as a list header, loads its replies from
 * MessageService, and lets the user answer, copy a reply, or report the other user. The message id
 * and the other user's name and id arrive as intent extras written by createIntent. Replies live
 * in the replies list, which the adapter receives whole after each change; a sent reply is
 * appended locally instead of reloading the thread. Reporting finishes the screen with result code
 * 18 and the reported user id, so the caller can react.
 */
package com.solvilix.biz.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.biz.message.http.MessageService;
import com.solvilix.biz.message.sdk.ShortMessageReply;
import com.solvilix.biz.model.User;
import com.trello.rxlifecycle.ActivityEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class ShortMessageReplyActivity extends BizActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

    private ListView listView;

    private EditText inputBox;

    private ImageButton sendButton;

    private MessageReplyAdapter adapter;

    /**
     * Handed to the adapter through setReplies after each change; loaded replies come first, and
     * locally sent ones are appended after them.
     */
    private List<ShortMessageReply> replies = new ArrayList<>();

    /**
     * Stamps locally sent replies with a createAt string; Locale.US keeps the digits Western
     * whatever the device locale, and the pattern carries no time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    private long messageId;

    private String username;

    private long userId;

    public static Intent createIntent(Context context, String subject, long id, String username, long userid) {
        Intent i = new Intent(context, ShortMessageReplyActivity.class);
        i.putExtra("subject", subject);
        i.putExtra("id", id);
        i.putExtra("username", username);
        i.putExtra("userid", userid);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_message_activity_short_message_reply);
        listView = (ListView) findViewById(R.id.list);
        inputBox = (EditText) findViewById(R.id.input_box_content);
        sendButton = (ImageButton) findViewById(R.id.input_box_send);

        View header = LayoutInflater.from(this).inflate(R.layout.biz_message_item_message_head, null);
        TextView subjectView = (TextView) header.findViewById(R.id.subject);
        subjectView.setText(getIntent().getStringExtra("subject"));
        // Missing extras fall back to -1 for both ids, which is then passed as-is to fetchReplies
        // and reportUser.
        messageId = getIntent().getLongExtra("id", -1);
        username = getIntent().getStringExtra("username");
        userId = getIntent().getLongExtra("userid", -1);

        adapter = new MessageReplyAdapter(this, username);
        // The header takes list position 0, so adapter rows start at position 1; onItemLongClick
        // subtracts one for that.
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        sendButton.setOnClickListener(this);

        loadReplies();

        listView.setOnItemLongClickListener(this);
    }

    private void loadReplies() {
        showLoading();
        MessageService.getInstance(this).fetchReplies(messageId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<ShortMessageReply>>() {
                    @Override
                    public void onSuccess(List<ShortMessageReply> shortMessageReplies) {
                        replies.addAll(shortMessageReplies);
                        adapter.setReplies(replies);
                        // Selecting getCount(), one past the last row, scrolls to the bottom so
                        // the newest reply is visible.
                        listView.setSelection(listView.getCount());
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(RespException e) {
                        if (!handleRespException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    // attach a menu to the activity
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.biz_message_actionbar_message_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // process the click action of menu items
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.report) {
            // Only the dialog's confirm button calls onCheckinSuccess here; cancel just closes the
            // dialog, and the menu call still falls through to super afterwards.
            new AlertDialog.Builder(this)
                    .setMessage("确定举报吗？举报之后你将不会再收到这个用户的短信，当前的短信也会被删除。")
                    .setTitle("举报")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onCheckinSuccess();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only the send button is registered with this listener, and the identity check keeps any
        // other view from sending.
        if (v == sendButton) {
            sendReply();
        }
    }

    private void sendReply() {
        final String content = inputBox.getText().toString();
        // Blank input, including spaces only, is rejected before any request.
        if (StringUtils.isBlank(content)) {
            showToast("请写点什么！");
        } else {
            showLoading();
            MessageService.getInstance(this).replyMessage(messageId, content)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SBRespHandler<JsonElement>() {
                        @Override
                        public void onSuccess(JsonElement jsonElement) {
                            // content was captured when the send started, so edits made while the
                            // request ran are not what gets appended.
                            appendReply(content);
                            dismissLoading();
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

    private void appendReply(String content) {
        User user = UserStore.getUser(this);
        ShortMessageReply reply = new ShortMessageReply();
        reply.body = content;
        reply.bodyHtml = content;
        // The timestamp is the device's local time when the server's success arrives, not when the
        // user pressed send.
        reply.createAt = dateFormat.format(new Date());
        reply.user.toAuthor(user);
        // Appending to the list and setting it on the adapter again shows the reply at the end
        // without a reload.
        replies.add(reply);
        adapter.setReplies(replies);
        // Clearing the box and hiding the keyboard happen only after success, so a failed send
        // keeps the typed text.
        inputBox.setText("");
        MiscUtils.hideKeyboard(this, inputBox);
    }

    public void onCheckinSuccess() {
        showLoading();
        MessageService.getInstance(this).reportUser(userId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement respData) {
                        dismissLoading();
                        Intent intent = new Intent();
                        intent.putExtra("report_userid", userId);
                        // Result code 18 with the report_userid extra is what the caller receives
                        // after a report; RESULT_OK is not used here.
                        setResult(18, intent);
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


    public boolean copyToClipboard(String contents, Context context) {
        // Empty contents return false, which makes onItemLongClick leave the event unconsumed;
        // otherwise the trimmed text is placed as a plain-text clip with no label.
        if (StringUtils.isEmpty(contents)) {
            // 空的内容则不需要执行截取
            return false;
        }
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(null, contents.trim()));
        return true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (replies != null && adapter != null) {
            // Subtracting one skips the header row: a long press at position 3 reads adapter reply
            // 2, and a press on the header asks for reply -1.
            ShortMessageReply reply = adapter.getReply(position - 1);

            // Returns true only when a reply was copied; false lets the list treat the long press
            // as unhandled.
            if (reply != null && copyToClipboard(reply.body, this)) {
                showToast(getString(R.string.biz_message_text_sms_copy_success));
                return true;
            }
        }

        return false;
    }


}
