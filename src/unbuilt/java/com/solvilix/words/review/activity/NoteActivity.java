/*
 * Lists notes for one vocabulary item and lets the user collect, uncollect, create and edit them.
 * Two lists carry the state. collectedNotes holds the notes marked collected, starting with those
 * passed in as JSON. displayedNotes is what the adapter shows: the collected notes first, then
 * fetched notes that are not already present. Collect, uncollect, create and modify each update
 * these lists, hand displayedNotes to the adapter again and post an UpdateNoteEvent holding the
 * collected notes; collect and uncollect also write to VocabularyRepository. Creating and editing
 * happen in NoteCreateActivity and NoteModifyActivity, and their notes come back as JSON through
 * onActivityResult.
 */
package com.solvilix.words.review.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvilix.community.utils.EventBusUtil;
import com.solvilix.community.view.SolvilixListView;
import com.solvilix.model.Model;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.words.R;
import com.solvilix.words.WordsApi;
import com.solvilix.words.adapter.NoteListAdapter;
import com.solvilix.words.activity.BaseActivity;
import com.solvilix.words.data.VocabularyRepository;
import com.solvilix.words.event.UpdateNoteEvent;
import com.solvilix.words.model.Note;
import com.solvilix.words.model.NoteContent;
import com.solvilix.words.model.NoteData;
import com.solvilix.words.model.VocabularyData;
import com.solvilix.words.view.NoteMoreMenu;
import com.solvilix.words.view.NoteWordHeader;

import java.util.ArrayList;
import java.util.List;

public class NoteActivity extends BaseActivity implements View.OnClickListener, NoteListAdapter.NoteItemListener {

    private static final String REVIEW_ID_EXTRA = "review_id";
    public static final String NOTE_DATA_EXTRA = "note_data";
    public static final String VOCABULARY_DATA_EXTRA = "vocabulary_data";
    /**
     * Request codes that let onActivityResult tell a create result from a modify result.
     */
    public static final int REQUEST_CREATE_NOTE = 103;
    public static final int REQUEST_MODIFY_NOTE = 105;

    private SolvilixListView noteListView;
    private LinearLayout emptyNoteView;
    private FloatingActionButton createNoteButton;
    private IndicatorWrapper indicatorWrapper;
    private NoteMoreMenu moreMenu;

    private NoteListAdapter noteAdapter;

    /**
     * Only notes marked collected; new entries go in at index 0, so the newest is first.
     */
    private List<NoteContent> collectedNotes = new ArrayList<>();
    /**
     * Shares objects with collectedNotes for notes added by loadNoteContents and onNoteCreated.
     */
    private List<NoteContent> displayedNotes = new ArrayList<>();

    private Long reviewId;
    private NoteData noteData;
    private VocabularyData vocabularyData;

    private VocabularyRepository vocabularyRepository;

    /**
     * While true, both showCreateButton and hideCreateButton return at once, so a second request
     * during an animation is dropped.
     */
    boolean buttonAnimating = false;

    final void showCreateButton() {
        if (buttonAnimating) {
            return;
        }
        buttonAnimating = true;
        createNoteButton.animate().translationY(0).setListener(new ShowButtonListener(this))
                .start();
    }

    final void hideCreateButton() {
        if (buttonAnimating) {
            return;
        }
        buttonAnimating = true;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) createNoteButton
                .getLayoutParams();
        // Moves the button down by its height plus its bottom margin; for example, a 56 px button
        // with a 16 px margin slides 72 px.
        createNoteButton.animate()
                .translationY(createNoteButton.getHeight() + layoutParams.bottomMargin)
                .setListener(new HideButtonListener(this)).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        noteData = Model.fromJson(getIntent().getStringExtra(NOTE_DATA_EXTRA), NoteData.class);
        vocabularyData = Model.fromJson(getIntent().getStringExtra(VOCABULARY_DATA_EXTRA),
                VocabularyData.class);
        // -1 when the extra is missing; it is passed on unchanged to the repository and
        // NoteModifyActivity.
        reviewId = getIntent().getLongExtra(REVIEW_ID_EXTRA, -1);

        indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
        emptyNoteView = (LinearLayout) findViewById(R.id.no_note);
        createNoteButton = (FloatingActionButton) findViewById(R.id.create_note);
        createNoteButton.setOnClickListener(this);
        moreMenu = new NoteMoreMenu(this);

        vocabularyRepository = new VocabularyRepository(this);
        // initNoteList must run first because it creates the adapter. loadNoteContents must then
        // fill the lists before showNotes merges fetched notes, so collected notes stay on top and
        // duplicates are skipped.
        initNoteList();
        loadNoteContents();

        if (vocabularyData != null) {
            loadNotes(vocabularyData.getVocabularyId());
        } else {
            // Without a vocabulary nothing is fetched; only the notes from the intent are shown,
            // or the empty view if there are none.
            showNotes(null);
        }

    }

    private void initNoteList() {
        noteListView = (SolvilixListView) findViewById(R.id.list);
        ViewGroup headerView = (ViewGroup) getLayoutInflater()
                .inflate(R.layout.layout_note_word_view, null);
        NoteWordHeader noteHeaderView = new NoteWordHeader(this, headerView);
        noteHeaderView.init();
        noteAdapter = new NoteListAdapter(this);
        noteAdapter.setNoteItemListener(this);
        noteListView.addHeaderView(headerView);
        noteListView.setAdapter(noteAdapter);
        // scrollListener is a field initializer, so it already exists when onCreate reaches this
        // line.
        noteListView.setOnScrollChangedListener(scrollListener);
        if (vocabularyData != null) {
            noteHeaderView.setVocabulary(vocabularyData);
        }
    }

    private void loadNoteContents() {
        // A null noteData or a null note list leaves both lists empty.
        if (noteData != null && noteData.getNoteContentList() != null) {
            for (NoteContent noteContent : noteData.getNoteContentList()) {
                // Each incoming note is marked collected before it is stored, so the adapter shows
                // it that way.
                noteContent.setCollected(true);
                collectedNotes.add(noteContent);
            }
        }
        displayedNotes.addAll(collectedNotes);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_word_note, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.more) {
            // The popup menu is anchored to the action bar item's view.
            View v = findViewById(R.id.more);
            moreMenu.show(v);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private SolvilixListView.OnScrollChangedListener scrollListener = new ScrollChangedListener(this);

    private void loadNotes(long vocabularyId) {
        showLoading();
        ((WordsApi) wordsApi).fetchNotes(NoteActivity.this, vocabularyId, false,
                new NoteListCallback(this, Note.class));
    }

    /**
     * 展示笔记
     */
    private void showNotes(List<Note> notes) {
        if (notes != null) {
            for (Note note : notes) {
                // Fetched notes start as not collected. contains() uses NoteContent equality, so
                // when an equal note is already listed, for example a collected one, the fetched
                // copy is dropped.
                NoteContent noteContent = note.toNoteContent(false);
                if (!displayedNotes.contains(noteContent)) {
                    displayedNotes.add(noteContent);
                }
            }
        }
        if (displayedNotes.isEmpty()) {
            emptyNoteView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the list's space in the layout.
            noteListView.setVisibility(View.INVISIBLE);
        } else {
            emptyNoteView.setVisibility(View.GONE);
            noteAdapter.setNotes(displayedNotes);
        }
    }

    /**
     * 收藏点击事件实现
     */
    @Override
    public void onCollectClick(boolean isCollected, NoteContent noteContent) {
        // A false flag does nothing here; uncollecting arrives through onUncollectClick instead.
        if (isCollected) {
            requestCollect(noteContent);
        }
    }

    /**
     * 取消收藏点击事件实现
     */
    @Override
    public void onUncollectClick(NoteContent noteContent) {
        requestUncollect(noteContent);
    }

    /**
     * 笔记点击事件实现
     */
    @Override
    public void onNoteClick(NoteContent noteContent) {
        // The edited note comes back under REQUEST_MODIFY_NOTE and is handled in onActivityResult.
        startActivityForResult(
                NoteModifyActivity.newIntent(this, reviewId, noteContent),
                REQUEST_MODIFY_NOTE);
    }

    /**
     * 收藏笔记
     */
    private void requestCollect(NoteContent noteContent) {
        showProgress();
        ((WordsApi) wordsApi).collectNote(this, noteContent.getId(), new CollectCallback(this, noteContent));
    }

    /**
     * The repository write happens on every call. The list update and the event happen only when
     * the note is not already in collectedNotes.
     */
    final void onNoteCollected(NoteContent noteContent){
        vocabularyRepository.addNote(reviewId, noteContent.toNote());
        if (!collectedNotes.contains(noteContent)) {
            noteContent.setCollected(true);
            collectedNotes.add(0, noteContent);
            // Every displayed entry with the same id is marked collected, because the displayed
            // object may not be noteContent itself.
            for(NoteContent item : displayedNotes){
                if(noteContent.getId() == item.getId()){
                    item.setCollected(true);
                }
            }
            noteAdapter.setNotes(displayedNotes);
            UpdateNoteEvent event = new UpdateNoteEvent();
            // The collected notes are copied into the event's own list, so later changes to
            // collectedNotes do not alter a posted event.
            event.userNoteList.addAll(collectedNotes);
            EventBusUtil.post(event);
        }
    }

    /**
     * 取消收藏笔记
     */
    private void requestUncollect(NoteContent noteContent) {
        showProgress();
        ((WordsApi) wordsApi).uncollectNote(this, noteContent.getId(), new UncollectCallback(this, noteContent));
    }

    /**
     * The note is removed from both lists by equality, so a collected note also leaves the
     * display. The list is hidden only when nothing remains.
     */
    final void onNoteUncollected(NoteContent noteContent) {
        vocabularyRepository.removeNote(reviewId, noteContent.getId());
        collectedNotes.remove(noteContent);
        displayedNotes.remove(noteContent);
        noteAdapter.setNotes(displayedNotes);
        if (displayedNotes.isEmpty()) {
            noteListView.setVisibility(View.INVISIBLE);
            emptyNoteView.setVisibility(View.VISIBLE);
        }
        UpdateNoteEvent event = new UpdateNoteEvent();
        event.userNoteList.addAll(collectedNotes);
        EventBusUtil.post(event);
    }

    /**
     * 创建笔记点击事件实现
     *
     * @param view 视图
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_note:
                // Without vocabulary data the create button does nothing.
                if (vocabularyData != null) {
                    long vocabularyId = vocabularyData.getVocabularyId();
                    startActivityForResult(NoteCreateActivity.newIntent(this, reviewId, vocabularyId),
                            REQUEST_CREATE_NOTE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the child's own result code must match, and data must be
        // non-null. The returned note is converted as collected.
        if (requestCode == REQUEST_CREATE_NOTE && resultCode == NoteCreateActivity.RESULT_NOTE_CREATED && data != null) {
            onNoteCreated(Model.fromJson(data.getStringExtra(NoteCreateActivity.CREATE_NOTE_EXTRA), Note.class).toNoteContent(true));
        }
        if (requestCode == REQUEST_MODIFY_NOTE && resultCode == NoteModifyActivity.RESULT_NOTE_MODIFIED && data != null) {
            onNoteModified(Model.fromJson(data.getStringExtra(NoteModifyActivity.MODIFY_NOTE_EXTRA), Note.class).toNoteContent(true));
        }
    }

    /**
     * 笔记已经创建
     */
    private void onNoteCreated(NoteContent note) {
        // A note that is already collected is ignored. A new note goes to the top of both lists,
        // and the list is made visible again in case the empty view was showing.
        if (!collectedNotes.contains(note)) {
            note.setCollected(true);
            collectedNotes.add(0, note);
            displayedNotes.add(0, note);
            noteListView.setVisibility(View.VISIBLE);
            emptyNoteView.setVisibility(View.INVISIBLE);
            noteAdapter.setNotes(displayedNotes);
            UpdateNoteEvent event = new UpdateNoteEvent();
            event.userNoteList.addAll(collectedNotes);
            EventBusUtil.post(event);
        }
    }

    /**
     * 笔记已经修改
     */
    public void onNoteModified(NoteContent noteContent) {
        // Only the first collected note with a matching id is updated. Because notes from the
        // intent and newly created notes are the same objects in both lists, the change also shows
        // through displayedNotes.
        for(NoteContent item : collectedNotes){
            if(noteContent.getId() == item.getId()){
                item.setContent(noteContent.getContent());
                break;
            }
        }
        noteAdapter.setNotes(displayedNotes);
        UpdateNoteEvent event = new UpdateNoteEvent();
        event.userNoteList.addAll(collectedNotes);
        EventBusUtil.post(event);
    }

    /**
     * Load progress view
     */
    private void showLoading() {
        // Guarded because this can run before indicatorWrapper is assigned.
        if (indicatorWrapper != null) {
            indicatorWrapper.showIndicator();
        }
    }

    final void hideLoading() {
        if (indicatorWrapper != null) {
            indicatorWrapper.hideIndicator();
        }
    }

    /**
     * The extra keys here are the ones onCreate reads.
     */
    public static Intent newIntent(Context context, Long reviewId, String noteData,
            String vocabularyData) {
        Intent intent = new Intent(context, NoteActivity.class);
        intent.putExtra(REVIEW_ID_EXTRA, reviewId);
        intent.putExtra(NOTE_DATA_EXTRA, noteData);
        intent.putExtra(VOCABULARY_DATA_EXTRA, vocabularyData);
        return intent;
    }

}
