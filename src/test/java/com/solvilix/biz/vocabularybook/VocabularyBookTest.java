/*
 * Drives the vocabulary book screens for alice against the stub server, reading each screen
 * through its own text collector. Each test first puts a word in the book, through the detail
 * screen's add button, the detail model or VocabularyBookManager. It then builds
 * VocabularyListActivity and waits until the word's text appears. The texts helpers lay the window
 * out at a fixed 720 by 1280 and gather every TextView's text depth first, so the assertions match
 * exact strings.
 */
package com.solvilix.biz.vocabularybook;

import static com.solvilix.biz.CommunityUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.biz.exam.ExamScreens;
import com.solvilix.R;
import com.solvilix.api.vocabularybook.VocabularyBookApi;
import com.solvilix.api.vocabularybook.VocabularyBookManager;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.biz.vocabularybook.worddetail.activity.VocabularyDetailActivity;
import com.solvilix.biz.vocabularybook.worddetail.model.VocabularyDetailModelImpl;
import com.solvilix.biz.vocabularybook.wordlist.activity.VocabularyListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The vocabulary book against the server stand-in: a word added on the detail screen (opened for a
 * word as the elevator's summary opens it) shows in VocabularyListActivity; deleting it from the
 * VocabularyDetailActivity that its row opens takes it out of the open list, the next one and the
 * server's book.
 */
@RunWith(RobolectricTestRunner.class)
@Config
public class VocabularyBookTest {

    /**
     * The logged-in application, set before every test and used to build intents and services.
     */
    private Application app;

    @Before
    public void logIn() throws Exception {
        app = ExamScreens.logIn("alice");
    }

    @Test
    public void aWordAddedOnTheDetailScreenShowsInTheList() throws Exception {
        Activity detail = Robolectric.buildActivity(VocabularyDetailActivity.class,
                VocabularyDetailActivity.createIntentForSearch(app, "breakfast", "VOCABULARY")).setup().get();
        // The add button is waited for before the click. The added container showing afterwards
        // confirms the add finished.
        View add = detail.findViewById(R.id.tv_word_add);
        await(add::isShown);
        add.performClick();
        await(() -> detail.findViewById(R.id.added_container).isShown());

        // A new list screen is built after the add, so breakfast appearing shows the word is in
        // the book the list loads.
        Activity list = Robolectric.buildActivity(VocabularyListActivity.class).setup().get();
        await(() -> texts(list).contains("breakfast"));
    }

    @Test
    public void deletingOnTheDetailScreenThatTheListOpensTakesTheWordOutOfTheBook() throws Exception {
        // Adds umbrella under content id 8 through the model and blocks, so the list built next
        // already holds it. Id 8 is the one the favourites check at the end looks for.
        new VocabularyDetailModelImpl(app).addNewWord("OTHER", "8", "vocabulary", "umbrella").toBlocking().single();
        Activity list = Robolectric.buildActivity(VocabularyListActivity.class).setup().get();
        await(() -> texts(list).contains("umbrella"));

        ViewGroup rows = ((LoadingRecyclerView) list.findViewById(R.id.vocabulary_list)).getView();
        // Only rows the RecyclerView has laid out are its children, so umbrella must be among
        // those rows to be clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("umbrella")) {
                // a tap on the word reaches the row's container that holds it
                ((View) rows.getChildAt(i).findViewById(R.id.word).getParent()).performClick();
            }
        }
        // The detail screen is built from the intent that the row click started.
        Activity detail = Robolectric.buildActivity(VocabularyDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // n. 雨伞 is the word's definition. Waiting on it means the detail has loaded before the
        // font and the delete menu are checked.
        await(() -> texts(detail).contains("n. 雨伞"));
        // the pronunciation in the list's font, which the assets hold
        assertEquals(TypefaceCache.getTypeface(app, "segoeui.otf"), ((TextView) detail.findViewById(R.id.pron)).getTypeface());
        shadowOf(detail).clickMenuItem(R.id.delete);
        // Deleting asks for confirmation first, and the positive button must be shown before it is
        // clicked.
        View confirm = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirm.isShown());
        confirm.performClick();
        await(detail::isFinishing);

        // The list that was already open drops the word without being rebuilt.
        await(() -> !texts(list).contains("umbrella"));
        Activity reopened = Robolectric.buildActivity(VocabularyListActivity.class).setup().get();
        // A heading starting with 单词 marks the reopened list as loaded, so the absence check next
        // can't pass just because nothing has loaded yet.
        await(() -> texts(reopened).stream().anyMatch(t -> t.startsWith("单词 ")));
        assertFalse(texts(reopened).contains("umbrella"));
        // The server's favourites for this user hold no entry with content id 8, the id umbrella
        // was added under.
        assertTrue(StubServer.start().state.findAll("favourites", "user_id", UserStore.getUserId(app)).stream()
                .noneMatch(f -> f.get("content_id").getAsString().equals("8")));
    }

    @Test
    public void theSourceSentenceInTheListShowsTheWordInBold() throws Exception {
        // Built by hand so the request carries sourceName and sourceContent.
        VocabularyBookApi.NewWordReq word = new VocabularyBookApi.NewWordReq();
        word.businessCode = "OTHER";
        word.contentId = "2";
        word.contentType = "vocabulary";
        word.sourceName = "阅读";
        word.sourceContent = "Reading shows your ability to learn";
        VocabularyBookManager.getInstance(app).addNewWord(word).toBlocking().single();
        Activity list = Robolectric.buildActivity(VocabularyListActivity.class).setup().get();
        await(() -> texts(list).contains("Reading shows your ability to learn"));

        // the newest word's row comes first
        TextView sentence = list.findViewById(R.id.sentence);
        assertEquals("Reading shows your ability to learn", sentence.getText().toString());
        // Exactly one StyleSpan is set across the whole sentence text.
        assertEquals(1, ((Spanned) sentence.getText()).getSpans(0, sentence.length(), StyleSpan.class).length);
    }

    /**
     * Measures with 0, 0 (unspecified mode) and lays the decor view out at 720 by 1280, so views
     * that need a layout pass, such as RecyclerView rows, exist before the texts are read.
     */
    private static List<String> texts(Activity activity) {
        activity.getWindow().getDecorView().measure(0, 0);
        activity.getWindow().getDecorView().layout(0, 0, 720, 1280);
        return texts(activity.getWindow().getDecorView());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /**
     * Depth first: a TextView's own text comes before its children's. EditTexts and Buttons count
     * as TextViews, and the loop condition ends at once for a view that isn't a ViewGroup.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
