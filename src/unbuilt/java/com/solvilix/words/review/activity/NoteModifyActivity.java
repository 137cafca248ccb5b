/*
 * Edits an existing note. newIntent serializes the NoteContent to JSON under "note_content";
 * onCreate restores it and fills the editor with the current text. The action bar item
 * R.id.create_note, which comes from the same menu used for creating notes, calls saveNote.
 * saveNote sends the trimmed text with the note's id to WordsApi.updateNote.
 */
package com.solvilix.words.review.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.solvilix.model.Model;
import com.solvilix.words.R;
import com.solvilix.words.WordsApi;
import com.solvilix.words.activity.BaseActivity;
import com.solvilix.words.data.VocabularyRepository;
import com.solvilix.words.model.Note;
import com.solvilix.words.model.NoteContent;

import org.apache.commons.lang.StringUtils;

/**
 * 笔记编辑界面
 */
public class NoteModifyActivity extends BaseActivity {

	VocabularyRepository vocabularyRepository;
	/**
	 * NoteActivity checks for this code, reads the note's JSON from MODIFY_NOTE_EXTRA and matches
	 * the note by id.
	 */
	public static final int RESULT_NOTE_MODIFIED = 12;
	public static final String MODIFY_NOTE_EXTRA = "modify_note";
	private NoteContent noteContent;
	long reviewId;
	private EditText contentEdit;

	public static Intent newIntent(Context context, long reviewId, NoteContent note) {
		Intent intent = new Intent(context, NoteModifyActivity.class);
		intent.putExtra("review_id", reviewId);
		intent.putExtra("note_content", Model.toJson(note));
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
		// Puts the cursor after the existing text so typing continues at the end.
		contentEdit.setSelection(contentEdit.getText().length());
		vocabularyRepository = new VocabularyRepository(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Reuses the create-note menu, so R.id.create_note acts as the save item here too.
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
		// -1 means the review id was missing; reviewId is checked but not sent with the update.
		if (noteContent == null || reviewId == -1) {
			return;
		}
		String text = contentEdit.getText().toString();
		// Trimmed before the blank check, so whitespace-only text is rejected and surrounding
		// spaces are never sent.
		text = StringUtils.trim(text);
		if (StringUtils.isBlank(text)) {
			showToast("请输入有效内容.");
		} else {
			showProgress();
			((WordsApi) wordsApi).updateNote(this, text, noteContent.getId(),
					new ModifyNoteCallback(this, Note.class));
		}
	}

}
