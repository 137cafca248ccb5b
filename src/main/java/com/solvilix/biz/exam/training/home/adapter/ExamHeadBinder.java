/*
 * Binds TitleItem headers in the exam list. It inflates the head layout, shows the title in fake
 * bold, and shows the divider only when the item's selected flag is true. onCreateViewHolder and
 * onBindViewHolder delegate to createHolder and bindView, which subclasses can override.
 */
package com.solvilix.biz.exam.training.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.biz.exam.training.Resources2;
import com.solvilix.biz.exam.training.home.model.TitleItem;

import me.drakeet.multitype.ItemViewBinder;

public class ExamHeadBinder extends ItemViewBinder<TitleItem, ExamHeadBinder.ExamHeadViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull ExamHeadViewHolder holder, @NonNull TitleItem item) {
        bindView(holder, item);
    }

    @NonNull
    @Override
    protected ExamHeadViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected ExamHeadViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(Resources2.Layout2.biz_exam_training_item_exam_head, parent, false);
        return new ExamHeadViewHolder(itemView);
    }

    protected void bindView(@NonNull ExamHeadViewHolder holder, @NonNull TitleItem item) {
        holder.titleView.setText(item.title);
        // Fake bold thickens the text through the view's paint rather than through a bold
        // typeface.
        holder.titleView.getPaint().setFakeBoldText(true);
        // GONE rather than INVISIBLE frees the divider's space, so an unselected header takes no
        // room for it.
        holder.divider.setVisibility(item.selected ? View.VISIBLE : View.GONE);
    }

    static class ExamHeadViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private View divider;

        public ExamHeadViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(Resources2.Ids.exam_item_head_title);
            divider = itemView.findViewById(Resources2.Ids.exam_item_divider);
        }
    }

}
