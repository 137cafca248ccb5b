/*
 * Shows a quoted text reply: the sender's nickname and the message text with its HTML markup
 * removed.
 */
package com.solvilix.biz.live.message.view;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.solvilix.biz.live.R;
import com.solvilix.biz.live.message.model.TextMessage;

public class ReplyTextViewHolder {

    private View container;
    private TextView contentView;
    private TextView nicknameView;

    public ReplyTextViewHolder(View view) {
        container = view.findViewById(R.id.reply_text_msg_container);
        nicknameView = (TextView) container.findViewById(R.id.reply_text_msg_nickname);
        contentView = (TextView) container.findViewById(R.id.reply_text_msg_content);
    }

    public void bind(TextMessage message) {
        container.setVisibility(View.VISIBLE);
        // Html.fromHtml drops tags, and trim removes the blank lines that block tags such as
        // paragraphs leave at the ends.
        contentView.setText(Html.fromHtml(message.text).toString().trim());
        nicknameView.setText(message.nickname);
        container.setVisibility(View.VISIBLE);
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }
}
