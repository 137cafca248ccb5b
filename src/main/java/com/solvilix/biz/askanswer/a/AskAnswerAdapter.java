/*
 * Shows a scrolling list of question-and-answer entries, one row per AskAnswer item taken from the
 * base adapter's data. RecyclerView calls onCreateViewHolder, which builds an AskAnswerViewHolder
 * that looks up its four text views once. onBindViewHolder then fills those views from the item at
 * the given position. addData appends a page of items to the shared data list and redraws every
 * row.
 */
package com.solvilix.biz.askanswer.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.ask.answer.sdk.AskAnswer;
import com.solvilix.biz.askanswer.R;

import java.util.List;

public class AskAnswerAdapter extends BaseRecyclerAdapter{

    /**
     * The cast holds because onCreateViewHolder returns only AskAnswerViewHolder, whatever
     * viewType is.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AskAnswerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AskAnswerAdapter(Context context) {
        super(context);
    }

    /**
     * viewType is ignored, so every row uses the same layout. Passing parent with attachToRoot
     * false applies its layout params and leaves RecyclerView to attach the view.
     */
    public AskAnswerViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.biz_ask_answer_item_ask_answer_list,
                parent,
                false
        );
        return new AskAnswerViewHolder(view);
    }

    /**
     * The counts go through String.valueOf because setText(int) would read an int as a string
     * resource ID and fail.
     */
    public void bindHolder(AskAnswerViewHolder holder, int position) {
        AskAnswer askAnswer = (AskAnswer) getItem(position);
        holder.titleView.setText(askAnswer.question);
        holder.answerView.setText(askAnswer.body);
        holder.commentCountView.setText(String.valueOf(askAnswer.numComment));
        holder.voteCountView.setText(String.valueOf(askAnswer.numVoteUp));
    }


    /**
     * Appends without clearing, so calling it twice with the same page shows duplicate rows.
     * notifyDataSetChanged rebinds all rows, not just the new ones.
     */
    @Override
    public void addData(List data) {
        getData().addAll(data);
        this.notifyDataSetChanged();
    }

    class AskAnswerViewHolder extends BaseRecyclerAdapter.ViewHolder {

        private TextView titleView;
        private TextView answerView;
        private TextView commentCountView;
        private TextView voteCountView;

        public AskAnswerViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.question_title);
            answerView = (TextView) v.findViewById(R.id.question_answer);
            commentCountView = (TextView) v.findViewById(R.id.question_comment);
            voteCountView = (TextView) v.findViewById(R.id.question_vote);
        }
    }
}
