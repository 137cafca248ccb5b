/*
 * Edits the text of an existing note. The intent carries the reviewId and the note as JSON;
 * onCreate restores the note and prefills the editor with its text. Submitting from the action bar
 * trims the text, rejects blank input and calls editNote with the note's id on an io thread, with
 * the result delivered on the main thread and dropped after destruction. On success the returned
 * note is written to LearningReviewEditor and a NoteEvent is posted, which NoteDetailActivity
 * applies as an update. The screen then closes.
 */
package com.solvilix.words.learning.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.solvilix.base.http.Model;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.api.client.BdcNoteService;
import com.solvilix.biz.common.model.Note;
import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.learning.LearningReviewEditor;
import com.solvilix.words.learning.note.event.NoteEvent;
import com.trello.rxlifecycle.ActivityEvent;

import org.apache.commons.lang.StringUtils;

import rx.schedulers.Schedulers;

public class NoteModifyActivity extends WordsActivity {

    private long reviewId;
    private NoteContent noteContent;
    private LearningReviewEditor learningManager;
    private EditText contentEdit;

    /**
     * The note travels as a JSON string and is rebuilt with Model.fromJson in onCreate.
     */
    public static Intent createIntent(Context context, long reviewId, NoteContent noteContent) {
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
        reviewId = getIntent().getLongExtra("review_id", -1);
        contentEdit = (EditText) findViewById(R.id.note_content);
        contentEdit.setText(noteContent.getContent());
        // Puts the cursor after the existing text, so typing continues at the end.
        contentEdit.setSelection(contentEdit.getText().length());
        learningManager = new LearningReviewEditor(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the create menu, so its create_note item triggers submitModify.
        getMenuInflater().inflate(R.menu.actionbar_create_note, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ok = true;
        if (item.getItemId() == R.id.create_note) {
            submitModify();
        } else {
            ok = super.onOptionsItemSelected(item);
        }
        return ok;
    }

    private void submitModify() {
        // Needs both a restored note and a reviewId; otherwise the tap does nothing.
        if (noteContent != null && reviewId != -1) {
            final String content = StringUtils.trim(contentEdit.getText().toString());
            if (StringUtils.isBlank(content)) {
                showToast("请输入有效内容.");
            } else {
                showProgressDialog();
                BdcNoteService.getInstance(this)
                        .editNote(noteContent.getId(), content)
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new SBRespHandler<Note>() {
                            @Override
                            public void onSuccess(Note data) {
                                handleModified(data);
                            }

                            public void handleModified(Note note) {
                                dismissProgressDialog();
                                showToast("修改笔记成功!");
                                // The same call NoteCreateActivity makes, here with the edited
                                // note returned by the service.
                                learningManager.addLearningNote(reviewId, note);
                                EventBusUtils.post(new NoteEvent(reviewId, note));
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
