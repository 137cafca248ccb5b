/*
 * Shows a user's check-in entries in three views (diary, liked, commented), chosen from a spinner
 * placed inside the toolbar. onCreate reads the user id from the launching intent, then setupTabs
 * builds the tab list, fills a ToolbarSpinnerAdapter with the titles and attaches a
 * TabSelectedListener that receives this activity and the adapter. showTab puts a fresh
 * TabFragment, built for a tab type and the stored user id, into R.id.container in place of
 * whatever was there. Activity results are passed on to every attached fragment.
 */
package com.solvilix.community.checkin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.solvilix.community.R;
import com.solvilix.community.activity.BaseActivity;
import com.solvilix.community.adapter.ToolbarSpinnerAdapter;
import com.solvilix.biz.common.cview.IndicatorWrapper;

import java.util.ArrayList;
import java.util.List;

public class CheckinListActivity extends BaseActivity {

    /**
     * Tab type codes passed to TabFragment.newInstance through showTab; they start at 1, not at
     * spinner position 0.
     */
    private static final int TAB_DIARY = 1;
    private static final int TAB_LIKED = 2;
    private static final int TAB_COMMENTED = 3;

    private IndicatorWrapper indicatorWrapper;

    private long userId;

    /**
     * Set to TAB_DIARY in setupTabs; package-private so other classes in this package can read and
     * change it.
     */
    int selectedTab;
    List<TabItem> tabItems = new ArrayList<>();

    public static Intent newIntent(Context context, long userId) {
        Intent intent = new Intent(context, CheckinListActivity.class);
        // The "userid" key must match the one read in onCreate.
        intent.putExtra("userid", userId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_checkin_list);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);

        // Falls back to -1 when the extra is absent, and that value is passed unchanged to each
        // TabFragment.
        userId = getIntent().getLongExtra("userid", -1);

        // userId is read first so it is already set whenever a tab is shown.
        setupTabs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //同步fragment的结果
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // The support FragmentManager can return null here before any fragment is added, hence the
        // check.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // Every fragment gets every result whatever its requestCode, so each fragment must
                // filter by requestCode itself.
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void setupTabs() {
        // Order of addition is the spinner order, since the adapter is filled from this list:
        // position 0 is the diary, 1 liked, 2 commented.
        TabItem tabItem = new TabItem();
        tabItem.title = "打卡日记";
        tabItem.type = TAB_DIARY;
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.title = "已被喜欢";
        tabItem.type = TAB_LIKED;
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.title = "已被评论";
        tabItem.type = TAB_COMMENTED;
        tabItems.add(tabItem);
        selectedTab = TAB_DIARY;

        final ToolbarSpinnerAdapter adapter = new ToolbarSpinnerAdapter(this);
        for (TabItem item : tabItems) {
            adapter.addItem(item.title);
        }

        Toolbar toolbar = getToolbar();
        // Inflated against the toolbar without attaching, then added below with explicit
        // wrap-content ActionBar layout params.
        View customView = LayoutInflater.from(this).inflate(R.layout.biz_toolbar_spinner, toolbar, false);
        toolbar.addView(customView, new android.support.v7.app.ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Spinner spinner = (Spinner) customView.findViewById(R.id.toolbar_spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new TabSelectedListener(this, adapter));

    }

    void showTab(int type) {
        TabFragment fragment = TabFragment.newInstance(type, userId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Transition 0 means no transition animation when switching tabs.
        transaction.setTransition(0);
        // replace removes the previous tab's fragment, so the container holds one tab at a time.
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    public void showIndicator() {
        indicatorWrapper.show();
    }

    @Override
    public void hideIndicator() {
        indicatorWrapper.hide();
    }


    /**
     * Pairs a spinner title with its tab type code; the private constructor is still reachable
     * from the enclosing activity.
     */
    class TabItem {
        private String title;
        int type;

        private TabItem() {
        }
    }
}
