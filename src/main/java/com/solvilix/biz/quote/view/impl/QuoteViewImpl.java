/*
 * Renders the daily-quote screen as a ViewPager whose pages are tagged with the date string the
 * component returns for each position. The component, a QuoteSettingsListener held by
 * AbstractLoadingView, drives it. showPageCount installs the adapter, showQuoteForTag fills
 * whichever live page carries a tag, showQuote sets the quote used for sharing and saving, and
 * setSelectedTag picks the page captured as a share bitmap. User actions flow back through
 * getComponent(), each behind a null check. showContent and hideContent toggle the header and the
 * window's fullscreen flag.
 */
package com.solvilix.biz.quote.view.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.DialogFactory;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.common.utils.SpanTextBuilder;
import com.solvilix.biz.model.TrackObject;
import com.solvilix.biz.quote.R;
import com.solvilix.biz.quote.dialog.SettingDialog;
import com.solvilix.biz.quote.dialog.ShareDialog;
import com.solvilix.biz.quote.display.QuoteSettingsListener;
import com.solvilix.biz.quote.share.ShareHelper2;
import com.solvilix.biz.quote.sdk.Quote;
import com.solvilix.biz.quote.widget.FadePageTransformer;
import com.solvilix.biz.quote.view.QuoteView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class QuoteViewImpl extends AbstractLoadingView<QuoteSettingsListener> implements QuoteView {

    private ShareHelper2 shareHelper;
    private ViewPager viewPager;
    private ImageView settingButton;
    private ImageView shareButton;
    private com.bumptech.glide.RequestManager glideManager;
    private IndicatorWrapper indicatorWrapper;
    private QuotePagerAdapter pagerAdapter;
    /**
     * Adapter count; set only by showPageCount.
     */
    private int pageCount;
    /**
     * Last position reported to the component; it starts at 0, so a first selection of position 0
     * never calls onDaySelected.
     */
    private int currentPage;
    private ShareDialog shareDialog;
    private Animation hideAnimation;
    private Animation showAnimation;
    /**
     * Starts true; each tap on a page flips it and passes it to setLoadingVisible.
     */
    private boolean headerVisible = true;
    private View headerContainer;
    private SettingDialog settingDialog;
    private Quote currentQuote;
    private String selectedTag;

    /**
     * Used only by bindQuote to parse Quote.assignDate.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Indexed by Calendar.MONTH, which runs 0 to 11, so index 2 gives "Mar.".
     */
    private String[] monthNames = {"Jan.", "Feb.", "Mar.", "Apr.", "May", "Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec."};

    public QuoteViewImpl(final Activity activity, View view, final ShareHelper2 shareHelper) {
        super(activity);
        this.glideManager = Glide.with(activity);
        this.shareHelper = shareHelper;
        shareButton = (ImageView) view.findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareDialog is created further down in this constructor, before any click can
                // arrive.
                shareDialog.show();
            }
        });

        settingButton = (ImageView) view.findViewById(R.id.setting);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a component the setting button does nothing.
                if (getComponent() != null) {
                    settingDialog.selectOption(getComponent().getDisplayTime());
                }
            }
        });

        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        headerContainer = view.findViewById(R.id.container_header);
        indicatorWrapper = (IndicatorWrapper) view.findViewById(com.solvilix.R.id.indicator_wrapper);
        pagerAdapter = new QuotePagerAdapter();
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // Keeps up to three pages on each side alive, so up to seven tagged children exist for
        // showQuoteForTag and findViewByTag to search. Pages further away go through destroyItem,
        // and a recreated page comes from createItemView with no quote bound.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new FadePageTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Filters repeats so the component hears about each change of day once, including
                // the jump made by showPageCount.
                if (currentPage != position) {
                    currentPage = position;
                    if (getComponent() != null) {
                        getComponent().onDaySelected(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        this.shareDialog = new ShareDialog(getActivity(), shareHelper);
        this.shareDialog.setCallback(new ShareDialog.ShareCallback() {
            @Override
            public String getShareText() {
                // These getters read currentQuote, which showQuote sets; the share button that
                // opens this dialog is hidden while it is null.
                return "#扇贝每日一句# " + currentQuote.content;
            }

            @Override
            public String getShareTitle() {
                // Returns the first share image URL of the current quote.
                return currentQuote.shareImgUrls.get(0);
            }

            @Override
            public String getImageUrl() {
                return currentQuote.posterImgUrls.get(0);
            }

            @Override
            public TrackObject getTrackObject() {
                return currentQuote.trackObject;
            }

            @Override
            public Bitmap getBitmap() {
                // Captures the live page whose tag matches selectedTag, or returns null when no
                // such page exists.
                View view = findViewByTag(selectedTag);
                if (view != null) {
                    // container_top is shown only around the getDrawingCache call, which
                    // createItemView enabled on every page, and is hidden again afterwards.
                    view.findViewById(R.id.container_top).setVisibility(View.VISIBLE);
                    Bitmap bitmap = view.getDrawingCache();
                    view.findViewById(R.id.container_top).setVisibility(View.INVISIBLE);
                    return bitmap;
                }
                return null;
            }

            @Override
            public BizActivity getActivity() {
                return (BizActivity) QuoteViewImpl.this.getActivity();
            }

            @Override
            public void showLoading() {
                showProgress();
            }

            @Override
            public void showError() {
                showToast("分享失败!");
            }

            @Override
            public void hideLoading() {
                dismissProgress();
            }
        });

        // The setting button passes the component's display time to selectOption; a selection
        // comes back here and is forwarded as onSplashTimeChanged.
        settingDialog = new SettingDialog(getActivity());
        settingDialog.setListener(new SettingDialog.SettingListener() {
            @Override
            public void onSelected(int index) {
                if (getComponent() != null) {
                    getComponent().onSplashTimeChanged(index);
                }
            }
        });

        initAnimations();
    }

    @Override
    public void showQuoteForTag(String tag, Quote quote) {
        // Binds every live child whose tag matches. A page that is not currently instantiated is
        // skipped and stays blank.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View childView = viewPager.getChildAt(i);
            if (StringUtils.equals((String) childView.getTag(), tag)) {
                bindQuote(viewPager.getChildAt(i), quote);
            }
        }
    }

    @Override
    public void setSelectedTag(String tag) {
        this.selectedTag = tag;
    }

    @Override
    public void showQuote(Quote quote) {
        this.currentQuote = quote;
        // A null quote hides the share button, the only control that opens the share dialog.
        this.shareButton.setVisibility(currentQuote == null ? View.GONE : View.VISIBLE);
        this.shareDialog.setQuote(currentQuote);
    }

    @Override
    public void showPageCount(int pageCount) {
        this.pageCount = pageCount;
        this.viewPager.setAdapter(pagerAdapter);
        // ViewPager clamps an index at or past the count to count - 1, so this selects the last
        // page. With pageCount 7 it lands on position 6, which onPageSelected then reports to the
        // component.
        this.viewPager.setCurrentItem(this.pageCount);
    }

    /**
     * Returns the first live child whose tag equals tag; StringUtils.equals treats two nulls as
     * equal.
     */
    private View findViewByTag(String tag) {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View childView = viewPager.getChildAt(i);
            if (StringUtils.equals(tag, (String) childView.getTag())) {
                return childView;
            }
        }
        return null;
    }

    private class QuotePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reads pageCount, which changes only when showPageCount sets the adapter again.
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The tag is the component's date string for this position, or empty without a
            // component; showQuoteForTag and findViewByTag match on it.
            String tag = getComponent() != null ? getComponent().getDateForPosition(position) : "";
            View view = createItemView();
            view.setTag(tag);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private View createItemView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.biz_quote_item_daily_quote, null);
        // Lets getBitmap read this page's drawing cache when sharing.
        rootView.setDrawingCacheEnabled(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One flag serves all pages, so a tap on any page toggles it.
                headerVisible = !headerVisible;
                if (getComponent() != null) {
                    getComponent().setLoadingVisible(headerVisible);
                }
            }
        });

        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(getActivity()).setMessage("确定保存图片吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Loads the first original image URL of currentQuote as a bitmap and hands
                        // it to the component's onShareBitmap.
                        glideManager.asBitmap().load(currentQuote.originImgUrls.get(0)).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                if (getComponent() != null) {
                                    getComponent().onShareBitmap(resource);
                                }
                            }
                        });
                    }
                }).setNegativeButton("取消", null).show();
                // Returning true consumes the long press, so the page's click listener is not also
                // triggered.
                return true;
            }
        });

        return rootView;
    }

    private void initAnimations() {
        hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.biz_quote_translate_header_from_bottom_to_top);
        showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.biz_quote_translate_header_from_top_to_bottom);
    }

    private void bindQuote(View item, final Quote quote) {
        ImageView imageView = (ImageView) item.findViewById(R.id.image);
        TextView dateView = (TextView) item.findViewById(R.id.date);
        TextView cnView = (TextView) item.findViewById(R.id.cn);
        TextView enView = (TextView) item.findViewById(R.id.en);
        TextView authorView = (TextView) item.findViewById(R.id.author);
        // A null quote empties every field, so the page shows no image or text.
        if (quote == null) {
            imageView.setImageDrawable(null);
            dateView.setText("");
            cnView.setText("");
            enView.setText("");
            authorView.setText("");
        } else {
            Date date = null;
            try {
                // A parse failure leaves date null, and the date line is then left empty.
                date = dateFormat.parse(quote.assignDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Day 5 of March becomes "05 ", then "Mar.", then a space and the year.
                // date.getDate() gives the day of the month, while the month and the year come
                // from the Calendar.
                CharSequence text = new SpanTextBuilder("").append(String.format(Locale.US, "%02d ", date.getDate())).setTextSize(135).append(monthNames[calendar.get(Calendar.MONTH)]).append(String.format(" %s", calendar.get(Calendar.YEAR))).build();
                dateView.setText(text);
            } else {
                dateView.setText("");
            }

            // Glide loads the quote's original image URLs into the page with ARGB_8888 decoding.
            ImageLoader.from(glideManager).urls(quote.originImgUrls).into(imageView).format(DecodeFormat.PREFER_ARGB_8888).execute();
            cnView.setText(quote.content);
            enView.setText(quote.translation);
            // The author is prefixed with an em dash and a space.
            authorView.setText(String.format("— %s", quote.author));
        }
    }

    /**
     * Points the base class at the same indicator_wrapper view the constructor looks up.
     */
    @Override
    protected int getIndicatorViewId() {
        return com.solvilix.R.id.indicator_wrapper;
    }

    @Override
    public void showContent() {
        headerContainer.setVisibility(View.VISIBLE);
        animateHeaderIn();
        // Leaves fullscreen as the header appears; hideContent does the reverse.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void hideContent() {
        // animateHeaderOut starts the hide animation with the header visible, and this method then
        // sets it GONE; the animation listener also sets GONE when the animation ends.
        animateHeaderOut();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        headerContainer.setVisibility(View.GONE);
    }

    @Override
    public void showLockScreenDialog(boolean splashEnabled) {

        View settingView = LayoutInflater.from(getActivity()).inflate(R.layout.biz_quote_layout_dialog_lock_screen_setting, null);
        final SwitchCompat settingSwitch = (SwitchCompat) settingView.findViewById(R.id.lock_screen_setting_switch);
        // The switch starts from the state the caller passes in.
        settingSwitch.setChecked(splashEnabled);

        settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (getComponent() != null) {
                    // Each toggle is reported at once, and the positive button reports the
                    // switch's final state again, so the component can receive the same value
                    // twice.
                    getComponent().onSplashEnabledChanged(isChecked);
                }
            }
        });

        DialogFactory.createBuilder(getActivity())
                .setView(settingView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getComponent() != null) {
                            getComponent().onSplashEnabledChanged(settingSwitch.isChecked());
                        }
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Starts the show animation and makes the header visible.
     */
    private void animateHeaderIn() {
        headerContainer.startAnimation(showAnimation);
        headerContainer.setVisibility(View.VISIBLE);
    }

    private void animateHeaderOut() {
        // setAnimationListener replaces the listener from any earlier call, so only this end
        // handler runs.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                headerContainer.clearAnimation();
                headerContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        headerContainer.startAnimation(hideAnimation);
        // The header stays visible while the hide animation plays; onAnimationEnd clears the
        // animation and sets it GONE.
        headerContainer.setVisibility(View.VISIBLE);
    }

}
