/*
 * First-run guide that pages through three full-screen images and a final start page in a
 * ViewPager, with a row of dots marking the current page. Tapping the start page's button plays an
 * animation. When the animation ends, the user goes to StudyActivity if today's review cache and
 * review files exist for the stored user, or to home otherwise, and the guide finishes either way.
 * The page list, the dots array and the fixed count of four used in initDots and onPageSelected
 * must stay in step.
 */
package com.solvilix.words.startup;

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
import com.bumptech.glide.load.DecodeFormat;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.learning.cache.ReviewCache;
import com.solvilix.words.learning.cache.TodayReviewCache;
import com.solvilix.words.learning.study.StudyActivity;

import java.util.ArrayList;
import java.util.List;

public class WordsGuideActivity extends WordsActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Adapter over a fixed list of ready-made views. Each page view is itself the key object, so
     * isViewFromObject compares by identity and destroyItem removes the view at that position from
     * the container.
     */
    public class GuidePagerAdapter extends PagerAdapter {
        private List<View> views;

        public GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }
    }

    /**
     * Filled once in onCreate by initGuidePages: one ImageView per guide image, followed by the
     * start page.
     */
    private List<View> pages = new ArrayList<>();

    /**
     * Three images, which together with the start page make four pages, matching the four dots.
     */
    private int[] guideImages = new int[]{
            R.drawable.icon_guide_checkin,
            R.drawable.icon_guide_insurance,
            R.drawable.icon_guide_market_applet,
    };

    private ImageView[] dots;

    private TextView button;

    private Animation buttonAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_words_guide);
        ViewPager guideContainer = (ViewPager) findViewById(R.id.words_guide_container);
        // Pages are built before the adapter is set, because the adapter reads this list.
        // initGuidePages also wires the start button that the animation later targets.
        initGuidePages();
        initDots();
        initAnimation();
        guideContainer.setAdapter(new GuidePagerAdapter(pages));
        guideContainer.addOnPageChangeListener(this);
    }

    private void initGuidePages() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        ImageView imgView;
        for (int resId : guideImages) {
            imgView = new ImageView(this);
            imgView.setLayoutParams(params);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Asks Glide to prefer RGB_565, which uses two bytes per pixel rather than four, for
            // these full-screen images.
            ImageLoader
                    .from(Glide.with(this))
                    .format(DecodeFormat.PREFER_RGB_565)
                    .load(resId)
                    .into(imgView)
                    .execute();
            pages.add(imgView);
        }

        // The last page is inflated without a parent. It holds the start image and the button that
        // leads into the app.
        View view = LayoutInflater.from(this).inflate(R.layout.item_words_guide, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.words_guide_img);
        imageView.setImageResource(R.drawable.icon_guide_start);
        pages.add(view);

        // This activity is the button's click listener, so onClick handles only this button.
        button = (TextView) view.findViewById(R.id.words_guide_btn);
        button.setOnClickListener(this);
    }

    private void initDots() {
        LinearLayout dotsContainer = (LinearLayout) findViewById(R.id.words_guide_dots);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // setMargins takes raw pixels, so these gaps are 10 px, not 10 dp.
        params.setMargins(10, 0, 10, 0);
        dots = new ImageView[4];
        for (int i = 0; i < 4; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.selector_dot);
            if (i == 0) {
                //默认启动时，选中第一个dot
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
            dots[i] = imageView;
            dotsContainer.addView(imageView);
        }
    }

    private void initAnimation() {
        // The guide is left only when the button's animation ends, not when the button is tapped.
        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_vocabulary_test_start);
        buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enterApp();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void enterApp() {
        long userId = UserStore.getUserId(this);
        // Both checks must pass for the same user id: today's review cache exists and review files
        // are present. Only then does study open directly.
        if (TodayReviewCache.getInstance().exists(userId)
                && ReviewCache.getInstance().hasFiles(userId)) {
            startActivity(StudyActivity.createIntent(this));
            // Each branch finishes the guide after starting the next screen, so pressing back does
            // not return here.
            finish();
        } else {
            home();
            finish();
        }
    }

    /**
     * ----------- ViewPager ------------
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Marks only the dot at the selected index. For example, selecting page 2 leaves dots 0, 1
        // and 3 unselected.
        for (int i = 0; i < 4; i++) {
            if (position == i) {
                dots[i].setSelected(true);
            } else {
                dots[i].setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * ------------ Button ------------
     */
    @Override
    public void onClick(View v) {
        // Starts the button animation; the listener set in initAnimation calls enterApp when it
        // ends.
        button.startAnimation(buttonAnimation);
    }
}
