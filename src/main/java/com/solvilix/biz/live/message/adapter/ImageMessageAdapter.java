/*
 * Shows image messages. Each holder binds a circular avatar, the picture, the nickname, the
 * optional time and reply actions for every item. Tapping the picture passes its URL to the
 * adapter listener's onSendText, if a listener is set.
 */
package com.solvilix.biz.live.message.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.live.R;
import com.solvilix.biz.live.messages.MessageAdapter;
import com.solvilix.biz.live.message.model.ImageMessage;
import com.solvilix.biz.live.message.model.MessageItem;
import com.solvilix.biz.live.message.view.ReplyMessageViewHolder;

import org.apache.commons.lang.StringUtils;

public class ImageMessageAdapter extends BaseMessageAdapter {

    @Override
    public void bindViewHolder(MessageAdapter.MessageViewHolder holder, MessageItem item, boolean showTime) {
        bindImageHolder((ImageMessageAdapter.ImageViewHolder) holder, item, showTime);
    }

    @Override
    public MessageAdapter.MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return createImageHolder(parent);
    }

    public ImageViewHolder createImageHolder(@NonNull ViewGroup parent) {
        // View type 21 selects the left layout; any other value selects the right one.
        int layoutId = getViewType() == 21 ? R.layout.biz_live_item_image_message_left : R.layout.biz_live_item_image_message_right;
        View itemView = getInflater().inflate(layoutId, parent, false);
        return new ImageViewHolder(itemView);
    }

    public void bindImageHolder(ImageViewHolder holder, MessageItem item, boolean showTime) {
        holder.bindMessage((ImageMessage) item.getMessage(), showTime);
        // actionBinder is created in every holder's constructor. Unlike the other message
        // adapters, the reply binding here runs for both layouts.
        holder.actionBinder.bind(item.getReplyMessage());
    }

    class ImageViewHolder extends MessageAdapter.MessageViewHolder<ImageMessage> {

        private RequestManager glideManager;
        private TextView timeView;
        private ImageView avatarView;
        private TextView nicknameView;
        private ImageView contentView;
        private ReplyMessageViewHolder actionBinder;
        private String messageKey;


        public ImageViewHolder(View itemView) {
            super(itemView);
            // Glide is scoped to the item view here, whereas the audio holder uses the view's
            // context.
            glideManager = com.bumptech.glide.Glide.with(itemView);
            timeView = (TextView) itemView.findViewById(R.id.img_msg_time);
            avatarView = (ImageView) itemView.findViewById(R.id.img_msg_avatar);
            nicknameView = (TextView) itemView.findViewById(R.id.img_msg_nickname);
            contentView = (ImageView) itemView.findViewById(R.id.img_msg_content);
            actionBinder = new ReplyMessageViewHolder(itemView);

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap does nothing until an image URL is bound, or while no listener is
                    // set. getListener reads the enclosing adapter's listener at click time, so a
                    // listener set after the holder was created still receives taps.
                    if (StringUtils.isNotEmpty(messageKey) && getListener() != null) {
                        getListener().onSendText(messageKey);
                    }
                }
            });
        }

        protected void bindMessage(ImageMessage imageMessage, boolean showTime) {
            if (imageMessage != null) {
                // The image URL is stored for the click handler and also loaded into the content
                // view. The avatar loads with circle(); the picture does not.
                this.messageKey = imageMessage.imageUrl;
                ImageLoader.from(glideManager).view(avatarView).url(imageMessage.avatarUrl)
                        .circle().start();
                ImageLoader.from(glideManager).view(contentView).url(imageMessage.imageUrl).start();
                // nicknameView is null when the inflated layout has no view with that id.
                if (nicknameView != null) {
                    nicknameView.setText(imageMessage.nickname);
                }

                // GONE hides the time view and also removes the space it takes in the layout.
                if (showTime) {
                    timeView.setText(imageMessage.createdTime);
                    timeView.setVisibility(View.VISIBLE);
                } else {
                    timeView.setVisibility(View.GONE);
                }
            }
        }
    }
}
