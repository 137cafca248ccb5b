/*
 * Shows a list of comments in a RecyclerView, building each row's views in code instead of
 * inflating a layout, and passes taps on a row or its buttons to one Listener. setData fills the
 * adapter's own list and redraws every row. onBindViewHolder fills a row and stores its position
 * in the holder, and the holder's click handler fetches the comment again through getItem at that
 * position. The actions bar's visibility is read from showActions when a row is bound, so rows
 * already on screen keep their old state until they are bound again.
 */
package com.solvilix.words.learning.scene.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.biz.common.UserCache;
import com.solvilix.words.common.model.SceneExampleComment;

import java.util.ArrayList;
import java.util.List;

/**
 * One row a comment: its author and text; with actions shown, up-vote (with its count) and
 * down-vote buttons, and delete on the user's own comment.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.Holder> {

    private Context context;
    /**
     * Owned by the adapter: setData copies the caller's elements into it, so later changes to the
     * caller's list do not reach the rows.
     */
    private List<SceneExampleComment> data = new ArrayList<>();
    private boolean showActions;
    private Listener listener;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    public void setShowActions(boolean showActions) {
        this.showActions = showActions;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * comments must not be null, since addAll would throw after the old rows were already cleared.
     */
    public void setData(List<SceneExampleComment> comments) {
        data.clear();
        data.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Gives null for an out-of-range position such as -1 or size(), so a tap on a row whose
     * position no longer exists after a shorter setData is dropped instead of throwing.
     */
    public SceneExampleComment getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row has the same view type, and the holder builds its own views, so parent and
        // viewType go unused.
        return new Holder(context);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SceneExampleComment comment = data.get(position);
        // Stored for onClick to use; setData's notifyDataSetChanged rebinds every row, which keeps
        // this position current.
        holder.position = position;
        // A comment with no user shows an empty author and can never count as the user's own.
        holder.author.setText(comment.user != null ? comment.user.nickname : "");
        holder.content.setText(comment.content);
        holder.voteUp.setText("赞 " + comment.numVoteUp);
        holder.voteUp.setSelected(comment.isVotedUp);
        // The cached user id is turned into a string to compare with the comment author's id, so
        // 42 matches "42".
        boolean own = comment.user != null
                && String.valueOf(UserCache.getUserId(context)).equals(comment.user.id);
        holder.actions.setVisibility(showActions ? View.VISIBLE : View.GONE);
        // delete sits inside actions, so when the actions are hidden the delete button is hidden
        // too, even on the user's own comment.
        holder.delete.setVisibility(own ? View.VISIBLE : View.GONE);
    }

    public interface Listener {
        void onVoteUpClick(SceneExampleComment comment, int position);

        void onCommentClick(SceneExampleComment comment);

        void onVoteDownClick(SceneExampleComment comment, int position);

        void onDeleteClick(String id, int position);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView author;
        TextView content;
        LinearLayout actions;
        Button voteUp;
        Button voteDown;
        Button delete;
        int position;

        Holder(Context context) {
            // The row's root is a vertical LinearLayout that fills the list's width and wraps its
            // height.
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            author = new TextView(context);
            content = new TextView(context);
            actions = new LinearLayout(context);
            voteUp = new Button(context);
            voteDown = new Button(context);
            voteDown.setText("踩");
            delete = new Button(context);
            delete.setText("删除");
            actions.addView(voteUp);
            actions.addView(voteDown);
            actions.addView(delete);
            root.addView(author);
            root.addView(content);
            root.addView(actions);
            // One handler serves the row and its three buttons, and onClick tells them apart by
            // view identity.
            root.setOnClickListener(this);
            voteUp.setOnClickListener(this);
            voteDown.setOnClickListener(this);
            delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Nothing is reported when no listener is set or the stored position has no comment.
            SceneExampleComment comment = getItem(position);
            if (listener == null || comment == null) {
                return;
            }
            if (v == voteUp) {
                listener.onVoteUpClick(comment, position);
            } else if (v == voteDown) {
                listener.onVoteDownClick(comment, position);
            } else if (v == delete) {
                listener.onDeleteClick(comment.id, position);
            } else {
                // Only the row itself is left here, because every button was matched above.
                listener.onCommentClick(comment);
            }
        }
    }
}
