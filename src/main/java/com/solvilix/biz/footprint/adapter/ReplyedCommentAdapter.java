/*
 * Each row is a vertical stack of three text views (nickname, reply content and article title),
 * and each one's click reports the row position to a different listener method. The listener is
 * the Context cast in the constructor. setData keeps the caller's list itself rather than a copy.
 */
package com.solvilix.biz.footprint.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.biz.common.model.ReplyedComment;

import java.util.ArrayList;
import java.util.List;

/** The replies to the user's comments: who replied (opens them), the reply (opens the comments), the article (opens it). */
public class ReplyedCommentAdapter extends BaseAdapter {

    public interface ReplyedCommentListener {
        void onUserClick(int position);

        void onArticleClick(int position);

        void onCommentsClick(int position);
    }

    private final Context context;
    private final ReplyedCommentListener listener;
    private List<ReplyedComment> replies = new ArrayList<>();

    public ReplyedCommentAdapter(Context context) {
        this.context = context;
        // The context must implement ReplyedCommentListener, or this cast throws
        // ClassCastException.
        this.listener = (ReplyedCommentListener) context;
    }

    public void setData(List<ReplyedComment> replies) {
        // The list is held by reference, so the caller's later changes to it appear on the next
        // redraw.
        this.replies = replies;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public ReplyedComment getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return replies.get(position).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is built on every call and convertView is not used, so no old listeners
        // carry over.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(24, 16, 24, 16);
        ReplyedComment reply = getItem(position);
        // position is final so the click listeners can capture it; all three report that same
        // position.
        row.addView(text(reply.user.nickname, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUserClick(position);
            }
        }));
        row.addView(text(reply.content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommentsClick(position);
            }
        }));
        row.addView(text(reply.articleTitle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onArticleClick(position);
            }
        }));
        return row;
    }

    /**
     * Builds one clickable text line that fires the given listener.
     */
    private TextView text(String text, View.OnClickListener click) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setOnClickListener(click);
        return view;
    }
}
