/*
 * Pages through active groups from GroupApi, starting at page 1, and hands each page to the base
 * list through appendGroups, or calls stopLoading on failure. A set of ids already shown drops any
 * group repeated across pages. Each new group is ranked by continuing from the count of ids seen
 * so far. Page and id state reset in onDestroyView, so a recreated view starts again from page 1.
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

public class AllGroupListFragment extends GroupListFragment {

	private int nextPage;
	private Set<Long> joinedGroupIds;

	public AllGroupListFragment() {
		nextPage = 1;
		joinedGroupIds = new HashSet<>();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		nextPage = 1;
		joinedGroupIds.clear();
	}

	@Override
	public void loadNextPage() {
		GroupApi.getInstance(getActivity())
				.activeGroups(nextPage)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribe(new SBRespHandler() {
					@Override
					public void onSuccess(Object resp) {
						handlePage((GroupPage) resp);
					}

					public void handlePage(GroupPage page) {
						nextPage++;
						// Ranks continue across pages. If 20 ids are known, the first new group
						// gets rank 21, and a duplicate does not use up a rank.
						int rank = joinedGroupIds.size() + 1;
						List<Group> groups = new ArrayList<>();
						for (Group group : page.teams) {
							if (!joinedGroupIds.contains(group.id)) {
								group.rank = rank;
								groups.add(group);
								joinedGroupIds.add(group.id);
								rank++;
							}
						}
						// Loading ends once the distinct id count reaches the server's total. For
						// example, with total 45 the list stops on the page that brings the 45th
						// new id.
						appendGroups(groups, joinedGroupIds.size() >= page.total);
					}

					@Override
					public void onFailure(RespException e) {
						stopLoading();
					}
				});
	}

	@Override
	public int getListType() {
		return GroupListAdapter.LIST_TYPE_DEFAULT;
	}
}
