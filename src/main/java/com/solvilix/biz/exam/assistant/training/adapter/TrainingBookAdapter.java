/*
 * Binds TrainingBookInfo items to RecyclerView rows that show a finished or unfinished status
 * icon, a title, a description and a cover image. One Glide RequestManager, created from the
 * constructor's context, is reused for every cover load through ImageLoader.
 */
package com.solvilix.biz.exam.assistant.training.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingBookInfo;

public class TrainingBookAdapter extends BaseRecyclerAdapter {

    /**
     * Created once in the constructor and shared by every bind, so cover requests follow the
     * lifecycle Glide ties to that context.
     */
    private RequestManager glide;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on createBookViewHolder being the only place this adapter creates
        // holders.
        bindViewHolder((BookViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBookViewHolder(parent, viewType);
    }

    public TrainingBookAdapter(Context context) {
        super(context);
        glide = Glide.with(context);
    }

    /**
     * 创建 ViewHolder
     */
    public BookViewHolder createBookViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching it to RecyclerView.
        View view = LayoutInflater.from(context).inflate(ExamResources.Layout.biz_exam_item_training_book_list, parent, false);
        BookViewHolder holder = new BookViewHolder(view);
        return holder;
    }

    /**
     * 绑定数据到ViewHolder
     */
    public void bindViewHolder(final BookViewHolder holder, final int position) {
        TrainingBookInfo trainingInfo = (TrainingBookInfo) getItem(position);
        if (trainingInfo != null) {
            // Both branches set the background, so a recycled row never keeps another book's
            // status icon.
            if (trainingInfo.isFinished) {
                holder.statusView.setBackgroundResource(ExamResources.Drawable.biz_exam_icon_training_finished);
            } else {
                holder.statusView.setBackgroundResource(ExamResources.Drawable.biz_exam_icon_training_unfinished);
            }
            holder.titleView.setText(trainingInfo.title);
            holder.descriptionView.setText(trainingInfo.description);

            // Each bind requests the cover for this book into coverView, so a recycled row gets a
            // new image instead of keeping the old one.
            ImageLoader.from(glide).into(holder.coverView).load(trainingInfo.coverUrl).show();
        }
    }

    /**
     * Caches the four views of a book row so binding does not look them up again.
     */
    public class BookViewHolder extends ViewHolder {
        private ImageView statusView;
        private ImageView coverView;
        private TextView titleView;
        private TextView descriptionView;

        public BookViewHolder(View itemView) {
            super(itemView);
            statusView = (ImageView) itemView.findViewById(ExamResources.Id.status);
            coverView = (ImageView) itemView.findViewById(ExamResources.Id.cover);
            titleView = (TextView) itemView.findViewById(ExamResources.Id.title);
            descriptionView = (TextView) itemView.findViewById(ExamResources.Id.description);
        }
    }
}
