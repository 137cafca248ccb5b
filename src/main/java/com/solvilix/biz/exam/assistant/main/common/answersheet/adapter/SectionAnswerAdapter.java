/*
 * Recycler adapter that renders each SectionItem as an answer section view with a title and its
 * answer cells. A tap on a cell inside a section becomes onAnswerSelected with the section's
 * position and the cell's index. That call goes to the adapter listener, which therefore has to
 * implement AnswerSelectionCallback.
 */
package com.solvilix.biz.exam.assistant.main.common.answersheet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.main.common.answersheet.cview.AnswerSectionView;

import java.util.ArrayList;
import java.util.List;

public class SectionAnswerAdapter extends BaseRecyclerAdapter {

    public class SectionViewHolder extends BaseRecyclerAdapter.ViewHolder {

        public AnswerSectionView sectionView;

        public SectionViewHolder(View itemView) {
            super(itemView);
            // The section item layout's root must be an AnswerSectionView, or this cast fails.
            this.sectionView = (AnswerSectionView) itemView;
        }

    }

    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSectionViewHolder((SectionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSectionViewHolder(parent, viewType);
    }

    public SectionAnswerAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public SectionViewHolder createSectionViewHolder(ViewGroup parent, int viewType) {
        return new SectionViewHolder(
                inflater.inflate(ExamResources.Layout.biz_exam_item_listening_answer_sheet, parent, false));
    }

    public void bindSectionViewHolder(final SectionViewHolder viewHolder, final int position) {
        SectionItem item = (SectionItem) getItem(position);
        viewHolder.sectionView.setTitle(item.title);
        viewHolder.sectionView.setCells(item.items);
        // A new callback is set on every bind, so a recycled view reports the position it was last
        // bound to, not an earlier one.
        viewHolder.sectionView.setCallback(new AnswerSectionView.CellSelectListener() {
            @Override
            public void onCellSelected(View cell, int index) {
                // The listener is cast to AnswerSelectionCallback, so a listener of any other type
                // throws on the first cell tap.
                if (getListener() != null) {
                    if (getListener() != null) {
                        ((AnswerSelectionCallback) getListener()).onAnswerSelected(position, index);
                    }
                }
            }
        });
        // Expanded sections advance the cell cursor. The locked flag is passed to markEmptyCells
        // on every bind, so a recycled view is redrawn for its current item.
        if (item.expanded) {
            viewHolder.sectionView.moveToNextCell();
        }
        viewHolder.sectionView.markEmptyCells(item.locked);
    }

    /**
     * Data for one section row. items holds its cells in display order, and expanded and locked
     * both start false.
     */
    public static class SectionItem {
        public String title;
        public List<AnswerSectionView.AnswerCell> items = new ArrayList<>();
        public boolean expanded;
        public boolean locked = false;
    }

}
