package com.solvilix.biz.exam.assistant.main.common.writing.cview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A photo with a delete mark in its top-right corner; a tap on the mark asks the listener to take
 * the photo away.
 */
public class DeletableImageView extends FrameLayout {

    public interface OnDeleteClickListener {
        void onDeleteClick(DeletableImageView img);
    }

    private final ImageView imageView;
    private final TextView deleteView;

    public DeletableImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        addView(imageView);
        deleteView = new TextView(context);
        deleteView.setText("×");
        addView(deleteView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** Shows the bitmap scaled to the given width and height in pixels. */
    public void setImage(Bitmap bitmap, int width, int height) {
        imageView.setImageBitmap(bitmap);
        imageView.setLayoutParams(new LayoutParams(width, height));
    }

    public void setOnDeleteClickListener(final OnDeleteClickListener listener) {
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(DeletableImageView.this);
            }
        });
    }
}
