/*
 * Recycler adapter that shows each item as one text cell of an answer keyboard. onCreateViewHolder
 * and onBindViewHolder only forward to the public create and bind methods, so subclasses or
 * callers can reuse them directly.
 */
package com.solvilix.biz.exam.assistant.main.common.answersheet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.exam.assistant.ExamResources;

public class KeyboardAnswerAdapter extends BaseRecyclerAdapter {

    public class KeyboardViewHolder extends BaseRecyclerAdapter.ViewHolder {

        public TextView textView;

        public KeyboardViewHolder(View itemView) {
            super(itemView);
            // The inflated keyboard item layout must have a TextView as its root, or this cast
            // fails.
            this.textView = (TextView) itemView;
        }

    }

    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createKeyboardViewHolder is the only source of holders and the
        // view type is ignored.
        bindKeyboardViewHolder((KeyboardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createKeyboardViewHolder(parent, viewType);
    }

    public KeyboardAnswerAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public KeyboardViewHolder createKeyboardViewHolder(ViewGroup parent, int viewType) {
        return new KeyboardViewHolder(
                inflater.inflate(ExamResources.Layout.biz_exam_item_answer_keyboard, parent, false));
    }

    public void bindKeyboardViewHolder(final KeyboardViewHolder viewHolder, final int position) {
        // Items must be CharSequence values, such as single letters; an item of any other type
        // fails this cast.
        CharSequence value = (CharSequence) getItem(position);
        viewHolder.textView.setText(value);
    }

}
