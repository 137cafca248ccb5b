/*
 * Uses the same paging as the all-groups list, but fetches groups for the one tag passed through
 * newInstance's arguments. Ids already shown are skipped, and loading stops once the distinct id
 * count reaches the page total. Page and id state reset in onDestroyView, so a recreated view
 * reloads from page 1.
 */
package com.solvilix.biz.group.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class TaggedGroupListFragment extends GroupListFragment {

	private int nextPage;
	private String tag;
	private Set<Long> joinedGroupIds;

	public static TaggedGroupListFragment newInstance(String tag) {
		TaggedGroupListFragment fragment = new TaggedGroupListFragment();
		Bundle args = new Bundle();
		args.putString("tag", tag);
		fragment.setArguments(args);
		return fragment;
	}

	public TaggedGroupListFragment() {
		nextPage = 1;
		// Empty until onCreateView reads the argument.
		tag = "";
		joinedGroupIds = new HashSet<>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Expects non-null arguments, so the fragment has to be built through newInstance.
		tag = getArguments().getString("tag");
		return super.onCreateView(inflater, container, savedInstanceState);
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
				.groupsByTag(tag, nextPage)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribe(new SBRespHandler() {
					@Override
					public void onSuccess(Object resp) {
						handlePage((GroupPage) resp);
					}

					public void handlePage(GroupPage page) {
						// The page counter advances before filtering, even when every group on the
						// page is a duplicate. Unlike the all-groups list, no rank is assigned.
						nextPage++;
						List<Group> groups = new ArrayList<>();
						for (Group group : page.teams) {
							if (!joinedGroupIds.contains(group.id)) {
								groups.add(group);
								joinedGroupIds.add(group.id);
							}
						}
						// For example, with total 30, the page that brings the 30th distinct id
						// pauses further loading.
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
