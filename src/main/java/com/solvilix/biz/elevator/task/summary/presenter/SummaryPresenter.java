/*
 * Presenter contract for the summary screen: load and show a word list with optional header text
 * and optional lookup of learning state, or hide the list.
 */
package com.solvilix.biz.elevator.task.summary.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.biz.elevator.task.summary.model.SummaryModel;
import com.solvilix.biz.elevator.task.summary.view.SummaryView;

import java.util.List;

public interface SummaryPresenter extends PresenterContract<SummaryModel, SummaryView> {

    void loadSummary(List<String> words, String summary, boolean autoAdd);

    void hideList();
}
