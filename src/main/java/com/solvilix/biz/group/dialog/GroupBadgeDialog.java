/*
 * Shows a full-screen panel of group badges that slides up over the activity's window. The panel
 * shows one card per badge in a cover-flow gallery, with a page indicator that follows the current
 * page. init must run first: it inflates the panel, attaches it to the decor view parked just
 * below the screen, and wires a page snapshotter. The snapshotter's listener saves a rendered
 * share image to a file and hands it to the share helper. showBadges fills the gallery and slides
 * the panel up, and hide clears it and slides it back down. A card's share button records the
 * share target in the cache fields, starts a loading dialog and loads the badge's share image into
 * the snapshotter, whose callbacks later read those fields.
 */
package com.solvilix.biz.group.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.biz.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.cview.LoadingDialog;
import com.solvilix.biz.common.utils.AndroidUtils;
import com.solvilix.biz.common.utils.SnapshotDirs;
import com.solvilix.biz.common.utils.ViewAnimUtils;
import com.solvilix.biz.group.GroupShareHelper;
import com.solvilix.biz.group.cview.CoverFlowHorizontalView;
import com.solvilix.biz.group.cview.GalleryLayout;
import com.solvilix.biz.group.cview.GroupBadgeProgressView;
import com.solvilix.biz.group.sdk.group.GroupBadge;
import com.solvilix.biz.misc.image.PageSnapshotter;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;

import java.io.File;
import java.util.List;

public class GroupBadgeDialog {

    private BizActivity activity;
    private RelativeLayout badgeLayout;
    private GalleryLayout gallery;
    private CoverFlowHorizontalView coverFlow;
    private GroupBadgeProgressView progressView;

    /**
     * Renders a badge's share image and saves it as a file; its listener, set in init, routes the
     * saved file according to shareType.
     */
    private PageSnapshotter shareHelper;

    private RequestManager requestManager;

    /**
     * Created lazily by showLoading and set back to null by dismissLoading, so at most one dialog
     * is held at a time.
     */
    private LoadingDialog loadingDialog;

    private GroupShareHelper shareCallback;

    /**
     * Distance the panel travels when shown: display height minus status bar height, measured on
     * the first global layout after init; it stays 0 until then.
     */
    private int offsetHeight = 0;

    /**
     * Set by populateBadges to the number of awarded badges minus one, and used as the page to
     * land on once the show animation ends.
     */
    private int awardedIndex = 0;

    /**
     * True from populateBadges until hide; showLoading does nothing while it is false.
     */
    private boolean showing = false;


    // cache
    private int shareType;
    /**
     * Set by the card share buttons just before a snapshot starts and read in onSnapshotSaved:
     * shareType 1 and 2 select shareWeChatImage with true and false, and 3 selects shareLocalImage
     * with shareContent and shareUrl.
     */
    private String shareContent;
    private String shareUrl;


    /**
     * init
     * @param activity
     */
    public void init(Activity activity, final GroupShareHelper shareCallback) {
        // The cast requires the caller to pass a BizActivity; any other Activity throws
        // ClassCastException here.
        this.activity = (BizActivity) activity;
        this.requestManager = Glide.with(activity);
        this.shareCallback = shareCallback;

        SnapshotDirs.initSnapshotDir(activity);

        // 初始化 group badge
        badgeLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.biz_group_view_group_badge, null);
        // 初始化invisiable
        badgeLayout.setVisibility(View.INVISIBLE);

        gallery = (GalleryLayout) badgeLayout.findViewById(R.id.gallerylayout);
        coverFlow = (CoverFlowHorizontalView) badgeLayout.findViewById(R.id.coverflowhorizontalview);
        progressView = (GroupBadgeProgressView) badgeLayout.findViewById(R.id.groupbadgeprogressview);

        coverFlow.setOnPageChangedListener(new CoverFlowHorizontalView.OnPageChangedListener() {
            @Override
            public void onPageChanged(int page) {
                progressView.setNumber(page);
            }
        });

        ImageView iv_close = (ImageView) badgeLayout.findViewById(R.id.iv_group_badge_cancel);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // A back key release hides the panel, but the method returns false, so the event is not
        // consumed and normal back handling still runs.
        badgeLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
                    hide();
                }
                return false;
            }
        });

        // Added straight to the decor view so the panel can cover the whole window, not just the
        // content area.
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
        contentView.addView(badgeLayout);

        ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
        // Runs once, on the first layout pass, because the display size, status bar height and the
        // panel's frame layout params are read only then; the listener removes itself at the
        // start.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
                observer.removeGlobalOnLayoutListener(this);
                FrameLayout.LayoutParams lay = (FrameLayout.LayoutParams) badgeLayout.getLayoutParams();
                offsetHeight = activity.getWindowManager().getDefaultDisplay().getHeight() - AndroidUtils.getStatusBarHeight(activity);
                lay.gravity = Gravity.TOP;
                // A top margin equal to the display height parks the panel just below the screen.
                // For a 1920 px display and a 60 px status bar, offsetHeight is 1860, and
                // translating by -1860 brings the panel's top to 60, just under the status bar.
                lay.topMargin = activity.getWindowManager().getDefaultDisplay().getHeight();
                lay.height = offsetHeight;
                badgeLayout.bringToFront();
                badgeLayout.setLayoutParams(lay);
            }
        });

        // Snapshot flow: a card click calls executeScript, onRenderFinished triggers capture, and
        // then onSnapshotSaved or onSnapshotError closes the loading dialog.
        shareHelper = new PageSnapshotter();
        SnapshotDirs.initSnapshotDir(this.activity);
        shareHelper.snapshot(this.activity, SnapshotDirs.getSnapshotDir());
        shareHelper.setListener(new PageSnapshotter.SnapshotListener() {
            @Override
            public void onRenderFinished(String url) {
                // Capture only after rendering has finished, so the saved image holds the fully
                // drawn page.
                shareHelper.capture();
            }

            @Override
            public void onSnapshotStart() {
                showDefaultLoading();
            }

            @Override
            public void onSnapshotSaved(File imgFile) {
                dismissLoading();
                // Any shareType other than 1, 2 or 3, including the initial 0, closes the dialog
                // and shares nothing.
                switch (shareType) {
                    case 1:
                        shareCallback.shareWeChatImage(imgFile.getAbsolutePath(), true);
                        break;
                    case 2:
                        shareCallback.shareWeChatImage(imgFile.getAbsolutePath(), false);
                        break;
                    case 3:
                        shareCallback.shareLocalImage(shareContent, imgFile.getAbsolutePath(), shareUrl);
                        break;
                }
            }

            @Override
            public void onSnapshotError() {
                // On failure only the loading dialog is closed; no message is shown here.
                dismissLoading();
            }
        });
    }

    /**
     * The page count is set at once, but filling waits until the panel has a measured height, so
     * cards are added and the slide runs on a laid-out panel. The one-shot listener removes itself
     * so the fill happens only once.
     */
    public void showBadges(final List<GroupBadge> badges, final boolean hasShare) {
        progressView.setTotalNumber(badges.size());
        if (badgeLayout.getMeasuredHeight() <= 0) {
            final ViewTreeObserver observer = badgeLayout.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    observer.removeGlobalOnLayoutListener(this);
                    populateBadges(badges, hasShare);
                }
            });
        } else {
            populateBadges(badges, hasShare);
        }
    }

    private void populateBadges(List<GroupBadge> badges, boolean hasShare) {
        CardView badgeView;
        GroupBadge badge;
        // Starts at -1 and rises by one per awarded badge. With three badges of which two are
        // awarded, it ends at 1. If none are awarded it stays -1, and the gallery lands on page 0.
        awardedIndex = -1;
        for (int i = 0; i < badges.size(); i++) {
            badge = badges.get(i);
            if (badge.isAwarded) {
                awardedIndex++;
            }
            badgeView = createBadgeView(badge, hasShare);
            // Cards are appended to whatever the gallery holds, so each showBadges call expects an
            // empty gallery; hide empties it.
            gallery.addView(badgeView);
        }
        showing = true;
        badgeLayout.setVisibility(View.VISIBLE);
        badgeLayout.bringToFront();
        // Slides the panel up from its parked position by offsetHeight, with a duration argument
        // of 300.
        ViewAnimUtils.animateTranslationY(badgeLayout, 0, -offsetHeight, 300, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The page is selected only after the slide ends; -1 means no badge is awarded.
                if (awardedIndex <= -1) {
                    coverFlow.setCurrentPage(0);
                } else {
                    coverFlow.setCurrentPage(awardedIndex);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * State is reset before animating. showing turns false at once so no new loading dialog opens,
     * and the gallery, cover-flow page and progress view are cleared while the panel slides back
     * down by offsetHeight.
     */
    public void hide() {
        showing = false;
        badgeLayout.bringToFront();

        coverFlow.setCurrentPage(0);
        gallery.removeAllViews();
        progressView.reset();
        ViewAnimUtils.animateTranslationY(badgeLayout, -offsetHeight, 0, 300, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Set to GONE on both end and cancel, so an interrupted slide still leaves the
                // panel hidden.
                badgeLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                badgeLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Builds one card. Awarded badges get the achieved background and a normal icon; the others
     * get the unachieved background and an icon loaded asUnattained without animation.
     */
    private CardView createBadgeView(final GroupBadge badge, boolean hasShare) {
        CardView badgeView = (CardView) LayoutInflater.from(activity).inflate(R.layout.biz_group_layout_group_badge, null);

        // 背景
        LinearLayout llBg = (LinearLayout) badgeView.findViewById(R.id.view_group_badge_backgroung);

        // badge icon
        ImageView ivIcon = (ImageView) badgeView.findViewById(R.id.loading_badge);

        TextView tvBadgeName = (TextView) badgeView.findViewById(R.id.tv_badge_title);
        TextView tvWeeklyPoints = (TextView) badgeView.findViewById(R.id.tv_weekly_points);
        TextView tvBadgeInfo = (TextView) badgeView.findViewById(R.id.tv_badge_info);

        if (badge.isAwarded) {
            ImageLoader.from(requestManager).into(ivIcon).url(badge.img).load();
            llBg.setBackgroundResource(R.drawable.biz_group_img_group_badge_achieve);
        } else {
            llBg.setBackgroundResource(R.drawable.biz_group_img_group_badge_unachieve);
            ImageLoader.from(requestManager).into(ivIcon).url(badge.img).asUnattained().animate(false).load();
        }

        tvBadgeName.setText(badge.title);

        // With sharing on, the weekly points text gets a trailing arrow and opens a web page for
        // the badge's team. Otherwise its click listener is cleared and the arrow is dropped.
        if (hasShare) {
            tvWeeklyPoints.setText(String.format("周成长值达到 %s >", badge.points));
            tvWeeklyPoints.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        String url = String.format("https://www.vocab.example/web/teams/%s/exp", badge.teamId);
                        Intent intent = new WebPageIntentBuilder(activity).setUrl(url).setHandler(DefaultWebViewListener.class).build();
                        activity.startActivity(intent);
                    }
                }
            });
        } else {
            tvWeeklyPoints.setOnClickListener(null);
            tvWeeklyPoints.setText(String.format("周成长值达到 %s ", badge.points));
        }

        // 处理描述换行
        String[] splitStr = badge.description.split(" ");
        // Each space-separated word becomes its own line: "a b" becomes "a\nb\n", and two spaces
        // in a row produce an empty line.
        StringBuilder sbBadgeInfo = new StringBuilder();
        for (String s : splitStr) {
            sbBadgeInfo.append(s).append("\n");
        }

        tvBadgeInfo.setText(sbBadgeInfo.toString());

        LinearLayout lLayout = (LinearLayout) badgeView.findViewById(R.id.group_share);

        // The share row stays visible only when sharing is on and the badge is awarded.
        if (!hasShare) {
            lLayout.setVisibility(View.GONE);
        }

        if (!badge.isAwarded) {
            lLayout.setVisibility(View.GONE);
        }

        ImageView iv_group_wechat_share = (ImageView) badgeView.findViewById(R.id.iv_group_wechat_share);
        ImageView iv_group_wechat_group_share = (ImageView) badgeView.findViewById(R.id.iv_group_wechat_group_share);
        ImageView iv_group_weibo_share = (ImageView) badgeView.findViewById(R.id.iv_group_weibo_share);
        // The two chat-share buttons first ask the share helper whether the chat client is
        // available and show a toast when it is missing. Each button records shareType,
        // shareContent and shareUrl before executeScript, because the snapshot callback reads them
        // later.
        iv_group_wechat_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareCallback.isWechatAvailable()) {
                    showDefaultLoading();

                    shareType = 1;
                    shareContent = badge.shareContent;
                    shareUrl = badge.shareUrls.wechat;
                    shareHelper.executeScript(badge.shareImg);
                } else {
                    Toast.makeText(activity, "尚未安装微信客户端", Toast.LENGTH_SHORT).show();
                }
            }
        });

        iv_group_wechat_group_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareCallback.isWechatAvailable()) {
                    showDefaultLoading();

                    shareType = 2;
                    shareContent = badge.shareContent;
                    shareUrl = badge.shareUrls.wechat;
                    shareHelper.executeScript(badge.shareImg);
                } else {
                    Toast.makeText(activity, "尚未安装微信客户端", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Skips the availability check, uses the badge's weibo share URL, and sets shareType 3 so
        // the saved image goes to shareLocalImage.
        iv_group_weibo_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDefaultLoading();

                shareType = 3;
                shareContent = badge.shareContent;
                shareUrl = badge.shareUrls.weibo;
                shareHelper.executeScript(badge.shareImg);
            }
        });

        return badgeView;
    }

    /**
     * Does nothing when no dialog is open. Clearing the field makes showLoading build a new dialog
     * next time.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    //显示默认提示
    public void showDefaultLoading() {
        showLoading(null);
    }

    //显示等待提示框
    public void showLoading(String msg) {
        // Skipped while the panel is hidden, so a snapshot that starts after hide opens no dialog.
        if (!showing) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show(msg);
    }

}
