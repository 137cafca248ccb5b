/*
 * Shows a team's starred topics page by page. newInstance stores the team id, and onCreateView
 * reads it before handing off to the parent. Each loadTopics call requests the current page, skips
 * threads whose ids were already listed, and tells appendTopics whether the total has been
 * reached.
 */
package com.solvilix.biz.group.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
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

public class TeamThreadFragment extends TopicListFragment {

    private int page = 1;
    /**
     * Holds -1 until onCreateView reads the argument, so loadTopics depends on the view having
     * been created.
     */
    private long teamId = -1;
    private Set<Long> seenThreadIds = new HashSet<>();

    public static TeamThreadFragment newInstance(long teamId) {
        TeamThreadFragment fragment = new TeamThreadFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("team_id", teamId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        teamId = getArguments().getLong("team_id");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void loadTopics() {
        GroupApi.getInstance(getActivity())
                .starredTopics(teamId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<GroupTopicPage>bindUntilEventAndOnError(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<GroupTopicPage>() {
                    @Override
                    public void onSuccess(GroupTopicPage page) {
                        // Qualified because the callback parameter is also named page. Only
                        // success advances the counter, so a failed request is retried with the
                        // same page.
                        TeamThreadFragment.this.page++;
                        List<TopicThread> threads = new ArrayList<>();
                        for (TopicThread t : page.objects) {
                            if (!seenThreadIds.contains(t.id)) {
                                threads.add(t);
                                seenThreadIds.add(t.id);
                            }
                        }
                        // The end flag compares distinct ids with the server's total. For example,
                        // 15 threads in pages of 10 finish on page 2, when the set reaches 15.
                        appendTopics(threads, seenThreadIds.size() >= page.total);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        finishLoading();
                    }
                });
    }
}
