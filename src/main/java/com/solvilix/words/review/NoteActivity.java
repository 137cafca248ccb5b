/*
 * Shows a two-tab pager of the user's notes and shared notes for one review item, and keeps the
 * in-memory list of note contents that callers reach through getNoteContents. The list is seeded
 * from JSON in the launch intent, or from saved state after recreation, and is written back as
 * JSON in onSaveInstanceState. Adding, editing, deleting or collecting a note changes that list.
 * It then posts a ChangeNoteEvent naming the kind of change, followed by an UpdateNoteEvent
 * holding a copy of the whole list. New notes arrive as activity results from NoteCreateActivity.
 */
package com.solvilix.words.review;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.model.Model;
import com.solvilix.biz.misc.cview.slidingtab.SlidingTabLayout;
import com.solvilix.words.R;
import com.solvilix.words.activity.BaseActivity;
import com.solvilix.words.activity.LoginActivity;
import com.solvilix.words.event.ChangeNoteEvent;
import com.solvilix.words.event.UpdateNoteEvent;
import com.solvilix.words.model.Note;
import com.solvilix.words.model.NoteContent;
import com.solvilix.words.model.NoteData;
import com.solvilix.words.model.VocabularyData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class NoteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are intent extra keys: newIntent fills all three and onCreate reads them back.
     */
    public static final String REVIEW_NOTE_DATA = "review_note_data";
    public static final String REVIEW_VOCABULARY_DATA = "review_vocabulary_data";
    public static final String REVIEW_ID = "review_id";

    /**
     * This Bundle key holds the note list as JSON across recreation.
     */
    public static final String RESTORE_NOTECONTENT = "restore_notecontent";
    /**
     * This request code is passed when starting NoteCreateActivity and checked in
     * onActivityResult.
     */
    public static final int REQUEST_CREATE_NOTE = 103;

    private NoteData noteData;
    private VocabularyData vocabularyData;
    /**
     * -1 means no review id was passed; the value is forwarded unchanged to NoteCreateActivity.
     */
    private long reviewId = -1;
    /**
     * New entries go in at index 0, so the newest note comes first.
     */
    private List<NoteContent> noteContents = new ArrayList<>();

    /**
     * noteData and vocabularyData are JSON strings, which onCreate parses with Model.fromJson.
     */
    public static Intent newIntent(Context context, long reviewId, String noteData, String vocabularyData) {
        Intent intent = new Intent(context, NoteActivity.class);
        intent.putExtra(REVIEW_NOTE_DATA, noteData);
        intent.putExtra(REVIEW_VOCABULARY_DATA, vocabularyData);
        intent.putExtra(REVIEW_ID, reviewId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);

        noteData = Model.fromJson(getIntent().getStringExtra(REVIEW_NOTE_DATA), NoteData.class);
        vocabularyData = Model.fromJson(getIntent().getStringExtra(REVIEW_VOCABULARY_DATA), VocabularyData.class);
        reviewId = getIntent().getLongExtra(REVIEW_ID, -1);

        NotePagerAdapter pagerAdapter = new NotePagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setViewPager(viewPager);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.container_create_note);
        linearLayout.setOnClickListener(this);
        // activity_note also holds the current notes screen: this screen shows its own create button only.
        linearLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.create_note).setVisibility(View.GONE);

        // The notes are restored after the pager is set up but before the first page is chosen,
        // because that choice depends on whether any notes were loaded.
        restoreNoteContents(savedInstanceState);

        // Opens on tab 0 when there are notes, otherwise on tab 1.
        if (!noteContents.isEmpty()) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }

    @SuppressWarnings("unchecked")
    private void restoreNoteContents(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            if (noteData != null && noteData.getNoteContentList() != null) {
                noteContents.addAll(noteData.getNoteContentList());
            }
        } else {
            String restoreData = savedInstanceState.getString(RESTORE_NOTECONTENT);
            if (StringUtils.isNotBlank(restoreData)) {
                List<NoteContent> noteList = Model.fromJsonToList(restoreData, NoteContent.class);
                noteContents.addAll(noteList);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is accepted when either the request code matches or the result code equals
        // NoteCreateActivity's constant. The returned JSON is parsed as a Note and converted with
        // toNoteContent(true).
        if (requestCode == REQUEST_CREATE_NOTE
                || resultCode == NoteCreateActivity.REQUEST_CREATE_NOTE) {
            if (data != null) {
                addNoteContent(
                        Model.fromJson(data.getStringExtra(NoteCreateActivity.CREATE_NOTE_EXTRA), Note.class).toNoteContent(true));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The list is stored before the superclass call, so it is in the bundle that
        // restoreNoteContents reads on recreation.
        outState.putString(RESTORE_NOTECONTENT, Model.toJson(noteContents));
        super.onSaveInstanceState(outState);
    }

    /**
     * A note whose id is already in the list adds nothing and posts no events. Otherwise the note
     * is put first, marked collected, and ADD is posted followed by the full list.
     */
    private void addNoteContent(NoteContent newNoteContent) {
        boolean isExsitOnList = false;
        for (NoteContent noteContent : this.noteContents) {
            if (newNoteContent.getId() == noteContent.getId()) {
                isExsitOnList = true;
                break;
            }
        }
        if (!isExsitOnList) {
            this.noteContents.add(0, newNoteContent);
            newNoteContent.setCollected(true);
            ChangeNoteEvent changeNoteEvent = new ChangeNoteEvent();
            changeNoteEvent.type = ChangeNoteEvent.ChangeType.ADD;
            EventBusUtils.post(changeNoteEvent);
            UpdateNoteEvent updateNoteEvent = new UpdateNoteEvent();
            updateNoteEvent.userNoteList.addAll(noteContents);
            EventBusUtils.post(updateNoteEvent);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Needs vocabularyData, because the create screen is opened with its vocabulary id;
        // without it a tap does nothing.
        if (viewId == R.id.container_create_note) {
            if (vocabularyData != null) {
                long vocabularyId = vocabularyData.getVocabularyId();
                Intent intent = NoteCreateActivity.newIntent(this, getReviewId(), vocabularyId);
                startActivityForResult(intent, REQUEST_CREATE_NOTE);
            }
        }
    }

    public long getReviewId() {
        return reviewId;
    }

    public VocabularyData getVocabularyData() {
        return vocabularyData;
    }

    /**
     * Returns the live list rather than a copy, so callers see and can change the activity's
     * state.
     */
    public List<NoteContent> getNoteContents() {
        return noteContents;
    }

    /**
     * Replaces only the text of the first entry with a matching id. Both events are posted even
     * when no entry matched.
     */
    public void updateNoteContent(NoteContent updateNoteContent) {
        for (NoteContent noteContent : noteContents) {
            if (updateNoteContent.getId() == noteContent.getId()) {
                noteContent.setContent(updateNoteContent.getContent());
                break;
            }
        }

        ChangeNoteEvent changeNoteEvent = new ChangeNoteEvent();
        changeNoteEvent.type = ChangeNoteEvent.ChangeType.MODIFY;
        EventBusUtils.post(changeNoteEvent);
        UpdateNoteEvent updateNoteEvent = new UpdateNoteEvent();
        updateNoteEvent.userNoteList.addAll(noteContents);
        EventBusUtils.post(updateNoteEvent);
    }

    /**
     * Removes the first entry with a matching id, then posts DELETE_USERD and the remaining list;
     * the events are posted whether or not anything was removed.
     */
    public void deleteUserNote(NoteContent deleteNoteContent) {
        for (Iterator<NoteContent> iterator = this.noteContents.iterator(); iterator.hasNext(); ) {
            NoteContent noteContent = iterator.next();
            if (noteContent.getId() == deleteNoteContent.getId()) {
                iterator.remove();
                break;
            }
        }
        ChangeNoteEvent changeNoteEvent = new ChangeNoteEvent();
        changeNoteEvent.type = ChangeNoteEvent.ChangeType.DELETE_USERD;
        EventBusUtils.post(changeNoteEvent);
        UpdateNoteEvent updateNoteEvent = new UpdateNoteEvent();
        updateNoteEvent.userNoteList.addAll(noteContents);
        EventBusUtils.post(updateNoteEvent);
    }

    /**
     * Removes an entry the same way as deleteUserNote, but posts DELETE_SHARED so listeners can
     * tell the two kinds of deletion apart.
     */
    public void deleteSharedNote(NoteContent deleteNoteContent) {
        for (Iterator<NoteContent> iterator = this.noteContents.iterator(); iterator.hasNext(); ) {
            NoteContent noteContent = iterator.next();
            if (noteContent.getId() == deleteNoteContent.getId()) {
                iterator.remove();
                break;
            }
        }
        ChangeNoteEvent changeNoteEvent = new ChangeNoteEvent();
        changeNoteEvent.type = ChangeNoteEvent.ChangeType.DELETE_SHARED;
        EventBusUtils.post(changeNoteEvent);
        UpdateNoteEvent updateNoteEvent = new UpdateNoteEvent();
        updateNoteEvent.userNoteList.addAll(noteContents);
        EventBusUtils.post(updateNoteEvent);
    }

    /**
     * As in addNoteContent, a note already in the list is ignored. Otherwise it is marked
     * collected before being put first, and COLLECT is posted with the list.
     */
    public void collectNote(NoteContent collectNoteContent) {
        boolean isExsitOnList = false;
        for (Iterator<NoteContent> iterator = this.noteContents.iterator(); iterator.hasNext(); ) {
            NoteContent noteContent = iterator.next();
            if (noteContent.getId() == collectNoteContent.getId()) {
                isExsitOnList = true;
                break;
            }
        }
        if (!isExsitOnList) {
            collectNoteContent.setCollected(true);
            this.noteContents.add(0, collectNoteContent);
            ChangeNoteEvent changeNoteEvent = new ChangeNoteEvent();
            changeNoteEvent.type = ChangeNoteEvent.ChangeType.COLLECT;
            EventBusUtils.post(changeNoteEvent);
            UpdateNoteEvent updateNoteEvent = new UpdateNoteEvent();
            updateNoteEvent.userNoteList.addAll(noteContents);
            EventBusUtils.post(updateNoteEvent);
        }
    }

    /**
     * Starts the login screen as the root of a new, cleared task and then closes this screen.
     */
    public void login() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Holds two fixed pages: position 0 builds NoteListFragment and position 1 builds
     * SharedNoteFragment. Any other position gives null. Each tab title comes from the array at
     * the same index.
     */
    private class NotePagerAdapter extends FragmentStatePagerAdapter {

        private static final int PAGE_COUNT = 2;
        private String tabTitles[] = new String[]{"我的笔记", "共享笔记"};

        public NotePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        // POSITION_NONE: pages are always recreated
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            android.support.v4.app.Fragment f = null;
            switch (position) {
                case 0:

                    f = new NoteListFragment();
                    break;
                case 1:
                    f = new SharedNoteFragment();
                    break;
                default:
                    break;
            }
            return f;
        }
    }
}
