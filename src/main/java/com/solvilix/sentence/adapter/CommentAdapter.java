/*
 * Displays user comments in a ListView; each row shows a round avatar loaded with Glide, the
 * nickname, a shortened creation time and the comment text. Tapping an avatar looks up AccountSdk
 * in ServiceRegistry and starts the profile screen of that comment's author from the held
 * activity. setComments stores the caller's list as is and refreshes the rows.
 */
package com.solvilix.sentence.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.sentence.R;
import com.solvilix.sentence.model.UserComment;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<UserComment> comments;
    private View currentView;
    private RequestManager imageLoader;


    public CommentAdapter(Activity activity) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.imageLoader = com.bumptech.glide.Glide.with(activity);
    }

    public void setComments(List<UserComment> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, before setComments or after passing null, counts as no rows.
        return comments != null ? comments.size() : 0;
    }

    public UserComment getComment(int position) {
        return comments != null ? comments.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            CommentViewHolder holder = new CommentViewHolder();
            convertView = inflater.inflate(R.layout.biz_sentence_item_book_comment, null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.nickname);
            holder.timeView = (TextView) convertView.findViewById(R.id.time_created);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);

            convertView.setTag(holder);
        }
        CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
        if (getComment(position) != null) {
            // final so the click listener below captures this row's comment. The listener is
            // replaced on every bind, so a recycled row opens the profile of the comment it now
            // shows.
            final UserComment comment = getComment(position);
            ImageLoader
                    .from(imageLoader)
                    .imageView(holder.avatarView)
                    .url(comment.user.avatar)
                    .circle()
                    .start();
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountSdk sdk = ServiceRegistry.getInstance().get(AccountSdk.class);
                    // The numeric user id is passed as a string.
                    Intent intent = sdk.getUserProfileIntent(activity, String.valueOf(comment.user.id));
                    activity.startActivity(intent);
                }
            });
            holder.nicknameView.setText(comment.user.nickname);
            holder.timeView.setText(formatDate(comment.create_time));
            holder.contentView.setText(comment.content);
        }
        this.currentView = convertView;
        return convertView;
    }

    /**
     * Reads fixed character positions from a value laid out like yyyy-MM-dd HH:mm. Characters 5–6
     * give the month, 8–9 the day and 11–15 the time, yielding "M月dd日, HH:mm". A month "03" drops
     * its leading zero to "3", while the day keeps it. Null or empty gives "", and a non-empty
     * value needs at least 16 characters.
     */
    private String formatDate(String value) {
        StringBuilder builder = new StringBuilder();
        if (value != null && value.length() > 0) {
            String month = value.substring(5, 7);
            if (month.startsWith("0")) {
                month = month.substring(1, 2);
            }
            String date = value.substring(8, 10);
            String time = value.substring(11, 16);
            builder.append(month + "月").append(date + "日, ").append(time);
        } else {
            builder.append("");
        }
        return builder.toString();
    }

    private class CommentViewHolder {

        public TextView contentView;
        public ImageView avatarView;
        public TextView nicknameView;
        public TextView timeView;
    }
}
