/*
 * Draws a sideways-scrolling wave strip from three full-width image layers stacked in a
 * FrameLayout. The constructor adds the layers. The first global layout pass, once the width is
 * known, builds an endless linear animator that slides all three together, spaced one width apart.
 * setPlaying may be called before or after that pass: the flag is stored, and once the animator
 * exists it is started or cancelled to match.
 */
package com.solvilix.biz.exam.assistant.main.listening.cview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solvilix.biz.exam.assistant.ExamResources;

public class WavesView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Null until the first layout pass, so setPlaying called earlier only records the flag.
     */
    private ValueAnimator waveAnimator;
    private boolean playing;

    public WavesView(Context context, AttributeSet attr) {
        super(context, attr);
        final ImageView wave1 = new ImageView(context);
        wave1.setScaleType(ImageView.ScaleType.FIT_XY);
        wave1.setImageResource(ExamResources.drawable.biz_exam_icon_listening_mock_wave_1);
        // Insertion order matters, because onGlobalLayout reads the layers back by child index 0,
        // 1 and 2.
        addView(wave1);

        final ImageView wave2 = new ImageView(context);
        wave2.setScaleType(ImageView.ScaleType.FIT_XY);
        wave2.setImageResource(ExamResources.drawable.biz_exam_icon_listening_mock_wave_2);
        // The trailing layers stay hidden until the animator starts, since before then all three
        // sit at translation 0 on top of each other.
        wave2.setVisibility(View.INVISIBLE);
        addView(wave2);

        final ImageView wave3 = new ImageView(context);
        wave3.setScaleType(ImageView.ScaleType.FIT_XY);
        // Reuses the first drawable, which is what lets the loop restart without a visible jump.
        wave3.setImageResource(ExamResources.drawable.biz_exam_icon_listening_mock_wave_1);
        wave3.setVisibility(View.INVISIBLE);
        addView(wave3);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (null != waveAnimator) {
            if (playing) {
                waveAnimator.start();
            } else {
                waveAnimator.cancel();
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        // Removed at once so the animator is built a single time, not on every later layout.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        final View wave1 = getChildAt(0);
        final View wave2 = getChildAt(1);
        final View wave3 = getChildAt(2);

        final int measuredWidth = getMeasuredWidth();
        // With layer offsets 0, -w and -2w, a width of 300 gives positions 0, -300, -600 at value
        // 0 and 600, 300, 0 at value 600. The third layer ends where the first began, so RESTART
        // swaps in an identical image.
        waveAnimator = ValueAnimator.ofInt(0, measuredWidth * 2);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.setDuration(5000);
        waveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                wave1.setVisibility(VISIBLE);
                wave2.setVisibility(VISIBLE);
                wave3.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Guarded so that an update arriving after setPlaying(false) does not move the
                // layers.
                if (playing) {
                    int value = (int) animation.getAnimatedValue();
                    wave1.setTranslationX(value);
                    wave2.setTranslationX(value - measuredWidth);
                    wave3.setTranslationX(value - measuredWidth * 2);
                }
            }
        });
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.setRepeatMode(ValueAnimator.RESTART);
        // Applies any setPlaying call made before layout, now that the animator exists.
        setPlaying(playing);
    }
}
