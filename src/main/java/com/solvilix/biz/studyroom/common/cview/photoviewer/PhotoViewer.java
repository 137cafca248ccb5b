/*
 * Shows one photo full screen in a dialog that the constructor builds once around a single
 * ImageView. show records the picked item, loads its first path into that view and shows the
 * dialog; hide dismisses it. A long press on the image goes to the listener together with the item
 * from the last show.
 */
package com.solvilix.biz.studyroom.common.cview.photoviewer;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvilix.community.util.ImageLoader;

import java.util.List;

/**
 * Shows a picked photo of a post full screen on the given background; a long press is handed to
 * the listener.
 */
public class PhotoViewer {

    public interface OnPhotoLongClickListener {
        boolean onPhotoLongClick(View v, PhotoItem photoItem);
    }

    private final Activity activity;
    private final Dialog dialog;
    private final ImageView imageView;
    private OnPhotoLongClickListener longClickListener;
    private PhotoItem current;

    public PhotoViewer(Activity activity, int backgroundColor) {
        this.activity = activity;
        imageView = new ImageView(activity);
        imageView.setBackgroundColor(backgroundColor);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false when no listener is set, so the long press is not consumed.
                // current is the item from the last show and is null before any show.
                return longClickListener != null && longClickListener.onPhotoLongClick(v, current);
            }
        });
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnPhotoLongClickListener(OnPhotoLongClickListener listener) {
        this.longClickListener = listener;
    }

    /** Shows the photo at index; anchor is the view the viewer covers. */
    public void show(List<PhotoItem> photos, int index, View anchor) {
        // index must lie within photos and the item must have at least one path, or get throws;
        // only the first path is loaded.
        current = photos.get(index);
        ImageLoader.load(activity, imageView, current.getPaths().get(0));
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void hide() {
        dialog.dismiss();
    }
}
