/*
 * Lists one page of the groups' threads in a TopicListFragment: the hot threads here, or the
 * newest ones when the running activity is the GroupRecentPostActivity subclass. onCreate works
 * out the mode from the concrete class, sets the matching title and hands the mode to the fragment
 * as its "recent" argument. The fragment's loadTopics then fetches page 0 of the chosen list off
 * the main thread and appends it on the main thread.
 */
package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.forum.http.ForumRepository;
import com.solvilix.biz.group.fragment.TopicListFragment;
import com.solvilix.biz.group.sdk.forum.TopicPage;
import com.trello.rxlifecycle.FragmentEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** The groups' hot threads; a tap opens one. */
public class GroupHotPostActivity extends BizActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, GroupHotPostActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass adds nothing but its own createIntent, so this instanceof test is the only
        // thing that makes it list the newest threads.
        boolean recent = this instanceof GroupRecentPostActivity;
        setTitle(recent ? R.string.biz_group_recent_threads : R.string.biz_group_hot_threads);
        // On recreation the fragment manager restores the earlier fragment with its arguments, so
        // adding another here would stack a second list.
        if (savedInstanceState == null) {
            PostListFragment posts = new PostListFragment();
            Bundle args = new Bundle();
            args.putBoolean("recent", recent);
            posts.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, posts).commit();
        }
    }

    /** The groups' threads, hot ones or (recent) the newest, as the server lists them in one page. */
    public static class PostListFragment extends TopicListFragment {

        @Override
        public void loadTopics() {
            // Both lists are fetched from page 0 only; no further page is requested.
            ForumRepository forum = ForumRepository.getInstance(getActivity());
            (getArguments().getBoolean("recent") ? forum.fetchGroupRecentPosts(0) : forum.fetchGroupHotPosts(0))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<TopicPage>bindUntilEventAndOnError(FragmentEvent.DESTROY))
                    .subscribe(new SBRespHandler<TopicPage>() {
                        @Override
                        public void onSuccess(TopicPage page) {
                            appendTopics(page.threads, true);
                        }

                        @Override
                        public void onFailure(RespException error) {
                            // The error is not shown to the user; the list only leaves its loading
                            // state, with nothing appended.
                            finishLoading();
                        }
                    });
        }
    }
}
