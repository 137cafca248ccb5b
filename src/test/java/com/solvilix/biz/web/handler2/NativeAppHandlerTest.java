package com.solvilix.biz.web.handler2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.solvilix.biz.common.BizActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A sentence link opened in the words app goes to its own home with the sentence module; a link
 * to a sibling app that is not installed opens its store page.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class NativeAppHandlerTest {

    @Test
    public void routesSentenceHomeAndMissingAppsToTheStore() {
        BizActivity activity = Robolectric.buildActivity(BizActivity.class).setup().get();
        NativeAppHandler handler = new NativeAppHandler();

        assertTrue(handler.handleUrl(activity, "solvilix.native.app://sentence/"));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.solvilix.backhome", home.getAction());
        assertEquals("sentence", home.getStringExtra("key_module"));

        assertTrue(handler.handleUrl(activity, "solvilix.native.app://listen/"));
        assertEquals("market://details?id=com.solvilix.listen",
                shadowOf(activity).getNextStartedActivity().getDataString());

        assertFalse(handler.handleUrl(activity, "solvilix.native.app://listen/lesson"));
    }
}
