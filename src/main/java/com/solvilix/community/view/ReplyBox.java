package com.solvilix.community.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.R;
import com.solvilix.biz.misc.image.ReplyView;

/** The topic screen's reply box: the app's reply bar (ReplyView) under the names that the screen calls. */
public class ReplyBox extends ReplyView {

    public ReplyBox(Activity activity, ViewGroup container) {
        super(activity, container);
    }

    public void setListener(final ReplyListener listener) {
        setReplyListener(new ReplyView.ReplyListener() {
            @Override
            public void onAddPhotoClick() {
                listener.onPickPicture();
            }

            @Override
            public void onSendClick() {
                listener.onReplyClick();
            }
        });
    }

    public String getText() {
        return getContent();
    }

    public void setText(String text) {
        setContent(text);
    }

    /** Empties the text and shows the pictures that ReplyManager holds (after a pick, after a recreation). */
    public void clear() {
        reset();
        refreshImages();
    }

    public View getInputView() {
        return getView().findViewById(R.id.reply_content);
    }

    public interface ReplyListener {
        void onReplyClick();

        void onPickPicture();
    }
}
