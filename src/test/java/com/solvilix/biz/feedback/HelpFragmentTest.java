/*
 * Drives the help screens under Robolectric against a logged-in user. The first test logs in,
 * registers FeedbackModule into the ServiceRegistry singleton, and starts FeedbackActivity with
 * the intent that MessageInboxTest.fromTheMineTab builds for the help menu item. It then waits for
 * a category and an article title, taps that article's row, and starts the two activities queued
 * after the tap, the second of which shows the article. The second test opens HelpDetailActivity
 * directly with an unknown slug and expects the service's error text while the screen stays open.
 * SentenceUser.closeScreens runs after each test.
 */
package com.solvilix.biz.feedback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.AccountScreens;
import com.solvilix.biz.message.MessageInboxTest;
import com.solvilix.sentence.SentenceUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Help as the mine tab's 帮助与反馈 opens it: the help lists the server's help articles by
 * category, and an article opened there is read on the FAQ screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class HelpFragmentTest {

    @After
    public void leave() {
        SentenceUser.closeScreens();
    }

    @Test
    public void helpFromTheMineTabListsArticlesByCategoryAndOneIsRead() throws Exception {
        Application app = SentenceUser.login("helpme", true);
        // The module registers into the process-wide registry singleton, and it is done before
        // FeedbackActivity starts.
        new FeedbackModule().register(ServiceRegistry.getInstance());
        FeedbackActivity help = SentenceUser.start(FeedbackActivity.class,
                MessageInboxTest.fromTheMineTab(app, R.id.menu_help_and_feedback));
        // Both texts are required, the category "单词书" and one article title under it, so the wait
        // only passes once the categorised list has been filled.
        assertTrue(SentenceUser.await(() -> SentenceUser.texts(help).contains("单词书")
                && SentenceUser.texts(help).contains("怎样更换单词书？")));

        ((View) findText(help.findViewById(R.id.help_category), "怎样更换单词书？").getParent()).performClick();
        // The row click queues HelpDetailActivity first and FAQDetailActivity after it; each start
        // takes the next queued intent, so the order of these two lines matters.
        HelpDetailActivity detail = SentenceUser.start(HelpDetailActivity.class, SentenceUser.next(app));
        FAQDetailActivity article = SentenceUser.start(FAQDetailActivity.class, SentenceUser.next(app));
        // The detail screen is already finishing, so the article text asserted below comes only
        // from FAQDetailActivity.
        assertTrue(detail.isFinishing());
        assertTrue(SentenceUser.texts(article).contains("怎样更换单词书？"));
        assertTrue(SentenceUser.texts(article).contains("在“我的单词书”中选择一本书，设为当前学习即可。"));
    }

    @Test
    public void aSlugThatNamesNoArticleShowsTheServicesMessage() throws Exception {
        Application app = AccountScreens.start();
        HelpDetailActivity detail = SentenceUser.start(HelpDetailActivity.class,
                HelpDetailActivity.createIntent(app, "no-such-article"));
        // The wait passes only once the text the service returns for the unknown slug is on the
        // screen.
        assertTrue(SentenceUser.await(() -> SentenceUser.texts(detail).contains("文章不存在")));
        // On a missing article the detail screen stays open to show the message, unlike the
        // hand-over in the first test.
        assertFalse(detail.isFinishing());
    }

    /**
     * Returns the first TextView, searched depth-first from the given view, whose text equals the
     * string, or null when none does. contentEquals compares the CharSequence as it is, so a
     * styled text still matches its plain characters.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof check in the loop condition makes a plain View end the loop at once, so
        // leaves return null without a cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
