/*
 * Renders an activity's window into a PNG file and collects the texts a screen shows. The capture
 * lays out the decor view at screen size when no layout pass has given it a size, draws it into a
 * bitmap, and when a dialog is given, dims that picture and draws the dialog's window centred over
 * it before writing the file. The text walk goes depth first through a view tree, so texts come
 * out in child order.
 */
package com.solvilix.words;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** Draws an activity's decor view into a PNG (needs GraphicsMode NATIVE) and lists its shown texts. */
final class Screenshots {

    /** The activity, with an open dialog (when not null) drawn over it in the middle. */
    static File capture(Activity activity, Dialog dialog, File out) throws IOException {
        View root = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // A zero width or height means the view was never laid out, and Bitmap.createBitmap throws
        // on a zero size, so the view is measured and laid out at the display's full size first.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View box = dialog.getWindow().getDecorView();
            if (box.getWidth() <= 0 || box.getHeight() <= 0) {
                // AT_MOST lets the dialog wrap its content, up to the screen, instead of filling
                // it.
                box.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
                box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
            }
            // Translucent black (alpha 0x66) over the whole activity, drawn before the translate
            // so it covers everything and not just the dialog's box.
            canvas.drawColor(0x66000000);
            // Centres the dialog. For example, a 1080x1920 window with an 800x600 dialog shifts by
            // (140, 660).
            canvas.translate((root.getWidth() - box.getWidth()) / 2f, (root.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        // The absolute path always has a parent, even for a bare file name. If the folders cannot
        // be made, the stream below throws IOException.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    static void shownTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is hidden or detached, so a whole hidden
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Subclasses such as Button and EditText count too, and empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
