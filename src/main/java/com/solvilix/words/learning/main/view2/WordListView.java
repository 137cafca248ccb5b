/*
 * View contract with a single callback that displays one StudyPlanConfig.
 */
package com.solvilix.words.learning.main.view2;

import com.solvilix.biz.common.presenter.BaseView;
import com.solvilix.words.common.model.StudyPlanConfig;

public interface WordListView extends BaseView {

    void showWord(StudyPlanConfig word);
}
