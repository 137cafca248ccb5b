/*
 * Drives the word book screens one after another under Robolectric, against the tables StubServer
 * keeps, and checks what each screen shows and what the server records after taps. Each test first
 * signs up its own user through newUser and subscribes or inserts the rows it needs. It then
 * builds each next screen from the intent the previous one started, so screens open in the order a
 * user would reach them. waitFor polls the condition each test needs before it reads a view. The
 * private helpers read the user's books back through WordbookService and find views by their
 * visible text.
 */
package com.solvilix.words.wordbook;

import static com.solvilix.words.learning.LearningTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.solvilix.biz.CommunityUser;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.AccountServiceModule;
import com.solvilix.biz.common.UserStore;
import com.solvilix.words.R;
import com.solvilix.words.pretest.PretestActivity;
import com.solvilix.words.startup.WordsGuideActivity;
import com.solvilix.words.common.api.service.WordbookService;
import com.solvilix.words.common.model.UserWordbook;
import com.solvilix.words.wordbook.all.RetestPretestWordbookActivity;
import com.solvilix.words.wordbook.all.WordbookAllActivity;
import com.solvilix.words.wordbook.detail.WordbookDetailActivity;
import com.solvilix.words.wordbook.mine.WordbookMineActivity;
import com.solvilix.words.wordbook.mine.WordbookMineListActivity;
import com.solvilix.words.wordbook.other.WordbookFinishedActivity;
import com.solvilix.biz.common.api.client.AccountSettingService;
import android.widget.ListView;
import com.solvilix.words.wordbook.other.WordbookCategoryActivity;
import com.solvilix.words.wordbook.other.WordbookResetActivity;
import com.solvilix.biz.account.user.http.coins.CoinsService;
import com.solvilix.biz.account.user.sdk.coins.CoinsBillPage;
import com.solvilix.words.wordbook.other.WordbookSearchActivity;
import com.solvilix.words.wordbook.other.WordbookSubCategoryActivity;
import com.solvilix.words.wordbook.wordlist.WordListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The word book screens against the server stand-in, each entered as its caller opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class WordbookScreensTest {

    /** My word books show the current one, also in their list; its detail lists its word list's words. */
    @Test
    public void myBooksShowTheCurrentBookAndItsDetailListsItsWords() throws Exception {
        Application app = newUser("mine");
        // Book 1 is subscribed after book 2, and the screen is then expected to name 四级核心词汇 as
        // current while 日常生活词汇 (book 2, as the next test shows) appears only in the full list.
        WordbookService.getInstance(app).subscribeWordbook(2).toBlocking().single();
        WordbookService.getInstance(app).subscribeWordbook(1).toBlocking().single();
        // setup() takes the activity through create, start and resume, so its loads are already
        // under way when the first waitFor polls.
        WordbookMineActivity mine = Robolectric.buildActivity(WordbookMineActivity.class).setup().get();
        TextView name = mine.findViewById(R.id.word_book_name);
        waitFor(() -> "四级核心词汇".equals(name.getText().toString()));
        mine.findViewById(R.id.word_book_my_book_more).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call on the same
        // shadow returns the intent from the container_active click rather than this one.
        WordbookMineListActivity list = Robolectric.buildActivity(WordbookMineListActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("日常生活词汇"));
        assertTrue(texts(list.getWindow().getDecorView()).contains("日常生活词汇"));

        mine.findViewById(R.id.container_active).performClick();
        WordbookDetailActivity detail = Robolectric.buildActivity(WordbookDetailActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        ViewGroup catalog = detail.findViewById(R.id.word_book_detail_catalog_container);
        // The catalog is filled asynchronously, so its single child must be waited for before its
        // word count text is read.
        waitFor(() -> catalog.getChildCount() == 1);
        assertEquals("6 词  >", ((TextView) catalog.getChildAt(0).findViewById(R.id.word_book_detail_catalog_work_cnt)).getText().toString());

        // Tapping the catalog row starts the word list; that intent is taken from the detail's
        // shadow, because the detail is the activity that started it.
        catalog.getChildAt(0).performClick();
        WordListActivity words = Robolectric.buildActivity(WordListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(words.getWindow().getDecorView()).contains("abandon"));
        assertTrue(texts(words.getWindow().getDecorView()).contains("v. 放弃；抛弃"));
    }

    /** Another book chosen from all books becomes the current one on the server. */
    @Test
    public void aBookChosenFromAllBooksBecomesTheCurrentOne() throws Exception {
        Application app = newUser("chooser");
        WordbookService.getInstance(app).subscribeWordbook(1).toBlocking().single();
        WordbookMineActivity mine = Robolectric.buildActivity(WordbookMineActivity.class).setup().get();
        // The book name must show before the all-books button is tapped, so the all-books screen
        // opens with the current book loaded.
        waitFor(() -> "四级核心词汇".equals(((TextView) mine.findViewById(R.id.word_book_name)).getText().toString()));
        mine.findViewById(R.id.word_book_all).performClick();
        WordbookAllActivity all = Robolectric.buildActivity(WordbookAllActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        // The first page (the current book's category) lands before another category is picked.
        waitFor(() -> texts(all.getWindow().getDecorView()).containsAll(Arrays.asList("日常", "四级核心词汇")));
        // clickText waits until the text sits in a clickable row, so it may be called right after
        // a page change.
        clickText(all, "日常");
        waitFor(() -> texts(all.getWindow().getDecorView()).contains("日常生活词汇"));
        clickText(all, "日常生活词汇");

        WordbookDetailActivity detail = Robolectric.buildActivity(WordbookDetailActivity.class,
                shadowOf(all).getNextStartedActivity()).setup().get();
        TextView action = detail.findViewById(R.id.word_book_words_action);
        // The free-collect label shows once the detail knows the book is not yet the user's;
        // tapping earlier could hit a button still in another state.
        waitFor(() -> "免费收藏".equals(action.getText().toString()));
        action.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new current book is read back from the server's list; it should change from 1 to 2
        // only after the dialog's positive button is tapped.
        waitFor(() -> activeBook(app) == 2);
        assertEquals(2, activeBook(app));
    }

    /** The plan chosen from my books' adjust button becomes the user's daily quota. */
    @Test
    public void aPlanChosenFromMyBooksBecomesTheDailyQuota() throws Exception {
        Application app = newUser("planner");
        WordbookService.getInstance(app).subscribeWordbook(1).toBlocking().single();
        WordbookMineActivity mine = Robolectric.buildActivity(WordbookMineActivity.class).setup().get();
        View adjust = mine.findViewById(R.id.iv_adjust_plan);
        // The adjust button is hidden until the screen has loaded, so it must be shown before it
        // is clicked.
        waitFor(adjust::isShown);
        adjust.performClick();
        chooseFourthPlan(mine);

        AccountSettingService settings = AccountSettingService.getInstance(app);
        // The setting is fetched again on each poll, so the wait ends only when the server holds
        // quota 50 from the fourth plan.
        waitFor(() -> settings.getBdcSetting(UserStore.getUserId(app)).toBlocking().single().quota == 50);
        assertEquals(50, settings.getBdcSetting(UserStore.getUserId(app)).toBlocking().single().quota);
    }

    /** A plan chosen from a book's detail leaves its 词表 listed once. */
    @Test
    public void aBooksDetailListsItsWordListOnceAfterThePlanScreen() throws Exception {
        Application app = newUser("replanner");
        WordbookService.getInstance(app).subscribeWordbook(1).toBlocking().single();
        WordbookDetailActivity detail = Robolectric.buildActivity(WordbookDetailActivity.class,
                WordbookDetailActivity.newIntentByWordbook(app, book(app, 1))).setup().get();
        ViewGroup catalog = detail.findViewById(R.id.word_book_detail_catalog_container);
        // Waiting for one catalog row first gives the later count of 1 something to compare
        // against after the detail returns from the plan screen.
        waitFor(() -> catalog.getChildCount() == 1);
        detail.findViewById(R.id.iv_adjust_plan).performClick();
        chooseFourthPlan(detail);
        // The 设置成功 toast marks that the plan was saved, so the catalog count is checked only after
        // the detail has had the chance to reload.
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, catalog.getChildCount());
    }

    /** A book found by name opens its detail. */
    @Test
    public void searchFindsBooksByName() throws Exception {
        Application app = newUser("finder");
        WordbookService.getInstance(app).subscribeWordbook(1).toBlocking().single();
        WordbookSearchActivity search = Robolectric.buildActivity(WordbookSearchActivity.class,
                WordbookSearchActivity.createIntent(app, false)).setup().get();
        TextView input = search.findViewById(R.id.search_word_input);
        input.setText("考研");
        // This calls the same path the keyboard's search key would, so no button on the screen is
        // needed.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> texts(search.getWindow().getDecorView()).contains("考研核心词汇"));
        clickText(search, "考研核心词汇");
        Intent detail = shadowOf(search).getNextStartedActivity();
        // With -1 as the default, an intent without book_id fails here as -1 instead of passing.
        assertEquals(3, detail.getLongExtra("book_id", -1));
    }

    /** A priced book is answered unpaid and stays locked; the server's purchase record opens it. */
    @Test
    public void aPaidBookStaysLockedUntilTheServerRecordsItsPurchase() throws Exception {
        Application app = newUser("buyer");
        JsonObject coins = new JsonObject();
        coins.addProperty("user_id", UserStore.getUserId(app));
        coins.addProperty("balance", 120);
        // The user's coin account starts at 120, enough for the 100 price shown on the button.
        StubServer.start().state.insert("coin_accounts", coins);
        WordbookDetailActivity detail = Robolectric.buildActivity(WordbookDetailActivity.class,
                WordbookDetailActivity.newIntentById(app, 3)).setup().get();
        TextView action = detail.findViewById(R.id.word_book_words_action);
        // 100贝壳收藏 is the priced label; it shows for a book the user has not bought.
        waitFor(() -> "100贝壳收藏".equals(action.getText().toString()));
        action.performClick();
        // The purchase dialog is a fragment added under the tag "dialog", so it has no view to
        // read until the fragment manager holds it.
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        View dialog = detail.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        // The dialog offers the purchase once it has loaded the balance.
        waitFor(() -> texts(dialog).contains("120贝壳"));
        dialog.findViewById(R.id.purchase_dialog_confirm).performClick();
        // After confirm a second, AlertDialog confirmation appears; it is waited for because
        // ShadowDialog may still hold an older dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());
        // After the unpaid answer book 3 must not be among the user's books, so no subscription
        // was made.
        assertNull(book(app, 3));

        JsonObject purchase = new JsonObject();
        purchase.addProperty("user_id", UserStore.getUserId(app));
        purchase.addProperty("book_id", 3);
        // Once the purchase row for book 3 exists, subscribing succeeds and book 3 becomes
        // current.
        StubServer.start().state.insert("wordbook_purchases", purchase);
        WordbookService.getInstance(app).subscribeWordbook(3).toBlocking().single();
        assertEquals(3, activeBook(app));
    }

    /** A finished book is shown as such and reset for coins: its words are learned again, the coins are spent, as the coin history tells. */
    @Test
    public void aFinishedBookIsResetForCoins() throws Exception {
        Application app = newUser("finisher");
        long userId = UserStore.getUserId(app);
        WordbookService.getInstance(app).subscribeWordbook(1).toBlocking().single();
        // The learning part's sync records learned words; here the server's row says all are.
        StubServer.start().state.find("user_wordbooks", "user_id", userId)
                .add("learned_ids", StubServer.start().state.find("wordbooks", "id", 1).get("word_ids").deepCopy());
        // Balance 600 covers the reset price of 500, leaving 100 afterwards.
        JsonObject coins = coinAccount(userId, 600);
        // The user's book is fetched after learned_ids was filled, so isFinished reflects all
        // words learned.
        UserWordbook finished = book(app, 1);
        assertTrue(finished.isFinished);

        // Built without an intent, the finished screen loads the current book itself and shows its
        // name.
        WordbookFinishedActivity done = Robolectric.buildActivity(WordbookFinishedActivity.class).setup().get();
        TextView doneName = done.findViewById(R.id.word_book_finished_book_name);
        waitFor(() -> "四级核心词汇".equals(doneName.getText().toString()));
        done.findViewById(R.id.word_book_finished_reset).performClick();
        // Only the book_id extra of the started intent is checked; the detail below is built from
        // the UserWordbook read earlier.
        assertEquals(1, shadowOf(done).getNextStartedActivity().getLongExtra("book_id", -1));

        WordbookDetailActivity detail = Robolectric.buildActivity(WordbookDetailActivity.class,
                WordbookDetailActivity.newIntentByWordbook(app, finished)).setup().get();
        TextView action = detail.findViewById(R.id.word_book_words_action);
        // 再背一遍 is the label the detail shows for a finished book, and tapping it starts the reset
        // screen.
        waitFor(() -> "再背一遍".equals(action.getText().toString()));
        action.performClick();
        WordbookResetActivity reset = Robolectric.buildActivity(WordbookResetActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        buyReset(reset);
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);

        assertEquals(WordbookMineActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        // A progress of 0 for book 1 is what shows that its words are to be learned again.
        assertEquals(0, book(app, 1).progress, 0);
        // This reads the object coinAccount returned, so it expects the server's debit to show
        // there: 600 minus 500 leaves 100.
        assertEquals(100, coins.get("balance").getAsInt());
        // The first record of page 1 of the coin history is taken as the reset's bill.
        CoinsBillPage.CoinsHistoryRecord bill = CoinsService.getInstance(app).fetchCoinsPurchaseRecords(1).toBlocking().single().objects.get(0);
        // The three fields are joined with single spaces, for example 支出, then 500, then the note
        // naming 四级核心词汇.
        assertEquals("支出 500 重置单词书《四级核心词汇》", bill.transactionType + " " + bill.value + " " + bill.note);
    }

    /** A reset the server refuses (no such book) shows its message and spends nothing. */
    @Test
    public void aRefusedResetShowsItsMessage() throws Exception {
        Application app = newUser("refused");
        JsonObject coins = coinAccount(UserStore.getUserId(app), 600);
        // The reset screen is built with no intent and so carries no book id, which the server
        // answers with 单词书不存在.
        WordbookResetActivity reset = Robolectric.buildActivity(WordbookResetActivity.class).setup().get();
        buyReset(reset);

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("单词书不存在", ShadowToast.getTextOfLatestToast());
        // The balance is still the 600 inserted, so a refused reset spends none of it.
        assertEquals(600, coins.get("balance").getAsInt());
    }

    /** A category without a pretest lists its books; the one chosen becomes current, then the guide opens. */
    @Test
    public void aCategorysBookChosenBecomesTheCurrentOne() throws Exception {
        Application app = newUser("categorized");
        // The server's purchase record gives this user the priced book.
        JsonObject purchase = new JsonObject();
        purchase.addProperty("user_id", UserStore.getUserId(app));
        purchase.addProperty("book_id", 3);
        StubServer.start().state.insert("wordbook_purchases", purchase);
        // The category screen is built without an intent and loads its categories itself.
        WordbookCategoryActivity categories = Robolectric.buildActivity(WordbookCategoryActivity.class).setup().get();
        waitFor(() -> texts(categories.getWindow().getDecorView()).contains("考研"));
        clickText(categories, "考研");
        WordbookSubCategoryActivity books = Robolectric.buildActivity(WordbookSubCategoryActivity.class,
                shadowOf(categories).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(books.getWindow().getDecorView()).contains("考研核心词汇"));
        clickText(books, "考研核心词汇");
        // The wait requires a showing AlertDialog with a positive button, since an earlier dialog
        // can still be the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE) != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work the confirmation posted, so the guide's start intent
        // has been issued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WordsGuideActivity.class.getName(), shadowOf(books).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, activeBook(app));
    }

    /** Switching to a category without books lists none of the previous category's books. */
    @Test
    public void anEmptyCategoryListsNoBooksOfThePreviousOne() throws Exception {
        // The returned Application is not needed; the intent below takes the application from
        // RuntimeEnvironment.
        newUser("switcher");
        JsonObject empty = new JsonObject();
        empty.addProperty("str_id", "tem8");
        empty.addProperty("name", "专八");
        empty.addProperty("group", "考试");
        empty.addProperty("pretest", false);
        StubServer.start().state.insert("wordbook_categories", empty);
        // The finally block removes the extra category again, so it does not stay in StubServer's
        // state after this test.
        try {
            WordbookSubCategoryActivity books = Robolectric.buildActivity(WordbookSubCategoryActivity.class,
                    WordbookSubCategoryActivity.createIntent(RuntimeEnvironment.getApplication(), 60)).setup().get();
            // Books of the first category must have loaded, so the later check shows they were
            // cleared rather than never shown.
            waitFor(() -> texts(books.getWindow().getDecorView()).contains("考研核心词汇"));
            clickText(books, "专八");
            // The empty view shown for 专八 marks the switch as done before the old titles are
            // checked.
            waitFor(() -> books.findViewById(R.id.word_book_all_empty).isShown());
            assertTrue(books.findViewById(R.id.word_book_all_empty).isShown());
            assertFalse(texts(books.getWindow().getDecorView()).contains("考研核心词汇"));
        } finally {
            StubServer.start().state.table("wordbook_categories").remove(empty);
        }
    }

    /** A category that asks a pretest first; its result gives a new user the category's book, and a retest is offered after. */
    @Test
    public void aCategorysPretestChoosesTheBook() throws Exception {
        Application app = newUser("tested");
        WordbookCategoryActivity categories = Robolectric.buildActivity(WordbookCategoryActivity.class).setup().get();
        waitFor(() -> texts(categories.getWindow().getDecorView()).contains("四级"));
        clickText(categories, "四级");
        // Choosing a category with a pretest starts PretestActivity, which is waited for before
        // the intent is taken.
        waitFor(() -> shadowOf(categories).peekNextStartedActivity() != null);
        PretestActivity pretest = Robolectric.buildActivity(PretestActivity.class,
                shadowOf(categories).getNextStartedActivity()).setup().get();
        View start = pretest.findViewById(R.id.pretest_start_btn);
        waitFor(() -> start.isShown());
        start.performClick();
        View end = pretest.findViewById(R.id.pretest_end_layout);
        View progress = pretest.findViewById(R.id.pretest_in_progress_layout);
        View lock = pretest.findViewById(R.id.pretest_lock_view);
        ViewGroup options = pretest.findViewById(R.id.pretest_in_progress_item_container);
        // Each answer locks the page until the next word shows; the fifth wrong answer in a row ends the test.
        for (int i = 0; i < 60 && !end.isShown(); i++) {
            waitFor(() -> end.isShown() || (progress.isShown() && lock.getVisibility() != View.VISIBLE));
            if (!end.isShown()) {
                // Only the first option of each question is tapped; whichever answer it is, the
                // loop ends when the end layout shows.
                options.getChildAt(0).findViewById(R.id.pretest_vocabulary_word_option_container).performClick();
            }
        }
        assertTrue(end.isShown());
        // Exactly one pretest result is stored for this user, so finishing once wrote one row.
        assertEquals(1, StubServer.start().state.findAll("pretest_results", "user_id", UserStore.getUserId(app)).size());

        pretest.findViewById(R.id.pretest_end_btn).performClick();
        waitFor(() -> shadowOf(pretest).peekNextStartedActivity() != null);
        assertEquals(WordsGuideActivity.class.getName(), shadowOf(pretest).getNextStartedActivity().getComponent().getClassName());
        // The pretest's result, not a manual choice, made book 1 the current book.
        assertEquals(1, activeBook(app));

        // taken once, the pretest is offered from the category's books as a retest
        WordbookAllActivity all = Robolectric.buildActivity(WordbookAllActivity.class,
                WordbookAllActivity.newIntent(app, book(app, 1))).setup().get();
        View entry = all.findViewById(R.id.word_book_all_pretest_container);
        waitFor(entry::isShown);
        entry.performClick();
        waitFor(() -> shadowOf(all).peekNextStartedActivity() != null);
        RetestPretestWordbookActivity retest = Robolectric.buildActivity(RetestPretestWordbookActivity.class,
                shadowOf(all).getNextStartedActivity()).setup().get();
        assertTrue(CommunityUser.texts(retest).contains("重新测试"));
        retest.findViewById(R.id.retest_word_book_go).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // Butter Knife's click debouncing is let go, or later tests' taps are dropped
        assertEquals(PretestActivity.class.getName(), shadowOf(retest).getNextStartedActivity().getComponent().getClassName());
    }

    /** The server's coin account of the user, with that balance. */
    private static JsonObject coinAccount(long userId, int balance) throws Exception {
        // The returned object is the one insert gives back, so tests read the account's balance
        // from it after server calls.
        JsonObject coins = new JsonObject();
        coins.addProperty("user_id", userId);
        coins.addProperty("balance", balance);
        return StubServer.start().state.insert("coin_accounts", coins);
    }

    /** The reset screen's button, then 购买 in its price dialog once the 600 coins show. */
    private static void buyReset(WordbookResetActivity reset) throws Exception {
        // The price dialog is a fragment tagged "dialog" that loads the balance before it can be
        // confirmed.
        reset.findViewById(R.id.word_book_reset_btn).performClick();
        waitFor(() -> reset.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        View dialog = reset.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        waitFor(() -> texts(dialog).contains("600贝壳"));
        dialog.findViewById(R.id.purchase_dialog_confirm).performClick();
    }

    /** The plan screen that opener started: the fourth of its five plans chosen and confirmed. */
    private static void chooseFourthPlan(Activity opener) throws Exception {
        // The plan screen is built from the intent the opener started, so the opener's adjust
        // button must have been clicked just before.
        AdjustWordLearnPlanActivity plan = Robolectric.buildActivity(AdjustWordLearnPlanActivity.class,
                shadowOf(opener).getNextStartedActivity()).setup().get();
        ListView plans = plan.findViewById(R.id.list_all_plan);
        // The adapter is filled once the plans load; index 3 is read only after all five rows are
        // present.
        waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 5);
        // getView with a null convertView builds a fresh row, and clicking it relies on the row's
        // own click listener to select that plan.
        plans.getAdapter().getView(3, null, plans).performClick();
        // Confirming opens an AlertDialog, whose positive button then saves the choice.
        plan.findViewById(R.id.btn_sure).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Returns the id of the first book marked isActive in one response of
     * fetchUserWordbooksKindOne(10, 1), or -1 when none in that response is active.
     */
    private static long activeBook(Application app) {
        for (UserWordbook book : WordbookService.getInstance(app).fetchUserWordbooksKindOne(10, 1).toBlocking().single().objects) {
            if (book.isActive) {
                return book.book.id;
            }
        }
        return -1;
    }

    /**
     * Returns the user's entry for book id from the same single response, or null when the user
     * does not have that book in it.
     */
    private static UserWordbook book(Application app, long id) {
        for (UserWordbook book : WordbookService.getInstance(app).fetchUserWordbooksKindOne(10, 1).toBlocking().single().objects) {
            if (book.book.id == id) {
                return book;
            }
        }
        return null;
    }

    /**
     * clickable is called again after the wait because the wait only reports that a row exists,
     * not which view it is.
     */
    private static void clickText(Activity activity, String text) throws Exception {
        waitFor(() -> clickable(activity, text) != null);
        clickable(activity, text).performClick();
    }

    /** The first shown view with the text that sits in a clickable row, or null. */
    private static View clickable(Activity activity, String text) {
        // Matches are gathered in depth-first tree order from the window's root; their visibility
        // is not checked.
        List<View> shown = new ArrayList<>();
        findAll(activity.getWindow().getDecorView(), text, shown);
        for (View view : shown) {
            // A row's click listener sits on the row around the text.
            while (view != null && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * Adds every TextView whose whole text equals text, in depth-first order; a partial match does
     * not count.
     */
    private static void findAll(View view, String text, List<View> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /**
     * Collects the text of every TextView, including subclasses such as buttons and inputs, depth
     * first, in an order that tests use only with contains.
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

    /** A user of its own, so the books it takes touch no seeded user. */
    public static Application newUser(String prefix) throws Exception {
        // The user is signed up before the account services are registered, and both happen before
        // any screen is built.
        CommunityUser.signUp(prefix);
        new AccountServiceModule().registerServices(ServiceRegistry.getInstance());
        return RuntimeEnvironment.getApplication();
    }
}
