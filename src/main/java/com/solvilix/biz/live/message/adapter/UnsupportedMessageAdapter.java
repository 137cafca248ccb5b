/*
 * Shows placeholder rows for messages of types the chat cannot render. The holder binds only the
 * avatar, nickname and optional time. The content view's text is never set here, so it shows what
 * the inflated layout provides. View type 23 picks the left layout and is the only type given
 * reply actions. As in the text adapter, the content background is removed for items with a reply
 * message and otherwise restored from the value captured at construction.
 */
package com.solvilix.biz.live.message.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.live.R;
import com.solvilix.biz.live.messages.MessageAdapter;
import com.solvilix.biz.live.message.model.MessageItem;
import com.solvilix.biz.live.message.model.UnsupportedMessage;
import com.solvilix.biz.live.message.view.ReplyMessageViewHolder;

public class UnsupportedMessageAdapter extends BaseMessageAdapter {

    @Override
    public void bindViewHolder(MessageAdapter.MessageViewHolder holder, MessageItem item, boolean showTime) {
        bindUnsupportedHolder((UnsupportedViewHolder) holder, item, showTime);
    }

    @Override
    public MessageAdapter.MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return createUnsupportedHolder(parent);
    }


    public UnsupportedViewHolder createUnsupportedHolder(@NonNull ViewGroup parent) {
        // View type 23 selects the left layout; any other value selects the right one.
        int layoutId = getViewType() == 23 ? R.layout.biz_live_item_unsupport_messsage_left : R.layout.biz_live_item_unsupport_message_right;
        View itemView = getInflater().inflate(layoutId, parent, false);
        return new UnsupportedViewHolder(itemView);
    }

    public void bindUnsupportedHolder(UnsupportedViewHolder holder, MessageItem item, boolean showTime) {
        // The cast assumes the item's message is an UnsupportedMessage. bindMessage ignores a null
        // message, so a recycled holder then keeps the previous message's avatar, nickname and
        // time.
        holder.bindMessage((UnsupportedMessage) item.getMessage(), showTime);
        // A reply message removes the content background. Other messages get the layout's
        // original background back.
        if (item.getReplyMessage() != null) {
            holder.contentView.setBackground(null);
        } else {
            holder.contentView.setBackground(holder.contentBackground);
        }
        if (holder.actionBinder != null) {
            holder.actionBinder.bind(item.getReplyMessage());
        }
    }

    class UnsupportedViewHolder extends MessageAdapter.MessageViewHolder<UnsupportedMessage> {

        private RequestManager glideManager;
        private TextView timeView;
        private ImageView avatarView;
        private TextView nicknameView;
        private TextView contentView;
        private ReplyMessageViewHolder actionBinder;
        private Drawable contentBackground;

        public UnsupportedViewHolder(View itemView) {
            super(itemView);
            glideManager = com.bumptech.glide.Glide.with(itemView);
            timeView = (TextView) itemView.findViewById(R.id.unsupport_msg_time);
            avatarView = (ImageView) itemView.findViewById(R.id.unsupport_msg_avatar);
            nicknameView = (TextView) itemView.findViewById(R.id.unsupport_msg_nickname);
            contentView = (TextView) itemView.findViewById(R.id.unsupport_msg_content);
            // Captured from the fresh layout before any bind can clear it. This is the value
            // bindUnsupportedHolder restores.
            contentBackground = contentView.getBackground();
            // Right-layout holders keep actionBinder null, which bindUnsupportedHolder checks
            // before binding replies.
            if (getViewType() == 23) {
                actionBinder = new ReplyMessageViewHolder(itemView);
            }
        }

        protected void bindMessage(UnsupportedMessage message, boolean showTime) {
            if (message != null) {
                ImageLoader.from(glideManager).view(avatarView).url(message.avatarUrl)
                        .circle().start();
                // nicknameView is null when the inflated layout has no view with that id.
                if (nicknameView != null) {
                    nicknameView.setText(message.nickname);
                }
                if (showTime) {
                    timeView.setText(message.createdTime);
                    timeView.setVisibility(View.VISIBLE);
                } else {
                    timeView.setVisibility(View.GONE);
                }
            }
        }
    }
}
