/*
 * Builds a quiz view out of three sub-views found under one root: a PronunciationView for the
 * word, a ChoicesView for the choices and a ProgressViewImpl for progress. Each sub-view is
 * created on its own child layout and passed to attachPlugin. The view itself adds only showing
 * and hiding the root. Its component type is the base Component.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.view.View;

import com.solvilix.base.mvp.Component;
import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.words.R;
import com.solvilix.words.learning.main.view.ChoiceListView;
import com.solvilix.words.learning.main.view.ProgressView;
import com.solvilix.words.learning.main.view.QuizView;
import com.solvilix.words.learning.main.view.SpellingInputView;

/**
 * 复习测验视图
 * 由多个视图组合而成
 *
 */
public class QuizViewImpl extends AbstractLoadingView<Component> implements QuizView {

    /**
     * After the constructor, nothing in this class calls these sub-views; they are reached only
     * through attachPlugin.
     */
    private SpellingInputView wordView;
    private ChoiceListView choicesView;
    private ProgressView progressView;
    private View rootView;

    public QuizViewImpl(Activity activity, View root) {
        super(activity);
        this.rootView = root;

        // integrate views
        View wp = root.findViewById(R.id.word);
        wordView = new PronunciationView(activity, wp);
        View cp = root.findViewById(R.id.layout_choices);
        choicesView = new ChoicesView(activity, cp);
        View tp = root.findViewById(R.id.progress_bar_container);
        progressView = new ProgressViewImpl(activity, tp);

        // The sub-views are attached in word, choices, progress order, each after all three are
        // built.
        attachPlugin(wordView);
        attachPlugin(choicesView);
        attachPlugin(progressView);
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding uses GONE, so the quiz takes no layout space while hidden; the sub-views sit
        // under root and hide with it.
        if (visible) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }
}
