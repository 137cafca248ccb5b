/*
 * Robolectric tests of the indicator views. IndicatorWrapper hides its content behind the failure
 * indicator and calls its FailureListener when the error image is tapped. IndicatorWrapper2 adds
 * an indicator on top of an IndicatorLayout built in code.
 */
package com.solvilix.biz.common.cview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.solvilix.ResourceIds;
import com.solvilix.ui.cview.indicator.IndicatorLayout;
import com.solvilix.ui.cview.indicator.IndicatorWrapper2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config
public class IndicatorWrapperTest {

    @Test
    public void failureOnlyFromLoadingAndRetryReturnsToLoading() {
        IndicatorWrapper wrapper = new IndicatorWrapper(Robolectric.setupActivity(android.app.Activity.class));
        View content = new TextView(wrapper.getContext());
        wrapper.addView(content);
        // A one-element array gives the anonymous listener a counter it can change.
        final int[] retries = {0};
        wrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                retries[0]++;
            }
        });

        wrapper.hideIndicator();
        assertEquals(View.VISIBLE, content.getVisibility());
        // After hideIndicator, showFailure() reports false; it becomes true only once
        // showIndicator and then showFailureIndicator have run.
        assertFalse(wrapper.showFailure());

        wrapper.showIndicator();
        wrapper.showFailureIndicator();
        View error = wrapper.findViewById(ResourceIds.Id.error_img);
        // Tapping error_img calls the listener exactly once and leaves the content GONE.
        error.performClick();
        assertEquals(1, retries[0]);
        assertEquals(View.GONE, content.getVisibility());
        assertTrue(wrapper.showFailure());
    }

    @Test
    public void anIndicatorLayoutMadeDirectlyShowsLoadingOnceWrapped() {
        IndicatorLayout layout = new IndicatorLayout(Robolectric.setupActivity(android.app.Activity.class));
        layout.addView(new TextView(layout.getContext()));

        IndicatorWrapper2.wrap(layout).getIndicator().showLoading();
        assertEquals(2, layout.getChildCount()); // the content and, above it, the indicator
        // Child 1 is the indicator, which showLoading makes VISIBLE.
        assertEquals(View.VISIBLE, layout.getChildAt(1).getVisibility());
    }
}
