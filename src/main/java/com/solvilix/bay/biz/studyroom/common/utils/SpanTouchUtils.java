/*
 * Makes ClickableSpans in a TextView respond to taps without a movement method, and passes taps
 * that hit no span to a fallback listener. The touch point is mapped to a character offset, and a
 * span at that offset fires on ACTION_UP. ACTION_DOWN on a span is consumed so that the matching
 * up event still arrives.
 */
package com.solvilix.bay.biz.studyroom.common.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SpanTouchUtils {
    public interface OnUnhandledTouchListener {
        void onUnhandledTouch(View v);
    }

    public static View.OnTouchListener createTouchListener(final OnUnhandledTouchListener listener) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                // The listener must be set on a TextView. The text is wrapped in a Spannable so
                // getSpans works whether or not it already carries spans.
                CharSequence text = ((TextView) v).getText();
                Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
                TextView widget = (TextView) v;
                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP ||
                        action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Converts the touch point from view coordinates to layout coordinates by
                    // removing padding and adding the scroll offset.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // When several spans overlap at the offset, only the first one is used.
                    ClickableSpan[] link = spannable.getSpans(off, off, ClickableSpan.class);

                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                        // A down event on a span also returns true, so the view keeps receiving
                        // the gesture.
                        handled = true;
                    }
                }

                // An up event that hits no span goes to the fallback listener and is consumed;
                // other events return false.
                if (!handled && listener != null && action == MotionEvent.ACTION_UP) {
                    listener.onUnhandledTouch(v);
                    handled = true;
                }

                return handled;
            }
        };
    }
}
