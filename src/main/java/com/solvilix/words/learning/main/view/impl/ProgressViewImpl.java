/*
 * Shows learning progress by copying the four counts of a ProgressData2 into a LearnProgressBar
 * found inside the given container.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.view.View;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.words.R;
import com.solvilix.words.learning.main.view.ProgressView;
import com.solvilix.words.misc.cview.LearnProgressBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 进度条UI
 */
public class ProgressViewImpl extends AbstractLoadingView implements ProgressView {

    private LearnProgressBar progressBar;

    public ProgressViewImpl(Activity activity, View container) {
        super(activity);
        progressBar = (LearnProgressBar) container.findViewById(R.id.learn_progress_bar);
    }

    @Override
    public void showProgress(ProgressData2 data) {
        // Each count is keyed by its bar type, and the bar receives all four in one setCount call,
        // so no count is updated separately.
        Map<LearnProgressBar.Type,Integer> map = new HashMap<>();
        map.put(LearnProgressBar.Type.SUCCESS, data.getSuccessCount());
        map.put(LearnProgressBar.Type.RE_LEARN, data.getRelearnCount());
        map.put(LearnProgressBar.Type.UN_LEARN, data.getUnlearnCount());
        map.put(LearnProgressBar.Type.FAIL, data.getFailCount());
        progressBar.setCount(map);
    }
}
