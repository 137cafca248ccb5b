/*
 * Ends NoteCreateActivity after the server replies. A created note goes back to the caller as JSON
 * under CREATE_NOTE_EXTRA with RESULT_OK. On a failure, which WordbookCallback has already shown,
 * it only closes the progress dialog and the screen stays open.
 */
package com.solvilix.words.review;

import android.app.Activity;
import android.content.Intent;

import com.solvilix.model.Model;
import com.solvilix.words.model.Note;
import com.solvilix.words.review.experience.WordbookCallback;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Hands the note the server created back to NoteActivity, as the create screen's result.
 */
class CreateNoteCallback extends WordbookCallback<Note> {

    private final NoteCreateActivity activity;

    CreateNoteCallback(NoteCreateActivity activity, Class<Note> classOfT) {
        super(activity, classOfT);
        this.activity = activity;
    }

    @Override
    public void success(Note note, Response response) {
        activity.dismissProgressDialog();
        Intent data = new Intent();
        data.putExtra(NoteCreateActivity.CREATE_NOTE_EXTRA, Model.toJson(note));
        // The result is set before finish, so it is the one delivered to the caller when the
        // screen closes.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    protected void onFailure(RetrofitError error) {
        activity.dismissProgressDialog();
    }
}
