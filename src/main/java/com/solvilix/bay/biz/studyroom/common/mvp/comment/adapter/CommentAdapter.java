/*
 * Renders study room comments in a recycler list, with a single placeholder row when there are
 * none. Each row shows the nickname, the content with an optional reply prefix, a post info line
 * and a circle-cropped avatar. The tappable reply nickname opens that user's profile. Other taps
 * on the row, info or content become reply clicks, and avatar taps become comment clicks. Both go
 * to the CommentActionListener set on the adapter.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.comment.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.bay.biz.studyroom.StudyRoomResources;
import com.solvilix.bay.biz.studyroom.common.utils.PostTextUtils;
import com.solvilix.bay.biz.studyroom.common.utils.SpanTouchUtils;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.studyroom.sdk.StudyRoomComment;
import com.solvilix.biz.studyroom.sdk.StudyRoomUserData;

import java.util.List;

/**
 * Keeps its items in the inherited data list. While that list is empty it reports exactly one row
 * of view type 2, the placeholder.
 */
public class CommentAdapter extends BaseRecyclerAdapter {

    private Activity activity;
    private RequestManager glide;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CommentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent, viewType);
    }

    public CommentAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
        // One Glide request manager tied to the activity, reused for every avatar load.
        glide = Glide.with(activity);
    }

    /**
     * Type 2 gets the empty-comment layout and a holder built with isEmpty true, which wires no
     * click handlers. Any other type gets the comment row layout.
     */
    public CommentViewHolder createCommentViewHolder(ViewGroup parent, int type) {
        View itemView;
        CommentViewHolder holder;
        if (type == 2) {
            itemView = LayoutInflater.from(context).inflate(StudyRoomResources.layout.biz_studyroom_layout_studyroom_empty_comment, parent, false);
            holder = new CommentViewHolder(itemView, true);
        }else {
            itemView = LayoutInflater.from(context).inflate(StudyRoomResources.layout.biz_studyroom_item_studyroom_comment, parent, false);
            holder = new CommentViewHolder(itemView, false);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // Reports one row when empty so the placeholder can show. For example, 0 comments give 1
        // row and 5 comments give 5 rows.
        return data.size() == 0 ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, not on position, so once any comment
        // exists every row is type 1.
        return data.size() == 0 ? 2 : 1;
    }

    public void bindViewHolder(CommentViewHolder holder, int position) {
        // The placeholder row has no comment to bind, and returning here avoids calling
        // data.get(0) on an empty list.
        if (getItemViewType(position) == 2) {
            return;
        }
        StudyRoomComment comment = (StudyRoomComment) data.get(position);

        holder.nickname.setText(comment.user.nickname);
        bindReply(holder.content, comment.replyUser, comment.content);
        CharSequence info = PostTextUtils.buildPostInfo(comment.createdAt, comment.source, true);
        holder.info.setText(info);
        // LinkMovementMethod passes taps on any clickable spans in the built info text to those
        // spans.
        holder.info.setMovementMethod(LinkMovementMethod.getInstance());

        // load avatar
        ImageLoader.from(glide)
                .into(holder.avatar)
                .load(comment.user.avatar)
                .circleCrop()
                .start();
    }

    /**
     * With a reply target, puts the fixed prefix, then the target's nickname, then ": " before the
     * content. For example, user Ann and content hi give the prefix plus "Ann: hi". With a null
     * user only the content is shown.
     */
    private void bindReply(TextView textView, final StudyRoomUserData user, String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (user != null) {
            builder.append("回复 ");
            SpannableString nickname = new SpannableString(user.nickname);
            // A tap opens the target user's profile through the account service. The empty
            // updateDrawState stops the span adding its default underline and link color, leaving
            // the color to the span below.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = ServiceRegistry.getInstance().get(AccountSdk.class).getUserProfileIntent(activity, user.id);
                    activity.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {}
            };
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(StudyRoomResources.color.biz_studyroom_color_298_green));
            // Both spans cover the whole nickname. With INCLUSIVE_EXCLUSIVE, text inserted at its
            // start would take the spans, but text added at its end would not.
            nickname.setSpan(clickableSpan, 0, nickname.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            nickname.setSpan(colorSpan, 0, nickname.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(nickname);
            builder.append(": ");
        }
        builder.append(content);
        textView.setText(builder);
        // The nickname's ClickableSpan only gets taps with a movement method set. It is set even
        // when there is no reply span.
        textView.setMovementMethod(new LinkMovementMethod());
    }

    @Override
    public void addData(List data) {
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Row callbacks. Taps on the row, or taps on the info or content handled through
     * SpanTouchUtils, raise onReplyClick. Avatar taps raise onCommentClick.
     */
    public interface CommentActionListener extends OnItemClickListener {

        void onReplyClick(StudyRoomComment comment, int position);
        void onCommentClick(StudyRoomComment comment);
    }

    public class CommentViewHolder extends BaseRecyclerAdapter.ViewHolder {

        private ImageView avatar;
        private TextView nickname, info, content;

        /**
         * Click handlers are wired only for comment rows; the placeholder holder gets none.
         */
        public CommentViewHolder(View itemView, boolean isEmpty) {
            super(itemView);

            avatar = (ImageView) itemView.findViewById(StudyRoomResources.id.iv_studyroom_comment_useravatar);
            nickname = (TextView) itemView.findViewById(StudyRoomResources.id.tv_studyroom_comment_username);
            info = (TextView) itemView.findViewById(StudyRoomResources.id.tv_studyroom_comment_userinfo);
            content = (TextView) itemView.findViewById(StudyRoomResources.id.tv_studyroom_comment_content);

            if (!isEmpty) {
                // The handler casts the adapter's listener to CommentActionListener, so whatever
                // is set on the adapter must implement it. It reports the comment at the holder's
                // bound position together with that position.
                info.setOnTouchListener(SpanTouchUtils.createTouchListener(new SpanTouchUtils.OnUnhandledTouchListener() {
                    @Override
                    public void onUnhandledTouch(View view) {
                        ((CommentActionListener) getListener()).onReplyClick(
                                (StudyRoomComment) getItem(getBoundPosition()), getBoundPosition());
                    }
                }));
                content.setOnTouchListener(SpanTouchUtils.createTouchListener(new SpanTouchUtils.OnUnhandledTouchListener() {
                    @Override
                    public void onUnhandledTouch(View view) {
                        ((CommentActionListener) getListener()).onReplyClick(
                                (StudyRoomComment) getItem(getBoundPosition()), getBoundPosition());
                    }
                }));
                // Avatar taps raise onCommentClick rather than a reply.
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CommentActionListener)getListener()).onCommentClick(
                                (StudyRoomComment) getItem(getBoundPosition()));
                    }
                });
                // Taps anywhere else on the row also raise a reply click for the bound comment.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CommentActionListener)getListener()).onReplyClick(
                                (StudyRoomComment) getItem(getBoundPosition()), getBoundPosition());
                    }
                });
            }
        }
    }
}
