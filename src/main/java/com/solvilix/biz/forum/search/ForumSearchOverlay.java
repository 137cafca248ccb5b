/*
 * Lays a search view over an activity by adding it directly to the window's decor view, padded
 * down by the status bar height. attachAnchorView opens the search from a given view. A submitted
 * query that is not blank starts the topic search screen and closes the overlay. A blank
 * submission is consumed without any action.
 */
package com.solvilix.biz.forum.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.AppResources;
import com.solvilix.biz.forum.activity.ForumTopicSearchActivity;
import com.solvilix.biz.misc.cview.SolvilixSearchView;

import org.apache.commons.lang.StringUtils;

/**
 * 话题或者帖子搜索
 *
 */
public class ForumSearchOverlay {

    private BizActivity activity;
    private ForumSearchView searchView;

    public ForumSearchOverlay(BizActivity activit) {
        this.activity = activit;
        searchView = new ForumSearchView(activity);
        // The view sits in the decor view rather than the content area, so without this top
        // padding its content would start under the status bar.
        searchView.setPadding(0, getStatusBarHeight(), 0, 0);
        ((ViewGroup)activity.getWindow().getDecorView()).addView(searchView);

    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name. If it does not exist,
        // getIdentifier returns 0, the height stays 0 and no padding is applied.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(
                    resourceId);
        }
        return result;
    }

    public void attachAnchorView(View v) {
        if (searchView != null) {
            searchView.openFromAnchor(v);
        }
    }

    /**
     * A non-static inner class, so the query listener can reach the outer searchView field to
     * close the overlay after a submission.
     */
    private class ForumSearchView extends SolvilixSearchView implements SolvilixSearchView.SearchViewListener {

        private BizActivity activity;

        public ForumSearchView(BizActivity activity) {
            super(activity);
            initLayout(activity);
            setSearchHint("搜索相关帖子");
        }

        private void initLayout(BizActivity activity) {
            this.activity = activity;
            // Relies on the base class's layout containing content_layout as a LinearLayout. If it
            // is absent, findViewById returns null and addView below throws NullPointerException.
            LinearLayout contentLayout = (LinearLayout) findViewById(AppResources.Id.content_layout);
            FrameLayout inflate = new FrameLayout(activity);
            // The container gets the fragment_container id.
            inflate.setId(AppResources.Id.fragment_container);
            contentLayout.addView(inflate, new LinearLayout.MarginLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            setOnSearchViewListener(this);
            setOnQueryTextListener(new QueryListener() {

                @Override
                public boolean onClearQuery() {
                    return false;
                }

                @Override
                public boolean onQueryChange(String query) {
                    return false;
                }

                @Override
                public boolean onQuerySubmit(String query) {
                    // isNotBlank is false for null, empty and whitespace-only queries, so those
                    // start nothing. Returning true still marks the submission as consumed in
                    // every case.
                    if (StringUtils.isNotBlank(query)) {
                        activity.startActivity(ForumTopicSearchActivity.createIntent(activity, query));
                        if (searchView != null) {
                            searchView.closeSearch();
                        }
                    }
                    return true;
                }
            });
        }

        @Override
        public void onSearchViewShown() {
            
        }

        @Override
        public void onSearchViewClosed() {
            
        }


    }

}
