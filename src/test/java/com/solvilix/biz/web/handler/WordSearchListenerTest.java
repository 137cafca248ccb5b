/*
 * Opens a reading page with WordSearchListener as its handler, hands the page's web client a
 * word-search link, and waits for the word panel to show the looked-up word. The link goes
 * straight to the shadowed client's shouldOverrideUrlLoading, which must return true to claim it.
 * The decor view's texts are then polled until the Chinese meaning arrives or about 30 seconds
 * pass.
 */
package com.solvilix.biz.web.handler;

import static com.solvilix.biz.exam.ExamScreens.logIn;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.activity.SolvilixWebPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page's word-search link opens the word panel, which shows the word the server looked up. */
@RunWith(RobolectricTestRunner.class)
@Config
public class WordSearchListenerTest {

    @Test
    public void searchLinkShowsTheLookedUpWordInThePanel() throws Exception {
        Application app = logIn("alice");
        Intent intent = new WebPageIntentBuilder(app).setUrl("https://www.learning.example/web/read")
                .setHandler(WordSearchListener.class).build();
        SolvilixWebPageActivity activity = Robolectric.buildActivity(SolvilixWebPageActivity.class, intent).setup().get();
        android.webkit.WebView view = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView)
                activity.findViewById(com.solvilix.ResourceIds.Id.web_view)).getView();

        // The link names umbrella in its path and gives an onQuit callback name in its query.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "vocab.native.app://search/words/umbrella?onQuit=quitSearch"));
        View decor = activity.getWindow().getDecorView();
        // Polls up to 600 times, 50 ms apart, about 30 seconds in all, idling the main looper each
        // time so posted results reach the panel.
        for (int i = 0; i < 600 && find(decor, "雨伞") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(find(decor, "umbrella") != null && find(decor, "雨伞") != null);
    }

    /**
     * Depth-first search that returns the first TextView whose text contains text, or null when
     * none does. Because it matches a substring, umbrella also hits a longer line that contains
     * it.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
