/*
 * Backs the study screen. setContent adds card views to the word container, setLoading toggles the
 * learn progress bar, and setProgressListener fills in the bar's counts. show opens the check-in
 * screen and finishes the current one, and hide stops the SoundPlayer obtained in the constructor.
 */
package com.solvilix.words.learning.study.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.words.R;
import com.solvilix.words.learning.main.WordsCheckinActivity;
import com.solvilix.words.learning.study.view.LoadingView2;
import com.solvilix.words.misc.cview.LearnProgressBar;
import com.solvilix.words.misc.cview.ProgressBar;
import com.solvilix.words.misc.helper.SoundPlayer;

import java.util.HashMap;
import java.util.Map;

public class StudyViewImpl extends SBMvpView<Object> implements LoadingView2 {

    private SoundPlayer helper;

    private final ViewGroup container;

    private final LearnProgressBar progressBar;

    public StudyViewImpl(Activity activity) {
        super(activity);
        helper = SoundPlayer.getInstance(activity);
        this.container = activity.findViewById(R.id.container_study_word);
        this.progressBar = (LearnProgressBar) activity.findViewById(R.id.learn_progress_bar);
    }

    @Override
    public void setContent(View view) {
        // Null views are ignored; each call appends, and earlier views are not removed.
        if (view != null) {
            this.container.addView(view);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the counts once, at the time of the call, so later changes need another call.
     */
    @Override
    public void setProgressListener(ProgressBar.ProgressListener listener) {
        updateProgressBar(listener);

    }

    @Override
    public void show() {
        getActivity().startActivity(new Intent(getActivity(), WordsCheckinActivity.class));
        getActivity().finish();
    }

    @Override
    public void hide() {
        helper.stop();
    }

    /**
     * Maps the four counts by type and passes them to the bar in a single setCount.
     */
    private void updateProgressBar(ProgressBar.ProgressListener listener) {
        Map<LearnProgressBar.Type, Integer> data = new HashMap<>();
        data.put(LearnProgressBar.Type.SUCCESS, listener.getSuccessCount());
        data.put(LearnProgressBar.Type.RE_LEARN, listener.getRelearnCount());
        data.put(LearnProgressBar.Type.UN_LEARN, listener.getUnlearnCount());
        data.put(LearnProgressBar.Type.FAIL, listener.getFailCount());
        progressBar.setCount(data);
    }

}
