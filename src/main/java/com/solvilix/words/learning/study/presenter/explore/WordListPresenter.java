/*
 * Turns cached review items into display rows for a WordListView and opens a word's detail when a
 * row is tapped. showSentences keeps the list it is given in items and builds one WordItem for
 * each non-null entry. The click listener looks items up by position in that stored list, and
 * saveNote looks them up by review id. saveNote changes the notes inside the stored items in
 * place.
 */
package com.solvilix.words.learning.study.presenter.explore;

import android.view.View;

import com.google.gson.Gson;
import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.words.common.model.NoteContentGroup;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.common.model.WordDetailBundle;
import com.solvilix.words.learning.study.cache.CachedReview;
import com.solvilix.words.learning.study.model.StudyModel;
import com.solvilix.words.learning.study.presenter.SentencePresenter;
import com.solvilix.words.learning.study.presenter.listener.ListItemClickListener;
import com.solvilix.words.learning.study.view.WordListView;

import java.util.ArrayList;
import java.util.List;

public class WordListPresenter
    extends SBMvpPresenter<StudyModel, WordListView> implements SentencePresenter {

    private WordListView view;
    /**
     * Holds the last non-empty list given to showSentences and is null until then.
     */
    private List<CachedReview> items;

    @Override
    protected void onBindView() {
        view = findView(WordListView.class);
        view.setEventListener(new ListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Out-of-range positions and clicks before any list was shown are ignored; for
                // example, with 3 items, position 3 returns here.
                if (position < 0 || items == null || position >= items.size()) {
                    return;
                }
                CachedReview item = items.get(position);
                if (item == null) {
                    return;
                }
                WordDetailBundle studyData = item.getStudyData();
                long id = item.getReviewId();
                // The item's WordDetailBundle is serialized to JSON with Gson and passed to the
                // view along with the review id.
                String data = new Gson().toJson(studyData);
                if (view != null) {
                    view.showWordDetail(id, data);
                }
            }
        });
    }

    @Override
    protected void onUnbindView() {
        view = null;
    }

    @Override
    public void showSentences(List<CachedReview> items) {
        // A null or empty list returns early, so the stored items and the rows already shown stay
        // as they were.
        if (items == null || items.isEmpty()) {
            return;
        }
        this.items = items;
        List<WordListView.WordItem> wordItems = new ArrayList<>();
        for (CachedReview item : items) {
            if (item == null) {
                continue;
            }
            // Every non-null item must carry study data with a config, since both are used without
            // null checks.
            StudyPlanConfig config = item.getStudyData().getConfig();
            String word = config.getDescription();
            // getUpdatedAt, narrowed to int, chooses which entry of the definition and example id
            // lists is shown.
            int index = (int) config.getUpdatedAt();
            // Each text field starts as an empty string, so a missing or short list leaves that
            // column blank rather than null.
            String definition = "";
            String partOfSpeech = "";
            String example = "";
            String translation = "";
            // Example: with index 1 and definition ids [a, b], definition becomes b; with index 2
            // or -1 it stays empty.
            if (config.getDefinitionIds() != null && index >= 0 && index < config.getDefinitionIds().size()) {
                definition = config.getDefinitionIds().get(index);
            }
            if (config.getExampleIds() != null && index >= 0 && index < config.getExampleIds().size()) {
                // partOfSpeech comes from the example ids list at the same index and under the
                // same bounds check.
                partOfSpeech = config.getExampleIds().get(index);
            }
            // example and translation take only the first entry of the pronunciation ids list and
            // the word ids list.
            if (config.getPronunciationIds() != null && !config.getPronunciationIds().isEmpty()) {
                example = config.getPronunciationIds().get(0);
            }
            if (config.getWordIds() != null && !config.getWordIds().isEmpty()) {
                translation = config.getWordIds().get(0);
            }
            // An item counts as mastered if it has no review info or if its daily limit is exactly
            // 3; a limit of 2, for example, marks it not mastered.
            boolean mastered = item.getReviewInfo() == null || item.getReviewInfo().getDailyLimit() == 3;
            wordItems.add(new WordListView.WordItem(word, definition, partOfSpeech, example, translation, mastered));
        }
        if (view != null) {
            // Rows are pushed only while a view is bound, but items was already stored above.
            view.showWordItems(wordItems, isReviewMode());
        }
    }

    // Study modes 1 and 2 are treated as review modes
    private boolean isReviewMode() {
        // The model's play-repeat value is read on each call, so the flag matches the model at the
        // time the rows are shown.
        int mode = getModel().getPlayRepeat();
        return mode == 2 || mode == 1;
    }

    @Override
    public View getView() {
        return view == null ? null : view.getListView();
    }

    @Override
    public void saveNote(long id, NoteContent note) {
        // A null note, or no stored list, leaves everything unchanged.
        if (items == null || items.isEmpty() || note == null) {
            return;
        }
        long noteId = note.getId();
        for (CachedReview item : items) {
            // Only the first item with a matching review id is touched; the break below ends the
            // search even when that item has no note group.
            if (item.getReviewId() == id) {
                NoteContentGroup notes = item.getStudyData().getNotes();
                if (notes != null) {
                    List<NoteContent> primaries = notes.getPrimaryNotes();
                    // A missing primary list is created and attached to the group so that the note
                    // is kept in the item's own data.
                    if (primaries == null) {
                        primaries = new ArrayList<>();
                        notes.setPrimaryNotes(primaries);
                    }
                    // Update the note with the same id, otherwise insert it first
                    boolean exists = false;
                    // Notes are matched by id, and a match copies only the content text into the
                    // existing note object; for example, a new note 9 added to [5, 7] gives [9, 5,
                    // 7].
                    for (NoteContent primary : primaries) {
                        if (primary.getId() == noteId) {
                            primary.setContent(note.getContent());
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        primaries.add(0, note);
                    }
                }
                break;
            }
        }
    }
}
