/*
 * Shows an image URL full-screen in a dialog over the given activity. send builds and shows the
 * dialog, and a tap on the image or a call to hide dismisses it.
 */
package com.solvilix.biz.live.cview;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The full-screen view of a tapped image message of the room's record; back hides it.
 */
public class LiveMessageMenu {

    private final Activity activity;
    /**
     * Null until the first send. Each send replaces it, so hide and isShowing act only on the
     * latest dialog.
     */
    private Dialog dialog;

    public LiveMessageMenu(Activity activity) {
        this.activity = activity;
    }

    public void send(String imageUrl) {
        ImageView image = new ImageView(activity);
        // Glide loads asynchronously, so the dialog can appear before the picture fills in.
        Glide.with(activity).load(imageUrl).into(image);
        image.setOnClickListener(v -> hide());
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(image);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
