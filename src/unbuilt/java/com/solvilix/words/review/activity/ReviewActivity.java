/*
 * Runs one word-review session on a single layout that holds five screens: recognition, spelling,
 * choice, a note/explore page and a summary list. Each screen is a presenter wrapping its view,
 * and only one is visible at a time. A ReviewSignalController holds the current review state.
 * showNextReview resets it and dispatches a signal chosen by ReviewStateResolver from the next
 * review's attributes, and presenters later drive it through setSignal. applyState then maps the
 * resulting state class onto a screen, or onto saving when the session ends. Forget, remember and
 * pass results are submitted with the whole seconds elapsed since reviewStartTime, which restarts
 * after each one. Event-bus events and activity results are either applied at once or recorded as
 * flags that onPostResume applies.
 */
package com.solvilix.words.review.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.solvilix.community.callback.WordSearchCallback;
import com.solvilix.community.event.AppletEvent;
import com.solvilix.community.model.UserSetting;
import com.solvilix.community.utils.EventBusHelper;
import com.solvilix.community.utils.FontSizeHelper;
import com.solvilix.community.utils.UserSettingStore;
import com.solvilix.community.word.searching.SearchPopup;
import com.solvilix.model.Model;
import com.solvilix.utils.KeyboardUtils;
import com.solvilix.words.R;
import com.solvilix.words.constants.ReviewResult;
import com.solvilix.words.constants.ReviewTypes;
import com.solvilix.words.event.NoteSettingChangeEvent;
import com.solvilix.words.event.UpdateNoteEvent;
import com.solvilix.words.helper.SearchHelper;
import com.solvilix.words.model.ExampleContent;
import com.solvilix.words.model.Note;
import com.solvilix.words.model.NoteContent;
import com.solvilix.words.model.NoteData;
import com.solvilix.words.model.ReviewWrapper;
import com.solvilix.words.model.TestReviewWrapper;
import com.solvilix.words.review.ReviewStateResolver;
import com.solvilix.words.review.presenter.ChoicePresenter;
import com.solvilix.words.review.presenter.ExplorePresenter;
import com.solvilix.words.review.presenter.RecognitionPresenter;
import com.solvilix.words.review.presenter.SpellPresenter;
import com.solvilix.words.review.presenter.SummaryPresenter;
import com.solvilix.words.review.presenter.impl.ChoicePresenterImpl;
import com.solvilix.words.review.presenter.impl.ExplorePresenterImpl;
import com.solvilix.words.review.presenter.impl.RecognitionPresenterImpl;
import com.solvilix.words.review.presenter.impl.SpellPresenterImpl;
import com.solvilix.words.review.presenter.impl.SummaryPresenterImpl;
import com.solvilix.words.review.state.CheckinState;
import com.solvilix.words.review.state.ChoiceState;
import com.solvilix.words.review.state.NoteReviewState;
import com.solvilix.words.review.state.RecognitionState;
import com.solvilix.words.review.state.ReviewSignalController;
import com.solvilix.words.review.state.ReviewSignalController.ReviewSignal;
import com.solvilix.words.review.state.ReviewState;
import com.solvilix.words.review.state.ReviewStateFactory;
import com.solvilix.words.review.state.SpellState;
import com.solvilix.words.review.state.SummaryState;
import com.solvilix.words.review.state.TestChoiceFinishState;
import com.solvilix.words.review.view.ReviewView;
import com.solvilix.words.review.view.impl.ChoiceView;
import com.solvilix.words.review.view.impl.ExploreView;
import com.solvilix.words.review.view.impl.RecognitionView;
import com.solvilix.words.review.view.impl.SpellView;
import com.solvilix.words.review.view.summary.SummaryView;
import com.solvilix.words.service.sync.SyncProgressReceiver;
import com.solvilix.words.view.DownloadView;

import java.util.Iterator;
import java.util.List;

/**
 * Implements ReviewView so the presenters, each built with this activity in onCreate, can call
 * back into it to change signals, advance words, read font sizes and select summary entries.
 */
public class ReviewActivity extends ReviewBaseActivity implements ReviewView {

    public static final int REQUEST_NOTE_EDIT = 20;
    /**
     * Request code for PassActivity. A RESULT_OK answer only sets returnedFromPass, and the pass
     * itself is submitted later in onPostResume.
     */
    public static final int REQUEST_PASS = 19;
    /**
     * Default for the "review_type" extra when the intent carries none. The spell and choice
     * factories put the literals 3 and 2 under the same key.
     */
    public static final int REVIEW_TYPE_RECOGNITION = 1;

    private int fontSizeMeaning;
    private int fontSizeWord;
    /**
     * Presenter fields are named after their screens, but each holds the presenter that wraps the
     * matching view built in onCreate.
     */
    private ChoicePresenter choiceView;
    /**
     * Set by showNextReview from fetchNextReview, or by selectReview from the summary list. It is
     * null once fetchNextReview has nothing left.
     */
    private ReviewWrapper currentReview;
    private MenuItem easyMenuItem;
    ExplorePresenter noteView;
    MenuItem downloadMenuItem;
    DownloadView downloadView;
    private ReviewSignalController signalController;
    private SearchPopup searchPopup;
    /**
     * Set to true by every showNextReview call and changed by presenters through
     * setHasCurrentReview. shouldShowSummary only reads the review's status while it is true.
     */
    private boolean hasCurrentReview;
    /**
     * Stays false until onReviewStarted, so the easy button and a pass returned from PassActivity
     * do nothing before the first word is shown.
     */
    private boolean reviewStarted = false;
    private SearchHelper searchHelper;
    private UserSetting userSetting;
    private RecognitionPresenter recognitionView;
    private int reviewType;
    private SpellPresenter spellView;
    private SummaryPresenter summaryView;
    /**
     * Set when the note screen is opened from the summary list, so that the next back press
     * returns to the summary instead of leaving the activity.
     */
    private boolean backToSignalPending;
    /**
     * Wall-clock milliseconds at which timing of the current word began. It is reset after each
     * submitted result and after each successful request result.
     */
    private long reviewStartTime;
    private boolean returnedFromPass = false;
    private SyncProgressReceiver networkReceiver = new SyncProgressReceiver();
    /**
     * easyMenuItem stays null until the menu is inflated, so the show* methods check this flag
     * before touching it.
     */
    boolean optionsMenuCreated = false;
    /**
     * These flags defer changes that arrive while the activity is in the background. AppletEvent
     * sets the three refresh flags, and onPostResume applies them and clears them all.
     */
    private boolean pendingEvent = false;
    private boolean pendingCollinsRefresh = false;
    private boolean pendingRootsRefresh = false;
    private boolean pendingAffixRefresh = false;
    /**
     * Position of the last ACTION_DOWN, compared with ACTION_UP in dispatchTouchEvent to tell a
     * tap from a drag.
     */
    private float lastTouchX;
    private float lastTouchY;
    private SyncProgressReceiver.SyncProgressListener syncListener = new ReviewSyncListener(this);

    /**
     * Each factory sets only the "review_type" extra, which onCreate stores in reviewType and
     * passes to loadReviews.
     */
    public static Intent createRecognitionIntent(Context context) {
        Intent intent = new Intent(context, ReviewActivity.class);
        intent.putExtra("review_type", REVIEW_TYPE_RECOGNITION);
        return intent;
    }

    public static Intent createSpellIntent(Context context) {
        Intent intent = new Intent(context, ReviewActivity.class);
        intent.putExtra("review_type", 3);
        return intent;
    }

    public static Intent createChoiceIntent(Context context) {
        Intent intent = new Intent(context, ReviewActivity.class);
        intent.putExtra("review_type", 2);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review);

        EventBusHelper.register(this);
        searchHelper = new SearchHelper(this);

        searchPopup = new SearchPopup(this);
        searchPopup.setListener(new SearchListener(this));
        networkReceiver.setListener(syncListener);

        IntentFilter networkIntentFilter = new IntentFilter();
        networkIntentFilter.addAction("sync_progress");
        // The receiver stays registered for the activity's lifetime and is unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, networkIntentFilter);

        reviewType = getIntent().getIntExtra("review_type", REVIEW_TYPE_RECOGNITION);

        RecognitionView recogntionView = new RecognitionView(findViewById(R.id.view_recognition));
        SpellView spellView = new SpellView(findViewById(R.id.view_spell));
        ExploreView exploreView = new ExploreView(findViewById(R.id.view_explore));
        ChoiceView choiceView = new ChoiceView(findViewById(R.id.view_choice));
        SummaryView summaryView = new SummaryView(findViewById(R.id.view_summary));
        this.recognitionView = new RecognitionPresenterImpl(this, recogntionView);
        this.spellView = new SpellPresenterImpl(this, spellView);
        this.choiceView = new ChoicePresenterImpl(this, choiceView);
        this.noteView = new ExplorePresenterImpl(this, exploreView);
        this.summaryView = new SummaryPresenterImpl(this, summaryView);
        // showNextReview reads targetLevel from this setting to choose between the recognition and
        // choice flows.
        userSetting = UserSettingStore.load(this);

        signalController = new ReviewSignalController(new ReviewStateFactory());
        showProgress();
        loadReviews(reviewType);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fontSizeWord = FontSizeHelper.getWordSize(this);
        fontSizeMeaning = FontSizeHelper.getMeaningSize(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenuCreated = true;
        getMenuInflater().inflate(R.menu.actionbar_review, menu);
        downloadMenuItem = menu.findItem(R.id.download);
        downloadMenuItem.setVisible(false);

        MenuItemCompat.setActionView(downloadMenuItem, R.layout.download_item);

        LinearLayout layout = (LinearLayout) MenuItemCompat.getActionView(downloadMenuItem);
        downloadView = (DownloadView) layout.findViewById(R.id.download_view);
        downloadView.setVisibility(View.GONE);
        easyMenuItem = menu.findItem(R.id.easy);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.search:
                if (searchHelper != null) {
                    searchHelper.show(findViewById(R.id.search));
                }
                return true;
            case R.id.easy:
                onEasyClicked();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        if (searchHelper != null && searchHelper.isShowing()) {
            searchHelper.hide();
        } else if (backToSignalPending) {
            showSummaryView();
            backToSignalPending = false;
        } else if (!closeSearchPopup()) {
            showLoading("正在保存数据...");
            saveReviewData();
            super.onBackPressed();
        }
    }

    /**
     * Decides whether the word section starts expanded after a right or wrong answer. It is true
     * only for status 0 or 2, so a review with status 1, no attributes or no current review gives
     * false.
     */
    private boolean shouldShowSummary() {
        if (hasCurrentReview && currentReview != null
                && currentReview.getAttr() != null) {
            int status = currentReview.getAttr().getStatus();
            return status == 0 || status == 2;
        }
        return false;
    }

    /**
     * Returns true only when it actually dismissed a visible popup, which lets onBackPressed treat
     * that as the handled back press.
     */
    private boolean closeSearchPopup() {
        if (null != searchPopup && !searchPopup.isHidden()) {
            searchPopup.dismiss();
            return true;
        }
        return false;
    }

    /**
     * When PassActivity.isRemembered is true, the word is passed and the next one shown at once.
     * Otherwise PassActivity is opened with the vocabulary as JSON, and its result comes back
     * through onActivityResult.
     */
    private void onEasyClicked() {
        if (reviewStarted && currentReview != null) {
            if (PassActivity.isRemembered(this)) {
                onPassClicked();
                showToast("太简单了");
                showNextReview();
            } else {
                startActivityForResult(PassActivity.newIntent(this, Model.toJson(getCurrentReview().getReviewData().getVocabulary())), REQUEST_PASS);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1:
                if (requestCode == 1 && resultCode == 12 && null != intent) {
                    Note modifiedNote = Model.fromJson(intent.getStringExtra("modify_note"), Note.class);
                    NoteContent content = modifiedNote.toNoteContent(true);
                    noteView.updateNote(content);
                }
                break;
            case REQUEST_PASS:
                if (resultCode == Activity.RESULT_OK) {
                    returnedFromPass = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (returnedFromPass && reviewStarted) {
            onPassClicked();
            showNextReview();
        }
        if (pendingEvent) {
            reloadReview();
        } else {
            if (pendingCollinsRefresh) {
                recognitionView.setCollinsVisibility(View.GONE);
            }
            if (pendingRootsRefresh) {
                noteView.hideRoots();
            }
            if (pendingAffixRefresh) {
                noteView.hideAffix();
            }
            pendingRootsRefresh = false;
            pendingAffixRefresh = false;
            pendingCollinsRefresh = false;
            pendingEvent = false;
            returnedFromPass = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
    }

    /**
     * Re-pushes the current review's own and shared notes to the note screen after a note setting
     * changes.
     */
    public void onEventMainThread(NoteSettingChangeEvent event) {
        updateNotes(getCurrentReview().getReviewData().getNotes());
    }

    /**
     * The current review is refreshed, its own note list is replaced by the one in the event, and
     * both lists are pushed to the note screen.
     */
    public void onEventMainThread(UpdateNoteEvent event) {
        refreshReview(getCurrentReview().getReviewId());
        getCurrentReview().getReviewData().getNotes().setNoteContentList(event.userNoteList);
        updateNotes(getCurrentReview().getReviewData().getNotes());
    }

    /**
     * A null NoteData leaves the note screen unchanged.
     */
    private void updateNotes(NoteData noteData) {
        if (null != noteData) {
            List<NoteContent> contentList = noteData.getNoteContentList();
            List<NoteContent> sharedList = noteData.getSharedNoteContentList();
            noteView.setNotes(contentList, sharedList);
        }
    }

    @Override
    public void selectReview(int position) {
        currentReview = (ReviewWrapper) getReviewList().get(position);
        setSignal(ReviewSignal.SIGNAL_FROM_SUM_TO_EXP);
        easyMenuItem.setVisible(false);
    }

    @Override
    public int getFontSizeWord() {
        return fontSizeWord;
    }

    @Override
    public int getFontSizeMeaning() {
        return fontSizeMeaning;
    }

    @Override
    public void setHasCurrentReview(boolean hasCurrent) {
        hasCurrentReview = hasCurrent;
    }

    @Override
    public void onForgetClicked() {
        long timePassed = (System.currentTimeMillis() - reviewStartTime) / 1000L;
        submitResult(currentReview.getReviewId(), ReviewResult.FAILURE, timePassed);
        reviewStartTime = System.currentTimeMillis();
    }

    @Override
    public void onRememberClicked() {
        long timePassed = (System.currentTimeMillis() - reviewStartTime) / 1000L;
        submitResult(currentReview.getReviewId(), ReviewResult.SUCCESS, timePassed);
        reviewStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPassClicked() {
        long timePassed = (System.currentTimeMillis() - reviewStartTime) / 1000L;
        submitResult(currentReview.getReviewId(), ReviewResult.PASS, timePassed);
        ReviewActivity.this.reviewStartTime = System.currentTimeMillis();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final float eventX = event.getX();
        final float eventY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = eventX;
                lastTouchY = eventY;
                break;
            case MotionEvent.ACTION_UP:
                // A tap outside the input areas hides the soft keyboard
                if (Math.abs(eventX - lastTouchX) < 5.0f && Math.abs(eventY - lastTouchY) < 5.0f) {
                    View rootView = findViewById(R.id.root);
                    View searchPlateView = findViewById(R.id.search_plate);
                    View spellContainer = findViewById(R.id.spell_container);
                    View choiceContainer = findViewById(R.id.btn_hint_container);
                    View searchView = searchHelper != null ? searchHelper.getView() : null;
                    if (!isTouchInside(eventX, eventY, searchPlateView) && !isTouchInside(eventX, eventY, spellContainer)
                            && !isTouchInside(eventX, eventY, choiceContainer) && !isTouchInside(eventX, eventY, searchView)) {
                        KeyboardUtils.hideSoftInput(this, rootView);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Bounds are strict and a null view counts as outside. With bounds [100,200,150,240], a touch
     * at x=100 is outside, while x=101 and y=201 is inside.
     */
    private boolean isTouchInside(float eventX, float eventY, View targetView) {
        boolean inside = false;
        if (targetView != null) {
            int[] viewLoc = getViewBounds(targetView);
            inside = (eventX > viewLoc[0]) && (eventX < viewLoc[2]) && (eventY > viewLoc[1]) && (eventY < viewLoc[3]);
        }
        return inside;
    }

    /**
     * Returns left, top, right and bottom in window coordinates, where right and bottom are the
     * position plus the view's width and height.
     */
    private int[] getViewBounds(View view) {
        int[] viewLoc = new int[]{0, 0, 0, 0};
        int[] location = new int[]{0, 0};
        view.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        int right = x + view.getWidth();
        int bottom = y + view.getHeight();
        viewLoc[0] = x;
        viewLoc[1] = y;
        viewLoc[2] = right;
        viewLoc[3] = bottom;
        return viewLoc;
    }

    @Override
    public void searchWord(String keyword) {
        if (null != searchPopup) {
            searchPopup.search(keyword);
        }
    }

    @Override
    public ReviewWrapper getCurrentReview() {
        return currentReview;
    }

    @Override
    protected void onReviewStarted() {
        hideLoading();
        reviewStarted = true;
        showNextReview();
        reviewStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onFailure(boolean isRetry, String message) {
        super.onFailure(isRetry, message);
        showToast(message);
        finish();
    }

    @Override
    protected void onReviewFinished() {
        super.onReviewFinished();
        if (signalController.getState() instanceof CheckinState) {
            startActivity(new Intent(this, WordsCheckinActivity.class));
            finish();
        } else if (signalController.getState() instanceof TestChoiceFinishState) {
            startActivity(TestChoiceFinishedActivity.createIntent(this, ReviewTypes.isTestAll(reviewType)));
            finish();
        } else {
            hideLoading();
            finish();
        }
    }

    @Override
    protected void onRequestResult(long l, boolean done, String message) {
        super.onRequestResult(l, done, message);
        hideLoading();
        if (done) {
            showNextReview();
            reviewStartTime = System.currentTimeMillis();
        } else {
            showToast(message);
        }
    }

    @Override
    protected void onSenseSelected(long newSenseId) {
        super.onSenseSelected(newSenseId);
        currentReview.getReviewData().getVocabulary().setSenseId(newSenseId);
        noteView.onSenseChanged();
    }

    @Override
    protected void onSenseSelectFailed() {
        super.onSenseSelectFailed();
        noteView.onSenseSelectFailed();
    }

    @Override
    protected void onSearchSaved(List<String> searchTerms, String definition, WordSearchCallback searchCallback) {
        if (signalController != null) {
            if (signalController.getState() instanceof NoteReviewState) {
                noteView.onSearchSaved(searchTerms, definition, searchCallback);
            } else if (signalController.getState() instanceof RecognitionState) {
                recognitionView.onSearchSaved(searchTerms, definition, searchCallback);
            }
        }
    }

    @Override
    protected void onNoteSearched() {
        if (signalController != null) {
            if (signalController.getState() instanceof NoteReviewState) {
                noteView.onNoteSearched();
            } else if (signalController.getState() instanceof RecognitionState) {
                recognitionView.onNoteSearched();
            }
        }
    }

    @Override
    protected void onNoteDeleted(NoteContent note) {
        super.onNoteDeleted(note);
        noteView.removeNote(note);
        showToast("删除成功");
    }

    @Override
    protected void onNoteCollected(NoteContent content) {
        super.onNoteCollected(content);
        noteView.addNote(content);
        showToast("收藏成功");
    }

    @Override
    protected void onSettingSaved(UserSetting setting) {
        super.onSettingSaved(setting);
        UserSettingStore.save(this, setting);
        showToast("设置成功");
        noteView.refreshNotes();
    }

    @Override
    protected void onNoteRefreshed() {
        super.onNoteRefreshed();
        noteView.refreshNotes();
    }

    @Override
    protected void onExampleDeleted(View exampleView, long exampleId) {
        super.onExampleDeleted(exampleView, exampleId);
        exampleView.setVisibility(View.GONE);
        long reviewId = getCurrentReview().getReviewId();
        reviewStore.deleteExample(reviewId, exampleId);
        List<ExampleContent> exampleList = getCurrentReview().getReviewData().getExamples().getExampleList();
        if (exampleList != null) {
            Iterator<ExampleContent> iterator = exampleList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getId() == exampleId) {
                    iterator.remove();
                }
            }
        }
        noteView.setExamples(exampleList);
        closeSearchPopup();
        refreshReview(reviewId);
    }

    /**
     * Only the first disabled feature in the order roots, affix, Collins is recorded per event.
     * The hide is applied on the next onPostResume.
     */
    public void onEventMainThread(AppletEvent event) {
        if (event.isRootsStateDiabled()) {
            pendingRootsRefresh = true;
        } else if (event.isAffixStateDiabled()) {
            pendingAffixRefresh = true;
        } else if (event.isCollinsStateDiabled()) {
            pendingCollinsRefresh = true;
        }
    }

    @Override
    public void showNextReview() {
        int reviewType = REVIEW_TYPE_RECOGNITION;
        boolean isSingleWord = false;
        hasCurrentReview = true;
        backToSignalPending = false;
        ReviewSignal signal = ReviewSignal.SIGNAL_RECOGNITION;
        getSession().reset();
        currentReview = fetchNextReview();
        if (currentReview instanceof TestReviewWrapper) {
            reviewType = 3;
        } else if (userSetting.targetLevel != 1) {
            reviewType = 2;
        }
        int retention = 0;
        if (currentReview != null && currentReview.getAttr() != null) {
            isSingleWord = currentReview.getAttr().isSingleWord();
            retention = currentReview.getAttr().getRetention();
        }
        if (currentReview == null) {
            // No word left: save, and onReviewFinished then routes on or closes the screen.
            this.showLoading("正在保存数据...");
            this.saveReviewData();
            return;
        }
        int state = ReviewStateResolver.resolve(reviewType, currentReview.getStatus(), retention, isSingleWord);
        switch (state) {
            case 2:
                signal = ReviewSignal.SIGNAL_SUMMARY;
                break;
            case 3:
                signal = ReviewSignal.SINGAL_CHOICE;
                break;
            case 4:
                signal = ReviewSignal.SIGNAL_RECOGNITION;
                break;
            case 5:
                signal = ReviewSignal.SIGNAL_SPELL;
                break;
            case 6:
                break;
            case 7:
                signal = ReviewSignal.SIGNAL_CHECKIN;
                break;
            case 8:
                signal = ReviewSignal.SIGNAL_CHOICE_FINISH;
                break;
            default:
                finish();
                break;
        }
        if (state == 6) {
            this.showProgress();
            this.recognitionView.setVisibility(View.GONE);
            this.spellView.setVisibility(View.GONE);
            this.choiceView.setVisibility(View.GONE);
            this.noteView.setVisibility(View.GONE);
            this.summaryView.setVisibility(View.GONE);
        } else {
            // The controller is reset before dispatching, so each word starts from the reset state
            // rather than the one the previous word left behind.
            this.signalController.reset();
            this.signalController.dispatch(signal);
            this.applyState(this.signalController.getState());
        }
    }

    @Override
    public void setSignal(ReviewSignal signal) {
        this.signalController.dispatch(signal);
        ReviewState state = this.signalController.getState();
        if (state instanceof NoteReviewState) {
            if (signal == ReviewSignal.SIGNAL_FROM_SUM_TO_EXP) {
                this.backToSignalPending = true;
                ((NoteReviewState) state).setWordExpanded(false);
                ((NoteReviewState) state).setMeaningExpanded(false);
            } else if (signal == ReviewSignal.SIGNAL_WRONG || signal == ReviewSignal.SIGNAL_RIGHT) {
                ((NoteReviewState) state).setWordExpanded(this.shouldShowSummary());
                ((NoteReviewState) state).setMeaningExpanded(true);
            }
        }

        this.applyState(state);
    }

    private void applyState(ReviewState state) {
        // Each state class maps to one screen, while check-in and choice-finish states start
        // saving, whose completion reaches onReviewFinished. Any other state leaves the screens as
        // they are.
        if (state instanceof RecognitionState) {
            this.showRecognitionView();
        } else if (state instanceof SpellState) {
            this.showSpellView();
        } else if (state instanceof ChoiceState) {
            this.showChoiceView();
        } else if (state instanceof NoteReviewState) {
            this.showNoteView(((NoteReviewState) state).isMeaningExpanded(), ((NoteReviewState) state).isWordExpanded());
        } else if (state instanceof SummaryState) {
            this.showSummaryView();
        } else if (state instanceof CheckinState || state instanceof TestChoiceFinishState) {
            this.showLoading("正在保存数据...");
            this.saveReviewData();
        }
    }

    /**
     * Each show method displays one presenter and hides the other four. The easy item is visible
     * on answer and note screens and hidden on the summary.
     */
    private void showRecognitionView() {
        if (optionsMenuCreated) {
            easyMenuItem.setVisible(true);
        }
        recognitionView.show();
        spellView.setVisibility(View.GONE);
        choiceView.setVisibility(View.GONE);
        noteView.setVisibility(View.GONE);
        summaryView.setVisibility(View.GONE);
    }

    private void showSpellView() {
        if (optionsMenuCreated) {
            easyMenuItem.setVisible(true);
        }
        this.spellView.show();
        this.recognitionView.setVisibility(View.GONE);
        this.choiceView.setVisibility(View.GONE);
        this.noteView.setVisibility(View.GONE);
        this.summaryView.setVisibility(View.GONE);
    }

    private void showChoiceView() {
        if (optionsMenuCreated) {
            easyMenuItem.setVisible(true);
        }
        this.recognitionView.setVisibility(View.GONE);
        this.spellView.setVisibility(View.GONE);
        this.choiceView.show();
        this.noteView.setVisibility(View.GONE);
        this.summaryView.setVisibility(View.GONE);
    }

    /**
     * Arguments are in meaning-then-word order, matching the call in applyState.
     */
    private void showNoteView(boolean meaningExpanded, boolean wordExpanded) {
        if (optionsMenuCreated) {
            easyMenuItem.setVisible(true);
        }
        this.recognitionView.setVisibility(View.GONE);
        this.spellView.setVisibility(View.GONE);
        this.choiceView.setVisibility(View.GONE);
        this.noteView.show(meaningExpanded, wordExpanded);
        this.summaryView.setVisibility(View.GONE);
    }

    /**
     * The summary receives the whole review list, and selecting an entry in it comes back through
     * selectReview.
     */
    private void showSummaryView() {
        if (optionsMenuCreated) {
            easyMenuItem.setVisible(false);
        }
        this.recognitionView.setVisibility(View.GONE);
        this.spellView.setVisibility(View.GONE);
        this.choiceView.setVisibility(View.GONE);
        this.noteView.setVisibility(View.GONE);
        this.summaryView.show(this.getReviewList());
    }
}
