/*
 * Takes the query from its intent, shows it as the title, and runs one search on an I/O thread
 * when created. Results arrive on the main thread and fill a ThreadListAdapter.
 */
package com.solvilix.biz.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.forum.adapter.ThreadListAdapter;
import com.solvilix.biz.forum.http.ForumRepository;
import com.solvilix.biz.group.sdk.forum.SearchTopicPage;
import com.solvilix.biz.group.sdk.forum.TopicThread;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** The threads a forum search (ForumSearchOverlay) finds; a tap opens the thread. */
public class ForumTopicSearchActivity extends BizActivity {

    public static Intent createIntent(Context context, String query) {
        // The query travels as the "query" extra and is read back in onCreate.
        return new Intent(context, ForumTopicSearchActivity.class).putExtra("query", query);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_group_activity_topic_search);
        String query = getIntent().getStringExtra("query");
        setTitle(query);
        final ThreadListAdapter adapter = new ThreadListAdapter(this);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        // The no-record view stands in whenever the adapter is empty, including before the search
        // answers and after a failed search.
        list.setEmptyView(findViewById(R.id.no_record_container));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each adapter item is taken as a TopicThread, and its id and title open
                // TopicDetailActivity.
                TopicThread thread = (TopicThread) adapter.getItem(position);
                startActivity(TopicDetailActivity.createIntent(ForumTopicSearchActivity.this, thread.id, thread.title));
            }
        });
        // Bound to DESTROY, so results or errors that arrive after the screen is gone are dropped.
        ForumRepository.getInstance(this).searchTopics(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<SearchTopicPage>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<SearchTopicPage>() {
                    @Override
                    public void onSuccess(SearchTopicPage page) {
                        // The page's threads replace the adapter's content in one call.
                        adapter.setThreads(page.threads);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // A toast appears only when handleRespException returns false.
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }
}
