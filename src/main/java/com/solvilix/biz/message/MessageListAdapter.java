/*
 * Feeds a list view of short-message conversations, one row per Message, and wraps each row in a
 * SlideView so it can be swiped away. The adapter keeps its own copy of the rows, which
 * setMessages replaces in full. Each row shows the avatar, the subject and the elapsed time, and
 * unread subjects get a different colour from read ones. A swipe removal reaches
 * onSlideViewRemove, which passes the position to the OnMessageRemoveListener given at
 * construction; that listener does the actual deletion.
 */
package com.solvilix.biz.message;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.message.sdk.Message;
import com.solvilix.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * adapter for message list data
 *
 * 提供消息列表数据源Adapter
 */
public class MessageListAdapter extends BaseAdapter implements ListViewCompat.SlideViewRemoveListener {

    /**
     * Pattern for updateAt timestamps such as 2020-01-31T09:05:00, handed to
     * DateUtils.formatElapsed in getView.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
            Locale.US);

    private Activity activity;
    private RequestManager imageLoader;
    /**
     * Adapter-owned copy, filled only by setMessages, so later changes to the caller's list show
     * only after setMessages is called again.
     */
    private List<Message> messages = new ArrayList<>();
    /**
     * May be null, in which case swipe removals are ignored.
     */
    private OnMessageRemoveListener listener;

    public static interface OnMessageRemoveListener {
        void onItemRemove(int position);
    }

    public MessageListAdapter(Activity activity, OnMessageRemoveListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Glide request manager tied to the activity and reused for every avatar load.
        imageLoader = Glide.with(activity);
    }

    /**
     * A null list is ignored and the current rows stay; any other list, even an empty one,
     * replaces all rows and refreshes the view.
     */
    public void setMessages(List<Message> messages) {
        if (messages != null) {
            this.messages.clear();
            this.messages.addAll(messages);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override public Object getItem(int i) {
        return getMessage(i);
    }

    /**
     * Returns null for a position outside 0..size-1, such as the footer row a list view may add,
     * so callers must check the result.
     */
    public Message getMessage(int position) {
        if (position >= 0 && position < messages.size()) {
            return messages.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MessageViewHolder holder;

        //for item with slide delete
        SlideView slideView = (SlideView) convertView;
        // A fresh row inflates the item layout into a new SlideView and caches its views in a
        // holder on the tag. A recycled row is expected to be a SlideView that already carries
        // such a holder.
        if (slideView == null) {
            View itemView = LayoutInflater.from(activity)
                    .inflate(R.layout.biz_message_item_short_message, null);
            slideView = new SlideView(activity);
            slideView.setContentView(itemView);
            // The holder searches from the SlideView, so it finds the views inside the inflated
            // content.
            holder = new MessageViewHolder(slideView);
            slideView.setTag(holder);
        } else {
            holder = (MessageViewHolder) slideView.getTag();
        }

        // Without a message at this position the row keeps whatever a recycled view showed before.
        if (getMessage(position) != null) {
            final Message message = getMessage(position);

            //set message state color
            if (message.isNew) {
                int newColor = activity.getResources()
                        .getColor(R.color.biz_message_color_298_green_186_green);
                holder.content.setTextColor(newColor);
            } else {
                int readColor = activity.getResources().getColor(R.color.color_base_text1);
                holder.content.setTextColor(readColor);
            }

            // 用户头像载入
            ImageLoader.from(imageLoader).into(holder.avatar).load(message.participant.avatar).asAvatar().start();
            // Each bind creates a new listener that captures this row's message, so a recycled
            // view opens the current participant's profile, not an earlier one.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = ServiceRegistry.getInstance()
                            .get(AccountSdk.class)
                            .getUserProfileIntent(activity, String.valueOf(message.participant.id));
                    activity.startActivity(intent);
                }
            });

            //set message content
            holder.content.setText(StringUtils.trimToEmpty(message.subject));


            // 设置留言的时间
            holder.lastModifyTime.setText(DateUtils.formatElapsed(message.updateAt, DATE_FORMAT));

        }
        return slideView;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    private class MessageViewHolder {
        ImageView avatar;
        TextView content;
        TextView lastModifyTime;

        MessageViewHolder(View itemView) {
            this.avatar = (ImageView) itemView.findViewById(R.id.avatar);
            this.content = (TextView) itemView.findViewById(R.id.content);
            this.lastModifyTime = (TextView) itemView.findViewById(R.id.last_modify_time);
        }
    }

    /**
     * Passes the swiped row's position on unchanged; the listener decides what to remove.
     */
    @Override public void onSlideViewRemove(int position) {
        if (listener != null) {
            listener.onItemRemove(position);
        }
    }
}
