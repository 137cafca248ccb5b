/*
 * Renders one badge as a card from which the viewer can claim it or share it. bindBadge resets the
 * views, then uses the badge's oldStatus to load a locked or normal image and to show the claim
 * button or the share buttons; an attained badge also loads its share data. Claiming chains
 * takeBadge, fetchBadgeShareInfo and fetchShareUrls, then switches the card to attained and plays
 * the unlock animation. Sharing runs a script in a PageSnapshotter page, and once the PNG is saved
 * its path goes to the ShareCallback set by the last share tap. Network and timer subscriptions
 * all sit in one CompositeSubscription, cleared on detach.
 */
package com.solvilix.biz.account.user.badge;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.JsonElement;
import com.solvilix.api.track.TrackService;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.account.user.R;
import com.solvilix.biz.account.user.http.badge.BadgeService;
import com.solvilix.biz.account.user.sdk.badge.BadgeShareInfo;
import com.solvilix.biz.account.user.sdk.badge.UserBadge;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.LoadingDialog;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.utils.SnapshotDirs;
import com.solvilix.biz.misc.image.PageSnapshotter;
import com.solvilix.biz.model.ShareTrack;
import com.solvilix.biz.model.ShareUrls;
import com.solvilix.biz.sharing.sdk.core.ShareHelper2;
import com.solvilix.biz.sharing.sdk.core2.ShareContent2;
import com.solvilix.biz.sharing.sdk.callback.ShareParams;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BadgeCardView extends FrameLayout implements View.OnClickListener {

    /**
     * Context for loaders, services, dialogs and toasts; while it is finishing, async results no
     * longer touch the card.
     */
    private BizActivity activity;

    // views
    private TextView nameView;
    private TextView fakeNameView;
    private TextView descriptionView;
    private BadgeImageView frontImage;
    private BadgeImageView backImage;
    private LinearLayout shareContainer;
    private RelativeLayout achieveContainer;
    private View obtainInfoContainer;
    private ProgressBar progressBar;
    private Button achieveButton;
    private TextView obtainTipView;

    private RequestManager glideManager;

    /**
     * Loaded in initAnimator and aimed at backImage; it starts after frontImage's own animation
     * ends.
     */
    private AnimatorSet takenAnimator;

    /**
     * Set as a side effect inside both network chains. shareInfo and shareUrls must both be
     * non-null before a share tap does anything.
     */
    private BadgeShareInfo shareInfo;
    private ShareUrls shareUrls;

    /**
     * Replaced on each share tap; the snapshot listener hands the saved image to whichever
     * callback is current.
     */
    private ShareCallback shareCallback;
    private OnBadgeTakenListener badgeTakenListener;

    private LoadingDialog shareDialog;
    private PageSnapshotter shareHelper;

    private UserBadge badge;
    /**
     * Collects every subscription the card starts, so onDetachedFromWindow can cancel them
     * together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private ShareHelper2 sharingProvider;

    private PopupWindow tipPopup;
    /**
     * The pending auto-dismiss timer for tipPopup, kept so that a new showing can cancel the old
     * timer.
     */
    private Subscription tipSubscription;

    public BadgeCardView(BizActivity activity, ShareHelper2 provider) {
        super(activity);
        this.activity = activity;
        this.sharingProvider = provider;
        this.glideManager = Glide.with(activity);
        inflate(activity, R.layout.biz_account_user_layout_badge_cardview, this);
        initViews();
        initAnimator();
    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.badge_name);
        descriptionView = (TextView) findViewById(R.id.badge_description);

        fakeNameView = (TextView) findViewById(R.id.fake_badge_name);

        obtainInfoContainer = findViewById(R.id.badge_obtain_info_container);
        // Inflated with attachToRoot false, so the tip is not part of the card and serves only as
        // popup content.
        obtainTipView = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.biz_account_user_layout_badge_obtain_tip, this, false);
        findViewById(R.id.badge_obtain_info_image).setOnClickListener(this);

        backImage = (BadgeImageView) findViewById(R.id.badge_back_img);
        frontImage = (BadgeImageView) findViewById(R.id.badge_front_img);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        achieveButton = (Button) findViewById(R.id.achieve_badge);
        achieveButton.setOnClickListener(this);

        shareContainer = (LinearLayout) findViewById(R.id.share_container);
        achieveContainer = (RelativeLayout) findViewById(R.id.achieve_container);
        TextView shareToWeiboView = (TextView) findViewById(R.id.share_to_weibo);
        TextView shareToFriendsView = (TextView) findViewById(R.id.share_to_wechat_friends);
        TextView shareToMomentsView = (TextView) findViewById(R.id.share_to_wechat_moments);

        // The friends and moments buttons appear only when this platform reports that it is
        // available; the weibo button is always shown.
        if (sharingProvider.getWeiboPlatform().isAvailable()) {
            shareToFriendsView.setVisibility(VISIBLE);
            shareToFriendsView.setOnClickListener(this);
            shareToMomentsView.setVisibility(VISIBLE);
            shareToMomentsView.setOnClickListener(this);
        }
        shareToWeiboView.setVisibility(VISIBLE);
        shareToWeiboView.setOnClickListener(this);

        // The directory is set up before getSnapshotDir reads it for the snapshotter.
        SnapshotDirs.initSnapshotDir(activity);
        shareHelper = new PageSnapshotter();
        shareHelper.snapshot(activity, SnapshotDirs.getSnapshotDir());
        // Snapshot flow: once the page has rendered, capture() runs. The start of the capture
        // shows the loading dialog, and a save or an error dismisses it. Only a saved PNG reaches
        // shareCallback.
        shareHelper.setListener(new PageSnapshotter.SnapshotListener() {
            @Override
            public void onRenderFinished(String text) {
                shareHelper.capture();
            }

            @Override
            public void onSnapshotStart() {
                showDefaultShareDialog();
            }

            @Override
            public void onSnapshotSaved(File pngFile) {
                if (shareCallback != null) {
                    shareCallback.onImageReady(pngFile.getAbsolutePath());
                }
                dismissShareDialog();
            }

            @Override
            public void onSnapshotError() {
                dismissShareDialog();
            }
        });
    }

    private void initAnimator() {
        // The cast relies on the animator resource having a set as its root.
        takenAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(activity, R.animator.biz_account_user_anim_badge_taken);
        takenAnimator.setTarget(backImage);
    }

    /**
     * Cards can be rebound, so text, the back image, progress and both action containers are
     * cleared first; otherwise a previous badge's state would linger.
     */
    public void bindBadge(UserBadge badge) {
        // reset status
        nameView.setText("");
        descriptionView.setText("");
        backImage.setImageDrawable(null);
        progressBar.setVisibility(View.GONE);
        shareContainer.setVisibility(View.GONE);
        achieveContainer.setVisibility(View.GONE);

        this.badge = badge;
        nameView.setText(this.badge.title);
        fakeNameView.setText(this.badge.title);
        descriptionView.setText(this.badge.description);

        if (StringUtils.isNotBlank(badge.introduction)) {
            obtainTipView.setText(badge.introduction);
            obtainInfoContainer.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the container's space in the layout.
            obtainInfoContainer.setVisibility(INVISIBLE);
        }

        UserBadge.BadgeStatus status = this.badge.oldStatus;
        // With no image URLs no branch runs, and both action containers stay hidden from the
        // reset. DEFERRED shows the claim button over a locked front image. UNATTAINED shows a
        // locked back image and no actions. OTHERS shows the plain image. ATTAINED also fetches
        // share data and shows the share buttons. Any other status loads nothing.
        if (this.badge.imageUrls != null && !this.badge.imageUrls.isEmpty()) {
            if (status == UserBadge.BadgeStatus.DEFERRED) {
                achieveContainer.setVisibility(View.VISIBLE);
                ImageLoader.from(glideManager)
                        .target(frontImage)
                        .urls(this.badge.imageUrls)
                        .asLocked()
                        .animate(false)
                        .load();
            } else if (status == UserBadge.BadgeStatus.UNATTAINED) {
                ImageLoader.from(glideManager)
                        .target(backImage)
                        .urls(this.badge.imageUrls)
                        .asLocked()
                        .animate(false)
                        .load();
            } else if (status == UserBadge.BadgeStatus.OTHERS) {
                ImageLoader.from(glideManager)
                        .target(backImage)
                        .urls(this.badge.imageUrls)
                        .load();
            } else if (status == UserBadge.BadgeStatus.ATTAINED) {
                loadShareInfo();
                shareContainer.setVisibility(View.VISIBLE);
                ImageLoader.from(glideManager)
                        .target(backImage)
                        .urls(this.badge.imageUrls)
                        .load();
            }
        }
    }

    /**
     * 加载徽章的分享信息
     */
    private void loadShareInfo() {
        // Fetches share info and stores it, then passes its track object's code, URL and object id
        // to fetchShareUrls, all on io. The URLs are stored on the main thread only while the
        // activity is not finishing; failures go to SBRespHandler's own handling.
        subscriptions.add(BadgeService.getInstance(getContext()).fetchBadgeShareInfo(badge.id)
                .flatMap(new Func1<BadgeShareInfo, Observable<ShareUrls>>() {
                    @Override
                    public Observable<ShareUrls> call(BadgeShareInfo info) {
                        BadgeCardView.this.shareInfo = info;

                        ShareTrack trackInfo = info.share.trackObject;
                        return TrackService.getInstance(activity)
                                .fetchShareUrls(trackInfo.code, trackInfo.shareUrl, trackInfo.objectId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<ShareUrls>() {
                    @Override
                    public void onSuccess(ShareUrls data) {
                        saveShareUrls(data);
                    }

                    public void saveShareUrls(ShareUrls data) {
                        if (isActivityAlive()) {
                            BadgeCardView.this.shareUrls = data;
                        }
                    }

                }));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.achieve_badge) { // 点击领取徽章
            achieveBadge();
        } else if (id == R.id.share_to_weibo) { // 分享到微博
            shareToWeibo();
        } else if (id == R.id.share_to_wechat_friends) { // 分享到微信好友
            shareToWechat(true);
        } else if (id == R.id.share_to_wechat_moments) { // 分享到朋友圈
            shareToWechat(false);
        } else if (id == R.id.badge_obtain_info_image) {
            showObtainTip();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // clear() rather than unsubscribe() leaves the composite usable, so a re-attached card can
        // still add subscriptions. It also cancels a pending tip timer, and dismissing the tip
        // keeps it from outliving the card.
        subscriptions.clear();
        dismissTip();
        super.onDetachedFromWindow();
    }

    private void dismissTip() {
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    private void showObtainTip() {
        // The popup is built once and then reused; it is focusable, so it takes touches while
        // shown.
        if (tipPopup == null && obtainTipView != null) {
            tipPopup = new PopupWindow(obtainTipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            tipPopup.setTouchable(true);
            tipPopup.setOutsideTouchable(true);
            // An empty background drawable is set because older platform versions dismiss a
            // PopupWindow on an outside touch only when it has a background.
            tipPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        }
        if (!tipPopup.isShowing()) {
            if (nameView != null) {
                // Cancels a leftover timer so that the new showing gets its full three seconds.
                if (tipSubscription != null && !tipSubscription.isUnsubscribed()) {
                    tipSubscription.unsubscribe();
                    tipSubscription = null;
                }

                int[] location = new int[2];
                nameView.getLocationInWindow(location);
                // Example: a nameView top at y 400 with a measured height of 60 puts the tip's top
                // at 460, just under the name.
                tipPopup.showAtLocation(nameView, Gravity.TOP, 0, location[1] + nameView.getMeasuredHeight());
                // the tip closes itself after 3 seconds
                tipSubscription = Observable.timer(3, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                dismissTip();
                            }
                        });
                // Added to subscriptions so that detaching the card also cancels the timer.
                subscriptions.add(tipSubscription);
            }
        }
    }

    /**
     * Claims the badge, then fetches share info and share URLs in one chain that runs on io and
     * reports on the main thread. takeBadge's response body is ignored; it only triggers the next
     * fetch.
     */
    private void achieveBadge() {
        progressBar.setVisibility(View.VISIBLE);
        // The disabled button blocks a second claim while this one runs; only a failure enables it
        // again.
        achieveButton.setEnabled(false);

        subscriptions.add(BadgeService.getInstance(getContext()).takeBadge(badge.id)
                .flatMap(new Func1<JsonElement, Observable<BadgeShareInfo>>() {
                    @Override
                    public Observable<BadgeShareInfo> call(JsonElement data) {
                        return fetchShareInfo(data);
                    }

                    public Observable<BadgeShareInfo> fetchShareInfo(JsonElement data) {
                        return BadgeService.getInstance(getContext()).fetchBadgeShareInfo(badge.id);
                    }

                })
                .flatMap(new Func1<BadgeShareInfo, Observable<ShareUrls>>() {
                    @Override
                    public Observable<ShareUrls> call(BadgeShareInfo info) {
                        return toShareUrls(info);
                    }

                    public Observable<ShareUrls> toShareUrls(BadgeShareInfo info) {
                        BadgeCardView.this.shareInfo = info;

                        ShareTrack obj = info.share.trackObject;
                        return TrackService.getInstance(activity)
                                .fetchShareUrls(obj.code, obj.shareUrl, obj.objectId);
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<ShareUrls>() {

                    @Override
                    public void onSuccess(ShareUrls data) {
                        saveShareUrls(data);
                    }

                    public void saveShareUrls(ShareUrls data) {
                        if (isActivityAlive()) {
                            BadgeCardView.this.shareUrls = data;

                            // Updating oldStatus on the shared UserBadge object means a later
                            // bindBadge of it shows the attained layout.
                            badge.oldStatus = UserBadge.BadgeStatus.ATTAINED;
                            progressBar.setVisibility(View.GONE);
                            achieveContainer.setVisibility(View.GONE);
                            shareContainer.setVisibility(VISIBLE);
                            // The listener gets the badge id only after the claim and the share
                            // data have both succeeded.
                            if (badgeTakenListener != null) {
                                badgeTakenListener.onBadgeTaken(badge.id);
                            }
                            // animate
                            animateFrontImage();
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // A failure in any of the three calls lands here; the card returns to its
                        // claimable state and the error message is shown as a toast.
                        if (isActivityAlive()) {
                            progressBar.setVisibility(View.GONE);
                            achieveButton.setEnabled(true);
                            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * Loads the unlocked image into backImage, behind frontImage. Once the image is ready,
     * frontImage plays its animation, then is hidden and takenAnimator runs on backImage. With no
     * image URLs nothing happens.
     */
    private void animateFrontImage() {
        if (badge.imageUrls != null && !badge.imageUrls.isEmpty()) {
            ImageLoader.from(glideManager)
                    .target(backImage)
                    .urls(badge.imageUrls)
                    .listener(new ImageLoader.ReadyListener() {
                        @Override
                        public void onReady() {
                            frontImage.setAnimationFinishCallback(new BadgeImageView.AnimationFinishCallback() {
                                @Override
                                public void onAnimationFinish() {
                                    frontImage.setVisibility(View.GONE);
                                    // 播放解锁动画
                                    takenAnimator.start();
                                }
                            });
                            frontImage.playAnimation();
                        }
                    })
                    .load();
        }
    }

    /**
     * The script renders shareInfo.share.shareImg in the snapshot page. The callback set next
     * loads the saved PNG as a bitmap and shares it, with isFriends passed on as the friends flag:
     * true from the friends button, false from moments. A tap before the share data has loaded
     * does nothing.
     */
    private void shareToWechat(final boolean isFriends) {
        if (shareUrls != null && shareInfo != null) {
            shareHelper.executeScript(shareInfo.share.shareImg);

            shareCallback = new ShareCallback() {
                @Override
                public void onImageReady(String path) {
                    boolean shareToFriends = isFriends;
                    ShareContent2 content = ShareContent2.createWithBitmap(
                            sharingProvider.getListener().loadBitmap(path),
                            shareToFriends);
                    sharingProvider.getWeiboPlatform().shareContent(content);
                }
            };
        }
    }

    /**
     * Same snapshot flow as shareToWechat; the saved image becomes the thumbnail of share
     * parameters built with shareInfo.title.
     */
    private void shareToWeibo() {
        if (shareUrls != null && shareInfo != null) {
            shareHelper.executeScript(shareInfo.share.shareImg);

            shareCallback = new ShareCallback() {
                @Override
                public void onImageReady(String path) {
                    Bitmap thumb = sharingProvider.getListener().loadBitmap(path);
                    ShareParams params = ShareParams.createWithThumbnail("", shareInfo.title, null, thumb);
                    sharingProvider.getWeixinPlatform().share(params);
                }
            };
        }
    }

    /**
     * Nulling the field makes the next showShareDialog build a fresh dialog.
     */
    private void dismissShareDialog() {
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    private void showDefaultShareDialog() {
        showShareDialog(null);
    }

    private void showShareDialog(String text) {
        // A dialog that is still open is reused rather than stacking a second one.
        if (shareDialog == null) {
            shareDialog = new LoadingDialog(activity);
        }
        shareDialog.show(text);
    }

    /**
     * Guards every async UI update; a null activity and a finishing one both count as not alive.
     */
    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    public void setOnBadgeTakenListener(OnBadgeTakenListener listener) {
        this.badgeTakenListener = listener;
    }

    /**
     * Receives the absolute path of the saved snapshot PNG.
     */
    private interface ShareCallback {
        void onImageReady(String path);
    }

    /**
     * Called with the badge id after a claim succeeds.
     */
    public interface OnBadgeTakenListener {
        void onBadgeTaken(String badgeId);
    }
}
