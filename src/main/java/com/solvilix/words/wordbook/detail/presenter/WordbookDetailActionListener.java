/*
 * Callbacks the detail view fires for its reset and adjust-plan controls.
 */
package com.solvilix.words.wordbook.detail.presenter;

import com.solvilix.base.mvp.Component;

public interface WordbookDetailActionListener extends Component {

    void onResetClick();

    void onAdjustPlanClick();

}
