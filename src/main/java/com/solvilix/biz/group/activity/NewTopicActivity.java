/*
 * Publishes a new thread in the forum named by the forum_id extra. Tapping publish reads the two
 * fields, and if either is blank after trimming it shows a message and stops. Otherwise it sends
 * the thread off the main thread. On success it posts a TopicEvent carrying the forum id and the
 * returned thread, so the forum's lists can add it, and then closes the screen.
 */
package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.forum.event.TopicEvent;
import com.solvilix.biz.forum.http.ForumRepository;
import com.solvilix.biz.group.sdk.forum.TopicThread;
import com.trello.rxlifecycle.ActivityEvent;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A new thread in a forum (the forum list's post button): the published thread goes to the
 * forum's lists as a TopicEvent, and the screen closes.
 */
public class NewTopicActivity extends BizActivity {

    public static Intent createIntent(Context context, long forumId) {
        // The forum id is the only input; the title and text come from the layout's fields.
        return new Intent(context, NewTopicActivity.class).putExtra("forum_id", forumId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_group_activity_new_topic);
        findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap calls publish again, so each tap can send its own request.
                publish();
            }
        });
    }

    private void publish() {
        // A missing extra reads as -1, and that value is sent as is.
        final long forumId = getIntent().getLongExtra("forum_id", -1);
        String title = ((EditText) findViewById(R.id.title)).getText().toString().trim();
        String content = ((EditText) findViewById(R.id.content)).getText().toString().trim();
        // Both fields must have text after trimming. For example, a title of "   " trims to "", so
        // the toast appears and no request is sent.
        if (StringUtils.isBlank(title) || StringUtils.isBlank(content)) {
            showToast(R.string.biz_group_new_topic_empty);
            return;
        }
        // The loading state starts only after the fields pass the check.
        showLoading();
        ForumRepository.getInstance(this).publishTopic(forumId, title, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<TopicThread>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<TopicThread>() {
                    @Override
                    public void onSuccess(TopicThread thread) {
                        dismissLoading();
                        // The event is posted before finish, so listeners receive the new thread
                        // while this screen is still closing.
                        EventBusUtils.post(new TopicEvent(forumId, thread));
                        finish();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // The screen stays open with the typed text, so the user can tap publish
                        // again.
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }
}
