/*
 * Shows scene examples in a RecyclerView, building each row's views in code, and passes taps on a
 * row or its vote and comment buttons to one Listener. setData fills the adapter's own list and
 * redraws every row. onBindViewHolder fills a row and stores its position in the holder, and the
 * holder's click handler fetches the example again through getItem at that position.
 */
package com.solvilix.words.learning.scene.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.words.common.model.SceneExample;

import java.util.ArrayList;
import java.util.List;

/**
 * One row a scene example: its sentence and translation, then up-vote, down-vote and comment
 * buttons with their counts.
 */
public class SceneExampleAdapter extends RecyclerView.Adapter<SceneExampleAdapter.Holder> {

    private Context context;
    /**
     * Owned by the adapter: setData copies the caller's elements into it, so the caller's list can
     * change without affecting the rows.
     */
    private List<SceneExample> data = new ArrayList<>();
    private Listener listener;

    public SceneExampleAdapter(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * examples must not be null, since addAll would throw after the old rows were already cleared.
     */
    public void setData(List<SceneExample> examples) {
        data.clear();
        data.addAll(examples);
        notifyDataSetChanged();
    }

    /**
     * Gives null for an out-of-range position, so a tap on a row that no longer exists after a
     * shorter setData is dropped.
     */
    public SceneExample getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type and the holder makes its own views, so parent and viewType
        // go unused.
        return new Holder(context);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SceneExample example = data.get(position);
        // Kept for onClick; notifyDataSetChanged in setData rebinds every row, which keeps it
        // current.
        holder.position = position;
        holder.content.setText(example.content);
        holder.translation.setText(example.contentCn);
        holder.voteUp.setText("赞 " + example.numVoteUp);
        // The selected state marks an example the user has already voted up.
        holder.voteUp.setSelected(example.isVotedUp);
        holder.comment.setText("评论 " + example.numComment);
    }

    public interface Listener {
        void onVoteDown(SceneExample example, int position);

        void onVoteUp(SceneExample example, int position);

        void onExampleClick(SceneExample example);

        void onCommentClick(int position, SceneExample example);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView content;
        TextView translation;
        Button voteUp;
        Button voteDown;
        Button comment;
        int position;

        Holder(Context context) {
            // The root is a vertical LinearLayout that fills the list's width and wraps its
            // height.
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            content = new TextView(context);
            translation = new TextView(context);
            LinearLayout actions = new LinearLayout(context);
            voteUp = new Button(context);
            voteDown = new Button(context);
            voteDown.setText("踩");
            comment = new Button(context);
            actions.addView(voteUp);
            actions.addView(voteDown);
            actions.addView(comment);
            root.addView(content);
            root.addView(translation);
            root.addView(actions);
            // The row and its three buttons share this handler, and onClick tells them apart by
            // view identity.
            root.setOnClickListener(this);
            voteUp.setOnClickListener(this);
            voteDown.setOnClickListener(this);
            comment.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Nothing is reported when no listener is set or the stored position has no example.
            SceneExample example = getItem(position);
            if (listener == null || example == null) {
                return;
            }
            if (v == voteUp) {
                listener.onVoteUp(example, position);
            } else if (v == voteDown) {
                listener.onVoteDown(example, position);
            } else if (v == comment) {
                // Unlike the other callbacks, this one takes the position first.
                listener.onCommentClick(position, example);
            } else {
                // Only the row itself is left here, because every button was matched above.
                listener.onExampleClick(example);
            }
        }
    }
}
