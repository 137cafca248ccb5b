/*
 * Lists the groups found for a keyword, page by page, in a GroupListFragment. The activity titles
 * itself with the keyword and passes its own extras to the fragment as arguments. Each time the
 * list needs more, the fragment's loadNextPage asks searchGroups for the next page, and it tells
 * the list that nothing remains once a page comes back empty or the groups received reach the
 * server's total.
 */
package com.solvilix.biz.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.group.adapter.GroupListAdapter;
import com.solvilix.biz.group.fragment.GroupListFragment;
import com.solvilix.biz.group.http.GroupApi;
import com.solvilix.biz.group.sdk.group.GroupSearchResult;
import com.trello.rxlifecycle.FragmentEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** The groups found by the search bar's keyword, page by page; a tap opens one. */
public class GroupSearchResultActivity extends BizActivity {

    public static Intent createIntent(Context context, String keyword) {
        return new Intent(context, GroupSearchResultActivity.class).putExtra("keyword", keyword);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyword is used as the screen's title as is.
        setTitle(getIntent().getStringExtra("keyword"));
        if (savedInstanceState == null) {
            SearchResultFragment fragment = new SearchResultFragment();
            // The whole extras bundle is passed on, so the fragment reads the keyword under the
            // same "keyword" key.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    public static class SearchResultFragment extends GroupListFragment {

        /**
         * The next page to request. It starts at 1 and moves on only after a success, so the next
         * load asks again for a page that failed.
         */
        private int page = 1;
        /**
         * How many groups the list has received so far, compared with the server's total to decide
         * when to stop.
         */
        private int shown = 0;

        @Override
        public void loadNextPage() {
            GroupApi.getInstance(getActivity())
                    .searchGroups(getArguments().getString("keyword"), page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<GroupSearchResult>bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new SBRespHandler<GroupSearchResult>() {
                        @Override
                        public void onSuccess(GroupSearchResult result) {
                            page++;
                            shown += result.teams.size();
                            // Example: with a total of 25 and pages of 10, shown reaches 10, 20
                            // and then 25, and only the third call passes true. An empty page also
                            // ends the list, even if the total claims more.
                            appendGroups(result.teams, result.teams.isEmpty() || shown >= result.total);
                        }

                        @Override
                        public void onFailure(RespException error) {
                            // Only the loading state ends; the error is not shown.
                            stopLoading();
                        }
                    });
        }

        @Override
        public int getListType() {
            return GroupListAdapter.LIST_TYPE_DEFAULT;
        }
    }
}
