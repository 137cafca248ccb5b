/*
 * Shows a list of comments on an answer, each row with avatar, nickname, elapsed time, body, vote
 * count and a "more" button. Rows are built by createHolder and filled by bindHolder from the
 * AskAnswerComment at each position. Vote, dislike and report taps are passed to
 * CommentActionListener as positions; the adapter never changes a comment itself, so the caller
 * must update the item and rebind. Tapping the avatar opens the user's profile through AccountSdk
 * from ServiceRegistry. The "more" button opens a popup menu holding the report and dislike
 * actions.
 */
package com.solvilix.biz.askanswer.a;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.ask.answer.sdk.AskAnswerComment;
import com.solvilix.biz.askanswer.R;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CommentAdapter extends BaseRecyclerAdapter {

    /**
     * May be null; taps on vote, report and dislike then do nothing.
     */
    private CommentActionListener listener;

    private RequestManager requestManager;

    /**
     * Parses createdAt timestamps with a numeric zone offset, for example
     * 2020-01-02T03:04:05+0800, before they go to DateUtils.formatElapsed. Locale.US keeps parsing
     * the same whatever the device language.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    private Activity activity;

    public interface CommentActionListener {
        void onVote(int position);

        void onDislike(int position);

        void onReport(int position);
    }

    /**
     * Glide.with(activity) ties avatar requests to the activity's lifecycle. The activity is kept
     * so it can start the profile screen.
     */
    public CommentAdapter(Activity activity, CommentActionListener listener) {
        super(activity);
        this.listener = listener;
        this.activity = activity;
        this.requestManager = Glide.with(activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CommentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CommentViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.biz_ask_answer_item_comment_list,
                parent,
                false
        );
        return new CommentViewHolder(view);
    }


    /**
     * Holders are recycled, so every click listener is set again on each bind to capture this
     * row's comment and position. Without that, taps would act on an earlier item.
     */
    public void bindHolder(CommentViewHolder holder, final int position) {
        final AskAnswerComment comment = (AskAnswerComment) getItem(position);

        holder.usernameView.setText(comment.user.nickname);
        holder.dateView.setText(DateUtils.formatElapsed(comment.createdAt, dateFormat));
        holder.contentView.setText(comment.body);

        ImageLoader.from(requestManager).view(holder.avatarView).url(comment.user.avatar).build().load();

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = ServiceRegistry.getInstance().get(AccountSdk.class)
                        .getUserProfileIntent(activity, String.valueOf(comment.user.id));
                activity.startActivity(intent);
            }
        });

        // The vote icon is filled when the user has voted up and outlined otherwise, and it sits
        // left of the count.
        Drawable drawable =
                comment.isVotedUp()
                        ? context.getResources().getDrawable(R.drawable.biz_ask_answer_icon_vote)
                        : context.getResources().getDrawable(R.drawable.biz_ask_answer_icon_unvote);

        // String.valueOf is needed because setText(int) would treat the count as a resource ID.
        holder.voteView.setText(String.valueOf(comment.numVoteUp));
        holder.voteView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        holder.voteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVote(position);
                }
            }
        });

        // The dislike state is read once at bind time. The popup label only reflects a change
        // after the caller rebinds this row.
        final boolean isDisliked = comment.isVotedDown();

        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is inflated again on every tap, so each popup gets fresh views and
                // listeners. With a null root, the XML root's layout attributes are dropped, and
                // the window's WRAP_CONTENT size applies instead.
                RelativeLayout content =
                        (RelativeLayout) LayoutInflater.from(v.getContext())
                                .inflate(R.layout.biz_ask_answer_popup_menu_more, null);

                final PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                window.setOutsideTouchable(true);
                window.setTouchable(true);

                // 需要设置一下此参数，点击外边可消失
                window.setBackgroundDrawable(new BitmapDrawable());


                // The menu appears anchored below the "more" button. The item listeners are
                // attached after showing, which works because the content view is the same
                // instance.
                window.showAsDropDown(v);
                content.findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The window is dismissed only inside the null check, so with no listener
                        // the menu stays open until the user touches outside it.
                        if (listener != null) {
                            listener.onReport(position);
                            window.dismiss();
                        }
                    }
                });

                TextView dislikeView = (TextView) content.findViewById(R.id.dislike);

                // The label toggles between "cancel dislike" and "dislike" to match the state
                // captured at bind time.
                if (isDisliked) {
                    dislikeView.setText("取消不喜欢");
                } else {
                    dislikeView.setText("不喜欢");
                }

                dislikeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDislike(position);
                            window.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Appends to the existing list rather than replacing it, then rebinds every row.
     */
    @Override
    public void addData(List data) {
        getData().addAll(data);
        CommentAdapter.this.notifyDataSetChanged();
    }

    /**
     * Finds each child view once per inflated row so bindHolder does no lookups while scrolling.
     */
    class CommentViewHolder extends BaseRecyclerAdapter.ViewHolder {
        private FrameLayout moreView;
        private TextView dateView;
        private ImageView avatarView;
        private TextView contentView;
        private TextView usernameView;
        private TextView voteView;

        CommentViewHolder(View v) {
            super(v);
            moreView = (FrameLayout) v.findViewById(R.id.comment_more);
            avatarView = (ImageView) v.findViewById(R.id.comment_avatar);
            dateView = (TextView) v.findViewById(R.id.comment_date);
            contentView = (TextView) v.findViewById(R.id.comment_content);
            usernameView = (TextView) v.findViewById(R.id.comment_username);
            voteView = (TextView) v.findViewById(R.id.comment_vote);
        }
    }
}
