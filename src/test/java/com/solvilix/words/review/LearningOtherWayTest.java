/*
 * Tests the screen shown after a book is finished, as well as the word book list it leads to. The
 * first test opens the finished screen for a signed-up user and shows the share panel. It then
 * follows "add book" to the list and picks the 四级 category in the toolbar spinner, waiting until
 * that category's book arrives from the server. The second test subscribes a second book behind
 * the list's back. It then delivers an OK result for REQUEST_REFRESH and expects the list to
 * reload and show the new book.
 */
package com.solvilix.words.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.solvilix.biz.CommunityUser;
import com.solvilix.words.R;
import com.solvilix.words.activity.WordbookActivity;
import com.solvilix.words.common.api.service.WordbookService;
import com.solvilix.words.misc.activity.LearningOtherWayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The screen after the last word of a book, as the study screens open it: sharing the
 * achievement, and adding a book from the word book list, whose categories and books come from
 * the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class LearningOtherWayTest {

    @Test
    public void aFinishedBookLeadsToTheSharePanelAndTheServersBooks() throws Exception {
        // A fresh user is signed up and in before the screen is built.
        CommunityUser.signUp("otherway");
        Application app = RuntimeEnvironment.getApplication();
        LearningOtherWayActivity done = CommunityUser.start(LearningOtherWayActivity.class,
                LearningOtherWayActivity.createIntent(app));
        assertTrue(CommunityUser.texts(done).contains("这本单词书的单词都学完了"));
        done.findViewById(R.id.show_achievements).performClick();
        // The panel is looked up through the window's decor view. isShown is true only if the view
        // and every ancestor are visible, so it proves the panel is really displayed.
        View weibo = done.getWindow().getDecorView().findViewById(R.id.share_weibo);
        assertTrue(weibo.isShown());

        done.findViewById(R.id.add_wordbook).performClick();
        // The add-book button starts the list with a plain start, not for a result.
        WordbookActivity books = CommunityUser.start(WordbookActivity.class, shadowOf(done).getNextStartedActivity());
        // The spinner exists only after the categories have loaded.
        Waits.until(() -> books.findViewById(R.id.toolbar_spinner) != null);
        Spinner spinner = books.findViewById(R.id.toolbar_spinner);
        assertEquals("我的单词书", spinner.getAdapter().getItem(0));
        int cet4 = -1;
        // The index of the 四级 label is kept; for items [我的单词书, 四级, …] it ends as 1. If the label
        // is missing, the value stays -1.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            cet4 = "四级".equals(spinner.getAdapter().getItem(i)) ? i : cet4;
        }
        spinner.setSelection(cet4);
        // Selecting the category makes the list load that category's books.
        Waits.until(() -> CommunityUser.texts(books).contains("四级核心词汇"));
    }

    @Test
    public void aChildScreensRefreshReloadsTheUsersBooks() throws Exception {
        CommunityUser.signUp("refresh");
        Application app = RuntimeEnvironment.getApplication();
        WordbookService.getInstance(app).subscribeWordbook(1).toBlocking().single();
        WordbookActivity books = CommunityUser.start(WordbookActivity.class, WordbookActivity.createIntent(app));
        Waits.until(() -> CommunityUser.texts(books).contains("四级核心词汇"));

        // This second subscription is made after the list has loaded, so only a reload can show
        // it.
        WordbookService.getInstance(app).subscribeWordbook(2).toBlocking().single();
        Intent child = LearningOtherWayActivity.createIntent(app);
        // The request is recorded with REQUEST_REFRESH so that receiveResult below can match the
        // child intent to it.
        books.startActivityForResult(child, WordbookActivity.REQUEST_REFRESH);
        // This delivers onActivityResult with RESULT_OK for the matching request, which is what
        // should make the list reload.
        shadowOf(books).receiveResult(child, Activity.RESULT_OK, null);
        Waits.until(() -> CommunityUser.texts(books).contains("日常生活词汇"));
    }
}
