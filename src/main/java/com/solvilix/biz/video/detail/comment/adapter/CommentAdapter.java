/*
 * RecyclerView adapter that shows VideoWordComment items with an avatar, nickname, elapsed time,
 * expandable text, vote count and edit button. Binding reads shared adapter state. likedIds holds
 * the ids of comments whose text the user expanded, so expansion survives view recycling, and
 * currentUserId decides who sees the edit button. Clicks find their comment from the holder's
 * bound position at click time. Avatar and nickname open the author's profile directly, while
 * vote, edit and more go to the CommentListener when one is set.
 */
package com.solvilix.biz.video.detail.comment.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.video.R;
import com.solvilix.biz.video.sdk.VideoWordComment;
import com.solvilix.biz.common.cview.ExpandableTextView;
import com.solvilix.util.DateUtils;

import java.util.HashSet;
import java.util.Set;

public class CommentAdapter extends BaseRecyclerAdapter {

    private Activity activity;
    private RequestManager imageLoader;
    /**
     * Ids of expanded comments. The holder's expand and collapse callbacks add and remove them,
     * and each bind checks them.
     */
    private Set<String> likedIds = new HashSet<>();
    /**
     * Read once in the constructor, so a later login or logout does not change who sees the edit
     * button until a new adapter is built.
     */
    private String currentUserId;
    /**
     * Optional. While it is null, vote, edit and more clicks do nothing.
     */
    private CommentListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is a CommentViewHolder, since onCreateViewHolder ignores viewType and
        // builds only that type.
        bindCommentViewHolder((CommentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent, viewType);
    }

    public CommentAdapter(Activity activity) {
        super(activity);
        currentUserId = UserStore.getUserIdOrEmpty(activity);
        this.activity = activity;
        this.imageLoader = Glide.with(activity);
    }

    public CommentViewHolder createCommentViewHolder(ViewGroup parent, int viewType) {
        final View layout = LayoutInflater.from(context).inflate(R.layout.biz_video_item_video_detail_comment, parent, false);
        return new CommentViewHolder(layout);
    }

    public void bindCommentViewHolder(CommentViewHolder commitHolder, int position) {
        // A null item returns early, and the holder keeps whatever it showed from its last bind.
        VideoWordComment videoComment = (VideoWordComment)getItem(position);
        if (videoComment == null) {
            return;
        }

        ImageLoader.from(imageLoader)
                .into(commitHolder.avatar)
                .load(videoComment.user.avatar)
                .asAvatar()
                .start();
        commitHolder.nickname.setText(videoComment.user.nickname);
        commitHolder.time.setText(DateUtils.formatElapsed(videoComment.createdAt, DateUtils.isoZoneFormat));
        commitHolder.content.setContent(videoComment.content);
        // Restores the expanded state of comments the user opened earlier, since the text view is
        // reused across rows.
        if (likedIds.contains(videoComment.id)) {
            commitHolder.content.expand();
        }
        // The edit button shows only when the comment's userId equals the id read at construction,
        // so only the author sees it.
        commitHolder.editButton.setVisibility(TextUtils.equals(videoComment.userId, currentUserId) ? View.VISIBLE : View.GONE);

        // A count of zero or less shows empty text: 0 votes gives "" and 3 gives "3". Both vote
        // views take their selected state from isVotedUp.
        commitHolder.voteNum.setText(videoComment.numVoteUp > 0 ? String.valueOf(videoComment.numVoteUp) : "");
        commitHolder.voteNum.setSelected(videoComment.isVotedUp);
        commitHolder.voteImage.setSelected(videoComment.isVotedUp);
        // Only the last row hides the divider. With 5 items, position 4 gets GONE and positions 0
        // to 3 get VISIBLE.
        commitHolder.line.setVisibility(position != getItemCount() - 1 ? View.VISIBLE : View.GONE);
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the row actions the adapter does not handle itself. pos is the bound position
     * at click time.
     */
    public interface CommentListener {
        void onMoreClick(View view, VideoWordComment comment, int pos);
        void onEditClick(VideoWordComment comment);
        void onVoteClick(VideoWordComment comment, int pos);
    }

    /**
     * Row holder that routes clicks on the avatar, nickname, edit, vote and more views to itself
     * and listens for the content text expanding and collapsing.
     */
    class CommentViewHolder extends BaseRecyclerAdapter.ViewHolder implements View.OnClickListener, ExpandableTextView.OnExpandEventListener {

        public ImageView avatar;
        public TextView nickname;
        public TextView editButton;
        public ImageView voteImage;
        public TextView voteNum;
        public TextView time;
        public ExpandableTextView content;
        public View line;

        public CommentViewHolder(View view) {
            super(view);
            this.avatar = (ImageView) view.findViewById(R.id.avatar);
            this.nickname = (TextView) view.findViewById(R.id.nickname);
            this.editButton = (TextView) view.findViewById(R.id.edit);
            this.voteImage = (ImageView) view.findViewById(R.id.vote_image);
            this.voteNum = (TextView) view.findViewById(R.id.vote_num);
            this.time = (TextView) view.findViewById(R.id.time);
            this.content = (ExpandableTextView) view.findViewById(R.id.content);
            this.line = view.findViewById(R.id.line);
            // Avatar and nickname share one branch in onClick. The vote and more views are wired
            // by id without fields, since only their clicks are needed.
            this.avatar.setOnClickListener(this);
            this.nickname.setOnClickListener(this);
            this.editButton.setOnClickListener(this);
            view.findViewById(R.id.vote).setOnClickListener(this);
            view.findViewById(R.id.more).setOnClickListener(this);
            this.content.setOnExpandEventListener(this);
        }

        /**
         * The item is read from getBoundPosition() at click time, not at bind time, so positions
         * track list changes.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.avatar || id == R.id.nickname) {
                // A missing item or a comment without a userId opens nothing.
                VideoWordComment item = (VideoWordComment) getItem(getBoundPosition());
                if (item != null && item.userId != null) {
                    // AccountSdk is looked up in ServiceRegistry on every click to build the
                    // profile intent, which the adapter's activity starts.
                    Intent intent = ServiceRegistry.getInstance().get(AccountSdk.class).getUserProfileIntent(activity, item.userId);
                    activity.startActivity(intent);
                }
            } else if (id == R.id.vote) {
                if (listener != null) {
                    listener.onVoteClick((VideoWordComment) getItem(getBoundPosition()), getBoundPosition());
                }
            } else if (id == R.id.edit) {
                if (listener != null) {
                    listener.onEditClick((VideoWordComment) getItem(getBoundPosition()));
                }
            } else if (id == R.id.more) {
                if (listener != null) {
                    listener.onMoreClick(v, (VideoWordComment) getItem(getBoundPosition()), getBoundPosition());
                }
            }
        }

        @Override
        public void onExpand(View view) {
            // Keyed by comment id rather than position, so the expanded state follows the comment
            // when rows move or are inserted.
            likedIds.add(((VideoWordComment) getItem(getBoundPosition())).id);
        }

        @Override
        public void onCollapse(View view) {
            // Removing an id that is not in the HashSet leaves it unchanged.
            likedIds.remove(((VideoWordComment) getItem(getBoundPosition())).id);
        }
    }
}
