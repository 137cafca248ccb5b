/*
 * Base list screen for groups. Subclasses supply the page fetch through loadNextPage and the
 * adapter type through getListType, and report back with appendGroups or stopLoading. An
 * EndlessAbsListScrollListener calls loadNextPage as the user scrolls and adds or removes a
 * load-more footer. The first page is requested in onActivityCreated, and tapping a group opens it
 * through GroupNavigator.
 */
package com.solvilix.biz.group.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvilix.base.android.BaseActivity;
import com.solvilix.biz.AppResources;
import com.solvilix.biz.common.BizBase;
import com.solvilix.biz.common.cview.EndlessAbsListScrollListener;
import com.solvilix.biz.group.GroupNavigator;
import com.solvilix.biz.group.adapter.GroupListAdapter;
import com.solvilix.biz.group.sdk.group.Group;

import java.util.List;

public abstract class GroupListFragment extends BizBase implements
		GroupListAdapter.GroupClickListener {

	private GroupListAdapter adapter;
	private ListView listView;
	private EndlessAbsListScrollListener scrollListener;
	private View loadMoreView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(
				AppResources.Layout.biz_group_fragment_group_list, container,
				false);

		// The footer is added before setAdapter. The add and remove helpers below then toggle it
		// based on the footer count.
		loadMoreView = inflater.inflate(
				AppResources.Layout.biz_group_item_load_more, null);
		listView = (ListView) rootView.findViewById(AppResources.Id.list);
		// getListType is called here, so subclasses must return a stable value by the time the
		// view is created.
		adapter = new GroupListAdapter(getActivity(), this, getListType());

		scrollListener = new EndlessAbsListScrollListener() {
			@Override
			protected void onLoadMore() {
				addLoadMoreFooter();
				loadNextPage();
			}

			@Override
			protected void onLoadFinished() {
				removeLoadMoreFooter();
			}

			@Override
			protected void onPaused() {
				removeLoadMoreFooter();
			}

			@Override
			protected void onResumed() {
				removeLoadMoreFooter();
			}
		};

		listView.addFooterView(loadMoreView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadNextPage();
	}

	public abstract void loadNextPage();

	/**
	 * When finish is true, the scroll listener is paused so no further pages are requested.
	 * Otherwise loading is marked done so the next scroll can fetch another page.
	 */
	public void appendGroups(List<Group> groups, boolean finish) {
		if (!isActivityAlive()) {
			return;
		}

		adapter.addGroups(groups);
		if (finish) {
			scrollListener.pause();
		} else {
			scrollListener.finishLoading();
		}
	}

	/**
	 * Called on failure. It marks loading done without adding groups, and since subclasses advance
	 * nextPage only on success, a later scroll requests the same page again.
	 */
	public void stopLoading() {
		if (!isActivityAlive()) {
			return;
		}

		scrollListener.finishLoading();
	}

	public abstract int getListType();

	@Override
	public void openGroup(long id) {
		GroupNavigator.openTeam((BaseActivity) getActivity(), id);
	}

	private void addLoadMoreFooter() {
		// The count checks keep the footer from being added twice or removed when absent; they
		// treat it as the only footer.
		if (listView != null && loadMoreView != null
				&& listView.getFooterViewsCount() <= 0) {
			listView.addFooterView(loadMoreView);
		}
	}

	private void removeLoadMoreFooter() {
		if (listView != null && loadMoreView != null
				&& listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(loadMoreView);
		}
	}

}
