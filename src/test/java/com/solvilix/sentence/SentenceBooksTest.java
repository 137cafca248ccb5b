/*
 * Covers the sentence books end to end against the stub server. Each test signs in through
 * SentenceUser.login. Where a test needs a book on trial or finished, it sets up server state with
 * blocking calls on BookApiClient or SentenceApiClient. Screens are started with
 * SentenceUser.start and waited on with SentenceUser.await, whose boolean result the tests assert.
 * Hand-offs between screens are followed through the next started intent of the shadow application
 * or activity. finishBook marks every sentence of the active book as done, so the comment flow can
 * run.
 */
package com.solvilix.sentence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.exception.SBRespException;
import com.solvilix.sentence.activity.AllBookActivity;
import com.solvilix.sentence.activity.ArticleSentencesActivity;
import com.solvilix.sentence.activity.BookDetailActivity;
import com.solvilix.sentence.activity.MyBookActivity;
import com.solvilix.sentence.activity.NewBookCommentActivity;
import com.solvilix.sentence.common.api.BookApi;
import com.solvilix.sentence.common.api.audio.BookApiClient;
import com.solvilix.sentence.common.api.audio.SentenceApiClient;
import com.solvilix.sentence.external.SchemeFilterActivity;
import com.solvilix.sentence.model.ReviewRecord;
import com.solvilix.sentence.model.TodayReview;
import com.solvilix.sentence.model.UserBook;
import com.solvilix.sentence.model.UserComment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sentence books: browsing and choosing, the user's books, comments, buying and redeeming, book links. */
@RunWith(RobolectricTestRunner.class)
@Config
public class SentenceBooksTest {

    @Test
    public void allBooksOpenABookWhoseArticlesShowTheirSentences() throws Exception {
        Application app = SentenceUser.login("browser", true);
        AllBookActivity all = SentenceUser.start(AllBookActivity.class, AllBookActivity.newIntent(app));
        ListView list = (ListView) all.findViewById(R.id.book_list);
        // Two books are expected; the await's result is asserted, so a timeout fails the test
        // here.
        assertTrue(SentenceUser.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // Clicks the first row the way a tap would, with position 0 and id 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());

        BookDetailActivity book = SentenceUser.start(BookDetailActivity.class, detail);
        assertTrue(SentenceUser.await(() -> SentenceUser.texts(book).contains("阿甘正传")));
        assertTrue(SentenceUser.texts(book).contains("电影经典台词"));
        ListView articles = (ListView) book.findViewById(R.id.articles);
        // Opens the second article, at position 1.
        articles.performItemClick(articles.getChildAt(1), 1, 0);
        Intent sentences = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleSentencesActivity.class.getName(), sentences.getComponent().getClassName());
        ArticleSentencesActivity article = SentenceUser.start(ArticleSentencesActivity.class, sentences);
        assertTrue(SentenceUser.await(() -> SentenceUser.texts(article).contains("Life was like a box of chocolates.")));
        assertTrue(SentenceUser.texts(article).contains("人生就像一盒巧克力。"));

        // the header's try button takes the book on trial and hands the changed book back
        book.findViewById(R.id.btn_white).performClick();
        // Result code 101 is what the detail screen sets once the trial starts; the label check
        // below depends on that having happened.
        assertTrue(SentenceUser.await(() -> shadowOf(book).getResultCode() == 101));
        assertTrue(SentenceUser.texts(book).contains(app.getString(R.string.text_book_status_trying)));
    }

    @Test
    public void myBooksListTheChosenBookAsLearning() throws Exception {
        Application app = SentenceUser.login("reader", true);
        // Blocking on tryBook puts book 1 on trial before the screen loads it.
        BookApiClient.getInstance(app).tryBook(1).toBlocking().single();
        MyBookActivity mine = SentenceUser.start(MyBookActivity.class, new Intent(app, MyBookActivity.class));
        assertTrue(SentenceUser.await(() -> SentenceUser.texts(mine).contains("电影经典台词")));
        assertTrue(SentenceUser.texts(mine).contains(app.getString(R.string.text_book_status_active)));
        // Progress reads 0/2 here, against 2/2 once finishBook has run in the next test.
        assertTrue(SentenceUser.texts(mine).contains("0/2"));
    }

    @Test
    public void aFinishedBookIsCommentedAndTheCommentShowsOnTheBook() throws Exception {
        Application app = SentenceUser.login("critic", true);
        BookApiClient.getInstance(app).tryBook(1).toBlocking().single();
        finishBook(app);
        MyBookActivity mine = SentenceUser.start(MyBookActivity.class, new Intent(app, MyBookActivity.class));
        assertTrue(SentenceUser.await(() -> SentenceUser.texts(mine).contains("2/2")));
        ListView list = (ListView) mine.findViewById(R.id.book_list);
        // The first row's comment_stats opens the comment editor, which is started as the next
        // activity.
        list.getChildAt(0).findViewById(R.id.comment_stats).performClick();

        NewBookCommentActivity write = SentenceUser.start(NewBookCommentActivity.class, shadowOf(app).getNextStartedActivity());
        ((EditText) write.findViewById(R.id.content)).setText("台词都很经典");
        // Publishing sends the comment and finishes the editor, which hands on a new_comment
        // intent for the book detail.
        shadowOf(write).clickMenuItem(R.id.publish);
        assertTrue(SentenceUser.await(write::isFinishing));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("new_comment", detail.getAction());

        // The newest comment is expected last in the server's list.
        List<UserComment> comments = BookApiClient.getInstance(app).getBookComments(1).toBlocking().single();
        assertEquals("台词都很经典", comments.get(comments.size() - 1).content);
        BookDetailActivity book = SentenceUser.start(BookDetailActivity.class, detail);
        assertTrue(SentenceUser.await(() -> SentenceUser.texts(book).contains("台词都很经典")));
    }

    @Test
    public void aPaidBookStaysLockedWhenBoughtAndOpensOnceRedeemed() throws Exception {
        // carol tries the paid book 2 and has coins enough
        Application app = SentenceUser.login("carol", false);
        BookDetailActivity book = SentenceUser.start(BookDetailActivity.class, BookDetailActivity.createIntent(app, 2, true));
        assertTrue(SentenceUser.await(() -> SentenceUser.texts(book).contains(app.getString(R.string.text_book_status_trying))));
        assertTrue(SentenceUser.texts(book).contains("Buy for 30"));

        book.findViewById(R.id.btn_green).performClick();
        // Each step is null-checked, because the dialog fragment and its view appear
        // asynchronously after the green button is clicked.
        SentenceUser.await(() -> book.getSupportFragmentManager().findFragmentByTag("dialog") != null
                && book.getSupportFragmentManager().findFragmentByTag("dialog").getView() != null
                && book.getSupportFragmentManager().findFragmentByTag("dialog").getView()
                        .findViewById(com.solvilix.R.id.purchase_dialog_confirm).isShown());
        book.getSupportFragmentManager().findFragmentByTag("dialog").getView()
                .findViewById(com.solvilix.R.id.purchase_dialog_confirm).performClick();
        SentenceUser.await(() -> "未支付".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("未支付", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The stub leaves the order unpaid, so the user book keeps status 1, the trial status in
        // this test; redemption later moves it to 2.
        assertEquals(1, BookApiClient.getInstance(app).getUserBook(2).toBlocking().single().status);
        // on trial, the article beyond the free one is refused
        ArticleSentencesActivity paid = SentenceUser.start(ArticleSentencesActivity.class,
                ArticleSentencesActivity.newIntent(app, 2, 22, false, "未来"));
        assertTrue(SentenceUser.await(() -> "购买后才能学习这篇文章".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertFalse(SentenceUser.texts(paid).contains("Simplicity is the ultimate sophistication."));

        // the redeem page (the web's) redeems a code of the server's list for the book
        book.findViewById(R.id.btn_white_exchange).performClick();
        // getNextStartedActivityForResult keeps the request's intent, so a result can be fed back
        // for it below.
        Intent redeem = shadowOf(book).getNextStartedActivityForResult().intent;
        // The redeem path is looked for in the extras; on failure, the message shows both the data
        // and the extras.
        assertTrue(redeem.getDataString() + redeem.getExtras(), String.valueOf(redeem.getExtras()).contains("/redeem_code/redeem/"));
        // The redemption itself is called on BookApi, built from the SBClient's client. An unknown
        // code answers with status code 1, while a code from the server's list returns the book
        // with status 2.
        BookApi api = SBClient.getInstance(app).getClient().create(BookApi.class);
        assertEquals(1, api.redeemBook("WRONG-CODE", 2).toBlocking().single().getStatusCode());
        UserBook owned = api.redeemBook("TED-GIFT-2024", 2).toBlocking().single().getData();
        assertEquals(2, owned.status);
        // A result code of 0 is Activity.RESULT_CANCELED; after it, the detail screen is expected
        // to show the purchased status and no price.
        shadowOf(book).receiveResult(redeem, 0, null);
        assertTrue(SentenceUser.await(() -> SentenceUser.texts(book).contains(app.getString(R.string.text_book_status_purchased))));
        assertFalse(SentenceUser.texts(book).contains("Buy for 30"));
        ArticleSentencesActivity bought = SentenceUser.start(ArticleSentencesActivity.class,
                ArticleSentencesActivity.newIntent(app, 2, 22, false, "未来"));
        // The same article that was refused on trial now shows its sentence, since the book is
        // owned.
        assertTrue(SentenceUser.await(() -> SentenceUser.texts(bought).contains("Simplicity is the ultimate sophistication.")));
    }

    @Test
    public void aBookLinkOpensTheBook() throws Exception {
        Application app = SentenceUser.login("linker", true);
        SchemeFilterActivity link = SentenceUser.start(SchemeFilterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("lumosentence://www.vocab-app.example/sentence/books/2")));
        // The filter activity is already finishing once it has handed the link on.
        assertTrue(link.isFinishing());
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getLongExtra("book_id", 0));
    }

    /** Takes up both articles of the active book and reports all of their sentences learned. */
    static void finishBook(Application app) {
        SentenceApiClient api = SentenceApiClient.getInstance(app);
        // Sentence data is initialised before the articles are added and today's reviews are
        // listed.
        api.initSentenceData().toBlocking().single();
        BookApiClient.getInstance(app).addUserArticle().toBlocking().single();
        List<ReviewRecord> records = new ArrayList<>();
        for (TodayReview review : api.getTodayReviewList().toBlocking().single()) {
            ReviewRecord record = new ReviewRecord();
            record.setId(review.id);
            // 9 is the value ReviewStepper.nextStep gives after the last step, as ReviewRulesTest
            // asserts for nextStep(1, 2).
            record.setReviewStatus(9);
            record.setRetention(2);
            record.setDueTimestamp(30);
            records.add(record);
        }
        // All the records go to the server in a single sync call.
        api.syncData(records).toBlocking().single();
    }
}
