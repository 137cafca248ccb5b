/*
 * Lists the parts of an exam, each row showing a name, a type icon, a progress bar and an
 * approximate score. bindItemViewHolder reads the part's userExampart and branches on mockStatus:
 * status 0 shows a full bar and the mock score, while any other status shows the stored progress
 * and the real score, or no score at all when that is zero or below. The framework callbacks
 * delegate to the public create and bind methods.
 */
package com.solvilix.biz.exam.assistant.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.common.api.exam.model.ExamPart;

import java.util.Locale;

public class ExamPartAdapter extends BaseRecyclerAdapter {

    public ExamPartAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ExamPartViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(
                ExamResources.Layout2.biz_exam_item_exam_part_list, parent, false);
        return new ExamPartViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // The cast holds because every holder comes from createItemViewHolder.
        bindItemViewHolder((ExamPartViewHolder) h, position);
    }

    public void bindItemViewHolder(ExamPartViewHolder holder, int position) {
        ExamPart part = (ExamPart) getItem(position);
        if (part != null) {
            holder.nameView.setText(part.name);
            // mockStatus 0 fills the bar completely regardless of the stored progress.
            if (part.userExampart.mockStatus == 0) {
                holder.progressBar.setProgress(100);
            } else {
                // progress is treated as a fraction and truncated after scaling: 0.456 gives 45,
                // not 46.
                holder.progressBar.setProgress((int) (part.userExampart.progress * 100));
            }
            // Part types 1 to 4 map to listening, reading, composition and translation icons.
            switch (part.partType) {
                case 1:
                    holder.coverView.setImageResource(ExamResources.ExamDrawableRes.biz_exam_icon_part_type_listening);
                    break;
                case 2:
                    holder.coverView.setImageResource(ExamResources.ExamDrawableRes.biz_exam_icon_part_type_reading);
                    break;
                case 3:
                    holder.coverView.setImageResource(ExamResources.ExamDrawableRes.biz_exam_icon_part_type_composition);
                    break;
                case 4:
                    holder.coverView.setImageResource(ExamResources.ExamDrawableRes.biz_exam_icon_part_type_translation);
                    break;
                // Any other part type leaves the icon as the holder last showed it.
                default:
                    break;
            }
            float score;
            // On the mock path the score is always formatted, so a mock score of 0 shows 约0分.
            if (part.userExampart.mockStatus == 0) {
                score = part.userExampart.mockScore;
            } else {
                score = part.userExampart.score;
                // A real score of zero or below blanks the text and returns before any formatting.
                if (score <= 0) {
                    holder.scoreView.setText("");
                    return;
                }
            }
            // Whole scores drop the decimal and others keep one place: 85.0 gives 约85分 and 72.5
            // gives 约72.5分; Locale.US keeps the decimal point a period.
            String pattern = score == (int) score ? "约%.0f分" : "约%.1f分";
            holder.scoreView.setText(String.format(Locale.US, pattern, score));
        }
    }

    public class ExamPartViewHolder extends BaseRecyclerAdapter.ViewHolder {

        private TextView nameView;
        private ImageView coverView;
        private TextView scoreView;
        private ProgressBar progressBar;

        public ExamPartViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(ExamResources.Id.name);
            coverView = (ImageView) itemView.findViewById(ExamResources.Id.cover);
            scoreView = (TextView) itemView.findViewById(ExamResources.Id.score);
            progressBar = (ProgressBar) itemView.findViewById(ExamResources.Id.progress);
        }

    }

}
