/*
 * Pages through newly created groups, requested with the type "new". It removes duplicates by
 * group id and tells appendGroups when every group has been shown. Unlike the ranked list, it
 * resets its page counter and seen ids when its view is destroyed.
 */
package com.solvilix.biz.group.fragment;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.group.adapter.GroupListAdapter;
import com.solvilix.biz.group.http.GroupApi;
import com.solvilix.biz.group.sdk.group.Group;
import com.solvilix.biz.group.sdk.group.GroupPage;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewGroupFragment extends GroupListFragment {

    private int page = 1;
    private Set<Long> seenIds = new HashSet<>();

    public static NewGroupFragment newInstance() {
        NewGroupFragment fragment = new NewGroupFragment();
        return fragment;
    }

    /**
     * Resetting here means a recreated view starts paging again from page 1 with an empty id set,
     * rather than continuing where the old view stopped.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        page = 1;
        seenIds.clear();
    }

    @Override
    public void loadNextPage() {
        GroupApi.getInstance(getActivity())
                .groupsByType("new", page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<GroupPage>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<GroupPage>() {
                    @Override
                    public void onSuccess(GroupPage page) {
                        // The parameter named page hides the counter, hence the qualified name.
                        // Failures leave the counter unchanged, so the same page is retried.
                        NewGroupFragment.this.page++;
                        List<Group> groups = new ArrayList<Group>();
                        for(Group g : page.teams) {
                            if(!seenIds.contains(g.id)) {
                                groups.add(g);
                                seenIds.add(g.id);
                            }
                        }
                        // The list is complete when the distinct ids reach the total. For example,
                        // a total of 7 with a first page of 7 ends at once.
                        appendGroups(groups, seenIds.size() >= page.total);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        stopLoading();
                    }
                });
    }

    @Override
    public int getListType() {
        return GroupListAdapter.ITEM_TYPE1;
    }
}
