/*
 * Collects the text of a new note for one vocabulary item and sends it to WordsApi.createNote.
 * newIntent stores the review and vocabulary ids, onCreate reads them back, and the action bar
 * item R.id.create_note triggers saveNote.
 */
package com.solvilix.words.review.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.solvilix.words.R;
import com.solvilix.words.WordsApi;
import com.solvilix.words.activity.BaseActivity;
import com.solvilix.words.data.VocabularyRepository;
import com.solvilix.words.model.Note;

import org.apache.commons.lang.StringUtils;

public class NoteCreateActivity extends BaseActivity  {
    private long vocabularyId;
    private EditText contentEdit;
    long reviewId;

    /**
     * NoteActivity checks for this result code and reads the created note's JSON from
     * CREATE_NOTE_EXTRA.
     */
    public static final int RESULT_NOTE_CREATED = 11;
    public static final String CREATE_NOTE_EXTRA = "create_note";

    VocabularyRepository vocabularyRepository;

    public static Intent newIntent(Context context, long reviewId, long vocabularyId) {
        Intent intent = new Intent(context, NoteCreateActivity.class);
        // These keys must match the getLongExtra calls in onCreate.
        intent.putExtra("review_id", reviewId);
        intent.putExtra("vocabulary_id", vocabularyId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_note);
        vocabularyRepository = new VocabularyRepository(this);
        reviewId = getIntent().getLongExtra("review_id", -1L);
        vocabularyId = getIntent().getLongExtra("vocabulary_id", -1L);
        contentEdit = (EditText) findViewById(R.id.note_content);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_create_note, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.create_note) {
            saveNote();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void saveNote() {
        // -1 is the default for a missing extra; in that case saving silently does nothing.
        if (vocabularyId == -1 || reviewId == -1) {
            return;
        }
        String text = contentEdit.getText().toString();
        // Whitespace-only input is trimmed to blank and shows a toast instead of sending. Only the
        // trimmed text is sent.
        text = StringUtils.trim(text);
        if (StringUtils.isBlank(text)) {
            showToast("请输入笔记");
        } else {
            // reviewId is checked above, but only the text and vocabularyId go into the request.
            showProgress();
            ((WordsApi) wordsApi).createNote(this, text, vocabularyId, new CreateNoteCallback(this, Note.class));
        }
    }

}
