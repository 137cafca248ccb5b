/*
 * Renders study-room messages in a RecyclerView. Each row shows the sender's avatar and nickname,
 * a time line built by PostTextUtils, and a body chosen by the message's action code. Codes 0 to 3
 * each switch which reply, icon, quoted-comment and post sub-views show. Because holders are
 * recycled, the four action binders set every one of those views' visibility explicitly rather
 * than relying on earlier state. Avatar, reply and post clicks, and the binding of each row, are
 * reported to the listener, which is cast to MessageActionListener. New pages are appended through
 * addData.
 */
package com.solvilix.bay.biz.studyroom.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.bay.biz.studyroom.R;
import com.solvilix.bay.biz.studyroom.common.utils.PostTextUtils;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.studyroom.sdk.StudyRoomMessage;

import java.util.List;

public class StudyRoomMessageAdapter extends BaseRecyclerAdapter {
    /**
     * One Glide request manager tied to the adapter's context, created once and reused for every
     * avatar and post image load and clear.
     */
    private RequestManager glide;

    /**
     * Every holder is cast to MessageViewHolder, which holds because createItemViewHolder ignores
     * viewType and always builds one.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MessageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public StudyRoomMessageAdapter(Context context) {
        super(context);
        glide = Glide.with(context);
    }

    /**
     * viewType is unused, so all rows share one layout. Inflating with attachToRoot false lets the
     * RecyclerView add the view itself while still applying the parent's layout params.
     */
    public MessageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.biz_studyroom_item_studyroom_message_list, parent, false);
        return new MessageViewHolder(view);
    }

    /**
     * Binds one row in this order: divider, sender, time info, then the action-specific body. It
     * ends by reporting the message id as read, so that callback fires every time a row is bound,
     * including rebinding after scrolling back.
     */
    public void bindItem(MessageViewHolder viewHolder, int position) {
        StudyRoomMessage message = (StudyRoomMessage) getItem(position);
        // The divider line is hidden only at position 0. Positions 1, 2 and onward show it.
        if (position == 0) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        // The avatar and nickname are set only when the user and that field are both non-null,
        // and cleared otherwise.
        if (message.user != null && message.user.avatar != null) {
            ImageLoader.from(glide).view(viewHolder.avatar).url(message.user.avatar).circle().start();
        } else {
            // Clearing the Glide request as well as the drawable stops a recycled holder from
            // showing, or later receiving, the previous sender's avatar.
            glide.clear(viewHolder.avatar);
            viewHolder.avatar.setImageDrawable(null);
        }
        if (message.user != null && message.user.nickname != null) {
            viewHolder.nickname.setText(message.user.nickname);
        } else {
            viewHolder.nickname.setText("");
        }
        CharSequence info = PostTextUtils.buildPostInfo(message.createdAt, null, true);
        viewHolder.info.setText(info);
        // LinkMovementMethod makes any clickable spans in the built info text respond to taps.
        viewHolder.info.setMovementMethod(LinkMovementMethod.getInstance());
        // Codes outside 0 to 3 match no case, so the body views keep whatever state the holder
        // last had.
        switch (message.action) {
            case 0:
                bindVoteAction(viewHolder, message);
                break;
            case 1:
                bindFollowAction(viewHolder, message);
                break;
            case 2:
                bindCommentAction(viewHolder, message);
                break;
            case 3:
                bindRepostAction(viewHolder, message);
                break;
        }
        ((MessageActionListener) getListener()).onMessageRead(message.id);
    }

    /**
     * Code 0 shows the like icon and the post area, and hides the reply area and quoted comment.
     * When post is null the post area still shows, filled by bindDeletedPost.
     */
    private void bindVoteAction(MessageViewHolder viewHolder, StudyRoomMessage message) {
        viewHolder.replyLayout.setVisibility(View.GONE);
        viewHolder.actionLayout.setVisibility(View.VISIBLE);
        viewHolder.likeIcon.setVisibility(View.VISIBLE);
        viewHolder.repostIcon.setVisibility(View.GONE);
        viewHolder.content.setText(
                context.getResources().getText(R.string.biz_studyroom_text_studyroom_message_vote));
        viewHolder.originalContent.setVisibility(View.GONE);
        if (message.post != null) {
            viewHolder.postLayout.setVisibility(View.VISIBLE);
            bindPost(viewHolder.postImage, viewHolder.postContent, message);
        } else {
            viewHolder.postLayout.setVisibility(View.VISIBLE);
            bindDeletedPost(viewHolder.postImage, viewHolder.postContent);
        }
    }

    /**
     * Code 1 shows only the fixed follow text, with no icon, reply area, quoted comment or post
     * area.
     */
    private void bindFollowAction(MessageViewHolder viewHolder, StudyRoomMessage message) {
        viewHolder.replyLayout.setVisibility(View.GONE);
        viewHolder.actionLayout.setVisibility(View.VISIBLE);
        viewHolder.likeIcon.setVisibility(View.GONE);
        viewHolder.repostIcon.setVisibility(View.GONE);
        viewHolder.content
                .setText(context.getResources()
                        .getText(R.string.biz_studyroom_text_message_follow));
        viewHolder.originalContent.setVisibility(View.GONE);
        viewHolder.postLayout.setVisibility(View.GONE);
    }

    /**
     * Code 2 shows the reply area and uses the comment's own content as the body, or an empty
     * string when there is no comment.
     */
    private void bindCommentAction(MessageViewHolder viewHolder, StudyRoomMessage message) {
        viewHolder.replyLayout.setVisibility(View.VISIBLE);
        viewHolder.actionLayout.setVisibility(View.VISIBLE);
        viewHolder.likeIcon.setVisibility(View.GONE);
        viewHolder.repostIcon.setVisibility(View.GONE);
        viewHolder.content.setText(message.comment != null ? message.comment.content : "");
        // The quoted parent line reads "nickname: content", with a missing nickname or content
        // replaced by an empty string.
        if (message.comment != null && message.comment.parent != null) {
            viewHolder.originalContent.setVisibility(View.VISIBLE);
            String nickname = "";
            if (message.comment.parent.user.nickname != null) {
                nickname = message.comment.parent.user.nickname;
            }
            String commentContent = "";
            if (message.comment.parent.content != null) {
                commentContent = message.comment.parent.content;
            }
            Spannable spannable = new SpannableString(nickname + ": " + commentContent);
            // The span runs from 0 to nickname.length() + 1, covering the nickname and colon. For
            // "Amy" it colours indices 0 to 3, "Amy:", leaving the space and the content
            // uncoloured. With an empty nickname only the colon is coloured.
            spannable.setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.biz_studyroom_color_298_green)),
                    0, nickname.length() + 1,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.originalContent.setText(spannable);
        } else {
            viewHolder.originalContent.setVisibility(View.GONE);
        }
        // Unlike codes 0 and 3, a null post here hides the post area, though bindDeletedPost still
        // writes into its hidden views.
        if (message.post != null) {
            viewHolder.postLayout.setVisibility(View.VISIBLE);
            bindPost(viewHolder.postImage, viewHolder.postContent, message);
        } else {
            viewHolder.postLayout.setVisibility(View.GONE);
            bindDeletedPost(viewHolder.postImage, viewHolder.postContent);
        }
    }

    /**
     * Code 3 mirrors code 0 but shows the repost icon in place of the like icon and uses the
     * repost text.
     */
    private void bindRepostAction(MessageViewHolder viewHolder, StudyRoomMessage message) {
        viewHolder.replyLayout.setVisibility(View.GONE);
        viewHolder.actionLayout.setVisibility(View.VISIBLE);
        viewHolder.likeIcon.setVisibility(View.GONE);
        viewHolder.repostIcon.setVisibility(View.VISIBLE);
        viewHolder.content.setText(
                context.getResources().getText(R.string.biz_studyroom_text_studyroom_message_repost));
        viewHolder.originalContent.setVisibility(View.GONE);
        if (message.post != null) {
            viewHolder.postLayout.setVisibility(View.VISIBLE);
            bindPost(viewHolder.postImage, viewHolder.postContent, message);
        } else {
            viewHolder.postLayout.setVisibility(View.VISIBLE);
            bindDeletedPost(viewHolder.postImage, viewHolder.postContent);
        }
    }

    /**
     * Expects message.post to be non-null, and each caller checks this first. Only the first
     * image's url list is loaded. With a null or empty image list the image view is hidden.
     */
    private void bindPost(ImageView postImage, TextView postContent, StudyRoomMessage message) {
        if (message.post.imagesUrls == null || message.post.imagesUrls.isEmpty()) {
            postImage.setVisibility(View.GONE);
        } else {
            postImage.setVisibility(View.VISIBLE);
            ImageLoader.from(glide).view(postImage).urls(message.post.imagesUrls.get(0).urls).start();
        }
        String nickname = "";
        if (message.post.user != null && message.post.user.nickname != null) {
            nickname = message.post.user.nickname;
        }
        String textContent = message.post.digest;
        // Same colouring rule as the quoted comment: the nickname plus colon takes the highlight
        // colour and the digest after it keeps the default colour.
        Spannable spannable = new SpannableString(nickname + ": " + textContent);
        spannable.setSpan(
                new ForegroundColorSpan(
                        context.getResources().getColor(R.color.biz_studyroom_color_298_green)),
                0, nickname.length() + 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        postContent.setText(spannable);
    }

    /**
     * Hides the image and shows a fixed notice, coloured with the gray resource over its full
     * length from 0 to spannableString.length().
     */
    private void bindDeletedPost(ImageView postImage, TextView postContent) {
        postImage.setVisibility(View.GONE);
        SpannableString spannableString = new SpannableString("该文章已被作者删除");
        spannableString.setSpan(new ForegroundColorSpan(context.getResources()
                        .getColor(R.color.biz_studyroom_color_aaaaaa_gray)), 0,
                spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        postContent.setText(spannableString);
    }

    /**
     * Holds references to each sub-view, found once per inflated row so binding does no lookups.
     * Its click listeners are also attached once here, not on every bind.
     */
    public class MessageViewHolder extends BaseRecyclerAdapter.ViewHolder {
        private View rootView;
        private View line;
        private ImageView avatar;
        private TextView nickname;
        private TextView info;
        private View replyLayout;
        private View actionLayout;
        private ImageView likeIcon;
        private ImageView repostIcon;
        private TextView content;
        private TextView originalContent;
        private View postLayout;
        private ImageView postImage;
        private TextView postContent;

        public MessageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            line = rootView.findViewById(R.id.view_studyroom_message_item_line);
            avatar = (ImageView) rootView.findViewById(R.id.iv_studyroom_message_item_avatar);
            nickname = (TextView) rootView.findViewById(R.id.tv_studyroom_message_item_nickname);
            info = (TextView) rootView.findViewById(R.id.tv_studyroom_message_item_info);

            // getBoundPosition is read at click time, so a recycled holder reports the message it
            // currently shows rather than the one it was created for.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MessageActionListener) getListener()).onAvatarClick(
                            (StudyRoomMessage) getItem(getBoundPosition()));
                }
            });

            replyLayout = rootView.findViewById(R.id.layout_studyroom_message_reply);
            // The reply callback also receives the position, read at click time like the item.
            replyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MessageActionListener) getListener()).onReplyClick(
                            (StudyRoomMessage) getItem(getBoundPosition()), getBoundPosition());
                }
            });

            actionLayout = rootView.findViewById(R.id.layout_studyroom_message_action);
            likeIcon = (ImageView) rootView.findViewById(R.id.iv_studyroom_message_like);
            repostIcon = (ImageView) rootView.findViewById(R.id.iv_studyroom_message_repost);
            content = (TextView) rootView.findViewById(R.id.tv_studyroom_message_content);
            originalContent = (TextView) rootView
                    .findViewById(R.id.tv_studyroom_message_original_content);

            postLayout = rootView.findViewById(R.id.layout_studyroom_message_post);
            postLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MessageActionListener) getListener()).onPostClick(
                            (StudyRoomMessage) getItem(getBoundPosition()));
                }
            });

            postImage = (ImageView) rootView.findViewById(R.id.iv_studyroom_message_post_image);
            postContent = (TextView) rootView
                    .findViewById(R.id.tv_studyroom_message_post_content);
        }
    }

    /**
     * A null list is ignored. Otherwise the items are appended after the existing ones and the
     * whole list is redrawn with notifyDataSetChanged rather than a range-insert notification.
     */
    @Override
    public void addData(List data) {
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Row callbacks. All but onMessageRead come from clicks; onMessageRead is called from bindItem
     * on every bind.
     */
    public interface MessageActionListener extends OnItemClickListener {
        void onAvatarClick(StudyRoomMessage message);

        void onMessageRead(String messageId);

        void onReplyClick(StudyRoomMessage message, int position);

        void onPostClick(StudyRoomMessage message);
    }
}
