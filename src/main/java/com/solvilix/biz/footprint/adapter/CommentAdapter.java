/*
 * Lists one header row and then one row per comment, so every position above zero maps to
 * comments.get(position - 1). setData replaces a private copy of the list and the total, then
 * redraws. The reply listener is the Context itself, cast in the constructor, and it receives the
 * raw row position.
 */
package com.solvilix.biz.footprint.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvilix.biz.common.model.FootprintCommentPage;

import java.util.ArrayList;
import java.util.List;

/**
 * An article's comments under a header row with their total; a tap on a comment asks to reply to
 * it, by its row (the first comment is row 1).
 */
public class CommentAdapter extends BaseAdapter {

    public interface OnReplyClickListener {
        void onReplyClick(int position);
    }

    private final Context context;
    private final OnReplyClickListener listener;
    private List<FootprintCommentPage.Comment> comments = new ArrayList<>();
    private int total;

    public CommentAdapter(Context context) {
        this.context = context;
        // The context passed in must implement OnReplyClickListener, or this cast throws
        // ClassCastException.
        this.listener = (OnReplyClickListener) context;
    }

    public void setData(List<FootprintCommentPage.Comment> comments, int total) {
        this.comments = new ArrayList<>(comments);
        this.total = total;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra row for the header: 3 comments give a count of 4.
        return comments.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 yields the total as a boxed Integer rather than a Comment, so callers that cast
        // items must skip position 0.
        return position == 0 ? total : comments.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position == 0 ? 0 : comments.get(position - 1).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        view.setPadding(24, 16, 24, 16);
        if (position == 0) {
            view.setText(String.format("%d 条评论", total));
            // Rows are recycled through convertView, so the header clears any reply listener that
            // a former comment row left behind.
            view.setOnClickListener(null);
        } else {
            FootprintCommentPage.Comment comment = comments.get(position - 1);
            view.setText(comment.user.nickname + ": " + comment.content);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row position, not the list index: the comment at index 0 is
                    // reported as 1.
                    listener.onReplyClick(position);
                }
            });
        }
        return view;
    }
}
