/*
 * Shows the notes for one vocabulary entry and keeps them current while the create and modify
 * screens run. onCreate rebuilds the note group and plan config from the JSON extras of
 * createIntent. It then attaches a NoteViewImpl to a NoteDetailPresenter, starts the presenter and
 * hands it the data. The activity is registered on the event bus from onCreate to onDestroy: an
 * edited note reaches the presenter as an update and a new one as an addition. The more menu item
 * opens a settings popup anchored to that item.
 */
package com.solvilix.words.learning.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.solvilix.base.http.Model;
import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.model.NoteContentGroup;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.learning.note.event.NoteEvent;
import com.solvilix.words.learning.note.event.NoteIdEvent;
import com.solvilix.words.learning.note.view2.NoteDetailView;
import com.solvilix.words.learning.note.view.impl2.NoteDetailPresenter;
import com.solvilix.words.learning.note.view.impl.NoteViewImpl;

public class NoteDetailActivity extends WordsActivity {

    private NoteDetailView detailPresenter;
    private NoteSettingPopup menuHelper;
    private Long reviewId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        EventBusUtils.register(this);
        // Both extras are JSON strings supplied through createIntent.
        NoteContentGroup group = Model.fromJson(getIntent().getStringExtra("note_data"),
                NoteContentGroup.class);
        StudyPlanConfig config = Model.fromJson(getIntent().getStringExtra("vocabulary_data"),
                StudyPlanConfig.class);
        reviewId = getIntent().getLongExtra("review_id", -1);
        menuHelper = new NoteSettingPopup(this);
        NoteViewImpl view = new NoteViewImpl(this, findViewById(R.id.roots_container));
        // The view is attached before start, and the data is handed over only after start.
        detailPresenter = new NoteDetailPresenter();
        detailPresenter.attachPlugin(view);
        detailPresenter.start();
        detailPresenter.showData(reviewId, config, group);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the activity stops receiving events once
        // destroyed.
        EventBusUtils.unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_word_note, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ok = true;
        if (item.getItemId() == R.id.more) {
            View icon = findViewById(R.id.more);
            menuHelper.showAt(icon);
        } else {
            ok = super.onOptionsItemSelected(item);
        }
        return ok;
    }

    public static Intent createIntent(Context context, Long reviewId, String noteData,
                                      String vocabularyData) {
        Intent intent = new Intent(context, NoteDetailActivity.class);
        intent.putExtra("review_id", reviewId);
        intent.putExtra("note_data", noteData);
        intent.putExtra("vocabulary_data", vocabularyData);
        return intent;
    }

    /**
     * 编辑完成回调
     */
    public void onEventMainThread(NoteEvent event) {
        if (event != null) {
            // Converted with the same toNoteContent(true) flag that NoteCreateActivity uses for
            // its list event.
            NoteContent content = event.getNote().toNoteContent(true);
            detailPresenter.updateNote(content);
        }
    }

    /**
     * 创建完成回调
     */
    public void onEventMainThread(NoteIdEvent event) {
        if (event != null) {
            NoteContent content = event.getNote().toNoteContent(true);
            detailPresenter.addNote(content);
        }
    }
}
