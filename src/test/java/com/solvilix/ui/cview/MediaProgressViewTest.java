package com.solvilix.ui.cview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config
public class MediaProgressViewTest {

    @Test
    public void progressAtTheMaxDrawsTheFullRing() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cview_progress_enable, "true")
                .addAttribute(R.attr.cview_stop_icon, "@drawable/biz_elevator_icon_listen_question_play")
                .build();
        MediaProgressView view = new MediaProgressView(RuntimeEnvironment.getApplication(), attrs);
        view.setMaxProgress(100);
        view.setCurrentProgress(100);
        view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 120, 120);

        final float[] sweep = {0};
        view.draw(new Canvas(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                sweep[0] = sweepAngle;
            }
        });

        assertEquals(360, sweep[0], 0);
    }
}
