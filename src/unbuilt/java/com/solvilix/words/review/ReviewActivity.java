/*
 * Runs a word review session. onCreate binds to ReviewService and listens on the local broadcast
 * manager for review and sync actions, while a ReviewSession, once assigned, decides which
 * fragment tag comes next. Fragments are named by tags that also serve as class names. Each is
 * created on first use and afterwards hidden and shown rather than replaced. Time is tracked by
 * charging the seconds since the last tick to read, study or review time. Reaching a checkin or
 * finished tag, or backing out with no words left, asks the service to save behind a progress
 * dialog.
 */
package com.solvilix.words.review;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.solvilix.community.constant.SoundMode;
import com.solvilix.community.utils.FontUtils;
import com.solvilix.community.utils.SettingUtils;
import com.solvilix.community.utils.SoundUtils;
import com.solvilix.community.word.searching.SearchController;
import com.solvilix.model.Model;
import com.solvilix.util.KeyboardUtils;
import com.solvilix.words.R;
import com.solvilix.words.activity.BaseActivity;
import com.solvilix.words.helper.ReviewRepository;
import com.solvilix.words.helper.SearchPanel;
import com.solvilix.words.model.ChoiceData;
import com.solvilix.words.model.ReviewData;
import com.solvilix.words.model.ReviewStat;
import com.solvilix.words.model.ReviewWrapper;
import com.solvilix.words.service.ReviewService;
import com.solvilix.words.service.ReviewServiceConnection;
import com.solvilix.words.service.receiver.SyncReceiver;
import com.solvilix.words.view.DownloadView;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ReviewActivity extends BaseActivity {
    /**
     * Read from the review_type extra. The factory methods below store 1 (review), 2 (recall) or 3
     * (test), and 1 is assumed when the extra is missing.
     */
    int reviewType;
    private ReviewServiceConnection serviceConnection;
    ReviewService reviewService;
    /**
     * Supplies stage tags, counts and data. Most delegating methods below dereference it without a
     * check, so they must only run once it is set.
     */
    ReviewSession session;
    /**
     * The fragment last switched to, which is hidden when the next one is shown. It is null before
     * the first switch, and then nothing is hidden.
     */
    ReviewFragment currentFragment;
    private MenuItem easyItem;
    MenuItem downloadItem;
    DownloadView downloadView;
    String currentTag;
    /**
     * Start of the current timing interval in milliseconds. Each add...Time call charges the time
     * since this value and then resets it to now.
     */
    long lastTickMillis;
    private SearchController searchController;
    public SearchPanel searchPanel;
    /**
     * Where the last ACTION_DOWN landed, so dispatchTouchEvent can tell a tap from a drag.
     */
    float touchDownX;
    float touchDownY;
    public static final int TYPE_REVIEW = 0;
    public static final int TYPE_CHOICE = 10;
    public static final int TYPE_RECALL = 11;
    public Typeface regularTypeface;
    public Typeface boldTypeface;
    public int textSize;
    public int fontSize;
    public ReviewRepository repository;
    public boolean autoPronounce;
    public boolean showExample;
    public boolean muted;
    /**
     * tryPassStage and the deferred pass in onPostResume act only while this is true.
     */
    boolean dataReady = false;
    /**
     * Set when the activity is recreated from saved state. onBackPressed then skips its session
     * handling and uses the default back behaviour.
     */
    boolean restored = false;

    private SyncReceiver syncReceiver = new SyncReceiver();
    /**
     * easyItem is assigned only in onCreateOptionsMenu, so showCurrentStage checks this flag
     * before touching it.
     */
    boolean menuCreated = false;
    public static final int REQUEST_PASS = 19;
    /**
     * Records an OK result from PassActivity so that onPostResume can act on it after the activity
     * has resumed.
     */
    private boolean passedResult = false;

    private SyncReceiver.SyncListener syncListener = new ReviewSyncListenerImpl(this);

    public static final int REQUEST_ROOTS = 20;
    public static final int REQUEST_NOTE = 21;
    public static final int REQUEST_EXAMPLE = 22;
    public static final int REQUEST_DETAIL = 23;

    /**
     * The three factories differ only in the review_type value they store.
     */
    public static Intent createReviewIntent(Context context) {
        Intent intent = new Intent(context, ReviewActivity.class);
        intent.putExtra("review_type", 1);
        return intent;
    }

    public static Intent createTestIntent(Context context) {
        Intent intent = new Intent(context, ReviewActivity.class);
        intent.putExtra("review_type", 3);
        return intent;
    }

    public static Intent createRecallIntent(Context context) {
        Intent intent = new Intent(context, ReviewActivity.class);
        intent.putExtra("review_type", 2);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review);
        // Flags the restore for onBackPressed. The setup below still runs after goHome() is
        // called.
        if (savedInstanceState != null) {
            restored = true;
            goHome();
        }

        regularTypeface = FontUtils.getTypeface(this, "NotoSans-Regular.ttf");
        boldTypeface = FontUtils.getTypeface(this, "NotoSans-Bold.ttf");
        repository = new ReviewRepository(this);
        searchPanel = new SearchPanel(this);
        searchController = new SearchController(this);
        searchController.setListener(new SearchListenerImpl(this));

        reviewType = getIntent().getIntExtra("review_type", 1);

        serviceConnection = new ReviewConnectionImpl(this, reviewType);
        // The listener is attached before the receiver is registered, so any broadcast that
        // arrives already has a listener.
        syncReceiver.setListener(syncListener);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("review_init");
        intentFilter.addAction("review_unblock");
        intentFilter.addAction("sync_progress");
        intentFilter.addAction("review_save_over");
        // Registered with the local broadcast manager, so only broadcasts sent through that
        // manager in this process reach it. onDestroy unregisters it.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, intentFilter);

        // BIND_AUTO_CREATE creates the service if it is not running. The connection object
        // receives the binding while the progress dialog is up.
        bindService(new Intent(this, ReviewService.class), serviceConnection, BIND_AUTO_CREATE);

        showProgressDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Settings are reread on every start, so changes made while this activity was stopped take
        // effect on return.
        fontSize = SettingUtils.getFontSize(this);
        textSize = SettingUtils.getTextSize(this);
        muted = SoundMode.MUTE == SoundUtils.getSoundMode(this);
        autoPronounce = SettingUtils.isAutoPronounce(this);
        showExample = SettingUtils.isShowExample(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Set first, so from here on showCurrentStage may use easyItem.
        menuCreated = true;
        getMenuInflater().inflate(R.menu.actionbar_review, menu);
        downloadItem = menu.findItem(R.id.download);
        // The download entry and its custom action view both start hidden.
        downloadItem.setVisible(false);
        android.support.v4.view.MenuItemCompat.setActionView(downloadItem, R.layout.download_item);
        LinearLayout rootView = (LinearLayout) android.support.v4.view.MenuItemCompat.getActionView(downloadItem);
        downloadView = (DownloadView) rootView.findViewById(R.id.download_view);
        downloadView.setVisibility(View.GONE);
        easyItem = menu.findItem(R.id.easy);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The up button behaves like back, so it goes through the same dismiss, return,
            // collapse or save chain.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.easy:
                tryPassStage();
                break;
            case R.id.search:
                if (searchPanel != null)
                    searchPanel.show(findViewById(R.id.search));
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        if (restored) {
            super.onBackPressed();
            return;
        }
        // Back is handled in priority order. An open search panel is dismissed first. Otherwise,
        // while words remain, the default fragment is shown. Otherwise an expanded search is
        // collapsed. Only when none of these apply is the session saved.
        if (searchPanel != null && searchPanel.isShowing())
            searchPanel.dismiss();
        else if (hasNextWord())
            showDefaultFragment();
        else if (!closeSearch()) {
            showProgressDialog("正在保存数据...");
            reviewService.save();
        }
    }

    /**
     * Lets the user mark the current word as too easy; nothing happens until data is ready and
     * review data exists. If PassActivity reports the choice as remembered, the elapsed time is
     * credited as review time and the stage advances at once. Otherwise PassActivity is opened
     * with the vocabulary as JSON, and an OK result is applied later in onPostResume.
     */
    public void tryPassStage() {
        if (dataReady && getReviewData() != null) {
            if (PassActivity.isRemembered(this)) {
                addReviewTime();
                showToast("太简单了");
                showCurrentStage();
            } else {
                startActivityForResult(PassActivity.newIntent(this, Model.toJson(
                        getReviewData().getVocabulary())), REQUEST_PASS);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PASS:
                // Only a flag is set here; the stage change waits for onPostResume.
                if (resultCode == RESULT_OK)
                    passedResult = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Running the stage change here rather than in onActivityResult delays the fragment
        // transaction until the activity has resumed, when committing it is allowed. The flag is
        // cleared in every case, so a pass that returns before data is ready is dropped.
        if (passedResult && dataReady) {
            addReviewTime();
            showCurrentStage();
        }
        passedResult = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        // Unbinding a connection that is not bound throws, hence the isBound check.
        if (serviceConnection != null && serviceConnection.isBound()) {
            unbindService(serviceConnection);
        }
    }

    /**
     * Takes the next tag from the session and acts on it. A blank tag does nothing, and
     * none_fragment only shows the progress dialog. The checkin and choice-finished tags trigger a
     * save, and any other tag is shown as a fragment. The easy menu item is hidden for
     * TAG_HIDE_EASY and shown for every other fragment tag.
     */
    public void showCurrentStage() {
        if (session == null)
            return;
        currentTag = session.nextTag();
        if (StringUtils.isBlank(currentTag))
            return;
        if ("none_fragment".equals(currentTag)) {
            showProgressDialog();
        } else if ("checkin_activity".equals(currentTag)
                || "choice_finished_activity".equals(currentTag)) {
            showProgressDialog("正在保存数据...");
            reviewService.save();
        } else {
            if (ReviewSession.TAG_HIDE_EASY.equals(currentTag)) {
                if (menuCreated) easyItem.setVisible(false);
            } else {
                if (menuCreated) easyItem.setVisible(true);
            }
            showFragment(currentTag);
        }
    }

    public boolean isDataReady() {
        return dataReady;
    }

    /**
     * Unlike showCurrentStage, this neither calls nextTag nor updates currentTag or the easy item.
     */
    public void showFragmentAt(int pos) {
        showFragment(session.getTagAt(pos));
    }

    private void showDefaultFragment() {
        showFragment(session.getDefaultTag());
    }

    public void setAutoPronounce(boolean autoPronounce) {
        session.setAutoPronounce(autoPronounce);
    }

    public long getWordCount() {
        return session.getWordCount();
    }

    public long getElapsedSeconds() {
        return session.getElapsedSeconds();
    }

    public void setProgress(long progress) {
        session.setProgress(progress);
    }

    public int getTotal() {
        return session.getTotal();
    }

    public int getFinishedCount() {
        return session.getFinishedCount();
    }

    public boolean isFinishedStage() {
        return session.isFinishedStage();
    }

    public boolean hasNextWord() {
        return session.hasNextWord();
    }

    public boolean isRecallMode() {
        return session.isRecallMode();
    }

    public ReviewData getReviewData() {
        return session.getReviewData();
    }

    public ReviewStat getReviewStat() {
        return session.getReviewStat();
    }

    public ChoiceData getChoiceData() {
        return session.getChoiceData();
    }

    public void syncProgress(long wordCount) {
        reviewService.updateProgress(wordCount);
    }

    public boolean closeSearch() {
        boolean result = false;
        if (searchController != null && !searchController.isCollapsed()) {
            searchController.collapse();
            result = true;
        }
        return result;
    }

    /**
     * Integer division drops leftover milliseconds. With 2,999 ms elapsed, 2 seconds are added and
     * the remaining 999 ms are lost when the tick resets.
     */
    public void addReadTime() {
        session.addReadTime((System.currentTimeMillis() - lastTickMillis) / 1000);
        lastTickMillis = System.currentTimeMillis();
    }

    /**
     * Same timing rule as addReadTime, but charged to study time.
     */
    public void addStudyTime() {
        session.addStudyTime((System.currentTimeMillis() - lastTickMillis) / 1000);
        lastTickMillis = System.currentTimeMillis();
    }

    /**
     * Same timing rule as addReadTime, but charged to review time.
     */
    public void addReviewTime() {
        session.addReviewTime((System.currentTimeMillis() - lastTickMillis) / 1000);
        lastTickMillis = System.currentTimeMillis();
    }

    public List<ReviewWrapper> getWrappers() {
        return session.getWrappers();
    }

    /**
     * The tag is used both as the fragment manager tag and as the class name given to
     * Fragment.instantiate, so it must name a ReviewFragment subclass. A fragment that is already
     * visible is only refreshed. An existing hidden one is shown again instead of being recreated.
     */
    private void showFragment(String tagOrLayout) {
        if (StringUtils.isBlank(tagOrLayout))
            return;
        ReviewFragment fragment = (ReviewFragment) getSupportFragmentManager().findFragmentByTag(tagOrLayout);
        if (fragment == null)
            fragment = (ReviewFragment) Fragment.instantiate(this, tagOrLayout);
        else if (fragment.isVisible()) {
            fragment.refresh();
            return;
        }
        switchFragment(currentFragment, fragment, tagOrLayout);
    }

    /**
     * currentFragment is updated before the transaction is committed. commit only schedules the
     * transaction, so refresh on a re-shown fragment runs before the show has taken effect. A
     * newly added fragment is not refreshed here.
     */
    public void switchFragment(ReviewFragment from, ReviewFragment to, String tag) {
        currentFragment = to;
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!to.isAdded()) {
            if (from == null)
                transaction.add(R.id.root, to, tag).commit();
            else
                transaction.hide(from).add(R.id.root, to, tag).commit();
        } else {
            if (from == null)
                transaction.show(to).commit();
            else
                transaction.hide(from).show(to).commit();
            to.refresh();
        }
    }

    // A tap outside the input areas hides the soft keyboard.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Event coordinates as delivered to the activity are compared with window-relative view
        // bounds from getViewBounds.
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;
                break;
            case MotionEvent.ACTION_UP:
                float moveX = Math.abs(x - touchDownX);
                float moveY = Math.abs(y - touchDownY);
                // Movement under 5 px on both axes counts as a tap. Down at (100, 200) and up at
                // (103, 202) moves 3 and 2, so the keyboard check runs, while a drag leaves the
                // keyboard alone.
                if (moveX < 5 && moveY < 5) {
                    View root = findViewById(R.id.root);
                    View searchPlate = findViewById(R.id.search_plate);
                    View spellContainer = findViewById(R.id.spell_container);
                    View btnHintContainer = findViewById(R.id.btn_hint_container);
                    View searchListView = null;
                    if (searchPanel != null)
                        searchListView = searchPanel.getContentView();
                    // A null view never contains the touch, so an input area missing from the
                    // current layout does not stop the keyboard from being hidden.
                    if (!isTouchInside(x, y, searchPlate) && !isTouchInside(x, y, spellContainer)
                            && !isTouchInside(x, y, btnHintContainer)
                            && !isTouchInside(x, y, searchListView))
                        KeyboardUtils.hideKeyboard(this, root);
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so hiding the keyboard never consumes the tap.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The comparisons are strict, so points on the edge count as outside. For a view spanning x 10
     * to 110, both x = 10 and x = 110 miss.
     */
    private boolean isTouchInside(float x, float y, View view) {
        boolean result = false;
        if (view != null) {
            int[] padding = getViewBounds(view);
            if (x > padding[0] && x < padding[2]
                    && y > padding[1] && y < padding[3]) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns {left, top, right, bottom} in window coordinates, from getLocationInWindow plus the
     * view's width and height. A view at (20, 50) sized 100 by 40 yields {20, 50, 120, 90}.
     */
    private int[] getViewBounds(View view) {
        int[] padding = {0, 0, 0, 0};
        int[] location = {0, 0};
        view.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        int right = view.getWidth() + x;
        int bottom = view.getHeight() + y;
        padding[0] = x;
        padding[1] = y;
        padding[2] = right;
        padding[3] = bottom;
        return padding;
    }

    /**
     * Does nothing when there is no controller.
     */
    public void performSearch(String text) {
        if (searchController != null)
            searchController.search(text);
    }
}
