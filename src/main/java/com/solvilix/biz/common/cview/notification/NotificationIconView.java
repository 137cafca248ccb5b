/*
 * Adds a TextView badge to this frame layout that starts hidden. The two public methods then show
 * it with given text or hide it again, and the frame's other children, such as the icon, are left
 * alone.
 */
package com.solvilix.biz.common.cview.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Action-bar notification icon with a count badge at its top right. */
public class NotificationIconView extends FrameLayout {

    private final TextView badgeView;

    public NotificationIconView(Context context) {
        this(context, null);
    }

    public NotificationIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgeView = new TextView(context);
        badgeView.setVisibility(GONE);
        // The badge sits at the top end corner at wrap-content size, which is the top right in
        // left-to-right layouts.
        addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void showBadge(String text) {
        badgeView.setText(text);
        badgeView.setVisibility(VISIBLE);
    }

    public void hideBadge() {
        badgeView.setVisibility(GONE);
    }
}
