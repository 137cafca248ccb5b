/*
 * Binds a list of StudyRoomUser items to rows that show an avatar, a nickname, the last post
 * digest and a follow button, and forwards taps on those three views to an OnUserActionListener.
 * Each row looks up its item by bound position at tap time, so a tap reports the entry the row
 * shows at that moment. The adapter never changes a follow status itself: a caller changes or
 * replaces an entry, then calls updateUser, which swaps it in by user id and redraws the whole
 * list.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.bay.biz.studyroom.R;
import com.solvilix.bay.biz.studyroom.common.constant.FollowStatusUtils;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.studyroom.sdk.StudyRoomUser;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class UserListAdapter extends BaseRecyclerAdapter<UserListAdapter.UserViewHolder, UserListAdapter.OnUserActionListener, StudyRoomUser> {

    /**
     * Callbacks for taps on a row's avatar, nickname and follow button; each one receives the
     * row's current item.
     */
    public interface OnUserActionListener extends OnItemClickListener {
        void onAvatarClick(StudyRoomUser user);

        void onNicknameClick(StudyRoomUser user);

        void onFollowClick(StudyRoomUser user);
    }

    /**
     * Created once from the constructor's context and reused for every avatar load.
     */
    private RequestManager requestManager;

    public UserListAdapter(Context context) {
        super(context);
        requestManager = Glide.with(context);
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.biz_studyroom_item_studyroom_list_user, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        StudyRoomUser item = getItem(position);
        ImageLoader.from(requestManager)
                .view(holder.avatarView)
                .url(item.user.avatar)
                .build()
                .start();
        holder.nicknameView.setText(item.user.nickname);
        // Rows are recycled, so the post text is cleared when there is no last post; otherwise an
        // earlier row's digest would stay visible.
        if (item.lastPost != null) {
            holder.postView.setText(item.lastPost.digest);
        } else {
            holder.postView.setText("");
        }
        // No follow button on the current user's own entry
        if (StringUtils.equals(item.user.id, UserStore.getUserIdString(AppContextHolder.getContext()))) {
            holder.followButton.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches because a recycled holder may still be GONE from
            // the signed-in user's row.
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followButton.setText(FollowStatusUtils.getFollowText(item.followStatus));
        }
    }

    /**
     * Appends to the current list. A null list is ignored and leaves the adapter unchanged, while
     * an empty list still triggers a redraw.
     */
    @Override
    public void addData(List data) {
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces every entry whose user id equals the given user's id, so duplicates are all
     * replaced, and redraws even when nothing matched. StringUtils.equals treats two null ids as
     * equal.
     */
    public void updateUser(StudyRoomUser user) {
        for (int i = 0; i < data.size(); i++) {
            StudyRoomUser item = data.get(i);
            if (StringUtils.equals(item.user.id, user.user.id)) {
                data.set(i, user);
            }
        }
        notifyDataSetChanged();
    }

    public class UserViewHolder extends BaseRecyclerAdapter.ViewHolder {
        private ImageView avatarView;
        private TextView nicknameView;
        private TextView postView;
        private Button followButton;

        public UserViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.tv_studyroom_list_item_avatar);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_studyroom_list_item_nickname);
            postView = (TextView) itemView.findViewById(R.id.tv_studyroom_list_item_post);
            followButton = (Button) itemView.findViewById(R.id.btn_studyroom_list_item_focus);

            // Each listener looks up its item when tapped rather than when the holder is built,
            // because one holder is rebound to many positions.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListener().onAvatarClick(getItem(getBoundPosition()));
                }
            });

            nicknameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListener().onNicknameClick(getItem(getBoundPosition()));
                }
            });

            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListener().onFollowClick(getItem(getBoundPosition()));
                }
            });
        }
    }
}
