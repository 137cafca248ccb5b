/*
 * Builds a web page intent for a help url with SessionListener as its handler, starts
 * SolvilixWebPageActivity from it, and checks the url its web view last loaded. The activity's web
 * view wraps a platform WebView whose Robolectric shadow records loaded urls, so the test unwraps
 * it to read that url.
 */
package com.solvilix.biz.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.web.activity.SolvilixWebPageActivity;
import com.solvilix.biz.web.handler.SessionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An in-app web page: the intent WebPageIntentBuilder makes opens SolvilixWebPageActivity, which
 * builds the named listener and loads the page's url in its X5 web view.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class WebPageActivityTest {

    @Test
    public void opensThePageWithItsListener() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        String url = "https://www.learning.example/web/help?bay_is_oinwv=true";
        // The url carries bay_is_oinwv=true. The assertion below expects the activity to load it
        // with that value set to false.
        Intent intent = new WebPageIntentBuilder(app).setUrl(url).setHandler(SessionListener.class).build();

        SolvilixWebPageActivity activity = Robolectric.buildActivity(SolvilixWebPageActivity.class, intent).setup().get();

        // The resource id finds the wrapper view, and getView gives the platform WebView that the
        // shadow is taken from.
        android.webkit.WebView view = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView)
                activity.findViewById(com.solvilix.ResourceIds.Id.web_view)).getView();
        assertEquals("https://www.learning.example/web/help?bay_is_oinwv=false", shadowOf(view).getLastLoadedUrl());
    }
}
