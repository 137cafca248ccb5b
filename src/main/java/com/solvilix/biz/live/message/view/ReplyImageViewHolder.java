package com.solvilix.biz.live.message.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.live.R;
import com.solvilix.biz.live.message.model.ImageMessage;

public class ReplyImageViewHolder {

    private RequestManager requestManager;

    private View container;

    private TextView nicknameView;
    private ImageView contentView;

    public ReplyImageViewHolder(View view) {
        // Glide requests are tied to this view, so loads stop with the view's lifecycle rather
        // than outliving it.
        requestManager = Glide.with(view);
        container = view.findViewById(R.id.reply_image_msg_container);
        nicknameView = (TextView) container.findViewById(R.id.reply_image_msg_nickname);
        contentView = (ImageView) container.findViewById(R.id.reply_image_msg_content);
    }

    /**
     * Each bind starts a new load into contentView. When a holder is reused, this request takes
     * the place of the image previously loaded there.
     */
    public void bind(ImageMessage message) {
        container.setVisibility(View.VISIBLE);

        ImageLoader.from(requestManager)
                .into(contentView)
                .load(message.imageUrl)
                .start();
        nicknameView.setText(message.nickname);
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

}
