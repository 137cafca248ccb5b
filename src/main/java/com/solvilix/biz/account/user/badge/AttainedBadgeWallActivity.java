/*
 * Shows the badges a user has attained, under a header with the nickname and avatar passed in the
 * launching Intent. onCreate wires up the views and calls loadBadges, which fetches the list off
 * the main thread and hands it to showBadges. showBadges tags each badge with a status and splits
 * the badges into a shown list and a hidden list. On the signed-in user's own wall, an
 * unattained-badge bar slides in and out with scroll distance, and hidden badges open from a
 * footer. Badge taps, back presses and lifecycle callbacks go to the UserBadgePopup built in
 * onCreate.
 */
package com.solvilix.biz.account.user.badge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.account.user.R;
import com.solvilix.biz.account.user.http.badge.BadgeService;
import com.solvilix.biz.account.user.sdk.badge.UserBadge;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.cview.SolvilixListView;
import com.solvilix.biz.common.glide.ImageLoader;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AttainedBadgeWallActivity extends BizActivity implements View.OnClickListener, UserBadgeAdapter.OnBadgeClickListener {
    /**
     * Set once in onCreate from the intent's user id; it decides whether the unattained-badge bar,
     * its scroll listener and the more-badges footer are used.
     */
    private boolean isOwnWall = false;

    private IndicatorWrapper indicatorWrapper;
    private SolvilixListView listView;
    private LinearLayout badgeEmptyContainer;
    private LinearLayout unattainedBadgeContainer;
    private UserBadgePopup badgeWallHelper;

    private UserBadgeAdapter badgeAdapter;
    /**
     * Filled by showBadges with badges whose isHidden is false; this is the list the adapter
     * shows.
     */
    private List<UserBadge> attainedBadges = new ArrayList<>();
    /**
     * Badges with isHidden set; they stay out of the list and go to MoreBadgeWallActivity from the
     * footer.
     */
    private List<UserBadge> hiddenBadges = new ArrayList<>();
    private RequestManager glideManager;

    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_account_user_activity_attained_badge_wall);
        glideManager = Glide.with(this);

        String nickname = getIntent().getStringExtra("nickname");
        String avatarUrl = getIntent().getStringExtra("avatar");
        // These keys must match the ones createIntent writes; a missing extra reads as null.
        userId = getIntent().getStringExtra("userid");

        isOwnWall = UserStore.isCurrentUser(this, userId);

        indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator);
        // From the indicator's failure state the user can retry, and the retry repeats the whole
        // load.
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadBadges();
            }
        });

        listView = (SolvilixListView) findViewById(R.id.listview);
        badgeEmptyContainer = (LinearLayout) findViewById(R.id.badge_empty_container);
        unattainedBadgeContainer = (LinearLayout) findViewById(R.id.unattainer_badge_container);

        View header = View.inflate(this, R.layout.biz_account_user_layout_badge_wall_header, null);
        TextView nicknameView = (TextView) header.findViewById(R.id.nickname);
        ImageView avatarView = (ImageView) header.findViewById(R.id.avatar);
        nicknameView.setText(nickname);
        ImageLoader.from(glideManager).target(avatarView).url(avatarUrl).asAvatar().load();

        badgeAdapter = new UserBadgeAdapter(this);
        badgeAdapter.setOnBadgeClickListener(this);
        listView.addHeaderView(header);
        listView.setAdapter(badgeAdapter);

        // Other users' walls never show the bar and get no scroll listener, so the bar stays GONE.
        if (!isOwnWall) {
            unattainedBadgeContainer.setVisibility(View.GONE);
        } else {
            unattainedBadgeContainer.setVisibility(View.VISIBLE);
            unattainedBadgeContainer.setOnClickListener(this);

            listView.setOnScrollChangedListener(scrollListener);
        }

        // Created before the first load, so onBadgeClick and onBackPressed, which use it without a
        // null check, always find it once onCreate returns.
        badgeWallHelper = new UserBadgePopup(this);

        loadBadges();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (badgeWallHelper != null) {
            badgeWallHelper.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (badgeWallHelper != null) {
            badgeWallHelper.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (badgeWallHelper != null) {
            badgeWallHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the indicator, fetches userId's badges on the io scheduler and delivers them on the
     * main thread. bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed,
     * so no callback touches views after that. On success the badges are rendered before the
     * indicator is hidden. On failure the indicator shows its failure state, whose retry listener
     * calls this method again.
     */
    private void loadBadges() {
        showLoading();
        BadgeService.getInstance(this).fetchUserBadgeList(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<UserBadge>>() {
                    @Override
                    public void onSuccess(List<UserBadge> data) {
                        handleBadges(data);
                    }

                    public void handleBadges(List<UserBadge> data) {
                        showBadges(data);
                        hideLoading();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        showLoadError();
                    }
                });
    }

    /**
     * An empty list hides the list view and shows the empty container. Otherwise each badge gets
     * oldStatus from getBadgeStatus: ATTAINED on one's own wall, OTHERS elsewhere.
     * BadgeCardView.bindBadge later reads that status. Each badge is then sorted by isHidden.
     * Example: three badges with one hidden give two rows and, on one's own wall, a footer.
     */
    private void showBadges(List<UserBadge> data) {
        if (data.isEmpty()) {
            listView.setVisibility(View.GONE);
            badgeEmptyContainer.setVisibility(View.VISIBLE);
        } else {
            for (UserBadge badge : data) {
                badge.oldStatus = getBadgeStatus();
                if (badge.isHidden) {
                    hiddenBadges.add(badge);
                } else {
                    attainedBadges.add(badge);
                }
            }

            badgeAdapter.setBadges(attainedBadges, false);
            addMoreBadgesFooter();
        }
    }

    /**
     * The footer is added only when at least one badge is hidden and the wall is the user's own.
     */
    private void addMoreBadgesFooter() {
        boolean hasMoreBadges = !hiddenBadges.isEmpty();
        if (hasMoreBadges && isOwnWall) {
            TextView footer = new TextView(this);
            footer.setText("更多徽章");
            // The dimension's pixel value is applied without further scaling.
            footer.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources().getDimension(R.dimen.textsize15));
            footer.setGravity(Gravity.CENTER);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(MoreBadgeWallActivity.createIntent(AttainedBadgeWallActivity.this, hiddenBadges));
                }
            });
            listView.addFooterView(footer);
        }
    }

    @Override
    public void onBadgeClick(UserBadge badge) {
        badgeWallHelper.showBadge(badge);
    }

    /**
     * Slides back to translationY 0. Visibility is set at animation start, so a bar that a hide
     * left GONE can be seen while it slides in.
     */
    private void showUnattainedContainer() {
        unattainedBadgeContainer.animate().translationY(0)
                .setInterpolator(new DecelerateInterpolator(2))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        unattainedBadgeContainer.setVisibility(View.VISIBLE);
                    }
                }).start();
    }

    /**
     * Moves the bar down by its own height and sets it GONE only once the animation has ended.
     */
    private void hideUnattainedContainer() {
        unattainedBadgeContainer.animate().translationY(unattainedBadgeContainer.getHeight())
                .setInterpolator(new AccelerateInterpolator(2))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        unattainedBadgeContainer.setVisibility(View.GONE);
                    }
                }).start();
    }

    // shows the unattained-badge bar after scrolling up 350px, hides it after scrolling down 350px
    private SolvilixListView.OnScrollChangedListener scrollListener = new SolvilixListView.OnScrollChangedListener() {
        // Running totals since the last toggle: scrolledDown adds positive dy values, and
        // scrolledUp adds all the others, so it stays zero or negative.
        private int scrolledDown = 0;
        private int scrolledUp = 0;

        @Override
        public void onScrollChanged(View view, int l, int dy) {
            if (dy > 0) {
                scrolledDown += dy;
            } else {
                scrolledUp += dy;
            }
            // Neither counter is cleared when the scroll direction changes, so mixed scrolling
            // adds up. Example: up 200, down 100, then up 160 leaves scrolledUp at -360 and
            // scrolledDown at 100; the bar is shown and both counters go back to 0.
            if (scrolledUp <= -350) {
                showUnattainedContainer();
                resetScroll();
            }
            if (scrolledDown >= 350) {
                hideUnattainedContainer();
                resetScroll();
            }
        }

        private void resetScroll() {
            scrolledUp = 0;
            scrolledDown = 0;
        }
    };

    /**
     * Only the unattained bar registers this listener, and a tap on it opens
     * UnAttainedBadgeWallActivity.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.unattainer_badge_container) {
            Intent intent = UnAttainedBadgeWallActivity.createIntent(this);
            startActivity(intent);
        }
    }

    /**
     * Runs the same current-user test as isOwnWall, called once for each badge.
     */
    private UserBadge.BadgeStatus getBadgeStatus() {
        if (!UserStore.isCurrentUser(this, userId)) {
            return UserBadge.BadgeStatus.OTHERS;
        } else return UserBadge.BadgeStatus.ATTAINED;
    }

    @Override
    public void onBackPressed() {
        // Finishes only when the popup's hide() returns false; a true result keeps the activity
        // open.
        if (!badgeWallHelper.hide()) {
            finish();
        }
    }

    public void showLoading() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showIndicator();
        }
    }

    private void hideLoading() {
        if (indicatorWrapper != null) {
            indicatorWrapper.hideIndicator();
        }
    }

    private void showLoadError() {
        if (indicatorWrapper != null) {
            indicatorWrapper.showFailure();
        }
    }

    /**
     * Builds the launch Intent with the three extras onCreate reads; userId decides whose badges
     * load and whether the wall counts as the user's own.
     */
    public static Intent createIntent(Context context, String userId, String avatar, String nickname) {
        Intent intent = new Intent(context, AttainedBadgeWallActivity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("avatar", avatar);
        intent.putExtra("nickname", nickname);
        return intent;
    }
}
