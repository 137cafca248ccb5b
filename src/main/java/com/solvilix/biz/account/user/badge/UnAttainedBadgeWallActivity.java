/*
 * Shows the badges the user has not earned yet. onCreate wires the failure retry, the list adapter
 * and the popup, then calls loadBadges. loadBadges fetches the list on an io thread, drops the
 * hidden badges, marks the rest unattained and passes them to the adapter on the main thread. Taps
 * come back through onBadgeClick into the single popup. A back press closes the popup before it
 * finishes the screen. The request is bound to DESTROY, so rxlifecycle unsubscribes it when the
 * screen is destroyed.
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

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The badges the user has not attained yet, by category; a tap shows one in the badge popup.
 */
public class UnAttainedBadgeWallActivity extends BizActivity implements UserBadgeAdapter.OnBadgeClickListener {

    /**
     * Switches between the loading state, the failure state and hidden; a tap on its failure state
     * runs loadBadges again.
     */
    protected IndicatorWrapper indicator;
    protected UserBadgeAdapter adapter;
    private UserBadgePopup badgePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_account_user_activity_badge_list);
        indicator = (IndicatorWrapper) findViewById(R.id.indicator);
        // The retry goes through loadBadges, which first puts the indicator back into loading.
        indicator.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadBadges();
            }
        });
        // The activity is its own click listener, so a tapped row in the adapter ends up in
        // onBadgeClick.
        adapter = new UserBadgeAdapter(this);
        adapter.setOnBadgeClickListener(this);
        ((android.widget.ListView) findViewById(R.id.listview)).setAdapter(adapter);
        // Built once and reused for every tap, then released in onDestroy.
        badgePopup = new UserBadgePopup(this);
        loadBadges();
    }

    /**
     * Called from onCreate and from each failure retry.
     */
    protected void loadBadges() {
        indicator.showLoading();
        // Runs the request on the io scheduler and delivers the result on the main thread, so
        // onSuccess and onFailure can touch views directly.
        BadgeService.getInstance(this).fetchUnattainedBadgeList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<UserBadge>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<UserBadge>>() {
                    @Override
                    public void onSuccess(List<UserBadge> data) {
                        indicator.hideLoading();
                        // Hidden badges are not listed; the others are shown locked.
                        List<UserBadge> badges = new ArrayList<>();
                        for (UserBadge badge : data) {
                            if (!badge.isHidden) {
                                // Every badge that is listed gets oldStatus UNATTAINED, whatever
                                // status the server sent. For example, with 5 badges returned and
                                // 2 hidden, 3 are kept and all 3 carry UNATTAINED.
                                badge.oldStatus = UserBadge.BadgeStatus.UNATTAINED;
                                badges.add(badge);
                            }
                        }
                        adapter.setBadges(badges, true);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // Only the indicator changes here; whatever the adapter held before stays,
                        // and a tap on the failure view retries.
                        indicator.showFailure();
                    }
                });
    }

    @Override
    public void onBadgeClick(UserBadge badge) {
        badgePopup.showBadge(badge);
    }

    @Override
    public void onBackPressed() {
        // A true result from hide() consumes the press; only a false result finishes the activity.
        if (!badgePopup.hide()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base onDestroy and lets the popup release what it holds.
        badgePopup.onDestroy();
    }

    /**
     * Takes no extras, because the list is always fetched from the server when the screen opens.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, UnAttainedBadgeWallActivity.class);
    }
}
