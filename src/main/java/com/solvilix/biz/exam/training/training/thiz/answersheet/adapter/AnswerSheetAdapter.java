/*
 * Shows each SectionItem as one AnswerSectionView row and forwards a cell tap as (section
 * position, question index) to the registered listener. onCreateViewHolder and onBindViewHolder
 * only delegate to createHolder and bindHolder. The item layout's root must be an
 * AnswerSectionView and every item a SectionItem, since both are cast.
 */
package com.solvilix.biz.exam.training.training.thiz.answersheet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.exam.training.Resources2;
import com.solvilix.biz.exam.training.common.cview.AnswerSectionView;

import java.util.ArrayList;
import java.util.List;

public class AnswerSheetAdapter extends BaseRecyclerAdapter {
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SectionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AnswerSheetAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public SectionViewHolder createHolder(ViewGroup parent, int viewType) {
        return new SectionViewHolder(inflater.inflate(
                Resources2.Layout2.biz_exam_training_item_listening_answer_sheet, parent, false));
    }

    /**
     * Each bind resets the title, cells and callback, so a recycled view never keeps another
     * section's state. position is captured at bind time. The listener set on the base adapter
     * must be an ItemClickListener, because it is cast.
     */
    public void bindHolder(SectionViewHolder holder, final int position) {
        SectionItem section = (SectionItem) getItem(position);
        holder.sectionView.setTitle(section.title);
        holder.sectionView.setCells(section.questions);
        holder.sectionView.setCallback(new AnswerSectionView.OnCellSelectedListener() {
            @Override
            public void onCellSelected(View view, int questionIndex) {
                if (getListener() != null && getListener() != null) {
                    ((ItemClickListener) getListener()).onItemClick(position, questionIndex);
                }
            }
        });
        // Only expanded sections move focus to their next empty cell. Empty cells are marked for
        // every section, with the locked flag passed through.
        if (section.expanded) {
            holder.sectionView.focusNextEmptyCell();
        }
        holder.sectionView.markEmptyCells(section.locked);
    }

    /**
     * Section样式
     */
    public class SectionViewHolder extends BaseRecyclerAdapter.ViewHolder {
        public AnswerSectionView sectionView;

        public SectionViewHolder(View itemView) {
            super(itemView);
            sectionView = (AnswerSectionView) itemView;
        }
    }

    /**
     * Row model: questions starts as an empty list and locked starts as false.
     */
    public static class SectionItem {
        public String title;
        public List<AnswerSectionView.CellContent> questions = new ArrayList<>();
        public boolean expanded;
        public boolean locked = false;
    }
}
