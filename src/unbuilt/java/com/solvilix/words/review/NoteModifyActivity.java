/*
 * Edits the text of an existing note. The note arrives as JSON in the intent, and its text fills
 * the edit box with the cursor at the end. The menu action sends the trimmed text and the note's
 * id through WordbookApi.modifyNote, and ModifyNoteCallback handles the reply.
 */
package com.solvilix.words.review;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.solvilix.model.Model;
import com.solvilix.words.R;
import com.solvilix.words.WordbookApi;
import com.solvilix.words.activity.BaseActivity;
import com.solvilix.words.repository.ReviewRepository;
import com.solvilix.words.model.Note;
import com.solvilix.words.model.NoteContent;

import org.apache.commons.lang.StringUtils;

public class NoteModifyActivity extends BaseActivity {
    public static final int REQUEST_MODIFY_NOTE = 12;
    public static final String MODIFY_NOTE_EXTRA = "modify_note";

    ReviewRepository wordTreeRepo;
    long reviewId;
    private NoteContent noteContent;
    private EditText contentEdit;

    /**
     * The note is serialized with Model.toJson so it fits in a string extra; onCreate parses it
     * back.
     */
    public static Intent newIntent(Context context, long reviewId, NoteContent noteContent) {
        Intent intent = new Intent(context, NoteModifyActivity.class);
        intent.putExtra("review_id", reviewId);
        intent.putExtra("note_content", Model.toJson(noteContent));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_note);

        noteContent = Model.fromJson(getIntent().getStringExtra("note_content"), NoteContent.class);
        reviewId = getIntent().getLongExtra("review_id", -1L);

        contentEdit = (EditText) findViewById(R.id.note_content);
        contentEdit.setText(noteContent.getContent());
        // Places the cursor after the existing text so typing continues at the end.
        contentEdit.setSelection(contentEdit.getText().length());
        wordTreeRepo = new ReviewRepository(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Reuses the create-note menu, which is why the save action is matched by the create_note
        // item id.
        inflater.inflate(R.menu.actionbar_create_note, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        if (item.getItemId() == R.id.create_note) {
            submitModify();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void submitModify() {
        // Requires a parsed note and a review id that was actually passed. Blank text shows a
        // toast and sends nothing.
        if (noteContent != null && reviewId != -1) {
            String content = StringUtils.trim(contentEdit.getText().toString());
            if (StringUtils.isBlank(content)) {
                showToast("请输入有效内容.");
            } else {
                showProgressDialog();
                WordbookApi wordbookApi = (WordbookApi) apiClient;
                wordbookApi.modifyNote(this, content, noteContent.getId(), new ModifyNoteCallback(this, Note.class));
            }
        }
    }
}
