/*
 * Drives a reply input bar made of a text field, a row of picked image thumbnails, add-photo
 * buttons and a send button. The picked images are read from ImageSelection, and refreshImages
 * rebuilds the thumbnail row from it. Both the text watcher and updateSendState mark send as
 * selected whenever there is text or at least one image. Button clicks are only forwarded to a
 * ReplyListener, which does the picking and sending.
 */
package com.solvilix.biz.misc.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvilix.R;
import com.solvilix.biz.common.utils.ImageSelection;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.biz.misc.cview.CancelableImageView;

import org.apache.commons.lang.StringUtils;

public class ReplyView implements View.OnClickListener {
    private View rootView;
    private ViewGroup container;
    private Activity activity;
    private EditText contentEdit;

    private ImageView addMorePhotoButton;
    private LinearLayout imageContainer;
    private LinearLayout imageFrame;
    private ImageView addPhotoButton;
    private ImageView sendButton;
    private int imageWidth = 0;
    private int imageHeight = 0;

    private ReplyListener replyListener;

    public ReplyView(Activity activity, ViewGroup container) {
        this.container = container;
        this.activity = activity;

        // With a non-null root, inflate attaches the layout to container and returns container
        // itself, so rootView is the container.
        rootView = LayoutInflater.from(activity).inflate(R.layout.biz_item_reply_topic, container);
        addMorePhotoButton = (ImageView) rootView.findViewById(R.id.add_more_photo);
        addMorePhotoButton.setOnClickListener(this);
        imageContainer = (LinearLayout) rootView.findViewById(R.id.container_image);
        imageFrame = (LinearLayout) rootView.findViewById(R.id.container_image_frame);
        addPhotoButton = (ImageView) rootView.findViewById(R.id.add_photo);
        addPhotoButton.setOnClickListener(this);
        sendButton = (ImageView) rootView.findViewById(R.id.send_reply);
        sendButton.setOnClickListener(this);
        contentEdit = (EditText) rootView.findViewById(R.id.reply_content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0 && ImageSelection.isEmpty()) {
                    sendButton.setSelected(false);
                } else {
                    sendButton.setSelected(true);
                }
            }
        });

        // Thumbnails take the add-more button's intrinsic size, so picked images line up with that
        // button.
        imageWidth = addMorePhotoButton.getDrawable().getIntrinsicWidth();
        imageHeight = addMorePhotoButton.getDrawable().getIntrinsicHeight();

        // The image row starts hidden until at least one image is picked.
        imageFrame.setVisibility(View.GONE);
    }

    public void refreshImages() {
        imageContainer.removeAllViews();
        // Rebuilds the row from scratch each time; a URI whose bitmap cannot be decoded gets no
        // thumbnail but stays in the selection.
        for (Uri uri : ImageSelection.getUris()) {
            CancelableImageView imageView = new CancelableImageView(activity);

            Bitmap bitmap = MiscUtils.decodeBitmapFromUri(activity, uri);

            if (bitmap != null) {
                // The tag carries the URI so the cancel callback knows which selection entry to
                // remove.
                imageView.setTag(uri);
                imageView.setImage(bitmap, imageWidth, imageHeight);
                imageView.setOnCancelClickListener(new CancelableImageView.OnCancelClickListener() {
                    @Override
                    public void onCancel(CancelableImageView view) {
                        Uri uri = (Uri) view.getTag();
                        if (uri != null) {
                            ImageSelection.remove(uri);
                            // The add-more button is shown again after a removal, and
                            // updateAddButtons below then recomputes every button's visibility.
                            addMorePhotoButton.setVisibility(View.VISIBLE);
                        }
                        updateSendState();
                        updateAddButtons();
                    }
                });

                imageContainer.addView(imageView);
            }
        }

        updateSendState();
        updateAddButtons();
    }

    public View getView() {
        return container;
    }

    public int getVisibility() {
        return container.getVisibility();
    }

    private void updateSendState() {
        String text = contentEdit.getText().toString();
        boolean isImageEmpty = ImageSelection.isEmpty();

        // Send is selected with non-empty text or any picked image; whitespace-only text counts as
        // text here, though getContent trims it away.
        if (StringUtils.isNotEmpty(text) || !isImageEmpty) {
            sendButton.setSelected(true);
        } else {
            sendButton.setSelected(false);
        }
    }

    private void updateAddButtons() {
        int count = ImageSelection.getUris().size();

        // With no images only the single add button shows, and with one or more the image row
        // shows instead. At three or more the add-more button hides: 2 images keep it visible and
        // a third hides it.
        if (count == 0) {
            addPhotoButton.setVisibility(View.VISIBLE);
            imageFrame.setVisibility(View.GONE);
        } else {
            addPhotoButton.setVisibility(View.GONE);
            imageFrame.setVisibility(View.VISIBLE);
        }

        if (count >= 3)
            addMorePhotoButton.setVisibility(View.GONE);
        else
            addMorePhotoButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Both add buttons raise the same callback; clicks with no listener set are ignored.
        if (view.getId() == R.id.add_more_photo
                || view.getId() == R.id.add_photo) {
            if (replyListener != null)
                replyListener.onAddPhotoClick();
        } else if (view.getId() == R.id.send_reply) {
            if (replyListener != null)
                replyListener.onSendClick();
        }
    }

    public void showWithKeyboard() {
        container.setVisibility(View.VISIBLE);
        MiscUtils.showKeyboardOnLayout(activity, container);
        // Focus is requested after the container is made visible, since a view that is gone cannot
        // take focus.
        contentEdit.requestFocus();
        updateSendState();
    }

    public void show() {
        container.setVisibility(View.VISIBLE);
        updateSendState();
    }

    public void hide() {
        container.setVisibility(View.GONE);
        MiscUtils.hideKeyboard(activity, container);
    }

    public String getContent() {
        String content = "";
        if (contentEdit != null)
            content = contentEdit.getText().toString();
        // Returns trimmed text, so "  hi " gives "hi" and an all-space entry gives an empty
        // string.
        return StringUtils.trimToEmpty(content);
    }

    public void setContent(String content) {
        if (contentEdit != null) {
            contentEdit.setText(content);
        }
    }

    public void setHint(String hint) {
        if (contentEdit != null) {
            contentEdit.setHint(hint);
        }
    }

    public void setCursorPosition(int position) {
        if (contentEdit != null) {
            // The position must lie within the current text length, or setSelection throws.
            contentEdit.setSelection(position);
        }
    }

    public void reset() {
        // Clears the text and thumbnails and restores the empty-state buttons directly, without
        // reading ImageSelection.
        contentEdit.setText("");
        imageContainer.removeAllViews();
        imageFrame.setVisibility(View.GONE);
        sendButton.setSelected(false);
        addPhotoButton.setVisibility(View.VISIBLE);
    }

    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public interface ReplyListener {
        void onAddPhotoClick();

        void onSendClick();
    }
}
