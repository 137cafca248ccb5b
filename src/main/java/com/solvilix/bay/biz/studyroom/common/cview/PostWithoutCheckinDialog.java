/*
 * Shows a fixed-size dialog that plays the check-mark animation and closes when its OK view is
 * tapped.
 */
package com.solvilix.bay.biz.studyroom.common.cview;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.solvilix.bay.biz.studyroom.R;

public class PostWithoutCheckinDialog {

  public static void showDialog(Context context) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setView(R.layout.biz_studyroom_layout_studyroom_post_without_checkin_dialog);
    final AlertDialog dialog = builder.create();
    // The window layout and view lookups come after show, once the layout given to the builder has
    // been inflated into the window.
    dialog.show();

    View decorView = dialog.getWindow().getDecorView();
    int left = decorView.getPaddingLeft();
    int right = decorView.getPaddingRight();
    int top = decorView.getPaddingTop();
    int bottom = decorView.getPaddingBottom();
    // The decor view's padding is added to the width125 and height191 dimensions, so the content
    // area gets exactly those sizes; with 8 px padding on each side and a 250 px dimension, the
    // width is 266.
    int width = left + context.getResources().getDimensionPixelSize(R.dimen.width125) + right;
    int height = bottom + context.getResources().getDimensionPixelSize(R.dimen.height191) + top;
    dialog.getWindow().setLayout(width, height);

    NewPostHintView newPostHintView =
        (NewPostHintView) dialog.findViewById(R.id.new_post_hint_view);
    // Both lookups are null-checked, so a layout without these ids still shows, just without the
    // animation or the OK handling.
    if (newPostHintView != null) {
      newPostHintView.startAnimation();
    }

    View okView = dialog.findViewById(R.id.tv_studyroom_new_post_dialog_ok);
    if (okView != null) {
      okView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          dialog.dismiss();
        }
      });
    }
  }
}
