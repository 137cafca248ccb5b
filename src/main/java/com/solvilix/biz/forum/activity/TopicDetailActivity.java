package com.solvilix.biz.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.forum.http.ForumRepository;
import com.solvilix.biz.group.sdk.forum.TopicDetail;
import com.solvilix.biz.group.sdk.forum.TopicDetailPage;
import com.trello.rxlifecycle.ActivityEvent;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A forum thread (GroupService.getTopicDetailIntent, the forum lists, ForumUrlHandler): its posts,
 * a reply box, and the user's own replies opened in EditReplyActivity to be edited.
 */
public class TopicDetailActivity extends BizActivity {

    private long threadId;
    private PostAdapter adapter;
    private EditText replyView;

    public static Intent createIntent(Context context, long threadId, String title) {
        return createIntent(context, threadId, title, false);
    }

    /** reverse lists the newest post first. */
    public static Intent createIntent(Context context, long threadId, String title, boolean reverse) {
        return new Intent(context, TopicDetailActivity.class).putExtra("thread_id", threadId)
                .putExtra("title", title).putExtra("reverse", reverse);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_group_activity_topic_detail);
        threadId = getIntent().getLongExtra("thread_id", -1);
        setTitle(getIntent().getStringExtra("title"));
        adapter = new PostAdapter(this);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TopicDetail post = adapter.getItem(position);
                if (post.author != null && post.author.id == UserStore.getUserId(TopicDetailActivity.this)) {
                    startActivityForResult(EditReplyActivity.createIntent(TopicDetailActivity.this, post.id, post.body), 1);
                }
            }
        });
        replyView = (EditText) findViewById(R.id.reply_content);
        findViewById(R.id.reply_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reply();
            }
        });
        ForumRepository.getInstance(this).fetchTopicDetail(threadId, 1, getIntent().getBooleanExtra("reverse", false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<TopicDetailPage>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<TopicDetailPage>() {
                    @Override
                    public void onSuccess(TopicDetailPage page) {
                        setTitle(page.thread.title);
                        adapter.addAll(page.posts);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    private void reply() {
        String content = replyView.getText().toString();
        if (StringUtils.isBlank(content)) {
            showToast(R.string.biz_group_text_reply_content_empty);
            return;
        }
        showLoading();
        ForumRepository.getInstance(this).replyTopic(threadId, content.trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<TopicDetail>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<TopicDetail>() {
                    @Override
                    public void onSuccess(TopicDetail post) {
                        dismissLoading();
                        replyView.setText("");
                        adapter.add(post);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    /** EditReplyActivity answers 1 with the post's id and its new text. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1 && data != null) {
            long postId = data.getLongExtra("id", -1);
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).id == postId) {
                    adapter.getItem(i).body = data.getStringExtra("result");
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private static class PostAdapter extends ArrayAdapter<TopicDetail> {

        PostAdapter(Context context) {
            super(context, R.layout.biz_group_item_reply_me);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = View.inflate(getContext(), R.layout.biz_group_item_reply_me, null);
            }
            TopicDetail post = getItem(position);
            ((TextView) view.findViewById(R.id.author)).setText(post.author == null ? "" : post.author.nickname);
            ((TextView) view.findViewById(R.id.date)).setText(post.time);
            ((TextView) view.findViewById(R.id.content)).setText(post.body);
            view.findViewById(R.id.title).setVisibility(View.GONE);
            return view;
        }
    }
}
