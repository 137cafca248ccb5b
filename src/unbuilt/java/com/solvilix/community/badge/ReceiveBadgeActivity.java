/*
 * Fetches the badges the current user can receive, behind IndicatorWrapper's loading state, and
 * shows them in a BadgeDetailPopup. An empty result posts IgnoreNotifyEvent(0), shows a toast and
 * finishes the activity. Otherwise each badge is marked DEFERRED before it is shown. The activity
 * closes when the popup reports that it was closed.
 */
package com.solvilix.community.badge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.community.CommunityClient;
import com.solvilix.community.R;
import com.solvilix.community.activity.BaseActivity;
import com.solvilix.community.event.IgnoreNotifyEvent;
import com.solvilix.community.model.UserBadge;
import com.solvilix.community.util.EventUtils;
import com.solvilix.biz.common.cview.IndicatorWrapper;

import java.util.List;

public class ReceiveBadgeActivity extends BaseActivity implements
        BadgeDetailPopup.BadgeDetailListener {

    private IndicatorWrapper indicator;
    private BadgeDetailPopup badgeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_receive_badge);
        indicator = (IndicatorWrapper) findViewById(R.id.indicator);
        // Fetch failures are passed to a ReceiveFailureHandler bound to this activity.
        indicator.setOnHandleFailureListener(new ReceiveFailureHandler(this));
        badgeDialog = new BadgeDetailPopup(this);
        // Lets the popup's close reach onBadgeDialogClosed, which finishes the activity.
        badgeDialog.setBadgeDetailListener(this);
        loadReceivableBadges();
    }

    final void loadReceivableBadges() {
        showLoading();
        ((CommunityClient) apiClient).fetchReceivableBadges(this, new ReceiveBadgesCallback(this, UserBadge.class));
    }

    /**
     * 显示可以领取的徽章
     */
    private void showBadges(List<UserBadge> data) {
        if (data.isEmpty()) {
            // With nothing to receive, the event is posted before the toast and before the
            // activity closes.
            EventUtils.post(new IgnoreNotifyEvent(0));
            showToast("没有可获取的徽章...");
            finish();
        } else {
            for (UserBadge badge : data) {
                // Every badge is marked DEFERRED before the popup shows them.
                badge.status = UserBadge.BadgeStatus.DEFERRED;
            }
            badgeDialog.showBadges(data);
        }
    }

    @Override public void onBadgeDialogClosed() {
        finish();
    }

    private void showLoading() {
        if (indicator != null) {
            indicator.showLoading();
        }
    }

    final void showError() {
        if (indicator != null) {
            indicator.showFailure();
        }
    }

    final void hideLoading() {
        if (indicator != null) {
            indicator.hideLoading();
        }
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, ReceiveBadgeActivity.class);
    }

}
