/*
 * Shows a quoted reply of a kind with no dedicated view, giving only the sender's nickname.
 */
package com.solvilix.biz.live.message.view;

import android.view.View;
import android.widget.TextView;

import com.solvilix.biz.live.R;
import com.solvilix.biz.live.message.model.UnsupportedMessage;

public class ReplyUnsupportedViewHolder {

    private View container;
    private TextView nicknameView;

    public ReplyUnsupportedViewHolder(View view) {
        container = view.findViewById(R.id.reply_unsupport_msg_container);
        nicknameView = (TextView) container.findViewById(R.id.reply_unsupport_msg_nickname);
    }

    /**
     * Only the nickname is shown; the message body is not rendered here.
     */
    public void bind(UnsupportedMessage message) {
        container.setVisibility(View.VISIBLE);
        nicknameView.setText(message.nickname);
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

}
