/*
 * Exercises the lexicon screens for users logged in through CommunityUser.logIn, and checks each
 * outcome against the server through LexiconService. The first test opens LexiconActivity on tab 0
 * and waits until the screen's texts include three expected words. It then ticks every term on
 * LexiconResetActivity, confirms the dialog and expects the master page total to be 0. The second
 * test goes from WordCheckInfoActivity to WordCheckActivity with the intent the info screen
 * started. It ticks the first word and confirms, then expects WordCheckSuccessActivity and the
 * word at the head of the fresh page. texts gathers every text of a view tree for the lookups.
 */
package com.solvilix.words.lexicon;

import static com.solvilix.words.setting.SettingsTest.waitFor;
import static com.solvilix.biz.CommunityUser.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solvilix.words.R;
import com.solvilix.words.common.api.service.LexiconService;
import com.solvilix.words.common.model.LexiconPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The lexicon as the mine tab opens it: each tab lists the user's words of its kind from the
 * server; the reset screen, once every term is ticked and the dialog confirmed, empties it there;
 * words the user ticks in the check of the words marked known go back to learning.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class LexiconTest {

    @Test
    public void tabsListTheUsersWordsAndResetEmptiesThem() throws Exception {
        Application app = logIn("alice");
        LexiconActivity lexicon = Robolectric.buildActivity(LexiconActivity.class,
                LexiconActivity.createIntent(app, 0)).setup().get();
        // waitFor, imported from SettingsTest, polls until the list has loaded all three words,
        // since they arrive from the server after setup.
        waitFor(() -> texts(lexicon.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("ability", "absorb", "abstract")));
        List<String> shown = texts(lexicon.getWindow().getDecorView());
        assertTrue(shown.contains("ability"));
        assertTrue(shown.contains("abstract"));
        // Besides the words, the collected texts must include the 已掌握 label.
        assertTrue(shown.contains("已掌握"));

        LexiconResetActivity reset = Robolectric.buildActivity(LexiconResetActivity.class).setup().get();
        View confirm = reset.findViewById(R.id.confirm);
        ViewGroup terms = reset.findViewById(R.id.container_reset_terms);
        // Confirm is checked before each tick. With three terms, it must be disabled at 0, 1 and 2
        // ticks, and only after the loop does the next line expect it enabled.
        for (int i = 0; i < terms.getChildCount(); i++) {
            assertFalse(confirm.isEnabled()); // 确定 stays disabled until every term is ticked
            ((CheckBox) terms.getChildAt(i).findViewById(R.id.check_box)).setChecked(true);
        }
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // Idling the main looper lets the dialog the click opens be shown before
        // ShadowDialog.getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits for the screen to finish, then asks the server itself: page 1 of master
        // must report a total of 0.
        waitFor(reset::isFinishing);
        assertTrue(reset.isFinishing());
        assertEquals(0, LexiconService.getInstance(app).fetchLexiconPage("master", 1).toBlocking().single().total);
    }

    @Test
    public void wordsTickedInTheCheckGoBackToLearning() throws Exception {
        Application app = logIn("carol");
        WordCheckInfoActivity info = Robolectric.buildActivity(WordCheckInfoActivity.class).setup().get();
        info.findViewById(R.id.word_check).performClick();
        // The check screen is built from the intent the info screen started, so it receives
        // whatever extras that screen puts in.
        Intent next = shadowOf(info).getNextStartedActivity();
        WordCheckActivity check = Robolectric.buildActivity(WordCheckActivity.class, next).setup().get();
        ViewGroup words = check.findViewById(R.id.words_container);
        waitFor(() -> words.getChildCount() > 0);
        // The first row's left button is expected to read breakfast. Clicking it ticks that word
        // before confirming.
        Button breakfast = words.getChildAt(0).findViewById(R.id.left_word);
        assertEquals("breakfast", breakfast.getText().toString());
        breakfast.performClick();
        check.findViewById(R.id.confirm).performClick();

        // peek leaves the intent in the queue, so getNextStartedActivity on the next lines can
        // still take it.
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        assertEquals(WordCheckSuccessActivity.class.getName(),
                shadowOf(check).getNextStartedActivity().getComponent().getClassName());
        // Page 1 of fresh must now begin with the word that was ticked.
        LexiconPage fresh = LexiconService.getInstance(app).fetchLexiconPage("fresh", 1).toBlocking().single();
        assertEquals("breakfast", fresh.objects.get(0).content);
    }

    /**
     * Depth-first with the parent before its children: a TextView adds its own text, and a
     * ViewGroup then adds its children's texts in order. A view that is neither adds nothing.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
