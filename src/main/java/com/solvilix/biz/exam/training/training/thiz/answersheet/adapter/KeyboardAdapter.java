/*
 * Lists keyboard keys, with one TextView per item whose text is set on bind. Items must be
 * CharSequence values and the item layout's root must be a TextView, since both are cast.
 */
package com.solvilix.biz.exam.training.training.thiz.answersheet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.exam.training.Resources2;

public class KeyboardAdapter extends BaseRecyclerAdapter {
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((KeyboardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public KeyboardAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Inflates without attaching to the parent, because RecyclerView adds the item view itself.
     */
    public KeyboardViewHolder createHolder(ViewGroup parent, int viewType) {
        return new KeyboardViewHolder(inflater.inflate(
                Resources2.Layout2.biz_exam_training_item_answer_keyboard, parent, false));
    }

    /**
     * A non-text item fails the cast here and throws during binding.
     */
    public void bindHolder(KeyboardViewHolder holder, int position) {
        holder.textView.setText((CharSequence) getItem(position));
    }

    public class KeyboardViewHolder extends BaseRecyclerAdapter.ViewHolder {
        public TextView textView;

        public KeyboardViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }
}
