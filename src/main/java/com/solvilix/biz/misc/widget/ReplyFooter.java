/*
 * Builds the reply bar from a layout, attaches it to the given container, and forwards its two
 * buttons to a ReplyFooterListener. The text is read and written through getContent, setContent
 * and clearContent. The picture button's label follows the picked-image count that ImageUploader
 * holds, so refreshImages has to be called after that selection changes.
 */
package com.solvilix.biz.misc.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.biz.common.utils.ImageUploader;

/**
 * The reply bar under a thread: the text, a button to attach pictures (how many are picked shows
 * on it) and the send button.
 */
public class ReplyFooter {

    public interface ReplyFooterListener {
        void onSubmitClicked();

        void onPickImageClicked();
    }

    private final View view;
    private final EditText input;
    private final TextView pickImage;
    private ReplyFooterListener listener;

    public ReplyFooter(Activity activity, ViewGroup container) {
        // Inflated with attachToRoot false and then added by hand, so the footer is already inside
        // the container when the constructor returns.
        view = LayoutInflater.from(activity).inflate(R.layout.biz_layout_reply_footer, container, false);
        container.addView(view);
        input = (EditText) view.findViewById(R.id.reply_content);
        pickImage = (TextView) view.findViewById(R.id.reply_pick_image);
        // Both click handlers read the listener field at click time, so a listener set after
        // construction still receives the clicks.
        pickImage.setOnClickListener(v -> listener.onPickImageClicked());
        view.findViewById(R.id.reply_submit).setOnClickListener(v -> listener.onSubmitClicked());
    }

    public void setListener(ReplyFooterListener listener) {
        this.listener = listener;
    }

    public void setHint(String hint) {
        input.setHint(hint);
    }

    public View getView() {
        return view;
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    public String getContent() {
        return input.getText().toString();
    }

    public void setContent(String content) {
        input.setText(content);
    }

    public void clearContent() {
        input.setText("");
        // Also rewrites the picture label, so clearing after a send shows whatever count
        // ImageUploader reports at that moment.
        refreshImages();
    }

    /** Shows how many pictures are picked. */
    public void refreshImages() {
        // With no picked images the label is the bare word; with 3 picked it becomes the word
        // followed by (3).
        int count = ImageUploader.getSelectedImages().size();
        pickImage.setText(count == 0 ? "图片" : "图片(" + count + ")");
    }
}
