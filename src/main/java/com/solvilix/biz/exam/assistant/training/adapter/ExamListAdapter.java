/*
 * Binds TrainingExamInfo items to RecyclerView rows, each showing an exam name and a nested list
 * of article rows built at bind time. For each entry of section, a row reads articleTitles,
 * articleIds and userSectionArticles at the same index. It shows a "doing" or "done" marker based
 * on the exercise status. Tapping an article title calls the listener set through setListener,
 * with the exam's bookId and that article's id.
 */
package com.solvilix.biz.exam.assistant.training.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingExamInfo;

public class ExamListAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    /**
     * May be null; article clicks are dropped until setListener is called.
     */
    private ExamItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on createExamViewHolder being the only place this adapter creates
        // holders.
        bindViewHolder((ExamViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createExamViewHolder(parent, viewType);
    }

    public ExamListAdapter(Context context) {
        super(context);
        // Uses the context field set by super(context).
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * 创建 ViewHolder
     */
    public ExamViewHolder createExamViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(ExamResources.Layout.biz_exam_item_training_exam_list, parent, false);
        ExamViewHolder holder = new ExamViewHolder(view);
        return holder;
    }

    /**
     * 绑定数据到ViewHolder， 根据数据展开章节信息列表
     */
    public void bindViewHolder(final ExamViewHolder holder, final int position) {
        final TrainingExamInfo trainingExamInfo = (TrainingExamInfo) getItem(position);
        if (trainingExamInfo != null) {
            final String projectId = trainingExamInfo.projectId;
            // Highlighted exams get text1 color in bold, others text3 in normal weight. Both
            // branches set both properties, so a recycled holder never keeps the previous row's
            // style.
            if(trainingExamInfo.needHighLight){
                holder.examNameView.setTextColor(ContextCompat.getColor(context, ExamResources.Color.color_base_text1));
                holder.examNameView.setTypeface(null, Typeface.BOLD);
            } else {
                holder.examNameView.setTextColor(ContextCompat.getColor(context, ExamResources.Color.color_base_text3));
                holder.examNameView.setTypeface(null, Typeface.NORMAL);
            }
            holder.examNameView.setText(trainingExamInfo.examName);

            //先移除所有子View
            holder.sectionsContainer.removeAllViews();

            //根据数据为 LinearLayout 添加子View
            for (int i = 0; i < trainingExamInfo.section.size(); i++) {
                // Because the container is emptied first, each bind inflates fresh rows, so a
                // recycled holder shows only this exam's sections.
                View subView = inflater.inflate(ExamResources.Layout.biz_exam_item_training_exam_section_list, null);

                TextView nameView = (TextView) subView.findViewById(ExamResources.Id.name);
                TextView doingView = (TextView) subView.findViewById(ExamResources.Id.doing);
                ImageView doneView = (ImageView) subView.findViewById(ExamResources.Id.done);
                // articleTitles, articleIds and userSectionArticles are read at index i up to
                // section.size(), so each list needs at least that many entries. A null status
                // entry leaves both markers as the layout inflated them.
                if(trainingExamInfo.userSectionArticles.get(i) != null){
                    // Status -1 hides both markers, 0 shows "doing", and 1 shows "done". Any other
                    // value leaves the markers as inflated.
                    switch (trainingExamInfo.userSectionArticles.get(i).exerciseStatus) {
                        case -1:
                            doneView.setVisibility(View.GONE);
                            doingView.setVisibility(View.GONE);
                            break;
                        case 0:
                            doneView.setVisibility(View.GONE);
                            doingView.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            doingView.setVisibility(View.GONE);
                            doneView.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                nameView.setText(trainingExamInfo.articleTitles.get(i));
                // Captured per iteration, so each row sends its own id; for example, the third row
                // sends articleIds.get(2).
                final String articleId = trainingExamInfo.articleIds.get(i);
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so setting it after binding still
                        // takes effect.
                        if(listener != null){
                            listener.onArticleClick(trainingExamInfo.bookId, articleId);
                        }
                    }
                });
                holder.sectionsContainer.addView(subView);
            }
        }
    }

    /**
     * Holds the exam name view and the container that gets the section rows.
     */
    public class ExamViewHolder extends ViewHolder {
        private TextView examNameView;
        private LinearLayout sectionsContainer;

        public ExamViewHolder(View itemView) {
            super(itemView);
            examNameView = (TextView) itemView.findViewById(ExamResources.Id.exam_name);
            sectionsContainer = (LinearLayout) itemView.findViewById(ExamResources.Id.exam_sections);
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void setListener(ExamItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Callback for a tap on an article title inside an exam row.
     */
    public interface ExamItemClickListener{
        void onArticleClick(String bookId, String articleId);
    }
}
