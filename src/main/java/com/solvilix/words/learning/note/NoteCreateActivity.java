/*
 * Lets the user write a new note for a given reviewId and vocabularyId and sends it to the note
 * service. Submitting from the action bar trims the text, rejects blank input and calls createNote
 * on an io thread, with the result delivered on the main thread and dropped once the activity is
 * destroyed. On success the note is stored through LearningReviewEditor, announced with two event
 * bus events, and the screen closes.
 */
package com.solvilix.words.learning.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.api.client.BdcNoteService;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.learning.LearningReviewEditor;
import com.solvilix.words.learning.note.event.NoteIdEvent;
import com.solvilix.words.learning.note.event.NoteListEvent;
import com.trello.rxlifecycle.ActivityEvent;

import org.apache.commons.lang.StringUtils;

import rx.schedulers.Schedulers;

public class NoteCreateActivity extends WordsActivity {

    private long vocabularyId;
    private long reviewId;
    private LearningReviewEditor learningManager;
    private EditText contentEdit;

    /**
     * These extra keys must match the ones read in onCreate.
     */
    public static Intent createIntent(Context context, long reviewId, long vocabularyId) {
        Intent intent = new Intent(context, NoteCreateActivity.class);
        intent.putExtra("review_id", reviewId);
        intent.putExtra("vocabulary_id", vocabularyId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_note);
        learningManager = new LearningReviewEditor(this);
        contentEdit = (EditText) findViewById(R.id.note_content);
        // -1 marks a missing extra; submitNote does nothing while either id is -1.
        reviewId = getIntent().getLongExtra("review_id", -1);
        vocabularyId = getIntent().getLongExtra("vocabulary_id", -1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_create_note, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ok = true;
        // The create action is handled here and reported as consumed; other items go to the
        // superclass.
        if (item.getItemId() == R.id.create_note) {
            submitNote();
        } else {
            ok = super.onOptionsItemSelected(item);
        }
        return ok;
    }

    private void submitNote() {
        if (vocabularyId != -1 && reviewId != -1) {
            // Trimmed before the blank check, so input that is only whitespace counts as empty and
            // shows a prompt instead of a request.
            String content = StringUtils.trim(contentEdit.getText().toString());
            if (StringUtils.isBlank(content)) {
                showToast("请输入笔记");
            } else {
                showProgressDialog();
                // Bound to the DESTROY lifecycle event, so no callback runs after the activity is
                // gone.
                BdcNoteService.getInstance(this)
                        .createNote(vocabularyId, content)
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new SBRespHandler<Note>() {
                            @Override
                            public void onSuccess(Note data) {
                                handleCreated(data);
                            }

                            // Runs on the main thread because of observeOn, so it may touch the
                            // progress dialog and toasts directly.
                            public void handleCreated(Note note) {
                                dismissProgressDialog();
                                showToast("创建笔记成功!");
                                learningManager.addLearningNote(reviewId, note);
                                // NoteDetailActivity turns NoteIdEvent into addNote. The
                                // NoteListEvent carries the same note as a single collected
                                // content.
                                EventBusUtils.post(new NoteIdEvent(reviewId, note));
                                NoteListEvent event = new NoteListEvent();
                                NoteContent n = note.toNoteContent(true);
                                event.collected = true;
                                event.contents.add(n);
                                EventBusUtils.post(event);
                                finish();
                            }

                            @Override
                            public void onFailure(RespException error) {
                                // The shared handler gets common errors first; any other error
                                // shows its message.
                                if (!handleCommonException(error)) {
                                    showToast(error.getMessage());
                                }
                            }

                            @Override
                            public void onAuthenticationFailure() {
                                super.onAuthenticationFailure();
                                dismissProgressDialog();
                                showToast("登录超时，请重新登录");
                            }
                        });
            }
        }
    }
}
