/*
 * Counts a TextView from begin up to begin plus increase with a ValueAnimator, writing each
 * animated integer as text.
 */
package com.solvilix.biz.elevator.tracking;

import android.animation.ValueAnimator;
import android.widget.TextView;

public class NumberTextAnimator {

    public static void animateNumber(final TextView textView, int begin, int increase) {
        ValueAnimator animator = ValueAnimator.ofInt(begin, begin + increase);
        // The duration grows linearly with increase. For example, 4045 gives 1700 ms and 0 gives
        // 700 ms.
        animator.setDuration((long) (increase / 4045.0f * 1000 + 700));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                textView.setText(animation.getAnimatedValue().toString());
            }
        });
        animator.start();
    }

}
