/*
 * Shows newly earned badges as a full-window overlay on a BizActivity, with a pager of badge cards
 * that receive a share controller and report when a badge is taken. The constructor builds that
 * share controller, inflates the overlay into the window's decor view and wires its close and
 * badge-wall buttons. showBadges stores the badges and plays a slide-up animation; when it ends,
 * the pager is filled with one card per badge. hide plays a slide-down animation; when it ends,
 * the overlay is hidden, the pager is reset and the dismiss listener is told. Once every shown
 * badge is marked attained, an event is posted and the success and badge-wall views appear.
 */
package com.solvilix.biz.account.user.badge;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.R;
import com.solvilix.biz.account.user.sdk.badge.UserBadge;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.utils.AppConfigUtils;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.WxAppIdProvider;
import com.solvilix.biz.misc.message.TextMessage;
import com.solvilix.biz.model.User;
import com.solvilix.biz.sharing.sdk.SharingService;
import com.solvilix.biz.sharing.sdk.callback.ShareSession;
import com.solvilix.biz.sharing.sdk.core.ShareHelper2;
import com.solvilix.biz.sharing.sdk.core2.ShareTarget;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareSession;
import com.solvilix.biz.sns.AppIdResolver;

import java.util.ArrayList;
import java.util.List;

public class UserBadgePopup implements View.OnClickListener {

    private ShareHelper2 shareHandler;
    /**
     * Badges of the current showing. showBadges replaces them, and they are read when the show
     * animation ends and whenever a badge is taken.
     */
    private List<UserBadge> badges = new ArrayList<>();
    private View rootView;
    private BannerView bannerView;
    private TextView achieveSuccessView;
    private TextView attainedWallView;
    private BizActivity activity;
    private Animation showAnimation;
    private Animation hideAnimation;

    public interface OnDismissListener {
        public void onDismiss();
    }
    private OnDismissListener dismissListener;


    public UserBadgePopup(final BizActivity activity) {
        this.activity = activity;
        // One share controller is built per popup from the registry's SharingService and is handed
        // to every badge card. Each set*Data call passes an app id and a listener whose callbacks
        // show a toast on the activity; the third call also passes a redirect URL and a
        // comma-separated permission scope list.
        shareHandler = ServiceRegistry.getInstance().get(SharingService.class)
                .createController(activity, new ShareHelper2.ShareParamsBuilder()
                .setQqData(AppConfigUtils.getAppIdForPackage(activity), new QZoneShareSession.Listener() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(int code, String detail, String reqType) {
                        Toast.makeText(activity, "分享失败" + code + "/" + detail + "/" + reqType, Toast.LENGTH_SHORT).show();
                    }
                })
                .setWeiboData(WxAppIdProvider.getAppId(activity), new ShareTarget.Listener() {
                    @Override
                    public void onStart() {
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(int code, String detail) {
                        Toast.makeText(activity, "分享失败" + code + "/" + detail, Toast.LENGTH_SHORT).show();
                    }
                })
                .setWeixinData(AppIdResolver.getAppId(activity), "https://api.weibo.com/oauth2/default.html",
                        "email,direct_messages_read,direct_messages_write,"
                                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                                + "follow_app_official_microblog," + "invitation_write", new ShareSession.Listener() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
                    }
                })
                .build());

        // The overlay is added straight to the decor view, so it covers the whole window. Each
        // construction adds one more overlay.
        ViewGroup root = (ViewGroup) getActivity().getWindow().getDecorView();

        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.biz_account_user_layout_user_badge, null);
        // Top padding equal to the status bar height starts the content below the bar; the padding
        // is 0 where that dimension is not found.
        rootView.setPadding(0, getStatusBarHeight(), 0, 0);
        root.addView(rootView);
        // Setting a click listener makes the overlay clickable, so touches on its background are
        // consumed instead of reaching the activity beneath.
        rootView.setOnClickListener(this);

        LinearLayout container = (LinearLayout) root.findViewById(R.id.container);
        // Alpha 240 out of 255 leaves the container background nearly opaque.
        container.getBackground().setAlpha(240);

        bannerView = (BannerView) root.findViewById(R.id.banner);
        bannerView.setOffscreenPageLimit(3);
        bannerView.setAutoScroll(false);
        achieveSuccessView = (TextView) root.findViewById(R.id.achieve_badge_success);

        ImageView close = (ImageView) root.findViewById(R.id.close);
        close.setOnClickListener(this);
        close.setVisibility(View.VISIBLE);

        attainedWallView = (TextView) root.findViewById(R.id.attained_badge_wall);
        attainedWallView.setOnClickListener(this);

        initAnimations();
    }

    private void initAnimations() {
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.biz_account_user_anim_bottom_up);
        // Fill-after is off, so the overlay returns to its laid-out position once the animation
        // ends.
        showAnimation.setFillAfter(false);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The pager gets its cards only when the slide-up ends. During the animation it
                // shows what it held before, or nothing after a reset.
                updateBannerData();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.biz_account_user_anim_bottom_down);
        hideAnimation.setFillAfter(false);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Only an overlay that is still visible gets hidden, reset and reported, so the
                // dismiss listener fires at most once each time the overlay is hidden.
                if (rootView.getVisibility() == View.VISIBLE) {
                    rootView.setVisibility(View.INVISIBLE);
                    bannerView.reset();
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }

    /**
     * Wraps one badge in a list so it takes the same path as several.
     */
    public void showBadge(UserBadge userBadge) {
        List<UserBadge> newBadges = new ArrayList<>();
        newBadges.add(userBadge);
        showBadges(newBadges);
    }

    public void showBadges(List<UserBadge> newBadges) {
        // The badges are copied into the popup's own list. An empty list still shows the overlay,
        // just with no cards.
        badges.clear();
        badges.addAll(newBadges);

        rootView.setVisibility(View.VISIBLE);
        rootView.startAnimation(showAnimation);
    }

    /** Starts the hide animation; returns true if the popup was showing. */
    public boolean hide() {
        boolean shunted = false;
        // The overlay stays visible until the hide animation ends, so calling hide again during it
        // restarts the animation and still returns true.
        if (rootView.getVisibility() == View.VISIBLE) {
            rootView.startAnimation(hideAnimation);
            shunted = true;
        }
        return shunted;
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; an unknown name gives
        // identifier 0, which leaves the result at 0.
        int resourceId = getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getActivity().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void updateBannerData() {
        List<BannerView.BannerAdapter> cards = new ArrayList<>();
        // Each card gets its own factory holding one badge, and every taken badge is routed back
        // to markBadgeAttained.
        for (UserBadge badge : badges) {
            cards.add(new BadgeCardItemFactory(activity, badge, new BadgeCardView.OnBadgeTakenListener() {
                @Override
                public void onBadgeTaken(String badgeId) {
                    markBadgeAttained(badgeId);
                }
            }));
        }
        bannerView.setData(cards);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close button and the badge-wall link share this handler; clicks from any other id do
        // nothing.
        if (id == R.id.attained_badge_wall) {
            openBadgeWall();
        } else if (id == R.id.close) {
            hide();
        }
    }

    private void openBadgeWall() {
        // The badge wall opens for the stored user, with the user id turned into a string by
        // concatenation.
        User user = UserStore.getUser(activity);
        Intent intent = AttainedBadgeWallActivity.createIntent(activity,
                user.userId + "", user.avatar, user.nickname);
        activity.startActivity(intent);
    }

    /**
     * Marks the taken badge attained, then scans every current badge; only when none is left
     * unattained does it post the event and show the success and wall views. Example: with A and B
     * both unattained, taking A leaves B unattained, so nothing happens; taking B then finds all
     * attained and posts.
     */
    private void markBadgeAttained(String badgeId) {
        boolean pullMsg = true;
        for (UserBadge b : badges) {
            // The loop does not stop at the first match, so it checks every badge, and every badge
            // with this id is marked.
            if (b.id.equals(badgeId)) {
                b.oldStatus = UserBadge.BadgeStatus.ATTAINED;
            }
            if (b.oldStatus != UserBadge.BadgeStatus.ATTAINED) {
                pullMsg = false;
            }
        }
        if (pullMsg) {
            EventBusUtils.post(new TextMessage("badger.deferredaward"));
            achieveSuccessView.setVisibility(View.VISIBLE);
            attainedWallView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates a badge card view on demand for its page. Each factory holds one badge, and every
     * card uses the popup's single share controller.
     */
    private class BadgeCardItemFactory implements BannerView.BannerAdapter {

        private BizActivity activity;
        private UserBadge badge;
        private BadgeCardView.OnBadgeTakenListener takenListener;

        public BadgeCardItemFactory(BizActivity activity, UserBadge badge,
                                    BadgeCardView.OnBadgeTakenListener takenListener) {
            this.badge = badge;
            this.activity = activity;
            this.takenListener = takenListener;
        }

        @Override
        public void destroyItem(View view) {
        }

        @Override
        public View instantiateItem(Context context, ViewGroup container, int position) {
            BadgeCardView item = new BadgeCardView(activity, shareHandler);
            item.setOnBadgeTakenListener(takenListener);
            item.bindBadge(badge);

            // The factory adds the card to the container itself before returning it to the pager.
            container.addView(item);
            return item;
        }
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private BizActivity getActivity() {
        return activity;
    }

    /**
     * Called from the host's onDestroy; releases the share controller used by every card.
     */
    public void onDestroy() {
        shareHandler.release();
    }

    /**
     * The host activity passes its new intents and activity results on to the share controller
     * through these two methods.
     */
    public void onNewIntent(Intent intent) {
        shareHandler.handleIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareHandler.onActivityResult(requestCode, resultCode, data);
    }

}
