/*
 * Two Robolectric tests of the no-account trial. The first walks welcome, category list, mode,
 * review with roots, finished prompt and sign-up. For each screen it takes the intent the previous
 * screen started, from that activity's shadow or from the application, and opens it with
 * CommunityUser.start. Waits.until runs the main looper until the stub server's answers show up.
 * The second test checks that category buttons in different rows act as one choice and that the
 * blank button starts nothing.
 */
package com.solvilix.words.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBClient;
import com.solvilix.biz.CommunityUser;
import com.solvilix.words.R;
import com.solvilix.words.activity.SignupActivity;
import com.solvilix.words.activity.WelcomeActivity;
import com.solvilix.words.review.experience.ExpCategoryActivity;
import com.solvilix.words.review.experience.ExpFinishedActivity;
import com.solvilix.words.review.experience.ExpModeActivity;
import com.solvilix.words.review.experience.ExpReviewActivity;
import com.solvilix.words.review.experience.ExpRootsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Learning without an account, from the welcome screen: a category, its mode, the category's
 * words from the server with their roots, and at the end the screen that asks for an account, whose
 * sign-up tells of a taken name.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class ExperienceTest {

    @Test
    public void aTrialGoesThroughTheCategorysWordsToTheAccountPrompt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);

        WelcomeActivity welcome = CommunityUser.start(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        // The click handler is called directly with a null view instead of a real tap.
        welcome.experience(null);
        // The welcome screen starts the category list for a result, so the intent comes from the
        // shadow's for-result queue.
        Intent toCategories = shadowOf(welcome).getNextStartedActivityForResult().intent;
        ExpCategoryActivity categories = CommunityUser.start(ExpCategoryActivity.class, toCategories);
        // Categories are loaded from the stub server, so the test waits until their labels are on
        // screen.
        Waits.until(() -> CommunityUser.texts(categories).contains("日常"));
        RadioButton daily = null;
        ViewGroup rows = categories.findViewById(R.id.root);
        // Each row holds two buttons, so index i maps to row i/2 and, by parity, to button1 or
        // button2. For example, i=3 gives row 1, button2. If no label matches, daily stays null.
        for (int i = 0; i < rows.getChildCount() * 2; i++) {
            RadioButton button = rows.getChildAt(i / 2).findViewById(i % 2 == 0 ? R.id.button1 : R.id.button2);
            if ("日常".contentEquals(button.getText())) {
                daily = button;
            }
        }
        // Clicking a category starts the mode screen for a result.
        daily.performClick();
        Intent toMode = shadowOf(categories).getNextStartedActivityForResult().intent;

        ExpModeActivity mode = CommunityUser.start(ExpModeActivity.class, toMode);
        assertTrue(CommunityUser.texts(mode).contains("日常"));
        ((CheckBox) mode.findViewById(R.id.word_root)).setChecked(true);
        mode.findViewById(R.id.experience).performClick();
        // The mode screen closes after starting the review, so the review intent is read from the
        // application's started-activity queue.
        assertTrue(mode.isFinishing());

        ExpReviewActivity review = CommunityUser.start(ExpReviewActivity.class, CommunityUser.next(app));
        // "1/4" shows the first of four words, which appear once the server's answer arrives.
        Waits.until(() -> CommunityUser.texts(review).contains("1/4"));
        assertTrue(CommunityUser.texts(review).contains("n. 早餐"));
        review.findViewById(R.id.roots).performClick();
        ExpRootsActivity roots = CommunityUser.start(ExpRootsActivity.class,
                shadowOf(review).getNextStartedActivityForResult().intent);
        assertTrue(CommunityUser.texts(roots).contains("fast"));
        assertTrue(CommunityUser.texts(roots).contains("academic"));

        // Four clicks of next go past all four words; the last one ends the review and opens the
        // finished screen.
        for (int i = 0; i < 4; i++) {
            review.findViewById(R.id.next).performClick();
        }
        Intent finished = CommunityUser.next(app);
        assertEquals(ExpFinishedActivity.class.getName(), finished.getComponent().getClassName());
        assertTrue(review.isFinishing());

        // the account it asks for, under a name that is taken
        ExpFinishedActivity prompt = CommunityUser.start(ExpFinishedActivity.class, finished);
        // The finished screen opens sign-up for a result.
        prompt.findViewById(R.id.signup).performClick();
        SignupActivity signup = CommunityUser.start(SignupActivity.class, shadowOf(prompt).getNextStartedActivityForResult().intent);
        ((EditText) signup.findViewById(R.id.email)).setText("newcomer@mail.example");
        ((EditText) signup.findViewById(R.id.username)).setText("alice");
        ((EditText) signup.findViewById(R.id.password)).setText("newcomer-words");
        signup.findViewById(R.id.signup).performClick();
        // The name "alice" is already taken on the stub server, so sign-up reports it by toast and
        // the screen stays open.
        Waits.until(() -> "该用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signup.isFinishing());
    }

    @Test
    public void onlyTheTappedCategoryStaysCheckedAndTheBlankOneOpensNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        StubServer.start();
        SBClient.setPinnerEnable(app, false);

        ExpCategoryActivity categories = CommunityUser.start(ExpCategoryActivity.class, new Intent(app, ExpCategoryActivity.class));
        Waits.until(() -> CommunityUser.texts(categories).contains("日常"));
        // three categories: 四级 and 考研 in the first row, 日常 and a blank button in the second
        ViewGroup rows = categories.findViewById(R.id.root);
        RadioButton cet4 = rows.getChildAt(0).findViewById(R.id.button1);
        RadioButton daily = rows.getChildAt(1).findViewById(R.id.button1);
        RadioButton blank = rows.getChildAt(1).findViewById(R.id.button2);
        assertEquals("四级", cet4.getText().toString());
        assertEquals("日常", daily.getText().toString());
        // The two buttons sit in different row views, yet clicking 日常 after 四级 leaves only 日常
        // checked.
        cet4.performClick();
        daily.performClick();
        assertFalse(cet4.isChecked());
        assertTrue(daily.isChecked());

        // Each click above queued a mode intent. The empty loop drains them so that the null check
        // below sees only what the blank button started.
        while (shadowOf(categories).getNextStartedActivityForResult() != null) {
            // the mode screens the two categories opened
        }
        blank.performClick();
        // The blank button must start no screen at all.
        assertNull(shadowOf(categories).getNextStartedActivityForResult());
    }
}
