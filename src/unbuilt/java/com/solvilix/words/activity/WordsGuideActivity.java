/*
 * Shows a swipeable guide: a ViewPager pages through three full-screen images and a final page
 * holding a start button, while a row of dots marks the current page. onCreate builds the pages,
 * the dots and the button animation before attaching the adapter, and the page listener keeps the
 * dots in step. Tapping start plays an animation. When it ends, gotoReview opens the review screen
 * if both the review setting and cache managers report ready for the user, or else the home
 * screen, finishing this activity either way.
 */
package com.solvilix.words.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvilix.account.UserUtils;
import com.solvilix.words.R;
import com.solvilix.words.data.ReviewCacheManager;
import com.solvilix.words.data.ReviewSettingManager;
import com.solvilix.words.review.ReviewActivity;
import com.solvilix.words.util.StatsTracker;

import java.util.ArrayList;
import java.util.List;

public class WordsGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Filled by initPages and handed to GuideAdapter, which adds and removes these same View
     * objects instead of creating new ones, so it must be complete before the adapter is set.
     */
    private List<View> pageViews = new ArrayList<>();

    /**
     * Drawables for the image pages in display order; the start page is appended after them.
     */
    private int guideImageIds[] = {
        R.drawable.icon_guide_checkin,
        R.drawable.icon_guide_insurance,
        R.drawable.icon_guide_market_applet
    };

    /**
     * Must equal the number of pages initPages builds, three images plus the start page giving
     * four, so that each page has exactly one dot.
     */
    private static final int PAGE_COUNT = 4;

    /**
     * One dot per page, created by initDots and updated by onPageSelected.
     */
    private ImageView dotViews[];

    private TextView startButton;
    /**
     * Loaded once in initAnimation; its end callback drives the navigation.
     */
    private Animation buttonAnimation;

    public class GuideAdapter extends PagerAdapter {

        private List<View> items;

        public GuideAdapter(List<View> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView(this.items.get(position));
        }

        /**
         * Adds the prebuilt view for this position and returns that view as the page key, which is
         * why isViewFromObject can compare by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(this.items.get(position));
            return this.items.get(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_words_guide);

        ViewPager container = (ViewPager) findViewById(R.id.words_guide_container);

        // initPages must run before the adapter is created on the next lines, and initAnimation
        // sets the buttonAnimation that onClick later starts.
        initPages();
        initDots();
        initAnimation();

        container.setAdapter(new GuideAdapter(pageViews));
        container.addOnPageChangeListener(this);
    }

    private void initPages() {
        LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        for (int imgId : guideImageIds) {
            ImageView page = new ImageView(this);
            page.setLayoutParams(pageParams);
            // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
            page.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(this).load(imgId).into(page);
            pageViews.add(page);
        }

        // Inflating with no parent means the layout attributes on the layout's root are not
        // applied.
        View last = LayoutInflater.from(this).inflate(R.layout.item_words_guide, null);
        ImageView img = (ImageView) last.findViewById(R.id.words_guide_img);
        Glide.with(this).load(R.drawable.icon_guide_start).into(img);
        pageViews.add(last);

        // The button exists only on the final page, so navigation can only start from there.
        startButton = (TextView) last.findViewById(R.id.words_guide_btn);
        startButton.setOnClickListener(this);
    }

    private void initDots() {
        ImageView dot;
        LinearLayout tip = (LinearLayout) findViewById(R.id.words_guide_dots);

        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 10 on each side puts 20 pixels between neighbouring dots.
        dotParams.setMargins(10, 0, 10, 0);

        dotViews = new ImageView[PAGE_COUNT];
        for (int i = 0; i < PAGE_COUNT; i++) {
            dot = new ImageView(this);
            dot.setLayoutParams(dotParams);
            dot.setImageResource(R.drawable.selector_dot);
            // Only the first dot starts selected, matching the pager's initial page 0.
            if (i == 0) {
                dot.setSelected(true);
            } else {
                dot.setSelected(false);
            }
            dotViews[i] = dot;
            tip.addView(dot);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Selects the dot whose index equals position and clears every other one; for position 2,
        // dot 2 is set and dots 0, 1 and 3 are cleared.
        for (int i = 0; i < PAGE_COUNT; i++) {
            if (position == i) {
                dotViews[i].setSelected(true);
            } else {
                dotViews[i].setSelected(false);
            }
        }
    }

    /**
     * Empty because the listener interface requires it; only page selection matters here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void initAnimation() {
        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_vocabulary_test_start);
        buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Navigation waits for the animation to finish instead of happening on the tap
                // itself.
                gotoReview();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only starts the animation; the screen changes in onAnimationEnd.
        startButton.startAnimation(buttonAnimation);
    }

    final void gotoReview() {
        StatsTracker.track("goto_review", "");
        long userId = UserUtils.getUserId(this);
        // Both managers must report ready for the current user id to enter review; each outcome is
        // tracked as "success" or "failed" after the initial event.
        if (ReviewSettingManager.getInstance().isReady(userId) && ReviewCacheManager.getInstance().isReady(userId)) {
            StatsTracker.track("goto_review", "success");
            startActivity(ReviewActivity.createIntent(this));
            // Finishing in both branches removes the guide, so back does not return to it.
            finish();
        } else {
            StatsTracker.track("goto_review", "failed");
            startHomeActivity();
            finish();
        }
    }

}
