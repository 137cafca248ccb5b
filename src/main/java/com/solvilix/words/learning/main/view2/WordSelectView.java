/*
 * View contract that shows a list of LearningRecord items and reports the position of a selected
 * item to the ItemSelectListener registered on it.
 */
package com.solvilix.words.learning.main.view2;

import com.solvilix.biz.common.presenter.BaseView;
import com.solvilix.words.common.model.LearningRecord;

import java.util.List;

public interface WordSelectView extends BaseView {

    void showWordList(List<LearningRecord> list);

    void setItemSelectListener(ItemSelectListener listener);

    interface ItemSelectListener {

        void onItemSelected(int position);
    }
}
