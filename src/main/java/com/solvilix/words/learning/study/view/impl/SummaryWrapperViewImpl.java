/*
 * Hosts a one-page pager whose page view comes from the presenter, with a control bar under it
 * whose green button asks the presenter to retry. The selected page index is read from shared
 * preferences under "tab_selected_state" when the view is built and written back in hide.
 * setLoading shows or hides the whole root, and isExpanded reports that same visibility.
 * setCurrentPage forwards a mode to the control widget until finishRefresh drops the widget, after
 * which setCurrentPage does nothing.
 */
package com.solvilix.words.learning.study.view.impl;

import android.app.Activity;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.util.SpUtils;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.words.R;
import com.solvilix.words.learning.study.presenter.listener.SummaryListener;
import com.solvilix.words.learning.study.view.SummaryView;
import com.solvilix.words.learning.study.widget.StudyControlWidget;

public class SummaryWrapperViewImpl extends SBMvpView<SummaryListener> implements SummaryView {

    private View rootView;
    private StudyControlWidget controlWidget;
    private final ViewGroup controlContainer;
    private final ViewPager viewPager;

    public SummaryWrapperViewImpl(Activity activity) {
        super(activity);

        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_word_study_summary_wrapper, null);

        // Page index saved by hide, or 0 when nothing is stored yet.
        int curPos = SpUtils.getInt(activity, "tab_selected_state", 0);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager_summary_wrapper);
        // The adapter is set before setCurrentItem so the restored index applies to it.
        viewPager.setAdapter(new SummaryPagerAdapter());
        viewPager.setCurrentItem(curPos);

        controlContainer = (ViewGroup) rootView.findViewById(R.id.study_summary_control_container);
        // The widget inflates its own layout into controlContainer.
        controlWidget = new StudyControlWidget(activity, controlContainer);
        // Lollipop and later raise the bar with an elevation; earlier versions, where elevation
        // has no effect, get a shape background instead.
        if (isLollipopOrLater()) {
            ViewCompat.setElevation(controlContainer, getActivity().getResources().getDimensionPixelOffset(R.dimen.height10));
        } else {
            controlContainer.setBackgroundResource(R.drawable.bg_word_study_repeal_shape);
        }
        // Only the green button is handled here; the adapter base class leaves the other three
        // callbacks empty.
        controlWidget.setListener(new StudyControlWidget.ControlClickAdapter() {
            @Override
            public void onGreenClick() {
                if (getPresenter() != null) {
                    getPresenter().onRetry();
                }
            }
        });
    }

    private boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public void setLoading(boolean loading) {
        if (rootView != null) {
            // The root is visible only while loading is true, so isExpanded reports true only
            // while it is loading.
            rootView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void hide() {
        if (viewPager != null) {
            int curPos = viewPager.getCurrentItem();
            // Saved under the same key the constructor reads, so the next instance reopens this
            // page.
            SpUtils.putInt(getActivity(), "tab_selected_state", curPos);
        }
    }

    @Override
    public void setCurrentPage(int position) {
        if (controlWidget != null) {
            // The value is passed on unchanged as the widget mode.
            controlWidget.setMode(position);
        }
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public boolean isExpanded() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void finishRefresh() {
        // Afterwards setCurrentPage does nothing; the widget's views stay in the container as last
        // set.
        controlWidget = null;
    }

    class SummaryPagerAdapter extends PagerAdapter {

        /**
         * One title, so getCount is 1 and the pager has exactly one page.
         */
        private String[] titles = new String[]{"单词小结"};

        public SummaryPagerAdapter() {
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, matching what instantiateItem returns.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With no presenter, or a presenter that returns null, nothing is added and null
            // becomes the page key.
            View view = null;
            if (getPresenter() != null) {
                view = getPresenter().getPageView(position);
            }
            if (view != null) {
                container.addView(view);
            }
            return view;
        }
    }
}
