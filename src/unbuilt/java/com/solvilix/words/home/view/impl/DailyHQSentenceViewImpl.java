/*
 * Drives a full-screen pager of daily quotes as the MVP view for DailyHQSentencePresenter. The
 * presenter sets the page count, names each page through getPageTag, learns of page changes and
 * fills pages by tag through showQuoteForTag. currentTag marks the page that showContent and
 * hideContent animate. Those two methods also toggle the header, the status-bar mask and the
 * window's fullscreen flag. The share dialog pulls its text, image URL and page snapshot from the
 * current quote and the current page. No page exists until setItemCount attaches the adapter.
 */
package com.solvilix.words.home.view.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.common.cview.DialogBuilder;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.model.ChannelShareUrl;
import com.solvilix.biz.common.mvp.BaseMvpView;
import com.solvilix.biz.common.utils.ScreenUtils;
import com.solvilix.biz.common.utils.SpanBuilder;
import com.solvilix.words.R;
import com.solvilix.words.common.model.DailyQuote;
import com.solvilix.words.home.presenter.DailyHQSentencePresenter;
import com.solvilix.words.home.share.ShareDialog;
import com.solvilix.words.home.transformer.SentencePageTransformer;
import com.solvilix.words.home.view.DailyHQSentenceView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class DailyHQSentenceViewImpl extends BaseMvpView<DailyHQSentencePresenter> implements DailyHQSentenceView {

    /**
     * These four fields are assigned by the generated binder during ButterKnife.bind, which is why
     * they are package-visible; they stay null until the constructor's bind call.
     */
    @Bind(R.id.view_pager)
    ViewPager mViewPager;

    @Bind(R.id.indicator_wrapper)
    IndicatorWrapper mIndicatorWrapper;

    @Bind(R.id.container_header)
    View mContainerHeader;

    @Bind(R.id.share)
    ImageView mIvShare;

    /**
     * Last position seen in onPageScrolled; it starts at 0, so the presenter hears nothing until
     * the position first differs from 0.
     */
    private int currentPosition;

    private SentencePagerAdapter pagerAdapter;
    private int itemCount;
    /**
     * Tag of the page the presenter treats as current; the share snapshot and the show/hide
     * animations act only on the page with this tag.
     */
    private String currentTag;

    /**
     * Shared by all pages: new pages copy it in instantiateItem, and a tap on any page flips it
     * and reports it to the presenter.
     */
    private boolean translationVisible = true;

    private Animation bottomHideAnim;
    private Animation bottomShowAnim;
    private Animation headerHideAnim;
    private Animation headerShowAnim;

    private ShareDialog shareDialog;

    private DailyQuote quote;

    /**
     * Parses quote.assignDate; the US locale keeps digit parsing independent of the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Indexed by Calendar.MONTH, which is zero-based, so month 0 picks "Jan.".
     */
    private String[] monthNames = new String[]{"Jan.","Feb.","Mar.","Apr.","May","Jun.","Jul.","Aug.","Sep.","Oct.","Nov.","Dec."};

    /**
     * Status-bar-height view added to the decor view; it is shown and hidden together with the
     * header.
     */
    private View topMask;


    public DailyHQSentenceViewImpl(Activity activity, View rootView) {
        super(activity);
        ButterKnife.bind(this, rootView);
        // Keeps up to three pages on each side alive, so as many as seven children exist; tag
        // lookups only search these live children.
        mViewPager.setOffscreenPageLimit(3);

        // Created here but attached only in setItemCount, once the count is known.
        pagerAdapter = new SentencePagerAdapter();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            // Page changes are taken from onPageScrolled, whose position is the leftmost visible
            // page, so a swipe back reports the new page as soon as it moves, while a swipe
            // forward reports it only once it settles; the comparison drops the repeated
            // callbacks.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (currentPosition != position) {
                    currentPosition = position;
                    if (getPresenter() != null) {
                        getPresenter().onPageSelected(position);
                    }
                }
            }
        });
        // The true flag reverses the drawing order of pages for the transformer.
        mViewPager.setPageTransformer(true, new SentencePageTransformer());

        shareDialog = new ShareDialog(getActivity());
        shareDialog.setCallback(new ShareDialog.ShareCallback() {
            @Override
            public String getShareText() {
                // Shared text is a fixed hashtag prefix followed by the quote content; it is only
                // reached via the share icon, which setQuote hides while quote is null.
                return "#晨读每日一句# " + quote.content;
            }

            @Override
            public String getShareImageUrl() {
                // Uses the first share image URL, so the list must not be empty.
                return quote.shareImgUrls.get(0);
            }

            @Override
            public ChannelShareUrl getShareUrls() {
                return quote.shareUrls;
            }

            @Override
            public Bitmap getShareBitmap() {
                // container_top is made visible just for the snapshot so it appears in the drawing
                // cache enabled in createPageView, then hidden again; returns null if the current
                // page is not a live child.
                View page = findPageByTag(currentTag);
                Bitmap bmp = null;
                if (page != null) {
                    page.findViewById(R.id.container_top).setVisibility(View.VISIBLE);
                    bmp = page.getDrawingCache();
                    page.findViewById(R.id.container_top).setVisibility(View.INVISIBLE);
                }
                return bmp;
            }

            @Override
            public BaseActivity getHostActivity() {
                // The host activity must be a BaseActivity or this cast throws.
                return (BaseActivity)getActivity();
            }

            @Override
            public void onShareStart() {
                // A progress dialog covers the share, and onShareFinished dismisses it.
                showProgressDialog();
            }

            @Override
            public void onShareFailed() {
                showToast("分享失败!");
            }

            @Override
            public void onShareFinished() {
                dismissProgressDialog();
            }

        });

        // Runs after ButterKnife.bind because it reads and pads mIndicatorWrapper.
        initWindowInsets();
        initAnimations();
    }

    @Override
    public void showQuoteForTag(String tag, DailyQuote quote) {
        // Updates every live page carrying the tag; a page not yet instantiated stays blank until
        // this is called again for it.
        for (int i=0; i<mViewPager.getChildCount(); i++) {
            if (StringUtils.equals((String)mViewPager.getChildAt(i).getTag(), tag)) {
                bindQuote(mViewPager.getChildAt(i), quote);
            }
        }
    }

    @Override
    public void setCurrentTag(String tag) {
        this.currentTag = tag;
    }

    @Override
    public void setQuote(DailyQuote quote) {
        this.quote = quote;
        // Hiding the share icon for a null quote keeps the share callbacks, which dereference
        // quote, out of reach.
        mIvShare.setVisibility(quote==null?View.GONE:View.VISIBLE);
    }

    @Override
    public void setItemCount(int count) {
        this.itemCount = count;
        // Reattaching the adapter makes the pager rebuild its pages for the new count.
        mViewPager.setAdapter(pagerAdapter);
        // ViewPager clamps the index to count-1, so a count of 5 opens page 4, the last one.
        mViewPager.setCurrentItem(this.itemCount);
    }

    /**
     * Returns the first live page with an equal tag, or null; StringUtils.equals treats two nulls
     * as equal.
     */
    private View findPageByTag(String tag) {
        View targetView = null;
        for (int i=0; i<mViewPager.getChildCount(); i++) {
            View page = mViewPager.getChildAt(i);
            if (StringUtils.equals(tag, (String)page.getTag())) {
                targetView = page;
                break;
            }
        }
        return targetView;
    }

    private class SentencePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Pages get an empty tag while no presenter is attached.
            String tag = getPresenter()==null?"":getPresenter().getPageTag(position);
            View itemview = createPageView();
            itemview.setTag(tag);
            // New pages follow the shared translation flag, so pages created later match the
            // current state.
            itemview.findViewById(R.id.container_bottom).setVisibility(translationVisible? View.VISIBLE:View.GONE);
            container.addView(itemview);
            return itemview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private View createPageView() {

        // Inflated without a parent; the container adds it in instantiateItem. The drawing cache
        // is enabled for the share snapshot.
        View itemview = LayoutInflater.from(getActivity()).inflate(R.layout.item_daily_hq_sentence, null);
        itemview.setDrawingCacheEnabled(true);
        itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag and the presenter are updated here; visible panels change when the
                // presenter calls showContent or hideContent.
                translationVisible = !translationVisible;
                if (getPresenter() != null) {
                    getPresenter().onTranslationToggled(translationVisible);
                }
            }
        });
        return itemview;
    }

    /**
     * Loaded once and reused; the hide methods replace the animation listeners on every call.
     */
    private void initAnimations() {
        bottomShowAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_from_bottom_to_top);
        bottomHideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_from_top_to_bottom);
        headerHideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_header_from_bottom_to_top);
        headerShowAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_header_from_top_to_bottom);
    }

    private void initWindowInsets() {
        // Fullscreen hides the status bar, and the layout flags let content extend under the
        // system bars.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN|
                                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // With a navigation bar, the indicator's bottom padding becomes the bar's height while its
        // other paddings are kept, and a black mask is drawn behind the translucent bar.
        if (hasNavigationBar(getActivity().getWindowManager())) {
            int psLeft = mIndicatorWrapper.getPaddingLeft();
            int psTop = mIndicatorWrapper.getPaddingTop();
            int psRight = mIndicatorWrapper.getPaddingRight();
            int psBottom = ScreenUtils.getNavigationBarHeight(getActivity());
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION|
                                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            mIndicatorWrapper.setPadding(psLeft, psTop, psRight, psBottom);
            addBottomMask();
        }
        // The mask is status-bar tall and pinned to the top of the decor view, using FrameLayout
        // params.
        topMask = new View(getActivity());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity()));
        lp.gravity = Gravity.TOP;
        topMask.setLayoutParams(lp);
        ((ViewGroup)getActivity().getWindow().getDecorView()).addView(topMask);
    }

    /**
     * On API 17 and up, compares real display metrics with the usable ones: a real height of 1920
     * against a usable 1794 leaves 126 pixels, so the result is true; width is compared too for
     * side bars. Older devices count as having a bar when they lack both a permanent menu key and
     * a back key.
     */
    private boolean hasNavigationBar(WindowManager windowManager) {
        boolean hasNavigationBar = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display d = windowManager.getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            d.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            hasNavigationBar = (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
        } else {
            boolean hasMenuKey = ViewConfiguration.get(getActivity()).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            hasNavigationBar = !hasMenuKey && !hasBackKey;
        }
        return hasNavigationBar;
    }

    /**
     * Black bar as tall as the navigation bar, pinned to the bottom of the decor view behind the
     * translucent bar.
     */
    private void addBottomMask() {
        View bg = new View(getActivity());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getNavigationBarHeight(getActivity()));
        lp.gravity = Gravity.BOTTOM;
        bg.setLayoutParams(lp);
        bg.setBackgroundColor(Color.BLACK);
        ((ViewGroup)getActivity().getWindow().getDecorView()).addView(bg);
    }

    @Override
    protected int getIndicatorWrapperId() {
        return R.id.indicator_wrapper;
    }

    @OnClick(R.id.back)
    void onClickBack() {
        getActivity().finish();
    }

    @OnClick(R.id.share)
    void onClickShare() {
        shareDialog.show();
    }

    /**
     * A null quote clears every field; otherwise it shows the date, the first origin image, both
     * texts and the author.
     */
    private void bindQuote(View itemView, DailyQuote quote) {
        ImageView image = (ImageView)itemView.findViewById(R.id.image);
        TextView date = (TextView)itemView.findViewById(R.id.date);
        TextView cnTxt = (TextView)itemView.findViewById(R.id.cn);
        TextView enTxt = (TextView)itemView.findViewById(R.id.en);
        TextView author = (TextView)itemView.findViewById(R.id.author);

        if (quote == null) {
            image.setImageDrawable(null);
            date.setText("");
            cnTxt.setText("");
            enTxt.setText("");
            author.setText("");
        } else {
            Date sentenceDate = null;
            try {
                // A malformed date is only logged, and the date text is then cleared below.
                sentenceDate = dateFormat.parse(quote.assignDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (sentenceDate != null) {
                Calendar cal =  Calendar.getInstance();
                cal.setTime(sentenceDate);
                // Date.getDate gives the day of month, padded to two digits, followed by the month
                // abbreviation and the year.
                date.setText(new SpanBuilder("").append(String.format("%02d ", sentenceDate.getDate()))
                        .alpha(135).append(monthNames[cal.get(Calendar.MONTH)])
                        .append(String.format(" %s", cal.get(Calendar.YEAR))).build());
            } else {
                date.setText("");
            }

            // Loads the first origin image as an ARGB_8888 bitmap; the list must not be empty.
            Glide.with(getActivity()).load(quote.originImgUrls.get(0))
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into(image);
            cnTxt.setText(quote.content);
            enTxt.setText(quote.translation);
            author.setText(String.format("— %s", quote.author));
        }
    }

    @Override
    public void showContent() {
        // Non-current pages show their bottom panel at once, while showBottomViews animates the
        // current page.
        for (int i=0; i<mViewPager.getChildCount(); i++) {

            View itemview = mViewPager.getChildAt(i);
            if (!StringUtils.equals(currentTag, (String)itemview.getTag())) {
                itemview.findViewById(R.id.container_bottom).setVisibility(View.VISIBLE);
            }
        }

        topMask.setVisibility(View.VISIBLE);
        mContainerHeader.setVisibility(View.VISIBLE);
        showHeader();
        showBottomViews();
        // Clearing fullscreen brings the status bar back as the header returns.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void hideContent() {

        // Non-current pages hide their bottom panel at once, while hideBottomViews animates the
        // current page out.
        for (int i=0; i<mViewPager.getChildCount(); i++) {

            View itemview = mViewPager.getChildAt(i);
            if (!StringUtils.equals(currentTag, (String)itemview.getTag())) {
                itemview.findViewById(R.id.container_bottom).setVisibility(View.GONE);
            }
        }

        topMask.setVisibility(View.GONE);
        mContainerHeader.setVisibility(View.GONE);

        hideHeader();
        hideBottomViews();
        // Fullscreen is applied immediately here and again when the header animation ends.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void showLockScreenDialog(boolean enabled) {
        View dialogContent = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_lock_screen_setting, null);
        SwitchCompat viewLockScreenSwitch = (SwitchCompat) dialogContent.findViewById(R.id.lock_screen_setting_switch);

        viewLockScreenSwitch.setChecked(enabled);
        // The presenter hears every toggle, so changes count even if the dialog is closed without
        // confirming.
        viewLockScreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (getPresenter() != null) {
                    getPresenter().onLockScreenSettingChanged(isChecked);
                }
            }
        });

        DialogBuilder.from(getActivity())
                .setView(dialogContent)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getPresenter() != null) {
                            // On confirm, the presenter gets the switch's final state once more.
                            getPresenter().onLockScreenSettingChanged(viewLockScreenSwitch.isChecked());
                        }
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * The animation starts before the header becomes visible, so it slides in instead of appearing
     * in place.
     */
    private void showHeader() {
        mContainerHeader.startAnimation(headerShowAnim);
        mContainerHeader.setVisibility(View.VISIBLE);
    }

    /**
     * The header stays visible while the animation runs and goes GONE only at its end;
     * clearAnimation first stops a filled animation from keeping it drawn.
     */
    private void hideHeader() {
        headerHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Fullscreen and the mask are reapplied at the end, after the slide-out finishes.
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                topMask.setVisibility(View.GONE);
                mContainerHeader.clearAnimation();
                mContainerHeader.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContainerHeader.startAnimation(headerHideAnim);
        mContainerHeader.setVisibility(View.VISIBLE);
    }

    /**
     * Only the page with currentTag is animated; its panel becomes visible at once and the show
     * listener does nothing.
     */
    private void showBottomViews() {
        for (int i=0; i<mViewPager.getChildCount(); i++) {
            View itemview = mViewPager.getChildAt(i);
            if (StringUtils.equals(currentTag, (String)itemview.getTag())) {

                final View bottomContainer = mViewPager.getChildAt(i).findViewById(R.id.container_bottom);

                bottomShowAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                bottomContainer.startAnimation(bottomShowAnim);
                bottomContainer.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * The panel stays visible during the slide-out and goes GONE when it ends. The listener is
     * replaced on each call, so it captures this call's container.
     */
    private void hideBottomViews() {
        for (int i=0; i<mViewPager.getChildCount(); i++) {

            View itemview = mViewPager.getChildAt(i);
            if (StringUtils.equals(currentTag, (String)itemview.getTag())) {

                final View bottomContainer = mViewPager.getChildAt(i).findViewById(R.id.container_bottom);
                bottomHideAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomContainer.clearAnimation();
                        bottomContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                bottomContainer.startAnimation(bottomHideAnim);
                bottomContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
