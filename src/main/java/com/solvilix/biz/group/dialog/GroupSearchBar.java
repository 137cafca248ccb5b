/*
 * Places a full-width search view on top of an activity's window and opens it from an anchor view.
 * Submitting a non-blank query opens the group search result screen and closes the search view.
 * The view is built and attached to the decor view in the constructor, padded by the status bar
 * height so its content starts below the status bar. applyStyle recolors the view's bar, icons and
 * text.
 */
package com.solvilix.biz.group.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvilix.biz.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.group.activity.GroupSearchResultActivity;
import com.solvilix.biz.misc.cview.SolvilixSearchView;
import com.solvilix.util.DrawableUtils;

import org.apache.commons.lang.StringUtils;

/**
 * description: 搜索小组
 */
public class GroupSearchBar {

    /**
     * Plain holder of color values passed to applyStyle, which applies them with
     * setBackgroundColor, setTextColor and the tint helper.
     */
    public static class SearchStyle {
        public int backgroundColor; //背景色
        public int upIconColor;//返回按钮颜色
        public int emptyIconColor;//删除按钮颜色
        public int textColor;//搜索文字颜色
        public int hintColor;//搜索提示文字颜色
        public int extraColor;//其他颜色，按具体情况设置
    }

    private BizActivity activity;

    private SearchBarView searchView;

    public GroupSearchBar(BizActivity activity) {
        this.activity = activity;
        searchView = new SearchBarView(activity);
        int paddingTop = statusBarHeight();
        searchView.setPadding(0, paddingTop, 0, 0);
        //直接添加到当前window的decorView，保证searchView在所有views之上
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
        contentView.addView(searchView);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. It returns 0 when the resource
     * is not found, and the search view is then left unpadded.
     */
    private int statusBarHeight(){
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //展开搜索框
    public void showView(View anchor) {
        if(searchView != null){
            searchView.openFromAnchor(anchor);
        }
    }

    //更改样式
    public void applyStyle(SearchStyle style) {
        // Works on the views already inflated by SolvilixSearchView, so it can be called any time
        // after construction. Each icon is tinted from its current drawable, so repeated calls
        // tint the already-tinted drawable.
        View statusBarBg = searchView.findViewById(R.id.search_top_bar);
        ImageView imgUpIcon = (ImageView) searchView.findViewById(R.id.action_up_btn);
        ImageView imgEmptyIcon = (ImageView) searchView.findViewById(R.id.action_empty_btn);
        EditText textSearchInput = (EditText) searchView.findViewById(R.id.search_input_text);

        statusBarBg.setBackgroundColor(style.backgroundColor);
        imgUpIcon.setImageDrawable(DrawableUtils.tintColor(imgUpIcon.getDrawable(), style.upIconColor));
        imgEmptyIcon.setImageDrawable(DrawableUtils.tintColor(imgEmptyIcon.getDrawable(), style.emptyIconColor));
        textSearchInput.setTextColor(style.textColor);
        textSearchInput.setHintTextColor(style.hintColor);
    }

    /**
     * Search view subclass that adds a fragment container to its content and sends submitted
     * queries to the result screen. It serves as its own SearchViewListener, with empty shown and
     * closed hooks.
     */
    private class SearchBarView extends SolvilixSearchView implements SolvilixSearchView.SearchViewListener {

        private BizActivity activity;

        public SearchBarView(BizActivity activity) {
            super(activity);
            setupLayout(activity);
            setSearchHint("搜索你感兴趣的小组");
        }

        private void setupLayout(final BizActivity activity){

            this.activity = activity;

            //添加fragment容器
            LinearLayout layoutRoot = (LinearLayout) findViewById(R.id.content_layout);
            // The container gets R.id.fragment_container so fragments can be placed inside the
            // search view by that id; it fills the width and wraps its height.
            FrameLayout fragContainer = new FrameLayout(activity);
            fragContainer.setId(R.id.fragment_container);
            layoutRoot.addView(fragContainer, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            //添加listener
            setOnSearchViewListener(this);

            setOnQueryTextListener(new QueryListener() {
                @Override
                public boolean onQuerySubmit(String queryText) {
                    // Blank or whitespace-only queries are ignored, but true is still returned so
                    // the submit counts as handled.
                    if(StringUtils.isNotBlank(queryText)){
                        SearchBarView.this.activity.startActivity(GroupSearchResultActivity.createIntent(SearchBarView.this.activity, queryText));
                        // searchView is the outer field, which holds this same view once the outer
                        // constructor has returned.
                        if(searchView != null){
                            searchView.closeSearch();
                        }
                    }
                    return true;
                }

                @Override
                public boolean onQueryChange(String s) {
                    return false;
                }

                @Override
                public boolean onClearQuery() {
                    return false;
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
