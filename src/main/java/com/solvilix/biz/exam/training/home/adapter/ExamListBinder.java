/*
 * Binds ExamItem rows in the exam list. Each row shows the exam name plus either an icon or a
 * status label, chosen by item.status. Taps are reported to an OnItemClickListener with the row's
 * adapter position. The listener is given at construction and passed into each holder as it is
 * created, so the click handler is set once per view rather than on every bind.
 */
package com.solvilix.biz.exam.training.home.adapter;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.biz.exam.training.Resources2;
import com.solvilix.biz.exam.training.home.model.ExamItem;

import me.drakeet.multitype.ItemViewBinder;

public class ExamListBinder extends ItemViewBinder<ExamItem, ExamListBinder.ExamListViewHolder> {

    /**
     * May be null; the holder's click handler checks for null before calling it.
     */
    private OnItemClickListener listener;

    public ExamListBinder(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ExamListViewHolder holder, @NonNull ExamItem item) {
        bindView(holder, item);
    }

    @NonNull
    @Override
    protected ExamListViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected ExamListViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(Resources2.Layout2.biz_exam_training_item_exam_list, parent, false);
        return new ExamListViewHolder(itemView, listener);
    }

    protected void bindView(@NonNull ExamListViewHolder holder, @NonNull ExamItem item) {
        holder.titleView.setText(item.name);
        // Views are recycled, so each case sets the visibility and colors of the views it uses,
        // overwriting whatever a previous item left. A status other than -1, 0 or 1 matches no
        // case; only the title text changes, and the rest keeps the recycled view's earlier state.
        switch (item.status) {
            // Only the icon is visible here, and the status label is hidden.
            case -1: // 未考
                holder.iconView.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.GONE);
                holder.titleView.setTextColor(ContextCompat.getColor(holder.titleView.getContext(), Resources2.Colors.color_base_text1));
                break;
            // A green 继续 label replaces the icon, and the title stays in the text1 color.
            case 0: // 考过，未完成
                holder.iconView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText("继续");

                holder.statusView.setTextColor(ContextCompat.getColor(holder.statusView.getContext(), Resources2.Colors.color_2ba_green_186_green));
                holder.titleView.setTextColor(ContextCompat.getColor(holder.titleView.getContext(), Resources2.Colors.color_base_text1));
                break;
            // Both the title and the 已完成 label use text3, unlike the other cases, where the title
            // uses text1.
            case 1: // 考过，已完成
                holder.iconView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText("已完成");

                holder.statusView.setTextColor(ContextCompat.getColor(holder.statusView.getContext(), Resources2.Colors.color_base_text3));
                holder.titleView.setTextColor(ContextCompat.getColor(holder.titleView.getContext(), Resources2.Colors.color_base_text3));
                break;
        }
    }

    static class ExamListViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout;
        private TextView titleView;
        private TextView statusView;
        private ImageView iconView;

        public ExamListViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(Resources2.Ids.exam_assistant_layout_exam_item);
            titleView = (TextView) itemView.findViewById(Resources2.Ids.exam_assistant_tv_exam_name);
            statusView = (TextView) itemView.findViewById(Resources2.Ids.exam_assistant_tv_exam_status);
            iconView = (ImageView) itemView.findViewById(Resources2.Ids.exam_assistant_iv_exam_status);
            // The click is attached to the inner layout, not to itemView. getAdapterPosition is
            // read at click time, so it gives the row's current place after the list changes.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }

    }

    /**
     * The position is an adapter position; the host uses it as an index into its own item list,
     * which includes header rows.
     */
    public interface OnItemClickListener {

        void onItemClick(int position);
    }

}
