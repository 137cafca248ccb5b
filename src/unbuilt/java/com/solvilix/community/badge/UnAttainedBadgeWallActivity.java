/*
 * Shows the badges the user has not yet earned, fetched through the community client. onCreate
 * wires the loading indicator, the list with its adapter and scroll listener, and the detail
 * popup, then starts the first load. Scrolling down hides the action bar and scrolling up shows it
 * again. Tapping a list item opens that badge in the popup, and back closes the popup before
 * leaving the screen.
 */
package com.solvilix.community.badge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.community.CommunityClient;
import com.solvilix.community.R;
import com.solvilix.community.activity.BaseActivity;
import com.solvilix.community.model.UserBadge;
import com.solvilix.community.view.SolvilixListView;
import com.solvilix.biz.common.cview.IndicatorWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists badges not yet earned. Its scroll listener calls onScrollDown() and onScrollUp().
 */
public class UnAttainedBadgeWallActivity extends BaseActivity implements
        BadgeListAdapter.BadgeItemListener {

    private IndicatorWrapper indicator;
    private BadgeListAdapter adapter;
    private BadgeDetailPopup badgeDialog;
    /**
     * Built during field initialization, so it already exists when onCreate attaches it to the
     * list.
     */
    private SolvilixListView.OnScrollChangedListener scrollListener =
            new UnAttainedScrollListener(this);

    final void onScrollDown() {
        // l() is checked for null before every use.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    final void onScrollUp() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_unattained_badge_wall);
        indicator = (IndicatorWrapper) findViewById(R.id.indicator);
        // Failure handling goes to a handler that holds this activity.
        indicator.setOnHandleFailureListener(new UnAttainedFailureHandler(this));
        SolvilixListView listView = (SolvilixListView) findViewById(R.id.listview);
        adapter = new BadgeListAdapter(this);
        // Item taps on the list reach onBadgeClick through this listener.
        adapter.setBadgeItemListener(this);
        listView.setAdapter(adapter);
        listView.setOnScrollChangedListener(scrollListener);
        // The popup must exist before onBackPressed or onBadgeClick run, because both use it
        // without a null check.
        badgeDialog = new BadgeDetailPopup(this);
        loadBadges();
    }

    final void loadBadges() {
        // The indicator switches to loading before the request is sent.
        showLoading();
        ((CommunityClient) apiClient).fetchUnattainedBadges(this, new UnAttainedBadgesCallback(this, UserBadge.class));
    }

    private void showBadges(List<UserBadge> data) {
        // A null or empty response returns early and leaves the adapter unchanged.
        if (data == null || data.isEmpty()) {
            return;
        }
        List<UserBadge> badges = new ArrayList<UserBadge>();
        for (UserBadge badge : data) {
            // Hidden badges are skipped here. Only visible ones are marked UNATTAINED and listed.
            if (!badge.isHidden) {
                badge.status = UserBadge.BadgeStatus.UNATTAINED;
                badges.add(badge);
            }
        }
        // If every badge is hidden, an empty list still goes to the adapter. A null or empty
        // response leaves the adapter untouched instead.
        adapter.setBadges(badges, true);
    }

    @Override public void onBadgeClick(UserBadge badge) {
        badgeDialog.showBadge(badge);
    }

    private void showLoading() {
        // The indicator helpers do nothing if the indicator was not found.
        if (indicator != null) {
            indicator.showLoading();
        }
    }

    final void hideLoading() {
        if (indicator != null) {
            indicator.hideLoading();
        }
    }

    final void showError() {
        if (indicator != null) {
            indicator.showFailure();
        }
    }

    @Override public void onBackPressed() {
        // Back first closes an open badge popup; the activity finishes only when no popup was
        // showing.
        if (!badgeDialog.dismissIfShowing()) {
            finish();
        }
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, UnAttainedBadgeWallActivity.class);
    }
}
