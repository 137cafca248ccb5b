/*
 * Binds the stats panel into LearningViewImpl.StatsView. That panel has four count columns, each
 * made of a container and a number text, plus the learning button. Only field references are set
 * here. The click listeners for these views are attached later by StatsView.bindStats, so unbind
 * only has fields to clear.
 */
package com.solvilix.words.home.main.standard.view.learning;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilix.words.R;

public class LearningViewImpl$StatsView_ViewBinding implements Unbinder {
    private LearningViewImpl.StatsView target;

    @UiThread
    public LearningViewImpl$StatsView_ViewBinding(LearningViewImpl.StatsView target, View source) {
        this.target = target;

        target.mViewRoot = Utils.findRequiredView(source, R.id.home_main_learning_stats_root, "field 'mViewRoot'");
        // The container views are bound separately from their number texts, so that bindStats can
        // hide a whole column while keeping the text field usable.
        target.mViewNewWordsContainer = Utils.findRequiredView(source, R.id.home_main_learning_stats_new_words_container, "field 'mViewNewWordsContainer'");
        target.mViewTodayWordsContainer = Utils.findRequiredView(source, R.id.home_main_learning_stats_today_words_container, "field 'mViewTodayWordsContainer'");
        target.mViewRemainWordsContainer = Utils.findRequiredView(source, R.id.home_main_learning_stats_remain_words_container, "field 'mViewRemainWordsContainer'");
        target.mViewLearnedWordsContainer = Utils.findRequiredView(source, R.id.home_main_learning_stats_learned_words_container, "field 'mViewLearnedWordsContainer'");
        target.mTvNewsWords = Utils.findRequiredViewAsType(source, R.id.home_main_learning_stats_new_words, "field 'mTvNewsWords'", TextView.class);
        target.mTvTodayWords = Utils.findRequiredViewAsType(source, R.id.home_main_learning_stats_today_words, "field 'mTvTodayWords'", TextView.class);
        target.mTvRemainWords = Utils.findRequiredViewAsType(source, R.id.home_main_learning_stats_remain_words, "field 'mTvRemainWords'", TextView.class);
        target.mTvLearnedWords = Utils.findRequiredViewAsType(source, R.id.home_main_learning_stats_learned_words, "field 'mTvLearnedWords'", TextView.class);
        // The learning button is bound as a TextView, so the code relies only on setText,
        // setEnabled and setOnClickListener.
        target.mBtnLearning = Utils.findRequiredViewAsType(source, R.id.home_main_learning_stats_btn, "field 'mBtnLearning'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LearningViewImpl.StatsView target = this.target;
        // Throws on a repeated unbind, because target is cleared on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Listeners set by bindStats are not removed here. Only the target's view references are
        // dropped.
        target.mViewRoot = null;
        target.mViewNewWordsContainer = null;
        target.mViewTodayWordsContainer = null;
        target.mViewRemainWordsContainer = null;
        target.mViewLearnedWordsContainer = null;
        target.mTvNewsWords = null;
        target.mTvTodayWords = null;
        target.mTvRemainWords = null;
        target.mTvLearnedWords = null;
        target.mBtnLearning = null;
    }
}
