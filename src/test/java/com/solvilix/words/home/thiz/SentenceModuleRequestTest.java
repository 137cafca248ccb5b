package com.solvilix.words.home.thiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.web.handler2.NativeAppHandler;
import com.solvilix.sentence.SentenceUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A web page's sentence link in the words app comes back to the words home with the sentence
 * module asked for, and the home opens the sentence module: its InitActivity, then its home.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class SentenceModuleRequestTest {

    @After
    public void leaveScreens() {
        SentenceUser.closeScreens();
    }

    @Test
    public void aSentenceRequestOpensTheSentenceModule() throws Exception {
        Application app = SentenceUser.login("dave", false);
        // React Native's native libraries are looked up where the build puts this machine's JNI ones
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        BizActivity page = Robolectric.buildActivity(BizActivity.class).setup().get();
        new NativeAppHandler().handleUrl(page, "solvilix.native.app://sentence/");
        Intent request = shadowOf(page).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), app.getPackageManager().resolveActivity(request, 0).activityInfo.name);

        SentenceUser.start(HomeActivity.class, request);
        Intent init = SentenceUser.next(app);
        assertEquals(com.solvilix.sentence.activity.InitActivity.class.getName(), init.getComponent().getClassName());
        SentenceUser.start(com.solvilix.sentence.activity.InitActivity.class, init);
        com.solvilix.sentence.activity.HomeActivity home =
                SentenceUser.start(com.solvilix.sentence.activity.HomeActivity.class, SentenceUser.next(app));
        assertTrue(SentenceUser.texts(home).contains("炼句"));
    }
}
