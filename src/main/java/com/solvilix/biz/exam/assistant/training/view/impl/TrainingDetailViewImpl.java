/*
 * Builds the paged detail screen. A TabPager in the container holds three pages titled wrong,
 * correct and unfinished. Each page's view is fetched by position from the presenter's
 * TrainingViewFinder.
 */
package com.solvilix.biz.exam.assistant.training.view.impl;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.training.presenter.TrainingViewFinder;
import com.solvilix.biz.exam.assistant.training.view.TrainingDetailView;
import com.solvilix.biz.misc.image.TabPager;

public class TrainingDetailViewImpl extends SBMvpView<TrainingViewFinder> implements TrainingDetailView {
    public TrainingDetailViewImpl(Activity host) {
        super(host);
        // The pager is not kept in a field. setCurrentItem(0) opens the screen on the wrong-exams
        // page.
        new TabPager(this.getActivity(),
                (ViewGroup) host.findViewById(ExamResources.Id.container),
                new TrainingPagerAdapter(),
                1).setCurrentItem(0);
    }

    private class TrainingPagerAdapter extends PagerAdapter {
        private String[] titles = new String[]{"做错的", "做对的", "没做的"};

        @Override
        public int getCount() {
            // Fixed at three so it matches the titles array, which getPageTitle indexes directly.
            return 3;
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
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The returned object is the page view itself, which is why isViewFromObject can
            // compare by identity.
            View view = createPage(position);
            container.addView(view);
            return view;
        }

        /**
         * The finder is asked every time a page is instantiated. It returns the same list view
         * each time, so a page removed by destroyItem is added back as the same view.
         */
        private View createPage(int position) {
            // position为(0,1,2)对应点击的状态(做错,做对,没做)
            return getEventListener() != null ? getEventListener().findViewById(position) : null;
        }
    }
}
