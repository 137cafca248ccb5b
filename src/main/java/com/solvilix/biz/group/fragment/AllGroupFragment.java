/*
 * Pages through ranked groups: each loadNextPage call requests the page held in the counter, drops
 * groups whose ids were already shown, and passes the rest to appendGroups with a flag saying
 * whether the list is complete. The counter and the id set last for the fragment's whole lifetime
 * and are shared by every call.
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

public class AllGroupFragment extends GroupListFragment {

    /**
     * Next page to request. It starts at 1 and moves on only after a successful response, so a
     * failed load retries the same page.
     */
    private int page = 1;
    private Set<Long> seenIds = new HashSet<>();

    @Override
    public void loadNextPage() {
        GroupApi.getInstance(getActivity())
                .rankGroups(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<GroupPage>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<GroupPage>() {
                    @Override
                    public void onSuccess(GroupPage page) {
                        // The callback parameter is also named page and hides the field, so the
                        // outer instance is named explicitly.
                        AllGroupFragment.this.page++;
                        List<Group> groups = new ArrayList<Group>();
                        for(Group g : page.teams) {
                            if(!seenIds.contains(g.id)) {
                                groups.add(g);
                                seenIds.add(g.id);
                            }
                        }
                        // The list is complete once the distinct ids reach the server total. For
                        // example, a total of 25 in pages of 10 ends on the third page, when the
                        // set holds 25 ids.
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
        return GroupListAdapter.ITEM_TYPE2;
    }

}
