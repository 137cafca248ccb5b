/*
 * Hosts the end-of-group summary in a single-page ViewPager whose page view comes from the
 * attached component, with a tab strip that is set up but kept hidden. The selected page index is
 * restored from a stored preference on construction and written back by saveTabState. The
 * next-group button calls onDismiss on the component. After construction, a posted pass strips tab
 * padding and backgrounds and sizes each tab to its text, reaching the tab's text view by
 * reflection.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.util.DensityUtil;
import com.solvilix.util.SpUtils;
import com.solvilix.words.R;
import com.solvilix.words.learning.main.contract.ViewProvider;
import com.solvilix.words.learning.main.view.SwitchView;

import java.lang.reflect.Field;

public class SummaryView extends AbstractLoadingView<ViewProvider> implements View.OnClickListener, SwitchView {

    private final int screenWidth;
    private final TabLayout tabLayout;
    private final ViewPager viewPager;
    private View rootView;

    public SummaryView(Activity activity, View root) {
        super(activity);
        this.rootView = root;
        screenWidth = DensityUtil.getScreenWidth(activity);
        // Read under the same key that saveTabState writes, with 0 when nothing was stored. With a
        // one-page adapter, setCurrentItem below clamps any stored value to page 0.
        int tabState = SpUtils.getInt(activity, "tab_selected_state", 0);
        tabLayout = (TabLayout) root.findViewById(R.id.tab_layout_summary_wrapper);
        tabLayout.setVisibility(View.GONE);
        viewPager = (ViewPager) root.findViewById(R.id.view_pager_summary_wrapper);
        root.findViewById(R.id.button_next_group).setOnClickListener(this);

        View summaryView = LayoutInflater.from(activity).inflate(R.layout.layout_review_summary, null);
        attachPlugin(new SummaryListView(activity, summaryView));
        viewPager.setAdapter(new SummaryPagerAdapter());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Posted so the tabs created by setupWithViewPager exist and have been laid out before
        // they are resized.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                focusPasswordInput();
            }
        });
        viewPager.setCurrentItem(tabState);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void setVisible(boolean visible) {
        if (rootView != null) {
            // GONE removes the summary from the layout instead of only hiding it.
            rootView.setVisibility(visible? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void saveTabState() {
        if (viewPager != null) {
            int item = viewPager.getCurrentItem();
            // Stored under the key the constructor reads, so the next SummaryView opens on the
            // same page.
            SpUtils.putInt(getActivity(), "tab_selected_state", item);
        }
    }

    @Override
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.button_next_group:
                if (getComponent() != null) {
                    getComponent().onDismiss();
                }
                break;
        }
    }

    class SummaryPagerAdapter extends PagerAdapter {

        private String[] titles = {"单词小结"};

        @Override
        public int getCount() {
            // The count is fixed at 1, so only titles[0] is ever requested.
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view comes from the component; with no component or a null view, nothing is
            // added and null is returned. Returning the view itself is what lets isViewFromObject
            // compare by identity.
            View v = null;
            if (getComponent() != null) {
                v = getComponent().getView(position);
            }
            if (v != null) {
                container.addView(v);
            }
            return v;
        }

    }

    // Removes tab padding and backgrounds and sizes each tab to its text via the tab view's private mTextView field.
    private void focusPasswordInput() {
        try {
            if (tabLayout == null || tabLayout.getChildCount() <= 0) {
                return;
            }
            // The tab strip is the TabLayout's first child and holds one view per tab.
            LinearLayout tabs = (LinearLayout) tabLayout.getChildAt(0);
            int defaultMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.margin10);
            int count = tabs.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = tabs.getChildAt(i);
                view.setBackground(null);
                // The tab view keeps its label in a private field named mTextView. If that field
                // is missing or holds another type, the exception is caught below and the
                // remaining tabs are left unchanged.
                Field mTextViewField = view.getClass().getDeclaredField("mTextView");
                mTextViewField.setAccessible(true);
                TextView mTextView = (TextView) mTextViewField.get(view);
                ViewCompat.setPaddingRelative(view, 0, view.getPaddingTop(), 0, view.getPaddingBottom());
                int width = mTextView.getWidth();
                // A zero width means the label has not been laid out yet, so it is measured with
                // unspecified limits (0, 0) to get its natural width.
                if (width == 0) {
                    mTextView.measure(0, 0);
                    width = mTextView.getMeasuredWidth();
                }
                if (i == 0) {
                    // The margin is computed from the first tab and reused for every later one.
                    // For example, screen 1080 and text width 200 give (540 - 200) / 2 - 4 = 166
                    // on each side, roughly centring the label within half the screen.
                    defaultMargin = (screenWidth / 2 - width) / 2 - 4;
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.width = width;
                params.leftMargin = defaultMargin;
                params.rightMargin = defaultMargin;
                view.setLayoutParams(params);
                view.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
