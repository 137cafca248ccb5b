/*
 * Click listener that is also told which answer cell was picked, as an item position and a cell
 * index.
 */
package com.solvilix.biz.exam.assistant.main.common.answersheet.adapter;

import com.solvilix.base.android.BaseRecyclerAdapter;

public interface AnswerSelectionCallback extends BaseRecyclerAdapter.OnItemClickListener {

    void onAnswerSelected(int itemIndex, int cellIndex);

}
