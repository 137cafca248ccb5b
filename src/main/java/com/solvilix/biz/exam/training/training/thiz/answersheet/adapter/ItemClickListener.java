/*
 * Click callback that reports both the section position and the question index inside that
 * section.
 */
package com.solvilix.biz.exam.training.training.thiz.answersheet.adapter;

import com.solvilix.base.android.BaseRecyclerAdapter;

public interface ItemClickListener extends BaseRecyclerAdapter.OnItemClickListener {
    void onItemClick(int sectionIndex, int questionIndex);
}
