/*
 * Lets the user type a note for one vocabulary item and sends it to the server when the create
 * menu action is tapped. Both ids come from the intent built by newIntent. The request goes
 * through apiClient.createNote, and CreateNoteCallback handles the reply.
 */
package com.solvilix.words.review;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.solvilix.words.R;
import com.solvilix.words.activity.BaseActivity;
import com.solvilix.words.repository.ReviewRepository;
import com.solvilix.words.model.Note;

import org.apache.commons.lang.StringUtils;

public class NoteCreateActivity extends BaseActivity {
    /**
     * NoteActivity compares its result code against this value when deciding to read
     * CREATE_NOTE_EXTRA.
     */
    public static final int REQUEST_CREATE_NOTE = 11;
    public static final String CREATE_NOTE_EXTRA = "create_note";

    ReviewRepository wordTreeRepo;
    long reviewId;
    private long vocabularyId;
    private EditText contentEdit;

    public static Intent newIntent(Context context, long reviewId, long vocabularyId) {
        Intent intent = new Intent(context, NoteCreateActivity.class);
        intent.putExtra("review_id", reviewId);
        // The spelling of this extra key must match the one read in onCreate.
        intent.putExtra("vacabulary_id", vocabularyId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_note);

        reviewId = getIntent().getLongExtra("review_id", -1L);
        vocabularyId = getIntent().getLongExtra("vacabulary_id", -1L);

        contentEdit = (EditText) findViewById(R.id.note_content);
        wordTreeRepo = new ReviewRepository(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actionbar_create_note, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        if (item.getItemId() == R.id.create_note) {
            submitNote();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void submitNote() {
        // Nothing is submitted unless both ids were passed, meaning neither is the -1 default;
        // only the vocabulary id and the trimmed text are sent. Blank text shows a toast instead
        // of calling the server.
        if (vocabularyId != -1 && reviewId != -1) {
            String content = StringUtils.trim(contentEdit.getText().toString());
            if (StringUtils.isBlank(content)) {
                showToast("请输入笔记");
            } else {
                showProgressDialog();
                apiClient.createNote(this, content, vocabularyId, new CreateNoteCallback(this, Note.class));
            }
        }
    }
}
