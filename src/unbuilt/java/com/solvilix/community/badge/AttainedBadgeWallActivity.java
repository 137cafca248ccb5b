/*
 * Shows one user's badge wall: a header with the nickname and avatar passed in the intent, a list
 * of that user's non-hidden badges, and an empty view when there are none. The fetch runs behind
 * IndicatorWrapper's loading state; failures go to an AttainedFailureHandler and results to an
 * AttainedBadgesCallback. When viewers look at their own wall, it also offers an unattained-badges
 * bar that opens UnAttainedBadgeWallActivity and is slid in and out by a scroll listener. It adds
 * a "更多徽章" footer if hidden badges exist. Tapping a badge opens BadgeDetailPopup, and Back closes
 * that popup before leaving.
 */
package com.solvilix.community.badge;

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

import com.solvilix.account.UserUtils;
import com.solvilix.community.CommunityClient;
import com.solvilix.community.R;
import com.solvilix.community.activity.BaseActivity;
import com.solvilix.community.model.UserBadge;
import com.solvilix.community.util.ImageLoader;
import com.solvilix.community.view.SolvilixListView;
import com.solvilix.model.User;
import com.solvilix.biz.common.cview.IndicatorWrapper;

import java.util.ArrayList;
import java.util.List;

public class AttainedBadgeWallActivity extends BaseActivity implements View.OnClickListener, BadgeListAdapter.BadgeItemListener {

    /**
     * Extra keys written by newIntent and read back in onCreate.
     */
    private static final String EXTRA_USER_ID = "userid";
    private static final String EXTRA_AVATAR = "avatar";
    private static final String EXTRA_NICKNAME = "nickname";
    /**
     * True when the signed-in user is the owner of the wall.
     */
    private boolean isSelf = false; //查看的是否为自己的bage
    private IndicatorWrapper indicator;
    private SolvilixListView listView;
    LinearLayout unattainedContainer;
    private LinearLayout emptyContainer;
    private BadgeListAdapter adapter;
    private List<UserBadge> attainedBadges = new ArrayList<>();
    /**
     * Badges flagged isHidden are kept out of the list; here they only decide whether the footer
     * appears.
     */
    List<UserBadge> hiddenBadges = new ArrayList<>();
    private Long userId;
    /**
     * Registered only on the viewer's own wall.
     */
    private SolvilixListView.OnScrollChangedListener scrollListener = new AttainedScrollListener(this);
    private BadgeDetailPopup badgeDetailPopup;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_attained_badge_wall);
        String nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
        String avatar = getIntent().getStringExtra(EXTRA_AVATAR);
        // Falls back to -1 when the extra is missing.
        userId = getIntent().getLongExtra(EXTRA_USER_ID, -1);
        // isSelf controls the unattained bar, the scroll listener and the footer.
        isSelf = UserUtils.getUserId(this) == userId;
        indicator = (IndicatorWrapper) findViewById(R.id.indicator);
        indicator.setOnHandleFailureListener(new AttainedFailureHandler(this));
        listView = (SolvilixListView) findViewById(R.id.listview);
        emptyContainer = (LinearLayout) findViewById(R.id.badge_empty_container);
        unattainedContainer = (LinearLayout) findViewById(R.id.unattainer_badge_container);
        // 个人信息
        View header = View.inflate(this, R.layout.biz_layout_badge_wall_header, null);
        TextView nicknameView = (TextView) header.findViewById(R.id.nickname);
        ImageView avatarView = (ImageView) header.findViewById(R.id.avatar);
        nicknameView.setText(nickname);
        ImageLoader.loadAvatar(this, avatarView, avatar);
        // 徽章列表
        adapter = new BadgeListAdapter(this);
        adapter.setBadgeItemListener(this);
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        // On another user's wall the bar is hidden and no scroll listener is registered.
        if (!isSelf) {
            unattainedContainer.setVisibility(View.GONE);
        } else {
            unattainedContainer.setVisibility(View.VISIBLE);
            unattainedContainer.setOnClickListener(this);
            listView.setOnScrollChangedListener(scrollListener);
        }
        badgeDetailPopup = new BadgeDetailPopup(this);
        loadBadges();
    }

    final void loadBadges() {
        showLoading();
        ((CommunityClient) apiClient).fetchUserBadges(this, userId, new AttainedBadgesCallback(this, UserBadge.class));
    }

    /**
     * 展示徽章:已获得
     */
    private void showBadges(List<UserBadge> data) {
        // An empty result hides the whole list, header included, and shows the empty view.
        if (data.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
        } else {
            for (UserBadge badge : data) { //按查看者设置徽章状态
                // The status depends on the viewer: OTHERS on someone else's wall, ATTAINED on the
                // viewer's own.
                if (userId != UserUtils.getUserId(this)) { //查看的不是自己
                    badge.status = UserBadge.BadgeStatus.OTHERS;
                } else {
                    badge.status = UserBadge.BadgeStatus.ATTAINED;
                }
                // Hidden badges are held back from the list.
                if (!badge.isHidden) {
                    attainedBadges.add(badge);
                } else {
                    hiddenBadges.add(badge);
                }
            }
            adapter.setBadges(attainedBadges, false);
            // Runs after the adapter has the visible badges.
            showMoreBadgesFooter();
        }
    }

    /**
     * 更多内容
     */
    private void showMoreBadgesFooter() {
        boolean hasHiddenBadge = !hiddenBadges.isEmpty();
        // The footer needs both a hidden badge and the owner as viewer.
        if (hasHiddenBadge && isSelf) {
            TextView more = new TextView(this);
            more.setText("更多徽章");
            more.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (int) getResources().getDimension(R.dimen.textsize15));
            more.setGravity(Gravity.CENTER);
            more.setOnClickListener(new MoreBadgesClickListener(this));
            listView.addFooterView(more);
        }
    }

    @Override public void onBadgeClick(UserBadge badge) {
        badgeDetailPopup.showBadge(badge);
    }

    final void showUnattainedContainer() {
        // Slides the bar back to its resting position, slowing as it arrives.
        unattainedContainer.animate()
                .translationY(0f)
                .setInterpolator(new DecelerateInterpolator(2))
                .setListener(new ContainerShowAnimatorListener(this))
                .start();
    }

    final void hideUnattainedContainer() {
        // Slides the bar down by its own height, out of view, speeding up as it goes.
        unattainedContainer.animate()
                .translationY(unattainedContainer.getHeight())
                .setInterpolator(new AccelerateInterpolator(2))
                .setListener(new ContainerHideAnimatorListener(this))
                .start();
    }

    @Override public void onClick(View view) {
        if (view.getId() == R.id.unattainer_badge_container) {
            startActivity(UnAttainedBadgeWallActivity.newIntent(this));
        }
    }

    @Override public void onBackPressed() {
        // dismissIfShowing reports whether a popup was closed; Back finishes the activity only
        // when none was.
        if (!badgeDetailPopup.dismissIfShowing()) {
            finish();
        }
    }

    public static Intent newIntent(Context context, User user) {
        Intent intent = new Intent(context, AttainedBadgeWallActivity.class);
        intent.putExtra(EXTRA_USER_ID, user.userId);
        intent.putExtra(EXTRA_AVATAR, user.avatar);
        intent.putExtra(EXTRA_NICKNAME, user.nickname);
        return intent;
    }

    private void showLoading() {
        // Guards the calls in case indicator is not yet assigned in onCreate.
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
}
