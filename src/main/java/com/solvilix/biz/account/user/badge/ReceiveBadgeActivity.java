/*
 * Fetches the user's badge list from BadgeService off the main thread and hands it to a
 * UserBadgePopup. The popup also receives this activity's new intents, activity results, back
 * presses and destruction. The indicator shows loading, and on failure it shows a retry that
 * reruns the same fetch.
 */
package com.solvilix.biz.account.user.badge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.account.user.R;
import com.solvilix.biz.account.user.http.badge.BadgeService;
import com.solvilix.biz.account.user.sdk.badge.UserBadge;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows the badges awarded to the user and not yet taken, in the badge popup, where each is taken.
 * With none to take it says so and closes; closing the popup closes the screen.
 */
public class ReceiveBadgeActivity extends BizActivity {

    private IndicatorWrapper indicator;
    private UserBadgePopup badgePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_account_user_activity_badge_list);
        indicator = (IndicatorWrapper) findViewById(R.id.indicator);
        // Retrying from the failure view just reruns loadBadges, which shows loading again.
        indicator.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadBadges();
            }
        });
        badgePopup = new UserBadgePopup(this);
        // Set before the first load, so closing the popup at any point also ends the screen.
        badgePopup.setDismissListener(new UserBadgePopup.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
        loadBadges();
    }

    private void loadBadges() {
        indicator.showLoading();
        // The request runs on the io scheduler and results arrive on the main thread.
        // bindUntilEvent unsubscribes at DESTROY, so a late reply never touches the views of a
        // destroyed activity.
        BadgeService.getInstance(this).fetchBadgeList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<UserBadge>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<UserBadge>>() {
                    @Override
                    public void onSuccess(List<UserBadge> data) {
                        indicator.hideLoading();
                        // An empty list ends the screen right after the toast. The popup is never
                        // shown, so its dismiss listener does not run.
                        if (data.isEmpty()) {
                            showToast("没有可获取的徽章...");
                            finish();
                            return;
                        }
                        for (UserBadge badge : data) {
                            // Every badge is marked DEFERRED before it reaches the popup.
                            badge.oldStatus = UserBadge.BadgeStatus.DEFERRED;
                        }
                        badgePopup.showBadges(data);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        indicator.showFailure();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // When hide returns true, the back press is used up closing the popup. Otherwise the
        // screen finishes.
        if (!badgePopup.hide()) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passed on to the popup unchanged.
        badgePopup.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on to the popup unchanged, after the activity's own handling.
        badgePopup.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is told last, after the activity's own teardown.
        badgePopup.onDestroy();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ReceiveBadgeActivity.class);
    }
}
