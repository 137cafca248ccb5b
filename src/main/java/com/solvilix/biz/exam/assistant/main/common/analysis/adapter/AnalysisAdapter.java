/*
 * Adapts analysis items into rows that show the question title, the user's answer, the correct
 * answer and an explanation. bindItemViewHolder compares the two answers to choose the color of
 * the user's answer, builds a single styled label with SpanTextBuilder and sets the explanation
 * below it. The framework callbacks delegate to the public create and bind methods.
 */
package com.solvilix.biz.exam.assistant.main.common.analysis.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.common.utils.SpanTextBuilder;
import com.solvilix.biz.exam.assistant.ExamResources;

/**
 * 解析列表适配器
 */

public class AnalysisAdapter extends BaseRecyclerAdapter {

    /**
     * Inflater is created once from the adapter's context and reused for every row.
     */
    private LayoutInflater inflater;

    public AnalysisAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public AnalysisViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new AnalysisViewHolder(
                inflater.inflate(ExamResources.Layout2.biz_exam_item_analysis, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItemViewHolder((AnalysisViewHolder) viewHolder, position);
    }

    public void bindItemViewHolder(AnalysisViewHolder analysisViewHolder, int position) {
        // Unlike the other adapters, there is no null check, so each position must hold an
        // AdapterItem.
        AdapterItem item = (AdapterItem) getItem(position);
        // The comparison is exact and case-sensitive, and two null answers count as correct. With
        // title "1.", user answer "B" and correct answer "C", the label reads "1. B", three tabs,
        // then "正解： C", and B is not a match.
        boolean correct = TextUtils.equals(item.userAnswer, item.correctAnswer);
        // 用户答案的颜色受作答结果影响，正确答案颜色固定
        CharSequence formattedLabel = new SpanTextBuilder(item.title)
                .append(String.format(" %s", item.userAnswer))
                .setColor(ContextCompat.getColor(context, correct ? ExamResources.Color2.biz_exam_color_2b8_green
                        : ExamResources.Color2.biz_exam_color_e34_red))
                .append("\t\t\t正解： ")
                .append(item.correctAnswer)
                .setColor(ContextCompat.getColor(context, ExamResources.Color2.biz_exam_color_2b8_green))
                .build();
        analysisViewHolder.labelView.setText(formattedLabel);
        // The explanation is set as plain text under the label.
        analysisViewHolder.detailView.setText(item.explanation);
    }

    public class AnalysisViewHolder extends BaseRecyclerAdapter.ViewHolder {

        public TextView labelView;
        public TextView detailView;

        public AnalysisViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(ExamResources.Id.exam_analysis_label);
            detailView = (TextView) itemView.findViewById(ExamResources.Id.exam_analysis_detail);
        }

    }

    /**
     * 解析列表中的一项
     */
    public static class AdapterItem {

        /**
         * Plain data fields filled by the caller; a null userAnswer is formatted as " null" in the
         * label.
         */
        public String title;
        public String userAnswer;
        public String correctAnswer;
        public String explanation;

    }

}
