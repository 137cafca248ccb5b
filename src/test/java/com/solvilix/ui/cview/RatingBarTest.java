package com.solvilix.ui.cview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config
public class RatingBarTest {

    @Test
    public void aNewMaxWidensTheWrappedBar() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RatingBar bar = new RatingBar(activity);
        activity.setContentView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        int star = bar.getWidth() / 3; // 3 stars by default, no spacing

        bar.setMax(5);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5 * star, bar.getWidth());
    }
}
