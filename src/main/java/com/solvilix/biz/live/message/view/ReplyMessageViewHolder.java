/*
 * Shows the quoted reply under a message. It holds one sub-holder per reply kind and makes exactly
 * one of them visible, or hides the whole block when there is no reply. The sub-holders are built
 * once and reused for every bind.
 */
package com.solvilix.biz.live.message.view;

import android.view.View;

import com.solvilix.biz.live.R;
import com.solvilix.biz.live.message.model.AudioMessage;
import com.solvilix.biz.live.message.model.BaseMessage;
import com.solvilix.biz.live.message.model.ImageMessage;
import com.solvilix.biz.live.message.model.TextMessage;
import com.solvilix.biz.live.message.model.UnsupportedMessage;

public class ReplyMessageViewHolder {

    private View container;

    private ReplyTextViewHolder textHolder;

    private ReplyAudioViewHolder audioHolder;

    private ReplyImageViewHolder imageHolder;

    private ReplyUnsupportedViewHolder unsupportedHolder;

    public ReplyMessageViewHolder(View view) {
        container = view.findViewById(R.id.reply_msg_root);
        textHolder = new ReplyTextViewHolder(view);
        audioHolder = new ReplyAudioViewHolder(view);
        imageHolder = new ReplyImageViewHolder(view);
        unsupportedHolder = new ReplyUnsupportedViewHolder(view);
    }

    public void bind(BaseMessage message) {
        // A null reply, as from the two-argument MessageItem constructor, hides the whole quote
        // block.
        if (message == null) {
            hide();
            return;
        }

        // Every sub-block is hidden first, because a reused view may still show the kind from its
        // previous bind.
        textHolder.hide();
        audioHolder.hide();
        imageHolder.hide();
        unsupportedHolder.hide();

        container.setVisibility(View.VISIBLE);

        if (message instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) message;
            textHolder.bind(textMessage);
        } else if (message instanceof AudioMessage) {
            AudioMessage audioMessage = (AudioMessage) message;
            audioHolder.bind(audioMessage);
        } else if (message instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message;
            imageHolder.bind(imageMessage);
        } else {
            // MessageFactory builds replies only as text, audio, image or unsupported models, so
            // the remaining case is UnsupportedMessage.
            UnsupportedMessage unsupportedMessage = (UnsupportedMessage) message;
            unsupportedHolder.bind(unsupportedMessage);
        }
    }

    public void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

}
