/*
 * Callbacks the view plugin fires for user actions; the presenter implements each one as
 * navigation or opening a screen.
 */
package com.solvilix.words.wordbook.mine.presenter;

import com.solvilix.base.mvp.Component;
import com.solvilix.words.common.model.UserWordbook;

public interface WordbookMineView extends Component {

    void onStartLearn();

    void onSelectWordbook(UserWordbook userWordbook);

    void onResetLearn();

    void onFilterUnfinished();

    void onFilterFinished();

    void onAdjustPlan();
}
