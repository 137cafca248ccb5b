/*
 * Lists exams in a RecyclerView, each row showing the exam name and, when the exam has a positive
 * total score, an approximate score line. onCreateViewHolder and onBindViewHolder delegate to the
 * public createItemViewHolder and bindItemViewHolder, which inflate the row and fill an
 * ExamViewHolder from the Exam at that position.
 */
package com.solvilix.biz.exam.assistant.home.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.common.utils.SpanTextBuilder;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Exam;

public class ExamAdapter extends BaseRecyclerAdapter {

    public ExamAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ExamViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(
                ExamResources.Layout2.biz_exam_item_exam_list, parent, false);
        return new ExamViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // The cast holds because every holder comes from createItemViewHolder.
        bindItemViewHolder((ExamViewHolder) h, position);
    }

    public void bindItemViewHolder(ExamViewHolder holder, int position) {
        Exam exam = (Exam) getItem(position);
        // A null item leaves the recycled row unchanged.
        if (exam != null) {
            holder.nameView.setText(exam.name);
            // A total score of zero or below hides the score line entirely.
            if (exam.totalScore > 0) {
                // The score is truncated, not rounded: 87.6 becomes "87", giving 约87分, with
                // setColor called right after the number is appended.
                SpannableStringBuilder scoreText =
                        new SpanTextBuilder("约")
                                .append("" + (int) exam.totalScore)
                                .setColor(ContextCompat.getColor(context, ExamResources.Color2.biz_exam_color_2ba_green))
                                .append("分")
                                .build();
                holder.scoreView.setText(scoreText);
                holder.scoreView.setVisibility(View.VISIBLE);
            } else {
                // GONE is set on every non-positive bind because holders are recycled; without it
                // a row could keep the previous exam's score visible.
                holder.scoreView.setVisibility(View.GONE);
            }
        }
    }

    public class ExamViewHolder extends BaseRecyclerAdapter.ViewHolder {

        private TextView nameView;
        private TextView scoreView;

        public ExamViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(ExamResources.Id.name);
            scoreView = (TextView) itemView.findViewById(ExamResources.Id.score);
        }

    }

}
