package com.solvilix.biz.misc.cview.slidingtab;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.solvilix.ResourceIds;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as
 * to the user's scroll progress.
 * <p>
 * To use the component, simply add it to your view hierarchy. Then in your
 * {@link android.app.Activity} or {@link android.support.v4.app.Fragment} call
 * {@link #setViewPager(ViewPager)} providing it the ViewPager this layout is being used for.
 * <p>
 * The views used as tabs can be customized by calling {@link #setTabViewIds(int, int)},
 * providing the layout ID of your custom layout.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SlidingTabLayout extends HorizontalScrollView {

    private int selectedTextColor;

    private int textColor;

    /**
     * Holds the position of view pager selected tab, just for color transitions.
     */
    private int selectedPosition = 0;

    private int tabLayoutResId;

    private int tabTitleId;

    private int tabIconId;

    private final SlidingTabStrip tabStrip;

    private int tabScrollOffset;

    private ViewPager.OnPageChangeListener pageChangeListener;

    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // Converts the dp offset to pixels and truncates. For example, 24 dp at density 2.0 gives
        // 48 px, and at density 1.5 it gives 36 px.
        tabScrollOffset = (int) (TAB_SCROLL_OFFSET_DEFAULT_DIP * getResources()
                .getDisplayMetrics().density);

        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // attrs is null from the one-argument constructor. In that case every lookup below returns
        // its default.
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, ResourceIds.Styleable.SlidingTabLayout);
        try {
            // Both text colors fall back to the same value, so selected and unselected tabs look
            // alike unless an attribute sets one of them.
            int defaultTextColor = getResources().getColor(ResourceIds.Color.color_base_action_bar_text1);
            selectedTextColor = typedArray.getColor(ResourceIds.Styleable.SlidingTabLayout_tabLayoutSelectedTextColor, defaultTextColor);
            textColor = typedArray.getColor(ResourceIds.Styleable.SlidingTabLayout_tabLayoutTextColor, defaultTextColor);

            // The default 0 is fully transparent. These calls override the strip's own default
            // colors.
            int indicatorColor = typedArray.getColor(ResourceIds.Styleable.SlidingTabLayout_tabLayoutIndicatorColor,
                    0);
            int indicatorBackgroundColor = typedArray.getColor(ResourceIds.Styleable.SlidingTabLayout_tabLayoutIndicatorBackgroundColor, 0);
            setSelectedIndicatorColor(indicatorColor);
            setIndicatorBackgroundColor(indicatorBackgroundColor);
        } finally {
            // Recycling in finally returns the TypedArray even if a lookup throws.
            typedArray.recycle();
        }

        // Installs the default tab layout. The built-in TextView tab is used only if a caller
        // later passes TAB_VIEW_LAYOUT_NONE.
        setTabViewIds(ResourceIds.Layout.common_item_tab_menu, ResourceIds.Id.tab_label);
    }

    /**
     * Set the color for indicator line
     *
     * @param color Selected indicator color value.
     */
    public void setSelectedIndicatorColor(int color) {
        tabStrip.setSelectedIndicatorColor(color);
    }

    /**
     * Set the color for indicator line background
     *
     * @param color Indicator background color value.
     */
    public void setIndicatorBackgroundColor(int color) {
        tabStrip.setIndicatorBackgroundColor(color);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.pageChangeListener = onPageChangeListener;
    }

    /**
     * Set custom tab view layout.
     *
     * @param layoutRes Layout resource ID of tab item view.
     * @param textRes   Id of the title text view.
     * @param iconRes   Id of the icon view.
     */
    public void setTabViewLayout(int layoutRes, int textRes, int iconRes) {
        this.tabLayoutResId = layoutRes;
        this.tabTitleId = textRes;
        this.tabIconId = iconRes;
    }

    /**
     * Set custom tab view layout.
     *
     * @param layoutRes Layout resource ID of tab item view.
     * @param textRes   Id of the title text view.
     */
    public void setTabViewIds(int layoutRes, int textRes) {
        this.setTabViewLayout(layoutRes, textRes, -1);
    }

    /**
     * Set the height of indicator.
     *
     * @param indicatorThicknessDp dp value.
     */
    public void setIndicatorThicknessHeight(int indicatorThicknessDp) {
        tabStrip.setIndicatorThickness(indicatorThicknessDp);
    }

    /**
     * Set the indicator width.
     *
     * @param indicatorWidth indicator width value
     */
    public void setIndicatorThicknessWidth(float indicatorWidth) {
        tabStrip.setIndicatorWidth(indicatorWidth);
    }

    /**
     * Set the extra space added left of the indicator.
     *
     * @param extraLeft left indicator extra value
     */
    public void setIndicatiorExtraLeft(int extraLeft) {
        tabStrip.setIndicatorExtraLeft(extraLeft);
    }

    /**
     * Set the extra space added right of the indicator.
     *
     * @param extraRight right indicator extra value
     */
    public void setIndicatiorExtraRight(int extraRight) {
        tabStrip.setIndicatorExtraRight(extraRight);
    }

    public void setIndicatorMode(int mode) {
        tabStrip.setIndicatorMode(mode);
    }

    /**
     * Set the {@link ViewPager} to keep in sync with this layout.
     *
     * @param viewPager the ViewPager to link to, or {@code null} to clear any previous link
     */
    public void setViewPager(ViewPager viewPager) {
        // Clears old tabs first, so relinking, or passing null, leaves no stale tabs.
        tabStrip.removeAllViews();
        // New tabs start with tab 0 highlighted, so the recorded selection starts there too.
        selectedPosition = 0;
        this.viewPager = viewPager;
        if (viewPager != null) {
            // This replaces any listener already on the pager. Callers should register through
            // setOnPageChangeListener, which InternalPageChangeListener forwards to.
            viewPager.setOnPageChangeListener(new InternalPageChangeListener());
            // The pager's adapter must already be set, because populateTabStrip reads its count
            // and titles.
            populateTabStrip();
        }
    }

    /**
     * Set the tab text of the item
     *
     * @param tabPosition The position of tab item
     * @param label       The label of title text view
     */
    public void setTabTitle(int tabPosition, String label) {
        // Positions at or past the tab count are ignored. The tab layout must contain a view with
        // tabTitleId.
        if (tabStrip.getChildCount() > tabPosition) {
            View tabView = tabStrip.getChildAt(tabPosition);
            TextView labelView = (TextView) tabView.findViewById(tabTitleId);
            labelView.setText(label);
        }
    }

    /**
     * Create a default view to be used for tabs. This is called if no tab layout is set via
     * {@link #setTabViewIds(int, int)}.
     */
    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // If we're running on Honeycomb or newer, then we can use the Theme's
            // selectableItemBackground to ensure that the View has a pressed state
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                    outValue, true);
            textView.setBackgroundResource(outValue.resourceId);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // If we're running on ICS or newer, enable all-caps to match the Action Bar tab style
            textView.setAllCaps(true);
        }

        // Padding of 16 dp on each side, for example 32 px at density 2.0.
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();

        // Adds one tab per adapter page, at index i. A child's index is therefore its page index,
        // which the click listener, scrollToTab and updateTabSelection all rely on.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;

            if (this.tabLayoutResId != TAB_VIEW_LAYOUT_NONE) {
                tabView = LayoutInflater.from(getContext())
                        .inflate(tabLayoutResId, tabStrip, false);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            TextView titleView = findTitleView(tabView);

            titleView.setText(adapter.getPageTitle(i));
            // Tab 0 starts highlighted, matching the initial selectedPosition of 0.
            if (i == 0) {
                titleView.setTextColor(selectedTextColor);
            } else {
                titleView.setTextColor(textColor);
            }

            tabView.setOnClickListener(tabClickListener);

            tabStrip.addView(tabView, i);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Once attached, moves the strip to the pager's current page with no swipe offset.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls so the tab sits tabScrollOffset px in from the left edge. For example, a tab with
     * left 300, positionOffset 50 and offset 48 gives scrollTo(302). Indexes outside the current
     * children are ignored.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // Tab 0 at rest keeps scroll 0, so the first tab stays flush with the start.
            // HorizontalScrollView clamps negative or too-large targets.
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= tabScrollOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Highlights the title of the newly selected tab and resets the previously selected one.
     */
    private void updateTabSelection(int position) {
        if (this.tabStrip != null && this.tabStrip.getChildCount() > 0) {
            TextView selectedTitleView = findTitleView(this.tabStrip.getChildAt(position));
            selectedTitleView.setTextColor(selectedTextColor);
            TextView oldSelectedTitleView = findTitleView(this.tabStrip
                    .getChildAt(selectedPosition));
            oldSelectedTitleView.setTextColor(textColor);
        }
        // Recorded even when there are no tabs, so that the next call resets the right tab.
        selectedPosition = position;
    }

    /**
     * Returns the tab's view with tabTitleId. If the layout has none but its root is a TextView,
     * the root serves as the title.
     */
    private TextView findTitleView(View tabView) {
        TextView titleView = (TextView) tabView.findViewById(tabTitleId);
        if (titleView == null && tabView instanceof TextView) {
            titleView = (TextView) tabView;
        }
        return titleView;
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {

        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }

            tabStrip.setScrollPosition(position, positionOffset);

            View selectedChild = tabStrip.getChildAt(position);
            // positionOffset is the 0..1 fraction of the swipe toward the next page. For example,
            // 0.5 of a 200 px tab scrolls 100 px past the tab's left.
            int extraOffset = (selectedChild != null) ? (int) (positionOffset * selectedChild
                    .getWidth()) : 0;
            scrollToTab(position, extraOffset);

            // The external listener is called after the strip has been updated.
            if (pageChangeListener != null) {
                pageChangeListener
                        .onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stores the last state so that onPageSelected can tell whether scroll callbacks will
            // still follow.
            scrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateTabSelection(position);

            // Only an idle pager (for example after a non-animated setCurrentItem) snaps here.
            // During a drag or settle, onPageScrolled keeps moving the indicator and the strip.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setScrollPosition(position, 0f);
                scrollToTab(position, 0);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Finds the clicked tab by identity. Its index equals the page index.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }

        }
    }

    private static final int TAB_VIEW_PADDING_DIPS = 16;

    private static final int TAB_SCROLL_OFFSET_DEFAULT_DIP = 24;

    /**
     * 0 is never a valid resource ID, so it means no custom tab layout.
     */
    private static final int TAB_VIEW_LAYOUT_NONE = 0;

}
