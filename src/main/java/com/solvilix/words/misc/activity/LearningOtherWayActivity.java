/*
 * Offers two actions: opening the wordbook screen, or showing a share panel that lies over the
 * whole window and sends one fixed message with shareUrl to WeChat, QZone or Weibo. onCreate
 * builds the panel once and hides it, and after that only its visibility changes. Showing sets it
 * visible and then animates it in. Hiding plays the hide animation first and makes the panel
 * invisible only in onAnimationEnd. The back key closes a visible panel instead of leaving the
 * screen.
 */
package com.solvilix.words.misc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.solvilix.biz.sns.QZoneSharer;
import com.solvilix.biz.sns.WechatSharer;
import com.solvilix.biz.sns.WeiboSharer;
import com.solvilix.words.R;
import com.solvilix.words.activity.BaseActivity;
import com.solvilix.words.activity.WordbookActivity;

public class LearningOtherWayActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener {

    private View shareOverlay;
    private Animation showAnimation, hideAnimation;

    /**
     * Link sent with every share, whichever target is chosen.
     */
    private String shareUrl = "http://www.wordapp.example/";

    public static Intent createIntent(Context context) {
        return new Intent(context, LearningOtherWayActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leanning_other_way);

        findViewById(R.id.add_wordbook).setOnClickListener(this);
        findViewById(R.id.show_achievements).setOnClickListener(this);

        // Inflated without a parent and added to the window's decor view below, so it lies over
        // the content layout; it starts INVISIBLE, so nothing shows until showShareOverlay runs.
        shareOverlay = LayoutInflater.from(this).inflate(R.layout.view_share_achievements, null);
        shareOverlay.setVisibility(View.INVISIBLE);
        shareOverlay.findViewById(R.id.close).setOnClickListener(this);
        shareOverlay.findViewById(R.id.share_qzone).setOnClickListener(this);
        shareOverlay.findViewById(R.id.share_weibo).setOnClickListener(this);
        shareOverlay.findViewById(R.id.share_wechat).setOnClickListener(this);

        // When the sharer reports WeChat unavailable or QZone not installed, that button is
        // removed with GONE; the Weibo button has no such check and always stays.
        if (!WechatSharer.isAvailable(this)) {
            shareOverlay.findViewById(R.id.share_wechat).setVisibility(View.GONE);
        }
        if (!QZoneSharer.isInstalled(this)) {
            shareOverlay.findViewById(R.id.share_qzone).setVisibility(View.GONE);
        }

        ((ViewGroup) getWindow().getDecorView()).addView(shareOverlay);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.panel_show);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.panel_hide);
        // With fill-after off, the view returns to its normal state when an animation ends, so the
        // final look comes only from the visibility set around it.
        showAnimation.setFillAfter(false);
        hideAnimation.setFillAfter(false);
        // Only the hide animation reports to this activity, so onAnimationEnd runs after hiding
        // and never after showing.
        hideAnimation.setAnimationListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_wordbook) {
            startActivity(new Intent(this, WordbookActivity.class));
        } else if (v.getId() == R.id.show_achievements) {
            showShareOverlay();
        } else if (v.getId() == R.id.close) {
            hideShareOverlay();
        } else if (v.getId() == R.id.share_wechat) {
            shareToWechat();
        } else if (v.getId() == R.id.share_qzone) {
            shareToQzone();
        } else if (v.getId() == R.id.share_weibo) {
            shareToWeibo();
        }
    }

    @Override
    public void onBackPressed() {
        // A visible panel uses up the back press by starting its hide; the normal back handling
        // runs only when the panel is already hidden.
        if (!hideShareOverlay()) {
            super.onBackPressed();
        }
    }

    private void shareToWechat() {
        WechatSharer.getInstance().shareWebPage(this, "我把词林的单词都背完了", "我把词林的单词都背完了", shareUrl, false);
    }

    private void shareToWeibo() {
        WeiboSharer.share(this, "我把词林的单词都背完了", shareUrl);
    }

    private void shareToQzone() {
        QZoneSharer.getInstance().share(this, "我把词林的单词都背完了", "我把词林的单词都背完了", shareUrl);
    }

    private void showShareOverlay() {
        shareOverlay.setVisibility(View.VISIBLE);
        shareOverlay.startAnimation(showAnimation);
    }

    /**
     * Returns true when a hide was started, which onBackPressed uses to decide whether the key was
     * handled; the view stays VISIBLE until the animation ends.
     */
    private boolean hideShareOverlay() {
        if (shareOverlay.getVisibility() == View.VISIBLE) {
            shareOverlay.startAnimation(hideAnimation);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (shareOverlay.getVisibility() == View.VISIBLE) {
            shareOverlay.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
