/*
 * Shows a paged list of topic threads for one team and forum, and merges in new topics pushed as
 * events. newInstance stores both ids in the arguments, onCreateView copies them into fields, and
 * loadTopics fetches the current page for the team while skipping thread ids already seen. The
 * fragment stays registered for events from onCreate until onDestroy. Each pushed topic whose id
 * matches the forum id is added to the list and to the seen set.
 */
package com.solvilix.biz.group.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.forum.event.TopicEvent;
import com.solvilix.biz.group.http.GroupApi;
import com.solvilix.biz.group.sdk.forum.TopicThread;
import com.solvilix.biz.group.sdk.group.GroupTopicPage;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForumThreadFragment extends TopicListFragment {

    public static ForumThreadFragment newInstance(long teamId, long forumId) {
        ForumThreadFragment fragment = new ForumThreadFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("team_id", teamId);
        bundle.putLong("forum_id", forumId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * These stay -1 until onCreateView reads them from the arguments.
     */
    private long teamId = -1;
    private long forumId = -1;
    /**
     * The page counter advances only on success. The seen set removes threads that repeat between
     * pages or that were already inserted from an event.
     */
    private int page = 1;
    private Set<Long> seenThreadIds = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        teamId = getArguments().getLong("team_id");
        forumId = getArguments().getLong("forum_id");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void loadTopics() {
        GroupApi.getInstance(getActivity())
                .groupTopics(teamId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<GroupTopicPage>bindUntilEventAndOnError(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<GroupTopicPage>() {
                    @Override
                    public void onSuccess(GroupTopicPage page) {
                        // Names the outer field because the parameter is also called page.
                        ForumThreadFragment.this.page++;
                        List<TopicThread> threads = new ArrayList<>();
                        for (TopicThread t : page.objects) {
                            if (!seenThreadIds.contains(t.id)) {
                                threads.add(t);
                                seenThreadIds.add(t.id);
                            }
                        }
                        // Paging ends once the distinct ids reach the reported total. For example,
                        // a total of 12 with pages of 10 ends on the second page.
                        appendTopics(threads, seenThreadIds.size() >= page.total);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        finishLoading();
                    }
                });
    }

    /**
     * 收到新话题事件时，把话题添加到列表
     */
    public void onEventMainThread(TopicEvent event) {
        // 判断界面还活着，并且是指定频道的新话题
        if(isActivityAlive() && event.getTopicId() == forumId) {
            addTopic(event.getThread());
            // Recording the id keeps a later page that contains this thread from listing it again.
            seenThreadIds.add(event.getThread().id);
        }
    }
}
